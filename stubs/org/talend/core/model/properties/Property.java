// Stand-in for Talend Studio's EMF model: the properties of a repository item (its .properties file).
package org.talend.core.model.properties;

import org.talend.model.emf.ModelObject;

public interface Property extends ModelObject {
    @Of(ref = true) default void setAuthor(User v) { set("author", v); }
    default void setDescription(String v) { set("description", v); }
    default String getId() { return get("id"); }
    default void setId(String v) { set("id", v); }
    @Of(ref = true) default void setItem(Item v) { set("item", v); }
    default String getLabel() { return get("label"); }
    default void setLabel(String v) { set("label", v); }
    default void setStatusCode(String v) { set("statusCode", v); }
    default void setVersion(String v) { set("version", v); }
}
