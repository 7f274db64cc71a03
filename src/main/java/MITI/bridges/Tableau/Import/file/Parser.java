/*
 * Resolves the names used in Tableau calculation expressions to features of the data sets in the
 * current context, and creates placeholder columns for names it cannot find. The constructor
 * indexes every design package whose native type is "Data Source" by physical name. Callers fill
 * the context through setDataSource or addDataSource, then the analyzer's getSrcElements hook
 * passes each name node to getMeasureSrcElements, which searches through findFeatureInContext.
 * Renames found along the way are gathered in keys, and complete() applies them to the operation
 * of the inherited feature map fm and clears them. So the context must be set before resolving,
 * and complete() must follow each expression.
 */
package MITI.bridges.Tableau.Import.file;

import MITI.bridges.Tableau.Objects.TableauDataSourceColumn;
import MITI.bridges.Tableau.Objects.TableauUtil;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimensionType;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

class Parser extends MIRExpressionAnalyzer
{
    /**
     * Kept only so that getMeasureSrcElements can give each placeholder attribute it creates the
     * model's undefined base type.
     */
    private MIRStoreModel model;
    
    /**
     * Data sets searched first when resolving names. addDataSource appends to it, and only
     * setDataSource(null) empties it; while it is empty getMeasureSrcElements resolves nothing.
     */
    private Collection<MIRClassifier> contextClassifiers = new ArrayList<MIRClassifier>();
    /**
     * Fallback lookup used when the context data sets give no match, keyed by the physical name
     * that a two-part expression name uses as its qualifier.
     */
    private Map<String, MIRDesignPackage> contextDataSources = new LinkedHashMap<String, MIRDesignPackage>();
    
    // names used in the expression mapped to the names of the features they resolved to
    Map<String, String> keys = new LinkedHashMap<String, String>();
    
    @SuppressWarnings("unchecked")
    public Parser(MIRLogger logger, MIRStoreModel model)
    {
        super(logger, 16, 9);
        
        this.model = model;
        SortedSet<MIRDesignPackage> designPackages = model.getDesignPackages();
        for (MIRDesignPackage designPackage : designPackages)
        {
            // The constant is compared first, so a package with a null native type is skipped
            // rather than failing.
            if ("Data Source".equals(designPackage.getNativeType()))
            {
                contextDataSources.put(designPackage.getPhysicalName(), designPackage);
            }
        }
    }
    
    @Override
    public void getSrcElements(MIRElementNode elementNode, Collection<MIRClassifier> srcClassifiers, Collection<MIRElement> srcElements)
    {
        getMeasureSrcElements(elementNode, srcClassifiers, srcElements);
    }
    
    @Override
    public MIRFeature getDstFeature(MIRClassifier dstClassifier, LookupOptions lookupOptions)
    {
        // Only the name in lookupOptions is used; the other lookup options play no part here.
        return dstClassifier.getFeature(lookupOptions.getName());
    }
    
    @Override
    public MIRFeature getDstCondition(MIRClassifier dstClassifier)
    {
        String conditionName = "TRANSFORMER CONDITION";
        
        // The hidden condition is looked up by its fixed name first, so repeated calls on one
        // classifier return the same condition instead of adding another.
        MIRCondition condition = (MIRCondition)dstClassifier.getFeature(conditionName);
        if (condition == null)
        {
            condition = new MIRCondition();
            condition.setName(conditionName);
            condition.setHide(true);
            dstClassifier.addFeature(condition);
            
            // The position is taken after the condition has been added, so it is the feature count
            // at that point plus one; for example, a count of 5 gives position 6.
            condition.setPosition((short)(dstClassifier.getFeatureCount() + 1));
        }
        
        return condition;
    }
    
    public void resetContext()
    {
        // Only the context data sets are cleared; contextDataSources and pending keys stay as they
        // are.
        setDataSource(null);
    }
    
    public void setDataSource(MIRPackage dataSource)
    {
        // A non-null package is added to the existing context rather than replacing it, so
        // switching data sources needs resetContext first.
        if (dataSource == null)
        {
            contextClassifiers.clear();
        }
        else
        {
            addDataSource(dataSource);
        }
    }
    
    @SuppressWarnings("unchecked")
    public void addDataSource(MIRPackage dataSource)
    {
    	SortedSet<MIRNamespaceElement> namespaceElements = dataSource.getNamespaceElements();
        for (MIRNamespaceElement namespaceElement : namespaceElements)
        {
            // Only namespace elements of type 106 go into the context, and adding the same package
            // twice puts its data sets in the list twice.
            if (namespaceElement.getElementType() == 106)
            {
                MIRDataSet dataSet = (MIRDataSet)namespaceElement;
                contextClassifiers.add(dataSet);
            }
        }
    }
    
    public void complete()
    {
        // Each entry rewrites fm's operation text in insertion order; String.replace swaps every
        // literal occurrence, including ones inside longer identifiers. This needs fm to be set
        // whenever keys is not empty.
        for (Map.Entry<String, String> entry : keys.entrySet())
        {
            fm.setOperation(fm.getOperation().replace(entry.getKey(), entry.getValue()));
        }
        // Emptied so that the renames of one expression are not applied to the next one.
        keys.clear();
    }
    
    @SuppressWarnings("unchecked")
    private boolean findFeatureInContext(String dataSourceName, String originalName, Collection<MIRElement> srcElements)
    {
        boolean result = false;
        
        // The feature being defined is never returned as its own source, so a calculation that
        // uses its own name resolves elsewhere or not at all; fm may be null here.
        MIRFeature destinationFeature = fm == null ? null : fm.getDestinationFeature();
        
        MIRFeature foundFeature = null;
        
        for (MIRClassifier classifier : contextClassifiers)
        {
            // A null qualifier searches every context data set; otherwise only data sets whose
            // name equals the qualifier are searched.
            if (dataSourceName == null || dataSourceName.equals(classifier.getName()))
            {
                foundFeature = null;
            	SortedSet<MIRFeature> features = classifier.getFeatures();
                for (MIRFeature feature : features)
                {
                    // Matching uses the physical name with exact, case-sensitive equality, and the
                    // search stops at the first match inside a classifier.
                    String physicalName = MIRBridgeLib.getPhysicalName(feature);
                    if (physicalName.equals(originalName))
                    {
                        foundFeature = feature;
                        break;
                    }
                }
                // If the first match is the destination feature, the search moves on to the next
                // classifier instead of giving up.
                if (foundFeature != null && foundFeature != destinationFeature)
                {
                    srcElements.add(foundFeature);
                    result = true;
                    break;
                }
            }
        }
        
        // Second pass: the data sets of the design package registered under the qualifier are
        // searched in the same way; a null qualifier finds a package only if one was stored under
        // a null name.
        if (!result)
        {
            MIRDesignPackage dataSource = contextDataSources.get(dataSourceName);
            if (dataSource != null)
            {
                SortedSet<MIRNamespaceElement> namespaceElements = dataSource.getNamespaceElements();
                // The label lets the first acceptable match leave both loops at once.
                classifiers:
                for (MIRNamespaceElement namespaceElement : namespaceElements)
                {
                    if (namespaceElement.getElementType() == 106)
                    {
                        MIRClassifier dataSet = (MIRClassifier)namespaceElement;
                        foundFeature = null;
                        SortedSet<MIRFeature> features = dataSet.getFeatures();
                        for (MIRFeature feature : features)
                        {
                            String physicalName = MIRBridgeLib.getPhysicalName(feature);
                            if (physicalName.equals(originalName))
                            {
                                foundFeature = feature;
                                break;
                            }
                        }
                        if (foundFeature != null && foundFeature != destinationFeature)
                        {
                            srcElements.add(foundFeature);
                            result = true;
                            break classifiers;
                        }
                    }
                }
            }
        }
        
        // True exactly when one feature was added to srcElements.
        return result;
    }
    
    @SuppressWarnings("unchecked")
    private void getMeasureSrcElements(
            MIRElementNode elementNode,
            Collection<MIRClassifier> srcClassifiers,
            Collection<MIRElement> srcElements)
    {
        if (contextClassifiers.isEmpty())
        {
            return;
        }
        
        // The last name part is the simple name, and the first part becomes the data source
        // qualifier only when there are exactly two parts. For example, [Sales, Amount] looks up
        // "Amount" in "Sales", while one or three parts search without a qualifier.
        List<MIRElementNamePart> elementNames = elementNode.getElementNamePartByPosition();
        
        int nameCount = elementNames.size();
        if (nameCount == 0)
        {
            return;
        }
        
        String simpleName = elementNames.get(elementNames.size() - 1).getName();
        String dataSourceName = null;
        
        if (nameCount == 2)
        {
            dataSourceName = elementNames.get(0).getName();
        }
        
        // Only nodes whose destination element type is 77 are resolved; any other node adds
        // nothing.
        if (elementNode.getDestinationElementType() == 77)
        {
            boolean featureFound = findFeatureInContext(dataSourceName, simpleName, srcElements);
            if (featureFound)
            {
                if (srcElements.size() > 0)
                {
                    // When the name written in the expression differs from the first source
                    // element's name, the pair is stored so that complete() can rewrite the
                    // operation text; equal names record nothing.
                    String name = srcElements.iterator().next().getName();
                    if (simpleName != null && !simpleName.equals(name))
                    {
                        keys.put(simpleName, name);
                    }
                }
                return;
            }
            
            // Not found anywhere: every context data set that lacks the name and is not excluded
            // below gets a placeholder column of that name, and each placeholder counts as a
            // source.
            String dimensionType = MIRDimensionType.toString((byte)3);
            for (MIRClassifier classifier : contextClassifiers)
            {
                // getFeature looks up by name, so data sets that already have a feature of this
                // name get no duplicate.
                if (classifier.getFeature(simpleName) != null)
                {
                    continue;
                }
                
                // Data sets named "Calculations" or "Parameters", those of native type "Pivot",
                // and type-106 classifiers whose native type matches the dimension type string
                // (case ignored) never receive placeholders.
                if (classifier.getName().equals("Calculations")
                        || classifier.getName().equals("Parameters")
                        || "Pivot".equals(classifier.getNativeType())
                        || classifier.getElementType() == 106 && dimensionType.equalsIgnoreCase(classifier.getNativeType()))
                {
                    continue;
                }
                
                MIRDataAttribute dstFeature = new MIRDataAttribute();
                dstFeature.setName(simpleName);
                dstFeature.addType(TableauUtil.getUndefinedBaseType(model));
                // The placeholder has the undefined base type and the Dimension column role's id
                // as its native type.
                dstFeature.setNativeType(TableauDataSourceColumn.ColumnRole.Dimension.getMirId());
                classifier.addFeature(dstFeature);
                
                srcElements.add(dstFeature);
                
                // When the data set is the destination of a classifier map, a feature map named
                // like the placeholder links it to same-named features of each source classifier.
                MIRClassifierMap classifierMap = classifier.getDestinationOfClassifierMap();
                if (classifierMap != null)
                {
                    // This map is kept local, so the field fm that complete() rewrites stays the
                    // original one.
                    MIRFeatureMap newFeatureMap = new MIRFeatureMap();
                    newFeatureMap.setName(simpleName);
                    classifierMap.addFeatureMap(newFeatureMap);
                    newFeatureMap.addDestinationFeature(dstFeature);
                    
                    Collection<MIRClassifier> classifiers = classifierMap.getSourceClassifiers();
                    for (MIRClassifier srcClassifier : classifiers)
                    {
                        // A same-named source feature is reused; otherwise one is created only in
                        // sources of element type 13, with lineage option 1, and other sources add
                        // nothing to the map.
                        MIRFeature srcFeature = srcClassifier.getFeature(simpleName);
                        if (srcFeature == null)
                        {
                            MIRAttribute attribute = null;
                            short elementType = srcClassifier.getElementType();
                            if (elementType == 13)
                            {
                                attribute = new MIRAttribute();
                                attribute.setName(simpleName);
                                attribute.setLineageOption(1);
                                attribute.addType(TableauUtil.getUndefinedBaseType(model));
                                srcClassifier.addFeature(attribute);
                                
                                srcFeature = attribute;
                            }
                        }
                        if (srcFeature != null)
                        {
                            newFeatureMap.addSourceFeature(srcFeature);
                        }
                    }
                }
            }
        }
    }
}
