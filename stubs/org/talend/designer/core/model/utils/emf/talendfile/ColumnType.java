// Stand-in for Talend Studio's EMF model: a column of a component's schema.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.talend.model.emf.ModelObject;

public interface ColumnType extends ModelObject {
    default String getComment() { return get("comment"); }
    default void setComment(String v) { set("comment", v); }
    default void setKey(boolean v) { set("key", v); }
    default int getLength() { return get("length"); }
    default void setLength(int v) { set("length", v); }
    default String getName() { return get("name"); }
    default void setName(String v) { set("name", v); }
    default void setNullable(boolean v) { set("nullable", v); }
    default String getOriginalDbColumnName() { return get("originalDbColumnName"); }
    default String getPattern() { return get("pattern"); }
    default void setPattern(String v) { set("pattern", v); }
    default int getPrecision() { return get("precision"); }
    default void setPrecision(int v) { set("precision", v); }
    default String getSourceType() { return get("sourceType"); }
    default void setSourceType(String v) { set("sourceType", v); }
    default String getType() { return get("type"); }
    default void setType(String v) { set("type", v); }
}
