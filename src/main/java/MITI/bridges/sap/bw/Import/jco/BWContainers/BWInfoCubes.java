package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;

import java.util.Collection;

/**
 * Container for InfoCubes. The base data holds the cubes with their InfoObjects; the dimensions,
 * their texts and their InfoObjects are details, read through BWCubesBase for the cubes asked.
 */
public class BWInfoCubes extends BWCubesBase<BWInfoCube> {

	public BWInfoCubes(IDBCaller caller) {
		super(caller);
	}

	@Override
	protected void queryBaseData() throws MIRException {
		getDataFromSapSystemTable(getQuery_initInfoCubes(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				// Indexes follow the field list of getQuery_initInfoCubes: 0 INFOCUBE, 1 INFOAREA,
				// 2 CONTTIMESTMP, 3 TIMESTMP, 4 CUBETYPE, 5 CUBESUBTYPE, 6 FUNCNAME.
				BWInfoCube cube = getCubeInstance(tryGetValue(values, 0));
				cube.setLastSystemModification(tryGetValue(values, 2));
				cube.setLastModification(tryGetValue(values, 3));
				cube.setCubeType(tryGetValue(values, 4));
				cube.setCubeSubType(tryGetValue(values, 5));
				cube.setFuncName(tryGetValue(values, 6));
				cube.setClassWriteInterface("");
				// The InfoArea is recorded as a dependent of the cube; it picks the cube's folder.
				cube.getDependents().add(new BWObjectDependency(tryGetValue(values, 1), BWObjectType2.INFOAREA.getStrValue()));
				addItem(cube);
			}
		});
		// Texts follow the cubes because each text row looks its cube up; rows of cubes not loaded
		// are dropped.
		getDataFromSapSystemTable(getQuery_initInfoCubeTexts(), new ResponseProcessor() {
			public void launch(String[] values) throws MIRException {
				BWInfoCube cube = getItem(tryGetValue(values, 0));
				if (cube != null)
					cube.setLongDescription(tryGetValue(values, 1));
			}
		});
		// The cube's InfoObjects are stitched when the cubes are placed, before any details.
		initInfoObjectsInInfoCubes(getItems(), false);
	}

	/**
	 * Only the cubes in items get dimensions; isFiltered is passed through to each reader.
	 */
	@Override
	protected void queryDetails(Collection<BWInfoCube> items, boolean isFiltered) throws MIRException {
		// Dimensions first: their texts and InfoObjects only attach to dimensions already read.
		initDimensionsInInfoCubes(items, isFiltered);
		initDimensionText(items, isFiltered);
		initInfoObjectsInDimensions(items, isFiltered);
	}

	@Override
	protected String queryLatestModificationDate() throws MIRException {
		throwUnimplementedException();
		return null;
	}

	@Override
	protected BWInfoCube getCubeInstance(String name) {
		return new BWInfoCube(name);
	}

	public SQLQuery getQuery_initInfoCubes() throws MIRException {
		// Keep this column order in step with the indexes read in queryBaseData.
		String[] fields = { "INFOCUBE", "INFOAREA", "CONTTIMESTMP", "TIMESTMP", "CUBETYPE", "CUBESUBTYPE", "FUNCNAME" };
		SQLQuery query = new SQLQuery("RSDCUBE", fields);
		// MultiProviders, aggregate cubes and HybridProviders have containers of their own.
		query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A' AND CUBETYPE NOT IN ('M', 'A', 'H')", false, 0, true));
		return query;
	}

	public SQLQuery getQuery_initInfoCubeTexts() throws MIRException {
		SQLQuery query = new SQLQuery("RSDCUBET", new String[] { "INFOCUBE", "TXTLG" });
		// Only texts in the language _lng are read.
		query.addWhereClauseItem(new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true));
		return query;
	}
}
