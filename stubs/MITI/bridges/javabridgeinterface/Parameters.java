// Stand-in for the host's list of a bridge's parameters, in the order the bridge adds them.
package MITI.bridges.javabridgeinterface;

import MITI.util.text.BridgeOptionLiteral;
import java.util.ArrayList;
import java.util.List;

public class Parameters {
	private final List<Parameter> parameters = new ArrayList<>();

	/** File extensions, open mode and flag only shape the host's dialog. */
	public void addParameter(BridgeOptionLiteral literal, boolean required, String[] extensions, Parameter.OpenMode mode, boolean flag) {
		parameters.add(new Parameter(literal, required));
	}

	public List<Parameter> getParameters() { return parameters; }
}
