/*
 * Builds the data source applications of each source system and links data sources to them.
 * queryBaseData loads application rows from SAP BW through JCoClientWrapper, rewrites their parent
 * links as application or source-system dependencies, and then adds one NODESNOTCONNECTED
 * application per source system. Two indexes are filled alongside the item store: one maps a
 * hierarchy id to the application ids under it, and the other maps a source system name to its
 * applications. setConnections reads both, together with the shared BWApplications and
 * BWSourceSystems containers, and may add more applications through prepareApplication, so
 * queryBaseData has to run first.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWApplication;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceApplication;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWDataSourceBase;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWSourceSystem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.JCoClientWrapper;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BWDataSourceApplications extends BWContainerBase<BWDataSourceApplication> {

	// our applications container
	private final BWApplications _applications;

	/**
	 * Consulted by setConnections to choose between the SAP and non-SAP paths, and iterated by
	 * importNotConnectedApplications.
	 */
	private final BWSourceSystems _sourceSystems;

	// Hierarchy application id - List<DS application ids>
	private LinkedHashMap<String, List<String>> _nameAppNameIndex;

	// SourceSystem Name - Set<DS Applications>
	private LinkedHashMap<String, LinkedHashSet<BWDataSourceApplication>> _sourceSystemIndex;

	/**
	 * Both indexes are created here and set to null by clearItems, so they are only usable between
	 * construction and the next clear.
	 */
	public BWDataSourceApplications(IDBCaller databaseCaller, String language, BWApplications bwApplications, BWSourceSystems sourceSystems) {
		super(databaseCaller);

		_applications = bwApplications;
		_sourceSystems = sourceSystems;
		_lng = language;

		_nameAppNameIndex = new LinkedHashMap<String, List<String>>();
		_sourceSystemIndex = new LinkedHashMap<String, LinkedHashSet<BWDataSourceApplication>>();
	}

	/**
	 * Returns the set held in the index itself, or null when no application was recorded for that
	 * source system name.
	 */
	public Set<BWDataSourceApplication> getItemsBySourceSystem(String sourceSystem) {
		return _sourceSystemIndex.get(sourceSystem);
	}
	
	@Override
	protected void queryBaseData() throws MIRException {
		// The order matters: processDependencies turns every non-empty dependency name into an
		// application dependency, so it must run before importNotConnectedApplications adds
		// entries whose dependency names a source system.
		initBIApplications();

		processDependencies();

		importNotConnectedApplications();

		_isImportCompleted = true;
	}

	/**
	 * Nothing is fetched per item; applications are built by queryBaseData or on demand by
	 * setConnections.
	 */
	@Override
	protected void queryDetails(Collection<BWDataSourceApplication> items, boolean updateItems) throws MIRException {
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}

	@Override
	public void clearItems() {
		super.clearItems();

		if (_sourceSystemIndex == null)
			return;
		_sourceSystemIndex.clear();
		_sourceSystemIndex = null;
		if (_nameAppNameIndex == null)
			return;
		_nameAppNameIndex.clear();
		_nameAppNameIndex = null;
	}

	/**
	 * Rebuild dependencies: an empty parent name points to the source system
	 */
	private void processDependencies() {
		Collection<BWDataSourceApplication> items = getItems();
		for (BWDataSourceApplication app : items) {
			// Names are copied out first because the dependents list is cleared and refilled
			// below; for example a parent id 'SALES SYS1' becomes a DSAPPLICATION dependency named
			// 'SALES SYS1'.
			List<String> dependencies = new ArrayList<String>();
			for (BWObjectDependency dependency : app.getDependents())
				dependencies.add(dependency.getName());
			app.getDependents().clear();

			// An application with no dependency at all is also attached directly to its source
			// system.
			if (dependencies.size() == 0)
				app.getDependents().add(new BWObjectDependency(app.getLogsys(), BWObjectType2.SOURCESYSTEM.getStrValue()));
			else {
				for (String name : dependencies) {
					if (name.length() > 0)
						app.getDependents().add(new BWObjectDependency(name, BWObjectType2.DSAPPLICATION.getStrValue()));
					else
						app.getDependents().add(new BWObjectDependency(app.getLogsys(), BWObjectType2.SOURCESYSTEM.getStrValue()));
				}
			}
		}
	}

	private void initBIApplications() throws MIRException {
		// Each response row is read by position: index 1 is the logical system, 2 the application
		// name, 3 the hierarchy, 4 the parent and 5 the description; index 0 is not read.
		JCoClientWrapper.getDataFromSapBW("APPLICATION_DS", new ResponseProcessor() {

			@Override
			public void launch(String[] arg) throws MIRException {
				String logsys = tryGetValue(arg, 1);
				String applnm = tryGetValue(arg, 2);
				String hier = tryGetValue(arg, 3);
				String parent = tryGetValue(arg, 4);
				String description = tryGetValue(arg, 5);

				// All three names are made unique per source system by appending logsys, so the
				// parent link refers to another application id of the same system.
				String hierId = getApplicationId(hier, logsys);
				String applicationId = getApplicationId(applnm, logsys);
				String parentId = "";
				if (parent.length() != 0)
					parentId = getApplicationId(parent, logsys);
				// When the same application id arrives twice, only the first row is kept and later
				// duplicates are ignored, including their hierarchy index entry.
				BWDataSourceApplication dsApplication = getItem(applicationId);
				if (dsApplication != null)
					return;

				// Groups application ids under their hierarchy id; setConnections uses this list
				// to find every application for a data source on an SAP source system.
				List<String> names = null;
				if ((names = _nameAppNameIndex.get(hierId)) == null) {
					names = new ArrayList<String>();
					_nameAppNameIndex.put(hierId, names);
				}
				names.add(applicationId);

				dsApplication = new BWDataSourceApplication(applicationId, true);
				dsApplication.setLogsys(logsys);
				dsApplication.setApplnm(applnm);
				// The technical name is the hierarchy id, not the application id.
				dsApplication.setTechName(hierId);
				// The parent id is empty for a top-level row; processDependencies later turns that
				// empty name into a source-system dependency.
				BWObjectDependency dependency = new BWObjectDependency(parentId, BWObjectType2.DSAPPLICATION.getStrValue());
				dsApplication.getDependents().add(dependency);
				dsApplication.setEmpyLastModification();

				dsApplication.setLongDescription(description);

				addItem(dsApplication);

				// Indexed by plain logsys so getItemsBySourceSystem can return the applications of
				// one source system.
				LinkedHashSet<BWDataSourceApplication> sourceSystemApps = _sourceSystemIndex.get(logsys);
				if (sourceSystemApps == null) {
					sourceSystemApps = new LinkedHashSet<BWDataSourceApplication>();
					_sourceSystemIndex.put(logsys, sourceSystemApps);
				}
				sourceSystemApps.add(dsApplication);
			}
		});

	}

	private void importNotConnectedApplications() throws MIRException {
		// Skips source-system items whose name was already handled, so at most one
		// NODESNOTCONNECTED application is created per name.
		LinkedHashSet<String> processedNames = new LinkedHashSet<String>();

		for (BWSourceSystem sourceSystem : _sourceSystems.getItems()) {
			String sourceSystemName = sourceSystem.getName();

			if (!processedNames.add(sourceSystemName))
				continue;

			// This catch-all application depends directly on its source system, and
			// prepareApplication points to its id when a parent cannot be resolved.
			String applicationName = "NODESNOTCONNECTED";
			String applicationId = getApplicationId(applicationName, sourceSystemName);

			BWDataSourceApplication dsApplication = new BWDataSourceApplication(applicationId, false);
			dsApplication.setApplnm(applicationName);
			dsApplication.setTechName(applicationId);
			dsApplication.setLogsys(sourceSystemName);

			dsApplication.getDependents().add(new BWObjectDependency(sourceSystemName, BWObjectType2.SOURCESYSTEM.getStrValue()));
			dsApplication.setEmpyLastModification();

			addItem(dsApplication);

			LinkedHashSet<BWDataSourceApplication> sourceSystemApps = _sourceSystemIndex.get(sourceSystemName);
			if (sourceSystemApps == null) {
				sourceSystemApps = new LinkedHashSet<BWDataSourceApplication>();
				_sourceSystemIndex.put(sourceSystemName, sourceSystemApps);
			}
			sourceSystemApps.add(dsApplication);
		}
	}

	/**
	 * Joins name and source system with one space, e.g. ('SALES', 'SYS1') gives 'SALES SYS1'; the
	 * result is used both as item key and as dependency name.
	 */
	public static String getApplicationId(String applicationName, String sourceSystemName) {
		return String.format("%s %s", applicationName, sourceSystemName);
	}

	/**
	 * Creates, for one source system, the chain of data source applications from the given BW
	 * application up towards its root, and returns the item for the given application itself.
	 */
	private BWDataSourceApplication prepareApplication(String sourceSystemName, String applicationName, String dataSourceName) throws MIRException {
		BWDataSourceApplication result = null;

		BWApplication parentApplication = _applications.getItem(applicationName);
		// An unknown name is logged and retried once as NODESNOTCONNECTED; if that name is also
		// absent from the applications container, the loop below never runs and null is returned.
		if (parentApplication == null) {
			if (!applicationName.equals("NODESNOTCONNECTED")) {
				MBI_SAPBW.WRN_DATASOURCE_APPLICATION_WASNOT_FOUND.log(applicationName, sourceSystemName, dataSourceName);
				return prepareApplication(sourceSystemName, "NODESNOTCONNECTED", dataSourceName);
			}
		}

		// Each pass handles one level. Example with A whose parent is B, and B with an empty
		// parent, on system S: pass one creates 'A S' depending on 'B S', pass two creates 'B S'
		// depending on source system S and stops, and 'A S' is returned.
		while (parentApplication != null) {
			String dataSourceApplicationId = getApplicationId(parentApplication.getName(), sourceSystemName);
			BWDataSourceApplication dataSourceApplication = getItem(dataSourceApplicationId);

			BWObjectDependency dependency = null;
			if (dataSourceApplication != null) {
				// Only the first item met, whether found or created, becomes the result.
				if (result == null)
					result = dataSourceApplication;
				break;
			} else {
				dataSourceApplication = new BWDataSourceApplication(dataSourceApplicationId, false);

				dataSourceApplication.setLastModification(parentApplication.getLastModification());
				dataSourceApplication.setLastSystemModification(parentApplication.getLastSystemModification());

				if (result == null)
					result = dataSourceApplication;

				// The item is registered before its fields are filled, so a parent chain that
				// loops back to this id finds it and stops instead of repeating.
				addItem(dataSourceApplication);

				dataSourceApplication.setLogsys(sourceSystemName);
				dataSourceApplication.setTechName(dataSourceApplicationId);
				dataSourceApplication.setLongDescription(parentApplication.getLongDescription());

				// only the first parent dependency is followed
				boolean parentPending = false;
				Iterator<BWObjectDependency> iter = parentApplication.getDependents().iterator();
				if (iter.hasNext()) {
					dependency = iter.next();

					if (dependency.getName().length() == 0) {
						dependency = new BWObjectDependency(sourceSystemName, BWObjectType2.SOURCESYSTEM.getStrValue());
						dataSourceApplication.getDependents().add(dependency);
					} else {
						dataSourceApplicationId = getApplicationId(dependency.getName(), sourceSystemName);
						boolean applicationExists = (getItem(dataSourceApplicationId) != null);
						parentApplication = _applications.getItem(dependency.getName());

						// A parent that is neither an existing item nor a known BW application is
						// replaced by the NODESNOTCONNECTED id of this source system;
						// parentApplication is then null, so the loop ends.
						if (!applicationExists && parentApplication == null)
							dataSourceApplicationId = getApplicationId("NODESNOTCONNECTED", sourceSystemName);

						dependency = new BWObjectDependency(dataSourceApplicationId, BWObjectType2.DSAPPLICATION.getStrValue());
						dataSourceApplication.getDependents().add(dependency);
						// The walk continues only when the parent item still has to be created; an
						// existing parent is just linked.
						parentPending = !applicationExists;
					}
				}

				// An empty first dependency, or none at all, also ends the walk here.
				if (!parentPending)
					parentApplication = null;

				// Items built on demand are indexed by source system like those loaded from the
				// response.
				LinkedHashSet<BWDataSourceApplication> sourceSystemApps = _sourceSystemIndex.get(sourceSystemName);
				if (sourceSystemApps == null) {
					sourceSystemApps = new LinkedHashSet<BWDataSourceApplication>();
					_sourceSystemIndex.put(sourceSystemName, sourceSystemApps);
				}
				sourceSystemApps.add(dataSourceApplication);
			}
		}

		return result;
	}

	/**
	 * Gives every data source of the given container a DSAPPLICATION dependency, with its target
	 * object set, for each matching application of this container.
	 */
	public void setConnections(BWContainerBase<? extends BWDataSourceBase> containerForConnect) throws MIRException {
		for (BWDataSourceBase dataSource : containerForConnect.getItems()) {
			String sourceSystemName = dataSource.getSourceSystem();
			String applicationName = dataSource.getApplication();

			Collection<BWDataSourceApplication> connections = new ArrayList<BWDataSourceApplication>();

			BWSourceSystem sourceSystem = _sourceSystems.getItem(sourceSystemName);

			// Unknown or non-SAP source systems get their applications built from the BW
			// application hierarchy; SAP ones take all ids grouped under the hierarchy id matching
			// the data source's application name, which can yield several connections.
			if (sourceSystem == null || !sourceSystem.getIsSapSystem()) {
				BWDataSourceApplication dataSourceApplication = prepareApplication(sourceSystemName, applicationName, dataSource.getName());
				if (dataSourceApplication != null)
					connections.add(dataSourceApplication);
			} else {
				String applicationId = getApplicationId(applicationName, sourceSystemName);
				Collection<String> existingConnections = _nameAppNameIndex.get(applicationId);
				if (existingConnections != null) {
					BWDataSourceApplication dataSourceApplication;
					for (String conn : existingConnections) {
						dataSourceApplication = getItem(conn);
						if (dataSourceApplication != null)
							connections.add(dataSourceApplication);
					}
				}
				if (connections.size() == 0)
					MBI_SAPBW.WRN_DATASOURCE_DATASOURCEAPPLICATION_WASNOT_FOUND.log(applicationName, sourceSystemName, dataSource.getName());
			}

			for (BWDataSourceApplication conn : connections) {
				BWObjectDependency dependency = new BWObjectDependency(conn.getName(), BWObjectType2.DSAPPLICATION.getStrValue());
				dependency.setTargetObject(conn);
				dataSource.getDependents().add(dependency);
			}
		}
	}

	/**
	 * Builds a query over table RSOAPPL for the five listed columns, without any filter.
	 */
	public SQLQuery getQuery_queryBIApplicationsInternal(Map<String, Collection<BWDataSourceApplication>> applications) throws MIRException {
		String[] fieldNames = { "HIER", "LOGSYS", "APPLNM", "NAME", "PARENT" };

		return new SQLQuery("RSOAPPL", fieldNames);
	}

	public SQLQuery getQuery_queryBIApplicationNames() throws MIRException {

		String[] fieldNames = { "LOGSYS", "HIER", "APPLNM", "TXTLG" };

		SQLQuery query = new SQLQuery("RSOAPPLT", fieldNames);
		// Restricts texts to the language passed to the constructor.
		WhereClauseItem currentWhereClauseItem = new WhereClauseItem(String.format("LANGU EQ '%s'", _lng), false, 0, true);
		query.addWhereClauseItem(currentWhereClauseItem);

		return query;
	}
}
