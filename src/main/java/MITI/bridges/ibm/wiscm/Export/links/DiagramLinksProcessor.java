package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.ASCLLogicalModel.LogicalConstruct;
import ASCLModel.ASCLLogicalModel.LogicalModel;
import ASCLModel.ASCLLogicalModel.LogicalObject;
import ASCLModel.ASCLLogicalModel.SubjectArea;

import MITI.bridges.ibm.wiscm.Export.ExportUtil;
import MITI.sdk.MIRDiagram;
import MITI.sdk.MIRModelElement;

import java.util.Iterator;

/**
 * This class processes logical level links between the diagram and its model.
 *
 */
public class DiagramLinksProcessor {

	private ExportUtil util = ExportUtil.getInstance();
	/**
	 * Singleton 
	 */
	private static DiagramLinksProcessor instance = null;
	
	/**
	 * Singleton getter
	 * 
	 * @return singular instance of DiagramLinksProcessor
	 */
	public static DiagramLinksProcessor getInstance() {
		if (instance == null)
			instance = new DiagramLinksProcessor();
		return instance;
	}

	/**
	 * This method establishes the relationships between the diagram and its model.
	 * 
	 * @param mirDiag the diagram being processed
	 */
	public void postProcessLinks(MIRDiagram mirDiag) {
		
		LogicalObject rt = util.getLogicalMdsObject(mirDiag);
		// Diagrams that do not map to a subject area are ignored.
		if (!(rt instanceof SubjectArea)) {
			return;
		}
		SubjectArea subjectArea = (SubjectArea)rt;
		
		// set parent model
		LogicalModel parentModel = (LogicalModel)util.getLogicalMdsObject(mirDiag.getRootModel());
		// The parent model is set only if absent, so an earlier assignment wins.
		if (parentModel != null && subjectArea.getOf_LogicalModel() == null) {
			subjectArea.setOf_LogicalModel(parentModel);
		}
		
		// add the diagram contents to the subject area
		Iterator modelElemIter = mirDiag.getModelElementIterator();
		while (modelElemIter.hasNext()) {
			MIRModelElement modelElement = (MIRModelElement)modelElemIter.next();
			LogicalObject o = util.getLogicalMdsObject(modelElement);
			// Diagram elements without a logical export object, or that are not constructs, are
			// left out.
			if ((o != null) && (o instanceof LogicalConstruct)) {
				subjectArea.getIncludes_LogicalConstruct().add(o);
			}
		}
	}
}
