// Stand-in for IBM's common model factory of package ASCLModel, with one EMF implementation class per
// concrete model class.
package ASCLModel.impl;

import ASCLModel.ASCLModelFactory;
import ASCLModel.Alias;
import ASCLModel.Annotation;
import ASCLModel.CandidateKey;
import ASCLModel.CheckConstraint;
import ASCLModel.DataCollection;
import ASCLModel.DataField;
import ASCLModel.DataFile;
import ASCLModel.DataItemDef;
import ASCLModel.DataSchema;
import ASCLModel.Database;
import ASCLModel.ForeignKey;
import ASCLModel.HostSystem;
import ASCLModel.Index;
import ASCLModel.IndexMember;
import ASCLModel.KeyComponent;
import ASCLModel.ModelPackage;
import ASCLModel.ParameterDef;
import ASCLModel.PhysicalModel;
import ASCLModel.StoredProcedure;
import ASCLModel.ValueList;
import ASCLModel.ValueRange;
import ASCLModel.ValueRule;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class ASCLModelFactoryImpl extends ASCLFactoryImpl implements ASCLModelFactory {

    /**
     * Each create method here looks its EClass up by name in the package and has ASCLFactoryImpl
     * instantiate the nested implementation class named after it by reflection, whereas an
     * EMF-generated factory constructs its implementation class directly.
     */
    public Alias createAlias() {
        return create("Alias");
    }

    public Annotation createAnnotation() {
        return create("Annotation");
    }

    public CandidateKey createCandidateKey() {
        return create("CandidateKey");
    }

    public CheckConstraint createCheckConstraint() {
        return create("CheckConstraint");
    }

    public DataCollection createDataCollection() {
        return create("DataCollection");
    }

    public DataField createDataField() {
        return create("DataField");
    }

    public DataFile createDataFile() {
        return create("DataFile");
    }

    public DataSchema createDataSchema() {
        return create("DataSchema");
    }

    public Database createDatabase() {
        return create("Database");
    }

    public ForeignKey createForeignKey() {
        return create("ForeignKey");
    }

    public HostSystem createHostSystem() {
        return create("HostSystem");
    }

    public Index createIndex() {
        return create("Index");
    }

    public IndexMember createIndexMember() {
        return create("IndexMember");
    }

    public KeyComponent createKeyComponent() {
        return create("KeyComponent");
    }

    public PhysicalModel createPhysicalModel() {
        return create("PhysicalModel");
    }

    public ValueRule createValueRule() {
        return create("ValueRule");
    }

    /**
     * These implementation classes have empty bodies: feature values live in DynamicEObjectImpl's
     * dynamic settings and are reached through the interfaces' get and set defaults, whereas
     * EMF-generated implementation classes keep each feature in a field of their own.
     */
    public static class AliasImpl extends DynamicEObjectImpl implements Alias {
    }

    public static class AnnotationImpl extends DynamicEObjectImpl implements Annotation {
    }

    public static class HostSystemImpl extends DynamicEObjectImpl implements HostSystem {
    }

    public static class DatabaseImpl extends DynamicEObjectImpl implements Database {
    }

    public static class DataFileImpl extends DynamicEObjectImpl implements DataFile {
    }

    public static class DataSchemaImpl extends DynamicEObjectImpl implements DataSchema {
    }

    public static class DataCollectionImpl extends DynamicEObjectImpl implements DataCollection {
    }

    public static class StoredProcedureImpl extends DynamicEObjectImpl implements StoredProcedure {
    }

    public static class DataItemDefImpl extends DynamicEObjectImpl implements DataItemDef {
    }

    public static class DataFieldImpl extends DynamicEObjectImpl implements DataField {
    }

    public static class ParameterDefImpl extends DynamicEObjectImpl implements ParameterDef {
    }

    public static class ValueRangeImpl extends DynamicEObjectImpl implements ValueRange {
    }

    public static class ValueListImpl extends DynamicEObjectImpl implements ValueList {
    }

    public static class ValueRuleImpl extends DynamicEObjectImpl implements ValueRule {
    }

    public static class CandidateKeyImpl extends DynamicEObjectImpl implements CandidateKey {
    }

    public static class ForeignKeyImpl extends DynamicEObjectImpl implements ForeignKey {
    }

    public static class KeyComponentImpl extends DynamicEObjectImpl implements KeyComponent {
    }

    public static class IndexImpl extends DynamicEObjectImpl implements Index {
    }

    public static class IndexMemberImpl extends DynamicEObjectImpl implements IndexMember {
    }

    public static class CheckConstraintImpl extends DynamicEObjectImpl implements CheckConstraint {
    }

    public static class PhysicalModelImpl extends DynamicEObjectImpl implements PhysicalModel {
    }

    public static class ModelPackageImpl extends DynamicEObjectImpl implements ModelPackage {
    }
}
