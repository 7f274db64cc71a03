/*
 * Represents one dependency from an input field to an output field inside a custom transformation,
 * written as a FIELDDEPENDENCY element whose only attributes are the names of the two fields.
 */
package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import java.io.IOException;

public class PowerCenterFieldDependency extends PowerCenterObject
{
    private PowerCenterField fromField;
    private PowerCenterField toField;
    private PowerCenterCustomTransformation owner;
    
    @Override
    public String getObjectType() { return "FIELDDEPENDENCY"; }

    public PowerCenterFieldDependency()
    {
    }

    public void setOwner(PowerCenterCustomTransformation owner)
    {
        this.owner = owner;
    }

    public PowerCenterCustomTransformation getOwner()
    {
        return owner;
    }

    public void setFromField(PowerCenterField fromField)
    {
        this.fromField = fromField;
    }

    public PowerCenterField getFromField()
    {
        return fromField;
    }

    public void setToField(PowerCenterField toField)
    {
        this. toField = toField;
    }

    PowerCenterField getToField()
    {
        return toField;
    }

    @Override
    protected void printObjectAttributes() throws IOException
    {
        // Both fields must be set before printing, because their names are read without a null
        // check, and the names are written even when empty; the base class supplies no content, so
        // the element closes right after these attributes.
        printXmlAttribute("INPUTFIELD", fromField.getName(), false);
        printXmlAttribute("OUTPUTFIELD", toField.getName(), false);
    }
}
