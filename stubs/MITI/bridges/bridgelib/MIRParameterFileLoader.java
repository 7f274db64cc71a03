// Stand-in for the host's parameter file loader: reads "name=value" lines (blank lines and lines starting with # are
// skipped) into parameter definitions of a model. Subclasses may read context lines (isContextLine, getContext) that
// route the lines after them to another parameter context, and may rename or route the values (setParameterValue).
package MITI.bridges.bridgelib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import MITI.MIRException;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRParameterContext;
import MITI.sdk.MIRParameterDefinition;
import MITI.util.log.MIRLogger;

public class MIRParameterFileLoader {
	private final MIRDiModel model;

	public MIRParameterFileLoader(MIRDiModel model, MIRFolderContent content) {
		this.model = model;
	}

	public MIRDiModel getParameterModel() { return model; }

	public void loadFile(MIRLogger logger, File file) throws MIRException {
		MIRElement context = model;
		try {
			for (String line : Files.readAllLines(file.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1)) {
				if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
				if (isContextLine(line)) {
					context = getContext(line);
				} else if (context != null && line.indexOf('=') > 0) {
					setParameterValue(context, line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
				}
			}
		} catch (IOException e) {
			throw new MIRException("Cannot read the parameter file " + file + ": " + e.getMessage(), e);
		}
	}

	protected boolean isContextLine(String line) { return false; }

	protected MIRElement getContext(String line) { return model; }

	/** Sets the parameter of the model or parameter context, adding its definition when missing. */
	protected void setParameterValue(MIRElement element, String name, String value) {
		String n = name.trim();
		MIRParameterDefinition d = element instanceof MIRDiModel m ? m.getParameterDefinition(n) : ((MIRParameterContext) element).getParameterDefinition(n);
		if (d == null) {
			d = new MIRParameterDefinition();
			d.setName(n);
			if (element instanceof MIRDiModel m) m.addParameterDefinition(d);
			else ((MIRParameterContext) element).addParameterDefinition(d);
		}
		d.setValue(value.trim());
	}
}
