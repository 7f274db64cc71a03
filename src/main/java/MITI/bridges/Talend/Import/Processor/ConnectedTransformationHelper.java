/*
 * Stores and reads system data of transformations as user-defined string properties. Each public
 * setter passes a fixed property name to setPropertyValue, and each getter reads the same name
 * back, so a getter finds only what the matching setter wrote. setTransformationSystemData copies
 * the system type and native type from connection properties in one call.
 */
package MITI.bridges.Talend.Import.Processor;

import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.IConnectionProperties;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRTransformation;

/**
 * Helper class to save system data of transformations as user defined properties
 */
public class ConnectedTransformationHelper {
    /**
     * These names are the property keys shared by each setter and its getter; changing one makes
     * values written under the old name unreadable.
     */
    public static String UDP__SYSTEM_TYPE = "SystemType";
    public static String UDP__SCHEMA = "Schema";
    public static String UDP__RUNTIME_LINEAGE_ID = "RuntimeLineageId";
    public static String UDP__FOLDER_TYPE = "FolderType";
    public static String UDP_TEMPORARY_SOURCE = "TemporarySource";

    public static void setTransformationSystemType(MIRDiModel mirDiModel, MIRTransformation mirTransformation, String systemType) {
        ConnectedTransformationHelper.setPropertyValue(mirDiModel, mirTransformation, UDP__SYSTEM_TYPE, systemType);
    }

    public static String getTransformationSystemType(MIRTransformation mirTransformation) {
        return ConnectedTransformationHelper.getPropertyValue(mirTransformation, UDP__SYSTEM_TYPE);
    }

    public static void setTransformationFolderType(MIRDiModel mirDiModel, MIRTransformation mirTransformation, String folderType) {
        ConnectedTransformationHelper.setPropertyValue(mirDiModel, mirTransformation, UDP__FOLDER_TYPE, folderType);
    }

    public static String getTransformationFolderType(MIRTransformation mirTransformation) {
        return ConnectedTransformationHelper.getPropertyValue(mirTransformation, UDP__FOLDER_TYPE);
    }

    public static void saveSchemaName(MIRDiModel mirDiModel, MIRTransformation mirTransformation, String schemaName) {
        ConnectedTransformationHelper.setPropertyValue(mirDiModel, mirTransformation, UDP__SCHEMA, schemaName);
    }

    public static String getSchemaName(MIRTransformation mirTransformation) {
        return ConnectedTransformationHelper.getPropertyValue(mirTransformation, UDP__SCHEMA);
    }

    public static void saveRuntimeLineageId(MIRDiModel mirDiModel, MIRTransformation mirTransformation, String lineageId) {
        // The id is stored wrapped in double quotes, so abc is saved as "\"abc\"" and
        // getRuntimeLineageId returns it with the quotes.
        ConnectedTransformationHelper.setPropertyValue(mirDiModel, mirTransformation, UDP__RUNTIME_LINEAGE_ID, "\"" + lineageId + "\"");
    }

    public static String getRuntimeLineageId(MIRTransformation mirTransformation) {
        return ConnectedTransformationHelper.getPropertyValue(mirTransformation, UDP__RUNTIME_LINEAGE_ID);
    }

    /**
     * This works on any model element, not only transformations, and stores the string "true".
     */
    public static void setTemporarySourceUDP(MIRDiModel model, MIRElement mirElement) {
        ConnectedTransformationHelper.setPropertyValue(model, mirElement, UDP_TEMPORARY_SOURCE, "true");
    }

    /**
     * Returns null when the element has no value for this property.
     */
    private static String getPropertyValue(MIRTransformation mirTransformation, String UDP_NAME) {
        MIRPropertyValue propValue = mirTransformation.getPropertyValue(UDP_NAME);
        String result = null;
        if (propValue != null) {
            result = propValue.getValue();
        }
        return result;
    }

    private static void setPropertyValue(MIRDiModel model, MIRElement mirTransformation, String udpName, String udpValue) {
        // The property type is fetched from the model by the element's type and the property name,
        // as SQL_VARCHAR, and the value is then set on that element.
        MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, mirTransformation.getElementType(), udpName, (byte) 0, "USER", "", "SQL_VARCHAR", true), udpValue, mirTransformation);
    }


    public static void setTransformationSystemData(MIRDiModel model, MIRTransformation mirTransformation, IConnectionProperties properties) {
        ConnectedTransformationHelper.setTransformationSystemType(model, mirTransformation, properties.getSystemType());
        // The connection's native type is stored as the folder type.
        ConnectedTransformationHelper.setTransformationFolderType(model, mirTransformation, properties.getNativeType());
    }
}
