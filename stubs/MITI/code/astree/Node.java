// Stand-in for the host's code analyzer: a node of the syntax tree that its parsers build. The
// analyzer runs three kinds itself: an operation (a call of the named function on the values of
// its child nodes), a name and a literal; a parser adds node types of its own language, which the
// analyzer hands to its interpreters. Each node keeps the source text it was read from.
package MITI.code.astree;

import java.util.ArrayList;
import java.util.List;

public class Node {
	public static final String OPERATION = "OPERATION", NAME = "NAME", LITERAL = "LITERAL";

	private final String type;
	private final String name;
	private final String text;
	/** The type of a literal's value (TEXT, NUMBER, LOGICAL, NULL). */
	private final String valueType;
	private final List<Node> children = new ArrayList<>();

	public Node(String type, String name, String text, String valueType) {
		this.type = type;
		this.name = name;
		this.text = text;
		this.valueType = valueType;
	}

	public String getType() {
		return type;
	}

	/** The function of an operation, the name of a name, the value of a literal. */
	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public String getValueType() {
		return valueType;
	}

	public List<Node> getChildren() {
		return children;
	}
}
