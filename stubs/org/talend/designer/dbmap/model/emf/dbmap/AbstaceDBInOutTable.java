// Stand-in for Talend Studio's EMF model: a table of an ELT map component.
package org.talend.designer.dbmap.model.emf.dbmap;

import org.eclipse.emf.common.util.EList;
import org.talend.model.emf.ModelObject;

public interface AbstaceDBInOutTable extends ModelObject {
    default String getName() { return get("name"); }
    default void setName(String v) { set("name", v); }
    default String getTableName() { return get("tableName"); }
    @Of(DBMapperTableEntry.class) default EList getDBMapperTableEntries() { return get("DBMapperTableEntries"); }
}
