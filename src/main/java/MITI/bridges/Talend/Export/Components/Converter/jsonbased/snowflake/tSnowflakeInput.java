/*
 * Fills in the Talend Snowflake input component's properties from a MIR transformation. It reads
 * the user name and table name through the inherited helpers and copies them into a newly
 * initialized TSnowflakeInputProperties. It then stores the serialized result as the node's
 * PROPERTIES parameter and supplies a Talend data type converter.
 */
package MITI.bridges.Talend.Export.Components.Converter.jsonbased.snowflake;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Components.Converter.Database.AbstractConnectedComponent;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRTransformation;

import org.talend.components.snowflake.tsnowflakeinput.TSnowflakeInputProperties;

public class tSnowflakeInput extends AbstractConnectedComponent {

    public tSnowflakeInput() {
        super("tSnowflakeInput");
    }

    @Override
    protected void setupProperties(MIRTransformation p) {

        String userName = getUserName(p);

        String tableName = getTableName(p);

        TSnowflakeInputProperties tSnowflakeInputProperties = new TSnowflakeInputProperties("");
        // Called before the assignments below, which reach into the table and connection
        // sub-properties of this object.
        tSnowflakeInputProperties.init();
        tSnowflakeInputProperties.table.tableName.setValue(tableName);
        tSnowflakeInputProperties.connection.userPassword.userId.setValue(userName);

        String serializedProps = tSnowflakeInputProperties.toSerialized();
        // The whole component configuration travels as this one serialized string under the
        // PROPERTIES parameter.
        nodeType.setParameter(null, "PROPERTIES", serializedProps);

    }

    @Override
    protected MIRDataTypeConverter getTypeConverter() {
        MIRDataTypeConverter typeConverter = null;

        try {
            typeConverter = BridgeUtils.getTypeConverter("TALEND", 4, 2, 0, "TALEND");
        } catch (MIRException e) {
            // A failed lookup is only logged, so this method then returns null and callers get no
            // converter.
            BLIB.DBG_DEBUG.log(e, e.getMessage());
        }

        return typeConverter;
    }

}
