// Stand-in for Talend Studio's EMF model: the metadata connection package; init() registers it.
package org.talend.core.model.metadata.builder.connection.impl;

import org.eclipse.emf.ecore.EPackage;
import org.talend.model.emf.ModelObjectImpl;

public class ConnectionPackageImpl {
    public static EPackage init() { return ModelObjectImpl.ePackage("org.talend.core.model.metadata.builder.connection"); }
}
