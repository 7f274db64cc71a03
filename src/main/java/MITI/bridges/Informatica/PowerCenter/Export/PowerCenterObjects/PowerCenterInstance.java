/*
 * Represents one instance placed inside a mapping or mapplet that points at a table-like object: a
 * source, a target or a transformation. The namespace it reports is its free-form type string, and
 * it takes its transformation type from the referenced table. When printed, it adds attributes
 * describing that table, and for transformations it marks whether the transformation is local to
 * the owning task or shared. The nested source-qualifier variant also writes the name of the
 * referenced table as a child element.
 */
package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import java.io.IOException;

public class PowerCenterInstance extends PowerCenterNamedObject
{
    /**
     * Returned as the namespace and printed as TYPE; it starts empty rather than null.
     */
    private String                          type = "";
    private PowerCenterTable                referencedTable;
    private PowerCenterTransformationTask   owner;

    @Override
    public String getObjectType() { return "INSTANCE"; }

    @Override
    public String getNamespace() { return type; }

    /**
     * Reads through the referenced table, so the table must be set before this is called.
     */
    public String getTransformationType()
    {
        return referencedTable.getTransformationType();
    }

    public void setOwner(PowerCenterTransformationTask owner)
    {
        this.owner = owner;
    }

    public PowerCenterTransformationTask getOwner()
    {
        return owner;
    }

    public void setReferencedTable(PowerCenterTable thetable)
    {
        this.referencedTable = thetable;
    }

    public PowerCenterTable getReferencedTable()
    {
        return referencedTable;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getType()
    {
        return type;
    }

    @Override
    protected void printObjectAttributes() throws IOException
    {
        super.printObjectAttributes();
        // Without a referenced table, only the inherited named-object attributes are written.
        if(referencedTable == null)
            return;

        printXmlAttribute("DBDNAME", referencedTable.getNamespace(), true);
        printXmlAttribute("TRANSFORMATION_NAME", referencedTable.getName(), false);
        printXmlAttribute("TRANSFORMATION_TYPE", getTransformationType(), false);
        printXmlAttribute("TYPE", type, false);
        if(!referencedTable.getTransformationType().equals("Source Definition") && !referencedTable.getTransformationType().equals("Target Definition"))
        {
            // Compares the instance's task and the transformation's owner by reference: the same
            // task means the transformation is local (REUSABLE NO), while any other owner gives
            // YES. Any referenced table that is not a source or target definition must be a
            // PowerCenterTransformation, or the cast fails.
            if(this.getOwner() == ((PowerCenterTransformation)referencedTable).getOwner())
                printXmlAttribute("REUSABLE", "NO", false);
            else
                printXmlAttribute("REUSABLE", "YES", false);
        }
    }

    /**
     * A non-static inner class, so it can only be created through an existing PowerCenterInstance,
     * as in outer.new PowerCenterSQInstance().
     */
    public class PowerCenterSQInstance extends PowerCenterInstance
    {

        public PowerCenterSQInstance()
        {

        }

        @Override
        public boolean hasObjectContent()
        {
            return true;
        }

        @Override
        public void printObjectContent() throws IOException
        {
            // Needs the referenced table to be set, because its name is read directly.
            writer.printXmlElement("ASSOCIATED_SOURCE_INSTANCE", "NAME", getReferencedTable().getName());
        }
    }
}
