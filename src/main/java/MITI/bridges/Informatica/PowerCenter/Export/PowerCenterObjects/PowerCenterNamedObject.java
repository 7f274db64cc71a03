package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import MITI.bridges.Informatica.PowerCenter.Export.Util;
import MITI.messages.MIRInformaticaPowerCenter.MBE_IPC;

import java.io.IOException;

/**
 * A PowerCenter object with a name (made valid for PowerCenter), a business name and a
 * description. The original name is the one asked for, kept for the renaming warnings.
 */
public class PowerCenterNamedObject extends PowerCenterObject
{
    private String name = "";
    private String originalName = "";
    private String businessName = "";
    private String description = "";

    /**
     * With warn, a name that had to be changed to be valid is reported.
     */
    public void setName(String name, boolean warn, boolean strict)
    {
        // Only the first name set is kept as the original, so a later renaming through
        // makePowerCenterObjectNameUnique still reports the name first asked for. setOriginalName
        // replaces it.
        if (originalName.isEmpty())
            originalName = name;
        this.name = Util.makePowerCenterNameValid(name, strict);
        // Compared with the name as given, so "my col" becomes "my_col" and is reported. A name
        // that is already valid is not reported.
        if (warn && !this.name.equals(name))
            MBE_IPC.WRN_RENAMED_INVALID.log(name, getObjectType(), this.name);
    }

    public String getName()
    {
        return name;
    }

    public void setOriginalName(String originalName)
    {
        this.originalName = originalName;
    }

    public String getOriginalName()
    {
        return originalName;
    }

    public void setBusinessName(String businessName)
    {
        this.businessName = businessName;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /** The DBD of a source; empty for the other objects. */
    public String getNamespace()
    {
        return "";
    }

    /** The object that holds this one, set by the subclasses that have one. */
    public PowerCenterNamedObject getOwner()
    {
        return null;
    }

    public int compare(PowerCenterNamedObject o1, PowerCenterNamedObject o2)
    {
        // Case-sensitive, by the valid name.
        return o1.getName().compareTo(o2.getName());
    }

    @Override
    protected void printObjectAttributes() throws IOException
    {
        // A subclass writes its own attributes after these three.
        printXmlAttribute("BUSINESSNAME", businessName);
        printXmlAttribute("DESCRIPTION", description, false);
        printXmlAttribute("NAME", name, false);
    }
}
