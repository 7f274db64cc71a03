// Stand-in for the host's connection manager: the connection options of the Miscellaneous parameter. Here that is
// "-connection.cast <connection>=<system type>" (names compared ignoring case); connections are not merged or renamed
// and paths not mapped, so those lookups give the name or path they receive.
package MITI.bridges.bridgelib;

import java.util.Map;
import java.util.TreeMap;

import MITI.sdk.MIRModel;
import MITI.sdk.MIRStoreConnection;
import MITI.util.MiscParams;

public class MIRConnectionManager {
	private static MIRConnectionManager instance = new MIRConnectionManager();
	private final Map<String, String> casts = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public static void init(String miscellaneous) {
		instance = new MIRConnectionManager();
		Map<String, String> casts = MiscParams.parse(miscellaneous).getMappedValues("-connection.cast");
		if (casts != null) instance.casts.putAll(casts);
	}

	public static MIRConnectionManager getInstance() { return instance; }

	public String getMergeName(String name) { return name; }

	/** The merged connection's name, else the connection's own. */
	public String getConnectionName(String mergeName, String name) { return mergeName == null || mergeName.isEmpty() ? name : mergeName; }

	public String mapPath(String path, boolean directory) { return path; }

	/** The system type cast for the connection, else the given one. */
	public String getType(String connection, String systemType) { return casts.getOrDefault(connection, systemType); }

	/** Gives the model's store connections the system types cast for them. */
	public void processConnections(MIRModel model) {
		for (MIRStoreConnection c : model.getStoreConnections())
			if (casts.containsKey(c.getName())) c.setSystemType(casts.get(c.getName()));
	}
}
