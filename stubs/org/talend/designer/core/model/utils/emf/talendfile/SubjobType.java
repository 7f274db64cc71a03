// Stand-in for Talend Studio's EMF model: a subjob of a job.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.common.util.EList;
import org.talend.model.emf.ModelObject;

public interface SubjobType extends ModelObject {
    @Of(ElementParameterType.class) default EList getElementParameter() { return get("elementParameter"); }
}
