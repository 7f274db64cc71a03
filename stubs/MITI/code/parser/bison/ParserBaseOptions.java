// Stand-in for the host's bison parser framework: the options of one parser (parser type and
// database type).
package MITI.code.parser.bison;

public class ParserBaseOptions {

	public ParserBaseOptions(int parserType, int databaseType) {
	}
}
