/*
 * Shared base for source and target definitions, holding the folder that owns the definition, an
 * optional model classifier and a database type, and adding DATABASETYPE to the inherited table
 * attributes.
 */
package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import MITI.sdk.MIRClassifier;

import java.io.IOException;

public class PowerCenterSourceTarget extends PowerCenterTable
{
    private String              databaseType = "";
    /**
     * Set by PowerCenterFolder when the definition is added, and read by shortcuts to print their
     * folder name.
     */
    private PowerCenterFolder   owner;
    private MIRClassifier       classifier;

    public void setOwner(PowerCenterFolder owner)
    {
        this.owner = owner;
    }

    public PowerCenterFolder getOwner()
    {
        return owner;
    }

    public void setClassifier(MIRClassifier theClassifier)
    {
        this.classifier = theClassifier;
    }

    public MIRClassifier getClassifier()
    {
        return classifier;
    }

    public void setDatabaseType(String databaseType)
    {
        this.databaseType = databaseType;
    }

    /**
     * Despite its name, this overload takes no argument and returns the database type.
     */
    public String setDatabaseType()
    {
        return databaseType;
    }

    @Override
    protected void printObjectAttributes() throws IOException
    {
        super.printObjectAttributes();
        // Left out when the database type is empty, which is its default.
        printXmlAttribute("DATABASETYPE", databaseType, true);
    }
}
