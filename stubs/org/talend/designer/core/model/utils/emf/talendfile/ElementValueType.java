// Stand-in for Talend Studio's EMF model: one cell of a table parameter.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.talend.model.emf.ModelObject;

public interface ElementValueType extends ModelObject {
    default void setElementRef(String v) { set("elementRef", v); }
    default void setValue(String v) { set("value", v); }
}
