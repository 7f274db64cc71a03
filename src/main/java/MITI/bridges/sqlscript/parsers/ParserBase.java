/*
 * Shared machinery for a generated parser: it pulls tokens from the lexer, keeps copies of them as
 * context, and turns statement boundaries into observer callbacks and errors. getNextToken fills
 * contextTokens or replays a single pushed-back token. notify(boolean, Location) submits the
 * source text of a finished statement, reports a syntax error over the gap since the previous
 * statement when the statement is incomplete, and drops the consumed tokens. skipUntil is the
 * recovery path: it pushes a stop set onto skipTokens and reads until skipToken says to stop,
 * following block begin and end pairs from the options.
 */
package MITI.bridges.sqlscript.parsers;

import MITI.bridges.sqlscript.parsers.Parser.Location;
import MITI.bridges.sqlscript.parsers.ParserObserverBase.ElementType;
import MITI.bridges.sqlscript.parsers.ParserObserverBase.StatementType;
import MITI.util.Tuple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Set;
import java.util.Stack;

abstract class ParserBase
{
	/**
	 * Number of most recent context tokens whose raw text is copied into an error.
	 */
	private static final int CONTEXT_SIZE = 7;

	static class Token
	{
		final String text;
		final String originalText;
		final int code;
		final int lineStartPos;
		final int columnStartPos;

		Token(String text, String originalText, int code, int lineStartPos, int columnStartPos)
		{
			super();
			this.text = text;
			this.originalText = originalText;
			this.code = code;
			this.lineStartPos = lineStartPos;
			this.columnStartPos = columnStartPos;
		}
		
		Token(Token token)
		{
			this(token.text, token.originalText, token.code, token.lineStartPos, token.columnStartPos);
		}

		int getLineEndPos()
		{
			int extraLines = originalText.length() - originalText.replace("\n", "").length();
			
			return lineStartPos + extraLines;
		}
		
		/**
		 * On one line this is the start column plus the length. Otherwise it is the column after
		 * the last line: for "ab\ncd", 5 - 2 = 3.
		 */
		int getColumnEndPos()
		{
			int pos = originalText.lastIndexOf("\n");
			
			return pos < 0? columnStartPos + originalText.length(): originalText.length() - pos;
		}
	}
	
	static class Position
	{
		private final int line;
		private final int column;

		Position(int line, int column)
		{
			this.line = line;
			this.column = column;
		}

		int getLine()
		{
			return line;
		}

		int getColumn()
		{
			return column;
		}

		@Override
		public String toString()
		{
			return "(" + line + "," + column + ")";
		}
	}
	  
	/**
	 * Stop codes added to every skip that is not inside a block.
	 */
	private static final Integer[] NEW_STATEMENT_TOKENS = {278, 0};

	/**
	 * Copies of the tokens read since the last completed statement, plus any read past its end.
	 */
	private ArrayList<Token> contextTokens = new ArrayList<Token>();
	/**
	 * Set by notify(StatementType, String) and cleared after each statement or error; while it is
	 * set, errors carry recent token text.
	 */
	private Tuple<StatementType, String> contextId;
	/**
	 * Locations of the completed statements; the end of the top one is where an unparsed gap
	 * begins.
	 */
	private Stack<Location> contextStatements = new Stack<Location>();
	private final ArrayList<ParserError> errors = new ArrayList<ParserError>();

	SasParserOptions options;
	LexerBase lexer;
	ParserMessageCache messageCache;

	public void init(ParserObserverBase client, LexerBase lexerFlex, SasParserOptions options)
	{
		messageCache = new ParserMessageCache(client);
		lexer = lexerFlex;
		this.options = options;
	}
	
	abstract void yyclearin();
	public abstract boolean parse();

	void notify(ElementType key, String... value)
	{
		messageCache.notify(key, value);
	}

	void notify(StatementType statementType, String name)
	{
		contextId = new Tuple<StatementType, String>(statementType, name);
		messageCache.setStatementType(statementType, name);
	}

	void notify(boolean complete, Location loc)
	{
		if (!complete)
		{
			// The gap runs from the previous statement's end, or from (1,1) before the first
			// statement, up to where this statement begins.
			Position p = contextStatements.size() > 0 ? contextStatements.peek().end : new Position(1, 1);
			Position pp = loc.begin;
			ParserError nse;
			// An error that was added without statement text is reused, so the same gap does not
			// get a second error.
			if (errors.size() > 0 && errors.get(errors.size() - 1).getStatement() == null)
			{
				nse = errors.get(errors.size() - 1);
			}
			else
				nse = addParsingError(null, p.line, p.column, pp.line, pp.column, null);
			nse.setStatement(getContext(p, pp, true));
			messageCache.reportError(nse);
		}
		contextStatements.push(loc);
		messageCache.submit(getContext(loc.begin, loc.end, true));
		// Must come after submit, because getContext reads the very tokens that clearContextTokens
		// drops.
		clearContextTokens(loc);
		contextId = null;
		lexer.newStatement = true;
	}

	/**
	 * Keeps, in their original order, only the tokens that end after loc.end, so the next
	 * statement's context begins there.
	 */
	private void clearContextTokens(Location loc)
	{
		ArrayList<Token> unconsumed = new ArrayList<Token>();
		ListIterator<Token> iter = contextTokens.listIterator(contextTokens.size());
		while (iter.hasPrevious())
		{
			Token token = iter.previous();
			if (token.getLineEndPos() > loc.end.line || (token.getLineEndPos() == loc.end.line && token.getColumnEndPos() > loc.end.column))
				unconsumed.add(0, token);
		}
		contextTokens.clear();
		contextTokens.addAll(unconsumed);
	}

	String getText(Position begin, Position end)
	{
		return getContext(begin, end, false);
	}

	/**
	 * Finds the first token that starts at or after begin, passing over leading space and ignored
	 * tokens, then appends the raw text of each following token that starts before end.
	 * looseConsumedTokens is not read.
	 */
	private String getContext(Position begin, Position end, boolean looseConsumedTokens)
	{
		StringBuilder sb = new StringBuilder();
		Iterator<Token> iter = contextTokens.iterator();
		while (iter.hasNext())
		{
			Token token = iter.next();
			if (begin.line < token.lineStartPos || (begin.line == token.lineStartPos && begin.column <= token.columnStartPos))
			{
				if(token.code == LexerBase.IGNORE || token.code == LexerBase.SPACE)
					continue;
				while (token != null && (end.line > token.lineStartPos || (end.line == token.lineStartPos && end.column > token.columnStartPos)))
				{
					sb.append(token.originalText);
					token = iter.hasNext() ? iter.next() : null;
				}
				break;
			}
		}
		return sb.toString();
	}

	private Tokens skipTokens = new Tokens();
	private Token pushbackToken;
	
	/**
	 * Returns true while skipping goes on. Space and ignored tokens are always skipped, and so is
	 * a positive code not in the top stop set. A matching code, or a code of 0 or less, pops the
	 * top set and any weak sets below it, and skipping goes on only if sets remain, as when a
	 * nested block has closed.
	 */
	boolean skipToken(Token token)
	{
		if (token.code == LexerBase.SPACE || token.code == LexerBase.IGNORE)
			return true;
		if(!skipTokens.isEmpty()) {
			if (token.code > 0 && !skipTokens.peek().contains(token.code) )
				return true;
			skipTokens.pop(token.code);
		}
		return !skipTokens.isEmpty();
	}
	
	boolean skipUntil(Token token, Location loc, Integer...	tokenList)
	{	
		return skipUntil(false, token, loc, tokenList);
	}

	/**
	 * With inBlock, only code 0 replaces NEW_STATEMENT_TOKENS as the default stop code.
	 */
	boolean skipUntil(boolean inBlock, Token token, Location loc, Integer...	tokenList)
	{	
		Set<Integer> tList = new HashSet<Integer>();
		if(!inBlock)
			tList.addAll(Arrays.asList(NEW_STATEMENT_TOKENS));
		else
			tList.add(0);

		tList.addAll(Arrays.asList(tokenList));
		
		// A token lying past loc.end has not been absorbed yet. If it is a stop code, recovery
		// ends at once with loc.end at its start; otherwise loc is widened over it and the
		// parser's lookahead is cleared. In the other case reading starts with a fresh token.
		if(loc.end.line < token.getLineEndPos() || loc.end.column < token.getColumnEndPos()) {
			if(tList.contains(token.code)) {
				loc.end = new Position(token.lineStartPos, token.columnStartPos);
				return false;
			}
			loc.end = new Position(token.getLineEndPos(), token.getColumnEndPos());
			yyclearin();
		}else
			token = getNextToken();
		
		skipTokens.push(tList);
		
		Token nextToken = null;
		Token currToken = token;
		// A block-begin token pushes its end code, so the skip waits for the block to close. The
		// first stop token is pushed back for the parser unless it is a block end, which is
		// consumed.
		do {
			if(!skipToken(currToken)) {
				if(!options.isBlockEndToken(currToken.code))
					pushbackToken = currToken;
				else
					nextToken = currToken;
				break;
			}else {
				int etoken = options.getBlockEndToken(currToken.code);
				if(etoken > 0)
					skipTokens.push(etoken);
				nextToken = currToken;
			}	
			currToken = getNextToken();
		}while(nextToken != null);
		// loc.end moves to the end of the last token consumed, either a skipped one or the closing
		// block token.
		if(nextToken != null)
			loc.end = new Position(nextToken.getLineEndPos(), nextToken.getColumnEndPos());
		return true;
	}
		
	Token getNextToken() 
	{
		Token token ;
		// A pushed-back token is not added to contextTokens again; it was recorded when it was
		// first read.
		if(this.pushbackToken != null) {
			token = this.pushbackToken; 
			this.pushbackToken = null;
		}else {
			
			token = lexer.readFlexToken();
			contextTokens.add(new Token(token));
		}
		return token;
	}	
	

	
	
	ParserError addParsingError(String message, int startLine, int startColumn, int endLine, int endColumn)
	{
		return addParsingError(message, startLine, startColumn, endLine, endColumn, contextId);
	}
	
	private ParserError addParsingError(String message, int startLine, int startColumn, int endLine, int endColumn, Tuple<StatementType, String> contextId)
	{
		String location = String.format("(%d,%d,%d,%d)", startLine, startColumn, endLine, endColumn);
		ParserError nse;
		if (contextId != null)
		{
			StringBuilder sb = new StringBuilder();
			// The context is the raw text of the last CONTEXT_SIZE tokens: with 10 tokens, indices
			// 3 to 9.
			int offset = contextTokens.size() - CONTEXT_SIZE;
			for (int i = offset > 0 ? offset : 0; i < contextTokens.size(); i++)
				sb.append(contextTokens.get(i).originalText);
			nse = new ParserError(location, message, sb.toString(), contextId.obj1, contextId.obj2);
		}
		else
		{
			nse = new ParserError(location, message, null, StatementType.UNKNOWN, null);
			
		}
		errors.add(nse);
		// Clearing the cache and contextId keeps the elements reported for the failed statement
		// from being submitted later.
		messageCache.clear();
		contextId = null;

		return nse;
	}

	/**
	 * Appends token2 to token1 and keeps token1's code and start. With addSpace or a SPACE token2,
	 * one space separator is ensured, and a SPACE token2 adds nothing but that space.
	 */
	Token merge(Token token1, Token token2, boolean addSpace)
	{
		String text = token1.text;
		String originalText = token1.originalText;
		if (addSpace || token2.code == LexerBase.SPACE)
		{
			if (!text.endsWith(" "))
				text += " ";
			if (!originalText.endsWith(" "))
				originalText += " ";
		}
		if (token2.code != LexerBase.SPACE)
		{
			text += token2.text;
			originalText += token2.originalText;
		}
		return new Token(text, originalText, token1.code, token1.lineStartPos, token1.columnStartPos);
	}
}
