/*
 * A table field written as a SOURCEFIELD element that can also carry a referenced DBD name,
 * normalized when set.
 */
package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import MITI.bridges.Informatica.PowerCenter.Export.Util;

import java.io.IOException;

public class PowerCenterSourceField extends PowerCenterTableField
{
    private String referencedDbd = "";

    @Override
    public String getObjectType() { return "SOURCEFIELD"; }

    public void setReferencedDbd(String referencedDbd)
    {
        // Normalized when stored, so the getter and the printed REFERENCEDDBD always return the
        // normalized form, never the raw argument.
        this.referencedDbd = Util.makePowerCenterNameValid(referencedDbd, true);
    }

    String getReferencedDbd()
    {
        return referencedDbd;
    }

    @Override
    protected void printObjectAttributes() throws IOException
    {
        super.printObjectAttributes();
        // Left out when empty, which is also its default.
        printXmlAttribute("REFERENCEDDBD", referencedDbd, true);
    }
}
