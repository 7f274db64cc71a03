package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.ASCLLogicalModel.LogicalConstruct;
import ASCLModel.ASCLLogicalModel.LogicalModel;
import ASCLModel.ASCLLogicalModel.LogicalObject;
import ASCLModel.ASCLLogicalModel.SubjectArea;

import MITI.bridges.ibm.wiscm.Export.ExportUtil;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRNamespaceElement;

import java.util.Iterator;

/**
 * This class processes logical level links between the design package and its model.
 *
 */
public class DesignPackageLinksProcessor {

	private ExportUtil util = ExportUtil.getInstance();
	/**
	 * Singleton 
	 */
	private static DesignPackageLinksProcessor instance = null;
	
	/**
	 * Singleton getter
	 * 
	 * @return singular instance of DesignPackageLinksProcessor
	 */
	public static DesignPackageLinksProcessor getInstance() {
		if (instance == null)
			instance = new DesignPackageLinksProcessor();
		return instance;
	}

	/**
	 * This method establishes the relationships between the design package and its
	 * model.
	 * 
	 * @param mirdp the design package being processed
	 */
	public void postProcessLinks(MIRDesignPackage mirdp) {
		
		LogicalObject rt = util.getLogicalMdsObject(mirdp);
		// Packages not exported as subject areas get no links.
		if (!(rt instanceof SubjectArea)) {
			return;
		}
		SubjectArea subjectArea = (SubjectArea)rt;
		
		// set parent model
		LogicalModel parentModel = (LogicalModel)util.getLogicalMdsObject(mirdp.getRootModel());
		// An existing owning model is kept; the root model is only filled in when none is set.
		if (parentModel != null && subjectArea.getOf_LogicalModel() == null) {
			subjectArea.setOf_LogicalModel(parentModel);
		}
		
		// add the imported namespace elements if any
		Iterator importedNSIter = mirdp.getImportedNamespaceElementIterator();
		while (importedNSIter.hasNext()) {
			MIRNamespaceElement importedNS = (MIRNamespaceElement)importedNSIter.next();
			LogicalObject o = util.getLogicalMdsObject(importedNS);
			// Only logical constructs are included; imports with no export object are skipped.
			if ((o != null) && (o instanceof LogicalConstruct)) {
				subjectArea.getIncludes_LogicalConstruct().add(o);
			}
		}
	}
}
