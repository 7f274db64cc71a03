package MITI.bridges.Informatica.PowerCenter.Export;

import MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects.PowerCenterNamedObject;
import MITI.messages.MIRInformaticaPowerCenter.MBE_IPC;
import MITI.sdk.MIRStoreConnection;

import java.io.File;
import java.util.List;

public class Util
{
    /**
     * An Informatica PowerCenter client installation holds the 'client' and 'java' directories.
     */
    public static boolean areAllInfaFilesPresent(String dir)
    {
        // Both entries must be directories. A missing entry, or a plain file with that name, gives
        // false.
        return new File(dir, "client").isDirectory() && new File(dir, "java").isDirectory();
    }

    static public int saveParseInt(String strValue)
    {
        int value;
        try
        {
            value = Integer.parseInt(strValue);
        }
        catch (NumberFormatException e)
        {
            // Reached only for text Integer.parseInt rejects. A number beyond the int range is
            // read as a long and keeps its low 32 bits. Empty or non-numeric text still throws
            // NumberFormatException.
            value = (int) Long.parseLong(strValue);
        }
        return value;
    }

    /**
     * Replaces each character PowerCenter does not take in a name by '_'. Strict names (ports,
     * transformations, mappings) keep letters, digits and '_' and do not start with a digit; other
     * names (tables, columns) also keep '$', '#' and '@'.
     */
    public static String makePowerCenterNameValid(String name, boolean strict)
    {
        StringBuilder res = new StringBuilder();
        // Strict: "2nd col" becomes "_2nd_col". Not strict: "Amt$#" stays as it is. An empty name
        // becomes "_".
        for (char c : name.toCharArray())
            res.append(Character.isLetterOrDigit(c) || c == '_' || (!strict && (c == '$' || c == '#' || c == '@')) ? c : '_');
        if (res.length() == 0 || (strict && Character.isDigit(res.charAt(0))))
            res.insert(0, '_');
        return res.toString();
    }

    public static void makePowerCenterObjectNameUnique(PowerCenterNamedObject object, List<? extends PowerCenterNamedObject> objects, boolean warn, boolean strict)
    {
        makePowerCenterObjectNameUnique(object, objects, warn, strict, null);
    }

    /**
     * Appends the lowest number that makes the name differ from the names in both lists (case
     * ignored for strict names); with warn, a renaming is reported.
     */
    public static void makePowerCenterObjectNameUnique(PowerCenterNamedObject object, List<? extends PowerCenterNamedObject> objects, boolean warn, boolean strict,
            List<? extends PowerCenterNamedObject> others)
    {
        String name = object.getName();
        String unique = name;
        // The object must not be in either list, or its own name always counts as used. Strict:
        // "PORT" with "port" and "Port1" taken becomes "PORT2".
        for (int i = 1; isUsed(unique, objects, strict) || (others != null && isUsed(unique, others, strict)); i++)
            unique = name + i;
        if (unique.equals(name))
            return;
        // The unique name holds only valid characters and digits, so setName keeps it as is. The
        // warning is off there because the renaming is reported just below, under the original
        // name.
        object.setName(unique, false, strict);
        if (warn)
            MBE_IPC.WRN_RENAMED_UNIQUE.log(object.getOriginalName(), object.getObjectType(), unique);
    }

    private static boolean isUsed(String name, List<? extends PowerCenterNamedObject> objects, boolean ignoreCase)
    {
        for (PowerCenterNamedObject o : objects)
            if (ignoreCase ? o.getName().equalsIgnoreCase(name) : o.getName().equals(name))
                return true;
        return false;
    }

    /** The name by which a model's content refers to its store connection. */
    public static String getReference(MIRStoreConnection connection)
    {
        // A model without a store connection gets an empty reference.
        return connection == null ? "" : connection.getName();
    }
}
