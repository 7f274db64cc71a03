/*
 * Models a REST request component as a connected transformation. It reads the endpoint parameter
 * and asks the model for the matching store connection. It then walks the flat SCHEMAS parameter
 * list in groups of six, mapping each property name to its body type. For each output metadata
 * table it builds an output dataset and a matching connection dataset from the same metadata. It
 * then adds both to the transformation and links them with a classifier map, so the REST interface
 * appears as a source feeding the output.
 */
package MITI.bridges.Talend.Import.ComponentConverters.openapi;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Restful endpoint component, based on connection
 */
public class tRESTRequest extends AbstractComponentConverter {

    @Override
    protected MIRTransformation createMirTransformation(INodeType iComponent) {
        return new MIRGenericConnectedTransformation();
    }

    @Override
    protected void internalConvert(MIRTransformation mirTransformation, INodeType talendTransformation, MIRDiModel model) {
        MIRGenericConnectedTransformation connect = (MIRGenericConnectedTransformation) mirTransformation;
        
        //Get connection set
        String endpointParam = talendTransformation.getParameter("REST_ENDPOINT").getValue();
        model.getStoreConnection(endpointParam);
        
        //parse schema elements, six parameters per entry
        Map<String, String> bodyToPropName = new HashMap<>();
        List<INodeParameter> params = talendTransformation.getParameter("SCHEMAS").getSubElementsByTagName("elementValue");
        // Entries are stored flat, so indices 0 to 5 are the first entry and 6 to 11 the second; a
        // size that is not a multiple of six would make a get call throw
        // IndexOutOfBoundsException.
        for (int p = 0; p < params.size(); p+=6) {
            String propName = params.get(p+0).getValue();
            String bodyName = params.get(p+1).getValue();
            String bodyType = params.get(p+2).getValue();
            String bodyFirst = params.get(p+3).getValue();
            String bodySecond = params.get(p+4).getValue();
            boolean bodyNullable = params.get(p+5).asBool();
            // The key is the property name, so a repeated name overwrites the earlier body type.
            bodyToPropName.put(propName, bodyType);
        }
        
        // Both datasets come from the same metadata table, so their features line up for the
        // input-to-output mapping built below.
        for (IMetadata metaTable : talendTransformation.getOutputMetadataList()) {

            // Model output table, to represent REST output interface structure
            MIRTransformationDataSet outputTransformationDataSet = convertToDataSet(model, false, new MIRTransformationDataSet(), metaTable, talendTransformation);

            //add to output
            connect.addOutputTransformationDataSet(outputTransformationDataSet);
            
            //prepare input pseudo element
            MIRConnectionDataSet inputConnectionDataSet = convertToDataSet(model, false, new MIRConnectionDataSet(), metaTable, talendTransformation);
            
            // The connection dataset acts as the input side of the mapping, standing for data that
            // arrives at the endpoint.
            connect.addConnectionDataSet(inputConnectionDataSet);
            
            //connect
            connect.addClassifierMap(TalendHelper.connectInputOutputDatasets(inputConnectionDataSet, outputTransformationDataSet));
        }
    }
}
