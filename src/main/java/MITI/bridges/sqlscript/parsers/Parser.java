package MITI.bridges.sqlscript.parsers;

import MITI.bridges.sqlscript.parsers.ParserObserverBase.ElementType;
import MITI.bridges.sqlscript.parsers.ParserObserverBase.StatementType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The SAS statement parser: reads a program statement by statement and tells the observer of the
 * statements and elements the bridge handles: DATA, SET and MERGE with their data sets (KEEP= and
 * RENAME= of SET), KEEP, assignments of a DATA step, RUN and QUIT, PROC (SQL, IMPORT, EXPORT,
 * APPEND and their files and data sets), CONNECT and EXECUTE of PROC SQL, %LET, %MACRO, %MEND and
 * calls of the macros defined before. LIBNAME and DISCONNECT are read and not reported; any other
 * statement is UNKNOWN, with its text (the SQL of PROC SQL). A statement that can't be read is an
 * error, skipped up to its ';'.
 */
class Parser extends ParserBase
{
	private static final int NAME = LexerSas.NAME;
	private static final int STRING = LexerSas.STRING;
	private static final int MACRO_VAR = LexerSas.MACRO_VAR;
	private static final int SEMICOLON = LexerSas.SEMICOLON;

	/** Where a statement stands: from its first character to the end of its last token. */
	static class Location
	{
		Position begin;
		Position end;

		Location(Position begin, Position end)
		{
			this.begin = begin;
			this.end = end;
		}
	}

	/**
	 * Unchecked so any nested reader can abandon the statement; parse catches it.
	 */
	private static class Unreadable extends RuntimeException
	{
		Unreadable(String message)
		{
			super(message);
		}
	}

	/** The tokens read ahead, spaces and comments left out. */
	private final LinkedList<Token> ahead = new LinkedList<>();
	/** The parameter names of the macros defined so far, by upper-case name. */
	private final Map<String, List<String>> macros = new HashMap<>();
	/**
	 * True from PROC SQL until RUN, QUIT, DATA or another PROC; while set, other statements go to
	 * sql().
	 */
	private boolean inSql;
	/**
	 * error is cleared after each report; failed is never cleared and decides parse's result.
	 */
	private boolean error;
	private boolean failed;
	private Token first;

	@Override
	void yyclearin()
	{
		ahead.clear();
	}

	@Override
	public boolean parse()
	{
		while (peek(0).code != 0)
		{
			Token start = peek(0);
			try
			{
				statement();
			}
			catch (Unreadable e)
			{
				// The error spans from the statement's first token to where reading stopped.
				addParsingError(e.getMessage(), start.lineStartPos, start.columnStartPos, peek(0).lineStartPos, peek(0).columnStartPos);
				error = failed = true;
				// Skips up to and including the ';'; the peek check ends the loop at end of input,
				// where next no longer advances.
				while (peek(0).code != 0 && next().code != SEMICOLON)
					;
			}
		}
		// A failed last statement was never reported by end(), so it is reported here as failed.
		if (error)
			notify(false, new Location(position(peek(0)), position(peek(0))));
		return !failed;
	}

	private Token peek(int i)
	{
		while (ahead.size() <= i)
		{
			Token token = getNextToken();
			if (token.code != LexerBase.SPACE && token.code != LexerBase.IGNORE)
				ahead.add(token);
		}
		return ahead.get(i);
	}

	private Token next()
	{
		Token token = peek(0);
		// The end token is never removed, so loops that keep calling next stop there.
		if (token.code != 0)
			ahead.removeFirst();
		return token;
	}

	private static boolean is(Token token, String word)
	{
		// Only NAME tokens match, so a quoted "RUN" is not the word RUN.
		return token.code == NAME && token.text.equalsIgnoreCase(word);
	}

	private boolean atEnd()
	{
		return peek(0).code == SEMICOLON || peek(0).code == 0;
	}

	private boolean atOption()
	{
		return peek(0).code == NAME && peek(1).code == '=';
	}

	private static Position position(Token token)
	{
		return new Position(token.lineStartPos, token.columnStartPos);
	}

	/** The text from the start of one token up to the start of another. */
	private String text(Token from, Token to)
	{
		// E.g. for "%LET x = a b;" the text from the value's token up to the ';' is "a b".
		return getText(position(from), position(to)).trim();
	}

	/** Reads up to the end of the statement and reports it. */
	private void end()
	{
		while (!atEnd())
			next();
		Token last = next();
		notify(!error, new Location(position(first), new Position(last.getLineEndPos(), last.getColumnEndPos())));
		error = false;
	}

	private void statement()
	{
		first = next();
		// Other tokens give "", which matches no keyword below.
		String word = first.code == NAME || first.code == LexerSas.MACRO_NAME ? first.text.toUpperCase() : "";
		// A lone ';' is reported as its own statement.
		if (first.code == SEMICOLON)
		{
			notify(!error, new Location(position(first), new Position(first.getLineEndPos(), first.getColumnEndPos())));
			error = false;
			return;
		}
		// RUN, QUIT, DATA and PROC are tested before inSql so they end PROC SQL; SET, MERGE, KEEP
		// and assignments are taken only outside it.
		if (word.equals("RUN") || word.equals("QUIT"))
		{
			inSql = false;
			notify(StatementType.RUN, null);
		}
		else if (word.equals("DATA"))
		{
			inSql = false;
			dataSets(StatementType.DATA);
		}
		else if (word.equals("PROC"))
			proc();
		else if (inSql)
			sql();
		else if (word.equals("SET") || word.equals("MERGE"))
			dataSets(word.equals("SET") ? StatementType.SET : StatementType.MERGE);
		else if (word.equals("KEEP"))
		{
			notify(StatementType.KEEP, null);
			while (!atEnd())
				if (!element(ElementType.COLUMN_NAME))
					next();
		}
		else if (first.code == NAME && peek(0).code == '=')
			assignment();
		else if (word.equals("%LET"))
		{
			if (peek(0).code != NAME || peek(1).code != '=')
				throw new Unreadable("%LET needs a name and '='");
			notify(StatementType.LET, next().text);
			next();
			Token value = peek(0);
			while (!atEnd())
				next();
			notify(ElementType.EXP, text(value, peek(0)));
		}
		else if (word.equals("%MACRO"))
			macro();
		else if (word.equals("%MEND"))
			notify(StatementType.MEND, peek(0).code == NAME ? peek(0).text : null);
		else if (first.code == LexerSas.MACRO_NAME && macros.containsKey(word.substring(1)))
		{
			call(word.substring(1));
			// A call need not end with ';': it is reported as finished at the next token, which
			// starts the next statement.
			if (peek(0).code != SEMICOLON)
			{
				notify(!error, new Location(position(first), position(peek(0))));
				error = false;
				return;
			}
		}
		else if (!word.equals("LIBNAME"))
			notify(StatementType.UNKNOWN, null);
		end();
	}

	/** DATA, SET or MERGE with their data sets (KEEP= and RENAME= of SET); other options are passed over. */
	private void dataSets(StatementType type)
	{
		notify(type, null);
		while (!atEnd())
			if (atOption())
			{
				// An option such as END=eof: name and '=' skipped, its value read as a name and
				// not reported.
				next();
				next();
				name();
			}
			else if (element(ElementType.DATASET_NAME))
				options(type == StatementType.SET);
			else
				next();
	}

	/** PROC with its name; SQL starts PROC SQL, IMPORT, EXPORT and APPEND tell their files and data sets. */
	private void proc()
	{
		if (peek(0).code != NAME)
			throw new Unreadable("PROC needs a name");
		Token name = next();
		String proc = name.text.toUpperCase();
		notify(StatementType.PROC, name.text);
		inSql = proc.equals("SQL");
		while (!atEnd())
		{
			if (!atOption())
			{
				next();
				continue;
			}
			String option = next().text.toUpperCase();
			next();
			if (option.matches("DATAFILE|OUTFILE|FILE"))
			{
				// A STRING is reported as its token text; otherwise the name's parts joined with
				// '.'; if neither, the next token's text.
				List<String> file = peek(0).code == STRING ? null : name();
				notify(ElementType.DATAFILE_NAME, file == null ? next().text : String.join(".", file));
			}
			else if (proc.equals("APPEND") && option.matches("BASE|OUT|DATA"))
			{
				element(ElementType.DATASET_NAME);
				// DATA= is the source, BASE= and OUT= the destination; the role is told after the
				// element.
				notify(option.equals("DATA") ? ElementType.SRC_DATASET_NAME : ElementType.DST_DATASET_NAME);
			}
			else if (proc.equals("IMPORT") && option.equals("OUT") || proc.equals("EXPORT") && option.equals("DATA"))
				element(ElementType.DATASET_NAME);
			else if (peek(0).code != STRING)
				name();
			// Data set options may follow any value, e.g. OUT=work.x(keep=a).
			options(false);
		}
	}

	/** A statement of PROC SQL: CONNECT and EXECUTE, DISCONNECT (not reported), or SQL. */
	private void sql()
	{
		// CONNECT without TO and DISCONNECT return here, skipping UNKNOWN; end() still reports the
		// location.
		if (is(first, "CONNECT") && !is(peek(0), "TO") || is(first, "DISCONNECT"))
			return;
		if (is(first, "CONNECT"))
		{
			next();
			// The first next() skips TO; the following token is the engine.
			notify(StatementType.CONNECT, next().text);
			if (is(peek(0), "AS"))
			{
				next();
				notify(ElementType.ALIAS, next().text);
			}
			if (peek(0).code == '(')
			{
				next();
				// Stops at the first token that is not an option; the rest is left to end().
				while (atOption())
				{
					String key = next().text;
					next();
					String value = next().text;
					notify(ElementType.KV, key, value.startsWith("'") || value.startsWith("\"") ? value.substring(1, value.length() - 1) : value);
				}
				notify(ElementType.CONNECT_OPTIONS);
			}
		}
		else if (is(first, "EXECUTE") && peek(0).code == '(')
		{
			notify(StatementType.EXECUTE, null);
			Token open = peek(0);
			skipParentheses();
			// The text runs from '(' through the matching ')'.
			notify(ElementType.SQL, text(open, peek(0)));
			if (!is(peek(0), "BY") || peek(1).code != NAME)
				throw new Unreadable("EXECUTE needs BY and a connection");
			next();
			notify(ElementType.ELEMENT, next().text);
		}
		else
			notify(StatementType.UNKNOWN, null);
	}

	/** The options of a data set, in parentheses. */
	private void options(boolean set)
	{
		if (peek(0).code != '(')
			return;
		next();
		while (peek(0).code != ')' && !atEnd())
		{
			if (!atOption())
			{
				next();
				continue;
			}
			Token option = next();
			next();
			if (set && is(option, "KEEP"))
			{
				// Columns run until the next option, e.g. keep=a b rename=(...).
				while (!atOption() && element(ElementType.COLUMN_NAME))
					;
				notify(ElementType.KEEP);
			}
			else if (set && is(option, "RENAME") && peek(0).code == '(')
			{
				next();
				while (atOption())
				{
					String from = next().text;
					next();
					notify(ElementType.RENAME_ITEM, from, next().text);
				}
				notify(ElementType.RENAME);
				if (peek(0).code == ')')
					next();
			}
			else if (peek(0).code == '(')
				skipParentheses();
			else
				next();
		}
		if (peek(0).code == ')')
			next();
	}

	/** A column set to an expression in a DATA step; the names the expression reads (not functions). */
	private void assignment()
	{
		notify(StatementType.ASSIGN, first.text);
		next();
		Token value = peek(0);
		while (!atEnd())
		{
			Token token = peek(0);
			// Names not followed by '(' and not operator words are read; e.g. "y = sum(a, b) and
			// c" reports a, b and c.
			if ((token.code == NAME || token.code == MACRO_VAR) && peek(1).code != '('
					&& !token.text.toUpperCase().matches("AND|OR|NOT|IN|EQ|NE|GT|LT|GE|LE"))
				element(ElementType.EXP_ELEMENT_NAME);
			else
				next();
		}
		notify(ElementType.EXP, text(value, peek(0)));
	}

	/** %MACRO name(parameters): the parameter names are kept for the calls. */
	private void macro()
	{
		if (peek(0).code != NAME)
			throw new Unreadable("%MACRO needs a name");
		Token name = next();
		List<String> parameters = new ArrayList<>();
		if (peek(0).code == '(')
		{
			next();
			// Only the name right after '(' or ',' counts, so "(a=1, b)" gives a and b and skips
			// defaults.
			for (boolean start = true; peek(0).code != ')' && !atEnd(); next())
			{
				if (start && peek(0).code == NAME)
					parameters.add(peek(0).text);
				start = peek(0).code == ',';
			}
		}
		// Upper-case key, matched by the statement word without its '%'; a redefinition replaces
		// the parameter list.
		macros.put(name.text.toUpperCase(), parameters);
		notify(StatementType.MACRO, name.text);
	}

	/** A macro call with its arguments (by name, or by position for the macro's parameters); macro is its upper-case name. */
	private void call(String macro)
	{
		notify(StatementType.MACRO_CALL, first.text.substring(1));
		if (peek(0).code != '(')
			return;
		next();
		List<String> parameters = macros.get(macro);
		// Stops at ')' or end of input, not at ';'.
		for (int i = 0; peek(0).code != ')' && peek(0).code != 0; i++)
		{
			String name = null;
			if (atOption())
			{
				name = next().text;
				next();
			}
			else if (i < parameters.size())
				name = parameters.get(i);
			Token value = peek(0);
			// An argument runs to a ',' or ')' at depth 0, so "f(a,b)" inside it stays one
			// argument.
			for (int depth = 0; peek(0).code != 0 && (depth > 0 || peek(0).code != ',' && peek(0).code != ')');)
			{
				Token token = next();
				depth += token.code == '(' ? 1 : token.code == ')' ? -1 : 0;
				if (token.code == MACRO_VAR)
				{
					notify(ElementType.VAR_NAME, token.text);
					notify(ElementType.NAME_PART, token.text);
					notify(ElementType.EXP_ELEMENT_NAME, token.text);
				}
			}
			if (name != null)
				notify(ElementType.ARGUMENT, name, text(value, peek(0)));
			if (peek(0).code == ',')
				next();
		}
		// Consumes the ')'; at end of input the end token stays.
		next();
	}

	/** A name as written: its parts (names and macro variables run together, split at '.'), or null. */
	private List<String> name()
	{
		if (peek(0).code != NAME && peek(0).code != MACRO_VAR)
			return null;
		List<String> parts = new ArrayList<>();
		StringBuilder part = new StringBuilder();
		Token last = null;
		// Tokens join only when they touch: "work.sales_&yr" gives ["work", "sales_&yr"], while
		// "work . t" stops after work.
		while ((peek(0).code == NAME || peek(0).code == MACRO_VAR || peek(0).code == '.') && (last == null
				|| peek(0).lineStartPos == last.getLineEndPos() && peek(0).columnStartPos == last.getColumnEndPos()))
		{
			last = next();
			if (last.code == '.')
			{
				parts.add(part.toString());
				part.setLength(0);
			}
			else
				part.append(last.text);
		}
		// A trailing dot leaves an empty last part: "lib." gives ["lib", ""].
		parts.add(part.toString());
		return parts;
	}

	/** A name, told as its parts and then as the element; false when none is next. */
	private boolean element(ElementType type)
	{
		List<String> parts = name();
		if (parts == null)
			return false;
		for (String part : parts)
			notify(ElementType.NAME_PART, part);
		notify(type, String.join(".", parts));
		return true;
	}

	private void skipParentheses()
	{
		int depth = 0;
		// The first token is always consumed, expected to be '('; reading stops when depth returns
		// to 0 or at end of input.
		do
		{
			Token token = next();
			depth += token.code == '(' ? 1 : token.code == ')' ? -1 : 0;
		}
		while (depth > 0 && peek(0).code != 0);
	}
}
