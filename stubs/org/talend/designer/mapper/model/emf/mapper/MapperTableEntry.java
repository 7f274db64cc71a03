// Stand-in for Talend Studio's EMF model: a column of a tMap table.
package org.talend.designer.mapper.model.emf.mapper;

import org.talend.model.emf.ModelObject;

public interface MapperTableEntry extends ModelObject {
    default String getName() { return get("name"); }
    default void setName(String v) { set("name", v); }
    default void setExpression(String v) { set("expression", v); }
    default void setOperator(String v) { set("operator", v); }
    default String getType() { return get("type"); }
    default void setType(String v) { set("type", v); }
}
