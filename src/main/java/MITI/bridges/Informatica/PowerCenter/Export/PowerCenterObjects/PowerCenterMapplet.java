/*
 * A transformation task printed as a MAPPLET element that always carries its own mapplet
 * transformation as its first transformation, whose name follows the mapplet's name.
 */
package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

public class PowerCenterMapplet extends PowerCenterTransformationTask
{
    public PowerCenterMapplet()
    {
        // Added first, so it sits at index 0, which getMappletTransformation depends on. It is
        // built through a new outer PowerCenterTransformation because the class is an inner class.
        addTransformation(new PowerCenterTransformation().new PowerCenterMappletTransformation());
    }

    public PowerCenterTransformation.PowerCenterMappletTransformation getMappletTransformation()
    {
        return  (PowerCenterTransformation.PowerCenterMappletTransformation)getTransformation(0);
    }

    public void setName(String theName, boolean unique)
    {
        super.setName(theName, unique, true);
        // The name is read back after the super call, so the transformation gets the final name,
        // including any change made to keep it unique.
        getMappletTransformation().setName(getName(), false, true);
    }

    @Override
    public String getObjectType() { return "MAPPLET"; }
}
