/*
 * Carries the table, let stack and tabular import shared by the parse handlers; the one-argument
 * constructor leaves the stack and import null.
 */
package MITI.powerquery.parser;

import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelImport;
import MITI.sdk.MIRClassifier;

import java.util.Stack;

public class PowerQueryParseContext
{
    public MIRClassifier table;
    public Stack<String> letStack;
    public TabularModelImport tabularImport;

	public PowerQueryParseContext(MIRClassifier table) {
		this.table = table;
	}

	public PowerQueryParseContext(MIRClassifier table, Stack<String> letStack, TabularModelImport tabularImport) {
		this.table = table;
		this.letStack = letStack;
		this.tabularImport = tabularImport;
	}
}
