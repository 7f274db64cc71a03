/*
 * Entry point: wires a new SAS lexer over the reader and a new parser with fresh options, then
 * runs the parse and returns its result.
 */
package MITI.bridges.sqlscript.parsers;

import java.io.Reader;

public class SasParser {

  public boolean parse(Reader r, ParserObserverBase client) {
    SasParserOptions options = SasParserOptions.getOptions();
    LexerBase lexerFlex = new LexerSas(r);
    lexerFlex.options = options;
    ParserBase p = new Parser();
    p.init(client, lexerFlex, options);

    return p.parse();
  }
}
