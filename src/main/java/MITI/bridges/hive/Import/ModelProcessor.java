/*
 * Builds a MIR store model from the metadata collections held by a DatabaseImporter. The entry
 * point is importMetadata, which takes them in a fixed order: schemas, classifiers, features,
 * candidate keys, foreign keys, indexes and view SQL text. Each later step finds its targets by
 * name in the model built by the earlier ones, so the order cannot change. Partition columns need
 * two passes, using shared maps that hold their positions until each table's ordinary columns
 * exist. External tables are linked to flat-file classifiers in connection namespaces, and the
 * model is post-processed before it is returned.
 */
package MITI.bridges.hive.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRRelationalLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.bridgelib.parsers.OperationParser;
import MITI.bridges.bridgelib.parsers.SQLViewParser;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.hive.Import.objects.Association;
import MITI.bridges.hive.Import.objects.Classifier;
import MITI.bridges.hive.Import.objects.DbObject;
import MITI.bridges.hive.Import.objects.Feature;
import MITI.bridges.hive.Import.objects.IndexMember;
import MITI.bridges.hive.Import.objects.KeyColumn;
import MITI.bridges.hive.Import.objects.Schema;
import MITI.bridges.hive.Import.objects.SqlText;
import MITI.bridges.hive.Import.objects.Type;
import MITI.bridges.jdbc4.Import.database.MultiModelCatalogProcessor;
import MITI.messages.MIRApacheHive.MBI_APCHHIVE;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAssociationRoleNameMap;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRIndex;
import MITI.sdk.MIRIndexMember;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObjectCollections;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRSQLViewAttribute;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.util.ObjectCollector;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds a MIR store model from imported Hive metadata objects.
 */
public class ModelProcessor
{
	/**
	 * Model name used when the database reports a null or empty name.
	 */
	private static final String DEAFULT_MODEL_NAME = "Database";

	private HiveImportOptions options;
	private MIRStoreModel model;
	/**
	 * Passed to MultiModelCatalogProcessor only when the multi-model option is on.
	 */
	private Set<String> localConnections;

	private ImportBridge bridge;
	/**
	 * Source of all metadata; importMetadata drains its lists and map as it converts each entry.
	 */
	private DatabaseImporter db;

	// external tables connected to their files
	private ArrayList<MIRClass> externalTables;

	/**
	 * Becomes true once ordinary columns are created; it switches createFeature from deferring
	 * partition columns to placing them.
	 */
	private boolean isReadyPartitionedFeatures;
	/**
	 * Maps each table that has partition columns to its ordinary column count. It holds 0 until
	 * the second feature pass fills in the real count.
	 */
	private Map<MIRClassifier, Integer> tableNonPartitionedFeaturesCount;
	/**
	 * Partition columns (negative position) held back from the first feature pass.
	 */
	private List<Feature> partitionedFeatures;

	/**
	 * External tables whose default location is also used by another external table. Filled in
	 * importMetadata before any classifier is created.
	 */
	private Set<Classifier> duplicatedLocationTables;

	public ModelProcessor(HiveImportOptions options)
	{
		// With no model set, importMetadata will create a new one, including its schemas.
		this.localConnections = new HashSet<>();
		this.bridge = null;
		this.db = null;
		this.externalTables = new ArrayList<MIRClass>();
		this.isReadyPartitionedFeatures = false;
		this.tableNonPartitionedFeaturesCount = new LinkedHashMap<>();
		this.partitionedFeatures = new ArrayList<>();
		this.duplicatedLocationTables = new HashSet<>();
		this.options = options;
	}

	public ModelProcessor(HiveImportOptions options, MIRStoreModel model)
	{
		// A supplied model is reused as is, so importMetadata creates no schemas for it.
		this(options);
		this.model = model;
	}

	public void setLocalConnections(Set<String> localConnections)
	{
		// Replaces the set rather than adding to it.
		this.localConnections = localConnections;
	}

	/**
	 * Create MIR Store Model
	 */
	private MIRStoreModel createModel()
	{
		// This sets case sensitivity globally for the SDK collections before any element is
		// created. Later lookups by name depend on it.
		MIRObjectCollections.__setSdkCaseSensitive(db.isCaseSensitive());

		MIRStoreModel model = new MIRStoreModel();
		model.setSystemMajorVersion(db.getMajorVersion());
		model.setSystemMinorVersion(db.getMinorVersion());
		model.setSystemReleaseVersion(db.getSystemReleaseVersion());
		model.setSystemType(bridge.getSystemType());
		model.setSystemTypeOld(bridge.getSystemType());
		model.setDescription(db.getDescription());
		model.setCreationTime(db.getCreationDate());
		model.setModificationTime(db.getModificationDate());

		String domainName = db.getDomainName();
		String hostName = db.getHostName();
		String dbName = db.getDbName();

		// Each property type is fetched even when its value is absent, so the DB_DOMAIN, HOST and
		// DB_NAME definitions always exist on the model.
		MIRPropertyType type = MIRUdpLib.fetchPropertyType(model, (short) 2, "DB_DOMAIN", (byte) 0, "", "", "SQL_VARCHAR", true);
		if (domainName != null && domainName.length() > 0)
		{
			MIRUdpLib.setPropertyValue(type, domainName, model);
		}
		type = MIRUdpLib.fetchPropertyType(model, (short) 2, "HOST", (byte) 0, "", "", "SQL_VARCHAR", true);
		if (hostName != null && hostName.length() > 0)
		{
			MIRUdpLib.setPropertyValue(type, hostName, model);
		}

		type = MIRUdpLib.fetchPropertyType(model, (short) 2, "DB_NAME", (byte) 0, "", "", "SQL_VARCHAR", true);
		if (dbName != null && dbName.length() > 0)
		{
			MIRUdpLib.setPropertyValue(type, dbName, model);
		}

		// A null or empty database name falls back to DEAFULT_MODEL_NAME.
		if (dbName == null || "".equals(dbName))
			model.setName(DEAFULT_MODEL_NAME);
		else
			model.setName(dbName);
		return model;
	}

	/**
	 * Get MIR Data Package from model by name
	 */
	private MIRDataPackage getSchema(Schema schema)
	{
		// Returns null when no package of that name exists. Callers treat that as a missing
		// schema.
		return model.getDataPackage(schema.getName());
	}

	/**
	 * Create MIR Data Package in model. MIR Data Package type is MIRDatabaseSchema.
	 */
	private MIRDataPackage createSchema(Schema schema)
	{
		// Only the first schema with a given name is created; later calls with the same name
		// return the existing package unchanged.
		MIRDataPackage dbSchema = model.getDataPackage(schema.getName());
		if (dbSchema == null)
		{
			dbSchema = new MIRDatabaseSchema();
			dbSchema.setName(schema.getName());
			dbSchema.setDescription(schema.getComment());
			importObjectUDPS(schema, dbSchema);
			model.addDataPackage(dbSchema);
		}
		return dbSchema;
	}

	/**
	 * Get MIR Classifier from model store.
	 */
	private MIRClassifier getClassifier(Classifier classifier)
	{
		MIRClassifier result = null;

		// Returns null when the schema package is missing, or when the name resolves to an element
		// that is not a classifier.
		MIRDataPackage pkg = this.getSchema(classifier.getSchema());
		if (pkg != null)
		{
			MIRNamespaceElement ns = pkg.getNamespaceElement(classifier.getName());
			if (ns instanceof MIRClassifier)
				result = (MIRClassifier) ns;
		}

		return result;
	}

	/**
	 * Get MIR SQL View Entity
	 */
	private MIRSQLViewEntity getView(Classifier classifier)
	{
		MIRClassifier objectClassifier = getClassifier(classifier);
		// Only a classifier of element type 25 is returned, cast to a view entity; any other type
		// yields null.
		if (objectClassifier != null && objectClassifier.getElementType() == 25)
		{
			return (MIRSQLViewEntity) objectClassifier;
		}
		return null;
	}

	/**
	 * Describes a comma-delimited file with '.' as the decimal separator and one leading row
	 * skipped. The descriptor is attached only when the classifier is a MIRFlatTextFile and is
	 * discarded otherwise.
	 */
	public static void setFileDescriptor(String fileName, MIRClassifier classifier)
	{
		MIRFlatFileDescriptor fileDescriptor = new MIRDelimitedFileDescriptor();
		((MIRDelimitedFileDescriptor) fileDescriptor).setDelimiter(",");
		fileDescriptor.setDecimalSeparator(".");
		fileDescriptor.setFirstRowsToSkip(1);
		fileDescriptor.setName(fileName);
		if (classifier instanceof MIRFlatTextFile)
			((MIRFlatTextFile) classifier).addFlatFileDescriptor(fileDescriptor);
	}

	/**
	 * Counts classifiers skipped for lack of a schema. The post-increment compare lets only the
	 * first ten (counts 0 to 9) be logged.
	 */
	int suppressCount = 0;

	/**
	 * Create MIR Classifier in model store.
	 */
	private MIRClassifier createClassifier(Classifier classifier) throws MIRException
	{
		MIRClassifier mirClassifier = null;

		// Classifiers are placed only in packages that already exist, so schemas must be created
		// first.
		MIRDataPackage pkg = this.getSchema(classifier.getSchema());
		if (pkg == null)
		{
			if (suppressCount++ < 10)
			{
				Schema schema = classifier.getSchema();
				BLIB.DBG_DEBUG.log(String.format("Did't found database Schema '%s'", (schema == null) ? "" : schema.getName()));
			}
			return null;
		}

		// An external table becomes a generic table when external files are ignored, or when
		// another external table shares its location. In that case it gets no file connection
		// through the external path.
		if (classifier.getType() == Classifier.ClassifierType.EXTERNAL_TABLE)
		{
			if (options.getIgnoreExternalFiles())
			{
				classifier.setType(Classifier.ClassifierType.TABLE);
			}
			else if (duplicatedLocationTables.contains(classifier))
			{
				classifier.setType(Classifier.ClassifierType.TABLE);
				BLIB.DBG_DEBUG.log(String.format("External table '%s.%s' will be imported as a generic table due to Location property duplication: '%s'",
						classifier.getSchema().getName(),
						classifier.getName(),
						classifier.getDefaultLocation()));
			}
		}
		// The classifier type chooses the MIR element. Tables and external tables become
		// persistent classes, views and materialized views become SQL view entities, and any other
		// type becomes a plain MIRClass.
		switch (classifier.getType())
		{
			case TABLE:
				mirClassifier = new MIRClass();
				((MIRClass) mirClassifier).setCppClassType((byte) 0);
				((MIRClass) mirClassifier).setCppPersistent(true);
				break;

			case VIEW:
				mirClassifier = new MIRSQLViewEntity();
				break;

			case EXTERNAL_TABLE:
				mirClassifier = new MIRClass();
				((MIRClass) mirClassifier).setCppClassType((byte) 0);
				((MIRClass) mirClassifier).setCppPersistent(true);
				break;

			case MATERIALIZED_VIEW:
				mirClassifier = new MIRSQLViewEntity();
				((MIRSQLViewEntity) mirClassifier).setViewType((byte) 2);
				break;

			default:
				mirClassifier = new MIRClass();
				break;
		}

		mirClassifier.setName(classifier.getName());
		mirClassifier.setDescription(classifier.getComment());
		mirClassifier.setNativeType(classifier.getType().toString());

		importObjectUDPS(classifier, mirClassifier);

		try
		{
			// A name collision makes addNamespaceElement throw. The catch turns this into a
			// MIRException that names the existing element's type and name, found among local or
			// imported elements.
			pkg.addNamespaceElement(mirClassifier);
		}
		catch (IllegalArgumentException ex)
		{
			MIRNamespaceElement ne = pkg.getNamespaceElement(mirClassifier.getName());
			if (ne == null)
				ne = pkg.getImportedNamespaceElement(mirClassifier.getName());
			throw new MIRException(duplicateNames(pkg, ne));
		}

		// Partitions import
		if (options.isImportPartitions())
		{
			// In partition mode, only partitioned classifiers get file connections, one per merged
			// location. Unpartitioned external tables get none here.
			if (classifier.isPartitioned())
			{
				createPartitions(classifier, mirClassifier);
			}
		}
		else
		{	// external file connections
			// Without partition import, each external classifier is linked to its single default
			// location. The cast relies on external tables being created as MIRClass.
			if (classifier.isExternal())
			{
				createExternalConnection((MIRClass) mirClassifier, classifier.getDefaultLocation());
			}
		}

		return mirClassifier;
	}

	/**
	 * Add partition to external table
	 */
	private void createPartitions(Classifier classifier, MIRClassifier mirClassifier)
	{
		// Each merged partition location gets its own connection, so a partitioned table can have
		// several source files.
		for (String location : classifier.getPartitionMergedLocations())
		{
			createExternalConnection((MIRClass) mirClassifier, location);
		}

		// Samples are joined with a trailing separator, for example "p1; p2; ". With no samples
		// the string is empty, and setProperty then defines the property type but sets no value.
		StringBuilder sb = new StringBuilder();
		for (String partition : classifier.getPartitionLocationSamples())
		{
			sb.append(partition + "; ");
		}
		setProperty(this.model, mirClassifier, mirClassifier.getElementType(), "PartitionLocationsWithSamples", sb.toString());
	}

	private static final Pattern pattern = Pattern.compile("\\/$");

	/**
	 * Create classifier-file connection for external table
	 */
	private MIRClassifier createExternalConnection(MIRClass mirClass, String location)
	{
		MIRClassifier fileClassifier = null;

		Matcher matcher = pattern.matcher(location);
		StringBuilder efPath = new StringBuilder();
		MIRConnectionNamespace connectionNamespace = null;
		try
		{
			// Resolves or creates the connection namespace for the location and writes the file
			// path part into efPath.
			connectionNamespace = MIRBridgeLib.getConnectionNamespace(this.model, matcher.replaceFirst(""), efPath);
		}
		catch (IllegalArgumentException ex)
		{
			MBI_APCHHIVE.ERR_LOCATION_COLLISION.log(location.replaceFirst(".*[\\d]+", ""), mirClass.getPath(false));
		}

		if (connectionNamespace != null)
		{
			MIRStoreConnection storeConnection = MIRBridgeLib.getStoreConnection(connectionNamespace);
			if (storeConnection != null)
			{
				storeConnection.setMatchingRule((short) 14);
			}

			// With no file path parsed, the file classifier is named "unknown file".
			String name = efPath.length() > 0 ? efPath.toString() : "unknown file";
			// The loop reuses an existing file classifier of the same name. Tables that point at
			// the same file then share one MIRFlatTextFile.
			for (MIRNamespaceElement namespaceElement : connectionNamespace.getNamespaceElements())
			{
				if (namespaceElement instanceof MIRClassifier)
				{
					if (namespaceElement.getName().equals(name))
					{
						fileClassifier = (MIRClassifier) namespaceElement;
						break;
					}
				}
			}

			try
			{
				if (fileClassifier == null)
				{
					fileClassifier = new MIRFlatTextFile();
					fileClassifier.setName(name);
					fileClassifier.setDescription(location);
					fileClassifier.setNativeType("EXTERNAL_FILE");
					ModelProcessor.setFileDescriptor(name, fileClassifier);
					connectionNamespace.addNamespaceElement(fileClassifier);
				}

				// The table is recorded for column propagation in importMetadata even when its
				// file classifier was reused.
				externalTables.add(mirClass);
			
				// Registers the file as a source classifier of the table's classifier map,
				// creating the map if needed.
				MIRBridgeLib.addSourceClassifier(MIRBridgeLib.getDestinationOfClassifierMap(mirClass, true), fileClassifier);
			}
			catch (IllegalArgumentException ex)
			{
				MBI_APCHHIVE.ERR_LOCATION_COLLISION.log(location.replaceFirst(".*[\\d]+", ""), mirClass.getPath(false));
			}
		}
		else
		{
			// A location that yields no namespace is logged, and the method returns null.
			BLIB.DBG_DEBUG.log("Can't parse external file name from hdfs location '" + location + "' - ignored external file");
		}
		return fileClassifier;
	}

	private void importObjectUDPS(DbObject object, MIRElement element)
	{
		for (Map.Entry<String, String> udp : object.getUDPs())
		{
			// Removes a trailing colon and any whitespace after it from the key, so "Owner: "
			// becomes "Owner".
			String udp_key = udp.getKey().replaceFirst(":\\s*$", "");
			String udp_value = udp.getValue();
			setProperty(this.model, element, element.getElementType(), udp_key, udp_value);
		}
	}

	void setProperty(MIRStoreModel model, MIRElement element, short element_type, String name, String value)
	{
		// The property type is fetched or created for the element type every time. A value is
		// stored only when it is non-empty, so null or "" leaves the property unset.
		MIRPropertyType type = MIRUdpLib.fetchPropertyType(model, element_type, name, (byte) 0, "HIVE.OPTIONAL", "", "SQL_VARCHAR", true);
		if (value != null && value.length() > 0)
		{
			MIRUdpLib.setPropertyValue(type, value, element);
		}
	}

	/**
	 * Get MIR Feature from model store.
	 */
	private MIRFeature getFeature(Feature feature)
	{
		MIRFeature result = null;

		// Returns null when the classifier or the named feature cannot be found.
		MIRClassifier classifier = this.getClassifier(feature.getClassifier());
		if (classifier != null)
			result = classifier.getFeature(feature.getName());

		return result;
	}

	/**
	 * Create Feature.
	 */
	private MIRFeature createFeature(Feature feature) throws MIRException
	{
		MIRClassifier classifier = getClassifier(feature.getClassifier());
		if (classifier == null)
			return null;
		// A negative position marks a partition column. Its distance below zero gives its order
		// after the ordinary columns.
		short dpFeaturePosition = (short) feature.getPosition();
		// First pass: the column is deferred, and its table is registered with a placeholder count
		// of 0. Repeated puts for the same table only reset the placeholder.
		if (isReadyPartitionedFeatures == false && dpFeaturePosition < 0)
		{
			tableNonPartitionedFeaturesCount.put(classifier, 0);
			partitionedFeatures.add(feature);
			return null;
		}
		else if (isReadyPartitionedFeatures == true)
		{
			Integer table_columns = tableNonPartitionedFeaturesCount.get(classifier);
			// Second pass: the position becomes ordinary column count plus the negated position.
			// With 5 ordinary columns, position -1 becomes 6 and -2 becomes 7. If no count is
			// found, the negative position is kept and a debug message is logged.
			if (table_columns != null)
				dpFeaturePosition = (short) (table_columns + feature.getPosition() * -1);
			else
			{
				BLIB.DBG_DEBUG.log("Can't evaluate partitioned feature position for " + feature.getClassifierName() + "." + feature.getName());
			}
		}

		MIRStructuralFeature mirFeature = null;

		// Element type 25 gets a view attribute; every other classifier type gets a MIRAttribute.
		switch (classifier.getElementType())
		{
			case 13:
				mirFeature = new MIRAttribute();
				break;

			case 25:
				mirFeature = new MIRSQLViewAttribute();
				break;

			default:
				mirFeature = new MIRAttribute();
				break;
		}

		mirFeature.setName(feature.getName());
		mirFeature.setDescription(feature.getComment());
		mirFeature.setInitialValue(feature.getDefaultValue());
		mirFeature.setPosition(dpFeaturePosition);
		mirFeature.setOptional(feature.isNullable());

		importObjectUDPS(feature, mirFeature);

		// The type is resolved before the feature is added to its classifier, so the feature joins
		// the classifier already typed.
		mirFeature.addType(createType(feature.getType()));

		classifier.addFeatureUniqueName(mirFeature);

		// Hive specific feature
		mirFeature.setNativeType(feature.getNativeType());

		// A feature with no native type is marked "COLUMN".
		if (mirFeature.getNativeType() == null || mirFeature.getNativeType().isEmpty())
			mirFeature.setNativeType("COLUMN");

		return mirFeature;
	}

	/**
	 * Create Index.
	 */
	private MIRIndex createIndex(IndexMember indexMember)
	{
		MIRIndex mirIndex = null;
		MIRFeature feature = getFeature(indexMember.getFeature());
		// Indexes are built only on attributes (element type 14) of classifiers of element type
		// 13, the same filter getAttribute uses. Otherwise nothing is created and null is
		// returned.
		if ((feature != null) && (feature.getElementType() == 14) && (feature.getClassifier().getElementType() == 13))
		{
			MIRClass indexClass = (MIRClass) feature.getClassifier();
			MIRAttribute indexAttr = (MIRAttribute) feature;
			// Several index members with the same index name share one MIRIndex, which is created
			// on the first member.
			mirIndex = indexClass.getIndex(indexMember.getIndexName());
			if (mirIndex == null)
			{
				mirIndex = new MIRIndex();
				mirIndex.setName(indexMember.getIndexName());
				mirIndex.setClustered(indexMember.isClustered());
				mirIndex.setUnique(indexMember.isUnique());
				indexClass.addIndex(mirIndex);

				// A key with the same name as a new index is linked to it. importMetadata later
				// removes links whose member count does not match the key's attribute count.
				MIRKey key = indexClass.getKey(mirIndex.getName());
				if (key != null)
					key.addIndex(mirIndex);
			}

			MIRIndexMember memberMir = new MIRIndexMember();
			memberMir.addAttribute(indexAttr);
			memberMir.setName(indexAttr.getName());
			// Sort order is 1 for ascending and 2 otherwise.
			memberMir.setSortOrder(indexMember.isAscending() ? (byte) 1 : (byte) 2);
			memberMir.setPosition(indexMember.getPosition());
			memberMir.addIndex(mirIndex);
		}
		else
			BLIB.DBG_DEBUG.log("Can't create index " + indexMember.getIndexName() + " without feature");
		return mirIndex;
	}

	/**
	 * Create SqlText.
	 */
	private void createSqlText(SqlText sqlText)
	{
		// Only VIEW text is applied; other object types are ignored.
		if (sqlText.getObjectType() == SqlText.ObjectType.VIEW)
		{
			MIRSQLViewEntity view = this.getView(sqlText.getClassifier());
			if (view != null)
			{
				// Each chunk goes in front of the statement already held. Because importMetadata
				// takes chunks from the end of the list, chunks A, B, C arrive as C, then B, then
				// A, and build up as "ABC".
				view.setViewStatement(sqlText.getSqlText() + view.getViewStatement());
			}
		}
	}

	/**
	 * Create MIR Derived Type from Type
	 */
	private MIRDerivedType createType(Type type)
	{
		// The display name is later compared with an existing type's native data type to decide
		// whether that type can be reused.
		String dataType = type.getDisplayName();

		String typeName = type.getName();

		int length = type.getSize();
		int scale = type.getScale();

		MIRDerivedType derivedType = null;

		if (db.getTypeConverter() != null)
		{
			// The converter first tries the full type name together with the Type's own length and
			// scale.
			derivedType = db.getTypeConverter().getImportType(typeName, length, scale, dataType);

			if (MIRDataTypeConverter.isUndefined(derivedType))
			{
				// If the result is undefined, the name is parsed as a SQL type string. Its parsed
				// length and scale replace the Type's values only when they are positive.
				MIRDataTypeLib.MIRParsedType parsedSqlType = MIRDataTypeLib.MIRParsedType.parseSqlType(typeName);

				int length2 = parsedSqlType.getIntLength() > 0 ? parsedSqlType.getIntLength() : length;
				int scale2 = parsedSqlType.getIntScale() > 0 ? parsedSqlType.getIntScale() : scale;

				derivedType = db.getTypeConverter().getImportType(parsedSqlType.getTypeName(), length2, scale2, dataType);
			}
		}
		else
		{
			// no type converter: keep the type undefined
			derivedType = new MIRDerivedType();
			derivedType.setName(typeName);
			derivedType.setLength(length);
			derivedType.setScale(scale);
			derivedType.setDataType("undefined");
		}

		// A type with the same name and element type is reused only when its native data type
		// equals the display name, ignoring case. Otherwise a second type of that name is added.
		MIRDerivedType existingType = (MIRDerivedType) MIRTypeLib.getType(model, derivedType.getName(), derivedType.getElementType());
		if (existingType == null)
		{
			createDerivedType(model, derivedType);
		}
		else if (existingType.getNativeDataType().equalsIgnoreCase(dataType))
		{
			derivedType = existingType;
		}
		else
		{
			createDerivedType(model, derivedType);
		}
		return derivedType;
	}

	/**
	 * Create MIR Derived Type.
	 */
	private void createDerivedType(MIRStoreModel model, MIRDerivedType derivedType)
	{
		// Links the new type to the base type found from its data type's logical name, then adds
		// it to this processor's model.
		derivedType.addDerivedFromConcreteType(MIRTypeLib.getBaseType(model, MIRBaseTypeList.getLogicalName(derivedType.getDataType())));
		this.model.addType(derivedType);
	}

	/**
	 * Builds the name collision message for two elements.
	 */
	private static String duplicateNames(MIRElement element1, MIRElement element2)
	{
		// The message names each element by its native type, or by its element type name when it
		// has none.
		return MBI_APCHHIVE.ERR_NAME_COLLISION.getMessage(getElementType(element1), element1.getName(), getElementType(element2), element2.getName());
	}

	/**
	 * Returns the native type of the element, or its MIR element type name when none is set.
	 */
	private static String getElementType(MIRElement element)
	{
		String result;
		if (!element.getNativeType().isEmpty())
			result = element.getNativeType();
		else
			result = MIRElementType.getName(element.getElementType());
		return result;
	}

	private MIRAttribute getAttribute(Feature feature)
	{
		MIRFeature mir = getFeature(feature);
		// Only attributes (element type 14) of classifiers of element type 13 qualify; anything
		// else yields null.
		if (mir != null && mir.getElementType() == 14 && mir.getClassifier().getElementType() == 13)
			return (MIRAttribute) mir;
		return null;
	}

	private void setDisabledProperty(MIRElement element, boolean isDisabled)
	{
		// The value is always "true" or "false", so the property is always set.
		setProperty(this.model, element, element.getElementType(), "Is Disabled", String.valueOf(isDisabled));
	}

	private static synchronized void duplicateEntry(MIRElement element1, MIRElement element2)
	{
		// Logs the collision as a warning; the element being added is left out and processing
		// continues.
		MBI_JDBC4.WRN_DUPLICATE_ENTRY.log(getElementType(element1), element1.getName(), getElementType(element2), element2.getName());
	}

	/**
	 * Create MIR Candidate Key
	 */
	private MIRCandidateKey createCandidateKey(KeyColumn keyColumn)
	{
		MIRCandidateKey mir = null;
		// A key column whose attribute cannot be found as a table attribute is skipped.
		MIRAttribute primaryAttr = this.getAttribute(keyColumn.getFeature());
		if (primaryAttr == null)
			return mir;
		MIRClass primaryClass = (MIRClass) primaryAttr.getClassifier();

		if (primaryAttr.getOptional())
			BLIB.DBG_DEBUG.log("The attribute " + primaryClass.getName() + "." + primaryAttr.getName() + " is part of Primary Key, but can contains NULL values.");

		// Columns with the same key name build up one candidate key across calls. The first column
		// creates the key and sets its unique, primary and disabled settings.
		mir = (MIRCandidateKey) primaryClass.getKey(keyColumn.getKeyName());
		if (mir == null)
		{
			mir = new MIRCandidateKey();
			mir.setName(keyColumn.getKeyName());
			mir.setUniqueKey(keyColumn.getUnique());
			mir.addAssociatedClass(primaryClass);
			// A key becomes the class's primary key only when the class has none yet. Any later
			// primary key stays an ordinary candidate key.
			if (keyColumn.getPrimary() && primaryClass.getPrimaryCandidateKey() == null)
				mir.addPrimaryOfClass(primaryClass);
			setDisabledProperty(mir, keyColumn.isDisabled());
		}
		// Adding an attribute twice throws; the catch logs a duplicate-entry warning instead of
		// failing the import.
		try
		{
			mir.addAttribute(primaryAttr);
		}
		catch (IllegalArgumentException ex)
		{
			duplicateEntry(mir, primaryAttr);
		}
		return mir;
	}

	/**
	 * Create MIR Foreign Key.
	 */
	private MIRForeignKey createAssociation(Association association)
	{
		MIRForeignKey mir = null;
		KeyColumn primaryKey = association.getPkColumn();
		KeyColumn foreignKey = association.getFkColumn();
		// Both the referenced and the referencing column must resolve to table attributes, or the
		// association is skipped.
		MIRAttribute primaryAttr = getAttribute(primaryKey.getFeature());
		MIRAttribute foreignAttr = getAttribute(foreignKey.getFeature());
		if (primaryAttr == null || foreignAttr == null)
			return mir;

		MIRClass primaryClass = (MIRClass) primaryAttr.getClassifier();
		MIRClass foreignClass = (MIRClass) foreignAttr.getClassifier();

		MIRCandidateKey candidate;
		// A null key name means the referenced class's primary candidate key is used. If no
		// candidate key is found, nothing is created.
		if (primaryKey.getKeyName() != null)
			candidate = (MIRCandidateKey) primaryClass.getKey(primaryKey.getKeyName());
		else
			candidate = primaryClass.getPrimaryCandidateKey();
		if (candidate == null)
			return mir;

		// If the foreign key name is already taken by a key that is not a foreign key, the
		// association is dropped. Same-named foreign keys are reused, so several columns build one
		// key.
		MIRKey existingKey = foreignClass.getKey(foreignKey.getKeyName());
		if (existingKey != null && !(existingKey instanceof MIRForeignKey))
			return null;
		mir = (MIRForeignKey) existingKey;

		if (mir == null)
		{
			mir = new MIRForeignKey();
			mir.setName(foreignKey.getKeyName());
			mir.addCandidateKey(candidate);
			mir.addAssociatedClass(foreignClass);
		}
		try
		{
			mir.addAttribute(foreignAttr);
			
			// A role-name map pairing referenced and referencing columns is added only when their
			// names differ.
			if (!foreignAttr.getName().equals(primaryAttr.getName()))
			{
				MIRAssociationRoleNameMap rnMap = new MIRAssociationRoleNameMap();
				rnMap.addSourceAttribute(primaryAttr);
				rnMap.addDestinationAttribute(foreignAttr);
				mir.addAssociationRoleNameMap(rnMap);
				mir.setGenerate(!association.isDisabled());
				setDisabledProperty(mir, association.isDisabled());
			}
		}
		catch (IllegalArgumentException ex)
		{
			duplicateEntry(mir, foreignAttr);
		}
		return mir;
	}

	// Remove damaged foreign keys
	private void removeDamagedForeignKeys()
	{
		// Runs after all associations, so each foreign key is checked with all of its columns in
		// place.
		for (MIRDataPackage dp : model.getDataPackages())
		{
			for (MIRNamespaceElement nse : dp.getNamespaceElements())
			{
				if (nse instanceof MIRClass)
				{
					MIRClass mirClass = (MIRClass) nse;

					// Keys to remove are collected first and removed after the loop, so the
					// class's key set is not changed while it is being iterated.
					ArrayList<MIRForeignKey> extract = new ArrayList<>();
					for (MIRKey key : mirClass.getKeys())
					{
						if (key instanceof MIRForeignKey)
						{
							MIRForeignKey fk = (MIRForeignKey) key;

							// For each foreign key column, the candidate-key attribute it maps to
							// is looked up.
							SortedSet<MIRAttribute> pkAttributes = fk.getCandidateKey().getAttributes();
							SortedSet<MIRAttribute> fkAttributes = fk.getAttributes();

							ArrayList<MIRAttribute> parentAttributes = new ArrayList<>();
							for (MIRAttribute attribute : fkAttributes)
							{
								MIRAttribute parent = MIRRelationalLib.getParentAttribute(attribute, fk);
								if (parent != null)
								{
									parentAttributes.add(parent);
								}
							}

							// A foreign key is kept only when its mapped parent attributes match
							// the candidate key's attributes exactly, in membership and count. For
							// a key (a,b) with one column mapped to a, the parents are [a]; 1 ≠ 2,
							// so the key is removed.
							if (!parentAttributes.containsAll(pkAttributes) || pkAttributes.size() != parentAttributes.size())
							{
								extract.add(fk);
							}
						}
					}

					for (MIRForeignKey fk : extract)
					{
						// The warning names the foreign key, its package and class, and the parent
						// of its candidate key, before the key is detached and deleted.
						MBI_JDBC4.WRN_FOREIGNKEY_WITHOUT_CANDIDATEKEY.log(fk.getName(), dp.getName(), mirClass.getName(), fk.getCandidateKey().getParent().getName());
						mirClass.removeKey(fk);
						fk.delete();
					}
				}
			}
		}
	}

	/**
	 * Entry point. bridge and db are stored first because createModel, createType and the other
	 * helpers read them.
	 */
	MIRStoreModel importMetadata(ImportBridge bridge, DatabaseImporter db) throws MIRException
	{
		this.bridge = bridge;
		this.db = db;

		MBI_APCHHIVE.MSG_SET_MODELPROP.log();

		// Schemas are created only with a new model. A reused model must already hold the packages
		// that classifiers refer to.
		if (this.model == null)
		{
			this.model = createModel();
			BLIB.DBG_DEBUG.log("Created new store model");

			MBI_APCHHIVE.MSG_CREATING_METAORIGIN.log();
			model.addMetadataOrigin(bridge.generateMetadataOrigin());

			BLIB.DBG_DEBUG.log(String.format("Creating schemes ({%s} items)", db.getSchemas().size()));
			for (Schema schema : db.getSchemas())
			{
				createSchema(schema);
			}
		}
		else
		{
			BLIB.DBG_DEBUG.log("Reused existing store model");
		}

		if (!db.getClassifiers().isEmpty())
		{
			MBI_APCHHIVE.MSG_CREATING_CLASSFIERS.log(db.getClassifiers().size());

			// External tables are grouped by default location. For example, if t1 and t2 both use
			// /data/x, both are marked, and createClassifier imports both as generic tables
			// without file links.
			if (options.getIgnoreExternalFiles() == false)
			{
				Map<String, Classifier> classifiersCache = new HashMap<>();
				ArrayList<Classifier> classifiers = new ArrayList<>(db.getClassifiers().values());

				classifiers.stream().filter(c -> c.isExternal()).forEach(c -> {
					String location = c.getDefaultLocation();
					Classifier cached = classifiersCache.get(location);
					if (cached != null)
					{ //if classifier found, then it`s duplicate element
						duplicatedLocationTables.add(c);
						duplicatedLocationTables.add(cached);
					}
					else
					{
						classifiersCache.put(location, c);
					}
				});
			}

			// Draws classifiers from db one at a time until none remain; unloadClassifier is
			// relied on to shrink the collection.
			while (!db.getClassifiers().isEmpty())
			{
				Classifier classifier = db.unloadClassifier();
				createClassifier(classifier);
			}
		}

		if (!db.getFeatures().isEmpty())
		{
			MBI_APCHHIVE.MSG_CREATING_FEATURES.log(db.getFeatures().size());
			// Features are taken from the end of the list, so each removal is cheap. Order does
			// not matter because positions come from each feature.
			for (int i = db.getFeatures().size(); i > 0; --i)
				createFeature(db.getFeatures().remove(i - 1));
		}

		// prepare feature parts
		for (MIRClassifier tb : this.tableNonPartitionedFeaturesCount.keySet())
		{
			// Replaces each placeholder with the table's current feature count, which covers only
			// the ordinary columns created so far.
			this.tableNonPartitionedFeaturesCount.put(tb, tb.getFeatureCount());
		}

		// The flag must be set before the deferred features are processed again, or they would be
		// deferred a second time.
		isReadyPartitionedFeatures = true;
		for (Feature feature : this.partitionedFeatures)
		{
			createFeature(feature);
		}

		// Candidate keys are created before foreign keys because createAssociation looks them up
		// by name or as the primary key.
		if (!db.getCandidateKeyColumns().isEmpty())
		{
			MBI_JDBC4.MSG_CREATING_PK.log(db.getCandidateKeyColumns().size());
			for (int i = db.getCandidateKeyColumns().size(); i > 0; --i)
				createCandidateKey(db.getCandidateKeyColumns().remove(i - 1));
		}

		if (!db.getForeignKeyColumns().isEmpty())
		{
			MBI_JDBC4.MSG_CREATING_FK.log(db.getForeignKeyColumns().size());
			for (int i = db.getForeignKeyColumns().size(); i > 0; --i)
				createAssociation(db.getForeignKeyColumns().remove(i - 1));

			removeDamagedForeignKeys();
		}

		if (!db.getIndexMembers().isEmpty())
		{
			MBI_APCHHIVE.MSG_CREATING_INDEXES.log(db.getIndexMembers().size());
			// The set holds each touched index once, even when it received several members.
			TreeSet<MIRIndex> indexes = new TreeSet<MIRIndex>();
			for (int i = db.getIndexMembers().size(); i > 0; --i)
			{
				MIRIndex index = createIndex(db.getIndexMembers().remove(i - 1));
				if (index != null)
				{
					indexes.add(index);
				}
			}

			for (MIRIndex index : indexes)
			{
				// A key link is dropped when the index's member count differs from the key's
				// attribute count. For example, a two-column key linked to a one-member index is
				// unlinked.
				if (index.getKey() != null && index.getIndexMemberCount() != index.getKey().getAttributeCount())
				{
					index.removeKey();
				}
			}
		}

		// SQL text comes after classifiers, because getView needs the view entity to exist.
		if (!db.getSqlTexts().isEmpty())
		{
			MBI_APCHHIVE.MSG_CREATING_STATEMENT.log(db.getSqlTexts().size());
			for (int i = db.getSqlTexts().size(); i > 0; --i)
				createSqlText(db.getSqlTexts().remove(i - 1));
		}

		if (options.getIgnoreExternalFiles())
		{
			BLIB.DBG_DEBUG.log("External files connections were not built.");
		}
		else
		{
			// link external tables with the columns of their files
			for (MIRClass externalClass : externalTables)
			{
				// Each external table's source classifiers come from its classifier map, filled by
				// createExternalConnection.
				for (MIRClassifier sourceClassifier : MIRBridgeLib.getDestinationOfClassifierMap(externalClass, true).getSourceClassifiers())
				{
					// propagate columns
					if (sourceClassifier instanceof MIRFlatTextFile)
					{
						BLIB.DBG_DEBUG.log("Propagate columns for external table '" + externalClass.getPath(false) + "'");
						// The table's columns are copied to the flat file, so the file has
						// features to mark in the loop below.
						MIRRelationalLib.propagateExternalTableColumnsToFile(externalClass, (MIRFlatTextFile) sourceClassifier);
					}

					// set the lineage option for external file columns
					for (MIRFeature f : sourceClassifier.getFeatures())
					{
						// Every feature of every source classifier gets lineage option 8192.
						f.setLineageOption(8192);
					}
				}
			}
		}

		// View associations and operations are processed only after all classifiers, features,
		// keys and view statements exist.
		SQLViewParser.processSqlViewAssociations(MIRLogger.getLogger(), this.model, true, false, false, 0, 0);
		OperationParser.processOperations(MIRLogger.getLogger(), model);

		ObjectCollector collector = new ObjectCollector(new short[]
		{
			5
		});
		// The collected elements are treated as derived types, so each type gets the adjustment
		// below.
		Set<MIRDerivedType> types = collector.collect(this.model);

		for (MIRDerivedType type : types)
		{
			String dataType = type.getNativeDataType();
			type.setDescription(dataType);
			// The full native type is kept as the description, and the first parenthesized part is
			// stripped from the native type. For example, "varchar(255)" becomes "varchar".
			type.setNativeDataType(dataType.replaceFirst("\\(.*\\)", ""));
		}

		// Types are factorized only after their native types are normalized.
		MIRTypeLib.factorizeTypes(this.model, true, true);

		// In multi-model mode, the local connections set through setLocalConnections are
		// registered. Otherwise the JDBC helper post-processes candidate schemas.
		if (options.isMultiModel())
		{
			MultiModelCatalogProcessor.registerLocalConnections(model, this.localConnections);
		}
		else
		{
			MITI.bridges.jdbc4.Import.database.ModelProcessor.postProcessCandidateSchemas(this.model);
		}
		BLIB.DBG_DEBUG.log("Cleanup external connections");
		// Runs last, after all file connections have been made and used.
		MITI.bridges.jdbc4.Import.database.ModelProcessor.emptyConnectionsCleanup(this.model);

		return this.model;
	}

}
