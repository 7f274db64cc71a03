/*
 * Treats a report output component as a file writer. Its path is built from the destination and
 * file name parameters, and it uses a plain delimited descriptor.
 */
package MITI.bridges.Talend.Import.files;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;

public class tJasperOutput extends GenericFileWriter {

    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter component, INodeType node) {
        return new FileConnection(component) {
            @Override
            protected String getPathInfoInternal() {
                // The two parameter expressions are joined with "+" and no separator is inserted,
                // e.g. "/out/" and "r.pdf" give "/out/"+"r.pdf".
                return _node.getParameter("DESTINATION").getValue() + "+" + _node.getParameter("FILE_NAME").getValue();
            }
        };
    }

    @Override
    protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType component) {
        // No separators are read from the node; the descriptor is returned with its defaults.
        return new MIRDelimitedFileDescriptor();
    }
}
