// Stand-in for Talend Studio's EMF model: a metadata connection; it refers to the packages (catalogs, schemas, files) it holds.
package org.talend.core.model.metadata.builder.connection;

import org.eclipse.emf.common.util.EList;
import orgomg.cwm.objectmodel.core.Package;

public interface Connection extends AbstractMetadataObject {
    default void setVersion(String v) { set("version", v); }
    @Of(value = Package.class, ref = true) default EList getDataPackage() { return get("dataPackage"); }
}
