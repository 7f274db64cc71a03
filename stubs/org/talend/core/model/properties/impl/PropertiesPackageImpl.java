// Stand-in for Talend Studio's EMF model: the properties package; init() registers it.
package org.talend.core.model.properties.impl;

import org.eclipse.emf.ecore.EPackage;
import org.talend.model.emf.ModelObjectImpl;

public class PropertiesPackageImpl {
    public static EPackage init() { return ModelObjectImpl.ePackage("org.talend.core.model.properties"); }
}
