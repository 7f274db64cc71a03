// Stand-in for IBM's common model factory of package ASCLModel.
package ASCLModel;

import ASCLModel.impl.ASCLModelPackageImpl;

import org.eclipse.emf.ecore.EFactory;

public interface ASCLModelFactory extends EFactory {

    ASCLModelFactory eINSTANCE = (ASCLModelFactory) ASCLModelPackageImpl.init().getEFactoryInstance();

    Alias createAlias();

    Annotation createAnnotation();

    CandidateKey createCandidateKey();

    CheckConstraint createCheckConstraint();

    DataCollection createDataCollection();

    DataField createDataField();

    DataFile createDataFile();

    DataSchema createDataSchema();

    Database createDatabase();

    ForeignKey createForeignKey();

    HostSystem createHostSystem();

    Index createIndex();

    IndexMember createIndexMember();

    KeyComponent createKeyComponent();

    PhysicalModel createPhysicalModel();

    ValueRule createValueRule();
}
