/*
 * Configures the tFileOutputDelimited export component from a writer transformation.
 * setupProperties captures the writer's flat-file descriptor, sets the target file name and
 * decides whether a repository file connection may be made. For hashed-file stages it also derives
 * the append flag. createRepositoryConnection then uses the captured descriptor and flag, so it
 * depends on setupProperties running first. Unlike the positional components, the descriptor is
 * kept as a general flat-file descriptor with no cast.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Metadata.MetadataExporter;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRWriterTransformation;

public class tFileOutputDelimited extends AbstractConnectedComponent {
    MIRFlatFileDescriptor descriptor = null;
    /**
     * Cleared when the file name is rewritten into context parameters; createRepositoryConnection
     * then returns null.
     */
    private boolean createConnection = true;

    public tFileOutputDelimited() {
        super("tFileOutputDelimited");
    }

    protected AbstractConnectedComponent.ConnectionData createRepositoryConnection(MIRConnectionDataSet cds) {

        if (!this.createConnection) {
            return null;
        }

        int repositoryConnection = -1;
        String repositoryDbConnId = null;
        String name = null;

        // Without a connection data package or a store connection, the returned ConnectionData
        // carries a null id.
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

    protected void setupProperties(MIRTransformation node) {
        if (!(node instanceof MIRWriterTransformation)) {
            return;
        }
        MIRWriterTransformation mrn = (MIRWriterTransformation) node;

        this.descriptor = mrn.getFlatFileDescriptor();
        String filename = mrn.getConnectionName();
        String newPath = this.context.mapToContextParameters(filename);
        // A path returned unchanged keeps createConnection true; any rewrite sets it false.
        this.createConnection = newPath.equals(filename);
        this.nodeType.setParameter("FILE", "FILENAME", newPath);
        // Only nodes whose native type is CHashedFileStage get an APPEND setting; other writers
        // leave it unset here.
        if (node.getNativeType().equals("CHashedFileStage")) {
            MIRTransformationDataSet tds = mrn.getInputTransformationDataSet();
            String append = "true";
            MIRPropertyValue mpr = tds.getPropertyValue("Clear file");
            if (mpr != null) {
                // Append is the inverse of "Clear file": "true" gives "false", and any other value
                // gives "true", including "TRUE" because equals is case-sensitive. An absent
                // property keeps the default "true".
                append = mpr.getValue().equals("true") ? "false" : "true";
            }
            this.nodeType.setParameter("CHECK", "APPEND", append);
        }
    }

    @Override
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
