// Stand-in for Talend Studio's EMF model: a table of a tMap component.
package org.talend.designer.mapper.model.emf.mapper;

import org.eclipse.emf.common.util.EList;
import org.talend.model.emf.ModelObject;

public interface AbstractDataMapTable extends ModelObject {
    default String getName() { return get("name"); }
    default void setName(String v) { set("name", v); }
    default void setMinimized(boolean v) { set("minimized", v); }
    default void setSizeState(SizeState v) { set("sizeState", v); }
    @Of(MapperTableEntry.class) default EList getMapperTableEntries() { return get("mapperTableEntries"); }
}
