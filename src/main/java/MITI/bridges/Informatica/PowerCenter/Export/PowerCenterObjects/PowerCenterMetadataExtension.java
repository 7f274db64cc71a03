/*
 * Holds one metadata extension attached to a named object: a value together with its data type,
 * maximum length, version, domain and client flags. It is written as a METADATAEXTENSION element
 * whose attributes mix these settings with several constant ones.
 */
package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import java.io.IOException;

public class PowerCenterMetadataExtension extends PowerCenterNamedObject
{
    private String  value = "";
    private String  dataType = "";
    private int     maxLength;
    private String  componentVersion = "";
    private String  domainName = "";
    private boolean isClientEditable;
    private boolean isClientVisible;

    private PowerCenterNamedObject owner;

    /**
     * By default the extension is visible and editable in the client and belongs to the
     * user-defined domain; maxLength starts at 0.
     */
    public PowerCenterMetadataExtension()
    {
        domainName      = "User Defined Metadata Domain";
        isClientEditable = true;
        isClientVisible  = true;
    }

    public void setOwner(PowerCenterNamedObject owner)
    {
        this.owner = owner;
    }

    public PowerCenterNamedObject getOwner()
    {
        return owner;
    }

    public void setValue(String aValue)
    {
        value = aValue;
    }

    public String getValue()
    {
        return value;
    }

    public void setDataType(String aDataType)
    {
        dataType = aDataType;
    }

    public String getDataType()
    {
        return dataType;
    }

    public void setMaxLength(int aMaxLength)
    {
        maxLength = aMaxLength;
    }

    /**
     * Despite its name, this overload takes no argument and returns the stored maximum length.
     */
    public int setMaxLength()
    {
        return maxLength;
    }

    public void setComponentVersion(String version)
    {
        componentVersion = version;
    }

    public String getComponentVersion()
    {
        return componentVersion;
    }

    public void setDomainName(String aDomainName) { domainName = aDomainName; }

    public String getDomainName() { return domainName; }

    public void setIsClientEditable(boolean anIsClientEditable)
    {
        isClientEditable = anIsClientEditable;
    }

    public boolean getIsClientEditable()
    {
        return isClientEditable;
    }

    public void setIsClientVisible(boolean anIsClientVisible)
    {
        isClientVisible = anIsClientVisible;
    }

    public boolean getIsClientVisible()
    {
        return isClientVisible;
    }

    @Override
    public String getObjectType() { return "METADATAEXTENSION"; }

    @Override
    protected void printObjectAttributes() throws IOException
    {
        super.printObjectAttributes();

        // These three attributes use the omit-empty overload, so an unset version, data type or
        // domain is left out of the output.
        printXmlAttribute("COMPONENTVERSION", componentVersion);
        printXmlAttribute("DATATYPE", dataType);
        printXmlAttribute("DOMAINNAME", domainName);
        // The booleans are written as YES or NO, and the reusable and share flags are constant for
        // every extension.
        printXmlAttribute("ISCLIENTEDITABLE", isClientEditable ? "YES" : "NO");
        printXmlAttribute("ISCLIENTVISIBLE", isClientVisible ? "YES" : "NO");
        printXmlAttribute("ISREUSABLE", "YES");
        printXmlAttribute("ISSHAREREAD", "NO");
        printXmlAttribute("ISSHAREWRITE", "NO");
        // Always written; an unset length prints as 0.
        printXmlAttribute("MAXLENGTH", String.valueOf(maxLength));
        // VALUE is written even when empty, so every extension carries this attribute.
        printXmlAttribute("VALUE", value, false);
        printXmlAttribute("VENDORNAME", "INFORMATICA");
    }
}
