/*
 * A transform field that can point at an instance, adding the instance's name and transformation
 * type to the field's attributes when that instance is set.
 */
package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import java.io.IOException;

public class PowerCenterMappletField extends PowerCenterTransformField
{
    private PowerCenterInstance refInstance;

    public PowerCenterMappletField()
    {
    }

    public void setRefInstance(PowerCenterInstance refInstance)
    {
        this.refInstance = refInstance;
    }

    public PowerCenterInstance getRefInstance()
    {
        return refInstance;
    }

    @Override
    protected void printObjectAttributes() throws IOException
    {
        super.printObjectAttributes();
        PowerCenterInstance refInstance = getRefInstance();
        // With no instance set, only the inherited field attributes are printed; when one is set,
        // its referenced table must also be set, because the transformation type is read from it.
        if(refInstance != null)
        {
            printXmlAttribute("MAPPLETGROUP", refInstance.getName(), false);
            printXmlAttribute("REF_INSTANCETYPE", refInstance.getTransformationType(), false);
        }
    }
}
