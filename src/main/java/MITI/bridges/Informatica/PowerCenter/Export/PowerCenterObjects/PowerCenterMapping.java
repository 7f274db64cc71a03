/*
 * A transformation task printed as a MAPPING element, with all other behavior inherited.
 */
package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

public class PowerCenterMapping extends PowerCenterTransformationTask
{
    @Override
    public String getObjectType() { return "MAPPING"; }

    public PowerCenterMapping()
    {
    }
}
