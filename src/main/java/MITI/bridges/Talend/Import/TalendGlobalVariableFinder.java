package MITI.bridges.Talend.Import;

import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;

/**
 * A parameter finder specific to a Talend global variable that will not find it
 * as part of a longer name.
 */
public class TalendGlobalVariableFinder extends MIRParameterFinder
{
	private String paramName;
	
	public TalendGlobalVariableFinder (String paramName) {
		this.paramName = paramName;
	}

	@Override
	public String findParameter(String expression, MIRParameterFinder.Positions positions)
	{
		// Skip strings that don't contain the global variable name
		String param = "";
		// Only the first occurrence at or after imvStartPos is tested; if it is part of a longer
		// name, later occurrences are not tried and "" is returned.
		int offset = expression.indexOf(paramName, positions.imvStartPos);

		boolean isMatch = false;
		// This only finds the variable if not surrounded by alphanumeric characters, dots or double quotes.
		if (offset != -1) {
			char preceeding = ' ';
			char succeeding = ' ';
			if (offset!=0) {
				preceeding = expression.charAt(offset-1);
			}
			if (expression.length()-1>=offset+paramName.length()) {
				succeeding = expression.charAt(offset+paramName.length());
			}
			isMatch = (!Character.isLetterOrDigit(preceeding) && preceeding!='.' && preceeding!='"'
					&& !Character.isLetterOrDigit(succeeding) && succeeding!='.' && succeeding!='"');
		}
		
		if (isMatch) {
			positions.imvStartPos = offset;
			// End position is inclusive: a name of length 5 at offset 10 gives end 14.
			positions.imvEndPos = offset + (paramName.length()-1);
			param = paramName;
		}

		return param;
	}
}
