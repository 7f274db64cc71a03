/*
 * Parses in two phases. parse() first drains the lexer into a token list that ends with a kind-0
 * token. It then runs a recursive descent over that list, with pos as the cursor, to build the
 * Node tree. Failure is signalled by throwing SyntaxError. A let binding catches it, reports it,
 * rewinds and skips the binding. Otherwise the single top-level handler reports it. Each node's
 * text is the input slice from its first token to the end of the last consumed token. parse
 * returns true only when no error was recorded.
 */
package MITI.powerquery.parser;

import MITI.code.astree.Node;
import MITI.code.parser.bison.ParserBase;
import MITI.code.parser.bison.ParserError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parser of the Power Query M language, on the tokens of LexerM. A let expression becomes the
 * operation "let" over one STEP operation a binding (its name as a literal, then its value) and a
 * FINAL_STEP operation over the expression after "in"; a section document becomes a let of its
 * members ending on the last one. A call of a named function (Table.AddColumn(...), #table(...))
 * and the #shared keyword become operations of that name; records, lists, item access x{...},
 * field access x[...] and types become the nodes named below, which MInterpreter runs. A function
 * literal keeps only its text (its body is not run); other expressions (operators, if, each, try)
 * become nodes named after their operator, over their operands. A binding that does not parse is
 * reported and left out, and the rest of its let is still read.
 */
public class Parser extends ParserBase
{
    /**
     * Node type names used besides the Node constants; MInterpreter dispatches on them.
     */
    public static final String RECORD = "RECORD", LIST = "LIST", FIELD_DEF = "FIELD_DEF", ITEM = "ITEM", FIELD = "FIELD",
            TYPE = "TYPE";

    /** Binary operators by precedence, the loosest first. */
    private static final String[][] OPERATORS = { { "or", "??" }, { "and" }, { "is", "as" }, { "=", "<>" },
            { "<", ">", "<=", ">=" }, { "+", "-", "&" }, { "*", "/" }, { "meta" } };

    /**
     * A snapshot of the lexer after each yylex; value is the lexer's value cast to String.
     */
    private record Token(int kind, String value, int start, int end) {}

    private static class SyntaxError extends Exception
    {
        SyntaxError()
        {
            // Turning off suppression and the stack trace makes throwing cheap, since functionHead
            // throws and catches it while probing.
            super(null, null, false, false);
        }
    }

    /**
     * After lexing succeeds, the list always ends with the kind-0 token that token(ahead) clamps
     * to.
     */
    private final List<Token> tokens = new ArrayList<>();
    private int pos;

    @Override
    public boolean parse()
    {
        try {
            int kind;
            do {
                // The do-while also stores the final kind-0 token.
                kind = lexer.yylex();
                tokens.add(new Token(kind, (String) lexer.getLVal(), lexer.getStartPos(), lexer.getEndPos()));
            } while (kind != 0);
        } catch (IOException e) {
            // An I/O failure is reported as one INPUT error, and no parse is tried.
            errors.add(new ParserError("", e.getMessage(), "", null, "INPUT", ""));
            return false;
        }
        try {
            node = is("section") ? section() : expression();
            // Tokens left after a whole expression are an error. Example: "1 2" parses 1, then
            // stops at the NUMBER token 2.
            if (token().kind() != 0) {
                throw new SyntaxError();
            }
        } catch (SyntaxError e) {
            error(0, "EXPRESSION", "");
        }
        return errors.isEmpty();
    }

    private Node section() throws SyntaxError
    {
        int from = start();
        expect("section");
        // The section name is optional: both "section;" and "section Foo;" are accepted.
        if (!is(";")) {
            name();
        }
        expect(";");
        List<Node> members = new ArrayList<>();
        String last = null;
        while (token().kind() != 0) {
            int memberFrom = start();
            // "shared" before a member name is optional and leaves no trace in the tree.
            accept("shared");
            last = name();
            expect("=");
            Node value = expression();
            members.add(node(Node.OPERATION, MConstants.STEP, memberFrom, new Node(Node.LITERAL, last, last, "TEXT"), value));
            expect(";");
        }
        // A section with no members yields a let without a FINAL_STEP.
        if (last != null) {
            // The result refers to the last member by a NAME node, and its text is only that name.
            Node result = new Node(Node.OPERATION, MConstants.FINAL_STEP, last, null);
            result.getChildren().add(new Node(Node.NAME, last, last, null));
            members.add(result);
        }
        return node(Node.OPERATION, "let", from, members.toArray(new Node[0]));
    }

    private Node expression() throws SyntaxError
    {
        int from = start();
        if (is("let")) {
            return let();
        }
        if (accept("if")) {
            Node condition = expression();
            expect("then");
            Node then = expression();
            expect("else");
            return node("IF", "if", from, condition, then, expression());
        }
        if (accept("each")) {
            return node("EACH", "each", from, expression());
        }
        if (accept("try")) {
            Node tried = expression();
            // A try without otherwise gets one child, and with otherwise it gets two.
            return accept("otherwise") ? node("TRY", "try", from, tried, expression()) : node("TRY", "try", from, tried);
        }
        if (accept("error")) {
            return node("ERROR", "error", from, expression());
        }
        // "(" may open a function literal or a grouping; functionHead rewinds when it is not a
        // literal.
        if (is("(") && functionHead()) {
            // The body is parsed only to find its end. The FUNCTION node has no children, only the
            // literal's text.
            expression();
            return node("FUNCTION", "=>", from);
        }
        return binary(0);
    }

    private Node let() throws SyntaxError
    {
        int from = start();
        expect("let");
        List<Node> steps = new ArrayList<>();
        do {
            int stepFrom = start();
            // Kept so a failed binding can rewind to its first token before skipping.
            int stepPos = pos;
            String name = null;
            try {
                name = name();
                expect("=");
                Node value = expression();
                // The value must end at "," or "in". For example, in "a = 1 2," the binding is
                // rejected at 2.
                if (!is(",") && !is("in")) {
                    throw new SyntaxError();
                }
                steps.add(node(Node.OPERATION, MConstants.STEP, stepFrom, new Node(Node.LITERAL, name, name, "TEXT"), value));
            } catch (SyntaxError e) {
                error(stepFrom, MConstants.STEP, name == null ? "" : name);
                // The error is reported at the failing token, then the cursor goes back to the
                // binding's start and skips the whole binding. If a "," follows, the loop reads
                // the next binding.
                pos = stepPos;
                skipStep();
            }
        } while (accept(","));
        // If skipping ran to the end of input, this throws to the top-level handler.
        expect("in");
        int finalFrom = start();
        steps.add(node(Node.OPERATION, MConstants.FINAL_STEP, finalFrom, expression()));
        return node(Node.OPERATION, "let", from, steps.toArray(new Node[0]));
    }

    /** Moves past a binding: to the next "," or "in" outside brackets and nested lets. */
    private void skipStep()
    {
        int depth = 0;
        for (; token().kind() != 0; pos++) {
            String v = symbol();
            // The stop test comes before the depth update, so only a top-level "," or "in" ends
            // the skip.
            if (depth == 0 && (v.equals(",") || v.equals("in"))) {
                return;
            }
            // A nested let raises the depth and its "in" lowers it. Example: in "a = let b = 1 in
            // b, c = 2" the skip stops at the "," before c.
            if (v.equals("(") || v.equals("[") || v.equals("{") || v.equals("let")) {
                depth++;
            } else if (v.equals(")") || v.equals("]") || v.equals("}") || v.equals("in")) {
                depth--;
            }
        }
    }

    /** Whether a function literal starts here ("(x as table) as table =>"); moves past its head if so. */
    private boolean functionHead()
    {
        int save = pos;
        try {
            expect("(");
            if (!is(")")) {
                do {
                    // "optional" is an identifier. It counts as a modifier only when a non-symbol
                    // follows, so a parameter named optional, as in "(optional)", stays a name.
                    if (token().value().equals("optional") && token(1).kind() != LexerM.SYMBOL) {
                        pos++;
                    }
                    name();
                    if (accept("as")) {
                        type();
                    }
                } while (accept(","));
            }
            expect(")");
            if (accept("as")) {
                type();
            }
            if (accept("=>")) {
                return true;
            }
        } catch (SyntaxError e) {
            // not a function literal
        }
        // Any failure restores the cursor, so the "(" is then parsed as a grouping.
        pos = save;
        return false;
    }

    private Node binary(int level) throws SyntaxError
    {
        // Each level parses the next tighter one, and the last level falls to unary. "a + b * c"
        // gives BINARY + over a and BINARY * over b and c.
        if (level == OPERATORS.length) {
            return unary();
        }
        int from = start();
        // The while loop makes operators of a level left-associative: "a - b - c" gives (a - b) -
        // c.
        Node left = binary(level + 1);
        while (token().kind() == LexerM.SYMBOL || token().kind() == LexerM.KEYWORD) {
            String operator = token().value();
            if (!Arrays.asList(OPERATORS[level]).contains(operator)) {
                break;
            }
            pos++;
            // The right side of is and as is a type, as in "x as table".
            Node right = operator.equals("is") || operator.equals("as") ? type() : binary(level + 1);
            left = node("BINARY", operator, from, left, right);
        }
        return left;
    }

    private Node unary() throws SyntaxError
    {
        int from = start();
        if (is("+") || is("-") || is("not")) {
            String operator = token().value();
            pos++;
            // Unary operators nest through recursion, as in "- -1".
            return node("UNARY", operator, from, unary());
        }
        if (accept("type")) {
            return type();
        }
        return postfix(primary(), from);
    }

    private Node primary() throws SyntaxError
    {
        int from = start();
        Token t = token();
        switch (t.kind()) {
        case LexerM.NUMBER:
            pos++;
            // A number literal keeps its token text as both name and text.
            return new Node(Node.LITERAL, t.value(), t.value(), "NUMBER");
        case LexerM.TEXT:
            pos++;
            // A text literal's name is its inner text, while its node text includes the quotes.
            return new Node(Node.LITERAL, t.value(), text(from), "TEXT");
        case LexerM.IDENTIFIER:
        case LexerM.QUOTED_IDENTIFIER:
            pos++;
            if (accept("(")) {
                // The call's name is the identifier and its children are the arguments; postfix
                // still applies afterwards, so Source(x){0} is valid.
                return node(Node.OPERATION, t.value(), from, arguments(")"));
            }
            // a keyword such as #shared is a call without arguments
            return new Node(t.value().startsWith("#") ? Node.OPERATION : Node.NAME, t.value(), text(from), null);
        case LexerM.KEYWORD:
            if (accept("true") || accept("false")) {
                return new Node(Node.LITERAL, t.value(), t.value(), "LOGICAL");
            }
            if (accept("null")) {
                return new Node(Node.LITERAL, t.value(), t.value(), "NULL");
            }
            // Any other keyword, such as "in", cannot start an operand.
            throw new SyntaxError();
        default:
            break;
        }
        // The "@" prefix is dropped and the following primary is returned.
        if (accept("@")) {
            return primary();
        }
        if (accept("(")) {
            Node inner = expression();
            expect(")");
            // Parentheses make no node of their own. The inner node's text excludes them because
            // it was built before the ")" was read.
            return inner;
        }
        if (accept("{")) {
            return node(LIST, "list", from, arguments("}"));
        }
        if (accept("...")) {
            return node("ERROR", "...", from);
        }
        if (is("[")) {
            return bracket(null, from);
        }
        throw new SyntaxError();
    }

    private Node postfix(Node target, int from) throws SyntaxError
    {
        while (true) {
            // The trailing "?" is consumed but not recorded. Each step wraps the node so far and
            // reuses the chain's start offset. Example: Source{0}[Data] gives FIELD Data over ITEM
            // over NAME Source, with the text "Source{0}[Data]".
            if (accept("{")) {
                Node key = expression();
                expect("}");
                accept("?");
                target = node(ITEM, "item", from, target, key);
            } else if (is("[")) {
                target = bracket(target, from);
            } else if (accept("(")) {
                List<Node> all = new ArrayList<>();
                all.add(target);
                all.addAll(Arrays.asList(arguments(")")));
                target = node("INVOKE", "invoke", from, all.toArray(new Node[0]));
            } else {
                return target;
            }
        }
    }

    /**
     * Reads what follows "[": a record [a = 1, b = 2], a field access [a] (of target, or of the
     * current row when target is null) or a projection [[a], [b]].
     */
    private Node bracket(Node target, int from) throws SyntaxError
    {
        expect("[");
        // In a projection [[a], [b]] each inner bracket becomes a target-less FIELD, and the
        // target, when there is one, comes first.
        if (is("[")) {
            List<Node> parts = new ArrayList<>();
            if (target != null) {
                parts.add(target);
            }
            do {
                parts.add(bracket(null, start()));
            } while (accept(","));
            expect("]");
            accept("?");
            return node("PROJECTION", "projection", from, parts.toArray(new Node[0]));
        }
        if (target == null && (accept("]") || is("]"))) {
            return node(RECORD, "record", from);
        }
        String name = fieldName();
        // A name followed by "=" starts a record only when there is no target. [a = 1, b = 2]
        // gives a RECORD with FIELD_DEF a and b.
        if (target == null && accept("=")) {
            List<Node> fields = new ArrayList<>();
            fields.add(node(FIELD_DEF, name, start(), expression()));
            while (accept(",")) {
                String next = fieldName();
                expect("=");
                fields.add(node(FIELD_DEF, next, start(), expression()));
            }
            expect("]");
            return node(RECORD, "record", from, fields.toArray(new Node[0]));
        }
        expect("]");
        accept("?");
        return target == null ? node(FIELD, name, from) : node(FIELD, name, from, target);
    }

    /** A name inside brackets: a quoted identifier, or the text of the words up to "]", "=" or ",". */
    private String fieldName() throws SyntaxError
    {
        if (token().kind() == LexerM.QUOTED_IDENTIFIER) {
            // A quoted field name is returned without its #"..." delimiters.
            return tokens.get(pos++).value();
        }
        int from = start();
        // An unquoted name may span several tokens and is cut from the input, so [Unit Price]
        // gives "Unit Price" with its inner spacing kept.
        while (token().kind() != 0 && !is("]") && !is("=") && !is(",") && !is("[")) {
            pos++;
        }
        // An empty name, as in "[=1]", is a syntax error.
        if (start() == from) {
            throw new SyntaxError();
        }
        return text(from).trim();
    }

    private Node[] arguments(String close) throws SyntaxError
    {
        List<Node> arguments = new ArrayList<>();
        if (!accept(close)) {
            do {
                int from = start();
                Node item = expression();
                // Inside a list, "{1..3}" becomes a RANGE node over 1 and 3.
                arguments.add(accept("..") ? node("RANGE", "..", from, item, expression()) : item);
            } while (accept(","));
            // A trailing comma fails: in "{1,}" the expression after the comma meets "}".
            expect(close);
        }
        return arguments.toArray(new Node[0]);
    }

    /**
     * A type: a table or record type becomes a TYPE node over one FIELD_DEF a column, any other
     * type a TYPE node named after it (text, number, Int64.Type, list, function).
     */
    private Node type() throws SyntaxError
    {
        int from = start();
        // "nullable" is dropped, so "nullable text" yields the same node as "text".
        if (token().value().equals("nullable") && token().kind() == LexerM.IDENTIFIER) {
            pos++;
            return type();
        }
        String kind = token().value();
        // Only "table" followed by "[" or a bare "[" opens field definitions. A plain "table"
        // falls through to the identifier branch as TYPE table.
        if ((kind.equals("table") && token(1).value().equals("[")) || is("[")) {
            String typeName = is("[") ? "record" : "table";
            if (!is("[")) {
                pos++;
            }
            expect("[");
            List<Node> fields = new ArrayList<>();
            while (!accept("]")) {
                // The "..." that marks an open record or table type is skipped.
                if (accept("...")) {
                    continue;
                }
                int fieldFrom = start();
                if (token().value().equals("optional") && token(1).kind() != LexerM.SYMBOL) {
                    pos++;
                }
                String name = fieldName();
                // A field without "= type" gets an "any" type node with empty text.
                Node fieldType = accept("=") ? type() : new Node(TYPE, "any", "", null);
                fields.add(node(FIELD_DEF, name, fieldFrom, fieldType));
                // A comma is required between fields but not before "]".
                if (!is("]")) {
                    expect(",");
                }
            }
            return node(TYPE, typeName, from, fields.toArray(new Node[0]));
        }
        if (accept("{")) {
            // The item type of a list type is parsed and discarded, so {text} gives TYPE list.
            type();
            expect("}");
            return node(TYPE, "list", from);
        }
        if (kind.equals("function") && token(1).value().equals("(")) {
            pos++;
            if (!functionType()) {
                throw new SyntaxError();
            }
            return node(TYPE, "function", from);
        }
        // Identifiers such as text, number, any and Int64.Type, and the keyword null, name a type
        // directly.
        if (token().kind() == LexerM.IDENTIFIER || is("null")) {
            pos++;
            return node(TYPE, kind, from);
        }
        if (accept("(")) {
            Node inner = type();
            expect(")");
            return inner;
        }
        throw new SyntaxError();
    }

    /** Moves past the "(...) as type" of a function type. */
    private boolean functionType() throws SyntaxError
    {
        expect("(");
        if (!accept(")")) {
            do {
                if (token().value().equals("optional") && token(1).kind() != LexerM.SYMBOL) {
                    pos++;
                }
                name();
                if (accept("as")) {
                    type();
                }
            } while (accept(","));
            expect(")");
        }
        // Unlike a function literal's head, a function type requires its "as" return type.
        expect("as");
        type();
        return true;
    }

    private String name() throws SyntaxError
    {
        Token t = token();
        if (t.kind() != LexerM.IDENTIFIER && t.kind() != LexerM.QUOTED_IDENTIFIER) {
            throw new SyntaxError();
        }
        pos++;
        return t.value();
    }

    private Node node(String type, String name, int from, Node... children)
    {
        // The text runs up to the last consumed token, so a node is built only after its children
        // have been parsed.
        Node node = new Node(type, name, text(from), null);
        node.getChildren().addAll(Arrays.asList(children));
        return node;
    }

    /** The input from an offset to the end of the token read last. */
    private String text(int from)
    {
        // With nothing consumed yet the text is empty. Example: from 4 with the last token ending
        // at 10 gives input[4, 10).
        int to = pos == 0 ? 0 : tokens.get(pos - 1).end();
        return to <= from ? "" : lexer.getText(from, to);
    }

    private Token token()
    {
        return token(0);
    }

    private Token token(int ahead)
    {
        // Look-ahead past the end keeps returning the final end token instead of throwing.
        return tokens.get(Math.min(pos + ahead, tokens.size() - 1));
    }

    private int start()
    {
        return token().start();
    }

    /** The text of the current token when it is a symbol or keyword, else "". */
    private String symbol()
    {
        Token t = token();
        // Identifiers and text literals never match is or accept, so a text literal "in" is not
        // taken for the keyword.
        return t.kind() == LexerM.SYMBOL || t.kind() == LexerM.KEYWORD ? t.value() : "";
    }

    private boolean is(String symbol)
    {
        return symbol().equals(symbol);
    }

    private boolean accept(String symbol)
    {
        if (is(symbol)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String symbol) throws SyntaxError
    {
        if (!accept(symbol)) {
            throw new SyntaxError();
        }
    }

    /** Reports the token at the current position as unexpected in the statement that starts at from. */
    private void error(int from, String type, String name)
    {
        Token t = token();
        // Only the input up to the end of the offending token is used.
        String input = lexer.getText(0, t.end());
        // The line is the number of newline-split pieces before the token, counted from 1.
        int line = input.substring(0, t.start()).split("\n", -1).length;
        // The column counts from 1: with no earlier newline, lastIndexOf gives -1, so start 0
        // gives column 1. A start of 12 after a newline at 9 gives column 3.
        int column = t.start() - input.lastIndexOf('\n', t.start() - 1);
        String found = t.kind() == 0 ? "end of input" : "'" + input.substring(t.start()) + "'";
        // The third field is the token's line up to the token. The fourth is the statement text
        // from "from" to the token's end; min keeps "from" inside that range.
        errors.add(new ParserError("line " + line + ", column " + column, "syntax error, unexpected " + found,
                input.substring(input.lastIndexOf('\n', Math.max(0, t.start() - 1)) + 1), input.substring(Math.min(from, t.end())),
                type, name));
    }
}
