package MITI.bridges.Informatica.PowerCenter.Export;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Writes the POWERMART XML one element at a time: an element start is left open for its
 * attributes, then either closed for content (ended later by name) or ended at once. Each element
 * starts on its own line, indented by the indentation string once per level (none when empty).
 */
public class XMLWriter
{
    private BufferedWriter writer;
    private String indent;
    /**
     * Counts the elements closed for content and not yet ended. It is back at 0 once every such
     * element has been ended by name.
     */
    private int level = 0;

    public XMLWriter(BufferedWriter writer, String indent)
    {
        this.writer = writer;
        this.indent = indent;
    }

    public void printXmlElementStart(String tag, boolean close) throws IOException
    {
        // No newline and no '>': the caller must follow with printXmlElementClose or
        // printXmlElementEnd.
        writer.write(indent.repeat(level) + "<" + tag);
        if (close)
            printXmlElementClose();
    }

    public void printXmlElementStart(String tag, String attrName, String attrValue, boolean close) throws IOException
    {
        printXmlElementStart(tag, false);
        printXmlAttribute(attrName, attrValue, false);
        if (close)
            printXmlElementClose();
    }

    public void printXmlAttribute(String name, String value, boolean omitEmpty) throws IOException
    {
        // A null value is always skipped. An empty value is written unless omitEmpty is set.
        if (value == null || (omitEmpty && value.isEmpty()))
            return;
        writer.write(" " + name + "=\"" + escape(value) + "\"");
    }

    /** Ends the start tag of an element that has content. */
    public void printXmlElementClose() throws IOException
    {
        writer.write(">");
        writer.newLine();
        // Raised after the newline, so the content is indented one level deeper than its start
        // tag.
        level++;
    }

    /** Ends an element that has no content. */
    public void printXmlElementEnd() throws IOException
    {
        // The level is left as it is, since it was never raised for an element without content.
        writer.write("/>");
        writer.newLine();
    }

    public void printXmlElementEnd(String tag) throws IOException
    {
        // Lowered before writing, so the end tag lines up with its start tag.
        level--;
        writer.write(indent.repeat(level) + "</" + tag + ">");
        writer.newLine();
    }

    public void printXmlElement(String tag, String attrName, String attrValue) throws IOException
    {
        printXmlElementStart(tag, attrName, attrValue, false);
        printXmlElementEnd();
    }

    /**
     * Line breaks and tabs are written as character references. Otherwise an XML parser normalizes
     * them to spaces inside an attribute value.
     */
    static String escape(String value)
    {
        StringBuilder res = new StringBuilder();
        for (char c : value.toCharArray())
        {
            switch (c)
            {
                case '&': res.append("&amp;"); break;
                case '<': res.append("&lt;"); break;
                case '>': res.append("&gt;"); break;
                case '"': res.append("&quot;"); break;
                case '\'': res.append("&apos;"); break;
                case '\n': res.append("&#xA;"); break;
                case '\r': res.append("&#xD;"); break;
                case '\t': res.append("&#x9;"); break;
                default: res.append(c);
            }
        }
        return res.toString();
    }
}
