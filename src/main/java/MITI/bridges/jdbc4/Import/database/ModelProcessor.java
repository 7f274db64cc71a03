/*
 * Builds a MIRStoreModel from the metadata rows that a DatabaseImporter has gathered, then
 * post-processes it into a linked model. importMetadata is the entry point: it sets up the model
 * and creates the schema packages, then drains the importer's lists in a fixed order. That order
 * ensures classifiers exist before their features, attributes before keys and indexes, procedures
 * before their arguments, and views, procedures, triggers and package classes before the SQL text
 * rows that fill them. Each create method finds its owner again through getSchema, getClassifier,
 * getProcedure or getTrigger rather than holding references. State gathered during creation is
 * read by postprocessModel: the derived-type cache, renamed classifiers, external tables,
 * quoted-identifier-off views and procedures, and the schemas of user-defined types. Subclasses
 * adjust behaviour through protected hooks and through handlers registered per exact model class.
 */
package MITI.bridges.jdbc4.Import.database;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRRelationalLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.bridgelib.parsers.OperationParser;
import MITI.bridges.bridgelib.parsers.SQLViewParser;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Constraint;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.bridges.jdbc4.Import.database.objects.Type;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.ddl.parser.DdlParser;
import MITI.ddl.util.DdlParserObserver;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRArgument;
import MITI.sdk.MIRAssociationRoleNameMap;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRBusinessRule;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRIdentity;
import MITI.sdk.MIRIndex;
import MITI.sdk.MIRIndexMember;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIROperation;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRSQLViewAttribute;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRSequence;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRSynonym;
import MITI.sdk.MIRTrigger;
import MITI.sdk.MIRType;
import MITI.sdk.util.ObjectCollector;
import MITI.util.log.MIRLogger;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * Holds per-import state, so one instance serves a single importMetadata run: the caches and sets
 * below are filled while objects are created and are never cleared.
 */
public class ModelProcessor {
	// Class static constants
	private static final String DEAFULT_MODEL_NAME = "Database";
	/**
	 * Property name under which the accumulated package body code is stored on a package class;
	 * registerPackageCodePart writes it and parsePackageCode reads it back.
	 */
	private static final String PACKAGE_BODY = "PACKAGE_BODY";
	/**
	 * Property name for the package header code, used the same way as the body key; the header is
	 * parsed before the body.
	 */
	private static final String PACKAGE_HEADER = "PACKAGE_HEADER";

	// Instances
	protected MIRStoreModel model;
	/**
	 * Assigned at the start of importMetadata; nearly every method dereferences it, so none of
	 * them may run before that assignment.
	 */
	protected DatabaseImporter db = null;
	/**
	 * External tables gathered in createClassifier; postprocessModel walks them to copy each
	 * table's columns into its linked flat file layouts.
	 */
	private ArrayList<MIRClass> externalTables = new ArrayList<MIRClass>();
	/**
	 * Synonyms whose schema package could not be found when the synonym was created;
	 * importMetadata removes them from both synonym lists before resolution starts.
	 */
	private ArrayList<Synonym> synonymsToRemove = new ArrayList<Synonym>();
	/**
	 * Warnings are routed through this logger while objects are created, and postprocessModel asks
	 * it for a summary once all objects are built.
	 */
	ControlledLogger suppressLog = new ControlledLogger();
	/**
	 * Cache of derived types keyed by "name#nativeDataType", so columns with the same type share
	 * one MIRDerivedType; identity columns bypass it in createType.
	 */
	private HashMap<String, MIRDerivedType> types = new HashMap<String, MIRDerivedType>();
	/**
	 * Entries have the form "nativeType/displayName" and are only reported in a debug message at
	 * the end of postprocessModel.
	 */
	private Set<String> undefinedDatatypes = new HashSet<String>(); // store name + nativedatatype
	/**
	 * Created in importMetadata right after the model, because createClassifier calls it for TYPE
	 * classifiers.
	 */
	UserDefinedTypeLib userDefinedTypeLib = null;
	/**
	 * Procedures created with quoted identifiers off; the operation parser is told to accept
	 * double-quoted strings for exactly these.
	 */
	private Set<MIRStoredProcedure> quotedIdentifierOffOperations = new HashSet<MIRStoredProcedure>();
	/**
	 * Views created with quoted identifiers off; both view-parsing passes query this set through
	 * supportDoubleQuoteStrings.
	 */
	protected Set<MIRSQLViewEntity> quotedIdentifierOffViews = new HashSet<MIRSQLViewEntity>();
	public static final String External = "External";
	public static final String externalFileNativeType = "EXTERNAL_FILE";

	protected ImportOptions options = null;

	private PartitionedFeaturesProcessor partitionedFeaturesProcessor;

	// Handlers
	private HashMap<Class<?>, IObjectCreatedEvent> onCreatedSubscribers = new HashMap<>();

	/**
	 * Callback fired with a newly created model object; handlers are keyed by the object's exact
	 * runtime class.
	 */
	@FunctionalInterface
	public interface IObjectCreatedEvent
	{
		void onObjectCreated(MIRModelObject obj);
	}

	/**
	 * Only stores the options and creates the partition helper; the model and the importer are
	 * supplied later by importMetadata.
	 */
	public ModelProcessor(ImportOptions options) {
		this.options = options;
		this.partitionedFeaturesProcessor = new PartitionedFeaturesProcessor();
	}

	/**
	 * A second registration for the same class replaces the first. The lookup in onObjectCreated
	 * uses getClass(), so a handler registered for a superclass is not called for instances of its
	 * subclasses.
	 */
	public void addOnCreatedEventSubscriber(Class<?> clazz, IObjectCreatedEvent handler) {
		onCreatedSubscribers.put(clazz, handler);
	}

	/***************** Initial model configuration *******************/

	protected void setCatalogProperties() throws MIRException {
		// Needs this.model to exist, which is why importMetadata calls it right after createModel.
		// A missing catalog leaves case sensitivity and dates unset.
		Catalog catalog = this.db.getCatalog(db.getDbName());
		if (catalog != null) {
			this.model.setSystemCase(catalog.getCaseSensitiveModel());
			setDateToModel(catalog.getCreationDate(), catalog.getModificationDate());
		}
	}

	/**
	 * Copies version, system type and description from the importer. The DB_DOMAIN, HOST and
	 * DB_NAME property types are fetched before their values are checked, so they exist even when
	 * a value is empty. The later property-type cleanup deletes the unused ones, except DB_DOMAIN.
	 */
	protected MIRStoreModel createModel() throws MIRException {
		MIRStoreModel mim = new MIRStoreModel();

		mim.setSystemMajorVersion(db.getMajorVersion());
		mim.setSystemMinorVersion(db.getMinorVersion());
		mim.setSystemReleaseVersion(db.getReleaseVersion());

		mim.setSystemType(db.getDbType());
		mim.setSystemTypeOld(mim.getSystemType());

		mim.setDescription(db.getDescription());

		String domain = db.getDomainName();
		String dbHost = db.getHostName();
		String dbName = db.getDbName();

		MIRPropertyType ptDomain = MIRUdpLib.fetchPropertyType(mim, (short) 2, "DB_DOMAIN",
				(byte) 0, "", "", "SQL_VARCHAR", true);
		if (domain != null && domain.length() > 0) {
			MIRUdpLib.setPropertyValue(ptDomain, domain, mim);
		}

		MIRPropertyType ptDbHost = MIRUdpLib.fetchPropertyType(mim, (short) 2, "HOST",
				(byte) 0, "", "", "SQL_VARCHAR", true);
		if (dbHost != null && dbHost.length() > 0) {
			MIRUdpLib.setPropertyValue(ptDbHost, dbHost, mim);
		}

		MIRPropertyType ptDbName = MIRUdpLib.fetchPropertyType(mim, (short) 2, "DB_NAME",
				(byte) 0, "", "", "SQL_VARCHAR", true);
		if (dbName != null && dbName.length() > 0) {
			MIRUdpLib.setPropertyValue(ptDbName, dbName, mim);
		}

		// The property test looks at length only, while the name test trims first. A database name
		// of "  " is therefore stored as the DB_NAME property, but the model is still named
		// "Database".
		if (dbName == null || "".equals(dbName.trim())) {
			dbName = DEAFULT_MODEL_NAME;
		}
		mim.setName(dbName);

		return mim;
	}

	/**
	 * Null or empty date strings leave the corresponding model time untouched.
	 */
	protected void setDateToModel(String creationDate, String modificationDate) {
		if (creationDate != null && !creationDate.isEmpty()) {
			this.model.setCreationTime(new MIRDate(creationDate));
		}

		if (modificationDate != null && !modificationDate.isEmpty()) {
			this.model.setModificationTime(new MIRDate(modificationDate));
		}
	}

	/**
	 * A schema with no catalog, or whose catalog equals the database name ignoring case, belongs
	 * to the model's own data packages. For example, catalog "sales" under database "SALES" counts
	 * as default.
	 */
	private boolean isDefaultCatalog(Schema schema) {
		return schema.getCatalogName() == null || schema.getCatalogName().equalsIgnoreCase(db.getDbName());
	}

	/**
	 * True only for default-catalog schemas whose data package was actually created;
	 * resolveSynonyms uses it to decide whether to build an external connection for a missing
	 * target.
	 */
	protected boolean isImportedSchema(Schema schema) {
		return isDefaultCatalog(schema) && this.model.getDataPackage(schema.getName()) != null;
	}

	/***************** Packages *******************/
	protected MIRDataPackage getSchema(Schema schema) {
		if (isDefaultCatalog(schema)) {
			return this.model.getDataPackage(schema.getName());
		} else {
			MIRStoreConnection sc = model.getStoreConnection(schema.getCatalogName());
			if (sc != null) {
				return sc.getConnectionPackage(schema.getName());
			}
		}
		return null;
	}

	/**
	 * Idempotent for default-catalog schemas: an existing package is reused without reapplying
	 * comment or properties. Schemas of other catalogs are only logged here; createConnection
	 * builds those on demand.
	 */
	protected MIRDataPackage createSchema(Schema schema) {
		if (isDefaultCatalog(schema)) {
			MIRDataPackage dbSchema = this.model.getDataPackage(schema.getName());
			if (dbSchema == null) {
				dbSchema = new MIRDatabaseSchema();
				dbSchema.setName(schema.getName());
				dbSchema.setDescription(schema.getComment());
				importObjectUDPS(schema, dbSchema);
				this.model.addDataPackage(dbSchema);
			}
			return dbSchema;
		} else {
			BLIB.DBG_DEBUG.log("Can't create schema '" + schema.getCatalogName() + "." + schema.getName() + "'");
		}
		return null;
	}

	/**
	 * Returns null for default-catalog schemas, since those are handled by createSchema. For other
	 * catalogs it creates or reuses both the store connection and the package.
	 */
	protected MIRDataPackage createConnection(Schema schema) {
		if (!isDefaultCatalog(schema)) {
			return createPackage(getOrCreateStoreConnection(this.model, schema.getCatalogName()), schema.getName());
		}
		return null;
	}

	/**
	 * Finds a connection by name or adds a new one with store type 0, so repeated calls with the
	 * same name share one connection.
	 */
	public static MIRStoreConnection getOrCreateStoreConnection(MIRStoreModel model, String name) {
		MIRStoreConnection storeConnection = model.getStoreConnection(name);
		if (storeConnection == null) {
			storeConnection = new MIRStoreConnection();
			storeConnection.setName(name);
			storeConnection.setStoreType((byte) 0);
			model.addStoreConnection(storeConnection);
		}
		return storeConnection;
	}

	/**
	 * Get-or-create by name within the connection, so repeated calls return the same package.
	 */
	public static MIRDataPackage createPackage(MIRStoreConnection connection, String name) {
		MIRConnectionPackage schema = connection.getConnectionPackage(name);
		if (schema == null) {
			schema = new MIRConnectionPackage();
			schema.setName(name);
			connection.addConnectionPackage(schema);
		}
		return schema;
	}

	/*****************************************************************/

	/*************** Classifiers ***************/

	protected MIRNamespaceElement getSynonymReference(Classifier classifier) {
		return this.getSynonymReferencedClassifier(getSchema(classifier.getSchema()), classifier.getName());
	}

	/**
	 * Checks regular namespace elements first, then imported ones, because createSynonym stores
	 * synonyms as imported elements.
	 */
	protected MIRNamespaceElement getSynonymReferencedClassifier(MIRDataPackage dbSchema, String name) {
		if (dbSchema != null) {
			MIRNamespaceElement result = dbSchema.getNamespaceElement(name);
			if (result == null) {
				result = dbSchema.getImportedNamespaceElement(name);
			}
			return result;
		}
		return null;
	}

	/**
	 * TYPE classifiers live in a design package. getUserDefinedTypeSchema creates that package
	 * when it is missing, so this lookup can add an empty design package. All other classifiers
	 * are looked up in the schema package.
	 */
	protected MIRClassifier getClassifier(Classifier classifier) {
		MIRNamespaceElement elem = null;

		MIRPackage dbSchema;
		if (classifier.getMIRType() == Classifier.ClassifierType.TYPE) {
			dbSchema = getUserDefinedTypeSchema(classifier.getSchema());
		} else {
			dbSchema = getSchema(classifier.getSchema());
		}

		if (dbSchema != null) {
			elem = dbSchema.getNamespaceElement(classifier.getName());
			if (elem instanceof MIRClassifier) {
				return (MIRClassifier) elem;
			}
			// When the name is absent or held by a non-classifier, the renamed map is tried:
			// setClassifier stores classifiers that were renamed on a name collision under
			// "schema.originalName".
			return this.renamedClassifiers.get(buildUniqueClassifierId(classifier.getSchemaName(), classifier.getName()));

		}
		return null;
	}

	/**
	 * Returns the classifier only when its element type is 13, the type this code casts to
	 * MIRClass; otherwise null.
	 */
	private MIRClass getClass(Classifier classifier) {
		MIRClassifier cl = getClassifier(classifier);
		if (cl != null && cl.getElementType() == 13)
			return (MIRClass) cl;
		return null;
	}

	/**
	 * Returns the classifier only when its element type is 25, the type this code casts to
	 * MIRSQLViewEntity; otherwise null.
	 */
	private MIRSQLViewEntity getView(Classifier classifier) {
		MIRClassifier cl = getClassifier(classifier);
		if (cl != null && cl.getElementType() == 25)
			return (MIRSQLViewEntity) cl;
		return null;
	}

	// External Tables
	public static synchronized void setFileDescriptor(String descriptorName, MIRClassifier cl) {
		MIRFixedWidthFileDescriptor descriptor = new MIRFixedWidthFileDescriptor();
		descriptor.setDecimalSeparator(".");
		descriptor.setFirstRowsToSkip(1);
		descriptor.setName(descriptorName);
		if (cl instanceof MIRFlatTextFile) {
			((MIRFlatTextFile) cl).addFlatFileDescriptor(descriptor);
		}
	}

	/**
	 * Dispatches on where the classifier lives. TYPE classifiers go into the design package and,
	 * except under MultiModelSchemaProcessor, are also imported into the schema's data package so
	 * they are visible there. Others go into the data package. The result is null when the schema
	 * was not created.
	 */
	protected MIRClassifier createClassifier(Classifier classifier) throws MIRException {
		MIRClassifier mcl = null;
		if (classifier.getMIRType() == Classifier.ClassifierType.TYPE) {
			MIRPackage dbSchema = getUserDefinedTypeSchema(classifier.getSchema());
			if (dbSchema != null) {
				mcl = this.createClassifier(dbSchema, classifier);

				if (!(this instanceof MultiModelSchemaProcessor)) {
					MIRDataPackage dbPackage = this.getSchema(classifier.getSchema());
					if (dbPackage != null) {
						dbPackage.addImportedNamespaceElementUniqueName(mcl);
					}
				}
			}
		} else {
			MIRDataPackage dbSchema = this.getSchema(classifier.getSchema());
			if (dbSchema != null) {
				mcl = this.createClassifier(dbSchema, classifier);
			}
		}
		return mcl;
	}

	// ***********User defined types***********
	private MIRPackage getUserDefinedTypeSchema(Schema vSchema) {
		String schemaName = vSchema.getName();
		MIRDesignPackage dbDesignPackage = this.model.getDesignPackage(schemaName);
		if (dbDesignPackage == null) {
			dbDesignPackage = new MIRDesignPackage();
			dbDesignPackage.setName(schemaName);
			dbDesignPackage.setNativeType("Internal Object");
			this.model.addDesignPackage(dbDesignPackage);
		}
		return dbDesignPackage;
	}

	/**
	 * Builds the model classifier for each classifier kind and, unless an existing external table
	 * was reused, names it and adds it to the package through setClassifier.
	 */
	protected MIRClassifier createClassifier(MIRPackage dbSchema, Classifier classifier) {
		boolean commonProc = true;
		MIRClassifier mcl = null;

		switch (classifier.getMIRType()) {
		case EXTERNAL_TABLE:
			// External tables are matched to their file layout by external name, while the table
			// itself keeps its database name.
			String classifierName = classifier.getExternalName();

			MIRNamespaceElement elem = dbSchema.getNamespaceElement(classifier.getName());
			if (elem != null && elem instanceof MIRClassifier) {
				mcl = (MIRClassifier) elem;
			}
			if (mcl == null) {
				mcl = new MIRClass();
				((MIRClass) mcl).setCppClassType((byte) 0);
				((MIRClass) mcl).setCppPersistent(true);
			} else {
				// A reused classifier already has its name, properties and namespace, so
				// setClassifier is skipped to avoid adding it a second time.
				commonProc = false;
			}

			String extOwnerPath = classifier.getExternalOwnerPath();
			if (extOwnerPath == null) {
				extOwnerPath = "Working directory";
			}
			// A trailing backslash is dropped so the joined path has one separator; for example,
			// owner "C:\data\" and file "emp.csv" give "C:\data\emp.csv".
			if (extOwnerPath.endsWith("\\")) {
				extOwnerPath = extOwnerPath.substring(0, extOwnerPath.length() - 1);
			}
			StringBuilder connName = new StringBuilder();
			MIRConnectionNamespace connectionNamespace = MIRBridgeLib.getConnectionNamespace(model,
					extOwnerPath + "\\" + classifierName, connName);

			// file layout
			MIRClassifier fileLayout = (MIRClassifier) connectionNamespace.getNamespaceElement(classifierName);
			// The flat file is created once per connection namespace and name; later external
			// tables pointing at the same file reuse it and its descriptor.
			if (fileLayout == null) {
				fileLayout = new MIRFlatTextFile();
				fileLayout.setName(classifierName);
				fileLayout.setNativeType(externalFileNativeType);
				setFileDescriptor(classifier.getExternalName(), fileLayout);
				connectionNamespace.addNamespaceElement(fileLayout);
			}

			// association between external table and file layout
			MIRBridgeLib.addSourceClassifier(MIRBridgeLib.getDestinationOfClassifierMap(mcl, true), fileLayout);

			// Recorded so that postprocessModel can propagate this table's columns into the linked
			// file layout after features exist.
			externalTables.add((MIRClass) mcl);
			break;
		case TABLE:
			mcl = new MIRClass();

			((MIRClass) mcl).setCppClassType((byte) 0);
			((MIRClass) mcl).setCppPersistent(true);
			break;
		case PACKAGE:
			mcl = new MIRClass();
			((MIRClass) mcl).setCppClassType((byte) 0);
			((MIRClass) mcl).setCppPersistent(false);
			break;
		case TYPE:
			mcl = new MIRClass();
			((MIRClass) mcl).setCppClassType((byte) 0);
			((MIRClass) mcl).setCppPersistent(false);
			// Registration creates the matching MIRClassType, which fixDataTypes later substitutes
			// for undefined column types naming this type.
			this.userDefinedTypeLib.registerUserDefinedType(dbSchema, mcl, classifier.getName());
			break;
		case CALCULATION_VIEW:
		case VIEW:
			mcl = new MIRSQLViewEntity();
			// Only plain and calculation views are registered here; materialized views are never
			// added to the quoted-identifier-off set.
			if (!classifier.getQuotedIdentifier()) {
				this.registerQuotedIdentifierOffViews((MIRSQLViewEntity) mcl);
			}
			break;
		case MATERIALIZED_VIEW:
			mcl = new MIRSQLViewEntity();
			((MIRSQLViewEntity) mcl).setViewType((byte) 2);
			break;
		default:
			mcl = new MIRClass();
		}

		if (commonProc) {
			setClassifier(dbSchema, mcl, classifier);
		}

		return mcl;
	}

	/**
	 * Key format "schema.name" shared by setClassifier (writer) and getClassifier (reader) of
	 * renamedClassifiers.
	 */
	private String buildUniqueClassifierId(String dbSchemaName, String classifierName) {
		return dbSchemaName + "." + classifierName;
	}

	/**
	 * Copies the descriptive fields and object properties, then adds the classifier to the
	 * package. addNamespaceElement throws IllegalArgumentException when the name is taken; the
	 * classifier is then added under a unique name, the collision is logged, and the classifier is
	 * recorded for lookup by its original name.
	 */
	public void setClassifier(MIRPackage dbSchema, MIRClassifier dbClassifier, Classifier classifier) {
		dbClassifier.setName(classifier.getName());
		dbClassifier.setDescription(classifier.getComment());
		dbClassifier.setNativeType(classifier.getNativeType());
		dbClassifier.setNativeId(classifier.getNativeId());
		dbClassifier.setPhysicalName(classifier.getPhysicalName());
		// Set Lineage options only if the object is case sensitive
		if (classifier.getCaseSensitive() && !db.isInheritsLineageOptions()) {
			// The lineage option is set only when the object is case sensitive and the importer
			// does not supply its own lineage options.
			dbClassifier.setLineageOption(4096);
		}
		importObjectUDPS(classifier, dbClassifier);

		try {
			dbSchema.addNamespaceElement(dbClassifier);
		} catch (IllegalArgumentException e) {
			MIRNamespaceElement ths = dbSchema.getNamespaceElement(dbClassifier.getName());
			if (ths == null) {
				ths = dbSchema.getImportedNamespaceElement(dbClassifier.getName());
			}
			dbSchema.addNamespaceElementUniqueName(dbClassifier);
			MBI_JDBC4.DBG_NAME_COLLISION_RESOLVED.log(getElementType(dbSchema), dbSchema.getName(), getElementType(ths),
					ths.getName(), dbClassifier.getPhysicalName(), getElementType(dbClassifier), dbClassifier.getName(),
					getNativeId(ths), getNativeId(dbClassifier));
			// The native id is cleared after the rename, presumably so the renamed element is not
			// matched by native id; the log above records both ids first.
			dbClassifier.setNativeId(null);
			this.renamedClassifiers.put(buildUniqueClassifierId(dbSchema.getName(), classifier.getName()), dbClassifier);
		}
	}

	private void registerQuotedIdentifierOffViews(MIRSQLViewEntity sqlView) {
		this.quotedIdentifierOffViews.add(sqlView);
	}

	/**
	 * Same "schema.name" format as buildUniqueClassifierId; UserDefinedTypeLib uses it to key
	 * user-defined types.
	 */
	private String buildQualifiedClassifierName(String dbSchemaName, String classifierName) {
		return dbSchemaName + "." + classifierName;
	}

	/*****************************************************************/

	/*************** Features ***************/
	// Import UDPs at the object's level
	private void importObjectUDPS(DbObject dbObj, MIRElement mirObj) {

		for (Map.Entry<String, DbObject.PropertyValue> udp : dbObj.getUDPs()) {
			String name = udp.getKey();
			String value = udp.getValue().value();
			String usage = udp.getValue().usage();
			setProperty(this.model, mirObj, name, value, usage);
		}
	}

	/**
	 * Usage defaults to "USER". The property type is fetched or created for the element's element
	 * type even when the value is empty, but a value is only set when non-empty; postprocessModel
	 * later deletes property types left without values.
	 */
	public static void setProperty(MIRStoreModel model, MIRElement mirObj, String name, String value, String usage) {
		if (usage == null) {
			usage = "USER";
		}

		MIRPropertyType type = MIRUdpLib.fetchPropertyType(model, mirObj.getElementType(), name,
				(byte) 0, usage, "", "SQL_VARCHAR", true);
		if (value != null && value.length() > 0) {
			MIRUdpLib.setPropertyValue(type, value, mirObj);
		}
	}

	/**
	 * Finds the owning model classifier first, then looks the feature up by name; null when either
	 * is missing.
	 */
	private MIRFeature getFeature(Feature feature) {
		MIRClassifier cl = getClassifier(feature.getClassifier());
		MIRFeature mf = null;
		if (cl != null) {
			mf = cl.getFeature(feature.getName());
		}
		return mf;
	}

	/**
	 * Accepts only a feature with element type 14 owned by a classifier with element type 13,
	 * which this code casts to MIRAttribute on MIRClass; view columns and others return null, so
	 * keys never attach to them.
	 */
	protected MIRAttribute getAttribute(Feature feature) {
		MIRFeature mf = getFeature(feature);

		if (mf != null && mf.getElementType() == 14 && mf.getClassifier().getElementType() == 13) {
			return (MIRAttribute) mf;
		}
		return null;
	}

	/**
	 * Returns null, with debug output, when the owning classifier was not created; importMetadata
	 * counts only non-null results.
	 */
	protected MIRFeature createFeature(Feature feature) throws MIRException {
		MIRClassifier cl = getClassifier(feature.getClassifier());
		if (cl == null) {
			BLIB.DBG_DEBUG.log("Can't get Classifier '" + feature.getClassifier().getName() + "' for " + feature.getName());
			feature.debugFeature();
			return null;
		}
		return createFeature(cl, feature);
	}

	/**
	 * Chooses MIRSQLViewAttribute for classifiers with element type 25 and MIRAttribute otherwise,
	 * then fills name, comment, title, default, position, nullability, native id, definition and
	 * properties before typing and adding the feature.
	 */
	protected MIRFeature createFeature(MIRClassifier classifier, Feature feature) throws MIRException {
		MIRStructuralFeature mf = null;
		switch (classifier.getElementType()) {
		case 13:
			mf = new MIRAttribute();
			break;
		case 25:
			mf = new MIRSQLViewAttribute();
			break;
		default:
			mf = new MIRAttribute();
			break;
		}
		mf.setName(feature.getName());
		mf.setDescription(feature.getComment());

		String title = feature.getTitle();
		if (title != null) {
			mf.setComment(title);
			setProperty(model, mf, "Title", title, null);
		}
		mf.setInitialValue(feature.getDefaultValue());
		mf.setPosition((short) feature.getPosition());
		mf.setOptional(feature.isNullable());
		mf.setNativeId(feature.getNativeId());

		String operation = feature.getDefinition();
		if (operation != null) {
			setProperty(model, mf, "Operation", operation, null);
		}

		if (feature.getCaseSensitive() && !db.isInheritsLineageOptions()) {
			mf.setLineageOptions(4096);
		}

		importObjectUDPS(feature, mf);

		// Identity columns get their own MIRDerivedType, because createType skips the shared cache
		// when isSequence is true; otherwise the MIRIdentity below would be attached to a type
		// shared by unrelated columns.
		boolean isSequence = feature.getIsIdentity();
		MIRDerivedType mdt = createTypeOrReuse(feature.getType(), isSequence);

		if (isSequence) {
			MIRIdentity identity = new MIRIdentity();
			identity.setStartValue(feature.getStartValue());
			identity.setIncrementValue(feature.getIncrement());
			identity.setMaximumValue(feature.getMaxValue());
			mdt.addIdentity(identity);
		}

		mf.addType(mdt);
		// A duplicate column name throws IllegalArgumentException. Depending on the database type,
		// the new feature is deleted silently, deleted with a collected warning, or the import
		// fails with a MIRException naming both elements. In the two deleting branches mf becomes
		// null and the steps below skip it.
		try {
			classifier.addFeature(mf);
		} catch (IllegalArgumentException e) {
			MIRFeature ths = classifier.getFeature(mf.getName());
			if (db.getDbType().equals("ORACLE")) {
				mf.delete();
				mf = null;
			} else if (db.getDbType().equals("NETEZZA") || db.getDbType().equals("AS/400")
					|| db.getDbType().equals("REDSHIFT") || db.getDbType().equals("SAP HANA")) {
				suppressLog.showMessage(MBI_JDBC4.ERR_NAME_COLLISION.generateLogEvent(null, getElementType(classifier),
						classifier.getName(), getElementType(ths), ths.getName()));
				mf.delete();
				mf = null;
			} else {
				throw new MIRException(duplicateNames(classifier, ths));
			}
		}
		// A feature with no native type after insertion falls back to the importer's default
		// feature name.
		if (mf != null && (mf.getNativeType() == null || mf.getNativeType().isEmpty())) {
			mf.setNativeType(db.getFeatureDefaultName());
		}

		// get schema of user's data type - need for hash
		String typeSchema = feature.getDataTypeSchema();
		if (typeSchema != null && mf != null) {
			userDefinedTypesSchema.put(mf.getPath(false).hashCode(), typeSchema);
		}

		// Called even when mf is null; onObjectCreated ignores null.
		onObjectCreated(mf);

		// Partitioned columns are registered with the partition helper and also tagged with their
		// partition position as a "Partition key" property.
		if (feature.isPartitioned() && mf != null) {
			partitionedFeaturesProcessor.registerPartitionedFeature(classifier, mf, feature.getPartitionPosition());
			setProperty(model, mf, "Partition key", String.valueOf(feature.getPartitionPosition()), null);
		}

		return mf;
	}

	/*****************************************************************/

	/*************** Association: Primary and Foreign Keys ***************/
	private MIRCandidateKey createCandidateKey(KeyColumn keyColumn) {
		MIRAttribute mirAttribute = getAttribute(keyColumn.getFeature());
		if (mirAttribute == null)
			return null;

		MIRClass mirClass = (MIRClass) mirAttribute.getClassifier();

		// Nullable primary key columns are kept and only noted in the debug log.
		if (mirAttribute.getOptional()) {
			BLIB.DBG_DEBUG.log(
					"The attribute " + mirClass.getName() + "." + mirAttribute.getName() + " is part of Primary Key, but can contains NULL values.");
		}

		MIRCandidateKey mirKey = (MIRCandidateKey) mirClass.getKey(keyColumn.getKeyName());
		if (mirKey == null) {
			mirKey = new MIRCandidateKey();
			mirKey.setName(keyColumn.getKeyName());
			mirKey.setUniqueKey(keyColumn.getUnique());
			mirKey.addAssociatedClass(mirClass);
			if (keyColumn.getPrimary() && mirClass.getPrimaryCandidateKey() == null) {
				mirKey.addPrimaryOfClass(mirClass);
			}
			setDisabledProperty(mirKey, keyColumn.isDisabled());
		}

		// Adding the same attribute twice throws IllegalArgumentException, which is turned into a
		// duplicate-entry warning so the import continues.
		try {
			mirKey.addAttribute(mirAttribute);
		} catch (IllegalArgumentException e) {
			duplicateEntry(mirKey, mirAttribute);
		}
		return mirKey;
	}

	/**
	 * Called once per foreign key column pair. It finds or builds the foreign key on the FK class,
	 * links it to the referenced candidate key, and adds the FK column. It returns null when the
	 * FK column is missing, when no PK attribute can be found or supplied by the hook, or when the
	 * referenced key cannot be found.
	 */
	private MIRForeignKey createAssociation(Association association) {
		KeyColumn pkKeyColumn = association.getPkColumn();
		KeyColumn fkKeyColumn = association.getFkColumn();

		MIRAttribute pkAttribute = getAttribute(pkKeyColumn.getFeature());
		MIRAttribute fkAttribute = getAttribute(fkKeyColumn.getFeature());

		if (fkAttribute == null) {
			return null;
		}
		// When the referenced column is not in the model, subclasses can supply one through
		// createExternalCandidateKeyAttribute; a checked failure is printed and treated as not
		// found.
		if (pkAttribute == null) {
			try {
				pkAttribute = createExternalCandidateKeyAttribute(pkKeyColumn, (MIRConcreteType) fkAttribute.getType());
			} catch (MIRException e) {
				e.printStackTrace();
			}
			if (pkAttribute == null) {
				return null;
			}
		}

		MIRClass pkClass = (MIRClass) pkAttribute.getClassifier();
		MIRClass fkClass = (MIRClass) fkAttribute.getClassifier();

		// Get PK
		MIRCandidateKey symphonyKey = null;
		// A named key is tried by exact name first, then case-insensitively among candidate keys
		// only, because getKey may return a non-candidate key or none. Without a name, the class's
		// primary key is used.
		String pkeyName = pkKeyColumn.getKeyName();
		if (pkeyName != null) {
			MIRKey candidateKey = pkClass.getKey(pkeyName);
			if (!(candidateKey instanceof MIRCandidateKey)) {
				Optional<MIRKey> foundPk = pkClass.getKeys().stream().filter(key -> {
					if (key instanceof MIRCandidateKey) {
						if (key.getName().equalsIgnoreCase(pkeyName)) {
							return true;
						}
					}
					return false;
				}).findAny();
				if (foundPk.isPresent()) {
					symphonyKey = (MIRCandidateKey) foundPk.get();
				}
			} else {
				symphonyKey = (MIRCandidateKey) candidateKey;
			}
		} else {
			symphonyKey = pkClass.getPrimaryCandidateKey();
		}
		if (symphonyKey == null) {
			return null;
		}

		// Get FK
		Optional<MIRKey> optForeignKey = fkClass.getKeys().stream().filter(key -> {
			if (key.getName().equalsIgnoreCase(fkKeyColumn.getKeyName())) {
				if (key instanceof MIRForeignKey) {
					return true;
				}
			}
			return false;
		}).findAny();

		MIRForeignKey mirForeignKey = null;
		if (optForeignKey.isPresent()) {
			mirForeignKey = (MIRForeignKey) optForeignKey.get();
		}

		if (mirForeignKey == null) {
			mirForeignKey = new MIRForeignKey();
			mirForeignKey.setName(fkKeyColumn.getKeyName());
			mirForeignKey.addCandidateKey(symphonyKey);
			mirForeignKey.addAssociatedClass(fkClass);
		}

		try {
			mirForeignKey.addAttribute(fkAttribute);
			// A role-name map records the pairing only when names differ; for example, ID on the
			// parent and MANAGER_ID on the child yield a map from ID to MANAGER_ID. The generate
			// flag and disabled property are set inside this branch as well.
			if (!(fkAttribute.getName().equals(pkAttribute.getName()))) { // if names are not same - we need to create association map
				MIRAssociationRoleNameMap mirAssociationRoleNameMap = new MIRAssociationRoleNameMap();
				mirAssociationRoleNameMap.addSourceAttribute(pkAttribute);
				mirAssociationRoleNameMap.addDestinationAttribute(fkAttribute);
				mirForeignKey.addAssociationRoleNameMap(mirAssociationRoleNameMap);

				mirForeignKey.setGenerate(!association.isDisabled() ? true : false);
				setDisabledProperty(mirForeignKey, association.isDisabled());
			}
		} catch (IllegalArgumentException e) {
			duplicateEntry(mirForeignKey, fkAttribute);
		}

		return mirForeignKey;
	}

	/**
	 * Hook for subclasses; this implementation supplies nothing, so foreign keys to columns
	 * outside the model are dropped in createAssociation.
	 */
	protected MIRAttribute createExternalCandidateKeyAttribute(KeyColumn pkKeyColumn, MIRConcreteType fkType) throws MIRException {
		return null;
	}
	/*****************************************************************/

	/******************* Indexes *************************/
	private MIRIndex createIndex(IndexMember indexMember) {
		MIRFeature mirFeature = getFeature(indexMember.getFeature());
		if (mirFeature == null || mirFeature.getElementType() != 14
				|| mirFeature.getClassifier().getElementType() != 13) {
			return null;
		}

		MIRClass mirClass = (MIRClass) mirFeature.getClassifier();
		MIRAttribute mirAttribute = (MIRAttribute) mirFeature;

		MIRIndex mirIndex = mirClass.getIndex(indexMember.getIndexName());
		if (mirIndex == null) {
			mirIndex = new MIRIndex();
			mirIndex.setName(indexMember.getIndexName());
			mirIndex.setClustered(indexMember.isClustered());
			mirIndex.setUnique(indexMember.isUnique());
			mirIndex.setGenerate(indexMember.isDisabled() ? false : true);
			mirClass.addIndex(mirIndex);

			// When the index backs a key, it is linked to that key and marked not generated with
			// the disabled property set to true, whatever the row's own disabled flag was.
			MIRKey mirKey = mirClass.getKey(indexMember.getCandidateKeyName());
			if (mirKey != null) {
				try {
					mirKey.addIndex(mirIndex);
				} catch (IllegalArgumentException e) {
					duplicateEntry(mirKey, mirIndex);
				}
				// The index can not be generated, if it is related to some key
				mirIndex.setGenerate(false);
				setDisabledProperty(mirIndex, !mirIndex.getGenerate());
			}
		}

		MIRIndexMember mirIndexMember = new MIRIndexMember();
		mirIndexMember.addAttribute(mirAttribute);
		mirIndexMember.setName(mirAttribute.getName());
		// Ascending members get sort order 1 and all others 2.
		mirIndexMember.setSortOrder(indexMember.isAscending() ? (byte) 1 : (byte) 2);
		mirIndexMember.setPosition(indexMember.getPosition());
		mirIndexMember.addIndex(mirIndex);
		if (indexMember.isDisabled()) {
			mirIndexMember.setDescription("Disabled");
		}

		return mirIndex;
	}

	/**
	 * Stores the flag as the text "true" or "false" in an "Is Disabled" property.
	 */
	protected void setDisabledProperty(MIRElement element, boolean isDisable) {
		setProperty(model, element, "Is Disabled", String.valueOf(isDisable), null);
	}

	/*****************************************************************/

	/***************** Stored Procedures ******************/
	private MIRStoredProcedure getProcedure(Procedure procedure) {
		if (procedure.getClassifier() != null) {
			MIRClass dbClass = getClass(procedure.getClassifier());
			if (dbClass != null) {
				Iterator<MIROperation> iterator = dbClass.getOperationIterator();
				while (iterator.hasNext()) {
					MIROperation pr = iterator.next();
					if (pr instanceof MIRStoredProcedure) {
						MIRStoredProcedure sp = (MIRStoredProcedure) pr;
						if (sp.getName().equals(procedure.getName()) && sp.getPosition() == procedure.getPosition()) {
							return sp;
						}
					}
				}
			}
		} else {
			MIRDataPackage dbPackage = getSchema(procedure.getSchema());
			if (dbPackage != null) {
				for (Iterator<MIRNamespaceElement> iterator = dbPackage.getNamespaceElementIterator(); iterator.hasNext();) {
					MIRNamespaceElement mne = iterator.next();
					if (mne instanceof MIRStoredProcedure) {
						MIRStoredProcedure sp = (MIRStoredProcedure) mne;
						if (db.supportsOperationsOverloading) {
							if (sp.getNativeId().equalsIgnoreCase(procedure.getNativeId())) {
								return sp;
							}
						} else {
							if (sp.getName().equals(procedure.getName()) && sp.getPosition() == procedure.getPosition()) {
								return sp;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Creates a stored procedure in its owning class, or in its schema when it has no class. It
	 * returns null with a warning when the schema or class was not created, so later arguments and
	 * SQL text for it are skipped.
	 */
	protected MIRStoredProcedure createProcedure(Procedure procedure) {
		MIRDataPackage dbSchema = getSchema(procedure.getSchema());
		if (dbSchema == null) {
			MBI_JDBC4.WRN_PROC_SCHEMA_NF.log(procedure.getSchema().getName());
			return null;
		}

		MIRClass dbClass = null;
		Classifier classifier = procedure.getClassifier();
		if (classifier != null) {
			dbClass = getClass(classifier);
			if (dbClass == null) {
				suppressLog.showMessage(MBI_JDBC4.WRN_PROC_CLASSIFIER_NF.generateLogEvent(null, classifier.getName(),
						procedure.getSchema().getName()));
				return null;
			}
		}

		MIRStoredProcedure dbProcedure = new MIRStoredProcedure();
		dbProcedure.setName(procedure.getName());
		dbProcedure.setDescription(procedure.getComment());
		dbProcedure.setPosition((short) procedure.getPosition());
		dbProcedure.setNativeType(procedure.getNativeType());
		dbProcedure.setNativeId(procedure.getNativeId());

		MIRDataSet arguments = new MIRDataSet();
		arguments.setNativeType("parameters");
		// The "_params" suffix is what postprocessModel later uses to find these parameter data
		// sets and clear their attributes' native types; for example, GET_EMP gets
		// "GET_EMP_params".
		arguments.setName(procedure.getName() + ParametersSuffix);
		dbProcedure.addParametersDataSet(arguments);

		MIRDataSet result = new MIRDataSet();
		result.setName(procedure.getName());
		result.setNativeType("result");
		dbProcedure.addResultDataSet(result);

		if (!procedure.getQuotedIdentifier()) {
			this.quotedIdentifierOffOperations.add(dbProcedure);
		}

		// procedures with the same names are all kept in MIR
		if (dbClass != null) {
			dbClass.addOperation(dbProcedure);
		} else {
			// Schema-level procedures are added under a unique name so that overloads and
			// duplicates are all kept; a duplicate-name message is logged only when the add
			// returns true and the database does not support overloading.
			if (dbSchema.addNamespaceElementUniqueName(dbProcedure) && !db.supportsOperationsOverloading) {
				MBI_JDBC4.MSG_DUPLICATE_PROC_NAMES.log(procedure.getName());
			}
		}
		return dbProcedure;
	}

	/**
	 * Creates the synonym as an imported element of the given package, only if the name is free
	 * among both regular and imported elements; otherwise it logs a duplicate and returns null. A
	 * missing package records the synonym for removal so it is never resolved.
	 */
	protected MIRSynonym createSynonym(MIRDataPackage dbSchema, Synonym synonym, String synonymType) throws MIRException {
		if (dbSchema == null) {
			suppressLog.showMessage(
					MBI_JDBC4.WRN_ALIAS_SCHEMA_NF.generateLogEvent(null, synonym.getSchema().getName(), synonym.getName()));
			this.synonymsToRemove.add(synonym);
			return null;
		}
		MIRSynonym sc = null;
		String synonymName = synonym.getName();  // base synonym name
		try {
			if (dbSchema.getNamespaceElement(synonymName) == null && dbSchema.getImportedNamespaceElement(synonymName) == null) {
				sc = new MIRSynonym();
				sc.setNativeType(synonym.getSynonymType().toString());
				sc.setName(synonymName);
				dbSchema.addImportedNamespaceElement(sc);
			} else {
				suppressLog.showMessage(MBI_JDBC4.WRN_SYNONYM_NAME_IS_DUPLICATE.generateLogEvent(null, synonym.getName(), dbSchema.getName(), synonymType));
			}
		} catch (IllegalArgumentException e) {
			MIRNamespaceElement ths = dbSchema.getNamespaceElement(synonymName);
			if (ths == null) {
				ths = dbSchema.getImportedNamespaceElement(synonymName);
			}
			throw new MIRException(duplicateNames(dbSchema, ths));
		}
		return sc;
	}

	/**
	 * Links a synonym created earlier in this package to its target. A target in a schema that was
	 * not imported is built on the fly as a classifier under an external connection, with its link
	 * columns or a single "*" column. Synonyms without a target, or that lead back to themselves,
	 * are deleted.
	 */
	protected void resolveSynonyms(MIRDataPackage vSchema, Synonym synonym) throws MIRException {
		MIRNamespaceElement synonymElement = (MIRNamespaceElement) vSchema.getImportedNamespaceElement(synonym.getName());
		if (!(synonymElement instanceof MIRSynonym)) {
			return;
		}

		MIRSynonym vSynonym = (MIRSynonym) synonymElement;
		Classifier classifier = synonym.getClassifier();
		MIRNamespaceElement referencedElement = getSynonymReference(classifier);
		// For a default-catalog schema that was not imported, createConnection returns null and
		// getSchema stays null, so createClassifier yields null and the synonym is deleted below.
		if (referencedElement == null && !isImportedSchema(classifier.getSchema())) {
			createConnection(classifier.getSchema());
			referencedElement = createClassifier(classifier);
			if (referencedElement != null) {
				referencedElement.setNativeType(MIRElementType.toCppString((short) 49));
				List<Feature> dbLinkSynonymFeatures = synonym.getDbLinkSynonymFeatures();
				if (dbLinkSynonymFeatures.isEmpty()) {
					addStarFeature((MIRClassifier) referencedElement);
				} else {
					for (Feature dbLinkSynonymFeature : dbLinkSynonymFeatures) {
						createFeature((MIRClassifier) referencedElement, dbLinkSynonymFeature);
					}
				}
				BLIB.DBG_DEBUG.log("Resolved external database schema '" + classifier.getSchema() + "' for synonym " + referencedElement.getPath(false));
			}
		}
		if (referencedElement == null) {
			suppressLog.showMessage(MBI_JDBC4.SYNONYM_NOREF.generateLogEvent(null, synonym.getName()));
			// if we can not find synonym realization, we must remove synonym from MIR
			vSynonym.delete();
			return;
		}

		// synonym loop
		MIRNamespaceElement chainElement = referencedElement;
		// Follows the chain of synonyms (element type 49, cast to MIRSynonym) from the target. For
		// example, with A pointing to B and B already pointing to A, resolving A reaches A again
		// and A is deleted.
		while (chainElement != null && chainElement.getElementType() == 49) {
			if (chainElement.equals(vSynonym)) {
				suppressLog.showMessage(
						MBI_JDBC4.ERR_SYNONYM_LOOP.generateLogEvent(null, synonym.getName(), synonym.getRefName()));
				vSynonym.delete();
				return;
			}
			chainElement = ((MIRSynonym) chainElement).getModelObject();
		}

		// add synonym to object
		if (vSynonym.getModelObject() == null) {
			referencedElement.addSynonym(vSynonym);
		}
	}

	/**
	 * Adds a wildcard (*) attribute to external table classifiers imported via dbLink. Subclasses
	 * may override this method to specialize or extend behavior.
	 */
	protected void addStarFeature(MIRClassifier classifier) {
		MIRStructuralFeature wildcardFeature = new MIRAttribute();
		wildcardFeature.setName("*");
		wildcardFeature.setPosition((short) 1);
		wildcardFeature.addType(createTypeOrReuse(new Type("", "", "char", "char"), false));
		classifier.addFeature(wildcardFeature);
	}

	// Procedure, View, Triggers
	private void createSqlText(SqlText sqlText) {
		if (sqlText.getObjectType() == SqlText.ObjectType.VIEW) {
			Classifier classifier = sqlText.getClassifier();
			MIRSQLViewEntity dbClass = this.getView(classifier);
			if (dbClass != null) {
				// The definition comes in several rows; each row is prepended to the previous definition.
				dbClass.setViewStatement(sqlText.getSqlText() + dbClass.getViewStatement());
			} else {
				BLIB.DBG_DEBUG.log(String.format("Can't create View text because view '%s.%s.%s' was not found.", classifier.getCatalogName(),
						classifier.getSchemaName(), classifier.getName()));
			}
		} else if (sqlText.getObjectType() == SqlText.ObjectType.PROCEDURE) {
			MIRStoredProcedure dbProcedure = getProcedure(sqlText.getProcedure());
			if (dbProcedure != null) {
				// The definition comes in several rows; each row is prepended to the previous definition.
				dbProcedure.setSemantics(sqlText.getSqlText() + dbProcedure.getSemantics());
			} else {
				BLIB.DBG_DEBUG.log(String.format("Can't create stored procedure text because procedure '%s.%s.%s' was not found.",
						sqlText.getCatalogName(), sqlText.getSchemaName(), sqlText.getName()));
			}
		} else if (sqlText.getObjectType() == SqlText.ObjectType.PACKAGE_HEADER) {
			registerPackageCodePart(PACKAGE_HEADER, sqlText);
		} else if (sqlText.getObjectType() == SqlText.ObjectType.PACKAGE_BODY) {
			registerPackageCodePart(PACKAGE_BODY, sqlText);
		} else if (sqlText.getObjectType() == SqlText.ObjectType.TRIGGER) {
			// Trigger text whose trigger was not created is appended to a matching procedure
			// instead, if one exists.
			MIRTrigger trg = getTrigger(sqlText.getTrigger());
			if (trg != null) {
				trg.setSemantics(sqlText.getSqlText() + trg.getSemantics());
			} else {
				MIRStoredProcedure dbProcedure = getProcedure(sqlText.getProcedure());
				if (dbProcedure != null) {
					dbProcedure.setSemantics(sqlText.getSqlText() + dbProcedure.getSemantics());
				}
			}
		}
	}

	/**
	 * Accumulates package code in a property on the package class with the same prepend order as
	 * other SQL text; rows for a missing package class are dropped.
	 */
	private void registerPackageCodePart(String sqlTextType, SqlText sqlText) {
		MIRClass dbClass = this.getClass(sqlText.getClassifier());
		if (dbClass != null) {
			String strSqlText = "";

			MIRPropertyValue code = dbClass.getPropertyValue(sqlTextType);
			if (code != null) {
				strSqlText = code.getValue();
			}
			strSqlText = sqlText.getSqlText() + strSqlText;
			ModelProcessor.setProperty(this.model, dbClass, sqlTextType, strSqlText, null);
		}
	}

	/*****************************************************************/

	/*********************** Data Types ******************/

	protected MIRDerivedType createTypeOrReuse(Type vType, boolean isSequence) {
		String displayName = vType.getDisplayName();
		String nativeDataType = vType.getName();
		int length = (int) vType.getSize();
		int scale = vType.getScale();

		MIRDerivedType derivedType = null;
		MIRDataTypeConverter tc = this.db.getTypeConverter();

		if (nativeDataType == null) {
			if (displayName == null) {
				nativeDataType = "undefined";
			} else {
				nativeDataType = displayName;
			}
		}
		if (tc != null) {
			// search by native data type; if not found, retry with the parsed type name
			derivedType = tc.getImportType(nativeDataType, length, scale, displayName);
			if (MIRDataTypeConverter.isUndefined(derivedType)) {
				MIRDataTypeLib.MIRParsedType type = MIRDataTypeLib.MIRParsedType.parseSqlType(nativeDataType);
				int nLen;
				if (type.getIntLength() > 0) {
					nLen = type.getIntLength();
				} else {
					nLen = length;
				}
				int nScale;
				if (type.getIntScale() > 0) {
					nScale = type.getIntScale();
				} else {
					nScale = scale;
				}
				derivedType = tc.getImportType(type.getTypeName(), nLen, nScale, type.getTypeName());
				if (MIRDataTypeConverter.isUndefined(derivedType)) {
					if (!isNativeTypeUndefined(nativeDataType)) {
						undefinedDatatypes.add(nativeDataType + "/" + displayName);
					}
				}
			}
		} else {
			derivedType = new MIRDerivedType();
			derivedType.setName(nativeDataType);
			derivedType.setLength(length);
			derivedType.setScale(scale);
			derivedType.setDataType("undefined");
		}
		return createType(derivedType, isSequence);
	}

	/**
	 * Non-identity types are shared through the cache keyed by name and native data type; a cache
	 * hit returns the earlier type without touching the model. New types are linked to their base
	 * concrete type and added to the model.
	 */
	private MIRDerivedType createType(MIRDerivedType derivedType, boolean isSequence) {
		if (!isSequence) {
			String dataTypeKey = derivedType.getName() + "#" + derivedType.getNativeDataType();
			MIRDerivedType parentalDataType = types.get(dataTypeKey);
			if (parentalDataType != null) {
				return parentalDataType;
			}
			types.put(dataTypeKey, derivedType);
		}

		MIRConcreteType concreteType = MIRTypeLib.getBaseType(model, MIRBaseTypeList.getLogicalName(derivedType.getDataType()));
		derivedType.addDerivedFromConcreteType(concreteType);
		model.addType(derivedType);
		return derivedType;
	}

	private boolean isNativeTypeUndefined(String nativeDataType) {
		return nativeDataType.equalsIgnoreCase("UNDEFINED");
	}

	/**
	 * Same linking as the tail of createType but without the cache, for types built outside it,
	 * such as the view column type copies.
	 */
	public static void createDerivedType(MIRStoreModel model, MIRDerivedType derivedType) {
		MIRConcreteType concreteType = MIRTypeLib.getBaseType(model, MIRBaseTypeList.getLogicalName(derivedType.getDataType()));
		derivedType.addDerivedFromConcreteType(concreteType);
		model.addType(derivedType);
	}

	/***************** Error processing *******************/
	protected static synchronized String duplicateNames(MIRElement pack, MIRElement dup) {
		return MBI_JDBC4.ERR_NAME_COLLISION.getMessage(getElementType(pack), pack.getName(), getElementType(dup), dup.getName());
	}

	/**
	 * Logs a duplicate-entry warning and lets the import continue.
	 */
	protected static synchronized void duplicateEntry(MIRElement pack, MIRElement dup) {
		MBI_JDBC4.WRN_DUPLICATE_ENTRY.log(getElementType(pack), pack.getName(), getElementType(dup), dup.getName());
	}

	/**
	 * Prefers the element's native type for messages and falls back to the generic element type
	 * name when the native type is empty.
	 */
	private static synchronized String getElementType(MIRElement element) {
		if (!element.getNativeType().isEmpty()) {
			return element.getNativeType();
		}
		return MIRElementType.getName(element.getElementType());
	}

	/**
	 * Formats "(native id = X)" for collision messages, or an empty string when there is no
	 * element or id.
	 */
	private static synchronized String getNativeId(MIRElement element) {
		if (element != null && !element.getNativeId().isEmpty()) {
			return "(native id = " + element.getNativeId() + ")";
		}
		return "";
	}

	/*****************************************************************/

	/*************** Constraints ******************/

	Map<String, MIRClassifier> renamedClassifiers = new HashMap<>();

	/**
	 * Set to the number of constraints in importMetadata and decremented for each unnamed
	 * constraint; with three constraints, unnamed ones become "constraint_3", "constraint_2" and
	 * so on.
	 */
	int constraintsCount = 0;

	/**
	 * Each constraint becomes a business rule of type 3 holding the constraint text. It is added
	 * to the model and associated with its classifier; constraints of missing classifiers are
	 * skipped.
	 */
	private void createConstraint(Constraint vConstraint) {
		MIRClassifier mirClass = getClassifier(vConstraint.getClassifier());
		if (mirClass == null) {
			return;
		}

		String constraintName = vConstraint.getName();
		if (constraintName == null || constraintName.isEmpty()) {
			constraintName = "constraint_" + constraintsCount--;
		}

		MIRBusinessRule businessRule = new MIRBusinessRule();
		businessRule.setName(constraintName);
		businessRule.setType((byte) 3);
		businessRule.setValue(vConstraint.getText());

		model.addBusinessRule(businessRule);
		mirClass.addAssociatedBusinessRule(businessRule);
	}

	/*************** Sequence **********************/

	private void createSequence(Sequence vSequence) {
		MIRPackage dbSchema = getSchema(vSequence.getSchema());
		if (dbSchema == null)
			return;

		MIRSequence mirSequence = new MIRSequence();
		mirSequence.setName(vSequence.getName());
		mirSequence.setDescription(vSequence.getComment());
		mirSequence.setDesignLevel((byte) 2);

		MIRIdentity mIdentity = new MIRIdentity();
		mirSequence.addIdentity(mIdentity);

		MIRType varType = createTypeOrReuse(vSequence.getType(), false);
		if (varType.getActualType() != null) {
			mirSequence.setDataType(varType.getActualType().getDataType());
		} else {
			BLIB.DBG_DEBUG.log("Can't create type '" + vSequence.getTypeName() + "' for a sequence");
		}

		mirSequence.setNativeDataType(vSequence.getTypeDisplayName());
		mirSequence.setLength(vSequence.getSize());
		mirSequence.setScale(vSequence.getScale());

		if (vSequence.getStartValue() != null) {
			mIdentity.setStartValue(vSequence.getStartValue().toString());
		}
		if (vSequence.getIncrementalValue() != null) {
			mIdentity.setIncrementValue(vSequence.getIncrementalValue().toString());
		}
		if (vSequence.getMaxValue() != null) {
			mIdentity.setMaximumValue(vSequence.getMaxValue().toString());
		}
		if (vSequence.getMinValue() != null) {
			mIdentity.setMinimumValue(vSequence.getMinValue().toString());
		}
		if (vSequence.getCacheOption() != null) {
			mIdentity.setCache(vSequence.getCacheOption());
		}
		mIdentity.setCycle(vSequence.getCycleOption());
		mirSequence.setNativeType("SEQUENCE");

		if (vSequence.getParentIsSchema()) {
			dbSchema.addNamespaceElementUniqueName(mirSequence);
		} else {
			model.addType(mirSequence);
			mirSequence.addImportedByPackage(dbSchema);
		}
	}

	/*****************************************************************/

	/*************** Triggers */

	private MIRTrigger createTrigger(Trigger vTrigger) {
		MIRTrigger trigger = null;
		MIRDataPackage dbSchema = getSchema(vTrigger.getSchema());

		switch (vTrigger.getOwnerType()) {
		case VIEW:
			if (dbSchema == null) {
				suppressLog.showMessage(
						MBI_JDBC4.WRN_TRIGG_SCHEMA_NF.generateLogEvent(null, vTrigger.getSchema().getName()));
				return null;
			}
			Classifier classifier = vTrigger.getClassifier();
			if (classifier != null) {
				MIRSQLViewEntity dbClass = getView(classifier);
				if (dbClass != null) {
					MIROperation mo = dbClass.getOperation(vTrigger.getName());
					if (mo != null) {
						if (mo instanceof MIRTrigger) {
							trigger = (MIRTrigger) mo;
						}
					} else {
						trigger = createTriggerObj(vTrigger);
						dbClass.addOperation(trigger);
					}
				} else {
					processExternalTrigger(classifier, vTrigger);
					suppressLog.showMessage(MBI_JDBC4.WRN_TRIGG_CLASSIFIER_NF.generateLogEvent(null, classifier.getName(),
							vTrigger.getSchema().getName()));
					return null;
				}
			}
			break;
		case TABLE:
			if (dbSchema == null) {
				suppressLog.showMessage(
						MBI_JDBC4.WRN_TRIGG_SCHEMA_NF.generateLogEvent(null, vTrigger.getSchema().getName()));
				return null;
			}
			MIRClass dbClass = null;
			classifier = vTrigger.getClassifier();
			if (classifier != null) {
				dbClass = getClass(classifier);
				if (dbClass != null) {
					MIROperation mo = dbClass.getOperation(vTrigger.getName());
					if (mo != null) {
						if (mo instanceof MIRTrigger) {
							trigger = (MIRTrigger) mo;
						}
					} else {
						trigger = createTriggerObj(vTrigger);
						dbClass.addOperation(trigger);
					}
				} else {
					processExternalTrigger(classifier, vTrigger);
					return null;
				}
			}
			break;
		case SCHEMA:
			if (dbSchema == null) {
				suppressLog.showMessage(
						MBI_JDBC4.WRN_TRIGG_SCHEMA_NF.generateLogEvent(null, vTrigger.getSchema().getName()));
				return null;
			}
			trigger = getTrigger(vTrigger);
			if (trigger == null) {
				trigger = createTriggerObj(vTrigger);
				dbSchema.addNamespaceElementUniqueName(trigger);
			}
			break;
		case DATABASE:
			// Import of database triggers is not supported
			BLIB.DBG_DEBUG.log("The database trigger '" + vTrigger.getName() + "' is not supported");
			break;
		default:
		}
		if (trigger != null) {

			// Each row sets one event flag. Because an existing trigger of the same name is
			// reused, rows for INSERT and UPDATE on one trigger accumulate both flags.
			switch (vTrigger.getEventType()) {
			case INSERT:
				trigger.setFireOnInsert(true);
				break;
			case UPDATE:
				trigger.setFireOnUpdate(true);
				break;
			case DELETE:
				trigger.setFireOnDelete(true);
				break;
			default:
				break;
			}

			// A disabled trigger is not generated, and its disabled property records the same
			// flag.
			trigger.setGenerate(vTrigger.isDisabled() ? false : true);
			setDisabledProperty(trigger, vTrigger.isDisabled());
		}

		return trigger;
	}

	/**
	 * Hook for triggers whose table or view is not in the model; this version only collects a
	 * warning.
	 */
	protected void processExternalTrigger(Classifier classifier, Trigger vTrigger) {
		suppressLog.showMessage(
				MBI_JDBC4.WRN_TRIGG_CLASSIFIER_NF.generateLogEvent(null, classifier.getName(), vTrigger.getSchema().getName()));
	}

	/**
	 * Builds an unattached trigger; callers decide whether it goes into a classifier or a schema.
	 */
	private MIRTrigger createTriggerObj(Trigger vTrigger) {
		MIRTrigger trigger = new MIRTrigger();
		trigger.setName(vTrigger.getName());
		trigger.setDescription(vTrigger.getComment());
		trigger.setTriggerType(vTrigger.getType());
		trigger.setDesignLevel((byte) 2);

		return trigger;
	}

	/**
	 * Looks for a trigger with the same name and position, in the owning table first, then the
	 * view, or in the schema when there is no classifier. Returns null when none matches.
	 */
	private MIRTrigger getTrigger(Trigger vTrigger) {
		Iterator<MIROperation> iterator = null;
		if (vTrigger.getClassifier() != null) {
			MIRClass dbClass = getClass(vTrigger.getClassifier());
			if (dbClass != null) {
				iterator = dbClass.getOperationIterator();
			} else {
				MIRSQLViewEntity dbView = getView(vTrigger.getClassifier());
				if (dbView != null) {
					iterator = dbView.getOperationIterator();
				}
			}
			if (iterator != null) {
				while (iterator.hasNext()) {
					MIROperation obj = iterator.next();
					if (obj instanceof MIRTrigger) {
						MIRTrigger trg = (MIRTrigger) obj;
						if (trg.getName().equals(vTrigger.getName()) && trg.getPosition() == vTrigger.getPosition()) {
							return trg;
						}
					}
				}
			}
		} else {
			MIRDataPackage dbSchema = getSchema(vTrigger.getSchema());
			if (dbSchema != null) {
				Iterator<MIRNamespaceElement> iterator2 = dbSchema.getNamespaceElementIterator();
				while (iterator2.hasNext()) {
					MIRNamespaceElement obj = iterator2.next();
					if (obj instanceof MIRTrigger) {
						MIRTrigger trg = (MIRTrigger) obj;
						if (trg.getName().equals(vTrigger.getName()) && trg.getPosition() == vTrigger.getPosition()) {
							return trg;
						}
					}
				}
			}
		}
		return null;
	}

	/*****************************************************************/

	private void parsePackageCode(String schemaName, DdlParser.DatabaseType dbtype, String udpName, MIRClass packageClass,
			DdlParserObserver observer) {
		String packageDescription = "";
		MIRPropertyValue propertyValue = packageClass.getPropertyValue(udpName);
		if (propertyValue == null) {
			return;
		}
		packageDescription = propertyValue.getValue();
		packageDescription = "CREATE " + packageDescription;

		StringReader sr = new StringReader(packageDescription);
		DdlParser parser = new DdlParser();
		try {
			parser.parse(dbtype, sr, observer);
		} catch (Throwable t) {
			BLIB.DBG_DEBUG.log("The package " + schemaName + "." + packageClass.getName() + " was not parsed. The package code: " + packageDescription);
		}

		if (options.isPackagesCleanup()) {
			propertyValue.delete();
		}
	}

	/**
	 * Runs only when the model's system type maps to a parser dialect. Package classes are first
	 * collected from all schemas by native type, so the parser, whose observer holds the model,
	 * works from a fixed list rather than from the sets being iterated. Each package's header is
	 * parsed before its body, with one observer shared by both.
	 */
	private void processPackages() {
		String packUDP = Classifier.ClassifierType.PACKAGE.toString();
		DdlParser.DatabaseType packageTypeUdpName = null;
		if (model.getSystemType().equals("ORACLE")) {
			packageTypeUdpName = DdlParser.DatabaseType.ORACLE;
		}

		if (packageTypeUdpName != null) {
			List<MIRClass> packageList = new ArrayList<>();
			Iterator<MIRDataPackage> iterator2 = model.getDataPackages().iterator();
			while (iterator2.hasNext()) {
				MIRDataPackage dbSchema = iterator2.next();
				SortedSet<MIRNamespaceElement> elements = dbSchema.getNamespaceElements();
				for (MIRNamespaceElement concreteType : elements) {
					if (concreteType instanceof MIRClass) {
						if (concreteType.getNativeType().equalsIgnoreCase(packUDP)) {
							packageList.add((MIRClass) concreteType);
						}
					}
				}
			}

			for (MIRClass pack : packageList) {
				String schemaName = pack.getNamespace().getName();
				DdlParserObserver observer = new DdlParserObserver(model, schemaName, "");
				// header
				parsePackageCode(schemaName, packageTypeUdpName, PACKAGE_HEADER, pack, observer);
				// body
				parsePackageCode(schemaName, packageTypeUdpName, PACKAGE_BODY, pack, observer);

			}
		}
	}

	/**
	 * A null name maps to the connection named "External", which also holds moved candidate
	 * schemas.
	 */
	public static MIRStoreConnection getExternalDatabaseConnection(MIRStoreModel model, String name) {
		return getOrCreateStoreConnection(model, name == null ? External : name);
	}

	/**
	 * Connections with no packages, namespaces, elements or classifiers are collected first and
	 * then removed, so the stream is not altered while it runs.
	 */
	public static void emptyConnectionsCleanup(MIRStoreModel model) {
		List<MIRStoreConnection> c = model.getStoreConnections().stream().filter(
				sc -> (sc.getConnectionPackageCount() == 0 && sc.getConnectionNamespaceCount() == 0 && sc.getConnectionElementCount() == 0 && sc.getConnectionClassifierCount() == 0))
				.collect(Collectors.toList());
		for (MIRStoreConnection sc : c) {
			model.removeStoreConnection(sc);
			sc.delete();
		}
	}

	/**
	 * Removes foreign keys that do not match their candidate key exactly: the attribute counts
	 * must agree and the parents of the FK attributes must be exactly the key attributes. For
	 * example, an FK with one column against a key on (A, B) is removed. Removal happens after
	 * each class's scan.
	 */
	private void removeDamagedForeignKeys() {

		for (MIRDataPackage pack : model.getDataPackages()) {
			for (MIRNamespaceElement el : pack.getNamespaceElements()) {
				if (el instanceof MIRClass) {
					MIRClass cl = (MIRClass) el;
					ArrayList<MIRForeignKey> rk = new ArrayList<>();
					for (MIRKey key : cl.getKeys()) {
						if (key instanceof MIRForeignKey) {
							MIRForeignKey fk = (MIRForeignKey) key;
							SortedSet<MIRAttribute> candidateAttributes = fk.getCandidateKey().getAttributes();
							SortedSet<MIRAttribute> keyAttributes = fk.getAttributes();
							if (candidateAttributes.size() != keyAttributes.size()) {
								rk.add(fk);
								continue;
							}
							ArrayList<MIRAttribute> parents = new ArrayList<>();
							for (MIRAttribute fkAttribute : keyAttributes) {
								MIRAttribute parent = MIRRelationalLib.getParentAttribute(fkAttribute, fk);
								if (parent != null) {
									parents.add(parent);
								}
							}
							// if the parents of the FK attributes are not exactly the attributes of the
							// candidate key - remove the FK
							if (!parents.containsAll(candidateAttributes) || candidateAttributes.size() != parents.size()) {
								rk.add(fk);
							}
						}
					}
					for (MIRForeignKey toRemove : rk) {
						MBI_JDBC4.WRN_FOREIGNKEY_WITHOUT_CANDIDATEKEY.log(toRemove.getName(), pack.getName(), cl.getName(), toRemove.getCandidateKey().getParent().getName());
						cl.removeKey(toRemove);
						toRemove.delete();
					}
				}
			}
		}
	}

	/**
	 * Instance entry for subclasses to override; it delegates to the static version on this model.
	 */
	protected void postprocessCandidateSchemas() {
		postProcessCandidateSchemas(this.model);
	}

	/**
	 * Data packages whose native type is "Candidate" are moved into connection packages under the
	 * "External" connection and then deleted; the deletion runs after the loop so the package
	 * collection is not changed during iteration.
	 */
	public static void postProcessCandidateSchemas(MIRStoreModel model) {
		MIRStoreConnection storeConnection = null;
		storeConnection = getExternalDatabaseConnection(model, null);
		Set<MIRDataPackage> candidateSchemas = new HashSet<MIRDataPackage>();

		for (MIRDataPackage pack : model.getDataPackages()) {
			if (pack.getNativeType().equalsIgnoreCase("Candidate") && pack instanceof MIRDatabaseSchema) {
				processCandidateSchema(storeConnection, ((MIRDatabaseSchema) pack));
				candidateSchemas.add(pack);
			}
		}

		for (MIRDataPackage candidateSchema : candidateSchemas) {
			candidateSchema.delete();
		}
	}

	/**
	 * Iterates over a copy because elements are removed from the package inside the loop. An
	 * element whose name already exists in the target package is deleted instead of moved.
	 */
	protected static void processCandidateSchema(MIRStoreConnection storeConnection, MIRDatabaseSchema pack) {
		MIRDataPackage connectionPackage = createPackage(storeConnection, pack.getName());
		for (MIRNamespaceElement element : new HashSet<MIRNamespaceElement>(pack.getNamespaceElements())) {
			pack.removeNamespaceElement(element);
			if (connectionPackage.getNamespaceElement(element.getName()) == null) {
				connectionPackage.addNamespaceElement(element);
			} else {
				element.delete();
			}
		}
	}

	/**
	 * Each importer list is drained by removing its last entry until empty, so rows are processed
	 * in reverse order and the importer no longer holds them afterwards. The order of the blocks
	 * below carries the dependencies between object kinds.
	 */
	public MIRStoreModel importMetadata(ImportBridge bridge, DatabaseImporter db) throws MIRException {

		this.db = db;
		MBI_JDBC4.MSG_SET_MODELPROP.log();
		this.model = createModel();
		this.setCatalogProperties();
		this.userDefinedTypeLib = new UserDefinedTypeLib(this.model);

		MBI_JDBC4.MSG_CREATING_METAORIGIN.log();
		this.model.addMetadataOrigin(bridge.generateMetadataOrigin());

		MBI_JDBC4.MSG_CREATING_SCHEMES.log(db.getSchemas().size());
		Iterator<Schema> schemasIterator = db.getSchemas().iterator();
		int counter = 0;
		while (schemasIterator.hasNext()) {
			Schema item = schemasIterator.next();
			MIRDataPackage dbSchema = createSchema(item);
			if (dbSchema != null) {
				BLIB.DBG_DEBUG.log("Created schema " + dbSchema.getPath(false));
				counter++;
			}
		}
		BLIB.DBG_DEBUG.log("Created " + counter + " schemas.");

		int classifiersCounter = 0;
		if (!db.getClassifiers().isEmpty()) {
			int total = db.getClassifiers().size();
			MBI_JDBC4.MSG_CREATING_CLASSFIERS.log(total);
			while (!db.getClassifiers().isEmpty()) {
				MIRClassifier c = createClassifier(db.getClassifiers().remove(db.getClassifiers().size() - 1));
				if (c != null)
					classifiersCounter++;
				// Progress is logged at every multiple of 50000 created classifiers.
				if ((classifiersCounter % 50000) == 0)
					BLIB.DBG_DEBUG.log("Processed " + classifiersCounter + "/" + total + " classifiers.");
			}
			BLIB.DBG_DEBUG.log("Created " + classifiersCounter + " classifiers.");
		}

		// Constraints, features, keys and indexes all hang off classifiers, so they are processed
		// only when at least one classifier was created; otherwise those lists stay undrained.
		if (classifiersCounter > 0) {
			if (!db.getConstraints().isEmpty()) {
				this.constraintsCount = db.getConstraints().size();
				MBI_JDBC4.MSG_CREATING_CONSTRAINTS.log(constraintsCount);
				while (!db.getConstraints().isEmpty()) {
					createConstraint(db.getConstraints().remove(db.getConstraints().size() - 1));
				}
			}
			if (!db.getFeatures().isEmpty()) {
				int feturesCounter = 0;
				int total = db.getFeatures().size();
				MBI_JDBC4.MSG_CREATING_FEATURES.log(total);
				while (!db.getFeatures().isEmpty()) {
					if (createFeature(db.getFeatures().remove(db.getFeatures().size() - 1)) != null) {
						feturesCounter++;
					}
					if ((feturesCounter % 50000) == 0) {
						BLIB.DBG_DEBUG.log("Processed " + feturesCounter + "/" + total + " features.");
					}
				}
				BLIB.DBG_DEBUG.log("Created " + feturesCounter + " features.");
			}
			if (!db.getCandidateKeyColumns().isEmpty()) {
				MBI_JDBC4.MSG_CREATING_PK.log(db.getCandidateKeyColumns().size());
				while (!db.getCandidateKeyColumns().isEmpty()) {
					createCandidateKey(db.getCandidateKeyColumns().remove(db.getCandidateKeyColumns().size() - 1));
				}
			}
			if (!db.getForeignKeyColumns().isEmpty()) {
				MBI_JDBC4.MSG_CREATING_FK.log(db.getForeignKeyColumns().size());
				while (!db.getForeignKeyColumns().isEmpty()) {
					createAssociation(db.getForeignKeyColumns().remove(db.getForeignKeyColumns().size() - 1));
				}
				// Damaged FK fix
				removeDamagedForeignKeys();
			}
			if (!db.getIndexMembers().isEmpty()) {
				MBI_JDBC4.MSG_CREATING_INDEXES.log(db.getIndexMembers().size());
				// After all members are added, an index whose member count differs from its key's
				// attribute count is detached from the key; for example, an index on (A) linked to
				// a key on (A, B) loses the link.
				TreeSet<MIRIndex> fixIdexes = new TreeSet<>();
				while (!db.getIndexMembers().isEmpty()) {
					MIRIndex index = createIndex(db.getIndexMembers().remove(db.getIndexMembers().size() - 1));
					if (index != null) {
						fixIdexes.add(index);
					}
				}
				for (MIRIndex mirIndex : fixIdexes) {
					if (mirIndex.getKey() != null && mirIndex.getIndexMemberCount() != mirIndex.getKey().getAttributeCount()) {
						mirIndex.removeKey();
					}
				}

			}
		}
		// Procedures come after classifiers because class-owned procedures need their class;
		// arguments and SQL text come later because they look procedures up.
		if (!db.getProcedures().isEmpty()) {
			MBI_JDBC4.MSG_CREATING_PROCEDURES.log(db.getProcedures().size());
			while (!db.getProcedures().isEmpty()) {
				createProcedure(db.getProcedures().remove(db.getProcedures().size() - 1));
			}
		}
		if (!db.getTriggers().isEmpty()) {
			MBI_JDBC4.MSG_CREATING_TRIGGERS.log(db.getTriggers().size());
			while (!db.getTriggers().isEmpty()) {
				createTrigger(db.getTriggers().remove(db.getTriggers().size() - 1));
			}
		}
		if (!db.getArguments().isEmpty()) {
			MBI_JDBC4.MSG_CREATING_ARGUMENTS.log(db.getArguments().size());
			while (!db.getArguments().isEmpty()) {
				createArgument(db.getArguments().remove(db.getArguments().size() - 1));
			}
		}
		if (!db.getSequences().isEmpty()) {
			MBI_JDBC4.MSG_CREATING_SEQUENCES.log(db.getSequences().size());
			while (!db.getSequences().isEmpty()) {
				createSequence(db.getSequences().remove(db.getSequences().size() - 1));
			}
		}
		List<Synonym> publicSynonyms = db.getPublicSynonyms();
		List<Synonym> privateSynonyms = db.getPrivateSynonyms();

		// Private synonyms are created in their own schema, while public synonyms are created in
		// every imported schema. All are created before any is resolved, so a synonym may point at
		// another synonym.
		if (!(publicSynonyms.isEmpty() && privateSynonyms.isEmpty())) {
			MBI_JDBC4.MSG_CREATING_SYNONYMS.log((privateSynonyms.size() + publicSynonyms.size()));
			for (Synonym privateSynonym : privateSynonyms) {
				createSynonym(getSchema(privateSynonym.getSchema()), privateSynonym, "private");
			}
			for (Schema item : db.getSchemas()) {
				MIRDataPackage dbSchema = getSchema(item);
				for (Synonym publicSynonym : publicSynonyms) {
					createSynonym(dbSchema, publicSynonym, "public");
				}
			}
			// Synonyms whose schema was missing are dropped here so the resolution loops never
			// look them up.
			if (!this.synonymsToRemove.isEmpty()) {
				publicSynonyms.removeAll(this.synonymsToRemove);
				privateSynonyms.removeAll(this.synonymsToRemove);
			}
			// resolving private synonyms
			for (Synonym privateSynonym : privateSynonyms) {
				MIRDataPackage dbSchema = getSchema(privateSynonym.getSchema());
				if (dbSchema == null)
					continue;
				resolveSynonyms(dbSchema, privateSynonym);
			}
			BLIB.DBG_DEBUG.log("Resolved private synonyms");

			// resolving public synonyms (search all packages)
			for (Schema item : db.getSchemas()) {
				MIRDataPackage dbSchema = getSchema(item);
				for (Synonym publicSynonym : publicSynonyms) {
					resolveSynonyms(dbSchema, publicSynonym);

				}
			}
			BLIB.DBG_DEBUG.log("Resolved public synonyms");
		}

		// SQL text is handled after views, procedures, triggers and package classes exist, since
		// each row is attached to one of them.
		if (!(db.getSqlTexts().isEmpty())) {
			MBI_JDBC4.MSG_CREATING_STATEMENT.log(db.getSqlTexts().size());
			while (!db.getSqlTexts().isEmpty()) {
				createSqlText(db.getSqlTexts().remove(db.getSqlTexts().size() - 1));
			}
		}

		// When an ObjectCollector for element type 77 finds nothing in the model, ERR_NO_FEATURES
		// is logged and the model is returned without post-processing.
		if (isNoMetadata()) {
			MBI_JDBC4.ERR_NO_FEATURES.log();
			return this.model;
		}
		postprocessModel();
		return this.model;
	}

	protected boolean isNoMetadata() {
		return new ObjectCollector(new short[]{77}).collect(this.model).isEmpty();
	}

	/**
	 * Fills in everything that needs the complete model: package parsing, external file columns,
	 * view and procedure lineage, user-defined types, type factoring, candidate schemas and
	 * connection cleanup. It ends with view column types and the model-level created event.
	 */
	protected void postprocessModel() throws MIRException {
		BLIB.DBG_DEBUG.log("Parsing packages procedures");
		processPackages();

		BLIB.DBG_DEBUG.log("Post-processing schemes");
		BLIB.DBG_DEBUG.log("Post-processing external tables (Data source - file)");
		// The file layout only receives columns now because features were created after the
		// external tables.
		for (MIRClass mcl : this.externalTables) {
			for (MIRClassifier src : MIRBridgeLib.getDestinationOfClassifierMap(mcl, true).getSourceClassifiers()) {
				if (src instanceof MIRFlatTextFile) {
					MIRRelationalLib.propagateExternalTableColumnsToFile(mcl, (MIRFlatTextFile) src);
				}
			}
		}

		// views lineage
		if (this.db.isParseSqlViews()) {
			this.processSqlViewAssociations();
		}

		// procedures
		if (!(this instanceof MultiModelSchemaProcessor)) {
			this.postProcessStoredProcedures();
		}

		// Restore correct data type if resources can not resolve it
		this.userDefinedTypeLib.fixDataTypes();

		BLIB.DBG_DEBUG.log("Post-processing types");
		MIRTypeLib.factorizeTypes(this.model, true, true);

		suppressLog.showMessagesSummary();

		if (undefinedDatatypes.size() > 0) {
			BLIB.DBG_DEBUG.log(String.format("following datatypes %s are undefined", undefinedDatatypes.toString()));
		}

		postprocessSqlViewAssociations();

		postprocessCandidateSchemas();

		this.registerLocalConnections();

		BLIB.DBG_DEBUG.log("Cleanup external connections");
		emptyConnectionsCleanup(model);

		// clear the native type of the attributes of procedure parameter data sets
		Set<MIRDataAttribute> dataAttributes = new ObjectCollector(new short[]{105}).collect(this.model);
		// Attributes of data sets whose name ends with the parameters suffix lose their native
		// type.
		dataAttributes.stream().filter(attr -> (attr.getParent() instanceof MIRDataSet) && (attr.getParent().getName().endsWith(ParametersSuffix)))
				.forEach(attr -> attr.setNativeType(""));

		BLIB.DBG_DEBUG.log("Cleanup property types");
		Set<MIRPropertyType> propertyTypes = new ObjectCollector(new short[]{70}).collect(this.model);
		// Property types with no values are deleted; DB_DOMAIN is kept even when empty. The list
		// is collected before deleting so the stream is not changed mid-run.
		propertyTypes.stream()
				.filter(pt -> pt.getInstanciatedPropertyValueCount() == 0 && !pt.getName().equalsIgnoreCase("DB_DOMAIN"))
				.collect(Collectors.toList()).forEach(pt -> pt.delete());

		BLIB.DBG_DEBUG.log("Determine View columns data types ...");
		// repeat until the number of view attributes with undefined types stops changing
		int countUndefTypes1 = -1;
		int countUndefTypes2 = 0;
		do {
			countUndefTypes2 = investigateViewColumnsDataTypes();
			if (countUndefTypes2 == countUndefTypes1)
				break;
			countUndefTypes1 = countUndefTypes2;
		} while (countUndefTypes1 > 0);

		// Fires the created handler registered for the model's exact class once everything else is
		// done.
		onObjectCreated(this.model);

		BLIB.DBG_DEBUG.log("MIR is created");
	}

	/**
	 * Hook for subclasses, run after type factoring.
	 */
	protected void postprocessSqlViewAssociations() {
		// NOP used for subclasses
	}

	/**
	 * Hook for subclasses, run before empty connections are cleaned up.
	 */
	protected void registerLocalConnections() {
		// nop
	}

	/*
	 * Restores the associations between the features of the SQL views and the
	 * features used in their queries by parsing the view definitions.
	 */
	protected void processSqlViewAssociations() throws MIRException {
		BLIB.DBG_DEBUG.log("Post-processing views associations");
		Set<MIRSQLViewEntity> views = new ObjectCollector(new short[]{25}).collect(this.model);

		List<MIRSQLViewEntity> withFeatures = new ArrayList<>();
		List<MIRSQLViewEntity> withoutFeatures = new ArrayList<>();

		for (MIRSQLViewEntity entity : views) {
			if (entity.getFeatureCount() > 0)
				withFeatures.add(entity);
			else
				withoutFeatures.add(entity);
		}

		SQLViewParser.SQLViewParserParams params = new SQLViewParser.SQLViewParserParams() {
			public boolean supportDoubleQuoteStrings(MIRSQLViewEntity view) {
				return ModelProcessor.this.quotedIdentifierOffViews.contains(view);
			}

			/* views with explicitly defined features */
			public boolean createSrc(MIRSQLViewEntity view) {
				return true;
			}

			public boolean createDst(MIRSQLViewEntity view) {
				return false;
			}

			public boolean rebuildAssociations(MIRSQLViewEntity view) {
				return false;
			}

			public boolean captureComments(MIRSQLViewEntity view) {
				return false;
			}
		};

		/*
		 * 1. Parse SQL views with explicit columns
		 */
		SQLViewParser.processSqlViewAssociations(MIRLogger.getLogger(), this.model, withFeatures, 0,
				0,
				params);

		/*
		 * 2. Parse SQL views without features
		 */
		params = new SQLViewParser.SQLViewParserParams() {
			public boolean supportDoubleQuoteStrings(MIRSQLViewEntity view) {
				return ModelProcessor.this.quotedIdentifierOffViews.contains(view);
			}

			/* views without explicitly defined features */
			public boolean createSrc(MIRSQLViewEntity view) {
				return true;
			}

			public boolean createDst(MIRSQLViewEntity view) {
				return true;
			}

			public boolean rebuildAssociations(MIRSQLViewEntity view) {
				return false;
			}

			public boolean captureComments(MIRSQLViewEntity view) {
				return false;
			}
		};

		SQLViewParser.processSqlViewAssociations(MIRLogger.getLogger(), this.model, withoutFeatures, 0,
				0,
				params);
	}

	/**
	 * Calls the handler registered for MIRStoredProcedure on each object the collector finds for
	 * element type 67. Operation lineage is parsed only when the importer enables it, with
	 * double-quote strings allowed for procedures registered with quoted identifiers off.
	 */
	void postProcessStoredProcedures() throws MIRException {
		IObjectCreatedEvent handler = this.onCreatedSubscribers.get(MIRStoredProcedure.class);
		if (handler != null) {
			ObjectCollector objects = new ObjectCollector(new short[]{67});
			Set<MIRModelObject> foundProcedures = objects.collect(model);
			foundProcedures.forEach(p -> handler.onObjectCreated(p));
		}
		if (this.db.isImportStoredProceduresLineage()) {
			BLIB.DBG_DEBUG.log("Post-processing operations");
			OperationParser.OperationParserParams params = new OperationParser.OperationParserParams() {
				public boolean supportDoubleQuoteStrings(MIROperation operation) {
					return ModelProcessor.this.quotedIdentifierOffOperations.contains(operation);
				}
			};
			OperationParser.processOperations(MIRLogger.getLogger(), this.model, 0,
					0, params);
		} else {
			BLIB.DBG_DEBUG.log("Post-processing operations skipped for this database type");
		}
	}

	// Removes a type that is no longer used by any feature or derived type
	private void dataTypeRemove(MIRType type) {
		boolean remove = false;
		if (type.getFeatureCount() == 0) {
			if (type instanceof MIRConcreteType) {
				remove = ((MIRConcreteType) type).getDerivedTypeCount() == 0;
			} else {
				remove = true;
			}
		}
		if (remove) {
			model.removeType(type);
			type.delete();
		}
	}

	/**
	 * Registry of user-defined types keyed "schema.name", filled as TYPE classifiers are created
	 * and used after import to retype columns that came through as undefined.
	 */
	class UserDefinedTypeLib {
		private Map<String, MIRClassifier> userDefinedTypes = new HashMap<>();
		private MIRStoreModel model;

		public UserDefinedTypeLib(MIRStoreModel model) {
			this.model = model;
		}

		/**
		 * Finds types named "undefined" whose native data type names something resolvable. Each
		 * feature using such a type is matched by its recorded schema and the native type to a
		 * registered classifier; for example, native type ADDRESS_T in schema HR gives key
		 * "HR.ADDRESS_T". Matches are gathered first and the features retyped afterwards, so
		 * model.getTypes is not changed while iterated.
		 */
		public void fixDataTypes() {
			BLIB.DBG_DEBUG.log("Post-processing user defined type");
			Map<MIRFeature, MIRClassType> userDefinedFeatures = new HashMap<>();
			SortedSet<MIRType> foundTypes = model.getTypes();
			for (MIRType type : foundTypes) {
				if (type instanceof MIRClassType) {
					continue;
				}
				if (!type.getName().equalsIgnoreCase("undefined")) {
					continue; // looking only at undefined data types
				}
				String udpType = type.getNativeDataType();
				if (udpType.isEmpty() || isNativeTypeUndefined(udpType)) {
					continue; // can not be resolved
				}
				SortedSet<MIRFeature> features = type.getFeatures();
				for (MIRFeature feature : features) {
					String schemaName = userDefinedTypesSchema.get(feature.getPath(false).hashCode());
					if (schemaName == null) {
						BLIB.DBG_DEBUG.log("\tType '" + udpType + "' for feature '" + feature.getPath(false) + "' isn't attached to schema");
						continue;
					}
					String udtKey = buildQualifiedClassifierName(schemaName, udpType);
					MIRClassifier dbClassifer = userDefinedTypes.get(udtKey);
					if (dbClassifer == null) {
						BLIB.DBG_DEBUG.log("\tCan't find UDT '" + udtKey + " (" + type.getDataType() + ", " + feature.getPath() + ")'");
						continue;
					}
					MIRClassType classifierType = ((MIRClass) dbClassifer).getClassType();
					userDefinedFeatures.put(feature, classifierType);
				}
			}

			for (Map.Entry<MIRFeature, MIRClassType> entry : userDefinedFeatures.entrySet()) {
				MIRFeature feature = entry.getKey();
				MIRType undefType = feature.getType();
				MIRClassType classType = entry.getValue();
				BLIB.DBG_DEBUG.log("\tresolved type 'undefined (" + undefType.getNativeDataType() + ")' as " + classType.getPath());
				// The undefined type is swapped for the class type only if removal succeeds. When
				// that left the derived type unused, it and then its concrete type are offered to
				// dataTypeRemove.
				boolean removed = feature.removeType();
				if (removed) {
					feature.addType(classType);
					if (undefType.getFeatureCount() == 0 && undefType instanceof MIRDerivedType) {
						MIRConcreteType concreteType = ((MIRDerivedType) undefType).getDerivedFromConcreteType();
						dataTypeRemove(undefType);
						dataTypeRemove(concreteType);
					}
				}
			}
		}

		/**
		 * Blank names are ignored. Otherwise the classifier is stored under "schema.name" and a
		 * MIRClassType with that name is added to the model, with the schema name as its physical
		 * name and the classifier as its class.
		 */
		public void registerUserDefinedType(MIRPackage dbSchema, MIRClassifier classifier, String name) {
			if (name == null || name.isEmpty()) {
				return;
			}
			userDefinedTypes.put(buildQualifiedClassifierName(dbSchema.getName(), name), classifier);
			MIRClassType classType = new MIRClassType();
			classType.setName(name);
			classType.setPhysicalName(dbSchema.getName());
			classType.addAssociatedClass((MIRClass) classifier);
			model.addType(classType);
		}
	}

	/*
	 * Sets View attributes data types according to types of Table's attributes they
	 * refers to
	 * 
	 * Note: This routine operates over View attributes which have undefined data
	 * types; For each the "source" table attribute is determined, and its copy is
	 * attached to the View attribute instead
	 */
	protected int investigateViewColumnsDataTypes() {
		int result = 0;
		Set<MIRSQLViewAttribute> attributes = new ObjectCollector(new short[]{26}).collect(this.model);
		List<MIRSQLViewAttribute> undefAttrs = attributes.stream().filter(a -> (a.getType() == null || a.getType().getDataType().equals("undefined")))
				.collect(Collectors.toList());
		for (MIRSQLViewAttribute attr : undefAttrs) {
			MIRFeatureMap fmap = attr.getDestinationOfFeatureMap();
			if (fmap == null || fmap.getSourceFeatures().size() != 1) {
				continue; // Ambiguously defined: multiple Sources, skip it ...
			}
			MIRFeature maybeSrcFeature = fmap.getSourceFeatures().first();
			if (maybeSrcFeature == null)
				continue; // Source feature can't be found ...
			MIRType sourceAttrType = maybeSrcFeature.getType();
			if (sourceAttrType == null || sourceAttrType.getName().equalsIgnoreCase("undefined"))
				continue; // Source data type is undefined ...
			if (!(sourceAttrType instanceof MIRDerivedType)) {
				continue; // only derived types are copied
			}
			// The source type is copied, not shared, so the view attribute owns a separate type;
			// the attribute's old type is removed first if nothing else uses it.
			MIRType copyOfSrcAttrType = new MIRDerivedType((MIRDerivedType) sourceAttrType);
			MIRType destType = attr.getType();
			if (destType != null) {
				attr.removeType();
				dataTypeRemove(destType);
			}
			createDerivedType(this.model, (MIRDerivedType) copyOfSrcAttrType);
			attr.addType(copyOfSrcAttrType);
			result++;
		}
		BLIB.DBG_DEBUG.log("Resolved " + result + " View attributes data types.");

		return undefAttrs.size();
	}

	/**
	 * Stores the schemas of the user defined data types of the features
	 */
	private Map<Integer, String> userDefinedTypesSchema = new HashMap<>();
	/**
	 * Used both to name parameter data sets and to find them again during post-processing.
	 */
	private final String ParametersSuffix = "_params";

	/**
	 * Looks up the handler by exact runtime class and ignores null objects.
	 */
	private void onObjectCreated(MIRModelObject mirObj) {
		if (mirObj != null) {
			IObjectCreatedEvent h = this.onCreatedSubscribers.get(mirObj.getClass());
			if (h != null) {
				h.onObjectCreated(mirObj);
			}
		}
	}

	/**
	 * Attaches one argument row to its procedure. A RESULT row sets the return type only when none
	 * is set yet and creates no argument. Unnamed arguments are named "arg" plus their position,
	 * so position 2 gives "arg2". IN, OUT and IN_OUT map to kinds 1, 2 and 3, and anything else to
	 * 0. The argument is added under a unique name.
	 */
	private MIRArgument createArgument(Argument argument) {
		MIRStoredProcedure mirProcedure = getProcedure(argument.getProcedure());
		if (mirProcedure == null) {
			Procedure procedure = argument.getProcedure();
			suppressLog.showMessage(MBI_JDBC4.WRN_ARG_PROC_NF.generateLogEvent(null,
					String.format("%s.%s.%s", argument.getSchemaName(), argument.getProcedureName(), argument.getName()),
					String.format("%s.%s (%s, %s)", procedure.getSchemaName(), procedure.getName(), procedure.getNativeId(), procedure.getPosition())));
			return null;
		}

		MIRDerivedType derivedType = createTypeOrReuse(argument.getType(), false);

		if (argument.getKind() == Argument.ArgumentType.RESULT) {
			if (mirProcedure.getReturnType() == null) {
				mirProcedure.addReturnType(derivedType);
			}
			return null; // We shouldn't create Argument, cause it's "RESULT OF" type
		}

		short position = (short) argument.getPosition();
		String argumentName = argument.getName();
		if (argumentName == null || argumentName.isEmpty()) {
			suppressLog.showMessage(MBI_JDBC4.WRN_ARG_NONAME.generateLogEvent(null, argument.getSchemaName() + "/" + argument.getProcedureName()));
			argumentName = "arg" + position;
		}
		MIRArgument mirArgument = new MIRArgument();
		mirArgument.setName(argumentName);
		mirArgument.setDescription(argument.getComment());

		switch (argument.getKind()) {
		case IN:
			mirArgument.setKind((byte) 1);
			break;
		case OUT:
			mirArgument.setKind((byte) 2);
			break;
		case IN_OUT:
			mirArgument.setKind((byte) 3);
			break;
		default:
			mirArgument.setKind((byte) 0);
			break;
		}

		mirArgument.setPosition(position);
		mirArgument.addType(derivedType);
		mirArgument.setDefaultValue(argument.getDefaultValue());
		mirProcedure.addArgumentUniqueName(mirArgument);
		return mirArgument;
	}

}
