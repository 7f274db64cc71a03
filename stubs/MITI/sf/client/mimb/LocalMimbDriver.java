// Stand-in for the host's in-process bridge driver (MIMB installed in a home directory): runs an import bridge of this
// program through its BridgeInterface in this JVM, as the launcher does (JavaBridgeExec), and hands its model to the
// export bridge. The host's catalog of bridges is stood in for by the naming of this program's bridges: the bridge
// Xyz is MITI.bridges.xyz.Import.MIRXyzImportInterface; a bridge that is not there fails with a MIRException. The
// export writes the model to the model file that its File option names (the host's XML export of the model).
package MITI.sf.client.mimb;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.mimb.MIRSetup;
import MITI.sdk.mix.MIRMixManager;
import MITI.sf.client.axis.LoggerStreamLog;
import MITI.sf.client.axis.gen.DirectionType;
import MITI.sf.client.axis.gen.ValidationLevelType;
import MITI.util.log.MIRLogger;

public class LocalMimbDriver implements MimbDriver {
	private final String homeDirectory;

	public LocalMimbDriver(String homeDirectory, String callerId) {
		this.homeDirectory = homeDirectory;
	}

	@Override
	public void setEnvironment(InterruptibleEnvironment environment) {}

	@Override
	public BridgeInfo getBridgeInfo(String bridgeId, DirectionType direction) { return new BridgeInfo(bridgeId, direction); }

	@Override
	public boolean executeImportExport(String importId, BridgeInfo importInfo, Map<String, String> importOptions, String exportId,
			BridgeInfo exportInfo, Map<String, String> exportOptions, ValidationLevelType validation, LoggerStreamLog log,
			int timeout) throws MIRException {
		BridgeInterface bridge;
		try {
			bridge = (BridgeInterface) Class.forName("MITI.bridges." + importId.toLowerCase() + ".Import.MIR" + importId + "ImportInterface")
					.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new MIRException("Bridge " + importId + " to " + exportId + " cannot run from " + homeDirectory + ": no such bridge", e);
		}
		MimbOptions options = new MimbOptions();
		for (Parameter parameter : bridge.getParameters().getParameters())
			options.setOptionValue(parameter.getId(), parameter.getDefaultValue());
		importOptions.forEach(options::setOptionValue);
		File folder;
		try {
			folder = Files.createTempDirectory("mimb").toFile();
		} catch (IOException e) {
			throw new MIRException(e);
		}
		File model = MIRMixManager.getModelFile(folder), dump = new File(model.getPath() + ".txt");
		try {
			if (!bridge.run(importId, folder, options, new BridgeEnvironment(MIRSetup.getDefault()), MIRLogger.getLogger()))
				return false;
			Files.move(model.toPath(), new File(exportOptions.get("File")).toPath(), StandardCopyOption.REPLACE_EXISTING);
			if (dump.isFile())
				Files.move(dump.toPath(), new File(exportOptions.get("File") + ".txt").toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			throw new MIRException(e);
		} finally {
			model.delete();
			dump.delete();
			folder.delete();
		}
	}

	@Override
	public void deinit() {}
}
