/*
 * Describes a variable owned by a mapping or mapplet, written as a MAPPINGVARIABLE element that
 * carries its default value plus a fixed set of attributes declaring it a user-defined string
 * parameter.
 */
package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import java.io.IOException;

public class PowerCenterMappingVariable extends PowerCenterNamedObject
{
    private String                          defaultValue = "";
    private PowerCenterTransformationTask   owner;

    @Override
    public String getObjectType() { return "MAPPINGVARIABLE"; }

    public PowerCenterMappingVariable()
    {
    }

    public void setOwner(PowerCenterTransformationTask owner)
    {
        this.owner = owner;
    }

    public PowerCenterTransformationTask getOwner()
    {
        return owner;
    }

    public void setDefaultValue(String normalizedValue)
    {
        this.defaultValue = normalizedValue;
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }

    @Override
    protected void printObjectAttributes() throws IOException
    {
        super.printObjectAttributes();

        // The two-argument overload omits empty values, so a variable with no default gets no
        // DEFAULTVALUE attribute; every attribute after it is constant, so each variable is
        // declared a string of precision 10 and scale 0, whatever its value.
        printXmlAttribute("DEFAULTVALUE", defaultValue);
        printXmlAttribute("ISPARAM", "YES");
        printXmlAttribute("USERDEFINED", "YES");
        printXmlAttribute("DATATYPE", "string");
        printXmlAttribute("PRECISION", "10");
        printXmlAttribute("SCALE", "0");
    }
}
