/*
 * Converts a run-job component into a call transformation. Each input metadata entry becomes its
 * own connection data set, and so does the "FLOW" output; each one is attached only when
 * conversion returns a non-null set. A static helper separately reads the CONTEXTPARAMS parameter
 * into a key/value map.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRTransformation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Transformation component converter for the Talend tRunJob component.
 *
 */
public class tRunJob extends AbstractComponentConverter {

    @Override
    protected MIRTransformation createMirTransformation(INodeType nodeType) {
        return new MIRCallTransformation();
    }

    @Override
    protected void internalConvert(MIRTransformation mirTransformation,
        INodeType nodeType, MIRDiModel mirModel) {
        // The cast relies on receiving the call transformation built by createMirTransformation.
        MIRCallTransformation mirCallTransformation =
            (MIRCallTransformation) mirTransformation;
        List<IMetadata> inputMetadatas = nodeType.getInputMetadataList();
        // An input whose conversion returns null is skipped, so zero convertible inputs leave the
        // call transformation with no inputs.
        for (int i = 0; i < inputMetadatas.size(); i++) {
            IMetadata inputMetadata = inputMetadatas.get(i);
            MIRConnectionDataSet inputDataSet =
                convertToDataSet(mirModel, false,
                    new MIRConnectionDataSet(), inputMetadata, nodeType);
            if (inputDataSet != null) {
                mirCallTransformation
                    .addInputConnectionDataSetUniqueName(inputDataSet);
            }
        }
        // Only the "FLOW" output type is converted; no other output metadata of the node is
        // modelled.
        IMetadata outputMetadata = nodeType.getOutputMetadataType("FLOW");
        MIRConnectionDataSet outputDataSet =
            convertToDataSet(mirModel, false,
                new MIRConnectionDataSet(), outputMetadata, nodeType);
        if (outputDataSet != null) {
            mirCallTransformation
                .addOutputConnectionDataSetUniqueName(outputDataSet);
        }
    }
    
        /**
         * Reads the elementValue children of CONTEXTPARAMS as alternating key, value entries, for
         * example children [a, 1, b, 2] give {a=1, b=2}. A node without the parameter yields an
         * empty map, and a repeated key keeps its last value.
         */
        public static Map<String, String> readContextParameters(INodeType nodeType) {

            Map<String, String> ctxParams = new HashMap<String, String>();
            if (nodeType.isParameterExists("CONTEXTPARAMS")) {
                INodeParameter param = nodeType.getParameter("CONTEXTPARAMS");
                List<INodeParameter> childValues = param.getSubElementsByTagName("elementValue");

                // Steps by two because each key is followed directly by its value, so the children
                // are expected to come in pairs.
                for (int idx = 0; idx < childValues.size(); idx += 2) {
                    INodeParameter key = childValues.get(idx);
                    INodeParameter value = childValues.get(idx + 1);
                    ctxParams.put(key.getValue(), value.getValue());

                }
            }
            return ctxParams;
        }
    }
