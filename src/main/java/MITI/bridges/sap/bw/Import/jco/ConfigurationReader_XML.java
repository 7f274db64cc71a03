/*
 * Reads feature mapping items from an XML configuration file with a SAX parser and records the
 * file's modification time after a successful read. getFeatureMappingItems logs the file name,
 * passes a fresh list to parseXmlFile, which streams the file through MIRSaxHandler, and returns
 * the filled list. The handler keeps state across events: a Function element sets the id and
 * object type that each following Target uses to create an item. Source elements add source
 * features to the item created by the latest Target, and that item joins the list when its Target
 * element ends.
 */
package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.SAXErrorHandler;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigurationReader_XML implements ConfigurationReader {

  private String _path;
  /**
   * Stays 0 until a parse succeeds; a failed parse leaves the previous value unchanged.
   */
  private long _lastModified = 0;

  public ConfigurationReader_XML(String xmlConfigFilepath)
  {
    this._path = xmlConfigFilepath;
  }

  /*
   * (non-Javadoc)
   *
   * @see MITI.bridges.sap.bw.Import.jco.ConfigurationReader#getFeatureMappingItems()
   */
  @Override
  public Collection<FeatureMappingItem> getFeatureMappingItems() throws MIRException {
    Collection<FeatureMappingItem> objectMap = new ArrayList<FeatureMappingItem>();
    File xmlConfigFile = new File(this._path);
    MBI_SAPBW.MSG_PARSING_FILE.log(new Object[]{xmlConfigFile.getName()});
    parseXmlFile(xmlConfigFile, objectMap); // parse the configuration file to
    // extract out
    // FeatureMappingItems
    set_lastModified(xmlConfigFile.lastModified());

    return objectMap;
  }

  private void parseXmlFile(final File xmlConfigFile,
      final Collection<FeatureMappingItem> objectMap) throws MIRException {
    InputStream in = null;

    try {
      in = new FileInputStream(xmlConfigFile);
    }
    catch (FileNotFoundException e) {
      // A missing file becomes MIRException before parsing starts, so the finally below is never
      // reached for an unopened stream.
      throw new MIRException(e);
    }

    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // do not resolve external entities or DTDs
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      SAXParser saxParser = factory.newSAXParser();

      SAXErrorHandler saxErrorHandler = new SAXErrorHandler(MIRLogger.getLogger());
      XMLReader reader = saxParser.getXMLReader();
      reader.setErrorHandler(saxErrorHandler);
      saxParser.parse(in, new MIRSaxHandler(objectMap));

    }
    catch (IOException e) {
      throw new MIRException(e);
    }
    catch (ParserConfigurationException e) {
      throw new MIRException(e);
    }
    catch (SAXException e) {
      // A handler that needs to raise MIRException has to wrap it in a SAXException. It is
      // unwrapped here so callers see the original exception.
      if (e.getException() instanceof MIRException)
        throw (MIRException) e.getException();
      else
        throw new MIRException(e);
    }
    finally {
      try {
        // Runs after every parse attempt, closing the stream whether parsing succeeded or threw; a
        // failure to close is ignored.
        in.close();
      }
      catch (IOException e) {
      }
    }
  }

  public class MIRSaxHandler extends DefaultHandler {

    private String currentObjId;
    private String currentObjType;
    private FeatureMappingItem currentObject;
    private final Collection<FeatureMappingItem> _objectMap;

    public MIRSaxHandler(final Collection<FeatureMappingItem> objectMap) {
      this._objectMap = objectMap;
    }

    @Override
    public void startElement(String namespaceURI, String localName,
        String qName, Attributes attributes) throws SAXException {
      if (qName.equals("Function")) {
        // These values hold until the next Function element, so several Target elements under one
        // Function share the same id and type. A missing attribute yields null.
        currentObjId = attributes.getValue("id");
        currentObjType = attributes.getValue("objType");
      }
      else if (qName.equals("Target")) {
        // Each Target starts a new item: its description attribute becomes the operation and its
        // id becomes the destination feature.
        currentObject = new FeatureMappingItem(currentObjId, currentObjType);
        currentObject.setOperation(attributes.getValue("description"));
        currentObject.setDstFeatureName(new FeatureMappingItem.Feature(attributes.getValue("id")));
      } else if (qName.equals("Source")) {
          currentObject.addSrcFeatureName(new FeatureMappingItem.Feature(attributes.getValue("id")));
      }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
        throws SAXException {
      if (qName.equals("Target")) {
        // Items are added in document order, one per Target element, duplicates included.
        _objectMap.add(currentObject);
      }
    }

  }

	public long get_lastModified() {
		return _lastModified;
	}

	private void set_lastModified(long lastModified) {
		_lastModified = lastModified;
	}
}
