/*
 * Stack of stop-token sets used by ParserBase while it skips input; the top entry ends the
 * innermost skip. Weak entries, marked by a flag bit in the token code, are popped together with
 * the entry above them when the same token closes both.
 */
package MITI.bridges.sqlscript.parsers;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

class Tokens
{
  private static class SkipTokens
  {
    boolean weak;
    Set<Integer> tokens;

    private SkipTokens(Set<Integer> tokens, boolean weak)
    {
      super();
      this.tokens = tokens;
      this.weak = weak;
    }

    private void add(int token)
    {
      // A code passed with OPTION_WEAK set is stored without the flag and marks this entry weak; a
      // plain code clears the mark.
      int _token = unsetWeakOption(token);
      weak = token != _token;
      tokens.add(_token);
    }

    private boolean isWeak(int token)
    {
      return weak && tokens.contains(token); 
    }
  }

  /**
   * Flag bit set by setWeakOption and stripped before a code is stored.
   */
  private final static int OPTION_WEAK = 1 << 30;
  static int setWeakOption(int token)
  {
    return token | OPTION_WEAK;
  }
  static int unsetWeakOption(int token)
  {
    return (token & ~OPTION_WEAK);
  }

  private Stack<SkipTokens> skipTokens = new Stack<SkipTokens>();

  boolean isEmpty()
  {
    return skipTokens.isEmpty();
  }

  Set<Integer> peek()
  {
    return skipTokens.peek().tokens;
  }

  void push(Set<Integer> token)
  {
    SkipTokens skipTokens = new SkipTokens(token, false);
    this.skipTokens.push(skipTokens);
  }

  void push(int token)
  {
    SkipTokens skipTokens = new SkipTokens(new HashSet<Integer>(), false);
    // A code of 0 or less gives an entry with an empty set.
    if(token > 0)
      skipTokens.add(token);
    this.skipTokens.push(skipTokens);
  }

  // Pops the top entry plus any weak entries below it that also contain the token
  Set<Integer> pop(int token)
  {
    SkipTokens skipTokens = this.skipTokens.pop();
    while(!this.skipTokens.isEmpty() && this.skipTokens.peek().isWeak(token) ){
      skipTokens = this.skipTokens.pop();
    }
    return skipTokens.tokens;
  }
}
