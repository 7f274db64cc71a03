package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSetClassic;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;

import java.util.Collection;

/**
 * Container for classic InfoSets. It only provides their folder and registers their type; all query
 * methods throw as unimplemented.
 */
public class BWInfoSetsClassic extends BWContainerBase<BWInfoSetClassic> {

	public BWInfoSetsClassic(IDBCaller caller) {
		super(caller);
	}

	@Override protected void queryBaseData() throws MIRException { throwUnimplementedException(); }

	@Override protected void queryDetails(Collection<BWInfoSetClassic> items, boolean isFiltered) throws MIRException { throwUnimplementedException(); }

	/**
	 * A Java method must still return after a call, even one that always throws, so the return
	 * null is only there to make the method compile.
	 */
	@Override protected String queryLatestModificationDate() throws MIRException { throwUnimplementedException(); return null; }
}
