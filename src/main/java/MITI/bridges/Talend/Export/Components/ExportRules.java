/*
 * Keeps a static set, shared by all callers, of expressions marked for positional export;
 * membership follows the expressions' equals and hashCode, and nothing here removes entries.
 */
package MITI.bridges.Talend.Export.Components;

import MITI.sdk.MIRExpressionTransformation;

import java.util.HashSet;
import java.util.Set;

public class ExportRules 
{

	static Set<MIRExpressionTransformation> expressions = new HashSet<MIRExpressionTransformation>();
	
	public static void putExpressionToExportPositionally(MIRExpressionTransformation expression) 
	{
		expressions.add(expression);
	}
	
	public static boolean isExportByPosition(MIRExpressionTransformation expression)
	{
		return expressions.contains(expression);
	}
}
