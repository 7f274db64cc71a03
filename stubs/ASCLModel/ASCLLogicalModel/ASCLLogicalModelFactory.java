// Stand-in for IBM's common model factory of package ASCLLogicalModel.
package ASCLModel.ASCLLogicalModel;

import ASCLModel.ASCLLogicalModel.impl.ASCLLogicalModelPackageImpl;

import org.eclipse.emf.ecore.EFactory;

public interface ASCLLogicalModelFactory extends EFactory {

    ASCLLogicalModelFactory eINSTANCE = (ASCLLogicalModelFactory) ASCLLogicalModelPackageImpl.init().getEFactoryInstance();

    EntityConstraint createEntityConstraint();

    EntityKeyComponent createEntityKeyComponent();

    ReferenceKey createReferenceKey();
}
