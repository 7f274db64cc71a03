/*
 * Turns a SQL-style name filter into a single Hive pattern string and narrows inclusion checks so
 * that only exclusions are tested by name. At construction the parent's full and LIKE inclusion
 * names are joined with '|', with SQL '%' wildcards rewritten as '*'.
 */
package MITI.bridges.hive.Import;

import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRModelBridge.BLIB;

import java.util.ArrayList;

public class HiveSqlFilterPrinter extends JdbcSqlFilterPrinter {
	
	private String inclusivePattern = "";
	
	public HiveSqlFilterPrinter(SqlFilterParser filter, SqlFilterPrinter.TargetType targetType) {
		super(filter, targetType);
		createHiveInclusivePattern();
	}

	public HiveSqlFilterPrinter(SqlFilterParser filter, SqlFilterPrinter.TargetType targetType, boolean isOrdered) {
		super(filter, targetType, isOrdered);
		createHiveInclusivePattern();
	}
	
	/**
	 * E.g. fullNames [sales] and a LIKE condition cust% give "sales|cust*"; with neither, the
	 * pattern stays "".
	 */
	private void createHiveInclusivePattern() {
		StringBuilder token = new StringBuilder();
    	if (fullNames.size() > 0) {
    		fullNames.forEach(s -> {
    			token.append(s + "|");
    		});
    	}
    	if (likeNames.size() > 0) {
    		likeNames.forEach(s -> {
    			token.append(s.getCondition().replaceAll("%", "*") + "|");
    		});
    	}
    	if (token.length() < 1) {
    		return;
    	}
    	if (token.charAt(token.length() - 1) == '|') {
    		token.setLength(token.length() - 1);
    	}
    	inclusivePattern = token.toString();
    	BLIB.DBG_DEBUG.log(String.format("Created Hive inclusive pattern '%s'", token));
	}
	
	public String getInclusivePattern() {
		return inclusivePattern;
	}
	
	@Override
	public boolean isPrinted(String name) {
        // Empty lists go to test in place of the inclusion names, so only fullNamesNot and
        // likeNamesNot are passed on.
        return test(name, new ArrayList<String>(), fullNamesNot, new ArrayList<String>(), likeNamesNot);
    }
}
