// Stand-in for the host's expression converter, which prints a parsed expression in the syntax of
// another tool (language and format codes). Plain: it prints in the source syntax.
package MITI.expression.converter;

import MITI.expression.functions.MIRFunctionMapping;

public class MIRExpressionConverter extends MIRRefExpressionPrinter {
	private final MIRFunctionMapping functions;

	public MIRExpressionConverter(int language, int format) {
		functions = new MIRFunctionMapping(language, format);
	}

	/** The functions of the target language. */
	public MIRFunctionMapping getFunctions() {
		return functions;
	}
}
