package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import java.io.IOException;

/**
 * A GROUP of ports of a transformation (router, union, Java): its type (INPUT, OUTPUT,
 * OUTPUT/DEFAULT), its order and, for a router output, its filtering expression.
 */
public class PowerCenterTransformGroup extends PowerCenterNamedObject
{
    private String type = "";
    /**
     * Stays 0 when never set, and is still written.
     */
    private int order;
    private String expression = "";

    @Override
    public String getObjectType() { return "GROUP"; }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getType()
    {
        return type;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    public void setExpression(String expression)
    {
        this.expression = expression;
    }

    @Override
    protected void printObjectAttributes() throws IOException
    {
        // The business name, description and name come first, then the group's attributes.
        super.printObjectAttributes();
        printXmlAttribute("EXPRESSION", expression);
        printXmlAttribute("ORDER", String.valueOf(order), false);
        printXmlAttribute("TYPE", type, false);
    }
}
