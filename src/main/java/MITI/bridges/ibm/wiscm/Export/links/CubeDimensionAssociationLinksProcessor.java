package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.ASCLBI.OLAPCollection;
import ASCLModel.ASCLBI.OLAPCubeDimension;
import ASCLModel.ASCLBI.OLAPHierarchy;

import MITI.bridges.ibm.wiscm.Export.ExportUtil;
import MITI.sdk.MIRCubeDimensionAssociation;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRHierarchy;

public class CubeDimensionAssociationLinksProcessor {
	
	private ExportUtil util = ExportUtil.getInstance();
	/**
	 * Singleton 
	 */
	private static CubeDimensionAssociationLinksProcessor instance = null;
	
	/**
	 * Singleton getter
	 * 
	 * @return singular instance of CubeDimensionAssociationLinksProcessor
	 */
	public static CubeDimensionAssociationLinksProcessor getInstance() {
		if (instance == null)
			instance = new CubeDimensionAssociationLinksProcessor();
		return instance;
	}
	
	/**
	 * This method processes the given cube dimension association.
	 * 
	 * @param mirCubeDimensionAssociation the cube dimension association to be processed 
	 */
	public void postProcessLinks(MIRCubeDimensionAssociation mirCubeDimensionAssociation) {
		
		// The cube dimension must already have an export object; a null here fails when the
		// dimension or hierarchy link is set.
		OLAPCubeDimension ibmCubeDim = (OLAPCubeDimension)util.getMdsObject(mirCubeDimensionAssociation);
		
		// points to dimension
		MIRDimension mirDimension = mirCubeDimensionAssociation.getDimension();
		if (mirDimension != null) {
			// link to dimension
			OLAPCollection ibmDim = (OLAPCollection)util.getMdsObject(mirDimension);
			ibmCubeDim.setIsa_OLAPCollection(ibmDim);
			// A null or empty name is taken from the linked dimension, so an explicitly given name
			// is kept.
			if ((ibmCubeDim.getName() == null) || (ibmCubeDim.getName().length() == 0)) {
				ibmCubeDim.setName(ibmDim.getName());
			}
		}
	
		// points to hierarchy
		MIRHierarchy mirHierarchy = mirCubeDimensionAssociation.getHierarchy();
		if (mirHierarchy != null) {
			// link to hierarchy
			ibmCubeDim.setUses_OLAPHierarchy((OLAPHierarchy)util.getMdsObject(mirHierarchy));
		}
	}
}
