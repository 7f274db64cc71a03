// Stand-in for the host's OLE DB provider table: maps a provider name of a connection string (a known name, optionally
// followed by a version such as "SQLNCLI11.1") to the store type (0 database, 1 OLAP) and the data store it reaches.
package MITI.OleDb;

import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.server.services.common.LogEvent;
import MITI.util.log.MIRLogger;

public class OleDbProviderType extends MIRDataStoreVersion {
	private static final OleDbProviderType[] PROVIDERS = {
			new OleDbProviderType("System.Data.SqlClient", (byte) 0, "MICROSOFT SQL SERVER"),
			new OleDbProviderType("SQLNCLI", (byte) 0, "MICROSOFT SQL SERVER"),
			new OleDbProviderType("SQLOLEDB", (byte) 0, "MICROSOFT SQL SERVER"),
			new OleDbProviderType("MSOLEDBSQL", (byte) 0, "MICROSOFT SQL SERVER"),
			new OleDbProviderType("System.Data.OracleClient", (byte) 0, "ORACLE"),
			new OleDbProviderType("OraOLEDB.Oracle", (byte) 0, "ORACLE"),
			new OleDbProviderType("MSOLAP", (byte) 1, "MICROSOFT SSAS API"),
			new OleDbProviderType("MSDASQL", (byte) 0, "ODBC"),
			new OleDbProviderType("Microsoft.PowerBI.OleDb", (byte) 0, "ODBC"),
			new OleDbProviderType("Microsoft.Mashup.OleDb", (byte) 0, "ODBC") };

	private final String provider;
	private final byte storeType;

	private OleDbProviderType(String provider, byte storeType, String dataStore) {
		super(dataStore, 1, 0, 0);
		this.provider = provider;
		this.storeType = storeType;
	}

	/** The known provider that the name starts with (case ignored), or null. */
	public static OleDbProviderType get(String provider) {
		for (OleDbProviderType p : PROVIDERS)
			if (provider.regionMatches(true, 0, p.provider, 0, p.provider.length()))
				return p;
		return null;
	}

	public static void complainUnknownProvider(String provider) {
		MIRLogger.getLogger().log(new LogEvent("", 3, "Unknown OLE DB provider '" + provider + "': the connection is taken as ODBC."));
	}

	public boolean isProvider(String name) { return provider.equalsIgnoreCase(name); }
	public byte getStoreType() { return storeType; }
}
