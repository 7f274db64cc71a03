/*
 * Creates Talend connection items for flat files and databases and caches the resulting property
 * ids. The singleton's connectionIds map goes from a concatenated key to a property id. A repeated
 * request with the same key returns the cached id without writing any files. Each create call
 * builds a Connection and places it in a .item XMI resource; createConnectionProperties then fills
 * a matching .properties resource with a Property, an ItemState and a ConnectionItem. Both
 * resources are saved, and only then is the id cached.
 */
package MITI.bridges.Talend.Export.Metadata;

import MITI.MIRException;
import MITI.bridges.Talend.Export.MIRTalendExport;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.Talend.Export.Utils.TalendProjectStructure;
import MITI.bridges.Talend.Export.Utils.TalendStringValidator;
import MITI.messages.MIRTalend.MBE_TALEND;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRModelObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.ConnectionFactory;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.connection.Escape;
import org.talend.core.model.metadata.builder.connection.FileConnection;
import org.talend.core.model.metadata.builder.connection.FileFormat;
import org.talend.core.model.metadata.builder.connection.PositionalFileConnection;
import org.talend.core.model.metadata.builder.connection.RowSeparator;
import org.talend.core.model.properties.ConnectionItem;
import org.talend.core.model.properties.ItemState;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.model.properties.User;
import org.talend.cwm.helper.ConnectionHelper;

public class MetadataExporter
{
    private static MetadataExporter instance = null;
    public static MetadataExporter INSTANCE()
    {
        // Created lazily on the first call. Later calls return the same object and so share its
        // connectionIds cache.
        if (instance == null) instance = new MetadataExporter();
        return instance;
    }

    /**
     * Filled only after both resources have saved, so a failed save leaves nothing cached and a
     * later call writes the files again.
     */
    Map<String, String> connectionIds = new HashMap<String,String>();

    public String  createFileConnection(String schemaName, String connName, String filePath, byte storeType,
                                                                MIRFlatFileDescriptor fileDescriptor)
    {
        TalendStringValidator sv = new TalendStringValidator();
        // The schema name is validated before the cache key is built, while the connection name is
        // validated afterwards. The key therefore combines the cleaned schema name with the raw
        // connection name.
        schemaName = sv.getValidString(sv.path, schemaName);
        String key = buildKey(schemaName + connName, filePath, storeType);
        if(connectionIds.containsKey(key))
        {
            return connectionIds.get(key);
        }

        // The delimited folder is the default; only a fixed-width descriptor switches to the
        // positional folder. Other descriptors, and a null descriptor, get a delimited connection.
        String resourcePath = TalendProjectStructure.fileDelimitedPath;

        connName = sv.getValidString(sv.talendConnectionName, connName);
        String versionNumber = buildVersionNumber(connName);

        Connection fileConnection = null;
        if (fileDescriptor != null)
        {
            if (fileDescriptor instanceof MIRFixedWidthFileDescriptor)
            {
                resourcePath = TalendProjectStructure.filePositionalPath;
                fileConnection = createPositionalFileConnection(connName, schemaName);
            }
            else if (fileDescriptor instanceof MIRDelimitedFileDescriptor)
            {
                fileConnection = createDelimitedFileConnection(connName, schemaName);
            }
            else
            {
                fileConnection = createDelimitedFileConnection(connName, schemaName);
            }
        }
        else
        {
            fileConnection = createDelimitedFileConnection(connName, schemaName);
        }

        // Files go under <folder>/<schema>/<lowercased name>_1.0. For example, connection Orders
        // in schema SALES gives SALES/orders_1.0.item, and the matching .properties file follows
        // the same pattern.
        XMIResourceImpl itemResource = MIRTalendExport.createCWMResource(resourcePath + TalendProjectStructure.PathDelimiter + schemaName + TalendProjectStructure.PathDelimiter + versionNumber + ".item");
            fileConnection.setLabel(connName);
            fileConnection.setName(connName);
            itemResource.getContents().add(fileConnection);

        XMIResourceImpl propertiesResource = MIRTalendExport.createCWMResource(resourcePath + TalendProjectStructure.PathDelimiter + schemaName + TalendProjectStructure.PathDelimiter + versionNumber + ".properties");
        // The schema name becomes the ItemState path, and an empty description is passed.
        String propertyId = createConnectionProperties(propertiesResource, fileConnection, TalendProjectStructure.getUser(), connName, "", schemaName);

        // A failed save is logged and rethrown unchecked, as in AbstractExporter.saveCwmResource.
        try
        {
            itemResource.save(null);
            propertiesResource.save(null);
        }
        catch (IOException e)
        {
            MBE_TALEND.DBG.log("Resources serialization was failed. Item file path is '" + itemResource.getURI() + "'. Properties file path is '" + propertiesResource.getURI() + "'");
            throw new RuntimeException("Resources serialization was failed. Item file path is '" + itemResource.getURI() + "'. Properties file path is '" + propertiesResource.getURI() + "'", e);
        }
        connectionIds.put(key,propertyId);
        return propertyId;
    }

    /**
     * Plain concatenation, with the byte printed in decimal: x "S1", y "/data/a.csv" and z 2 give
     * "S1/data/a.csv2".
     */
    private String buildKey(String x, String y, byte z)
    {
        return x+y+z;
    }

    public String createConnection(String connName, String storeType, byte storeSubType) throws MIRException
    {
        // The database type is looked up by the upper-cased store type.
        TalendDatabaseTypeInfo dbType = TalendDatabaseTypeInfo.getDatabaseInfo(storeType.toUpperCase());
        DatabaseConnection databaseConnection = null;
        String description = "";
        String resourcePath = "";

        // Subtype 0 writes into the connections folder; any other subtype writes into the
        // delimited-file folder.
        if (storeSubType == 0)
        {
            resourcePath = TalendProjectStructure.connectionPath;
        }
        else
        {
            resourcePath = TalendProjectStructure.fileDelimitedPath;
        }
        // The key uses the raw name, the store type and the subtype, and it is checked before any
        // validation or file creation.
        String key = buildKey(connName,storeType,storeSubType);
        if (connectionIds.containsKey(key))
        {
            return connectionIds.get(key);
        }
        TalendStringValidator sv = new TalendStringValidator();
        String validConnName = sv.getValidString(sv.talendConnectionName, connName);
        String versionNumber = buildVersionNumber(validConnName);

        // Unlike file connections, these resources sit directly in the folder, with no schema
        // subfolder.
        XMIResourceImpl itemResource = MIRTalendExport.createCWMResource(resourcePath + TalendProjectStructure.PathDelimiter + versionNumber + ".item");
        XMIResourceImpl propertiesResource = MIRTalendExport.createCWMResource(resourcePath + TalendProjectStructure.PathDelimiter + versionNumber + ".properties");

        databaseConnection = ConnectionHelper.createDatabaseConnection(validConnName);
        // The raw name, not the validated one, is passed when the connection is initialized for
        // its database type.
        databaseConnection = TalendDatabaseTypeInfo.getInitializedConnection(dbType,databaseConnection,connName);

        itemResource.getContents().add(databaseConnection);

        String propertyId = createConnectionProperties(propertiesResource, databaseConnection, TalendProjectStructure.getUser(), validConnName, description, "");

        try
        {
            itemResource.save(null);
            propertiesResource.save(null);
        }
        catch (IOException e)
        {
            MBE_TALEND.DBG.log("Resources serialization was failed. Item file path is '" + itemResource.getURI() + "'. Properties file path is '" + propertiesResource.getURI() + "'");
            throw new RuntimeException("Resources serialization was failed. Item file path is '" + itemResource.getURI() + "'. Properties file path is '" + propertiesResource.getURI() + "'", e);
        }
        connectionIds.put(key,propertyId);
        return propertyId;
    }

    /**
     * "Orders" gives "orders_1.0", which both create methods use as the base name of the resource
     * files.
     */
    protected String buildVersionNumber(String talendFileName)
    {
        return talendFileName.toLowerCase() + "_" + "1.0";
    }

    /**
     * Picks the ConnectionItem subtype from the connection's class and links the item, the
     * Property and the ItemState to each other. It adds all three to the given resource, which is
     * not saved here. It returns the Property's generated UUID, which callers cache as the
     * connection id.
     */
    protected String createConnectionProperties(XMIResourceImpl propertiesFile, Connection connection,
                                                       User user, String fileName, String description, String stateOfItem)
    {
        EList propertiesFileContents = propertiesFile.getContents();
        ConnectionItem connectionItem = null;
        if (connection instanceof DatabaseConnection)
        {
            connectionItem = PropertiesFactory.eINSTANCE.createDatabaseConnectionItem();
        }
        else if (connection instanceof PositionalFileConnection)
        {
            connectionItem = PropertiesFactory.eINSTANCE.createPositionalFileConnectionItem();
        }
        else if (connection instanceof FileConnection)
        {
            connectionItem = PropertiesFactory.eINSTANCE.createDelimitedFileConnectionItem();
        }
        else
        {
            connectionItem = PropertiesFactory.eINSTANCE.createDelimitedFileConnectionItem();
        }
        connectionItem.setConnection(connection);

        Property property = PropertiesFactory.eINSTANCE.createProperty();

        property.setAuthor(user);
        property.setId(EcoreUtil.generateUUID());
        property.setLabel(fileName);
        property.setDescription(description);
        property.setStatusCode("DEV");
        property.setItem(connectionItem);
        property.setVersion("0.1");

        propertiesFileContents.add(property);

        ItemState itemState = PropertiesFactory.eINSTANCE.createItemState();
        itemState.setPath(stateOfItem);
        propertiesFileContents.add(itemState);

        connectionItem.setState(itemState);

        connectionItem.setProperty(property);
        propertiesFileContents.add(connectionItem);

        return property.getId();
    }

    private PositionalFileConnection createPositionalFileConnection(String connName, String schemaName)
    {
        PositionalFileConnection fileConnection = ConnectionFactory.eINSTANCE.createPositionalFileConnection();

        // The data file path is the template location <templates>/<schema>/<name>. When no data
        // files folder is set, the created link is logged as a warning.
        fileConnection.setFilePath(TalendProjectStructure.templateDataFilesPath + TalendProjectStructure.PathDelimiter + schemaName + TalendProjectStructure.PathDelimiter + connName);

        if(BridgeUtils.isNullOrEmpty(MIRTalendExport.dataFilesFolder))
        {
            MBE_TALEND.WARN_CREATED_DATAFILE_LINK.log(fileConnection.getFilePath());
        }
        return fileConnection;
    }

    private FileConnection createDelimitedFileConnection(String connName, String schemaName)
    {
        FileConnection fileConnection = ConnectionFactory.eINSTANCE.createDelimitedFileConnection();

        fileConnection.setServer("Localhost 127.0.0.1");
        fileConnection.setFilePath(TalendProjectStructure.templateDataFilesPath + TalendProjectStructure.PathDelimiter + schemaName + TalendProjectStructure.PathDelimiter + connName);

        if(BridgeUtils.isNullOrEmpty(MIRTalendExport.dataFilesFolder))
        {
            MBE_TALEND.WARN_CREATED_DATAFILE_LINK.log(fileConnection.getFilePath());
        }

        // Fixed defaults: standard end-of-line rows, a comma field separator stored as a quoted
        // string, Windows format, US-ASCII encoding and delimited escaping.
        fileConnection.setRowSeparatorType(RowSeparator.STANDART_EOL_LITERAL);
        fileConnection.setRowSeparatorValue("\"\\n\"");

        fileConnection.setCsvOption(true);
        fileConnection.setFieldSeparatorValue("\",\"");
        // With first-line headers enabled, one header line is declared and used as column
        // captions.
        if (MIRTalendExport.useFirstLineHeader)
        {
            fileConnection.setFirstLineCaption(true);
            fileConnection.setHeaderValue("1");
            fileConnection.setUseHeader(true);
        }

        fileConnection.setFormat(FileFormat.WINDOWS_LITERAL);
        fileConnection.setEncoding("US-ASCII");
        fileConnection.setEscapeType(Escape.DELIMITED);

        return fileConnection;
    }

    /**
     * Get the label of the given object: its physical name, or its name when the physical name is empty.
     */
    protected String buildLabel(MIRModelObject object)
    {
        // Calls getPhysicalName().isEmpty() directly, so a null physical name would throw before
        // the name fallback is reached.
        return object.getPhysicalName().isEmpty() ? object.getName() : object.getPhysicalName();
    }
}
