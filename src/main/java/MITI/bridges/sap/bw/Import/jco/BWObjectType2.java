/*
 * Catalogs the SAP BW object kinds this importer handles, each pairing a short id code, a
 * technical name, a description label, the BWObject subclass that models it and a
 * recursive-dependency flag. Three lookup maps (id to class, class to constant, id to constant)
 * are built together by initClassMap on the first call to any of the static lookups. A separate
 * reverse dependency map is built on the first getDependents call. Dependencies are declared on
 * each constant through the BWObjectTypeDependency annotation, which lists the kinds that constant
 * depends on; processDependents reads those annotations by reflection and inverts them, so each
 * listed kind maps to the kinds that depend on it.
 */
package MITI.bridges.sap.bw.Import.jco;

import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAdvDataStoreObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAggregate;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWAggregationLevel;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWApplication;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWBexWebItem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWBexWebTemplate;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWCompositeProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWCrystalReport;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceApplication;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataStoreObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWEnterpriseReport;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWEnterpriseReportElement;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWHybridProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoArea;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObjectCatalog;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSet;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSetClassic;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSetQuery;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSource;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSource3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSpoke;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWMultiProvider;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWOpenHub;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWOpenODS;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQuery;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryItemRef;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWQueryView;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWRole;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWSourceSystem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransferRule;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformation;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRule;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWWebTemplate;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWWebTemplateItem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWWorkbook;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Constructor arguments run in the order id, technical name, description, class, flag, so the
 * third argument (usually a plural label such as "InfoAreas") is what getDescription returns,
 * while the singular second argument goes to getTechName. As declared, every kind named in a
 * constant's annotation appears above that constant.
 */
public enum BWObjectType2 {
	/**
	 * UNDEFINED is the fallback that both getValue overloads return; getValue(Class) also maps
	 * BWObject.class back to it, whatever the class map holds for that class.
	 */
	UNDEFINED("UNDEF", "UNDEFINED", "", BWObject.class, true),
	APPLICATION("APCO", "Application", "Applications", BWApplication.class,
			true),
	INFOAREA("AREA", "InfoArea", "InfoAreas", BWInfoArea.class, true),
	ROLE("ACGR", "Role", "Roles", BWRole.class, true),
	/**
	 * Annotations name the kinds this constant depends on, not its dependents. APPLICATION is
	 * listed here and by INFOOBJECT, INFOSOURCE3X and INFOSOURCE, so getDependents(APPLICATION)
	 * holds exactly those four kinds.
	 */
	@BWObjectTypeDependency(BWObjectType2.APPLICATION)
	DSAPPLICATION("OAPCO", "DataSource Application",
			"DataSource Applications", BWDataSourceApplication.class, true),
	@BWObjectTypeDependency(BWObjectType2.INFOAREA)
	INFOOBJECTCATALOG("IOBC", "InfoObject Catalog", "InfoObject Catalogs",
			BWInfoObjectCatalog.class, true),
	@BWObjectTypeDependency({BWObjectType2.INFOAREA, BWObjectType2.APPLICATION, BWObjectType2.INFOOBJECTCATALOG})
	INFOOBJECT("IOBJ", "InfoObject", "InfoObjects", BWInfoObject.class, true),
	@BWObjectTypeDependency({BWObjectType2.INFOAREA, BWObjectType2.INFOOBJECT})
	INFOCUBE("CUBE", "InfoCube", "InfoCubes", BWInfoCube.class, false),
	@BWObjectTypeDependency({BWObjectType2.INFOAREA, BWObjectType2.INFOCUBE})
	AGGREGATIONLEVEL("ALVL", "Aggregation level", "Aggregation levels",
			BWAggregationLevel.class, true),
	@BWObjectTypeDependency({BWObjectType2.INFOAREA, BWObjectType2.INFOCUBE, BWObjectType2.INFOOBJECT})
	AGGREGATE("AGGR", "Aggregate", "Aggregates", BWAggregate.class, true),
	@BWObjectTypeDependency({BWObjectType2.INFOAREA, BWObjectType2.INFOOBJECT})
	DATASTOREOBJECT("ODSO", "DataStore Object", "DataStore Objects",
			BWDataStoreObject.class, true),
	@BWObjectTypeDependency({BWObjectType2.INFOAREA, BWObjectType2.INFOOBJECT})
	ADVDATASTOREOBJECT("ADSO", "Advanced DataStore Object",
			"Advanced DataStore Objects", BWAdvDataStoreObject.class, true),
	@BWObjectTypeDependency({BWObjectType2.INFOAREA, BWObjectType2.INFOOBJECT, BWObjectType2.DATASTOREOBJECT, BWObjectType2.INFOCUBE})
	INFOSET("ISET", "InfoSet", "InfoSets", BWInfoSet.class, true),
	@BWObjectTypeDependency({BWObjectType2.INFOAREA, BWObjectType2.INFOOBJECT, BWObjectType2.DATASTOREOBJECT, BWObjectType2.INFOCUBE, BWObjectType2.INFOSET})
	MULTIPROVIDER("MPRO", "MultiProvider", "MultiProviders",
			BWMultiProvider.class, true),
	@BWObjectTypeDependency({BWObjectType2.INFOAREA, BWObjectType2.INFOOBJECT, BWObjectType2.DATASTOREOBJECT, BWObjectType2.INFOCUBE, BWObjectType2.INFOSET})
	HYBRIDPROVIDER("HPRO", "HybridProvider", "HybridProviders",
			BWHybridProvider.class, true),
	@BWObjectTypeDependency({BWObjectType2.APPLICATION, BWObjectType2.INFOOBJECT})
	INFOSOURCE3X("ISTD", "InfoSource3x", "InfoSources3x", BWInfoSource3x.class,
			true),
	@BWObjectTypeDependency({BWObjectType2.APPLICATION, BWObjectType2.INFOOBJECT})
	INFOSOURCE("TRCS", "InfoSource", "InfoSources", BWInfoSource.class, true),
	@BWObjectTypeDependency(BWObjectType2.DSAPPLICATION)
	DATASOURCE("RSDS", "DataSource", "DataSources", BWDataSource.class, true),
	@BWObjectTypeDependency(BWObjectType2.DSAPPLICATION)
	DATASOURCE3X("ISFS", "DataSource3x", "DataSources3x", BWDataSource3x.class,
			true),
	@BWObjectTypeDependency({BWObjectType2.DSAPPLICATION, BWObjectType2.DATASOURCE3X, BWObjectType2.DATASOURCE})
	SOURCESYSTEM("LSYS", "Source System", "Source Systems",
			BWSourceSystem.class, true),
	@BWObjectTypeDependency({BWObjectType2.INFOOBJECT, BWObjectType2.DATASTOREOBJECT, BWObjectType2.INFOCUBE, BWObjectType2.INFOSET, BWObjectType2.MULTIPROVIDER})
	INFOSPOKE("SPOK", "InfoSpoke", "InfoSpokes", BWInfoSpoke.class, true),
	@BWObjectTypeDependency({BWObjectType2.INFOAREA, BWObjectType2.INFOOBJECT, BWObjectType2.DATASTOREOBJECT, BWObjectType2.INFOCUBE, BWObjectType2.MULTIPROVIDER, BWObjectType2.INFOSOURCE, BWObjectType2.INFOSOURCE3X, BWObjectType2.DATASOURCE,
			BWObjectType2.DATASOURCE3X, BWObjectType2.SOURCESYSTEM, BWObjectType2.INFOSPOKE})
	OPENHUBDEST("DEST", "Open Hub Destination", "Open Hub Destinations",
			BWOpenHub.class, true),
	/**
	 * CLASSICINFOSET is named only by INFOSETQUERY's annotation, so getDependents(CLASSICINFOSET)
	 * yields the one-element set {INFOSETQUERY}.
	 */
	@BWObjectTypeDependency(BWObjectType2.DATASTOREOBJECT)
	CLASSICINFOSET("AQSG", "Classic InfoSet", "Classic InfoSets",
			BWInfoSetClassic.class, true),
	@BWObjectTypeDependency(BWObjectType2.CLASSICINFOSET)
	INFOSETQUERY("AQQU", "InfoSet Query", "InfoSet Queries",
			BWInfoSetQuery.class, true),
	@BWObjectTypeDependency({BWObjectType2.INFOAREA, BWObjectType2.INFOOBJECT, BWObjectType2.DATASTOREOBJECT, BWObjectType2.INFOCUBE})
	COMPOSITEPROVIDER("CPROVIDER", "Composite Provider", "Composite Providers",
			BWCompositeProvider.class, true),
	@BWObjectTypeDependency(BWObjectType2.INFOAREA)
	OPENODS("OODS", "OpenODS", "OpenODS", BWOpenODS.class, false),
	@BWObjectTypeDependency({BWObjectType2.ROLE, BWObjectType2.INFOOBJECT, BWObjectType2.DATASTOREOBJECT, BWObjectType2.INFOCUBE, BWObjectType2.INFOSET, BWObjectType2.MULTIPROVIDER, BWObjectType2.AGGREGATIONLEVEL, BWObjectType2.COMPOSITEPROVIDER, BWObjectType2.OPENODS, BWObjectType2.ADVDATASTOREOBJECT})
	QUERYELEMENT("ELEM", "Query", "Queries", BWQuery.class, true),
	@BWObjectTypeDependency({BWObjectType2.ROLE, BWObjectType2.QUERYELEMENT})
	QUERYVIEW("QVIW", "Query View", "Query Views", BWQueryView.class, true),
	@BWObjectTypeDependency({BWObjectType2.INFOSOURCE, BWObjectType2.INFOSOURCE3X, BWObjectType2.DATASOURCE, BWObjectType2.DATASOURCE3X,
			BWObjectType2.SOURCESYSTEM, BWObjectType2.INFOOBJECT, BWObjectType2.DATASTOREOBJECT, BWObjectType2.INFOCUBE, BWObjectType2.INFOSET, BWObjectType2.OPENHUBDEST, BWObjectType2.QUERYELEMENT, BWObjectType2.ADVDATASTOREOBJECT})
	TRANSFORMATION("TRFN", "Transformation", "Transformations",
			BWTransformation.class, true),
	@BWObjectTypeDependency({BWObjectType2.INFOSOURCE3X, BWObjectType2.DATASOURCE3X, BWObjectType2.SOURCESYSTEM, BWObjectType2.INFOOBJECT, BWObjectType2.DATASTOREOBJECT, BWObjectType2.INFOCUBE})
	TRANSFERRULES("ISMP", "Transfer Rules", "Transfer Rules", BWTransferRule.class, true),
	@BWObjectTypeDependency({BWObjectType2.INFOSOURCE3X, BWObjectType2.INFOOBJECT, BWObjectType2.DATASTOREOBJECT, BWObjectType2.INFOCUBE})
	UPDATERULE("UPDR", "Update Rules", "Update Rules", BWUpdateRule.class, false),
	@BWObjectTypeDependency({BWObjectType2.ROLE, BWObjectType2.QUERYELEMENT, BWObjectType2.QUERYVIEW})
	ENTERPRISEREPORT("ERPT", "Enterprise Report", "Enterprise Reports",
			BWEnterpriseReport.class, true),
	@BWObjectTypeDependency({BWObjectType2.ROLE, BWObjectType2.QUERYELEMENT, BWObjectType2.QUERYVIEW})
	EXCELWORKBOOK("XLWB", "Workbook", "Workbooks", BWWorkbook.class, true),
	@BWObjectTypeDependency({BWObjectType2.ROLE, BWObjectType2.QUERYELEMENT, BWObjectType2.QUERYVIEW, BWObjectType2.INFOCUBE,
			BWObjectType2.INFOOBJECT, BWObjectType2.DATASTOREOBJECT, BWObjectType2.MULTIPROVIDER, BWObjectType2.INFOSET, BWObjectType2.ENTERPRISEREPORT})
	WEBTEMPLATE3X("TMPL", "Web Template (Format SAP BW 3.x)",
			"Web Templates (Format SAP BW 3.x)", BWWebTemplate.class, true),
	@BWObjectTypeDependency({BWObjectType2.ROLE, BWObjectType2.QUERYELEMENT, BWObjectType2.QUERYVIEW, BWObjectType2.INFOCUBE,
			BWObjectType2.INFOOBJECT, BWObjectType2.DATASTOREOBJECT, BWObjectType2.MULTIPROVIDER, BWObjectType2.INFOSET, BWObjectType2.ENTERPRISEREPORT})
	BEXWEBTEMPLATE("BTMP", "BEx Web Template", "BEx Web Templates",
			BWBexWebTemplate.class, true),
	/**
	 * No annotation names CRYSTALREPORT, so getDependents(CRYSTALREPORT) returns null rather than
	 * an empty set. The same holds for every constant below and for any other kind that is never
	 * listed.
	 */
	@BWObjectTypeDependency({BWObjectType2.ROLE, BWObjectType2.QUERYELEMENT,
			BWObjectType2.QUERYVIEW})
	CRYSTALREPORT("CRWB", "Crystal Report", "Crystal Reports",
			BWCrystalReport.class, true),
	/**
	 * Many of the constants from here on share BWObject.class. In _classToValue each of them
	 * overwrites the previous one, so getValue(Class) returns UNDEFINED for that class.
	 */
	CURRENCY_TRANSLATION("CTRT", "Currency Translation",
			"Currency Translations", BWObject.class, true),
	/**
	 * Both names are empty here, so getTechName and getDescription return empty strings for this
	 * kind. QUANTITY_TRANSLATION is the same, and REPORTINGAGENTSETTING and BROADCASTSETTING have
	 * only an empty description.
	 */
	DATAARCHIVINGPROCESS("DAPA", "", "", BWObject.class, true),
	COMMUNICATIONSTRUCTURE("IRCS", "CommunicationStructure",
			"CommunicationStructures", BWObject.class, true),
	QUANTITY_TRANSLATION("UOMT", "", "", BWObject.class, true),
	/**
	 * Unlike its BWObject.class neighbours, this kind has a class of its own, so
	 * getValue(BWQueryItemRef.class) resolves to QUERYELEMENTITEM. ENTERPRISEREPORTELEMENT,
	 * WEBITEM3X and BEXWEBITEM likewise each own their class.
	 */
	QUERYELEMENTITEM("EITM", "Query Item", "Query Items", BWQueryItemRef.class,
			true),
	INFOPACKAGEGROUP("ISIG", "InfoPackage Group", "InfoPackage Groups",
			BWObject.class, true),
	INFOPACKAGE("ISIP", "InfoPackage", "InfoPackages", BWObject.class, true),
	TRANSFERSTRUCTURE("ISTS", "Transfer Structure", "Transfer Structures",
			BWObject.class, true),
	FORMULA("RSFO", "Formula", "Formulas", BWObject.class, true),
	ENTERPRISEREPORTELEMENT("EREL", "Enterprise Report: Reusable Element",
			"Enterprise Report: Reusable Elements",
			BWEnterpriseReportElement.class, true),
	WEBITEM3X("ITEM", "Web Item (Format SAP BW 3.x)",
			"Web Items (Format SAP BW 3.x)", BWWebTemplateItem.class, true),
	BEXWEBITEM("BITM", "BEx Web Item", "BEx Web Items", BWBexWebItem.class,
			true),
	DATATRANSFERPROCESS("DTPA", "Data Transfer Process",
			"Data Transfer Processes", BWObject.class, true),
	REPORTINGAGENTSETTING("RASE", "Reporting Agent Setting", "",
			BWObject.class, true),
	BROADCASTSETTING("BRSE", "Broadcast Setting", "", BWObject.class, true);

	/**
	 * The code that keys _idToClass and _idToValue. All ids in the enum are distinct, so no
	 * constant shadows another in those maps.
	 */
	private final String _id;
	private final String _description;
	private final String _techName;
	/**
	 * Set from the constructor's last argument and read back only through
	 * containesRecurciveDependencies.
	 */
	private final boolean _containesRecurciveDependencies;
	private final Class<? extends BWObject> _objectType;
	/**
	 * The three lookup maps stay null until the first static lookup. initClassMap assigns all
	 * three in one pass, so each getter's null check on its own map stands for all of them.
	 */
	private static Map<String, Class<?>> _idToClass;
	private static Map<Class<?>, BWObjectType2> _classToValue;
	private static Map<String, BWObjectType2> _idToValue;
	/**
	 * Maps a kind to the set of kinds whose annotations name it. It is filled separately from the
	 * other maps, on the first getDependents call.
	 */
	private static Map<BWObjectType2, Collection<BWObjectType2>> _dependencies;

	private BWObjectType2(final String id, final String techName,
			final String description,
			final Class<? extends BWObject> objectType, boolean recursive) {
		_id = id;
		_description = description;
		_techName = techName;
		_objectType = objectType;
		_containesRecurciveDependencies = recursive;
	}

	/**
	 * Gets the string value.
	 * 
	 * @return the string value
	 */
	public String getStrValue() {
		return _id;
	}

	/**
	 * Gets the description.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return _description;
	}

	/**
	 * Gets the technical name.
	 * 
	 * @return the technical name
	 */
	public String getTechName() {
		return _techName;
	}

	/**
	 * Gets the type class.
	 * 
	 * @return the type class
	 */
	public Class<?> getTypeClass() {
		return _objectType;
	}

	/**
	 * Gets the class.
	 * 
	 * @param id
	 *            the id
	 * @return the class
	 */
	public static Class<?> getClass(String id) {
		// Returns null for an unknown id, unlike getValue(String). For example, getClass("CUBE")
		// gives BWInfoCube.class and getClass("RSFO") gives the base BWObject.class.
		return getIdToClass().get(id);
	}

	/**
	 * Gets the value.
	 * 
	 * @param cls
	 *            the cls
	 * @return the value
	 */
	public static BWObjectType2 getValue(Class<?> cls) {
		if (_classToValue == null) {
			initClassMap();
		}
		BWObjectType2 result = _classToValue.get(cls);
		// An unmapped class, or BWObject.class itself, resolves to UNDEFINED.
		if (result == null || cls == BWObject.class) {
			result = UNDEFINED;
		}
		return result;
	}

	/**
	 * Gets the value.
	 * 
	 * @param id
	 *            the id
	 * @return the value
	 */
	public static BWObjectType2 getValue(String id) {
		if (_idToValue == null) {
			initClassMap();
		}
		// An unknown or null id falls back to UNDEFINED. For example, getValue("CUBE") is
		// INFOCUBE, while an id not declared in the enum yields UNDEFINED.
		BWObjectType2 result = _idToValue.get(id);
		if (result == null) {
			result = UNDEFINED;
		}
		return result;
	}

	/**
	 * Gets the id to class.
	 * 
	 * @return the id to class
	 */
	public static Map<String, Class<?>> getIdToClass() {
		if (_idToClass == null) {
			initClassMap();
		}
		// Returns the internal map itself, so any change a caller makes to it is seen by later
		// getClass calls.
		return _idToClass;
	}

	/**
	 * Inits the class map.
	 */
	private static void initClassMap() {
		_idToClass = new HashMap<String, Class<?>>();
		_classToValue = new HashMap<Class<?>, BWObjectType2>();
		_idToValue = new HashMap<String, BWObjectType2>();
		// Each constant adds one entry to each map. The id maps end with one entry per constant
		// because ids are distinct, while _classToValue keeps only the constant declared last for
		// each class.
		for (BWObjectType2 type : BWObjectType2.class.getEnumConstants()) {
			_idToClass.put(type.getStrValue(), type.getTypeClass());
			_classToValue.put(type.getTypeClass(), type);
			_idToValue.put(type.getStrValue(), type);
		}
	}

	/**
	 * Gets the dependents.
	 * 
	 * @param key
	 *            the key
	 * @return the dependents
	 */
	public static Collection<BWObjectType2> getDependents(BWObjectType2 key) {
		if (_dependencies == null) {
			processDependents();
		}
		// Returns the live internal set, or null for a kind that no annotation names, so callers
		// must handle null. For example, getDependents(DSAPPLICATION) holds DATASOURCE,
		// DATASOURCE3X and SOURCESYSTEM.
		return _dependencies.get(key);
	}

	/**
	 * Process dependents.
	 */
	private static void processDependents() {
		_dependencies = new HashMap<BWObjectType2, Collection<BWObjectType2>>();
		// getDeclaredFields also returns the instance fields and static maps declared below;
		// isEnumConstant keeps only the constant fields.
		for (Field field : BWObjectType2.class.getDeclaredFields()) {
			if (field.isEnumConstant()) {
				// getAnnotation sees the annotation only because BWObjectTypeDependency has
				// RUNTIME retention. Constants without it contribute nothing to the map.
				BWObjectTypeDependency dependencies = field
						.getAnnotation(BWObjectTypeDependency.class);
				if (dependencies != null) {
					// This inverts the annotation: the annotated constant is added to the set of
					// each kind it lists, and that set is created on first use. For example,
					// INFOCUBE lists INFOAREA and INFOOBJECT, so INFOCUBE joins both of those
					// sets.
					for (BWObjectType2 type : dependencies.value()) {
						Collection<BWObjectType2> set = _dependencies.get(type);
						if (set == null) {
							set = new HashSet<BWObjectType2>();
							_dependencies.put(type, set);
						}
						try {
							// field.get(null) reads the static constant itself. Because the
							// collection is a HashSet, naming a kind twice in one annotation adds
							// nothing. If reflection throws, the trace is printed and the constant
							// is left out of that set.
							set.add((BWObjectType2) field.get(null));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Tells whether this type contains recursive dependencies.
	 * 
	 * @return the recursive dependencies flag of this type
	 */
	public boolean containesRecurciveDependencies() {
		// The value comes straight from the constructor flag; only INFOCUBE, OPENODS and
		// UPDATERULE return false.
		return _containesRecurciveDependencies;
	}
}
