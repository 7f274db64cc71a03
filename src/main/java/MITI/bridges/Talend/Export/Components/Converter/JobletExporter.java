/*
 * Converts a call transformation into a joblet node. When the call sits in a DI model, the node is
 * named after the called design; otherwise it keeps the element's name. Input and output
 * connection data sets become metadata, and the fixed FAMILY, ACTIVATE and PROCESS_TYPE_VERSION
 * parameters are set last.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.bridges.Talend.Export.Wrappers.NodeTypeWrapper;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRTransformation;

import java.util.Iterator;

public class JobletExporter extends AbstractComponentExporter {

	public JobletExporter() {
		super("tJoblet");


	}

	@Override
	protected void internalConvert(MIRTransformation element) {
		MIRCallTransformation c = (MIRCallTransformation) element;
		String name = element.getName();
		if(element.getParent() instanceof MIRDiModel) {
			MIRDiModel p = (MIRDiModel)element.getParent();
			MIRDiDesignContent dc = (MIRDiDesignContent) p.getContent();
			// The embedding registered under the call's name leads to the supplier design content,
			// whose name is used for the node.
			MIRDiEmbedding e = dc.getClientOfDiEmbedding(name);
			MIRDiDesignContent supplier = e.getSupplierDiDesignContent();
			name = supplier.getName();
		}
		// The constructor's node is replaced here, so all later parameters and metadata go to the
		// node named after the joblet.
		nodeType = new NodeTypeWrapper(name);

            // Several inputs each get metadata named after the connection plus a CONNECTION_LIST
            // entry. A single input uses the node id with FLOW. No inputs means no input metadata.
            if (c.getInputConnectionDataSetCount() > 1) {
                for (Iterator iterator = c.getInputConnectionDataSets().iterator(); iterator.hasNext();) {
                    MIRConnectionDataSet e = (MIRConnectionDataSet) iterator.next();
                    String cName = e.getName();
                    createMetadataFromDataSet(e, cName, cName).setComment(e.getName());
                    nodeType.setParameter("CONNECTION_LIST", cName + ":CONNECTION", e.getName());  //$NON-NLS-1$ //$NON-NLS-2$
                }
            } else if (c.getInputConnectionDataSetCount() == 1) {
                MIRConnectionDataSet e = (MIRConnectionDataSet) c.getInputConnectionDataSets().first();
                 createMetadataFromDataSet(e, nodeType.getId(), "FLOW");

            }
            
		
		for (Iterator iterator = c.getOutputConnectionDataSets().iterator(); iterator.hasNext();) {
			MIRConnectionDataSet e = (MIRConnectionDataSet) iterator.next();
			String cName = e.getName();
			createMetadataFromDataSet(e, cName, cName);
		}
		nodeType.setParameter("TEXT", "FAMILY", "Joblets");
		nodeType.setParameter("CHECK", "ACTIVATE", "true");
		nodeType.setParameter("CLOSED_LIST", "PROCESS_TYPE_VERSION", "Latest");
	}



	
}
