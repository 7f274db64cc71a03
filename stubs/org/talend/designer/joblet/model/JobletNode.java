// Stand-in for Talend Studio's EMF model: an input or output node of a joblet.
package org.talend.designer.joblet.model;

import org.talend.designer.core.model.utils.emf.talendfile.NodeType;

public interface JobletNode extends NodeType {
    default void setInput(boolean v) { set("input", v); }
}
