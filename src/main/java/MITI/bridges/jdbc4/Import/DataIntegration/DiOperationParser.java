package MITI.bridges.jdbc4.Import.DataIntegration;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.parsers.DiParser;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.expression.analyzer.decoration.MIRDecorUtil;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryFilter;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRType;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * DiOperationParser is a derived type from DiParser
 * It contains the data integration specific operations, which are grouped together
 * for readability.
 */
public class DiOperationParser extends DiParser
{
    protected MIRClassifier paramsDataSet;

    //Create classes from the temp tables.
    private List<MIRQueryTable> fullyDefinedTables = new LinkedList<MIRQueryTable>();

    //Store the namespace elements (MIRClassifiers or namespaces) to be renamed
    List<MIRNamespaceElement> namespaceElementsToRename= new ArrayList<MIRNamespaceElement>();

    private static final String OUTPUT = "Output_";

    //This map stores the dataTypes that are declared in the parsing to be used in other places in
    //the script. For ex. declare type rec1 is record( column1, datatype1)
    //then this map might have rec1 as key and return a class type for MIR
    private Map<String, MIRClassType> tableTypes = new HashMap<String, MIRClassType>();

    public DiOperationParser(MIRDiModel model, MIRNamespaceElement defaultNamespace,int dbType, int flagsType, MIRClassifier sysTimeDataSet)
    {
        super(MIRLogger.getLogger(),model, defaultNamespace,dbType,flagsType);
        this.paramsDataSet = sysTimeDataSet;
    }


    /**
     * For statement type 30 on database type 11, the default schema is switched to the named one
     * so that later names can be matched to the namespace that exists
     * @param statement statement node
     */
    public void startStatement(MIRStatementNode statement)
    {
        if(statement.getStatementType() == 30 &&
                getDatabaseType() == 11)
        {
            MIRDelimiterNode pattern = (MIRDelimiterNode) statement.getExpressionNodeByPosition().get(0);
            MIRElementNode elem = (MIRElementNode) pattern.getExpressionNodeByPosition().get(0);
            MIRElementNamePart tablePart = (MIRElementNamePart) elem.getElementNamePartByPosition().get(elem.getElementNamePartCount()-1);
            String tableName = tablePart.getName();
             defaultSchema = getDataPackage(defaultCatalog!= null ? defaultCatalog.getName() : "", tableName, tablePart.getQuoted(), true);
        }
    }

    public void getSrcElements(MIRElementNode node, Collection<MIRClassifier> classifiers, Collection<MIRElement> elements)
    {
        getSrcElements(new LookupOptions(node,false), classifiers, elements);
    }


    /**
     * For alter table - the source and target are the same table - only the name changes.
     *
     * @param name
     */
    private void renameTables(String name)
    {
        for(MIRNamespaceElement elem : namespaceElementsToRename)
        {
            elem.setName(name);
        }
    }


    /**
     * getSrcElements translates an element node into one or more classifers
     * and features using the given information about the classifiers
     * and possible features in the expression.
     *
     * @param options lookup options for the expression name
     * @param contexts list of contexts where the name could be located
     * @param elements all resolved elements will be added to this collection
     */
    public void getSrcElements(LookupOptions options, Collection<MIRClassifier> contexts, Collection<MIRElement> elements){

        MIRElementNode node = options.getNode();
        String name = MIRExpressionAnalyzerHelper.getCanonicalName(options.getName(),options.isQuoted(),getDatabaseType());

        if(node.getDestinationElementType() == 75)
        {
            MIRConnectionPackage query_namespace = getConnectionPackage(node,true);
            MIRElement elementResolve = null;

            MIRElement classifier = null;

            //If the table is being renamed, collect the elements at the source position
            //and give them the new name at the destination position
            if(MIRExpressionAnalyzerHelper.isRenameTable(node))
            {
                //This is always positions 0 and 1 for source and destination. Eventually they will be mapped
                //to the same table
                if(node.getPosition() == 0)
                {
                    // Position 0 is the old name of a rename. The earlier list is dropped and
                    // replaced with every matching element from the namespace elements, the
                    // imported elements and the classifiers. Position 1 then applies the new name
                    // to all of them.
                    namespaceElementsToRename.clear();
                    namespaceElementsToRename = getItems(name, options.isQuoted(), query_namespace.getNamespaceElements());
                    namespaceElementsToRename.addAll(getItems(name, options.isQuoted(), query_namespace.getImportedNamespaceElements()));
                    namespaceElementsToRename.addAll(getItems(name, options.isQuoted(), query_namespace.getClassifiers()));
                }
                else if(node.getPosition() == 1)
                {
                    //Rename all the tables that came as source with the new name
                    String newName = MIRDecorUtil.getLastPart(node).getName();
                    // Relies on position 0 having been handled first. If it was not, this renames
                    // whatever list is left from the previous rename, or nothing.
                    renameTables(newName);
                }
            }
            else
            {
                //Normal case of a source node
                classifier =getClassifier(name, options.isQuoted(), query_namespace);
                // A %ROWTYPE reference may name an element that is not a classifier, so a match is
                // looked for among all items before a new data set is created.
                if(classifier == null && "%ROWTYPE".equalsIgnoreCase(node.getDataType())){
                    elementResolve = getItem(query_namespace, name, options.isQuoted());
                }

                //Add a table
                if(query_namespace != null && classifier == null && elementResolve==null)
                {
                    // Neither a classifier nor a %ROWTYPE match was found, so a connection data
                    // set is created on first use. It copies the lineage options of any same-named
                    // item and is marked uncertain (1) when the name is a reserved keyword.
                    MIRClassifier c = new MIRConnectionDataSet();
                    c.setName(name);
                    //Check to see if this is based on an existing object in the package
                    MIRNamespaceElement target = getItem(query_namespace, name, options.isQuoted());
                    if ( target instanceof MIRClassifier )
                    {
                        c.setLineageOptions(((MIRClassifier)target).getLineageOptions());
                    }
                    if( getOptions().isReservedClassifierKeyword( name ) )
                    {
                        c.setLineageOption( 1 );
                    }
                    query_namespace.addNamespaceElement(c);
                    setCollationLineageOption(c,options.isQuoted());
                    classifier = c;

                }

            }
            if(classifier != null)
            {
                elements.add(classifier);
            }
            else if(elementResolve!=null){
                elements.add(elementResolve);
            }

        }
        else if(node.getDestinationElementType() == 24)
        {
            // Lookups and creation here go through paramsDataSet, so it must not be null for
            // destination type 24.
            MIRFeature feature = paramsDataSet.getFeature(name);
            if(feature == null)
            {
                feature = createFeature(paramsDataSet);
                feature.setName(name);
                paramsDataSet.addFeature(feature);
                setCollationLineageOption(feature, options.isQuoted());
            }
            elements.add(feature);
        }
        else if(node.getDestinationElementType() == 77)
        {
            List<MIRFeature> features = new LinkedList<MIRFeature>();
            //handle selected *
            if(options.hasStar())
            {
                // For "*", only the first star feature (lineage option 256) of each context is
                // taken.
                for(MIRClassifier c : contexts)
                {
                    for(MIRFeature f : c.getFeatures())
                    {
                        if(f.hasLineageOption(256))
                        {
                            features.add(f);
                            break;
                        }
                    }
                }
            }
            else if(options.isPositionBased())
            {
                for(MIRClassifier context : contexts)
                {
                    MIRFeature f = getFeatureByPosition(context, options.getPosition());
                    if(f!=null)
                    {
                        features.add(f);
                    }
                }
            }
            else
            {
                features.addAll(getFeatures(name, options.isQuoted(), contexts));
            }


            //no known feature found, so create one in each context
            if(features.isEmpty())
            {
                // When more than one context could own the column, every created feature is marked
                // uncertain (1), because the real owner cannot be told apart.
                boolean ambiguous = contexts.size() > 1;
                for(MIRClassifier classifier : contexts)
                {
                    MIRFeature feature;

                    //If the classifier exists - the column can be added by default
                    if(classifier instanceof MIRQueryTable)
                    {
                        List<MIRFeature> l = getItems(name, options.isQuoted(), classifier.getFeatures());
                        if(l.isEmpty())
                        {
                            //query column
                            feature = new MIRQueryColumn();
                            feature.setName(name);
                            classifier.addFeature(feature);
                        }
                        else
                        {
                            feature = l.get(0);
                        }
                    }
                    else if(classifier instanceof MIRFlatTextFile)
                    {
                        feature = new MIRAttribute();
                        feature.setLineageOption(512);
                        feature.addType(getType(options));
                        feature.setPosition(getPosition(classifier, options));
                        if (!name.isEmpty())
                        {
                            feature.setName(name);
                        }
                        else
                        {
                            // A nameless column in a flat file gets ":" plus its position as its
                            // name, for example ":3".
                            feature.setName( ":" + feature.getPosition());
                        }
                        classifier.addFeatureUniqueName(feature);
                    }
                    else
                    {
                        feature = createFeature(classifier);
                        if(options.isPositionBased())
                        {
                            feature.setPosition((short)options.getPosition());
                            feature.setLineageOption(512);
                            feature.setName(":"+options.getPosition());
                        }
                        else
                        {
                            feature.setName(name);
                        }
                        classifier.addFeature(feature);
                    }
                    setCollationLineageOption(feature,options.isQuoted());
                    //If there is ambiguity, set it to uncertain.
                    if(ambiguous || getOptions().isReservedFeatureKeyword( feature.getName()) )
                    {
                        feature.setLineageOption(1);
                    }
                    //This is for temp feature in the temp table created in script
                    if(classifier.hasLineageOption(1024))
                    {
                        feature.setLineageOption(1024);
                    }
                    features.add(feature);
                }
            }

            elements.addAll(features);
        }
        else if(node.getDestinationElementType() == 209)
        {
            //This is basically the name of the QueryDocument (in DI)
            String sFullFileName = options.getName();

            // An "@" name only counts as a stage on database type 20. Everywhere else it is
            // treated as a file path.
            if(sFullFileName.startsWith("@") && getDatabaseType() == 20)
            {
                String[] schemaLoc = getStageNameParts(sFullFileName);
                String sCatalog = schemaLoc[0];
                String sSchema = schemaLoc[1];
                String stageName = schemaLoc[2];

                MIRDataPackage knownNamespace = getDataPackage(sCatalog, sSchema, false, true);
                MIRElement resolvedElement = getClassifier(stageName, options.isQuoted(), knownNamespace);

                if(knownNamespace != null && resolvedElement == null)
                {
                    //Create the object depending on the kind of namespace
                    if(knownNamespace instanceof MIRConnectionPackage)
                    {
                        MIRClassifier c = new MIRConnectionDataSet();
                        c.setName(stageName);
                        knownNamespace.addNamespaceElement(c);
                        setCollationLineageOption(c, options.isQuoted());
                        resolvedElement = c;
                    }
                    else if(knownNamespace instanceof MIRDatabaseSchema &&
                            (stageName.startsWith("@%") || stageName.startsWith("%") || stageName.startsWith("@~")))
                    {
                        MIRClassifier dataSet = new MIRClass();
                        dataSet.setName(stageName);
                        if(stageName.startsWith("@%") || stageName.startsWith("%"))
                        {
                            dataSet.setNativeType("TABLE STAGE");
                        }
                        else if(stageName.startsWith("@~"))
                        {
                            dataSet.setNativeType("USER STAGE");
                        }

                        knownNamespace.addNamespaceElement(dataSet);
                        setCollationLineageOption(dataSet, options.isQuoted());
                        resolvedElement = dataSet;
                    }
                }
                if(resolvedElement!=null)
                {
                    elements.add(resolvedElement);
                }
            }
            else
            {
                //Name can end with a slash - so strip the last
                if(sFullFileName.endsWith("/"))
                {
                    sFullFileName = sFullFileName.substring(0, sFullFileName.length() -1);
                }
                StringBuilder stringBuilder = new StringBuilder();
                MIRConnectionNamespace filePath = MIRBridgeLib.getConnectionNamespace(model, sFullFileName, stringBuilder);
                String fileName = stringBuilder.toString();

                // Called for its side effect: it finds or creates the flat-file store connection
                // and registers it as a source.
                getFileConnection(MIRBridgeLib.getStoreConnection(filePath).getName());

                //Find the file in the namespace, otherwise create it
                MIRNamespaceElement namespaceElement = filePath.getNamespaceElement(fileName);
                if(namespaceElement == null)
                {
                    MIRFlatTextFile f = new MIRFlatTextFile();
                    f.setName(fileName);
                    setFlatFileDescriptor(f);
                    filePath.addNamespaceElement(f);
                    namespaceElement = f;
                }
                elements.add(namespaceElement);
            }
        }
    }

    /**
     * Get the data package for the source file extraction to resolve correctly
     * @param catalogName source catalog name
     * @param schemaName source schema name
     * @param quoted source quoted
     * @param findOrCreate find or create
     * @return MIRDataPackage data package
     */
    @Override
    protected MIRDataPackage getDataPackage(String catalogName, String schemaName, boolean quoted, boolean findOrCreate)
    {
        // Only the catalog name is upper-cased, so catalog lookups ignore case while the schema
        // keeps its case. A null catalog name would throw here.
        return super.getDataPackage(catalogName.toUpperCase(), schemaName, quoted, findOrCreate);
    }


    /**
     * Creates a feature of the proper type based on the classifier
     *
     * @param classifier
     * @return
     */
    private MIRFeature createFeature(MIRClassifier classifier)
    {
        // The feature class follows the classifier kind. Data sets and flat files also get the
        // undefined base type, and any other classifier gets a connection data attribute.
        MIRFeature f = null;
        if(classifier instanceof MIRDataSet)
        {
            f = new MIRDataAttribute();
            f.addType(MIRTypeLib.getUndefinedBaseType(model));
        }
        else if(classifier instanceof MIRQueryTable)
        {
            f = new MIRQueryColumn();
        }
        else if(classifier instanceof MIRFlatTextFile)
        {
            f = new MIRAttribute();
            f.addType(MIRTypeLib.getUndefinedBaseType(model));
        }
        else
        {
            f = new MIRConnectionDataAttribute();
        }

        return f;
    }

    @Override
    public MIRClassifierMap getOutput(MIRElementNode node, Collection<MIRClassifier> contextClassifier, byte destinationElementType)
    {
        MIRClassifierMap output = super.getOutput(node, contextClassifier, destinationElementType);
        // The parent getOutput still runs first, even for declared types whose result is then
        // discarded.
        if(node.getDestinationElementType() == 66)
        {
            //Declared types get no output map
            return null;
        }
        else
        {
            return output;
        }
    }


    /**
     * Look up a type declared earlier in the script by name
     *
     * @param typeName
     * @return
     */
    public MIRType getDataType( String typeName)
    {
        // Returns null for a type name that was never declared. Keys are exact strings, so the
        // lookup is case-sensitive.
        return (MIRType)tableTypes.get(typeName);
    }

    /**
     * Statically get the type for the expression
     *
     * @return
     */
    MIRType getType(LookupOptions inputOptions)
    {
        //for now just the undefined base type
        return MIRTypeLib.getUndefinedBaseType(model);
    }

    /**
     * Add a delimited file descriptor to the flat file
     *
     */
    void setFlatFileDescriptor(MIRFlatTextFile inputFile)
    {
        inputFile.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
    }


    /**
     * Add a delimited file descriptor to the query table
     *
     * @param queryTable
     */
    void setFlatFileDescriptor(MIRQueryTable queryTable){

        queryTable.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
    }

    /**
     * Position is taken from the lookup options
     *
     * @param node
     * @param inputOptions
     * @return
     */
    short getPosition(MIRClassifier node, LookupOptions inputOptions)
    {
        return (short)inputOptions.getPosition();
    }

    private MIRStoreConnection getFileConnection(String fileConnectionName)
    {
        MIRStoreConnection store = model.getStoreConnection(fileConnectionName);
        if(store == null){
            store = new MIRStoreConnection();
            store.setName(fileConnectionName);
            model.addStoreConnection(store);
        }

        // The store type and system type are set again even on an existing store. It is added as a
        // source only once, while it has no source-of-mapping model.
        store.setStoreType((byte) 2);
        store.setSystemType("Flat file");

        if(store.getSourceOfMappingModel() == null)
        {
            model.addSourceStoreConnection(store);
        }
        return store;

    }

    /**
     * Position based features
     */
    private MIRFeature getFeatureByPosition(MIRClassifier classifier, int position)
    {
        for(MIRFeature f : classifier.getFeatures())
        {
            // Only features marked position-based (512) can match, so a named column that happens
            // to have the same position is never returned.
            if(f.hasLineageOption(512) && f.getPosition() == position)
            {
                return f;
            }
        }
        return null;
    }

    /**
     * Find or create the destination feature in the classifier
     *
     * @param classifier
     * @param inputOptions
     * @return
     */
    public MIRFeature getDstFeature(MIRClassifier classifier, LookupOptions inputOptions)
    {
        MIRFeature feature = null;
        if(inputOptions.hasStar())
        {
            //reuse an existing star feature at position 0
            String name = inputOptions.getName() == null || inputOptions.getName().isEmpty() ? "*" : inputOptions.getName();
            short position = 0;
            for(MIRFeature f : classifier.getFeatures())
            {
                if(f.getPosition() == position && f.hasLineageOption(256))
                {
                    feature = f;
                    break;
                }
            }
            if(feature == null)
            {
                feature = createFeature(classifier);
                feature.setName(name);
                feature.setLineageOption(256);
                classifier.addFeatureUniqueName(feature);
            }

        }
        else
        {
            String name = "";
            short position = 0;

            if(inputOptions.isPositionBased())
            {
                position = (short)inputOptions.getPosition();
                name = ":" +position;
                //search for same feature in same context and reuse or create
                feature = getFeatureByPosition(classifier, position);
            }
            else
            {
                name = MIRExpressionAnalyzerHelper.getCanonicalName(inputOptions.getName(), inputOptions.isQuoted(), getDatabaseType());
                feature = getItem(name, inputOptions.isQuoted(), classifier.getFeatures());
            }

            if(feature == null)
            {
                feature = createFeature(classifier);

                if(inputOptions.isPositionBased())
                {
                    feature.setPosition(position);
                    feature.setLineageOption(512);
                }

                // A position-based lookup with no name yields a name such as ":2". An empty name
                // only reaches here from a non-positional lookup, giving a name such as
                // "Output_0".
                if( name.isEmpty())
                {
                    feature.setName(OUTPUT + position);
                    classifier.addFeatureUniqueName(feature);
                }
                else
                {
                    feature.setName(name);
                    classifier.addFeatureUniqueName(feature);
                    setCollationLineageOption(feature, inputOptions.isQuoted());
                }

                //If the classifier is the destination of the classifier map
                //OR if it is in the fullyDefinedTables, then setPosition is fine
                //based on lookup arguments
                if(fullyDefinedTables.contains(classifier) || getClassifierMap().getDestinationClassifier() == classifier)
                {
                    feature.setPosition((short)inputOptions.getPosition());
                }
            }
        }

        if(classifier.hasLineageOption(1024))
        {
            feature.setLineageOption(1024);
        }
        return feature;
    }

    /**
     * Gets the SQL CONDITION - if it does not exist, creates one.
     *
     * @param classifier
     * @return
     */
    public MIRFeature getDstCondition(MIRClassifier classifier)
    {
        MIRFeature condition = classifier.getFeature("SQL CONDITION");
        // A feature named "SQL CONDITION" of some other kind (not type 333) does not count. A new
        // filter is added with a unique name, the largest short position so it sorts last, and
        // lineage option 128.
        if(condition == null || !condition.isInstanceOf((short) 333))
        {
            condition = new MIRQueryFilter();
            condition.setName("SQL CONDITION");
            //It is possible that there is already a feature with that name
            classifier.addFeatureUniqueName(condition, '_');
            condition.setPosition(Short.MAX_VALUE);
            condition.setLineageOption(128);
        }
        return condition;
    }


    private String[] getStageNameParts(String sFullFileName)
    {
        // stage name can be in multiple formats
        // @STAGE/path <-- default catalog and schema
        // @SCHEMA.STAGE/path <-- default catalog
        // @CATALOG.SCHEMA.STAGE/path
        String expectedStageName = sFullFileName.substring(1);
        int index = expectedStageName.indexOf("/");
        if(index != -1)
        {
            expectedStageName = expectedStageName.substring(0, index);
        }
        String[] parts = expectedStageName.split("\\.");
        String catalog=null;
        String schema=null;
        String stageName=expectedStageName;
        // check to see how many parts it has to separate out the components of the expected stage name
        if(parts.length == 1)
        {
            // With one or two parts this reads defaultCatalog, and with one part also
            // defaultSchema, so both must already be set.
            catalog = defaultCatalog.getName();
            schema = defaultSchema.getName();
            stageName = "@" + expectedStageName;
        }
        else if(parts.length == 2)
        {
            catalog = defaultCatalog.getName();
            schema = parts[0];
            stageName = "@" + parts[1];
        }
        else if(parts.length == 3)
        {
            catalog = parts[0];
            schema = parts[1];
            stageName = "@" + parts[2];
        }
        //The model stores the stage name with a @ prefix
        return new String[]{catalog, schema ,stageName};
    }


    /**
     * Get the MIR destination classifier
     * @param node  Expression node
     * @return MIRClassifier destination classifier
     */
    protected MIRClassifier getDstClassifier( MIRElementNode node )
    {
        MIRQueryTable classifier = new MIRQueryTable();

        List nameParts = node.getElementNamePartByPosition();
        MIRElementNamePart np = ((MIRElementNamePart) nameParts.get(nameParts.size() -1));

        if(node.getDestinationElementType() == 209)
        {
            String sFullFileName = node.getName();
            if(sFullFileName.startsWith("@") && getDatabaseType() == 20)
            {
                String[] schemaLoc = getStageNameParts(sFullFileName);
                String sCatalog = schemaLoc[0];
                String sSchema = schemaLoc[1];
                String stageName = schemaLoc[2];

                MIRDataPackage knownNamespace = getDataPackage(sCatalog, sSchema, false, true);
                // When the package is not a connection package, the new table is returned without
                // being added to any namespace.
                if(knownNamespace != null && knownNamespace instanceof MIRConnectionPackage)
                {
                    classifier.setName(stageName);
                    setCollationLineageOption(classifier, np.getQuoted());
                    ((MIRConnectionPackage)knownNamespace).addClassifier(classifier);
                }
            }
            else
            {

                StringBuilder stringBuilder = new StringBuilder();
                if(sFullFileName.endsWith("/"))
                {
                    sFullFileName = sFullFileName.substring(0, sFullFileName.length() -1);
                }
                MIRConnectionNamespace filePath = MIRBridgeLib.getConnectionNamespace(model, sFullFileName, stringBuilder);
                String fileName = stringBuilder.toString();

                getFileConnection(MIRBridgeLib.getStoreConnection(filePath).getName());

                classifier.setName(fileName);
                setFlatFileDescriptor(classifier);

                filePath.addClassifier(classifier);
            }
        }
        //check for generation of "type" named class since these need to be cached
        else if(node.getDestinationElementType() == 66)
        {
            // The query table and a separate cached class type are both created under the declared
            // name. A later declaration with the same name replaces the map entry.
            MIRConnectionPackage query_namespace = getConnectionPackage(node, false);
            classifier.setNativeType("TYPE");
            String name = np.getName();
            classifier.setName(name);
            query_namespace.addClassifier(classifier);

            //Set up a map so other tables can use this type.
            MIRClass dataSet = new MIRClass();
            dataSet.setNativeType("TYPE");
            dataSet.setName(name);

            MIRClassType dataType = new MIRClassType();
            dataType.setName(name);
            dataType.addAssociatedClass(dataSet);
            tableTypes.put(name, dataType);

        }
        else
        {
            MIRConnectionPackage query_namespace = getConnectionPackage(node, false);

            classifier.setName(MIRExpressionAnalyzerHelper.getCanonicalName(np.getName(), np.getQuoted(), getDatabaseType()));

            MIRQueryTable equivalentFullyDefinedTable = null;
            // Each create makes a new query table. A table of the same name created earlier in the
            // same package supplies its options and columns, so later statements see the created
            // columns.
            List<MIRQueryTable> allqueryTables = getItems(classifier.getName(), np.getQuoted(), fullyDefinedTables);
            if(allqueryTables != null)
            {
                for(MIRQueryTable qT : allqueryTables)
                {
                    //Reuse the fully defined table of the same package
                    if(qT.getConnectionDataPackage() == query_namespace)
                    {
                        equivalentFullyDefinedTable = qT;
                        break;
                    }
                }
            }

            if( equivalentFullyDefinedTable != null )
            {
                //Need to copy the properties from this into the newly created one
                classifier.setLineageOptions(equivalentFullyDefinedTable.getLineageOptions());
                //Also need the features copied
                copyFeatures(equivalentFullyDefinedTable, classifier);
            }

            if(MIRExpressionAnalyzerHelper.isCreateTable(node))
            {
                if(MIRExpressionAnalyzerHelper.isCreateTmpTable(node, getDatabaseType()))
                {
                    //If it had a temp keyword in the create statement, then mark it as temp
                    setTemporary(classifier);
                }
                //mark the class as fully defined to do additional checks
                fullyDefinedTables.add(classifier);

            }
            else if(MIRExpressionAnalyzerHelper.isDropTable(node))
            {
                //A drop like this represents a "Use" of the temporary table, so set the created
                //ones to be temp
                if(equivalentFullyDefinedTable != null)
                {
                    List<MIRClassifier> l = getItems(classifier.getName(),np.getQuoted(), query_namespace.getClassifiers());
                    for(MIRClassifier c : l)
                    {
                        setTemporary(c);
                    }
                }
                //set datasets that may exist to temporary
                MIRNamespaceElement targetDataSet = query_namespace.getNamespaceElement(classifier.getName());
                if(targetDataSet instanceof MIRConnectionDataSet)
                {
                    setTemporary((MIRConnectionDataSet)targetDataSet);
                }
                //set to temporary
                setTemporary(classifier);
            }

            query_namespace.addClassifier(classifier);
            setCollationLineageOption(classifier, np.getQuoted());
        }

        return classifier;
    }


    /**
     * Set temporary properties on the object
     */
    private void setTemporary(MIRClassifier classifier)
    {
        classifier.setLineageOption(1024);
        for(MIRFeature feature : classifier.getFeatures())
        {
            feature.setLineageOption(1024);
        }
    }

    /**
     * Find an item in the includes as well
     */
    private MIRNamespaceElement getItem(MIRConnectionPackage query_namespace, String name, boolean ignoreQuotes)
    {
        MIRNamespaceElement elem = getItem(name, ignoreQuotes, query_namespace.getNamespaceElements());
        if(elem == null)
        {
            elem = getItem(name, ignoreQuotes, query_namespace.getImportedNamespaceElements());
        }
        if(elem == null)
        {
            elem = getItem(name, ignoreQuotes, query_namespace.getClassifiers());
        }
        return elem;
    }

    /**
     * Copy features for a classifier
     * This is required if someone copies a view into a temp table for later use
     *
     */
    private void copyFeatures(MIRClassifier source, MIRClassifier target){

        for(MIRFeature feature: source.getFeatures()){

            // Assumes every source feature is a MIRQueryColumn. Copies are marked position-based
            // (512) and temporary (1024).
            MIRQueryColumn f =new MIRQueryColumn((MIRQueryColumn)feature);
            f.setLineageOption (512);
            f.setLineageOption(1024);
            target.addFeatureUniqueName(f);
        }
    }

    public boolean isClassifierDefined(MIRClassifier classifier)
    {
        if ( classifier == null )
        {
            return false;
        }
        // When a classifier has no positional or star features, a "*" star feature is added, so
        // the result is always true for a non-null classifier.
        if ( fullyDefinedTables.contains( classifier ) ){
            return true;
        }

        for(MIRFeature f: classifier.getFeatures()){
            if ( f.hasLineageOption( 512 ) || f.hasLineageOption(256) )
            {
                return true;
            }
        }

        MIRFeature f = createFeature(classifier);
        f.setName("*");
        f.setLineageOption(256);
        classifier.addFeature(f);
        return true;
    }

    public boolean isStarCandidate(MIRFeature feature, boolean guessPermed){
        // True only when guessing is allowed and the feature is positional (above 0) or is a star.
        return guessPermed && (feature.getPosition() > 0 || feature.hasLineageOption( 256 ));
    }


    /**
     * Constant expressions are captured
     * @return
     */
    public boolean captureConstantExpressions()
    {
        return true;
    }

    public void move(MIRClassifier source, MIRClassifier context)
    {
        // Columns are copied only into an empty context, which leaves a context that already has
        // features unchanged.
        if(context != null && context.getFeatureCount() == 0)
        {
            List<MIRFeature> features =new LinkedList<MIRFeature>();
            MIRConnectionDataPackage package_ = (MIRConnectionDataPackage)source.getNamespace();
            // Takes the positional features (above 0) of the first same-named classifier in the
            // package that has any. Matching ones are then found or created on the source.
            List<MIRClassifier> priorClassifiers = getItems(source.getName(), source.hasLineageOption( 4096), package_.getClassifiers());
            for(MIRClassifier priorClassifier : priorClassifiers)
            {
                for(MIRFeature sourceFeature: priorClassifier.getFeatures())
                {
                    if(sourceFeature.getPosition() > 0)
                    {
                        features.add(sourceFeature);
                    }
                }
                //If the features at position > 0 exist in a classifier, then reuse
                if(!features.isEmpty())
                {
                    break;
                }
            }

            //add a * feature if no other features known on it
            if(features.isEmpty())
            {
                // With no positional features anywhere, an existing star feature of the source is
                // reused, or one is created, so the context always gets at least one column.
                for(MIRFeature f : source.getFeatureByPosition())
                {
                    if(f.hasLineageOption(256))
                    {
                        features.add(f);
                        break;
                    }
                }
                if(features.isEmpty())
                {
                    MIRFeature starFeature = createFeature(source);
                    starFeature.setName("*");
                    starFeature.setLineageOption(256);
                    source.addFeature(starFeature);
                    features.add(starFeature);
                }
            }
            else
            {
                for(MIRFeature ref: features)
                {
                    MIRFeature sourceFeature = null;
                    if(ref.getPosition() > 0)
                    {
                        sourceFeature = getFeatureByPosition(source, ref.getPosition());
                    }
                    else
                    {
                        sourceFeature = getItem(ref.getName(), ref.hasLineageOption( 4096), source.getFeatures());
                    }

                    if(sourceFeature == null)
                    {
                        sourceFeature = createFeature(source);
                        sourceFeature.setName(ref.getName());
                        sourceFeature.setLineageOptions(ref.getLineageOptions());
                        sourceFeature.setPosition(ref.getPosition());

                        if(ref.getPosition() > 0)
                        {
                            source.addFeatureUniqueName(sourceFeature);
                        }
                        else
                        {
                            source.addFeature(sourceFeature);
                        }
                    }
                }

            }

            for(MIRFeature sourceFeature: source.getFeatureByPosition())
            {
                MIRFeature targetFeature = new MIRQueryColumn();
                targetFeature.setName(sourceFeature.getName());
                targetFeature.setLineageOptions(sourceFeature.getLineageOptions());
                targetFeature.setPosition(sourceFeature.getPosition());

                context.addFeature(targetFeature);
                MIRFeatureMap fMap = MIRBridgeLib.getDestinationOfFeatureMap(targetFeature, true);
                // A star source column maps in bulk, so all of its columns flow through one
                // feature map.
                if(sourceFeature.hasLineageOption(256))
                {
                    fMap.setBulk(true);
                }
                MIRBridgeLib.addSourceFeature(fMap, sourceFeature);

            }
        }

        // Runs whether or not the context was filled above; a source whose name matches a table
        // created earlier in the script is marked temporary (1024) on itself and all its features.
        List<MIRQueryTable> fullyDefined = getItems(source.getName(), source.hasLineageOption( 4096), fullyDefinedTables);

        if(fullyDefined != null && !fullyDefined.isEmpty())
        {
            setTemporary(source);
        }

    }
}
