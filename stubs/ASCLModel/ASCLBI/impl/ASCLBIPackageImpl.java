// Stand-in for IBM's common model package ASCLBI, built with the others by ASCLModelPackageImpl.
package ASCLModel.ASCLBI.impl;

import ASCLModel.impl.ASCLModelPackageImpl;

import org.eclipse.emf.ecore.EPackage;

public class ASCLBIPackageImpl {

    public static EPackage init() {
        return ASCLModelPackageImpl.get("ASCLModel.ASCLBI");
    }
}
