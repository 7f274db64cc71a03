// Stand-in for Talend Studio's EMF model: a validation rule, such as a reference (foreign key) check.
package org.talend.core.model.metadata.builder.connection;

import org.eclipse.emf.common.util.EList;

public interface ValidationRulesConnection extends Connection {
    @Of(String.class) default EList getBaseColumnNames() { return get("baseColumnNames"); }
    default void setBaseSchema(String v) { set("baseSchema", v); }
    default void setIsSelect(boolean v) { set("isSelect", v); }
    @Of(String.class) default EList getRefColumnNames() { return get("refColumnNames"); }
    default void setRefSchema(String v) { set("refSchema", v); }
    default void setType(RuleType v) { set("type", v); }
}
