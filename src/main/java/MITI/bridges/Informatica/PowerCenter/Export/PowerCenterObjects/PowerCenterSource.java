/*
 * A source definition whose namespace is its DBD name, written as a SOURCE element that adds DBD
 * name and owner name to the inherited attributes.
 */
package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import java.io.IOException;

public class PowerCenterSource extends PowerCenterSourceTarget
{
    private String dbdName = "";
    private String ownerName = "";

    /**
     * Returning the DBD name as the namespace is what PowerCenterInstance prints as DBDNAME when
     * it refers to this source.
     */
    @Override
    public String getNamespace() { return dbdName; }

    @Override
    public String getObjectType() { return "SOURCE"; }

    @Override
    public String getTransformationType() { return "Source Definition"; }

    public  void setOwnerName( String ownerName)
    {
        this.ownerName = ownerName;
    }

    public String getOwnerName()
    {
        return ownerName;
    }

    public void setDbdName(String theDbdName)
    {
        this.dbdName = theDbdName;
    }

    public String getDbdName()
    {
        return dbdName;
    }

    @Override
    protected void printObjectAttributes() throws IOException
    {
        super.printObjectAttributes();
        // DBDNAME is written even when empty, while OWNERNAME is left out when empty.
        printXmlAttribute("DBDNAME", dbdName, false);
        printXmlAttribute("OWNERNAME", ownerName, true);
    }
}
