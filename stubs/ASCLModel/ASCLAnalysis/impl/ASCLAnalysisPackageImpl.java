// Stand-in for IBM's common model package ASCLAnalysis (no classes used here), built with the
// others by ASCLModelPackageImpl.
package ASCLModel.ASCLAnalysis.impl;

import ASCLModel.impl.ASCLModelPackageImpl;

import org.eclipse.emf.ecore.EPackage;

public class ASCLAnalysisPackageImpl {

    public static EPackage init() {
        return ASCLModelPackageImpl.get("ASCLModel.ASCLAnalysis");
    }
}
