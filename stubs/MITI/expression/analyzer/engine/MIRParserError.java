// Stand-in for the host's expression analyzer: a syntax error, where it is and the text around it.
package MITI.expression.analyzer.engine;

public class MIRParserError {
	private final String location;
	private final String message;
	private final String context;

	public MIRParserError(String location, String message, String context) {
		this.location = location;
		this.message = message;
		this.context = context;
	}

	public String getLocation() {
		return location;
	}

	public String getMessage() {
		return message;
	}

	public String getContext() {
		return context;
	}
}
