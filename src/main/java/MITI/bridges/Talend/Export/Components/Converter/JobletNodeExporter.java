/*
 * Builds the input or output node of a joblet. The constructor chooses INPUT or OUTPUT, wraps the
 * node in a JobletNodeWrapper and sets START and STARTABLE to true only for input. Converting a
 * connection data set renames the node after it and creates its metadata, while converting a
 * transformation does nothing.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.bridges.Talend.Export.Wrappers.JobletNodeWrapper;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRTransformation;

public class JobletNodeExporter extends AbstractComponentExporter {

	public JobletNodeExporter(boolean in) {
		super(in?"INPUT":"OUTPUT");
		nodeType = new JobletNodeWrapper(in?"INPUT":"OUTPUT", nodeType.getId());
		nodeType.setParameter("CHECK", "START", in?"true":"false");
		nodeType.setParameter("CHECK", "STARTABLE",  in?"true":"false");
		((JobletNodeWrapper)nodeType).setInput(in?true:false);
	}

	@Override
	protected void internalConvert(MIRTransformation element) {

	}
	
	@Override
	protected void internalConvert(MIRConnectionDataSet element) {
		nodeType.setId(element.getName());
		createMetadataFromDataSet(element);
	}

}
