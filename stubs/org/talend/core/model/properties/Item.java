// Stand-in for Talend Studio's EMF model: a repository item, which refers to its property and state.
package org.talend.core.model.properties;

import org.talend.model.emf.ModelObject;

public interface Item extends ModelObject {
    @Of(ref = true) default void setProperty(Property v) { set("property", v); }
    @Of(ref = true) default void setState(ItemState v) { set("state", v); }
}
