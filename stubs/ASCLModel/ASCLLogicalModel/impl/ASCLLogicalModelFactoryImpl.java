// Stand-in for IBM's common model factory of package ASCLLogicalModel, with one EMF implementation class per
// concrete model class.
package ASCLModel.ASCLLogicalModel.impl;

import ASCLModel.ASCLLogicalModel.ASCLLogicalModelFactory;
import ASCLModel.ASCLLogicalModel.Attribute;
import ASCLModel.ASCLLogicalModel.Domain;
import ASCLModel.ASCLLogicalModel.Entity;
import ASCLModel.ASCLLogicalModel.EntityConstraint;
import ASCLModel.ASCLLogicalModel.EntityKeyComponent;
import ASCLModel.ASCLLogicalModel.Generalization;
import ASCLModel.ASCLLogicalModel.LogicalModel;
import ASCLModel.ASCLLogicalModel.ReferenceKey;
import ASCLModel.ASCLLogicalModel.Relationship;
import ASCLModel.ASCLLogicalModel.RelationshipEnd;
import ASCLModel.ASCLLogicalModel.SubjectArea;
import ASCLModel.ASCLLogicalModel.Subtype;
import ASCLModel.ASCLLogicalModel.UniqueKey;
import ASCLModel.ASCLLogicalModel.ValidationConstraint;
import ASCLModel.impl.ASCLFactoryImpl;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * Each create method here looks its EClass up by name in this package and has ASCLFactoryImpl
 * instantiate the nested implementation class by reflection, whereas an EMF-generated factory
 * constructs its implementation class directly.
 */
public class ASCLLogicalModelFactoryImpl extends ASCLFactoryImpl implements ASCLLogicalModelFactory {

    public Attribute createAttribute() {
        return create("Attribute");
    }

    public Entity createEntity() {
        return create("Entity");
    }

    public EntityConstraint createEntityConstraint() {
        return create("EntityConstraint");
    }

    public EntityKeyComponent createEntityKeyComponent() {
        return create("EntityKeyComponent");
    }

    public Generalization createGeneralization() {
        return create("Generalization");
    }

    public LogicalModel createLogicalModel() {
        return create("LogicalModel");
    }

    public ReferenceKey createReferenceKey() {
        return create("ReferenceKey");
    }

    public Relationship createRelationship() {
        return create("Relationship");
    }

    public RelationshipEnd createRelationshipEnd() {
        return create("RelationshipEnd");
    }

    public SubjectArea createSubjectArea() {
        return create("SubjectArea");
    }

    public Subtype createSubtype() {
        return create("Subtype");
    }

    public UniqueKey createUniqueKey() {
        return create("UniqueKey");
    }

    public ValidationConstraint createValidationConstraint() {
        return create("ValidationConstraint");
    }

    /**
     * These implementation classes have empty bodies, so every feature value sits in
     * DynamicEObjectImpl's dynamic settings, whereas EMF-generated implementation classes keep
     * each feature in a field of their own.
     */
    public static class LogicalModelImpl extends DynamicEObjectImpl implements LogicalModel {
    }

    public static class SubjectAreaImpl extends DynamicEObjectImpl implements SubjectArea {
    }

    public static class EntityImpl extends DynamicEObjectImpl implements Entity {
    }

    public static class AttributeImpl extends DynamicEObjectImpl implements Attribute {
    }

    public static class DomainImpl extends DynamicEObjectImpl implements Domain {
    }

    public static class UniqueKeyImpl extends DynamicEObjectImpl implements UniqueKey {
    }

    public static class ReferenceKeyImpl extends DynamicEObjectImpl implements ReferenceKey {
    }

    public static class EntityKeyComponentImpl extends DynamicEObjectImpl implements EntityKeyComponent {
    }

    public static class EntityConstraintImpl extends DynamicEObjectImpl implements EntityConstraint {
    }

    public static class ValidationConstraintImpl extends DynamicEObjectImpl implements ValidationConstraint {
    }

    public static class RelationshipImpl extends DynamicEObjectImpl implements Relationship {
    }

    public static class RelationshipEndImpl extends DynamicEObjectImpl implements RelationshipEnd {
    }

    public static class GeneralizationImpl extends DynamicEObjectImpl implements Generalization {
    }

    public static class SubtypeImpl extends DynamicEObjectImpl implements Subtype {
    }
}
