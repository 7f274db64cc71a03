// Stand-in for IBM's common model package ASCLCustomAttribute, built with the others by
// ASCLModelPackageImpl.
package ASCLCustomAttribute.impl;

import ASCLModel.impl.ASCLModelPackageImpl;

import org.eclipse.emf.ecore.EPackage;

public class ASCLCustomAttributePackageImpl {

    public static EPackage init() {
        return ASCLModelPackageImpl.get("ASCLCustomAttribute");
    }
}
