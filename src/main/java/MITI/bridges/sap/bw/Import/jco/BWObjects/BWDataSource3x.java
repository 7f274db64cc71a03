/*
 * Models a 3.x data source, deriving its table flag and physical table name from its own and
 * inherited fields.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWDataSource3x extends BWDataSourceBase {
	
	private final String _delta;
	
	public BWDataSource3x(final String name, final String delta) {
		super(name, BWObjectType2.DATASOURCE3X);
		this._delta = delta;
		// Only delta "X" clears the table flag; any other value, empty included, sets it, and a
		// null delta throws.
		this._isDbTable = _delta.equals("X") ? false : true;
	}

	@Override
	public String getPhysicalTableName() {
		// Drops the first four characters, so "ABCDTAB1" gives "TAB1"; a null or four-character
		// source gives "".
		return (_isDbTable && (getDataSource()!=null) && (getDataSource().length() > 4)) ? getDataSource().substring(4) : "";
	}
}
