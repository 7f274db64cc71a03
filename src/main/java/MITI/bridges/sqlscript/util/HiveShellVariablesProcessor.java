/*
 * Collects variable assignments from the SET statements of a Hive script. process first splits the
 * script on semicolons outside quotes. For each statement that starts with SET in any case, it
 * stores the trimmed value under a namespaced name. "hivevar:x" is stored under both "hivevar:x"
 * and "x", another prefix such as "system:y" is stored as written, and an unprefixed "z" is stored
 * as "hiveconf:z".
 */
package MITI.bridges.sqlscript.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HiveShellVariablesProcessor {
	private Map<String,String> hiveShellVariables = new HashMap<>();
	private ArrayList<String> statements = new ArrayList<>();
	private String script;

	
	public HiveShellVariablesProcessor(String script) {
		this.script = script;
	}
	
	public Map<String,String> getHiveShellVariables() {
		return hiveShellVariables;
	}
	
	public void process() {
		splitScriptToStatements();
		for(String statement : statements) {
			if(statement.toUpperCase().startsWith("SET")) {
				String s = statement.substring(3);
				String[] statementParts = s.split("=");
				// Statements with no '=' after SET, or with more than one '=', such as a value
				// that contains '=', are skipped.
				if(statementParts.length != 2)
					continue;
				String value = statementParts[1].trim();
				String name = statementParts[0].trim();
				String[] nameParts = name.split(":");
				if(nameParts.length == 2){
					String namespace = nameParts[0];
					String varName = nameParts[1];
					if(namespace.equalsIgnoreCase("hivevar")) {
						hiveShellVariables.put(name, value);
						hiveShellVariables.put(varName, value);
					}
					else {
						hiveShellVariables.put(name, value);
					}
				}
				else if(nameParts.length == 1) {
					hiveShellVariables.put("hiveconf:" + name, value);
				}
			}
		}
	}

	private void splitScriptToStatements() {
		int last = 0;
		int next = 0;
		int length = script.length();
		// The appended semicolon closes the last statement; for example, "SET a=1;SET b=2" yields
		// "SET a=1" and "SET b=2", and the loop stops once last reaches length-1.
		script = script+";"; //fake ; to avoid errors
		while(true) {
			if( last >= length-1 )
				break;
			next = getNextSemicolonExcludingQuoted(last);
			if(next > last) {
				String statement = script.substring(last, next);
				statements.add(statement.trim());
			}
				last = next+1;
		}
	}
	
	private int getNextSemicolonExcludingQuoted(int from) {
		int i = from;
		int DQI = 0;
		int SQI = 0;
		while(true) {
			if(i>=script.length())
				break;
			// A semicolon ends the statement only while neither quote flag is set; each quote
			// character toggles its own flag.
			if(script.charAt(i) == ';' && SQI==0 && DQI==0 )
				break;
			if(script.charAt(i) == '\"')
				DQI = (DQI==0)? 1 : 0;
			else if(script.charAt(i) == '\'')
				SQI = (SQI==0)? 1 : 0;
			i++;
		}
		return i;
	}
	
}
