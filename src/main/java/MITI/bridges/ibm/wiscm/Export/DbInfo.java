package MITI.bridges.ibm.wiscm.Export;

import ASCLModel.Database;

class DbInfo {

	/**
	 * Both fields start as null; a holder of this type may be seen before db or systemType has
	 * been set.
	 */
	Database db = null;

	String systemType = null;
	String oldSystemType = null;	// For rework existing (old) databases
}
