/*
 * Collects the connection entries of a parsed Connections document in array order. A missing or
 * non-array "Connections" value leaves the list empty, and items that are not objects are skipped.
 * Each Connection keeps only its type and its connection string, so other keys such as "Name" and
 * the top-level "Version" are not read, and a missing key gives null.
 */
package MITI.bridges.MicrosoftPowerBI.File;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The "Connections" entry of a Power BI file: the connections of a report whose data stays in
 * another model, for example {"Version":1,"Connections":[{"Name":"EntityDataSource",
 * "ConnectionString":"Data Source=...","ConnectionType":"analysisServicesDatabaseLive"}]}.
 */
public class Connections
{
    private List<Connection> connections = new ArrayList<>();

    public Connections(JSONObject json)
    {
        Object value = json.get("Connections");
        if (value instanceof JSONArray)
        {
            for (Object jo : (JSONArray) value)
            {
                if (jo instanceof JSONObject)
                    connections.add(new Connection((JSONObject) jo));
            }
        }
    }

    public List<Connection> getConnections()
    {
        return connections;
    }

    public static class Connection
    {
        private String connectionType;
        private String connectionString;

        public Connection(JSONObject json)
        {
            this.connectionType = (String) json.get("ConnectionType");
            this.connectionString = (String) json.get("ConnectionString");
        }

        public String getConnectionType()
        {
            return connectionType;
        }

        public String getConnectionString()
        {
            return connectionString;
        }
    }
}
