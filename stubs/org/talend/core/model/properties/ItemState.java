// Stand-in for Talend Studio's EMF model: the state of a repository item: its folder path.
package org.talend.core.model.properties;

import org.talend.model.emf.ModelObject;

public interface ItemState extends ModelObject {
    default void setPath(String v) { set("path", v); }
}
