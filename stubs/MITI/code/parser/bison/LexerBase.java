// Stand-in for the host's bison parser framework: the base of the generated lexers, which hand
// their parser one token at a time.
package MITI.code.parser.bison;

import java.io.IOException;

public abstract class LexerBase {
	public void setOptions(ParserBaseOptions options) {
	}

	/** Reads the next token and returns its kind; 0 at the end of the input. */
	public abstract int yylex() throws IOException;

	/** The value of the token read last. */
	public abstract Object getLVal();

	/** Where the token read last starts and ends in the input (character offsets). */
	public abstract int getStartPos();

	public abstract int getEndPos();

	/** The input between two offsets. */
	public abstract String getText(int start, int end);
}
