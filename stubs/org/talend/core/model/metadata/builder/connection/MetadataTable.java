// Stand-in for Talend Studio's EMF model: a table of a metadata connection, with its columns.
package org.talend.core.model.metadata.builder.connection;

import org.eclipse.emf.common.util.EList;

public interface MetadataTable extends AbstractMetadataObject {
    @Of default EList getFeature() { return get("feature"); }
    default void setTableType(String v) { set("tableType", v); }
}
