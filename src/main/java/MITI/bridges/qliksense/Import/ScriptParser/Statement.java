/*
 * Statement text with the first and last line numbers it spans, stored as given without checking
 * their order.
 */
package MITI.bridges.qliksense.Import.ScriptParser;

public class Statement {
    public int startLineNumber;
    public int endLineNumber;
    public String statement;
    
    public Statement(int startLineNumber, int endLineNumber, String statement) {
    	this.startLineNumber=startLineNumber;
    	this.endLineNumber=endLineNumber;
    	this.statement=statement;
    }
}
