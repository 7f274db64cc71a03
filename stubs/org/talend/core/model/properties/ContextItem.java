// Stand-in for Talend Studio's EMF model: the repository item of a context group.
package org.talend.core.model.properties;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;

public interface ContextItem extends Item {
    @Of(value = ContextType.class, ref = true) default EList getContext() { return get("context"); }
    default void setDefaultContext(String v) { set("defaultContext", v); }
}
