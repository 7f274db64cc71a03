// Stand-in for IBM's common model package ASCLLogicalModel, built with the others by ASCLModelPackageImpl.
package ASCLModel.ASCLLogicalModel.impl;

import ASCLModel.impl.ASCLModelPackageImpl;

import org.eclipse.emf.ecore.EPackage;

public class ASCLLogicalModelPackageImpl {

    public static EPackage init() {
        return ASCLModelPackageImpl.get("ASCLModel.ASCLLogicalModel");
    }
}
