/*
 * Treats a REST call node as a file source for the generic reader. The connection's path is built
 * from the node's URL and METHOD parameters, and the data layout is a fixed-width descriptor that
 * takes no settings from the node.
 */
package MITI.bridges.Talend.Import.files.rest;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.files.GenericFileReader;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;

public class tRest extends GenericFileReader {
    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter, INodeType node) {
        // The anonymous subclass captures the node, so the path is read each time
        // getPathInfoInternal is called rather than when the connection is built.
        return new FileConnection(converter) {
            @Override
            public String getPathInfoInternal() {
                String url = node.getParameter("URL").getValue();
                String method = node.getParameter("METHOD").getValue();
                // For URL value base and METHOD value GET this yields the text base + "/GET", and
                // the plus sign and quotes stay in the string as literal characters.
                return String.format("%s + \"/%s\"", url, method);
            }

            @Override
            public int getLineageOption() {
                // Returns the constant 8192 for every REST node in place of the value
                // FileConnection supplies.
                return 8192;
            }
        };
    }

    @Override
    protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType type) {
        return new MIRFixedWidthFileDescriptor();
    }
}
