/*
 * Models tRedshiftBulkExec as a file move into Redshift. getConnections picks the source from the
 * DATA_SOURCE_TYPE parameter and pairs it with a tRedshiftOutput target backed by a
 * RedShiftConnection. An S3 source reads its connection from S3-specific parameter names, while an
 * EMR source builds its path from the cluster id and the HDFS file path. Any other value, or a
 * missing parameter, yields an empty collection, so no move is recorded.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AmazonS3Connection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection.GenericMoveFileConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.HDFSConnectionEx;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.RedShiftConnection;
import MITI.bridges.Talend.Import.files.GenericMoveFile;
import MITI.messages.MIRModelBridge.BLIB;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class tRedshiftBulkExec extends GenericMoveFile
{
    @Override
    public Collection<Map.Entry<GenericMoveFileConnection, GenericMoveFileConnection>> getConnections(INodeType node)
    {
        // Stays null unless the data source type is recognized; the null check below then turns
        // that into an empty result.
        GenericMoveFileConnection fromConnection = null;
        if (node.isParameterExists("DATA_SOURCE_TYPE"))
        {
            final String dataSourceType = node.getParameter("DATA_SOURCE_TYPE").getValue();
            switch (dataSourceType)
            {
            case "S3":
                {
                    fromConnection = new GenericMoveFileConnection();
                    fromConnection.componentName = "tS3Get";
                    // This anonymous subclass points AmazonS3Connection at this component's own
                    // parameter names, USE_EXISTING_CONNECTION_S3 and CONNECTION_S3.
                    fromConnection.fileConnection = new AmazonS3Connection(this)
                    {
                        @Override
                        protected String getUseExisingConnectionProperty()
                        {
                            return "USE_EXISTING_CONNECTION_S3";
                        }

                        @Override
                        protected String getConnectionProperty()
                        {
                            return "CONNECTION_S3";
                        }
                    };
                }
                break;
            case "EMR":
                {
                    fromConnection = new GenericMoveFileConnection();
                    fromConnection.componentName = "tHDFSInput";
                    fromConnection.fileConnection = new HDFSConnectionEx(this)
                    {
                        @Override
                        public String getPathInfoInternal()
                        {
                            // The captured node is read only when the path is requested, not when
                            // the connection is built.
                            final INodeParameter clusterIdParameter = node.getParameter("EMR_CLUSTER_ID");
                            final String id = clusterIdParameter.getValue();
                            final INodeParameter filePathParameter = node.getParameter("HDFS_FILEPATH");
                            final String filePath = filePathParameter.getValue();
                            // Returns Java expression text, not a literal path: an id value "j1"
                            // and a path value "/in" give "j1" + "/" + "/in".
                            return id + " + \"/\" + " + filePath;
                        }
                    };
                }
                break;
            default:
                // An unknown type is only passed to BLIB.DBG_DEBUG.log; fromConnection stays null,
                // so the result is empty.
                BLIB.DBG_DEBUG.log(dataSourceType + " data source type is not supported");
                break;
            }
        }
        Collection<Map.Entry<GenericMoveFileConnection, GenericMoveFileConnection>> result = new ArrayList<>();
        if (fromConnection != null)
        {
            final GenericMoveFileConnection redshiftConnection = new GenericMoveFileConnection();
            redshiftConnection.componentName = "tRedshiftOutput";
            redshiftConnection.fileConnection = new RedShiftConnection(this);
            // Arrays.asList gives a fixed-size list with one entry, which maps the source to the
            // Redshift target.
            result = Arrays.asList(new AbstractMap.SimpleEntry<>(fromConnection, redshiftConnection));
        }
        return result;
    }
}
