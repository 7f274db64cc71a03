package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelChecksum;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAdvDataStoreObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAggregates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWAggregationLevels;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWApplications;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWBexWebItems;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWBexWebTemplates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWCompositeProviders;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWCrystalReports;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSourceApplications;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSources;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataSources3x;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWDataStoreObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWEnterpriseReportElements;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWEnterpriseReports;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWHybridProviders;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoAreas;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoCubes;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjectCatalogs;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoObjects;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSetQueries;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSets;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSetsClassic;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSources;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSources3x;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWInfoSpokes;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWMultiProviders;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWOpenHubs;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWOpenODSs;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWQueries;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWQueryViews;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWRoles;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWSourceSystems;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWTransferRules;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWTransformations;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWUpdateRules;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWWebTemplateItems;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWWebTemplates;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWWorkbooks;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSource;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceApplication;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWSourceSystem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MIRSapBwJcoImport extends JavaBridge implements MultiModelImport, ModelTest, ModelChecksum, IDBCaller
{
	/**
	 * Stays null until assigned elsewhere; importSourceSystem dereferences it, so it must be set
	 * before source systems are imported.
	 */
	private MIRDirectoryStructureModel directoryStructure = null;
	private final BWSourceSystems sourceSystems = new BWSourceSystems(this);
	private final BWApplications applications = new BWApplications(this);
	/**
	 * Field initializers run in textual order, so every container passed to a constructor here
	 * must be declared above it; a container declared further down would be passed as null.
	 */
	private final BWDataSourceApplications dsApplications = new BWDataSourceApplications(this, null, applications, sourceSystems);
	private final BWInfoAreas infoAreas = new BWInfoAreas(this);
	private final BWRoles roles = new BWRoles(this);
	private final BWInfoCubes infoCubes = new BWInfoCubes(this);
	private final BWAggregationLevels aggregationLevels = new BWAggregationLevels(this);
	private final BWAggregates aggregates = new BWAggregates(this);
	private final BWDataStoreObjects odsos = new BWDataStoreObjects(this);
	private final BWOpenODSs oODSs = new BWOpenODSs(this);
	private final BWInfoObjects infoObjects = new BWInfoObjects(this);
	/**
	 * Depends on odsos, infoObjects and infoCubes, which are declared above for that reason.
	 */
	private final BWInfoSets infoSets = new BWInfoSets(this, odsos, infoObjects, infoCubes);
	private final BWMultiProviders mProviders = new BWMultiProviders(this);
	private final BWHybridProviders hProviders = new BWHybridProviders(this);
	private final BWCompositeProviders compositeProviders = new BWCompositeProviders(this);
	private final BWAdvDataStoreObjects advDataStores = new BWAdvDataStoreObjects(this);
	private final BWOpenHubs oHubs = new BWOpenHubs(this);
	private final BWInfoSources iSources = new BWInfoSources(this);
	private final BWInfoSources3x iSources3x = new BWInfoSources3x(this);
	private final BWInfoObjectCatalogs iObjectCatalogs = new BWInfoObjectCatalogs(this);
	private final BWWorkbooks workbooks = new BWWorkbooks(this);
	private final BWQueries queries = new BWQueries(this, infoObjects, iProviders);
	private final BWQueryViews queryViews = new BWQueryViews(this);
	private final BWEnterpriseReports enterpriseReports = new BWEnterpriseReports(this);
	private final BWCrystalReports crystalReports = new BWCrystalReports(this);
	private final BWBexWebTemplates bexWebTemplates = new BWBexWebTemplates(this, queries);
	private final BWDataSources dataSources = new BWDataSources(this, sourceSystems);
	private final BWDataSources3x dataSources3x = new BWDataSources3x(this, sourceSystems);
	private final BWTransferRules transferRules = new BWTransferRules(this, dataSources3x, sourceSystems);
	private final BWTransformations transformations = new BWTransformations(this, dataSources3x, dataSources);
	/**
	 * Needs infoCubes, odsos, infoObjects and iSources3x, all declared above; keep that order if
	 * these fields are rearranged.
	 */
	private final BWUpdateRules updateRules = new BWUpdateRules(this, infoCubes, odsos, infoObjects, iSources3x);
	private final BWInfoSpokes infoSpokes = new BWInfoSpokes(this);
	private final BWInfoSetsClassic infoSetsClassic = new BWInfoSetsClassic(this);
	private final BWInfoSetQueries infoSetQueries = new BWInfoSetQueries(this);
	private final BWBexWebItems bexWebItems = new BWBexWebItems(this);
	private final BWEnterpriseReportElements enterpriseReportElements = new BWEnterpriseReportElements(this);
	private final BWWebTemplateItems webTemplateItems = new BWWebTemplateItems(this);
	private final BWWebTemplates webTemplates = new BWWebTemplates(this, queries);
	private final IndexManager indexes = new IndexManager();
	
	private void importDataSources(Collection<BWDataSource> dsources, MIRStoreModel model, Map<BWDataSourceApplication, MIRDesignPackage> dsappsPkgs) throws MIRException
	{
		if (dsources == null)
		{
			return;
		}
		
		Iterator<BWDataSource> iter = dsources.iterator();
		while(iter.hasNext())
		{
			importDataSource(iter.next(), model, dsappsPkgs);
		}
	}

	private Map<BWDataSourceApplication, MIRDesignPackage> importDataSourceApplications(BWSourceSystem ss, MIRStoreModel model, Collection<BWDataSourceApplication> dsapplications)
	{
		// LinkedHashMap keeps the input order, so the second pass and callers see applications in
		// the order they were supplied.
		Map<BWDataSourceApplication, MIRDesignPackage> result = new LinkedHashMap<BWDataSourceApplication, MIRDesignPackage>();
		if (dsapplications == null) {
			return result;
		}

		// first create design packages for all the data source applications
		Iterator<BWDataSourceApplication> iter = dsapplications.iterator();
		// Every package is created before any is attached, because a parent application may come
		// later in the collection than its child.
		while(iter.hasNext())
		{
			BWDataSourceApplication dsapp = iter.next();
			MIRDesignPackage pkg = new MIRDesignPackage();
			setCommon(pkg, dsapp);
			result.put(dsapp, pkg);
		}
		// then add packages to the model or the parent package
		iter = dsapplications.iterator();
		while(iter.hasNext())
		{
			BWDataSourceApplication dsapp = iter.next();
			MIRDesignPackage pkg = result.get(dsapp);
			boolean added = false;
			// Each DSAPPLICATION dependent is treated as a parent, so an application with several
			// such dependents is added under each of them.
			for (BWObjectDependency d : dsapp.getDependents())
			{
				if (d.getType().equals(BWObjectType2.DSAPPLICATION.getStrValue()))
				{
					BWDataSourceApplication depapp = (BWDataSourceApplication)getBWObject(d);
					// The fallback id is built from the fixed name "NODESNOTCONNECTED" and this
					// source system's name, so unresolved parents collect under one node per
					// source system.
					if (depapp == null) {
						// parent application not found, fall back to the application of nodes not connected in this source system
						depapp = (BWDataSourceApplication) getBWObject(new BWObjectId(BWDataSourceApplications.getApplicationId("NODESNOTCONNECTED", ss.getName()), d.getType()));
					}
					
					if (depapp == null) {
						continue;
					}

					// A parent that resolves but is not in this call's collection has no package
					// here; it is skipped, and if no other parent matches the package goes to the
					// model root.
					MIRDesignPackage depPkg = result.get(depapp);
					if (depPkg == null) {
						continue;
					}
					depPkg.addNamespaceElementUniqueName(pkg);
					added = true;
				}
			}
			// A package gets the model as its owner only when it was placed under no parent
			// package.
			if (!added)
			{
				model.addDesignPackageUniqueName(pkg);
			}
		}
		return result;
	}

	/**
	 * Removes design packages left empty after import. Candidates are collected first and deleted
	 * after the loop so the model's iterator is not changed while in use.
	 */
	private void cleanupDataSourceApplications(MIRStoreModel model) {
		Iterator<MIRDesignPackage> iter = model.getDesignPackageIterator();
		List<MIRDesignPackage> pkgToRemove = new ArrayList<MIRDesignPackage>(); 
		while(iter.hasNext()) {
			MIRDesignPackage pkg = iter.next();
			if (cleanupDesignPackage(pkg)) {
				pkgToRemove.add(pkg);
			}
		}
		for(MIRNamespaceElement e : pkgToRemove) {
			e.delete();
		}
	}
	
	/**
	 * Returns true when the package should be deleted. Children are cleaned first, so a package
	 * that holds only empty packages becomes empty and is removed as well; a chain of nested empty
	 * packages is removed from the deepest one up.
	 */
	private boolean cleanupDesignPackage(MIRDesignPackage pkg) {
		Iterator<MIRNamespaceElement> iter = pkg.getNamespaceElementIterator();
		List<MIRNamespaceElement> pkgToRemove = new ArrayList<MIRNamespaceElement>(); 
		while(iter.hasNext()) {
			MIRNamespaceElement e = iter.next();
			if (e instanceof MIRDesignPackage && cleanupDesignPackage((MIRDesignPackage) e)) {
				pkgToRemove.add(e);
			}
		}
		// Deletion waits until iteration ends, as in cleanupDataSourceApplications.
		for(MIRNamespaceElement e : pkgToRemove) {
			e.delete();
		}
		//after removing of the child packages if the package doesn't contain anything we return that we want to delete it
		if (pkg.getNamespaceElementCount() == 0) {
			return true;
		}
		return false;
	}
   
	/**
	 * Rules grouped by object type, then by entity name. Both levels keep the file order, and
	 * repeated calls to processManualFeatureMapping add to the same map.
	 */
	private Map<BWObjectType2, Map<String, Collection<FeatureMappingItem>>> featureMappingRules = new LinkedHashMap<BWObjectType2, Map<String, Collection<FeatureMappingItem>>>();
	private long lastModifiedMapping = 0;

	/**
	 * A null or empty file name means no manual mapping. Entries with an unknown type are logged
	 * and skipped; several entries for the same type and name are all kept, in file order.
	 */
	private void processManualFeatureMapping(String filename) throws MIRException {
		if (filename == null || filename.length() == 0) {
			return;
		}

		ConfigurationReader_XML config = new ConfigurationReader_XML(filename);
		for (FeatureMappingItem item : config.getFeatureMappingItems()) {
			BWObjectType2 type = BWObjectType2.getValue(item.getEntityId().getType());
			if (type == BWObjectType2.UNDEFINED) {
				BLIB.DBG_DEBUG.log(String.format("cannot read entity type \"%s\" from the configuration file with the custom mapping rule", item.getEntityId().getType()));
				continue;
			}
			Map<String, Collection<FeatureMappingItem>> objRules = featureMappingRules.get(type);
			if (objRules == null) {
				objRules = new LinkedHashMap<String, Collection<FeatureMappingItem>>();
				featureMappingRules.put(type, objRules);
			}
			Collection<FeatureMappingItem> objItems = objRules.get(item.getEntityId().getName());
			if (objItems == null) {
				objItems = new ArrayList<FeatureMappingItem>();
				objRules.put(item.getEntityId().getName(), objItems);
			}
			objItems.add(item);
		}
	}
	
	/**
	 * Registers each container under its object type; getBWObject and the index lookups below can
	 * only resolve types registered here.
	 */
	private void initContainers()
	{
		indexes.addBWContainer(sourceSystems, BWObjectType2.SOURCESYSTEM);
		indexes.addBWContainer(applications, BWObjectType2.APPLICATION);
		indexes.addBWContainer(dsApplications, BWObjectType2.DSAPPLICATION);
		indexes.addBWContainer(infoAreas, BWObjectType2.INFOAREA);
		indexes.addBWContainer(roles, BWObjectType2.ROLE);
		indexes.addBWContainer(infoCubes, BWObjectType2.INFOCUBE);
		indexes.addBWContainer(aggregates, BWObjectType2.AGGREGATE);
		indexes.addBWContainer(aggregationLevels, BWObjectType2.AGGREGATIONLEVEL);
		indexes.addBWContainer(odsos, BWObjectType2.DATASTOREOBJECT);
		indexes.addBWContainer(infoObjects, BWObjectType2.INFOOBJECT);
		indexes.addBWContainer(infoSets, BWObjectType2.INFOSET);
		indexes.addBWContainer(mProviders, BWObjectType2.MULTIPROVIDER);
		indexes.addBWContainer(hProviders, BWObjectType2.HYBRIDPROVIDER);
		indexes.addBWContainer(oHubs, BWObjectType2.OPENHUBDEST);
		indexes.addBWContainer(iSources, BWObjectType2.INFOSOURCE);
		indexes.addBWContainer(iSources3x, BWObjectType2.INFOSOURCE3X);
		indexes.addBWContainer(iObjectCatalogs, BWObjectType2.INFOOBJECTCATALOG);
		indexes.addBWContainer(workbooks, BWObjectType2.EXCELWORKBOOK);
		indexes.addBWContainer(queries, BWObjectType2.QUERYELEMENT);
		indexes.addBWContainer(queryViews, BWObjectType2.QUERYVIEW);
		indexes.addBWContainer(enterpriseReports, BWObjectType2.ENTERPRISEREPORT);
		indexes.addBWContainer(crystalReports, BWObjectType2.CRYSTALREPORT);
		indexes.addBWContainer(bexWebTemplates, BWObjectType2.BEXWEBTEMPLATE);
		indexes.addBWContainer(dataSources, BWObjectType2.DATASOURCE);
		indexes.addBWContainer(dataSources3x, BWObjectType2.DATASOURCE3X);
		indexes.addBWContainer(transferRules, BWObjectType2.TRANSFERRULES);
		indexes.addBWContainer(transformations, BWObjectType2.TRANSFORMATION);
		indexes.addBWContainer(updateRules, BWObjectType2.UPDATERULE);
		indexes.addBWContainer(infoSpokes, BWObjectType2.INFOSPOKE);
		indexes.addBWContainer(infoSetsClassic, BWObjectType2.CLASSICINFOSET);
		indexes.addBWContainer(infoSetQueries, BWObjectType2.INFOSETQUERY);
		indexes.addBWContainer(bexWebItems, BWObjectType2.BEXWEBITEM);
		
		indexes.addBWContainer(enterpriseReportElements, BWObjectType2.ENTERPRISEREPORTELEMENT);
		indexes.addBWContainer(webTemplateItems, BWObjectType2.WEBITEM3X);
		indexes.addBWContainer(webTemplates, BWObjectType2.WEBTEMPLATE3X);
		indexes.addBWContainer(oODSs, BWObjectType2.OPENODS);
		indexes.addBWContainer(advDataStores, BWObjectType2.ADVDATASTOREOBJECT);
		indexes.addBWContainer(compositeProviders, BWObjectType2.COMPOSITEPROVIDER);
	}
	
	/**
	 * Top-level variant: folders without a resolvable parent are attached to the container's own
	 * root folder.
	 */
	private void importFolders(BWContainerBase<?> objContainer) throws MIRException
	{
		importFolders(objContainer, null);
	}


	/**
	 * Two passes: every folder is created and indexed first, so a dependent folder can be found
	 * however the items are ordered. In the second pass each dependent acts as a parent, so a
	 * folder with several dependents is added under each, and a folder with no dependents is never
	 * attached.
	 */
	private void importFolders(BWContainerBase<?> objContainer, MIRFolder parent) throws MIRException
	{
		for (Iterator iter = objContainer.getItems().iterator(); iter.hasNext();)
		{
			BWObject sourceBWObject = (BWObject) iter.next();
			importFolder(sourceBWObject);
		}
		
		for (Iterator iter = objContainer.getItems().iterator(); iter.hasNext();)
		{
			BWObject sourceBWObject = (BWObject) iter.next();

			MIRFolder folderContent = (MIRFolder)getMIRFolderContent(sourceBWObject);
			
			for (BWObjectDependency d : sourceBWObject.getDependents())
			{
				MIRFolder target = (MIRFolder)getMIRFolderContent(d);
				// The "NODESNOTCONNECTED" fallback applies only when the dependent has a different
				// type; a missing parent of the same type falls straight through to the root.
				if (target == null && !d.getType().equals(sourceBWObject.getType())) {
					target = (MIRFolder)getMIRFolderContent(new BWObjectId("NODESNOTCONNECTED", d.getType())); //this is the node in destination system which is not connected to any object in source system
				}
				if (target == null) {
					// Last resort: the given parent, or the container root when none was given.
					target = parent == null? objContainer.getContainer() : parent;
				}
				target.addFolderContentUniqueName(folderContent);
			}
		}
	}
	
	/**
	 * Creates the folder without attaching it; setIndex makes it reachable by id for the linking
	 * pass in importFolders.
	 */
	private void importFolder(BWObject sourceBWObject)
	{
		MIRFolder objFolder= new MIRFolder();
		setCommon(objFolder, sourceBWObject);
		setIndex(sourceBWObject, objFolder);
	}

	private void importSourceSystems(BWSourceSystems objSourceSystems) throws MIRException
	{
		MIRFolder objContainer = objSourceSystems.getContainer();
		for (BWSourceSystem objsourceSrcSys : objSourceSystems.getItems())
		{
			importSourceSystem(objsourceSrcSys, objContainer);
		}
	}

	/**
	 * toString returns the name used for the user-defined property, so renaming a constant does
	 * not change the stored property name as long as its string is kept.
	 */
	private enum SourceSystemUDP
	{
		ConnInfo("ConnInfo"),
		Dbms("Dbms"),
		UserName("UserName"),
		Password("Password"),
		IsPermanent("IsPermanent"),
		MaxConnections("MaxConnections"),
		OptConnections("OptConnections"),
		Type("Type"),
		ConnectionType("ConnectionType"),
		RFCDestination("RFCDestination"),
		;
		
		private String _id;
		
		private SourceSystemUDP(String id) {
			_id = id;
		}

		@Override
		public String toString() {
			return _id;
		}
	}

	/**
	 * A null value leaves the property unset instead of writing an empty one. The property type is
	 * fetched by this name under the "SAP BW" group with SQL_VARCHAR type.
	 */
	private void setUdpForSourceSystem(MIRModel model, MIRElement obj, SourceSystemUDP udpName, String value) {
		if (value == null) {
			return;
		}
		
		MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, obj.getElementType(), udpName.toString(), (byte) 0, "SAP BW", "", "SQL_VARCHAR", true), value, obj);
	}

	/**
	 * The element is added to the directory structure and indexed before its properties are set,
	 * so later lookups by id find it even if setting a property fails.
	 */
	private void importSourceSystem(BWSourceSystem objSourceSystem, MIRFolder objFolder) throws MIRException
	{
		MIRStoreContent obj = new MIRStoreContent();
		setCommon(obj, objSourceSystem);
		directoryStructure.addConnectionStoreContent(obj);
		setIndex(objSourceSystem, obj);
		setSourceSystemUDPs(directoryStructure, objSourceSystem, obj);
	}

	public void setSourceSystemUDPs(MIRModel model, BWSourceSystem objSourceSystem, MIRElement obj)
	{
		setUdpForSourceSystem(model, obj, SourceSystemUDP.ConnInfo, objSourceSystem.getConnInfo());
		setUdpForSourceSystem(model, obj, SourceSystemUDP.Dbms, objSourceSystem.getDbms());
		setUdpForSourceSystem(model, obj, SourceSystemUDP.UserName, objSourceSystem.getUserName());
		setUdpForSourceSystem(model, obj, SourceSystemUDP.Password, objSourceSystem.getPassword());
		setUdpForSourceSystem(model, obj, SourceSystemUDP.IsPermanent, objSourceSystem.getIsPermanent());
		setUdpForSourceSystem(model, obj, SourceSystemUDP.MaxConnections, objSourceSystem.getMaxConnections());
		setUdpForSourceSystem(model, obj, SourceSystemUDP.OptConnections, objSourceSystem.getOptConnections());
		setUdpForSourceSystem(model, obj, SourceSystemUDP.RFCDestination, objSourceSystem.getDestination());
		// Type and ConnectionType are written only when the type object exists, combined as "code
		// (description)"; for example code "X" and description "Demo" give "X (Demo)".
		if (objSourceSystem.getSourceSystemType() != null) {
			String value = String.format("%s (%s)", objSourceSystem.getSourceSystemType().getCode(), objSourceSystem.getSourceSystemType().getDescription());
			setUdpForSourceSystem(model, obj, SourceSystemUDP.Type, value);
		}
		if (objSourceSystem.getRfcType() != null) {
			String value = String.format("%s (%s)", objSourceSystem.getRfcType().getId(), objSourceSystem.getRfcType().getDescription());
			setUdpForSourceSystem(model, obj, SourceSystemUDP.ConnectionType, value);
		}
	}
}
