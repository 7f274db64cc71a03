package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.ASCLBI.OLAPCube;
import ASCLModel.ASCLBI.OLAPJoin;

import MITI.bridges.ibm.wiscm.Export.ExportUtil;
import MITI.sdk.MIRCube;
import MITI.sdk.MIRJoin;

import java.util.Iterator;

public class CubeLinksProcessor {
	
	private ExportUtil util = ExportUtil.getInstance();
	/**
	 * Singleton 
	 */
	private static CubeLinksProcessor instance = null;
	
	/**
	 * Singleton getter
	 * 
	 * @return singular instance of CubeLinksProcessor
	 */
	public static CubeLinksProcessor getInstance() {
		if (instance == null)
			instance = new CubeLinksProcessor();
		return instance;
	}
	
	/**
	 * This method processes the given cube to associate all its joins to
	 * the ibm model.
	 * 
	 * @param mirCube the cube being processed
	 */
	public void postProcessLinks(MIRCube mirCube) {
		
		// Joins without an export object are skipped, but the cube itself must already have one.
		OLAPCube ibmCube = (OLAPCube)util.getMdsObject(mirCube);
		
		Iterator joinIter = mirCube.getJoinIterator();
		while (joinIter.hasNext()) {
			MIRJoin mirJoin = (MIRJoin)joinIter.next();
			OLAPJoin ibmJoin = (OLAPJoin)util.getMdsObject(mirJoin);
			if (ibmJoin != null) {
				ibmCube.getUses_OLAPJoin().add(ibmJoin);
			}
		}
	}
}
