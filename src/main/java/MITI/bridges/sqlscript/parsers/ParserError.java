/*
 * Parser error that also carries the statement type and name that were active when it was raised,
 * and a statement text that ParserBase sets once the failing gap is known.
 */
package MITI.bridges.sqlscript.parsers;

import MITI.bridges.sqlscript.parsers.ParserObserverBase.StatementType;
import MITI.expression.analyzer.engine.MIRParserError;

public class ParserError extends MIRParserError
{
  /**
   * Written through setStatement; ParserBase.notify puts the source text of the unparsed gap here.
   */
  private String statement;
  private final StatementType type;
  private final String name;

  public ParserError(String line, String message, String statement,
      StatementType type, String name) {
    super(line, message, statement);
    this.type = type;
    this.name = name;
  }


  public String getStatement()
  {
    return statement;
  }

  public void setStatement(String statement)
  {
    this.statement = statement;
  }

  public StatementType getType() {
    return type;
  }


  public String getName() {
    return name;
  }

}
