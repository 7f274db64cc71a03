package MITI.bridges.file.common.bridge;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.bridgelib.SimpleTimer;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.file.common.dataquality.FlatDataProfiler;
import MITI.bridges.file.common.dataquality.HierarchicalDataProfiler;
import MITI.bridges.file.common.metadata.objects.ColumnData;
import MITI.bridges.file.common.metadata.objects.ColumnDataType;
import MITI.bridges.file.common.metadata.objects.FileData;
import MITI.bridges.file.common.metadata.objects.FolderData;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Create model objects from parsed objects
 */
public class FileModelProcessor 
{
	/** Separator of names in nativeId - 'Schema | Classifier | Feature' */
	private static final String PATH_SEPARATOR = " | ";
	/** Separator of qualified names in nativeId' */
	private static final String CLASSNAME_PATH_SEPARATOR = ".";
	/** Name of specail Field type for case we get unknown datatype */ 
	private static final String undefinedTypeName = "UNDEFINED";
	
	/** Type converter */
    MIRDataTypeConverter typeConverter;
    /** Physical model that will be created */
    private MIRStoreModel model;
    /** (importer) */
    private String systemType;
    /** (importer) */
    private String modelName;
	/** List of folders with metadata (and in case of date profiling - also their content) */
    private List<FolderData> metadataFolders; 
	/** Flag of having a data profilers inside of objects */
    private boolean isDataProfilingEnabled = false;
    ArrayList<FlatDataProfiler> dataProfilers = new ArrayList<FlatDataProfiler>();
   
    private ImportOptions options;
    
    /** Constructor of bridge 'resolve file' processor
     * @param options			the import options
     * @param typeConverter		the type converter
     * @param metadataFolders	the list of folders to process
     * @param systemType		importer type
     * @param modelName			model name
     */
	public FileModelProcessor(ImportOptions options, MIRDataTypeConverter typeConverter, List<FolderData> metadataFolders, String systemType, String modelName ) 
	{
		super();
		this.metadataFolders = metadataFolders;
		this.systemType = systemType;
		this.modelName = modelName;
		this.typeConverter = typeConverter;
		this.options = options;
		
		// The profiling flag is read once here. Changing the options afterwards does not affect
		// this processor.
		this.isDataProfilingEnabled = options.isDataProfilingEnabled();		
	}

	// -------------------------------------------------------------------------------------------------------------
	// Workflows
	// -------------------------------------------------------------------------------------------------------------
	/** creates model and populates the MIR object with metadata objects that were parsed
	 * @param metadataOrigin The origin of the imported metadata
	 * @return returns Model with imported objects
	 * @throws MIRException
	 */
	public MIRStoreModel importMetadata(MIRMetadataOrigin metadataOrigin) throws MIRException 
	{
		return importMetadata( metadataOrigin, false );
	}

	/** The same as 'importMetadata(MIRMetadataOrigin)' but optionally it allows skip post-processing
	 * @param metadataOrigin The origin of the imported metadata
	 * @param skipPrePost Flag to control skipping the post-processing workflow.
	 * @return returns Model with imported objects
	 * @throws MIRException
	 */
	public MIRStoreModel importMetadata(MIRMetadataOrigin metadataOrigin, boolean skipPrePost) throws MIRException 
	{		
		// Each call builds a new model. The package, class and class-type caches are instance
		// fields, though, so they keep entries from earlier calls on the same instance.
		this.model = createModel();
		
		// Create MIR objects
		try 
		{
			createMIRObjects();
		} 
		catch (Exception e) 
		{
			// Any failure while building objects reaches the caller as a MIRException. The
			// partially built model is not returned.
			throw new MIRException(e);
		}
		
		// With skipPrePost set, no metadata origin is attached, flat profilers stay open and
		// native ids keep their path values.
		if (!skipPrePost)
		{
			this.model.addMetadataOrigin(metadataOrigin);
			this.postProcess();
		}

		return this.model;
	}

	/** Postprocessor. Closes the data profilers, converts the model and clears native ids.
	 */
	private void postProcess() 
	{
		
		if (isDataProfilingEnabled)
		{
			for (FlatDataProfiler profiler : dataProfilers)
			{
				// The timer covers only the close() call. The elapsed time is logged whether or
				// not close() threw.
				SimpleTimer storeTimer = new SimpleTimer();
				storeTimer.start();						
				try
				{
					profiler.close();
				}
				catch( Exception e)
				{
					MBI_FILEMCOM.ERR_PROFILER_FAILED.log( this.model.getName() );
					
					// build stack trace for a message
					StringBuilder sb = new StringBuilder();
					sb.append("'" + e.getMessage() + "'\n" + " Stack Trace:");
					for (StackTraceElement element : e.getStackTrace())
						sb.append(element.toString() + "\n");
					BLIB. DBG_DEBUG.log("Data Profilier failed with Errror: " + sb.toString());
				}
			
				BLIB.DBG_DEBUG.log("Closed DataProfiler " + profiler.toString() + " in " + storeTimer.getElapsedTime() + " miliseconds");
			}
		}
		

		// Conversion runs before native ids are blanked, while they are still set on the shared
		// packages and classes.
		FileModelConvertor convertor = new FileModelConvertor(this.model);
		convertor.convert();

		// Make model clear
		MIRTypeLib.factorizeTypes(this.model);
		// Native ids were the lookup keys used to reuse nested packages and classes during import.
		// Once the model is complete they are reset to empty strings.
		for( MIRClass cls: allClasses )
			cls.setNativeId("");
		for( MIRDesignPackage pkg: allPackages )
			pkg.setNativeId("");
		
	}

	/** Create MIR model objects from parsed data
	 * @throws IOException 
	 */
	private void createMIRObjects() throws IOException {
		for( FolderData folder: metadataFolders )
		{
			// Create schema for each folder
			createUdps(model, folder.getUdps());
			// Folders whose substituted names are equal map onto one schema, so their files land
			// in the same package.
			MIRDesignPackage schema = createSchema(folder);
			
			// Create classifiers for each file
			for( FileData file : folder.getItems())
			{
				// Create class 
				MIRClassifier modelClassifier = createClass(schema, file);
				// Create features
				String schemaPath = schema.getName() + PATH_SEPARATOR + modelClassifier.getName();
				// Every column path starts with the schema and classifier names, for example "Sales | Orders | id".
				// Nested paths therefore never collide across files.
				for( ColumnData column : file.getItems() )
				{
					String fullPath = schemaPath + PATH_SEPARATOR + column.getName();
					createFeatureRecursive(schema, modelClassifier, column, file, modelClassifier.getName(), fullPath);
				}
  					 
				FlatDataProfiler profiler = file.getDataProfiler();
				if ( profiler !=  null)
				{
					// Flat profilers are only bound to their classifier here. They are closed
					// later, in postProcess.
					profiler.setClassifier(modelClassifier);
					BLIB.DBG_DEBUG.log("Set data profile for " + modelClassifier.getName() );
					dataProfilers.add( profiler );
				}

				// The hierarchical profiler is closed as soon as this file's features exist,
				// because every attribute value has already been passed to it by
				// createSimpleFeature.
				HierarchicalDataProfiler jsonHierarchicalProfiler = file.getHierarhicalDataProfiler();
				if (jsonHierarchicalProfiler != null)
					jsonHierarchicalProfiler.close();
			}
			
		}
	}
	
	// -------------------------------------------------------------------------------------------------------------
	// Nested tables
	// -------------------------------------------------------------------------------------------------------------

	/** Import data type (check for arrays, undefined types, etc)
	 * @param column			the metadata object
	 * @param attributeFeature	metadata's feature
	 */
	void importDataType(ColumnData column, MIRAttribute attributeFeature) 
	{
		ColumnDataType type = column.getType();
		MIRDerivedType attributeType = null;
		
		// A missing type, or one the converter cannot place, falls back to the shared UNDEFINED
		// type. The attribute therefore always gets a type.
		if (type != null)
		{
			// existence and 'undefined' type checks are done in 'createType'
			if ( column.isArrayField() )
				attributeFeature.setNativeType( "Array Field" );
			
			attributeType = createType(type);
			if ( attributeType == null)
				attributeType = getUndefinedDataType( model );
		} 
		else
			attributeType = getUndefinedDataType( model );

		attributeFeature.addType(attributeType);
	}

	/**
	 * @return 'UNDEFINED' type with a single 'undefined' precision
	 */
	public static MIRDerivedType getUndefinedDataType(MIRStoreModel model) {
		// An existing UNDEFINED type is reused, so a model holds at most one of them.
		MIRDerivedType undefinedType = (MIRDerivedType) MIRTypeLib.getType(model, undefinedTypeName, (short) 5);
		
		if (undefinedType != null)
			return undefinedType;
		
		undefinedType = new MIRDerivedType();
		undefinedType.setName(undefinedTypeName);
		// Length 1 and scale 0 give the "single undefined precision" promised by the doc comment.
		undefinedType.setLength(1);
		undefinedType.setScale(0);
		undefinedType.setDataType("undefined");
		
		connectDerivedType(model, undefinedType);
		
		return undefinedType;
	}

	/** Create complex (nested) feature with class type
	 * @param designPackage		parent package where class should be placed
	 * @param parentClass		parent class where feature will be placed
	 * @param column			feature object
	 * @param parentPath		path of parent feature 
	 * @param fullPath			full path of created feature
	 * @return created MIR class for nested type
	 */
	private MIRClass createComplexFeature(MIRDesignPackage designPackage, MIRClassifier parentClass, ColumnData column, String parentPath, String fullPath) 
	{
			MIRAttribute targetAttribute = createMIRFeature(parentClass, column.getName(), column.getPosition(), column.isIdentifier());
			// Turns the display path into a dotted name, for example "Sales | Orders | items | sku"
			// becomes "Sales.Orders.items.sku". The regex matches the literal " | ".
			String canonicalName = fullPath.replaceAll(" \\" + PATH_SEPARATOR.trim() + " ", CLASSNAME_PATH_SEPARATOR); 
			// A null attribute means the parent already has a feature with this name. The first
			// column wins, and its children are then skipped by the caller.
			if (targetAttribute != null)
			{
				targetAttribute.setDescription(column.getDescription());
				
				// create complex type
				targetAttribute.setNativeType( "NESTED_OBJECT" );				
				// find schema with the right name
				MIRDesignPackage targetPackage = getPackageByNativeId(designPackage, null, parentPath);

				// use input schema is in case of root element (has no parent)
				if ( targetPackage == null )
				{
					targetPackage = designPackage;
					// The file's schema is registered so that later lookups can find it.
					// Registering it again for every root-level nested column adds duplicate
					// entries to the list.
					allPackages.add(designPackage);
					// we are a sort 'artificial' root element - so include all descedants in lineage
					parentClass.setLineageOption(32768);
				}
				
				// Each nested column gets its own package, keyed by full path. Repeated paths
				// reuse the same package.
				MIRDesignPackage schemaForClass = getPackageByNativeId(designPackage, column.getName(), fullPath);
				
				// The nested class is shared by native id. The lookup key is the full path, while
				// the stored native id is the dotted canonical name.
				MIRClass itemsClass = getClassByNativeId(schemaForClass, fullPath, column, canonicalName, schemaForClass);

				MIRClassType defaultClassType = itemsClass.getClassType();
				// A class type already attached to the class is reused. Otherwise one is looked up
				// or created, keyed by the parent class path plus the column name.
				if (defaultClassType == null)
					defaultClassType = getClassType(column.getName(), parentClass.getPath(false), itemsClass);
				
				// Array objects get an array type of that class type, and the attribute is
				// attached to the array, not to the class type directly.
				if (column.isArrayObject() )
					MIRTypeLib.createArrayType(0, defaultClassType, this.model, true).addFeature(targetAttribute);
				else
					defaultClassType.addFeature(targetAttribute);
				// The nested package goes under the parent's package, or under the file schema for
				// root columns.
				targetPackage.addNamespaceElementUniqueName(schemaForClass);
				return itemsClass;
			}
		return null;
	}

	ArrayList<MIRDesignPackage> allPackages = new ArrayList<MIRDesignPackage>();
	private MIRDesignPackage getPackageByNativeId( MIRDesignPackage parentPackage, String name,  String nativeId )
	{
		// Linear scan. A list entry with a null native id would throw here.
		for (MIRDesignPackage pkg : allPackages)
		{
			if ( pkg.getNativeId().equals( nativeId ))
				return pkg;
		}

		if (name == null )
			return null;
		
		MIRDesignPackage newPackage = null;
		newPackage = new MIRDesignPackage();
		newPackage.setName( name );
		newPackage.setNativeId( nativeId );
		allPackages.add( newPackage );
		return newPackage;
	}
	
	ArrayList<MIRClass> allClasses = new ArrayList<MIRClass>();
	private MIRClass getClassByNativeId( MIRDesignPackage parentPackage, String nativeId, ColumnData column, String canonicalName, MIRDesignPackage schemaForClass)
	{
		// First match by native id wins. Classes are never removed from this list.
		for (MIRClass cls : allClasses)
		{
			if ( cls.getNativeId().equals( nativeId) )
				return cls; 
		}

		MIRClass newClass = new MIRClass();		
		newClass.setName( column.getName() );
		newClass.setCppClassType((byte) 0);
		newClass.setCppPersistent( true );
		newClass.setNativeId( canonicalName );
		schemaForClass.addNamespaceElementUniqueName( newClass );
		newClass.setNativeType("Object");
		if (column.isArrayObject())
			newClass.setNativeType("Array Object");
		// The "ExcelSheet" native type takes priority over "Object" and "Array Object".
		if( column.getNativeType().equals( "ExcelSheet" ))
			newClass.setNativeType( column.getNativeType() );
		allClasses.add( newClass );
		return newClass;
	}

	/** Create nested feature recursively
	 * @param schema		parent schema
	 * @param parentClass	parent class	 
	 * @param column		feature metadata object
	 * @param file
	 * @param parentPath
	 * @param fullPath
	 */
	private void createFeatureRecursive(MIRDesignPackage schema, MIRClassifier parentClass, ColumnData column, FileData file, String parentPath, String fullPath) 
	{
		// Columns without nested columns become plain attributes. All others become a class-typed
		// attribute, and the method recurses into the children with an extended path.
		if (column.getNestedColumns().size() == 0)
		{
			createSimpleFeature(schema, parentClass, column, file, fullPath);
		}
		else
		{
			MIRClass nextClass = createComplexFeature(schema, parentClass, column, parentPath, fullPath);
			// When the nested attribute could not be created (duplicate name), the whole subtree
			// is skipped.
			if (nextClass != null)
				for (ColumnData child: column.getNestedColumns())
				{
					createFeatureRecursive(schema, nextClass, child, file, fullPath, fullPath + PATH_SEPARATOR + child.getName() );
				}
		}

	}
	
	/** Create feature without children
	 * @param schema
	 * @param parentClass	parent class	 
	 * @param column		feature metadata object
	 * @param file
	 * @param fullPath
	 */
	private MIRAttribute createSimpleFeature(MIRDesignPackage schema, MIRClassifier parentClass, ColumnData column, FileData file, String fullPath)
	{
		MIRAttribute attributeFeature = createMIRFeature(parentClass, column.getName(), column.getPosition(), column.isIdentifier());
		if ( attributeFeature != null )
		{
			attributeFeature.setDescription( column.getDescription() );
			// Data type resolve 
			importDataType( column, attributeFeature ); // to comply with JSON hierarhical profiler - values should be aligned with attribtues - I assume 'null' attribute to happent
		}
		
		// The values go to the profiler even when attributeFeature is null, so every column
		// contributes its records in order.
		HierarchicalDataProfiler hierarhicalDataProfiler = file.getHierarhicalDataProfiler();
		if ( hierarhicalDataProfiler != null  )
		{
			hierarhicalDataProfiler.addAttributeValues( attributeFeature, column.getDataRecords() );			
		}
	
		return attributeFeature;
	}

	/** Create MIRAttribute feature (if we did not create it!)
	 * @param parentClass		parent class
	 * @param featureName		name of feature
	 * @param position			position in a list of parent features
	 * @param isIdentifier		can be used as identifier (put in identifier group)
	 * @return created MIRAttribute
	 */
	private MIRAttribute createMIRFeature(MIRClassifier parentClass, String featureName, short position, boolean isIdentifier)
	{
		MIRAttribute mirAttribute = null;
		// Create feature
		if (parentClass.getFeature(featureName) == null)
		{
			mirAttribute = new MIRAttribute();
			mirAttribute.setName(featureName);
			mirAttribute.setNativeType("Field");
			mirAttribute.setPosition(position);
			// Identifier columns are marked by design level 2.
			if (isIdentifier )
				mirAttribute.setDesignLevel((byte) 2);
			parentClass.addFeature(mirAttribute);
		}
		return mirAttribute;
	}

	/** Create created MIRClass (just checks if it exists in a proper package and creates one)
	 * @param schema
	 * @param file
	 * @return
	 */
	private MIRClassifier createClass(MIRDesignPackage schema, FileData file) {
		MIRClassifier modelClassifier = null;
		String fileName = file.getName();
		// A file name already present in the schema reuses that classifier, so same-named files in
		// merged folders share one class. A non-classifier element with that name throws.
		MIRNamespaceElement classifier = schema.getNamespaceElement(fileName);
		
		// class is not found in a schema
		if (classifier == null)
		{
			modelClassifier = new MIRClass();
			((MIRClass) modelClassifier).setCppClassType((byte) 0);
			((MIRClass) modelClassifier).setCppPersistent( true );
			modelClassifier.setName(fileName);
			modelClassifier.setNativeType( file.getNativeType() );
			schema.addNamespaceElement(modelClassifier);
		}
		else
		{
			if (classifier instanceof MIRClassifier)
			modelClassifier = (MIRClassifier) classifier;
			else
				throw new IllegalStateException( "Duplicated classifier " + fileName + "names" );
		}
		return modelClassifier;
	}

	/** Create schema(aka folder) in MIR model
	 * @param folder		folder from merge
	 * @return MIR schema
	 */
	private MIRDesignPackage createSchema(FolderData folder) {
		MIRDesignPackage mirSchema = null;
		
		String schemaName = options.substituteRoot( folder.getName());
		// The lookup uses the substituted name. The name that gets set substitutes it a second
		// time.
		mirSchema = model.getDesignPackage(schemaName);
		
		if (mirSchema == null)
		{
			mirSchema = new MIRDesignPackage();
			mirSchema.setName(options.substituteRoot( schemaName));
			mirSchema.setNativeType("Schema");
			model.addDesignPackage(mirSchema);
		}
		return mirSchema;
	}

	/** Create model for metadata. model will be filled visa MIR objects from merge */
	private MIRStoreModel createModel() {
		MIRStoreModel mirModel = new MIRStoreModel();
		mirModel.setSystemType( systemType );
		mirModel.setSystemTypeOld( systemType );
		mirModel.setCreationTime(new MIRDate());
		mirModel.setModificationTime(new MIRDate());
		mirModel.setName(modelName);
		mirModel.setStoreType((byte) 2);
		return mirModel;
	}

	/** Create list of UDPs
	 * @param mirntity	parent MIR object
	 * @param udps		list of UDPs
	 */
	private void createUdps(MIRElement mirntity, HashMap<String, String> udps) {
		for( Map.Entry<String, String> udp : udps.entrySet() )
		{
			createUdp( mirntity, udp.getKey(), udp.getValue() );
		}
	}

	/** Create single UDP 
	 * @param mirEntity
	 * @param key
	 * @param value
	 */
	private void createUdp(MIRElement mirEntity, String key, String value) 
	{
		// UDPs are created as string properties, typed "SQL_VARCHAR", on the given element.
		MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType( mirEntity, (short) 2, key, (byte) 0, "", "", "SQL_VARCHAR", true), value, mirEntity);
	}

	// -------------------------------------------------------------------------------------------------------------
	// Type resolve
	// -------------------------------------------------------------------------------------------------------------
	
	/** Create type from ColumnDataType object
	 * @param type
	 * @return
	 */
	private MIRDerivedType createType(ColumnDataType type)
	{
		return createType(type.getDisplayName(), type.getName(), type.getSize(), type.getScale());
	}

	/**
	 * @param origName					original type name
	 * @param typeName					current type name (after basic parse, e.g. 'int(12)' -> 'int', 'number(12,3)' -> 'number'
	 * @param size						data length for the type
	 * @param scale						numbers after point/comma for numeric types
	 * @return	MIRDerivedType 			corresponded type from the model
	 */
	private MIRDerivedType createType(String origName, String typeName, int size, int scale) {
		MIRDerivedType type = null;

		type = typeConverter.getImportType(typeName, size, scale, origName);
		// When the converter cannot place the name, it is parsed as an SQL type. A length or scale
		// of zero or less falls back to the given size and scale. For example, "number(12,3)" with
		// size 0 gives length 12 and scale 3.
		if ( MIRDataTypeConverter.isUndefined( type ) )
		{
			MIRDataTypeLib.MIRParsedType tmpType = MIRDataTypeLib.MIRParsedType.parseSqlType(typeName);
			
			int correctedSize = tmpType.getIntLength() > 0 ? tmpType.getIntLength() : size;
			int correctedScale = tmpType.getIntScale() > 0 ? tmpType.getIntScale() : scale;
			type = typeConverter.getImportType(tmpType.getTypeName(), correctedSize, correctedScale, origName);
		}

		// A model type with the same name and element type is reused only if its native data type
		// matches origName, ignoring case. Otherwise a further same-named type is added.
		MIRDerivedType existentType = (MIRDerivedType) getModelType(model, type.getName(), type.getElementType());
		
		if (existentType == null)
			connectDerivedType( model, type );
		else 
		{
			if (existentType.getNativeDataType().equalsIgnoreCase(origName))
				type = existentType;
			else
				connectDerivedType( model, type );
		}
		return type;
	}

	/** Get type in a set by search parameters
	 * @param model
	 * @param name
	 * @param type
	 * @return
	 */
	public static MIRType getModelType(MIRModel model, String name, short type)
	{
		// Non iterator search
		if ( model.getType( name ) == null)
			return null;
		
		Iterator<MIRType> iter = model.getTypeIterator();
		while (iter.hasNext())
		{
			MIRType model_type = iter.next();
			// Array types derived from other types are ignored, so array wrappers never match a
			// scalar lookup.
			if   ( ( !( model_type instanceof MIRDerivedType ) ) || ( ( (MIRDerivedType) model_type).getArrayOfType() == null )) 
				if (model_type.getElementType() == type && model_type.getName().equals(name) )
					return model_type;
		}
		return null;
	}
		
	/** Add base type to a model and save model in places when it is necessary
	 * @param model
	 * @param derivedType
	 */
	private static void connectDerivedType(MIRStoreModel model, MIRDerivedType derivedType) 
	{
		// The base type is resolved from the logical name of the data type before the derived type
		// is added to the model.
		MIRType baseType = MIRTypeLib.getBaseType(model, MIRBaseTypeList.getLogicalName(derivedType.getDataType()) );
		derivedType.addDerivedFromConcreteType(baseType);
		model.addType(derivedType);										
	}
	
	TreeMap<String, MIRClassType> classTypes = new TreeMap<String, MIRClassType>();
	/** try to find class type with same name or create and register new one
	 * @param name		type name
	 * @param path		path (as a part of JSON name, used to avoid types with duplicated names, see example in a Classifier processing
	 * @param classifier 
	 * @return
	 */
	private MIRClassType getClassType(String name, String path, MIRClass classifier)
	{
		// The key is path and name joined with no separator, for example "a.b" + "c" gives "a.bc".
		// Distinct pairs with the same concatenation share one class type.
		MIRClassType cType = classTypes.get(path + name);
		if ( cType == null )
		{
			cType = MIRTypeLib.createClassType(classifier, this.model);
			// the parent path is used as the physical name
			cType.setPhysicalName(path); 
			classTypes.put(path + name, cType);
		}
		return cType;
	}
}
