// Stand-in for IBM's common model factory of package ASCLModel.
package ASCLModel;

import ASCLModel.impl.ASCLModelPackageImpl;

import org.eclipse.emf.ecore.EFactory;

public interface ASCLModelFactory extends EFactory {

    ASCLModelFactory eINSTANCE = (ASCLModelFactory) ASCLModelPackageImpl.init().getEFactoryInstance();

    Alias createAlias();

    Annotation createAnnotation();

    CheckConstraint createCheckConstraint();

    DataCollection createDataCollection();

    ForeignKey createForeignKey();

    KeyComponent createKeyComponent();
}
