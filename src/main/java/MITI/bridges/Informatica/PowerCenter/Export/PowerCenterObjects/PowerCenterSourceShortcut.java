/*
 * A shortcut to a source in a folder. It is printed with the folder and DBD of the referenced
 * source and with this shortcut's own DBD name, and it reports itself as a source shortcut.
 */
package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import java.io.IOException;

public class PowerCenterSourceShortcut extends PowerCenterShortcut
{
    private PowerCenterSource object;
    /**
     * Unlike the other string fields here, it starts as null, not as an empty string.
     */
    private String dbdName;

    public PowerCenterSourceShortcut()
    {

    }

    public void setObject(PowerCenterSource source)
    {
        object = source;
    }

    @Override
    public PowerCenterNamedObject getObject()
    {
        return object;
    }

    public void setDbdName(String dbdname)
    {
        this.dbdName = dbdname;
    }

    public String getDbdName()
    {
        return dbdName;
    }

    @Override
    public ShortcutType getType()
    {
        return ShortcutType.SOURCE_SHORTCUT;
    }

    @Override
    protected void printObjectAttributes() throws IOException
    {
        super.printObjectAttributes();
        // The referenced source must be set and already added to a folder, because the folder name
        // comes from the source's owner; a source that was never added has a null owner.
        printXmlAttribute("FOLDERNAME", ((PowerCenterSource) getObject()).getOwner().getName(), false);
        printXmlAttribute("OBJECTTYPE", "SOURCE", false);
        printXmlAttribute("OBJECTSUBTYPE", "Source Definition", false);
        // DBDNAME is this shortcut's own DBD name, while REFERENCEDDBD below is taken from the
        // referenced source.
        printXmlAttribute("DBDNAME", dbdName, false);
        printXmlAttribute("REFERENCEDDBD", ((PowerCenterSource) getObject()).getDbdName(), false);
    }
}
