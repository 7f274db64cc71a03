/*
 * Converts a join component into a MIRJoinTransformation. internalConvert turns the metadata of
 * the incoming connections and of the component's own outputs into datasets, and attaches them as
 * left, right, output and, when an enabled REJECT target exists, error datasets. Each destination
 * dataset is wired twice: processLookupColumns maps right-input columns chosen in the LOOKUP_COLS
 * table, and connectMainToOutput maps left-input columns by equal name. Both create the
 * destination's classifier map on first use and then share it. Each skips destination features
 * that already have a feature map, so the call made first wins. processJoinCondition runs last and
 * adds a condition feature to the output dataset whose operation holds the AND of the key
 * equalities.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.ConnectionTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRJoinTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class tJoin extends AbstractComponentConverter {
    @Override
    protected MIRTransformation createMirTransformation( final INodeType currentComponent )
    {
        // internalConvert casts its transformation argument to MIRJoinTransformation, so the type
        // created here must stay in step with that cast.
        return new MIRJoinTransformation();
    }

    @Override
    protected void internalConvert( final MIRTransformation mirTransformation, 
                                    final INodeType         currentComponent,
                                    final MIRDiModel        miRootElement )
    {
        MIRJoinTransformation MIRJoinTransformation = (MIRJoinTransformation)mirTransformation;

        // Preprocess input metadata
        //
        IMetadata mainLeftMetadata     = null;
        IMetadata mainRightMetadata    = null;
        // Only the component id is given to the query; the loop reads each result's source node,
        // so these connections are handled as inputs feeding this join.
        @SuppressWarnings( "unchecked" ) List<ConnectionTypeWrapper> list = currentComponent.getProcess()
                .getConnections((String)null, (String)null, currentComponent.getId());
        for( ConnectionTypeWrapper connection : list)
        {
            // Each match overwrites the variable, so with several connections of one line style
            // the last one in the list wins; with none, the metadata stays null and is handed to
            // convertToDataSet as is.
            if( connection.getLineStyle() == 0 )    // MAIN
                mainLeftMetadata = 
                    connection.getSourceNode().getOutputMetadataType(connection.getConnectorName(), connection.getMetaname());

            // This is a separate if, not else-if; a connection whose line style is neither 0 nor 8
            // contributes nothing.
            if( connection.getLineStyle() == 8 )
                mainRightMetadata = 
                    connection.getSourceNode().getOutputMetadataType(connection.getConnectorName(), connection.getMetaname());
        }

        IMetadata outputMetadata  = currentComponent.getOutputMetadataType( "FLOW");
        
        // Any of the three results may be null, for example when no connection supplied the
        // metadata; each is null-checked before being attached, and the helpers below also accept
        // null datasets.
        MIRTransformationDataSet mirLeftDataSet    = convertToDataSet(miRootElement, false,  new MIRTransformationDataSet(), mainLeftMetadata,     currentComponent);
        MIRTransformationDataSet mirRightDataSet   = convertToDataSet(miRootElement, false,  new MIRTransformationDataSet(), mainRightMetadata,    currentComponent);
        MIRTransformationDataSet mirOutputDataSet  = convertToDataSet(miRootElement, false,  new MIRTransformationDataSet(), outputMetadata,       currentComponent);

        if( mirLeftDataSet   != null ) MIRJoinTransformation.addLeftTransformationDataSet(mirLeftDataSet);
        if( mirRightDataSet  != null ) MIRJoinTransformation.addRightTransformationDataSet(mirRightDataSet);
        if( mirOutputDataSet != null ) MIRJoinTransformation.addOutputTransformationDataSet(mirOutputDataSet);

        // The reject dataset gets the same two wirings as the main output, done before it; each
        // destination has its own classifier map, so the two do not interfere.
        INodeType rejectTarget = currentComponent.getTargetNode( "REJECT");
        if( rejectTarget != null && rejectTarget.isEnabled())
        {
            // need to process reject output
            IMetadata rejectMetadata   = currentComponent.getOutputMetadataType( "REJECT");
            MIRTransformationDataSet mirRejectDataSet   = convertToDataSet(miRootElement, false,  new MIRTransformationDataSet(), rejectMetadata,   currentComponent);
            if( mirRejectDataSet != null ) MIRJoinTransformation.addErrorTransformationDataSet(mirRejectDataSet);
            // Lookup columns are mapped before the name-based pass so a lookup column and a
            // same-named left column never both feed one destination feature; the lookup mapping
            // is kept.
            processLookupColumns( MIRJoinTransformation, currentComponent, mirRightDataSet, mirRejectDataSet );
            connectMainToOutput( MIRJoinTransformation, mirLeftDataSet, mirRejectDataSet );
        }
        
        processLookupColumns( MIRJoinTransformation, currentComponent, mirRightDataSet, mirOutputDataSet );
        connectMainToOutput( MIRJoinTransformation, mirLeftDataSet, mirOutputDataSet );

        // Runs after connectMainToOutput, which has already created the output dataset's
        // classifier map that processJoinCondition adds its feature map to.
        processJoinCondition( currentComponent, mirOutputDataSet, mirLeftDataSet, mirRightDataSet );
    }

    /*
     * Adds join condition calculation (operation) going to composition
     * 
     */
    private void processJoinCondition( final INodeType currentComponent, 
                                       final MIRTransformationDataSet mirOutputDataSet, 
                                       final MIRTransformationDataSet mirLeftDataSet, 
                                       final MIRTransformationDataSet mirRightDataSet ) 
    {
        // Stays empty when either input dataset is missing; the condition feature is still
        // created, with an empty operation.
        String condition       = new String();
        // JOIN_KEY is read as a flat list of left column, right column pairs; getParameter's
        // result is dereferenced directly, so the parameter must exist.
        List<INodeParameter>  elements        = currentComponent.getParameter( "JOIN_KEY").getSubElementsByTagName( "elementValue");
        if( mirLeftDataSet != null && mirRightDataSet != null )
        {
            // Integer division drops an unpaired trailing element: with 5 elements only pairs
            // (0,1) and (2,3) are read and element 4 is ignored.
            for( int i = 0; i < elements.size()/2; i++ ) 
            {
                INodeParameter leftNodeParameter  = elements.get(i*2);
                INodeParameter rightNodeParameter = elements.get(i*2 + 1);

                // With datasets named L and R and pairs (id, cid) and (k, k2), the result is
                // "L.id=R.cid AND L.k=R.k2"; the separator is added only once the string is
                // non-empty.
                condition += ( condition.isEmpty() ? "" : " AND ")
                            + mirLeftDataSet.getName() + "."  + leftNodeParameter.getValue()
                       + "=" + mirRightDataSet.getName() + "." + rightNodeParameter.getValue(); 
            }
        }
        
        // The condition is a feature with no source features; its feature map's operation text
        // carries the whole expression.
        MIRCondition MIRCondition = new MIRCondition();
        MIRCondition.setName("JOIN CONDITION");
        
        MIRFeatureMap mirFeatureMap  = new MIRFeatureMap();       
        mirFeatureMap.addDestinationFeature(MIRCondition);
        mirFeatureMap.setOperation( condition);
        
        if (mirOutputDataSet != null) 
        {
            // getDestinationOfClassifierMap is non-null here because connectMainToOutput creates a
            // classifier map for every non-null destination dataset.
            mirOutputDataSet.addFeatureUniqueName(MIRCondition);       
            mirOutputDataSet.getDestinationOfClassifierMap().addFeatureMap(mirFeatureMap);
        }
    }

    /*
     * Adds mapping between columns
     * 
     */
    private void processLookupColumns( final MIRJoinTransformation MIRJoinTransformation, 
                                       final INodeType             currentComponent, 
                                       final MIRTransformationDataSet mirSourceDataSet, 
                                       final MIRTransformationDataSet mirDestinationDataSet) 
    {
        // isParameterExists is checked first so getParameter is only reached when the parameter is
        // present; when the flag is off, nothing is mapped and no classifier map is created here.
        if( currentComponent.isParameterExists( "USE_LOOKUP_COLS") && 
            currentComponent.getParameter( "USE_LOOKUP_COLS").asBool())
        {
            Map<String,String>  mappings         = new HashMap<String,String>();     
            // LOOKUP_COLS is read as flat pairs of destination column then source column; each
            // step reads get(i+1), so the element count is expected to be even.
            List<INodeParameter> mappingsElements = currentComponent.getParameter( "LOOKUP_COLS").
                                                      getSubElementsByTagName( "elementValue");

            for( int i = 0; i < mappingsElements.size(); i+=2 ) 
            {
                String destinationName  = mappingsElements.get(i).getValue();
                String sourceName       = mappingsElements.get(i+1).getValue();
                
                // A row with either side empty maps nothing and cannot claim the destination
                // column.
                if( sourceName.isEmpty() || destinationName.isEmpty() )
                    continue;
                
                // keep the first mapping for each destination column
                if (!mappings.containsKey(destinationName))
                    mappings.put( destinationName, sourceName);
            }
            
            if (mirDestinationDataSet != null) 
            {
                // Reuses the classifier map already targeting this dataset if there is one, so one
                // destination never gets two maps from this method and connectMainToOutput.
                MIRClassifierMap MIRClassifierMap = 
                    mirDestinationDataSet.getDestinationOfClassifierMap();
                
                if (MIRClassifierMap == null) 
                {
                    MIRClassifierMap = new MIRClassifierMap();
                    MIRClassifierMap.setName(MIRJoinTransformation.getName());
                    MIRClassifierMap.addDestinationClassifier(mirDestinationDataSet);
                    MIRJoinTransformation.addClassifierMap(MIRClassifierMap);
                }

                if (mirSourceDataSet != null) 
                {
                    MIRClassifierMap.addSourceClassifier(mirSourceDataSet);
                    for( Map.Entry<String, String> entry : mappings.entrySet() )
                    {
                        // Columns are looked up by the names exactly as stored in the table; a
                        // name missing from either dataset is skipped silently.
                        MIRFeature sourceFeature  = mirSourceDataSet.getFeature(entry.getValue());
                        MIRFeature destFeature    = mirDestinationDataSet.getFeature(entry.getKey());
                        if( sourceFeature != null && destFeature != null )
                        {
                            // A destination feature that already has a feature map keeps it, for
                            // example one created in an earlier call for the same dataset.
                            if( destFeature.getDestinationOfFeatureMap() == null )
                            {
                                MIRFeatureMap featureMap = new MIRFeatureMap();
                                featureMap.addSourceFeature( sourceFeature );
                                featureMap.addDestinationFeature( destFeature );
                                MIRClassifierMap.addFeatureMap(featureMap);
                            }
                        }
                    }
                }
            }
            
        }
    }

    /**
     * Maps every left-input feature to the destination feature of the same name, inside the
     * destination's shared classifier map.
     */
    private void connectMainToOutput( final MIRJoinTransformation MIRJoinTransformation,
                                      final MIRTransformationDataSet mirSourceDataSet, 
                                      final MIRTransformationDataSet mirDestinationDataSet) 
    {
        // A missing destination leaves nothing to map, so no classifier map is created.
        if( mirDestinationDataSet == null ) return;
        MIRClassifierMap MIRClassifierMap = 
            mirDestinationDataSet.getDestinationOfClassifierMap();

        if (MIRClassifierMap == null) 
        {
            MIRClassifierMap = new MIRClassifierMap();
            MIRClassifierMap.setName(MIRJoinTransformation.getName());
            MIRClassifierMap.addDestinationClassifier(mirDestinationDataSet);
            MIRJoinTransformation.addClassifierMap(MIRClassifierMap);
        }

        if (mirSourceDataSet != null) 
        {
            MIRClassifierMap.addSourceClassifier(mirSourceDataSet);
            
            // The iterator is untyped, so each element is cast to MIRFeature.
            Iterator featureIterator = mirSourceDataSet.getFeatureIterator();
            while( featureIterator.hasNext() )
            {
                MIRFeature feature     = (MIRFeature)featureIterator.next();
                MIRFeature destFeature = mirDestinationDataSet.getFeature(feature.getName());
                
                // With left columns id and name, and output columns id, name and city where name
                // was already mapped by the lookup pass, only id gets a new feature map here.
                if( destFeature != null && destFeature.getDestinationOfFeatureMap() == null )
                {
                    MIRFeatureMap featureMap = new MIRFeatureMap();
                    featureMap.addDestinationFeature(destFeature);
                    featureMap.addSourceFeature(feature);
                    MIRClassifierMap.addFeatureMap(featureMap);
                }
            }
        }
    }
}
