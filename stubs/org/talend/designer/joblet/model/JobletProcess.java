// Stand-in for Talend Studio's EMF model: a joblet, a job with input and output joblet nodes.
package org.talend.designer.joblet.model;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;

public interface JobletProcess extends ProcessType {
    @Of(JobletNode.class) default EList getJobletNodes() { return get("jobletNodes"); }
}
