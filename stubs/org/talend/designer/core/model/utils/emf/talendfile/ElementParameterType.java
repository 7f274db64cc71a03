// Stand-in for Talend Studio's EMF model: a named parameter of a component, connection or job.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.common.util.EList;
import org.talend.model.emf.ModelObject;

public interface ElementParameterType extends ModelObject {
    default String getField() { return get("field"); }
    default void setField(String v) { set("field", v); }
    default String getName() { return get("name"); }
    default void setName(String v) { set("name", v); }
    default String getValue() { return get("value"); }
    default void setValue(String v) { set("value", v); }
    @Of(ElementValueType.class) default EList getElementValue() { return get("elementValue"); }
}
