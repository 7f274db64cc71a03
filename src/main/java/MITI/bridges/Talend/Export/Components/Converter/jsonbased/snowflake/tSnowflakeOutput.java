/*
 * Configures the Talend Snowflake output component for a MIR transformation. It copies the user
 * name and table name from the transformation into a freshly initialized
 * TSnowflakeOutputProperties and serializes it into the node's PROPERTIES parameter. Its type
 * converter lookup behaves the same as the input component's.
 */
package MITI.bridges.Talend.Export.Components.Converter.jsonbased.snowflake;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Components.Converter.Database.AbstractConnectedComponent;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRTransformation;

import org.talend.components.snowflake.tsnowflakeoutput.TSnowflakeOutputProperties;

public class tSnowflakeOutput extends AbstractConnectedComponent {

    public tSnowflakeOutput() {
        super("tSnowflakeOutput");
    }

    @Override
    protected void setupProperties(MIRTransformation p) {

        String userName = getUserName(p);

        String tableName = getTableName(p);

        TSnowflakeOutputProperties tSnowflakeOutputProperties = new TSnowflakeOutputProperties("");
        // Must precede the field assignments, which go through the table and connection
        // sub-properties.
        tSnowflakeOutputProperties.init();
        tSnowflakeOutputProperties.table.tableName.setValue(tableName);
        tSnowflakeOutputProperties.connection.userPassword.userId.setValue(userName);

        String serializedProps = tSnowflakeOutputProperties.toSerialized();
        // Only the serialized form is kept on the node, so any property set after this line would
        // not reach it.
        nodeType.setParameter(null, "PROPERTIES", serializedProps);

    }

    @Override
    protected MIRDataTypeConverter getTypeConverter() {
        MIRDataTypeConverter typeConverter = null;

        try {
            typeConverter = BridgeUtils.getTypeConverter("TALEND", 4, 2, 0, "TALEND");
        } catch (MIRException e) {
            // On MIRException the converter stays null and that null is what gets returned.
            BLIB.DBG_DEBUG.log(e, e.getMessage());
        }

        return typeConverter;
    }

}
