// Stand-in for the host's bison parser framework: the base of the generated parsers, which keeps
// the tree and the errors of a parse.
package MITI.code.parser.bison;

import MITI.code.astree.Node;

import java.util.ArrayList;
import java.util.List;

public abstract class ParserBase {
	protected LexerBase lexer;
	protected Node node;
	protected final List<ParserError> errors = new ArrayList<>();

	public void init(ParserObserverBase observer, LexerBase lexer, ParserBaseOptions options) {
		this.lexer = lexer;
	}

	public abstract boolean parse();

	public Node getNode() {
		return node;
	}

	public List<ParserError> getErrors() {
		return errors;
	}
}
