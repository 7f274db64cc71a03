package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

/**
 * A 7.x DataSource; its database table, when it has one, is the DB table set from the source
 * system's connection.
 */
public class BWDataSource extends BWDataSourceBase {

	public BWDataSource(final String name) {
		super(name, BWObjectType2.DATASOURCE);
	}

	@Override
	public String getPhysicalTableName() {
		// Returns whatever getDbTable holds, so the two always agree.
		return getDbTable();
	}
}
