/*
 * Wraps a joblet node, either adopting an existing one or creating a new one through the joblet
 * factory, and sets its input flag.
 */
package MITI.bridges.Talend.Export.Wrappers;

import org.talend.designer.joblet.model.JobletFactory;
import org.talend.designer.joblet.model.JobletNode;

public class JobletNodeWrapper extends NodeTypeWrapper {

	public JobletNodeWrapper(JobletNode node){
		super(node);
	}
	public JobletNodeWrapper(String uniqueName, String componentName)
	{
		super(uniqueName, componentName, JobletFactory.eINSTANCE.createJobletNode());		
	}
	
	public void setInput(boolean isInput)
	{
		((JobletNode)_node).setInput(isInput);
	}
}
