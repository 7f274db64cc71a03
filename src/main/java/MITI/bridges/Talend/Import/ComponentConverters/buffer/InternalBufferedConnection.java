/*
 * Describes the internal buffer store as a database-like connection, so buffer components can be
 * modelled as reads and writes against a shared store. The constructor takes the sub-job name from
 * the converter's model. It also makes sure the shared directory structure holds a "Runtime
 * Stores" folder. The schema is the quoted sub-job name, and the table is the quoted master job
 * name or a context expression. The server and connection name are always the fixed store name.
 */
package MITI.bridges.Talend.Import.ComponentConverters.buffer;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.sdk.MIRFolder;

public class InternalBufferedConnection extends AbstractConnectionProperties {
    public static String INTERNAL_STORE_FOLDER_NAME = "Runtime Stores";
    public static String INTERNAL_STORE_NAME = "BufferedStore";
    public static String INTERNAL_CALLERNAME = "callerName";


    String subJobName = "";
    private String masterJobName = "";

    public InternalBufferedConnection(AbstractComponentConverter converter) {
        super(converter);
        // This default is the model's name; tBufferInput may replace it later through
        // setSubJobName.
        subJobName = converter.getModel().getName();

        // Create internal storage directory if necessary
        MIRFolder storeFolder = (MIRFolder) DirectoryProcessor.getDirectoryStructure().getFolderContent(INTERNAL_STORE_FOLDER_NAME);
        // The folder is created only when the lookup by name finds none, so later instances reuse
        // the first one's folder.
        if (storeFolder == null) {
            storeFolder = new MIRFolder();
            storeFolder.setName(INTERNAL_STORE_FOLDER_NAME);
            DirectoryProcessor.getDirectoryStructure().addFolderContent(storeFolder);
        }
    }

    @Override
    protected PropertyMap getPropertyMap() {
        return new PropertyMap();
    }

    @Override
    protected int getConnectionNameMask() {
        return SERVER;
    }

    @Override
    public String getSchema() {
        return "\"" + subJobName + "\"";
    }

    @Override
    public String getTableName() {
        // With a master job name of Main the table is "\"Main\""; while it is still empty the
        // table is the unquoted expression context.callerName.
        if (!masterJobName.isEmpty()) {
            return "\"" + masterJobName + "\"";
        } else {
            return "context." + INTERNAL_CALLERNAME;
        }
    }


    @Override
    protected String customConnectionNameMethod() {
        return INTERNAL_STORE_NAME;
    }

    @Override
    public String getServerName() {
        return INTERNAL_STORE_NAME;
    }

    @Override
    public String getSystemType() {
        return "TALEND";
    }

    public void setSubJobName(String subJobName) {
        this.subJobName = subJobName;
    }

    public void setMasterJobName(String jobName) {
        this.masterJobName = jobName;
    }
}
