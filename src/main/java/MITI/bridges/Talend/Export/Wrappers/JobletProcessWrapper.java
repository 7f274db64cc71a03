/*
 * Wraps a joblet process. It lists the process's joblet nodes as wrappers, adds new joblet nodes,
 * and widens node lookup to cover joblet nodes.
 */
package MITI.bridges.Talend.Export.Wrappers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.joblet.model.JobletFactory;
import org.talend.designer.joblet.model.JobletNode;
import org.talend.designer.joblet.model.JobletProcess;

public class JobletProcessWrapper extends ProcessTypeWrapper {
	
	public static JobletProcessWrapper create(){
		JobletProcess p = JobletFactory.eINSTANCE.createJobletProcess();
		return new JobletProcessWrapper(p);
	}
	
	public JobletProcessWrapper(JobletProcess process){
		super(process);
	}
	/**
	 * Builds new wrappers on every call, so editing the returned list does not change the process.
	 */
	public List<JobletNodeWrapper> getJobletNodes(){
		EList jobletNodes = getProcess().getJobletNodes();
		List<JobletNodeWrapper> result = new ArrayList<JobletNodeWrapper>();
		for (Iterator iterator = jobletNodes.iterator(); iterator.hasNext();) {
			JobletNode node = (JobletNode) iterator.next();
			result.add(new JobletNodeWrapper(node));
		}
		return result;		
	}
	
	public JobletProcess getProcess(){
		return (JobletProcess)_process;
	}
	/**
	 * Joblet nodes are searched only when the base lookup returns null; they are compared by id
	 * ignoring case, and the loop does not break, so the last match wins.
	 */
	@Override
	public NodeTypeWrapper getNode(String idOrLabel){
		NodeTypeWrapper node = super.getNode(idOrLabel);
		if (node==null){
			for (JobletNodeWrapper wrapper:getJobletNodes()){
				if (wrapper.getId().compareToIgnoreCase(idOrLabel)==0){
					node = wrapper;
				}
			}
		}
		return node;
	}
	
	public void addJobletNode(JobletNodeWrapper node){
		getProcess().getJobletNodes().add((JobletNode)node.getNode());
	}
}
