/*
 * Models tRedshiftUnload as a move from Redshift to S3. getConnections pairs a tRedshiftInput
 * source on a RedShiftConnection with a tS3Put target on an AmazonS3Connection. The reader query
 * comes from the QUERY parameter. The reader and the writer both take their metadata from the
 * node's FLOW output.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AmazonS3Connection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection.GenericMoveFileConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.RedShiftConnection;
import MITI.bridges.Talend.Import.files.GenericMoveFile;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class tRedshiftUnload extends GenericMoveFile
{
    @Override
    protected String getUserDefReaderQuery()
    {
        final INodeParameter queryProperty = _node.getParameter("QUERY");
        final String value = queryProperty.getValue();
        // Collapses doubled single quotes, so a stored it''s becomes it's. replaceAll treats the
        // pattern as a regex, but two quotes have no special meaning there.
        return value.replaceAll("''", "'");
    }

    @Override
    protected IMetadata getReaderMetadata(final INodeType node)
    {
        return node.getOutputMetadataType("FLOW");
    }

    @Override
    protected IMetadata getWriterMetadata(final INodeType node)
    {
        // Uses the same FLOW metadata as the reader, so both sides of the move share one column
        // layout.
        return node.getOutputMetadataType("FLOW");
    }

    @Override
    public Collection<Map.Entry<GenericMoveFileConnection, GenericMoveFileConnection>> getConnections(INodeType node)
    {
        final GenericMoveFileConnection fromConnection = new GenericMoveFileConnection();
        fromConnection.componentName = "tRedshiftInput";
        fromConnection.fileConnection = new RedShiftConnection(this);

        final GenericMoveFileConnection toConnection = new GenericMoveFileConnection();
        toConnection.componentName = "tS3Put";
        // Besides pointing at the S3-specific connection parameters, this connection reads its
        // object key from OBJECTS_PREFIX.
        toConnection.fileConnection = new AmazonS3Connection(this)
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

            @Override
            protected String getKeyProperty()
            {
                return "OBJECTS_PREFIX";
            }
        };
        // Returns a fixed-size list with exactly one source-to-target entry.
        return Arrays.asList(new AbstractMap.SimpleEntry<>(fromConnection, toConnection));
    }
}
