/*
 * Parses a mashup's package metadata XML into MetadataItem objects that callers read through
 * getItems. parse reads each Item element in document order, takes the text of its first ItemType
 * and ItemPath children, and copies the Type and Value attributes of each Entry under it into the
 * item. Any failure while reading logs an error and yields null rather than partial metadata.
 */
package MITI.bridges.MicrosoftPowerBI.File;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The metadata XML of a mashup (LocalPackageMetadataFile): Items/Item, each with an
 * ItemLocation (ItemType, ItemPath) and entries (Entry Type="..." Value="...").
 */
public class LocalPackageMetadata
{
    /**
     * Filled only by parse; getItems hands out this list itself, so callers see and may change it.
     */
    private List<MetadataItem> items = new ArrayList<>();

    /**
     * The metadata of the file, or null when the file does not parse.
     */
    public static LocalPackageMetadata parse(File file, MIRLogger logger)
    {
        LocalPackageMetadata metadata = new LocalPackageMetadata();
        try
        {
            Element root = XmlUtil.getDocumentBuilder().parse(file).getDocumentElement();
            // getElementsByTagName matches descendants at any depth, so Item elements are found
            // wherever they sit under the root.
            NodeList items = root.getElementsByTagName("Item");
            for (int i = 0; i < items.getLength(); i++)
            {
                Element item = (Element) items.item(i);
                // A missing ItemType or ItemPath child gives a null type or path, not an error.
                MetadataItem metadataItem = new MetadataItem(text(item, "ItemType"), text(item, "ItemPath"));
                NodeList entries = item.getElementsByTagName("Entry");
                for (int j = 0; j < entries.getLength(); j++)
                {
                    Element entry = (Element) entries.item(j);
                    // A missing attribute reads as an empty string, which
                    // MetadataItem.getStringEntry reports as null; a repeated Type keeps the last
                    // value.
                    metadataItem.addEntry(entry.getAttribute("Type"), entry.getAttribute("Value"));
                }
                metadata.items.add(metadataItem);
            }
        }
        catch (Exception e)
        {
            // Items already built are dropped, so callers get either every item or null.
            BLIB.ERR_UNABLE_TO_OPEN_INPUT_FILE.log(logger, file.getPath(), e.toString());
            return null;
        }
        return metadata;
    }

    private static String text(Element element, String name)
    {
        Element child = XmlUtil.getFirstElement(element, name);
        return child != null ? child.getTextContent() : null;
    }

    public List<MetadataItem> getItems()
    {
        return items;
    }
}
