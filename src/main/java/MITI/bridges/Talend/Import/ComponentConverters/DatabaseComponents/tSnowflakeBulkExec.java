/*
 * Models a Snowflake bulk load as a file move: getConnections pairs a tFileInputDelimited source
 * with a tSnowflakeOutput target on a SnowflakeConnection. The source's file connection comes from
 * createBulkConnection, which tSnowflakeOutputBulk also calls, so both resolve the staging
 * location the same way. The node's storage type selects an S3, Azure or internal-stage
 * FileConnection, and each one builds its path as Java expression text joined with "/". Parameters
 * are read only when the path is requested, except the internal stage's server name.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection.GenericMoveFileConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SnowflakeConnection;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.files.GenericMoveFile;
import MITI.bridges.Talend.Import.files.azure.AzureStorageConnection;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class tSnowflakeBulkExec extends GenericMoveFile
{
    /**
     * The switch below handles S3 and AZURE and treats every other value as the internal stage.
     */
    private static final String SOURCE_TYPE_PROP_NAME = "PROPERTIES/storageProperties/storage/storedValue/name";

    @Override
    public Collection<Map.Entry<GenericMoveFileConnection, GenericMoveFileConnection>> getConnections(INodeType node)
    {
        final GenericMoveFileConnection fromConnection = new GenericMoveFileConnection();
        fromConnection.componentName = "tFileInputDelimited";
        final GenericMoveFileConnection toConnection = new GenericMoveFileConnection();
        toConnection.componentName = "tSnowflakeOutput";
        toConnection.fileConnection = new SnowflakeConnection(this);

        AbstractConnectionProperties fileConnection = null;
        // The source side gets its location from the storage settings; the target side is always
        // Snowflake.
        fromConnection.fileConnection = createBulkConnection(node, this);
        return Arrays.asList(new AbstractMap.SimpleEntry<>(fromConnection, toConnection));
    }

    public static AbstractConnectionProperties createBulkConnection(INodeType node, AbstractComponentConverter converter)
    {
        // INTERNAL is used when the node has no storage type, and an unrecognized type also falls
        // through to the internal-stage branch.
        String sourceType = "INTERNAL";
        if (node.isParameterExists(SOURCE_TYPE_PROP_NAME))
        {
            sourceType = node.getParameter(SOURCE_TYPE_PROP_NAME).getValue();
        }
        // Spliced between the parts so that the generated text concatenates a "/" at run time, for
        // example bucket + "/" + folder.
        final String pathSeparator = " + \"/\" + ";
        FileConnection fileConnection;
        switch (sourceType)
        {
        case "S3":
            {
                fileConnection = new FileConnection(converter)
                {
                    @Override
                    public String getPathInfoInternal()
                    {
                        final INodeParameter s3ConnectionProp =
                            node.getParameter("PROPERTIES/storageProperties/s3Connection");
                        // The S3 path starts from this fixed host expression, with its prefix kept
                        // as written.
                        String s3Connection = "$$$\"http://\"+" + "\"s3.amazonaws.com\"";
                        final INodeParameter accessKeyAttr = s3ConnectionProp.getSubElement("/accessKey/storedValue");
                        String s3Accesskey = accessKeyAttr.getValue();
                        if (s3Accesskey != null && !s3Accesskey.isEmpty())
                        {
                            // A non-empty access key is wrapped in <> markers, and each backslash
                            // and slash becomes '-', so ab/c turns into <>ab-c<>. The "\\\\" regex
                            // matches one backslash.
                            s3Accesskey = ("<>" + s3Accesskey + "<>");
                            s3Accesskey = s3Accesskey.replaceAll("\\\\", "-");
                            s3Accesskey = s3Accesskey.replaceAll("/", "-");

                            s3Connection += "+\"@\"+" + s3Accesskey;
                        }
                        final INodeParameter bucketProperty = s3ConnectionProp.getSubElement("/bucket/storedValue");
                        final String bucketName = bucketProperty.getValue();

                        final INodeParameter keyProperty = s3ConnectionProp.getSubElement("/folder/storedValue");
                        final String s3Folder = keyProperty.getValue();

                        // With bucket B and folder F the text reads host + "@" + key + "/" + B +
                        // "/" + F + "/", ending with a trailing slash.
                        return s3Connection + pathSeparator + bucketName + pathSeparator + s3Folder + " + \"/\"";
                    }

                    @Override
                    public String getNativeType()
                    {
                        return "AmazonS3";
                    }
                };
                break;
            }
        case "AZURE":
            {
                fileConnection = new FileConnection(converter)
                {
                    @Override
                    public String getPathInfoInternal()
                    {
                        final INodeParameter azureConnectionProperty =
                            node.getParameter("PROPERTIES/storageProperties/azureConnection");
                        final INodeParameter accountNameProperty =
                            azureConnectionProperty.getSubElement("/accountName/storedValue");
                        final String accountName = accountNameProperty.getValue();
                        final INodeParameter containerProperty =
                            azureConnectionProperty.getSubElement("/container/storedValue");
                        final String container = containerProperty.getValue();
                        final INodeParameter folderProperty =
                            azureConnectionProperty.getSubElement("/folder/storedValue");
                        final String folder = folderProperty.getValue();
                        // The account name goes through AzureStorageConnection.makeServerName,
                        // then container and folder follow, separated by "/" and ending with a
                        // trailing slash.
                        return AzureStorageConnection.makeServerName(accountName) + pathSeparator + container
                               + pathSeparator + folder + " + \"/\"";
                    }

                    @Override
                    public String getNativeType()
                    {
                        // Marks the location with the AzureStorage folder type from
                        // DirectoryProcessor.
                        return DirectoryProcessor.TalendFolderType.AzureStorage.toString();
                    }
                };
                break;
            }

        case "INTERNAL":
        default:
            {
                // Computed once, when the connection is created, through a separate
                // SnowflakeConnection on the same converter; the stage folder is read later, when
                // the path is requested.
                final String serverName = new SnowflakeConnection(converter).getServerName();
                fileConnection = new FileConnection(converter)
                {
                    @Override
                    public String getPathInfoInternal()
                    {
                        final INodeParameter azureConnectionProperty =
                            node.getParameter("PROPERTIES/storageProperties/internalConnection/stageFolder/storedValue");
                        final String stageFolder = azureConnectionProperty.getValue();
                        return "\"snowflake://\" + " + serverName + " + " + "\".snowflakecomputing.com\""
                               + pathSeparator + stageFolder + " + \"/\"";
                    }
                };
            }
        }
        return fileConnection;
    }

}
