/*
 * Sets a Talend tMomOutput node's queue manager, queue and channel from three WebSphere MQ
 * properties of the transformation. Each value is mapped through the context parameters, and a
 * parameter is written only when its property exists. A warning is logged on every call because no
 * other connection settings are filled in here. getTypeConverter uses a Talend-to-Talend
 * converter, version 2.0.0, or returns null if it cannot be obtained.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRTransformation;

public class tMomOutput extends AbstractConnectedComponent {

    public tMomOutput() {
        super("tMomOutput");
    }

    // ****************************************************************
    // * Inherited from AbstractConnectedComponent
    // ****************************************************************

    @Override
    protected void setupProperties(MIRTransformation transformation) {
        // This is logged for every converted tMomOutput, whether or not any MQ property is found.
        logWarn("Please check connection properties.");

        MIRPropertyValue qmProperty = transformation.getPropertyValue("WebSphere MQ Queue Manager Name");
        // A missing property leaves QM unset rather than set to an empty value; QUEUE and CHANNEL
        // below follow the same rule.
        if (qmProperty != null) {
            String qmName = context.mapToContextParameters(qmProperty.getValue());
            nodeType.setParameter("TEXT", "QM", qmName);
        }

        MIRPropertyValue queueProperty = transformation.getPropertyValue("WebSphere MQ Queue Name");
        if (queueProperty != null) {
            String queueName = context.mapToContextParameters(queueProperty.getValue());
            nodeType.setParameter("TEXT", "QUEUE", queueName);
        }

        MIRPropertyValue channelProperty = transformation.getPropertyValue("WebSphere MQ Channel Name");
        if (channelProperty != null) {
            String channelName = context.mapToContextParameters(channelProperty.getValue());
            nodeType.setParameter("TEXT", "CHANNEL", channelName);
        }
    }

    @Override
    protected MIRDataTypeConverter getTypeConverter() {
        try {
            return BridgeUtils.getTypeConverter("TALEND", 2, 0, 0, "TALEND");
        } catch (MIRException ex) {
            BLIB.DBG_DEBUG.log(ex, ex.getMessage());
            // Lookup failures are logged at debug level and passed on only as null.
            return null;
        }
    }
}
