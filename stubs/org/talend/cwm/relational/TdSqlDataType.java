// Stand-in for Talend Studio's EMF model: the SQL data type of a database column.
package org.talend.cwm.relational;

import org.talend.model.emf.ModelObject;

public interface TdSqlDataType extends ModelObject {
    default void setName(String v) { set("name", v); }
}
