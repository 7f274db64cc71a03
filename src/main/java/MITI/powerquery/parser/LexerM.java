/*
 * Turns M source text into tokens for the bison-style parser base. The first yylex call reads the
 * whole Reader into one string. Each call then skips blanks and comments, classifies the next
 * token by its leading characters, and records its start and end offsets and its value. getText
 * gives any slice of that buffered input, so the parser can rebuild node text from token offsets.
 */
package MITI.powerquery.parser;

import MITI.code.parser.bison.LexerBase;

import java.io.IOException;
import java.io.Reader;
import java.util.Set;

/**
 * Lexer of the Power Query M language. Identifiers keep their dotted parts ("Table.AddColumn"),
 * a quoted identifier (#"Added Custom") gives its name with doubled quotes undone, a text literal
 * gives the text between its quotes as written (escapes such as "" and #(lf) are left for the
 * consumers, see Util.removeEscapedCharacters), and #table, #shared and their kind are
 * identifiers. Comments and white space are skipped.
 */
public class LexerM extends LexerBase
{
    /**
     * Kind 0 is not among these: yylex returns it once the input is used up, and it marks the end
     * for the parser.
     */
    public static final int IDENTIFIER = 1, QUOTED_IDENTIFIER = 2, TEXT = 3, NUMBER = 4, KEYWORD = 5, SYMBOL = 6, OTHER = 7;

    private static final Set<String> KEYWORDS = Set.of("and", "as", "each", "else", "error", "false", "if", "in", "is",
            "let", "meta", "not", "null", "or", "otherwise", "section", "shared", "then", "true", "try", "type");

    /** Longer symbols first, so that "=>" is not read as "=". */
    private static final String[] SYMBOLS = { "...", "=>", "<=", ">=", "<>", "..", "??", ",", ";", "=", "<", ">", "+",
            "-", "*", "/", "&", "(", ")", "[", "]", "{", "}", "@", "!", "?" };

    private final Reader reader;
    private String input;
    /**
     * pos is the scan cursor; start and end bound the token returned last.
     */
    private int pos, start, end;
    private String value;

    public LexerM(Reader reader)
    {
        this.reader = reader;
    }

    @Override
    public int yylex() throws IOException
    {
        // The Reader is drained once, on the first call; later calls scan the stored string.
        if (input == null) {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[8192];
            for (int n = reader.read(buffer); n >= 0; n = reader.read(buffer)) {
                sb.append(buffer, 0, n);
            }
            input = sb.toString();
        }
        skipBlanks();
        start = pos;
        int kind = next();
        end = pos;
        // TEXT and QUOTED_IDENTIFIER have already set value to their inner text without quotes, so
        // only the other kinds take the raw slice.
        if (kind != TEXT && kind != QUOTED_IDENTIFIER) {
            value = input.substring(start, end);
        }
        return kind;
    }

    private int next()
    {
        if (pos >= input.length()) {
            return 0;
        }
        char c = input.charAt(pos);
        if (c == '"') {
            value = quoted(pos + 1);
            return TEXT;
        }
        if (c == '#' && at(pos + 1) == '"') {
            // Doubled quotes collapse here: #"a""b" gives the name a"b.
            value = quoted(pos + 2).replace("\"\"", "\"");
            return QUOTED_IDENTIFIER;
        }
        // Only letters follow the '#', so #shared and #table are read whole.
        if (c == '#' && Character.isLetter(at(pos + 1))) {
            pos++;
            while (Character.isLetter(at(pos))) {
                pos++;
            }
            return IDENTIFIER;
        }
        if (Character.isLetter(c) || c == '_') {
            // A dot joins parts only when a letter or underscore follows it. Thus List.Sum is one
            // token, while in "x.1" the identifier stops before the dot.
            while (Character.isLetterOrDigit(at(pos)) || at(pos) == '_'
                    || (at(pos) == '.' && (Character.isLetter(at(pos + 1)) || at(pos + 1) == '_'))) {
                pos++;
            }
            // The keyword test uses the whole dotted text, so "each.x" would be an identifier.
            return KEYWORDS.contains(input.substring(start, pos)) ? KEYWORD : IDENTIFIER;
        }
        // A number may start with a dot, as in .5, so this is checked before the symbols, where
        // "." alone is not listed.
        if (Character.isDigit(c) || (c == '.' && Character.isDigit(at(pos + 1)))) {
            number();
            return NUMBER;
        }
        // The first match in SYMBOLS wins, which is why its order matters.
        for (String symbol : SYMBOLS) {
            if (input.startsWith(symbol, pos)) {
                pos += symbol.length();
                return SYMBOL;
            }
        }
        // An unknown character is consumed as a one-character OTHER token, so every call moves
        // forward.
        pos++;
        return OTHER;
    }

    /** Reads a quoted text from the given offset to its closing quote; returns it as written. */
    private String quoted(int from)
    {
        pos = from;
        // A doubled quote is taken as part of the text and skipped two characters at a time.
        // Example: "a""b" yields a""b.
        while (pos < input.length() && (input.charAt(pos) != '"' || at(pos + 1) == '"')) {
            pos += input.charAt(pos) == '"' ? 2 : 1;
        }
        String text = input.substring(from, Math.min(pos, input.length()));
        // An unterminated text runs to the end of input; the clamps keep substring and pos inside
        // the string.
        pos = Math.min(pos + 1, input.length());
        return text;
    }

    private void number()
    {
        // Hex literals such as 0x1F take every hex digit after the prefix.
        if (at(pos) == '0' && (at(pos + 1) == 'x' || at(pos + 1) == 'X')) {
            pos += 2;
            while (Character.digit(at(pos), 16) >= 0) {
                pos++;
            }
            return;
        }
        while (Character.isDigit(at(pos))) {
            pos++;
        }
        if (at(pos) == '.' && Character.isDigit(at(pos + 1))) {
            pos++;
            while (Character.isDigit(at(pos))) {
                pos++;
            }
        }
        // An exponent is taken only when a digit follows the e, or a sign and then a digit. So
        // "1e" lexes as the number 1 followed by the identifier e.
        if ((at(pos) == 'e' || at(pos) == 'E')
                && (Character.isDigit(at(pos + 1)) || ((at(pos + 1) == '+' || at(pos + 1) == '-') && Character.isDigit(at(pos + 2))))) {
            pos += 2;
            while (Character.isDigit(at(pos))) {
                pos++;
            }
        }
    }

    private void skipBlanks()
    {
        while (pos < input.length()) {
            if (Character.isWhitespace(input.charAt(pos))) {
                pos++;
            } else if (input.startsWith("//", pos)) {
                // A line comment stops at the newline, which the loop then skips as white space.
                while (pos < input.length() && input.charAt(pos) != '\n') {
                    pos++;
                }
            } else if (input.startsWith("/*", pos)) {
                int close = input.indexOf("*/", pos + 2);
                // An unterminated block comment swallows the rest of the input.
                pos = close < 0 ? input.length() : close + 2;
            } else {
                break;
            }
        }
    }

    private char at(int i)
    {
        // Past the end this returns '\0', which no test accepts, so look-ahead never throws.
        return i < input.length() ? input.charAt(i) : '\0';
    }

    @Override
    public Object getLVal()
    {
        return value;
    }

    @Override
    public int getStartPos()
    {
        return start;
    }

    @Override
    public int getEndPos()
    {
        return end;
    }

    @Override
    public String getText(int from, int to)
    {
        return input.substring(from, to);
    }
}
