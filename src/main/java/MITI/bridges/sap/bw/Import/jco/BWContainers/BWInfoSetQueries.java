package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSetQuery;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;

import java.util.Collection;

/**
 * Container for InfoSet queries. It only provides their folder and registers their type; all query
 * methods throw as unimplemented.
 */
public class BWInfoSetQueries extends BWContainerBase<BWInfoSetQuery> {

	public BWInfoSetQueries(IDBCaller caller) {
		super(caller);
	}

	/**
	 * Every query method throws as unimplemented; the container only contributes the folder and
	 * type of InfoSet queries and must not be asked to load items.
	 */
	@Override protected void queryBaseData() throws MIRException { throwUnimplementedException(); }

	@Override protected void queryDetails(Collection<BWInfoSetQuery> items, boolean isFiltered) throws MIRException { throwUnimplementedException(); }

	@Override protected String queryLatestModificationDate() throws MIRException { throwUnimplementedException(); return null; }
}
