/*
 * Configures the tFileInputPositional export component from a reader transformation with a
 * fixed-width file layout. setupProperties records the fixed-width descriptor, writes the file
 * name into the FILE parameter and decides whether a repository file connection may be made.
 * createRepositoryConnection reads both of those fields, so it depends on setupProperties having
 * run first on the same instance. getTypeConverter supplies the ODBC-to-Talend data type
 * converter.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Metadata.MetadataExporter;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;

public class tFileInputPositional
        extends AbstractConnectedComponent {
    private MIRFixedWidthFileDescriptor descriptor;
    /**
     * Stays true unless context mapping rewrites the file path; when false,
     * createRepositoryConnection creates nothing.
     */
    private boolean createConnection = true;

    public tFileInputPositional() {
        super("tFileInputPositional");
    }

    protected void setupProperties(MIRTransformation node) {
        // A node that is not a reader leaves descriptor null and createConnection true.
        if (!(node instanceof MIRReaderTransformation)) {
            return;
        }

        MIRReaderTransformation mrn = (MIRReaderTransformation) node;

        // The cast requires a fixed-width descriptor; any other descriptor type makes it throw
        // ClassCastException.
        this.descriptor = ((MIRFixedWidthFileDescriptor) mrn.getFlatFileDescriptor());
        String origPath = mrn.getConnectionName();
        String newPath = this.context.mapToContextParameters(origPath);
        // A path that mapToContextParameters returns unchanged keeps createConnection true; any
        // rewritten path sets it false.
        this.createConnection = newPath.equals(origPath);
        this.nodeType.setParameter("FILE", "FILENAME", newPath);
    }

    protected AbstractConnectedComponent.ConnectionData createRepositoryConnection(MIRConnectionDataSet cds) {
        if (!this.createConnection) {
            // Returning null here differs from the end of the method, which returns a
            // ConnectionData holding a null id when no store connection is found.
            return null;
        }
        int repositoryConnection = -1;
        String repositoryDbConnId = null;
        String name = null;

        if (cds.getConnectionDataPackage() != null) {

            MIRStoreConnection sconn = MIRBridgeLib.getStoreConnection(cds.getConnectionDataPackage());
            if (sconn != null) {
                byte connectionType = sconn.getStoreType();
                String db = sconn.getName();
                String cdsname = cds.getName();
                String schema = sconn.getSystemType();

                // The store's name, the data set's name, the store's system type and its store
                // type are passed together with the descriptor captured in setupProperties.
                repositoryDbConnId = MetadataExporter.INSTANCE().createFileConnection(db, cdsname, schema,
                            connectionType, this.descriptor);

            }

        }

        return new AbstractConnectedComponent.ConnectionData(repositoryDbConnId);
    }

    protected MIRDataTypeConverter getTypeConverter() {
        try {
            // On MIRException the error is logged at debug level and null is returned, so callers
            // must allow for a missing converter.
            return BridgeUtils.getTypeConverter("ODBC", 2, 0, 0, "TALEND");
        } catch (MIRException ex) {
            BLIB.DBG_DEBUG.log(ex, new Object[]{ex.getMessage()});
        }
        return null;
    }


}
