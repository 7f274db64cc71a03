package MITI.bridges.sqlscript.parsers;

import java.io.IOException;
import java.io.Reader;

/**
 * Scanner of SAS programs: spaces, comments (block comments, and "*" or "%*" statements), quoted
 * strings, names, macro names (%name), macro variable references (&name, with the dot that ends
 * one), numbers and single characters; ';' is SEMICOLON, the token that ends a statement.
 */
class LexerSas extends LexerBase
{
	/**
	 * Codes start above 255 so they never clash with single characters, which are returned as
	 * their own code.
	 */
	static final int NAME = 258;
	static final int STRING = 259;
	static final int NUMBER = 260;
	static final int MACRO_NAME = 261;
	static final int MACRO_VAR = 262;
	static final int SEMICOLON = 278;

	private char[] buffer;
	private int start;
	private int pos;
	private int line = 1;

	LexerSas(Reader r)
	{
		init(r);
	}

	@Override
	void init(Reader r)
	{
		StringBuilder sb = new StringBuilder();
		char[] chunk = new char[8192];
		try
		{
			// On a read error the text read so far is scanned as the whole program.
			for (int n; (n = r.read(chunk)) > 0;)
				sb.append(chunk, 0, n);
		}
		catch (IOException e)
		{
		}
		buffer = sb.toString().toCharArray();
		start = pos = 0;
		line = 1;
	}

	private char at(int i)
	{
		// Past the end this returns 0, so look-ahead never throws and matches no token character.
		return i < buffer.length ? buffer[i] : 0;
	}

	private boolean isName(char c)
	{
		return Character.isLetterOrDigit(c) || c == '_';
	}

	/** Moves past the first occurrence of the text, or to the end. */
	private void skipPast(String text)
	{
		int end = new String(buffer, pos, buffer.length - pos).indexOf(text);
		// If the text is never found the token runs to the end of input, e.g. an unclosed comment
		// or string.
		pos = end < 0 ? buffer.length : pos + end + text.length();
	}

	@Override
	public int yylex()
	{
		start = pos;
		char c = at(pos);
		int code;
		if (pos >= buffer.length)
			code = 0;
		else if (Character.isWhitespace(c))
		{
			while (pos < buffer.length && Character.isWhitespace(buffer[pos]))
				pos++;
			code = SPACE;
		}
		else if (c == '/' && at(pos + 1) == '*' || newStatement && (c == '*' || c == '%' && at(pos + 1) == '*'))
		{
			pos += c == '*' ? 1 : 2;
			skipPast(c == '/' ? "*/" : ";");
			code = COMMENT;
		}
		else if (c == '\'' || c == '"')
		{
			// a doubled quote stands for the quote itself
			do
			{
				pos++;
				skipPast(String.valueOf(c));
			}
			while (at(pos) == c);
			code = STRING;
		}
		else if (isName(c) && !Character.isDigit(c) || (c == '%' || c == '&') && (isName(at(pos + 1)) || at(pos + 1) == '&'))
		{
			while (at(pos) == '%' || at(pos) == '&')
				pos++;
			while (isName(at(pos)))
				pos++;
			// The ending dot belongs to the variable, so "&lib..t" reads "&lib." and then ".".
			if (c == '&' && at(pos) == '.')
				pos++;
			code = c == '%' ? MACRO_NAME : c == '&' ? MACRO_VAR : NAME;
		}
		else if (Character.isDigit(c) || c == '.' && Character.isDigit(at(pos + 1)))
		{
			// Letters and dots are taken too, so "1.5E3" is one NUMBER.
			while (isName(at(pos)) || at(pos) == '.')
				pos++;
			code = NUMBER;
		}
		else
		{
			pos++;
			code = c == ';' ? SEMICOLON : c;
		}
		// Lines are counted after the token, so getLineNumber gives the line at the token's end.
		for (int i = start; i < pos; i++)
			if (buffer[i] == '\n')
				line++;
		if (code != SPACE && code != COMMENT)
			newStatement = code == SEMICOLON;
		return init(code);
	}

	@Override
	char[] matchText()
	{
		// The whole buffer is returned; matchPos and matchLength pick out the token.
		return buffer;
	}

	@Override
	int matchLength()
	{
		return pos - start;
	}

	@Override
	int matchPos()
	{
		return start;
	}

	@Override
	int getLineNumber()
	{
		return line;
	}
}
