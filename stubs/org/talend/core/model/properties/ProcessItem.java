// Stand-in for Talend Studio's EMF model: the repository item of a job.
package org.talend.core.model.properties;

import org.talend.designer.core.model.utils.emf.talendfile.ProcessType;

public interface ProcessItem extends Item {
    @Of(ref = true) default void setProcess(ProcessType v) { set("process", v); }
}
