/*
 * Base for a generated scanner: subclasses supply yylex and the current-match accessors, and
 * readFlexToken wraps each scanned code in a ParserBase.Token that carries the normalized text,
 * the raw text and its start line and column. Scanner actions call init(code) to load both buffers
 * from the current match. readFlexToken then builds the token, moves the running column forward
 * and empties the buffers. Comment codes are added to the comments buffer and returned as IGNORE.
 */
package MITI.bridges.sqlscript.parsers;

import java.io.IOException;
import java.io.Reader;

abstract class LexerBase {

	/**
	 * Codes for comments, whitespace and ignored text; ParserBase passes over SPACE and IGNORE
	 * when it builds context and when it skips.
	 */
	static final int COMMENT = 257;
	static final int SPACE = 256;

	static final int IGNORE = 254;
	SasParserOptions options;

	
	/**
	 * The char[] overloads copy only the current match, from matchPos for matchLength or for a
	 * given length, so they make sense only inside a scanner action.
	 */
	class LexBuffer {
		StringBuilder str = new StringBuilder();
		
		protected void empty() {str.setLength(0);}
		
		protected int length() {return str.length();}

		protected LexBuffer set(String txt) {
			str.setLength(0);
			str.append(txt);
			return this;
		}
		
		protected LexBuffer set(char[] txt) {
			str.setLength(0);
			str.append(txt, matchPos(), matchLength());
			return this;
		}
		
		protected LexBuffer append(String txt) {
			str.append(txt);
			return this;
		}
		
		protected LexBuffer append(char[] txt) {
			str.append(txt, matchPos(), matchLength());
			
			return this;
		}
		
		protected LexBuffer append(char[] txt, int length) {
			str.append(txt, matchPos(), length);
			
			return this;
		}
		
		protected char charAt(int index) {
			return str.charAt(index);
		}

		protected String substring(int start) {
			return substring(start, str.length());
		}
		
		protected String substring(int start, int end) {
			return str.substring(start, end);
		}

		@Override
		public String toString() {return str.toString();}
	}

	LexBuffer text = new LexBuffer();
	LexBuffer originalText = new LexBuffer();
	LexBuffer comments = new LexBuffer();
	/**
	 * 1-based column where the next token starts, taken from each token's end column.
	 */
	int currColumnPosition = 1;
	/**
	 * Set back to true by ParserBase.notify each time a statement is completed.
	 */
	boolean newStatement = true;
	
	

	abstract void init(Reader r);
	public abstract int yylex() throws IOException;
	
	abstract char[] matchText();
	abstract int matchLength();
	abstract int matchPos();
	abstract int getLineNumber();

	public ParserBase.Token readFlexToken() {
		int code = 0;
		try {
			    code = yylex();
		} catch (IOException e) {
		}
		
		// The comment text is kept before the code becomes IGNORE, so the parser skips it but it
		// is not lost.
		if (code == COMMENT) {
			comments.append(originalText.toString());
			
			code = IGNORE;
		}
		
		int startPos = getLineNumber() - (originalText.length() - originalText.toString().replace("\n", "").length());
		ParserBase.Token token = new ParserBase.Token(text.toString(), originalText.toString(), code, startPos, currColumnPosition);
		
		// A token at column 5 with raw text "abc" moves the column to 8; raw text with a newline
		// resets it to the count after that newline.
		currColumnPosition = token.getColumnEndPos();
		text.empty();
		originalText.empty();
		return token;
	}
	

	/**
	 * Loads both buffers from the current match and passes the code through, so an action can end
	 * with "return init(code)".
	 */
	int init(int code) {
		text.set(matchText());
		originalText.set(matchText());
		return code;
	}
	
}
