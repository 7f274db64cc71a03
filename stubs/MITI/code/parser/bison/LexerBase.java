// Stand-in for the host's bison parser framework: the base of the generated lexers.
package MITI.code.parser.bison;

public abstract class LexerBase {
	protected ParserBaseOptions options;

	public void setOptions(ParserBaseOptions options) {
		this.options = options;
	}
}
