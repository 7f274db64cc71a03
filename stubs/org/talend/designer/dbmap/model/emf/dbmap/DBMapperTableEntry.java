// Stand-in for Talend Studio's EMF model: a column of an ELT map table.
package org.talend.designer.dbmap.model.emf.dbmap;

import org.talend.model.emf.ModelObject;

public interface DBMapperTableEntry extends ModelObject {
    default String getName() { return get("name"); }
    default void setName(String v) { set("name", v); }
    default void setType(String v) { set("type", v); }
}
