package MITI.bridges.MicrosoftPowerBI.File;

import java.util.HashMap;
import java.util.Map;

/**
 * One item of a mashup's package metadata: its type ("AllFormulas", "Formula"), its path (for
 * example "Section1/Sales") and its entries. An entry value starts with a letter giving its kind,
 * "s" for text and "l" for a number, so "sTable" is the text "Table" and "l1" the flag true.
 */
public class MetadataItem
{
    private String type;
    private String path;
    private Map<String, String> entries = new HashMap<>();

    public MetadataItem(String type, String path)
    {
        this.type = type;
        this.path = path;
    }

    void addEntry(String name, String value)
    {
        entries.put(name, value);
    }

    public String getType()
    {
        return type;
    }

    public String getPath()
    {
        return path;
    }

    public String getStringEntry(String name)
    {
        String value = entries.get(name);
        // Drops the kind letter: "sTable" gives "Table", "s" gives "", and a missing or empty
        // value gives null.
        return value != null && !value.isEmpty() ? value.substring(1) : null;
    }

    public Boolean getBooleanEntry(String name)
    {
        String value = getStringEntry(name);
        // Only "0" is false, so "l0" gives false, while "l1" or any other text gives true; a
        // missing entry gives null.
        return value != null ? !value.equals("0") : null;
    }
}
