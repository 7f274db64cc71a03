/*
 * Options for the SAS parser: base options built from two fixed values, plus the one block pairing
 * used in error recovery, where begin token 40 is closed by token 41 and any other code has no end
 * (-1).
 */
package MITI.bridges.sqlscript.parsers;

import MITI.expression.analyzer.engine.MIRParserOptions;

class SasParserOptions extends MIRParserOptions {

  private SasParserOptions()
  {
    super(23, 0);
  }
  public static SasParserOptions getOptions()
  {
    return new SasParserOptions();
  }
  public int getBlockEndToken(int blockBeginToken){
    switch(blockBeginToken){
      case 40:
        return 41;
      default:
        return -1;
    }
  }

  public boolean isBlockEndToken(int token){
    return 41 == token;
  }
}
