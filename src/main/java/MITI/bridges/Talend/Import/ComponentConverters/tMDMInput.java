/*
 * Converts an MDM input component into a reader transformation that maps fields of a connection
 * dataset, named after the CONCEPT parameter, onto the columns of the component's FLOW output
 * dataset. internalConvert first obtains connection properties, which set the reader's system data
 * and connection name. It then reads the MAPPING table in rows of three, resolving each row's
 * XPath against LOOP_QUERY into an absolute path; that path without its first node names a
 * connection attribute. Attributes are created on first use and linked to columns by feature maps
 * in one classifier map. The collected path-to-attribute map then goes to processComplexFields,
 * which swaps a one-node path's attribute for the deeper attributes sharing that node in every
 * feature map it feeds, then deletes it.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.MDMConnection;
import MITI.bridges.Talend.Import.ComponentConverters.tExtractXMLField.XMLPath;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class tMDMInput extends AbstractComponentConverter
{
    /**
     * Reassigned at the start of each internalConvert call and used only within that call.
     */
    private AbstractConnectionProperties _connectionProperties = null;
    
    /**
     * Subclasses can override this factory; this version ignores the component and always returns
     * an MDMConnection bound to the given converter.
     */
    protected AbstractConnectionProperties getConnectionProperties( final AbstractComponentConverter converter,
                                                                    final INodeType currentComponent )
    {
        return new MDMConnection( converter);
    }

    @Override
    protected MIRTransformation createMirTransformation(INodeType currentComponent) 
    {
        return new MIRReaderTransformation();
    }

    @Override
    protected void internalConvert( final MIRTransformation mirTransformation,
                                    final INodeType         currentComponent, 
                                    final MIRDiModel        miRootElement ) 
    {
        _connectionProperties = getConnectionProperties( this, currentComponent );
        
        MIRReaderTransformation mirReaderTransformation = (MIRReaderTransformation) mirTransformation;

        IMetadata                 metadata        = currentComponent.getOutputMetadataType(getConnectorName());
        MIRTransformationDataSet     mirDataSet     = convertToDataSet( miRootElement, 
                                                                                                  true,  
                                                                                                  new MIRTransformationDataSet(),
                                                                                                  metadata, 
                                                                                                  currentComponent );
        // The classifier map is added to the reader even when no output dataset exists; it then
        // gets only the connection dataset as source.
        MIRClassifierMap          classifierMap  = new MIRClassifierMap();
        
        if (mirDataSet != null) 
        {
            mirReaderTransformation.addOutputTransformationDataSet(mirDataSet);
            classifierMap.addDestinationClassifier(mirDataSet);
        }
        
        mirReaderTransformation.addClassifierMap( classifierMap );
        
        _connectionProperties.setTransformationSystemData( miRootElement, mirReaderTransformation );
        mirReaderTransformation.setConnectionName( _connectionProperties.getConnectionNameString( miRootElement));
        
        // Stays empty when CONCEPT is absent, so the connection dataset is then looked up and
        // created under an empty name.
        String concept           = "";
        if( currentComponent.isParameterExists("CONCEPT"))
            concept = contextProcessor.parseContextEntries( currentComponent, 
                                                            currentComponent.getParameter( "CONCEPT").getValue());
        
        // An existing connection dataset with this name is reused as is; only a newly created one
        // is added as source classifier and sets the map's operation.
        MIRConnectionDataSet connectionDataSet = mirReaderTransformation.getConnectionDataSet( concept);
        
        if (connectionDataSet == null) 
        {
            connectionDataSet = new MIRConnectionDataSet();
            connectionDataSet.setName( concept);
            mirReaderTransformation.addConnectionDataSet( connectionDataSet);
            classifierMap.addSourceClassifier( connectionDataSet);
            classifierMap.setOperation( concept);
        }
        
        // Resolve loop path
        String loop = contextProcessor.parseContextEntries( currentComponent, 
                                                            currentComponent.getParameter( "LOOP_QUERY").getValue());
 
        // The loop path is parsed once; each element query below is turned into an absolute path
        // against it with buildAbsolutePath.
        XMLPath loopPath  = tExtractXMLField.XMLPath.parseXpathLoopQuery( loop);
        Map<XMLPath,MIRFeature> pathFeatures = new HashMap<XMLPath,MIRFeature>();
        
        List<INodeParameter> elements = currentComponent.getParameter( "MAPPING").getSubElementsByTagName( "elementValue");
        
        // MAPPING rows are triples of column name and XPath query, plus a third element this loop
        // does not read.
        for( int i = 0; i < elements.size(); i+=3 )
        {
            INodeParameter nodeParameter = elements.get(i);
            
            String columnName = nodeParameter.getValue();
            if( columnName == null ||  columnName.isEmpty() )
                continue;
        
            INodeParameter nodeParameterQ = elements.get(i + 1);

            String elementXpathQuery = contextProcessor.parseContextEntries( currentComponent, nodeParameterQ.getValue() );
            if( elementXpathQuery.isEmpty() )
                continue;
            
            XMLPath elementPath       = tExtractXMLField.XMLPath.parseXpathLoopQuery(elementXpathQuery);
            XMLPath absoluteElementPath = elementPath.buildAbsolutePath(loopPath);
            // Used when the absolute path has no nodes; an attribute with this name gets lineage
            // option 0x0100.
            String elementName = "*";
            // Removing the first node turns nodes [a, b, c] into [b, c] before the name is
            // encoded; the same shortened path is later the key in pathFeatures.
            if( absoluteElementPath.nodes.size() > 0 )
            {
                // path without its first element
                absoluteElementPath.nodes.remove(0);
                elementName = absoluteElementPath.encodePathToString();
            }
            
            // Checked only after the path is parsed, so with no output dataset every row is still
            // parsed but none is mapped.
            if( mirDataSet == null )
                continue;

            MIRFeature currentFeature = mirDataSet.getFeature( nodeParameter.getValue() );
            
            if( currentFeature == null || elementName.isEmpty() )
                continue;

            // Rows resolving to the same element name share one attribute, whose type comes from
            // the column of the first such row.
            MIRFeature mirFeature = connectionDataSet.getFeature( elementName );

            if( mirFeature == null )
            {
                mirFeature = new MIRConnectionDataAttribute();
                mirFeature.setName(elementName);
                if( elementName.equals("*") )
                    mirFeature.setLineageOption(0x0100);
                
                mirFeature.addType(currentFeature.getType());
                connectionDataSet.addFeatureUniqueName(mirFeature);
            }

            // A later row with an equal path replaces the earlier entry, so processComplexFields
            // sees only the last attribute stored for each path.
            pathFeatures.put( absoluteElementPath, mirFeature );

            // only map if no feature map from this element exists yet
            if( currentFeature.getDestinationOfFeatureMap() == null ||
                currentFeature.getDestinationOfFeatureMap().getSourceFeature( elementName ) == null )
            {
                    // Each map runs from the connection attribute to the output column, inside the
                    // single classifier map created above.
                    MIRFeatureMap featureMap = new MIRFeatureMap();
                    classifierMap.addFeatureMap(featureMap);
                    featureMap.addSourceFeature(mirFeature);
                    featureMap.addDestinationFeature(currentFeature);
            }
        }
         
        processComplexFields( pathFeatures );
        
    }

    // Just move columns '/a/b' upper if they have 
    // /a as parents
    private void processComplexFields( Map<XMLPath,MIRFeature> pathFeatures )
    {
        // grouping paths by first element
        Map<String,List<XMLPath>> pathesMap = new HashMap<String, List<XMLPath>>();
        // Paths are grouped by their first node; paths with no nodes take no part.
        for( Map.Entry<XMLPath,MIRFeature> entry : pathFeatures.entrySet() )
        {
            XMLPath path = entry.getKey();
            if( path.nodes.size() == 0 ) continue;
            String node = path.nodes.get(0);
            List<XMLPath> pathGroup = pathesMap.get(node);
            if( pathGroup == null )
            {
                pathGroup = new ArrayList<XMLPath>();
                pathesMap.put(node, pathGroup);
            }
            pathGroup.add(path);
        }
        // find parents
        
        for( Map.Entry<String,List<XMLPath>> entry : pathesMap.entrySet() )
        {
            // check if entry has children. If yes 'move' all children from this entry
            // to parent.
            XMLPath parentNode    = null;
            List<XMLPath> children   = entry.getValue();
            // Only groups holding more than one path are considered, and the first one-node path
            // found becomes the parent; for keys [a], [a, x] and [a, y], [a] is the parent and the
            // attributes for [a, x] and [a, y] replace it.
            if( children.size() > 1 )
            {
                for( XMLPath child : children )
                {
                    if( child.nodes.size() == 1 ) // single node path can be parent
                    {
                        parentNode = child;
                        break;
                    }
                }
            }
            
            if( parentNode == null ) continue;
            // Fetched before the parent is removed from pathFeatures, since it is needed for
            // rewiring and deletion.
            MIRFeature parentFeature = pathFeatures.get(parentNode);
            // remove current feature from children
            children.remove(parentNode);
            pathFeatures.remove(parentNode);
            
            // Move all other features to source of feature map with currently processed node
            Set<MIRFeatureMap> sourceFeatureMaps = new HashSet<MIRFeatureMap>();
            // Copying into a set lets the loop remove the parent from each map without iterating
            // the collection the parent itself returned.
            sourceFeatureMaps.addAll(parentFeature.getSourceOfFeatureMaps());
            for( MIRFeatureMap featureMap : sourceFeatureMaps )
            {
                featureMap.removeSourceFeature(parentFeature);
                // The parent was removed from children above, so only the deeper paths are added
                // as sources.
                for( XMLPath child : children )
                    featureMap.addSourceFeature(pathFeatures.get(child));
            }
            // delete current feature
            parentFeature.delete();
        }
    }
    
    /**
     * Names the connector whose output metadata becomes the reader's output dataset.
     */
    private String getConnectorName() {
        return "FLOW";
    }
}
