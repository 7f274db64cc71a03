package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWBexWebItem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;

import java.util.Collection;

/**
 * Container for BEx web items. It only provides their folder and registers their type; all query
 * methods throw as unimplemented.
 */
public class BWBexWebItems extends BWContainerBase<BWBexWebItem> {

	public BWBexWebItems(IDBCaller caller) {
		super(caller);
	}

	/**
	 * Every query method throws as unimplemented, so this container must not be asked to load
	 * items; it only contributes its folder and type.
	 */
	@Override protected void queryBaseData() throws MIRException { throwUnimplementedException(); }

	@Override protected void queryDetails(Collection<BWBexWebItem> items, boolean isFiltered) throws MIRException { throwUnimplementedException(); }

	@Override protected String queryLatestModificationDate() throws MIRException { throwUnimplementedException(); return null; }
}
