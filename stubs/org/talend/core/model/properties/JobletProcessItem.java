// Stand-in for Talend Studio's EMF model: the repository item of a joblet.
package org.talend.core.model.properties;

import org.talend.designer.joblet.model.JobletProcess;

public interface JobletProcessItem extends Item {
    @Of(ref = true) default void setJobletProcess(JobletProcess v) { set("jobletProcess", v); }
}
