/*
 * Configures the tFileOutputPositional export component from a writer transformation with a
 * fixed-width file layout. setupProperties stores the fixed-width descriptor, sets the FILE
 * parameter and decides whether a repository file connection may be made.
 * createRepositoryConnection relies on those two fields, so setupProperties must run first.
 * getTypeConverter supplies the ODBC-to-Talend type converter.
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
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRWriterTransformation;

public class tFileOutputPositional
        extends AbstractConnectedComponent {
    private MIRFixedWidthFileDescriptor descriptor;
    /**
     * Set false when context mapping rewrites the file name, which suppresses repository
     * connection creation.
     */
    private boolean createConnection = true;

    public tFileOutputPositional() {
        super("tFileOutputPositional");
    }

    protected void setupProperties(MIRTransformation node) {
        if (!(node instanceof MIRWriterTransformation)) {
            return;
        }
        MIRWriterTransformation mrn = (MIRWriterTransformation) node;

        // Requires a fixed-width descriptor; any other flat-file descriptor makes this cast throw
        // ClassCastException.
        this.descriptor = ((MIRFixedWidthFileDescriptor) mrn.getFlatFileDescriptor());
        String filename = mrn.getConnectionName();
        String newPath = this.context.mapToContextParameters(filename);
        this.createConnection = newPath.equals(filename);
        this.nodeType.setParameter("FILE", "FILENAME", newPath);
    }

    protected AbstractConnectedComponent.ConnectionData createRepositoryConnection(MIRConnectionDataSet cds) {

        // Null here means no connection at all, whereas a missing store connection yields a
        // ConnectionData with a null id.
        if (!this.createConnection) {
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

                repositoryDbConnId = MetadataExporter.INSTANCE().createFileConnection(db, cdsname, schema,
                        connectionType, this.descriptor);

            }

        }
        return new AbstractConnectedComponent.ConnectionData(repositoryDbConnId);
    }

    protected MIRDataTypeConverter getTypeConverter() {
        try {
            // On MIRException the error is logged at debug level and null is returned.
            return BridgeUtils.getTypeConverter("ODBC", 2, 0, 0, "TALEND");
        } catch (MIRException ex) {
            BLIB.DBG_DEBUG.log(ex, new Object[]{ex.getMessage()});
        }
        return null;
    }


}
