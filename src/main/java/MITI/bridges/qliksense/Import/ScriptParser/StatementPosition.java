/*
 * Mutable start and end positions plus a current index, all zero at first.
 */
package MITI.bridges.qliksense.Import.ScriptParser;

public class StatementPosition {

	public int startPosition;
    public int endPosition;
    public int currentIndex;
}
