/*
 * Pairs a line number with that line's text, both public and mutable.
 */
package MITI.bridges.qliksense.Import.ScriptParser;

public class LogLine {
    public int lineNumber;
    public String lineText;
    
    public LogLine(int lineNumber, String lineText) {
    	this.lineNumber=lineNumber;
    	this.lineText=lineText;
    }
}
