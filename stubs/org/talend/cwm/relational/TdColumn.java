// Stand-in for Talend Studio's EMF model: a column of a database table or view.
package org.talend.cwm.relational;

import org.talend.core.model.metadata.builder.connection.AbstractMetadataObject;

public interface TdColumn extends AbstractMetadataObject {
    default void setDefaultValue(String v) { set("defaultValue", v); }
    default void setKey(boolean v) { set("key", v); }
    default void setLength(int v) { set("length", v); }
    default void setNullable(boolean v) { set("nullable", v); }
    default void setPattern(String v) { set("pattern", v); }
    default void setPrecision(int v) { set("precision", v); }
    default void setSourceType(String v) { set("sourceType", v); }
    default void setSqlDataType(TdSqlDataType v) { set("sqlDataType", v); }
    default void setTalendType(String v) { set("talendType", v); }
}
