/*
 * Base of every exported object, turning it into one XML element through the shared writer.
 * printObject stores the writer, opens the element, lets subclasses add attributes, and then
 * either closes the element at once or writes content and an end tag, depending on
 * hasObjectContent. Subclasses override these steps, usually calling super first so that inherited
 * attributes come first.
 */
package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import MITI.bridges.Informatica.PowerCenter.Export.XMLWriter;

import java.io.IOException;

public class PowerCenterObject
{
    /**
     * Set on every printObject call and used by all the later steps, so none of the protected
     * print steps can run before printObject.
     */
    protected XMLWriter writer;

    protected boolean   hasElementValue        = false;
    protected String    currentIndentation     = "";

    public String getObjectType()
    {
        return "";
    }

    /**
     * The steps must run in this order, because attributes can only be written while the start tag
     * is still open.
     */
    public void printObject(XMLWriter writer) throws IOException
    {
        this.writer = writer;
        printObjectElementStart();
        printObjectAttributes();
        if(hasObjectContent())
        {
            // Ends the start tag so that child elements can follow, and the element is closed
            // later by printObjectElementEnd.
            this.writer.printXmlElementClose();
            printObjectContent();
            printObjectElementEnd();
        }
        else
        {
            // With no content, the element is closed without a separate end tag.
            this.writer.printXmlElementEnd();
        }
    }

    protected void printObjectElementStart() throws IOException
    {
        writer.printXmlElementStart(getObjectType(), false);
    }

    protected void printXmlAttribute(String name, String value) throws IOException
    {
        printXmlAttribute(name, value, true);
    }

    /**
     * When omitEmpty is true the writer may skip an empty value; the two-argument overload above
     * always passes true.
     */
    protected void printXmlAttribute(String name, String value, boolean omitEmpty) throws IOException
    {
        writer.printXmlAttribute(name, value, omitEmpty);
    }

    protected void printObjectAttributes() throws IOException
    {
         /* Place holder for derived classes */
    }

    protected boolean hasObjectContent()
    {
        return false;
    }

    protected void printObjectContent() throws IOException { /* Place holder for derived classes */ }

    protected void printObjectElementEnd() throws IOException
    {
        writer.printXmlElementEnd(getObjectType());
    }
}
