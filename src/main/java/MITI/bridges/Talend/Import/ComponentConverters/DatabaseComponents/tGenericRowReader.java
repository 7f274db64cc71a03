/*
 * Converts a Talend row component into a MIRReaderTransformation with a single classifier map. The
 * map's operation is the QUERY text with line breaks flattened and context entries resolved. Its
 * destination is the FLOW output dataset, and it has no source classifier. Connection properties
 * are built by reflection; if that fails, the error is logged and conversion goes on without them.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.util.log.MIRLogger;

public class tGenericRowReader extends AbstractComponentConverter
{
    Class<? extends AbstractConnectionProperties> connectionClass = null;
    public tGenericRowReader(Class<? extends AbstractConnectionProperties> connectionClass) {
        this.connectionClass = connectionClass;
    }

    @Override
    protected MIRTransformation createMirTransformation(INodeType talendNode)
    {
        return new MIRReaderTransformation();
    }

    @Override
    protected void internalConvert(MIRTransformation mirTransformation, INodeType talendNode, MIRDiModel mir)
    {
        MIRReaderTransformation mirReaderTransformation = (MIRReaderTransformation)mirTransformation;

        try
        {
            // connectionClass needs a public constructor taking an AbstractComponentConverter.
            AbstractConnectionProperties properties = connectionClass.getConstructor(AbstractComponentConverter.class).newInstance(this);
            mirReaderTransformation.setConnectionName(properties.getConnectionNameString(mir));
            properties.setTransformationSystemData(mir, mirReaderTransformation);
        }
        catch (Exception e)
        {
            BLIB.DBG_DEBUG.log(MIRLogger.getLogger(), e, "");
        }

        INodeType rejectLink = talendNode.getTargetNode("REJECT", -1);
        if (null != rejectLink && rejectLink.isEnabled())
        {
            IMetadata nodeToProcess = talendNode.getOutputMetadataType("REJECT");
            MIRTransformationDataSet metadataDs = convertToDataSet(mir, true, new MIRTransformationDataSet(), nodeToProcess, talendNode);

            if (null != metadataDs)
            {
                mirTransformation.addErrorTransformationDataSet(metadataDs);
            }
        }

        MIRClassifierMap classifierMap = new MIRClassifierMap();
        // Line breaks become spaces before context entries are resolved, so "SELECT a\r\nFROM t"
        // becomes "SELECT a  FROM t"; the QUERY name is fixed here for every wrapper type.
        classifierMap.setOperation(this.contextProcessor.parseContextEntries(talendNode, talendNode.getParameter("QUERY").getValue().replace("\n", " ").replace("\r", " ")));

        IMetadata nodeToProcess = talendNode.getOutputMetadataType("FLOW");
        MIRTransformationDataSet targetDS = convertToDataSet(mir, false, new MIRTransformationDataSet(), nodeToProcess, talendNode);

        // When no output dataset is produced, the map is still added below, but it has no
        // destination.
        if (null != targetDS)
        {
            mirReaderTransformation.addOutputTransformationDataSet(targetDS);
            classifierMap.addDestinationClassifier(targetDS);
        }
        mirReaderTransformation.addClassifierMap(classifierMap);
    }
}
