/*
 * Holds one connection's type, alias and named parameters, and derives a system label and a
 * display name from them; getName only finds parameters stored through addParameter, since that
 * upper-cases keys.
 */
package MITI.bridges.sas.Import;

import java.util.LinkedHashMap;
import java.util.Map;

class Connection {
	private String type;
	private String alias;
	private Map<String, String> parameters = new LinkedHashMap<String, String>();
	
	Connection(String type, String alias) {
		this.type = type;
		this.alias = alias;
	}
	
	String getSystemType() {
		if ("teradata".equalsIgnoreCase(type)) return "TERADATA";
		else if ("hadoop".equalsIgnoreCase(type)) return "HIVE";
		else return "ODBC";
	}
	
	public void addParameter(String name, String value) {
		// Keys are upper-cased so getName's lookups such as "SERVER" match whatever case the
		// caller used; a repeated name replaces the earlier value.
		parameters.put(name.toUpperCase(), value);
	}
	
	public String getType() {
		return type;
	}
	
	public String getAlias() {
		return alias;
	}
	
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	public String getName() {
		if ("hadoop".equalsIgnoreCase(type)) {
			String server = parameters.get("SERVER");
			String database = parameters.get("DATABASE");
			if (server != null || database != null) {
				return (server != null ? server : "") + "." + (database != null ? database : "");
			}
		} else if ("teradata".equalsIgnoreCase(type)) {
			String server = parameters.get("SERVER");
			String tdpid = parameters.get("TDPID");
			String user = parameters.get("USER");
			if (server != null || tdpid != null || user != null) {
				// SERVER wins over TDPID, so SERVER=a, TDPID=b, USER=u gives "a.u".
				return (server != null ? server : tdpid != null ? tdpid : "")
					+ "." + (user != null ? user : "");
			}
		}
		// Reached for other types, or when none of the listed parameters is set.
		return type;
	}
}
