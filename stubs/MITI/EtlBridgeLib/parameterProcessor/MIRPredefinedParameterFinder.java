// Stand-in for the host's ETL design-tree post-processor: finds the references to a list of
// predefined parameters (system variables).
package MITI.EtlBridgeLib.parameterProcessor;

import java.util.ArrayList;
import java.util.List;

public class MIRPredefinedParameterFinder extends MIRParameterFinder {
	private final boolean caseSensitive;
	private final List<String> parameters = new ArrayList<>();

	public MIRPredefinedParameterFinder(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public void addParameter(String name) {
		parameters.add(name);
	}

	@Override
	public String findParameter(String text, Positions positions) {
		String searched = caseSensitive ? text : text.toUpperCase();
		int found = -1;
		String name = "";
		for (String parameter : parameters) {
			int i = searched.indexOf(caseSensitive ? parameter : parameter.toUpperCase(), positions.imvStartPos);
			if (i >= 0 && (found < 0 || i < found)) {
				found = i;
				name = text.substring(i, i + parameter.length());
			}
		}
		if (found >= 0) {
			positions.imvStartPos = found;
			positions.imvEndPos = found + name.length() - 1;
		}
		return name;
	}
}
