/*
 * Base for the Talend metadata exporters, holding the logger, string validator, author user and
 * resource factory given to the constructor. Subclasses decide through isExported which model
 * objects to write. The helpers shape the output: createCWMResource makes an XMI resource at a
 * file path, and createConnectionProperties fills a properties resource with a Property, an
 * ItemState and a ConnectionItem. buildLabel and buildVersionNumber derive names, and
 * saveCwmResource writes the item resource and then its properties resource.
 */
package MITI.bridges.Talend.Export.Metadata;

import MITI.bridges.Talend.Export.Utils.TalendStringValidator;
import MITI.bridges.Talend.Export.Wrappers.CwmResourceFactoryWrapper;
import MITI.messages.MIRTalend.MBE_TALEND;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRObject;
import MITI.util.log.MIRLogger;

import java.io.IOException;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.connection.FileConnection;
import org.talend.core.model.metadata.builder.connection.PositionalFileConnection;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.properties.Item;
import org.talend.core.model.properties.ItemState;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.model.properties.User;

public abstract class AbstractExporter {

    protected MIRLogger log;
    protected TalendStringValidator sv;
    protected User user;
    protected CwmResourceFactoryWrapper fileFactory;
    protected static final String emptyName = "_NONAME_";
    /**
     * Paths are joined with the platform's separator.
     */
    protected final String PathDelimiter = java.io.File.separator;

    public AbstractExporter(MIRLogger log, TalendStringValidator sv, User user, CwmResourceFactoryWrapper fileFactory) {
        this.log = log;
        this.sv = sv;
        this.user = user;
        this.fileFactory = fileFactory;
    }

    protected abstract boolean isExported(MIRObject obj);

    /**
     * Lower-cases the name and appends a fixed version, e.g. "Orders" becomes "orders_1.0".
     */
    protected String buildVersionNumber(String fileName) {
        return fileName.toLowerCase() + "_1.0";
    }

    protected XMIResourceImpl createCWMResource(String path) {
        URI uri = URI.createFileURI(path);
        return fileFactory.createResource(uri);
    }    
    
    /**
     * The physical name is preferred, and an empty one falls back to the logical name.
     */
    protected String buildLabel(MIRModelObject obj){
        String label = obj.getPhysicalName(); // label
        if (label.isEmpty()) {
            label = obj.getName(); // name
        }
        return label;
    }
    
    protected void saveCwmResource(XMIResourceImpl item, XMIResourceImpl properties)
    {
        try {
            // The item is saved first, so if it fails the properties file is not written; the
            // error is logged and rethrown unchecked.
            item.save(null);
            properties.save(null);
        } catch (IOException e) {
            MBE_TALEND.DBG.log(log, "Resources serialization was failed. Item file path is '" + item.getURI() + "'. Properties file path is '" + properties.getURI() + "'");
            throw new RuntimeException("Resources serialization was failed. Item file path is '" + item.getURI() + "'. Properties file path is '" + properties.getURI() + "'", e);
        }
    }
    
    /**
     * Returns the generated property id, which callers can use to refer to this connection item.
     */
    protected String createConnectionProperties(XMIResourceImpl propertyResource, Connection connection, User author, String label, String modelDescription) {
        EList objects = propertyResource.getContents();
        ConnectionItem item = null;
        
        // The positional check comes before the general FileConnection check, so a connection
        // matching both gets a positional item; any other connection type falls back to a
        // delimited-file item.
        if (connection instanceof DatabaseConnection) {
            item = PropertiesFactory.eINSTANCE.createDatabaseConnectionItem();
        }
        else if (connection instanceof PositionalFileConnection) {
            item = PropertiesFactory.eINSTANCE.createPositionalFileConnectionItem();
        }
        else if(connection instanceof FileConnection) {
            item = PropertiesFactory.eINSTANCE.createDelimitedFileConnectionItem();
        }else {
            item = PropertiesFactory.eINSTANCE.createDelimitedFileConnectionItem();
        }
        
        item.setConnection(connection);
        // Each call makes a new Property with a fresh UUID, status "DEV" and version "0.1",
        // authored by the given user.
        Property property = PropertiesFactory.eINSTANCE.createProperty();
        property.setAuthor(author);
        property.setId(EcoreUtil.generateUUID());
        property.setLabel(label);
        property.setDescription(modelDescription);
        property.setStatusCode("DEV");
        property.setItem(item);
        property.setVersion("0.1");
        // The resource holds the property, an item state with an empty path and the item, in that
        // order. The item is linked to both before it is added.
        objects.add(property);

        ItemState itemState = PropertiesFactory.eINSTANCE.createItemState();
        itemState.setPath("");
        objects.add(itemState);

        item.setState(itemState);
        item.setProperty(property);

        objects.add(item);
        return property.getId();
    }    
}
