// Stand-in for Talend Studio's EMF model: a named set of context parameters.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.common.util.EList;
import org.talend.model.emf.ModelObject;

public interface ContextType extends ModelObject {
    default String getName() { return get("name"); }
    default void setName(String v) { set("name", v); }
    @Of(ContextParameterType.class) default EList getContextParameter() { return get("contextParameter"); }
}
