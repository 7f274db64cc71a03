// Stand-in for the host's bison parser framework: a syntax error with the statement it stands in.
package MITI.code.parser.bison;

import MITI.expression.analyzer.engine.MIRParserError;

public class ParserError extends MIRParserError {
	private final String statement;
	private final String type;
	private final String name;

	public ParserError(String location, String message, String context, String statement, String type, String name) {
		super(location, message, context);
		this.statement = statement;
		this.type = type;
		this.name = name;
	}

	public String getStatement() {
		return statement;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
