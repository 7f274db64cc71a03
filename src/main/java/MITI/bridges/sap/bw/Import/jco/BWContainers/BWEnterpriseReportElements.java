package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWEnterpriseReportElement;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;

import java.util.Collection;

/**
 * Container for reusable enterprise report elements. It only provides their folder and registers their type; all query
 * methods throw as unimplemented.
 */
public class BWEnterpriseReportElements extends BWContainerBase<BWEnterpriseReportElement> {

	public BWEnterpriseReportElements(IDBCaller caller) {
		super(caller);
	}

	/**
	 * All three query methods throw as unimplemented; the container exists so this type still gets
	 * its folder, and must not be asked to load items.
	 */
	@Override protected void queryBaseData() throws MIRException { throwUnimplementedException(); }

	@Override protected void queryDetails(Collection<BWEnterpriseReportElement> items, boolean isFiltered) throws MIRException { throwUnimplementedException(); }

	@Override protected String queryLatestModificationDate() throws MIRException { throwUnimplementedException(); return null; }
}
