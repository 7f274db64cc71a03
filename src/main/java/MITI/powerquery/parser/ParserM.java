/*
 * Parses M source text: each parse call builds a fresh options object, an M lexer over the reader
 * and a parser, runs it, and keeps the tree root and error list for the getters.
 */
package MITI.powerquery.parser;

import MITI.code.astree.Node;
import MITI.code.parser.bison.LexerBase;
import MITI.code.parser.bison.ParserBase;
import MITI.code.parser.bison.ParserError;
import MITI.code.parser.bison.ParserObserverBase;

import java.io.Reader;
import java.util.List;

public class ParserM
{

    Node node;
    private List<ParserError> errors;

    public boolean parse(Reader reader, ParserObserverBase observer)
    {
        ParserMOptions options = ParserMOptions.getOptions();
        LexerBase lexer = new LexerM(reader);
        lexer.setOptions(options);

        ParserBase parser = new Parser();
        parser.init(null, lexer, options);
        boolean result = parser.parse();
        // Both fields reflect only the latest parse and stay null before the first one.
        node = parser.getNode();
        errors = parser.getErrors();
        return result;

    }

    public Node getNode()
    {
        return node;
    }

    public List<ParserError> getErrors()
    {
        return errors;
    }
}
