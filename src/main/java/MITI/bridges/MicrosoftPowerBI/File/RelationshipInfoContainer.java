package MITI.bridges.MicrosoftPowerBI.File;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The relationship information of a query in a mashup's metadata: the identities of its columns,
 * for example "Section1/Sales/Changed Type.{Amount,2}".
 */
public class RelationshipInfoContainer
{
    private List<String> columnIdentities = new ArrayList<>();

    public RelationshipInfoContainer(JSONObject json)
    {
        // A missing or non-array columnIdentities leaves the list empty; items that are not
        // strings are skipped and the order is kept.
        Object value = json.get("columnIdentities");
        if (value instanceof JSONArray)
        {
            for (Object identity : (JSONArray) value)
            {
                if (identity instanceof String)
                    columnIdentities.add((String) identity);
            }
        }
    }

    public List<String> getColumnIdentities()
    {
        return columnIdentities;
    }
}
