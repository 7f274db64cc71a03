// Stand-in for Talend Studio's EMF model: the repository item of a metadata connection.
package org.talend.core.model.properties;

import org.talend.core.model.metadata.builder.connection.Connection;

public interface ConnectionItem extends Item {
    @Of(ref = true) default void setConnection(Connection v) { set("connection", v); }
}
