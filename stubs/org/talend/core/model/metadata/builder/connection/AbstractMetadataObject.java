// Stand-in for Talend Studio's EMF model: a named object of the metadata repository.
package org.talend.core.model.metadata.builder.connection;

import org.talend.model.emf.ModelObject;

public interface AbstractMetadataObject extends ModelObject {
    default String getComment() { return get("comment"); }
    default void setComment(String v) { set("comment", v); }
    default void setId(String v) { set("id", v); }
    default void setLabel(String v) { set("label", v); }
    default String getName() { return get("name"); }
    default void setName(String v) { set("name", v); }
}
