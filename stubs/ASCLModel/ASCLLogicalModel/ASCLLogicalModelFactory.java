// Stand-in for IBM's common model factory of package ASCLLogicalModel.
package ASCLModel.ASCLLogicalModel;

import ASCLModel.ASCLLogicalModel.impl.ASCLLogicalModelPackageImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * Unlike an EMF-generated factory, this stub has no createDomain.
 */
public interface ASCLLogicalModelFactory extends EFactory {

    ASCLLogicalModelFactory eINSTANCE = (ASCLLogicalModelFactory) ASCLLogicalModelPackageImpl.init().getEFactoryInstance();

    Attribute createAttribute();

    Entity createEntity();

    EntityConstraint createEntityConstraint();

    EntityKeyComponent createEntityKeyComponent();

    Generalization createGeneralization();

    LogicalModel createLogicalModel();

    ReferenceKey createReferenceKey();

    Relationship createRelationship();

    RelationshipEnd createRelationshipEnd();

    SubjectArea createSubjectArea();

    Subtype createSubtype();

    UniqueKey createUniqueKey();

    ValidationConstraint createValidationConstraint();
}
