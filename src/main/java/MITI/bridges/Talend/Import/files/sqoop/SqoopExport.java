/*
 * Describes a Sqoop export as one move from an HDFS source to a database target, for the generic
 * file-move conversion. getConnections returns a single pair of connections. The source, labelled
 * tHDFSInput, builds its path expression from the node's parameters. The target, labelled
 * tDBOutput, takes its server and table from the CONNECTION and TABLE properties. Both anonymous
 * connections capture the node argument, so parameters are read when their methods are called, not
 * when the pair is built.
 */
package MITI.bridges.Talend.Import.files.sqoop;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.NodeTypeWrapper;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.HDFSConnectionEx;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.JDBCConnection;
import MITI.bridges.Talend.Import.files.GenericMoveFile;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class SqoopExport extends GenericMoveFile {

    @Override
    public Collection<Map.Entry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection>> getConnections(INodeType node) {
        final FileConnection.GenericMoveFileConnection connection1 = new FileConnection.GenericMoveFileConnection();
        connection1.componentName = "tHDFSInput";
        // The result is a concatenation expression, not a literal path: pieces are joined with " +
        // " and each "/" is quoted. With USE_JAVAAPI off, it is just "/". With it on, a base
        // expression B and staging directory S give B + "/" + S + "/".
        connection1.fileConnection = new HDFSConnectionEx(this) {
            @Override
            public String getPathInfoInternal() {
                String value = "\"/\"";
                if (node.getParameter("USE_JAVAAPI").asBool()) {
                    value = super.getPathInfoInternal() + " + \"/\"";
                    if (node.getParameter("SET_STAGING_DIRECTORY").asBool()) {
                        String temp = node.getParameter("STAGING_DIRECTORY").getValue();
                        // The STAGING_DIRECTORY value is inserted unquoted, so it must already be
                        // a valid expression such as a quoted string or a variable.
                        value = value + " + "+ temp + " + \"/\"";
                    }
                }
                return value;
            }
        };

        final FileConnection.GenericMoveFileConnection connection2 = new FileConnection.GenericMoveFileConnection();
        connection2.componentName = "tDBOutput";
        connection2.fileConnection = new JDBCConnection(this) {
            @Override
            protected AbstractConnectionProperties.PropertyMap getPropertyMap() {
                AbstractConnectionProperties.PropertyMap result = new AbstractConnectionProperties.PropertyMap();
                // Server and table are mapped only when the connection node is a NodeTypeWrapper;
                // otherwise an empty property map is returned. TABLE is given Node scope, while
                // CONNECTION keeps the default scope.
                if (_connectionNode instanceof NodeTypeWrapper) {
                    result.setServer(new AbstractConnectionProperties.Property("CONNECTION"));
                    result.setTable(new AbstractConnectionProperties.Property("TABLE", AbstractConnectionProperties.Property.Scope.Node));
                }
                return result;
            }

            @Override
            protected int getConnectionNameMask() {
                // Restricts the connection name mask to the SERVER flag alone.
                return SERVER;
            }
        };

        return Arrays.asList(
                new AbstractMap.SimpleEntry<FileConnection.GenericMoveFileConnection, FileConnection.GenericMoveFileConnection>(connection1, connection2));
    }
}
