package MITI.bridges.Informatica.Developer.Export;

import MITI.sdk.MIRBusinessRule;
import MITI.sdk.MIRTypeValue;

import com.informatica.imf.io.impl.XMLSerializerImpl;
import com.informatica.metadata.canonical.datarecord.CanonicalDataModel;
import com.informatica.metadata.canonical.datarecord.CanonicalDataObject;
import com.informatica.metadata.canonical.datarecord.DataObjectElement;
import com.informatica.metadata.canonical.datarecord.DataObjectKey;
import com.informatica.metadata.canonical.datarecord.DataObjectReference;
import com.informatica.metadata.canonical.datarecord.FeaturePath;
import com.informatica.metadata.common.core.Annotation;
import com.informatica.metadata.common.core.NamedElement;
import com.informatica.metadata.common.description.Description;
import com.informatica.metadata.common.types.StringValue;
import com.informatica.metadata.common.typesystem.DataType;
import com.informatica.metadata.common.typesystem.typelibrary.ComplexType;
import com.informatica.metadata.common.typesystem.typelibrary.EnumeratedValueQualifier;
import com.informatica.metadata.common.typesystem.typelibrary.EnumeratedValueQualifierValue;
import com.informatica.metadata.common.typesystem.typelibrary.MaxValueQualifier;
import com.informatica.metadata.common.typesystem.typelibrary.MinValueQualifier;
import com.informatica.metadata.common.typesystem.typelibrary.PatternsBasedValueQualifier;
import com.informatica.metadata.common.typesystem.typelibrary.SimpleType;
import com.informatica.metadata.common.typesystem.typelibrary.StructuralFeature;
import com.informatica.metadata.common.typesystem.typelibrary.TypeLibrary;
import com.informatica.metadata.common.typesystem.typelibrary.ValuePattern;
import com.informatica.metadata.seed.platform.Platform;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Informatica metamodel utilities class
 */
public class FactoryUtils {

    /**
     * Creates Informatica metamodel CanonicalDataModel object
     * @param name Name of object
     * @return CanonicalDataModel object
     */
    public static CanonicalDataModel createDataModel (String name) {
        CanonicalDataModel dm = (CanonicalDataModel) ObjectUtils.createObject (CanonicalDataModel.ICLASS);

        // set model name
        dm.setName (name);

        // create model library
        TypeLibrary library = (TypeLibrary) ObjectUtils.createObject (TypeLibrary.ICLASS);
        // The private type library is bound to the platform type system so attribute data types
        // can be resolved against it.
        library.setTypeSystem (Platform.typesystem);
        dm.setPrivateLibrary (library);

        return dm;
    }


    /**
     * Creates Informatica metamodel CanonicalDataObject object
     * @param dm CanonicalDataModel object
     * @param name Name of object
     * @param label Label of object (not used)
     * @return CanonicalDataObject object
     */
    public static CanonicalDataObject addEntity (CanonicalDataModel dm,
                                                 String name,
                                                 String label) {
        // create entity
        CanonicalDataObject entity = (CanonicalDataObject) ObjectUtils.createObject (CanonicalDataObject.ICLASS);
        entity.setName (name);

        // create dataobject
        DataObjectElement _do = (DataObjectElement) ObjectUtils.createObject (DataObjectElement.ICLASS);
        // The entity, its data object and its complex type all share the given name; the label
        // argument is not used.
        _do.setName (name);

        // create complex type
        ComplexType ct = (ComplexType) ObjectUtils.createObject (ComplexType.ICLASS);
        ct.setName (name);
        // The same ComplexType is used as both type and data object type, and addAttribute later
        // reads its features through getType.
        _do.setType (ct);
        _do.setDataObjectType (ct);

        entity.setDataObject (_do);
        
        // add entity to model
        dm.getEntities ().add (entity);

        return entity;
    }

    /**
     * Set Informatica Description annotation value
     * @param obj Informatica Metamodel Named element
     * @param description - description
     */
    public static void setDescription (NamedElement obj, String description) {
        // Null or empty descriptions leave any existing Description annotation unchanged.
        if ((description != null) && (description.length () > 0)) {
            List list = obj.getAnnotations ();
            // When the element has no annotation list, the description is dropped silently rather
            // than creating one.
            if (list != null) {
                // find exists Description
                Description desc = null;
                Iterator it = list.iterator ();
                // The loop does not stop at the first match, so if several Description annotations
                // exist, the last one is the one updated.
                while (it.hasNext ())
                {
                    Annotation annotation = (Annotation) it.next ();
                    if (annotation instanceof Description) {
                        desc = (Description) annotation;
                    }
                }

                // create new Description
                if (desc == null) {
                    // A new Description is created only when none exists, so repeated calls
                    // overwrite one annotation instead of adding duplicates.
                    desc = (Description) ObjectUtils.createObject (Description.ICLASS);
                    list.add (desc);
                }

                desc.setBody (description);
            }
        }
    }

    /**
     * Create Enumerated values qualifier
     * @param values List of Type value
     * @return EnumeratedValueQualifier
     */
    public static EnumeratedValueQualifier createEnumValuesQualifier (List<MIRTypeValue> values) {
        // create qualifier
        EnumeratedValueQualifier qualifier = (EnumeratedValueQualifier) ObjectUtils.createObject (EnumeratedValueQualifier.ICLASS);

        // fill values
        List enumValues = qualifier.getEnumeratedValues ();
        for (MIRTypeValue value : values) {
            enumValues.add (createEnumValue (value));
        }

        return qualifier;
    }

    public static EnumeratedValueQualifierValue createEnumValue (MIRTypeValue value) {
        EnumeratedValueQualifierValue qualifierValue = (EnumeratedValueQualifierValue) ObjectUtils.createObject (EnumeratedValueQualifierValue.ICLASS);
        qualifierValue.setValue (value.getValue ());
        // A value with an empty description falls back to its name; the description must not be
        // null, since its length is read directly.
        if (value.getDescription ().length () > 0) {
            qualifierValue.setDescription (value.getDescription ());
        } else {
            qualifierValue.setDescription (value.getName ());
        }
        return qualifierValue;
    }

    /**
     * Create Pattern values qualifier
     * @param values List of business rules
     * @return PatternsBasedValueQualifier
     */
    public static PatternsBasedValueQualifier createPatternQualifier (List<MIRBusinessRule> values) {
        // create qualifier
        PatternsBasedValueQualifier qualifier = (PatternsBasedValueQualifier) ObjectUtils.createObject (PatternsBasedValueQualifier.ICLASS);

        List patterns = qualifier.getPatterns ();
        for (MIRBusinessRule value : values) {
            ValuePattern pattern = (ValuePattern) ObjectUtils.createObject (ValuePattern.ICLASS);

            pattern.setPattern (value.getValue ());

            patterns.add (pattern);
        }

        return qualifier;
    }

    /**
     * Create Attribute (Structural Feature) of entity
     * @param entity CanonicalDataObject object
     * @param position - attribute position
     * @param name - attribute name
     * @param type - attribute type
     * @param length - attribute length (precision)
     * @param precision - attribute scale
     * @param upper - attribute upper value
     * @param lower - attribute lower value
     * @param defaultValue - default value
     * @param fixedValue - fixed value
     * @param nullable - nullable flag
     * @param minValue - minimum attribute value
     * @param maxValue - maximum attribute value
     * @param enumValues - Enumerated values qualifier values
     * @param regExps - Pattern values qualifier values
     * @return StructuralFeature object
     */
    public static StructuralFeature addAttribute (CanonicalDataObject entity,
                                                  int position,
                                                  String name,
                                                  DataType type,
                                                  int length,
                                                  int precision,
                                                  int upper,
                                                  int lower,
                                                  String defaultValue,
                                                  String fixedValue,
                                                  boolean nullable,
                                                  String minValue,
                                                  String maxValue,
                                                  List<MIRTypeValue> enumValues,
                                                  List<MIRBusinessRule> regExps) {
        // create structural feature
        StructuralFeature attribute = (StructuralFeature) ObjectUtils.createObject (StructuralFeature.ICLASS);
        attribute.setName (name);

        // add structural feature
        List list = ((ComplexType) entity.getDataObject ().getType ()).getFeatures ();
        // Inserts at the given index, so position must lie between 0 and the current feature
        // count; a larger value makes the list add fail and attributes must be added in ascending
        // position order.
        list.add (position, attribute);

        // create simple type
        SimpleType st = (SimpleType) ObjectUtils.createObject (SimpleType.ICLASS);
        st.setDataType (type);
        st.setBaseType (type);
        // The length argument becomes the precision and the precision argument becomes the scale,
        // on both the simple type and the attribute.
        st.setPrecision (length);
        st.setScale (precision);
        attribute.setAnonymousType (st);
        attribute.setType (st);

        attribute.setPrecision (length);
        attribute.setScale (precision);
        attribute.setNullable (nullable);
        attribute.setUpper (upper);
        attribute.setLower (lower);

        // minimal and maximal values
        List valueQualifier = st.getValueQualifier ();
        // Min and max qualifiers are added only for non-empty values, and min is added before max.
        if ((minValue != null) && (minValue.length () > 0)) {
            MinValueQualifier min = (MinValueQualifier) ObjectUtils.createObject (MinValueQualifier.ICLASS);
            min.setMinValue (createStringValue (minValue));
            valueQualifier.add (min);
        }
        if ((maxValue != null) && (maxValue.length () > 0)) {
            MaxValueQualifier max = (MaxValueQualifier) ObjectUtils.createObject (MaxValueQualifier.ICLASS);
            max.setMaxValue (createStringValue (maxValue));
            valueQualifier.add (max);
        }

        // create enumerated values qualifier
        if (!enumValues.isEmpty()) {
            valueQualifier.add (createEnumValuesQualifier (enumValues));
        }

        // create pattern values qualifier
        if (!regExps .isEmpty()) {
            valueQualifier.add (createPatternQualifier (regExps));
        }

        // default & fixed value
        if ((defaultValue != null) && (defaultValue.length () > 0)) {
            // The default is wrapped in single quotes, so "abc" is stored as the literal 'abc';
            // min, max and fixed values are stored as given, without quotes.
            attribute.setDefaultValue (createStringValue ("'" + defaultValue + "'"));
            // set lower param for default value
            attribute.setLower (0);
        }
        if ((fixedValue != null) && (fixedValue.length () > 0)) {
            attribute.setFixedValue (createStringValue (fixedValue));
        }

        return attribute;
    }


    /**
     * Create String value
     * @param value String value
     * @return StringValue object
     */
    public static StringValue createStringValue (String value) {
        StringValue sv = (StringValue) ObjectUtils.createObject (StringValue.ICLASS);
        sv.setValueLiteral (value);
        return sv;
    }

    /**
     * Add key to entity
     * @param entity CanonicalDataObject object
     * @param name Key name
     * @param fields Key fields
     * @return DataObjectKey object
     */
    public static DataObjectKey addKey (CanonicalDataObject entity,
                                        String name,
                                        List<StructuralFeature> fields) {
        // create DataObjectKey
        DataObjectKey key = (DataObjectKey) ObjectUtils.createObject (DataObjectKey.ICLASS);

        // set name
        key.setName (name);

        // add key to entity
        entity.getDataObject ().getKeys ().add (key);

        // set key structural features
        List keyPath = key.getFeaturePath ();
        // Each key field gets its own single-step FeaturePath, and the path order follows the
        // order of fields.
        for (StructuralFeature keyAttr : fields) {
            FeaturePath featurePath = (FeaturePath) ObjectUtils.createObject (FeaturePath.ICLASS);
            featurePath.getFeatures ().add (keyAttr);
            keyPath.add (featurePath);
        }

        return key;
    }

    /**
     * Add primary key to entity
     * @param entity CanonicalDataObject object
     * @param name Key name
     * @param fields Key fields
     * @return DataObjectKey object
     */
    public static DataObjectKey addPrimaryKey (CanonicalDataObject entity,
                                               String name,
                                               List<StructuralFeature> fields) {
        // create DataObjectKey
        DataObjectKey key = (DataObjectKey) ObjectUtils.createObject (DataObjectKey.ICLASS);

        // set name
        key.setName (name);

        // add key to entity
        DataObjectElement dataObject = entity.getDataObject ();
        dataObject.getKeys ().add (key);
        // The key is added to the key list and also marked as primary, so the same object appears
        // in both places.
        dataObject.setPrimaryKey (key);

        // set key structural features
        List keyPath = key.getFeaturePath ();
        // Each primary key field gets its own single-step FeaturePath, in the order of fields.
        for (StructuralFeature keyAttr : fields) {
            FeaturePath featurePath = (FeaturePath) ObjectUtils.createObject (FeaturePath.ICLASS);
            featurePath.getFeatures ().add (keyAttr);
            keyPath.add (featurePath);
        }

        return key;
    }

    /**
     * Add reference to entity
     * @param entity CanonicalDataObject object
     * @param name Reference name
     * @param primaryKey referenced primary key
     * @param fields Reference fields
     * @return DataObjectReference object
     */
    public static DataObjectReference addReference (CanonicalDataObject entity,
                                                    String name,
                                                    DataObjectKey primaryKey,
                                                    List<StructuralFeature> fields) {
        // create DataObjectReference
        DataObjectReference ref = (DataObjectReference) ObjectUtils.createObject (DataObjectReference.ICLASS);

        // set name
        ref.setName (name);

        // set primary key reference
        ref.setReferencedKey (primaryKey);

        // add reference to entity
        entity.getDataObject ().getReferences ().add (ref);

        // set reference structural features
        List refPath = ref.getFeaturePath ();
        // Reference fields become single-step paths in list order, which is expected to match the
        // field order of the referenced key.
        for (StructuralFeature refAttr : fields) {
            FeaturePath featurePath = (FeaturePath) ObjectUtils.createObject (FeaturePath.ICLASS);
            featurePath.getFeatures ().add (refAttr);
            refPath.add (featurePath);
        }

        return ref;
    }

    /**
     * Export Canonical Data Model object to file
     * @param dm CanonicalDataModel object
     * @param fileName File name
     * @throws Exception if file export fails
     */
    public static void export (CanonicalDataModel dm, String fileName) throws Exception {
        List list = new ArrayList ();
        list.add (dm);

        FileOutputStream fo = new FileOutputStream (fileName);
        XMLSerializerImpl xml = new XMLSerializerImpl (fo);

        // The model is wrapped in a one-element list because the serializer takes a list of root
        // objects.
        xml.serialize (list, 1);

        // The stream is closed only when serialization succeeds; an exception leaves it open.
        fo.close ();
    }
}
