// Stand-in for Talend Studio's EMF model: the schema of a component's connector.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.eclipse.emf.common.util.EList;
import org.talend.model.emf.ModelObject;

public interface MetadataType extends ModelObject {
    default String getComment() { return get("comment"); }
    default void setComment(String v) { set("comment", v); }
    default String getConnector() { return get("connector"); }
    default void setConnector(String v) { set("connector", v); }
    default String getLabel() { return get("label"); }
    default void setLabel(String v) { set("label", v); }
    default String getName() { return get("name"); }
    default void setName(String v) { set("name", v); }
    @Of(ColumnType.class) default EList getColumn() { return get("column"); }
}
