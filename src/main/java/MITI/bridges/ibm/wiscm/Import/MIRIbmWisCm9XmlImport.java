/*
 * Reads an XMI export of MDS metadata into EMF objects and turns each database or data file hosted
 * by a HostSystem into its own MIRStoreModel, with schemas, tables, views, flat files, attributes,
 * types, indexes, keys and stored procedures. The map mdsToMirObjects is shared by all steps:
 * classes, attributes, type definitions and candidate keys are registered as they are created, and
 * later steps such as indexes, key components and derived types look them up there. Foreign keys
 * are only collected during the walk and are resolved after every store has been built, so a
 * parent candidate key from any collection is already in the map. run must call
 * initializeEnvironment before processing, then saves each model through the mix manager wrapped
 * in a MIRStoreContent and returns a directory model that lists them.
 */
package MITI.bridges.ibm.wiscm.Import;

import ASCLCustomAttribute.impl.ASCLCustomAttributePackageImpl;

import ASCLModel.ASCLAnalysis.impl.ASCLAnalysisPackageImpl;
import ASCLModel.ASCLBI.impl.ASCLBIPackageImpl;
import ASCLModel.ASCLLogicalModel.impl.ASCLLogicalModelPackageImpl;
import ASCLModel.Alias;
import ASCLModel.CandidateKey;
import ASCLModel.DataCollection;
import ASCLModel.DataField;
import ASCLModel.DataFile;
import ASCLModel.DataGroup;
import ASCLModel.DataItemBase;
import ASCLModel.DataItemDef;
import ASCLModel.DataSchema;
import ASCLModel.DataValues;
import ASCLModel.Database;
import ASCLModel.ForeignKey;
import ASCLModel.HostSystem;
import ASCLModel.Index;
import ASCLModel.IndexMember;
import ASCLModel.Key;
import ASCLModel.KeyComponent;
import ASCLModel.MainObject;
import ASCLModel.ParamUsageEnum;
import ASCLModel.ParameterDef;
import ASCLModel.StoredProcedure;
import ASCLModel.ValueList;
import ASCLModel.ValueRange;
import ASCLModel.ValueRule;
import ASCLModel.impl.ASCLModelPackageImpl;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.ibm.wiscm.annotations.AttrMap;
import MITI.bridges.ibm.wiscm.annotations.ClassMap;
import MITI.bridges.ibm.wiscm.annotations.ImportMap;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.messages.MIRIbmWisCm9Xml.MBC_IBMCM;
import MITI.sdk.MIRArgument;
import MITI.sdk.MIRAssociationRoleNameMap;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConcreteType;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRIndex;
import MITI.sdk.MIRIndexMember;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRSQLViewAttribute;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRStoredProcedure;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRSynonym;
import MITI.sdk.MIRType;
import MITI.sdk.MIRTypeValue;
import MITI.sdk.mix.MIRMixManager;

import com.ibm.iis.xmeta.client.exception.EmfUtilityException;
import com.ibm.iis.xmeta.util.XMetaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Bridge to import IBM CM 9.x models from XMI into Meta Integration Model Bridge.
 */
public class MIRIbmWisCm9XmlImport extends JavaBridge implements MultiModelImport {

    public static final String NO_NAME = "<no name>"; //$NON-NLS-1$

    /**
     * Static, so it is built once on the first getMirType call and then shared by every instance
     * of this bridge and every later run.
     */
    private static MIRDataTypeConverter CONVERTER = null;

    /**
     * List of all newly imported MIRStoreModels
     */
    private ArrayList<MIRStoreModel> models = new ArrayList<MIRStoreModel>();


    /**
     * List of all root objects from MDS
     */
    private List<?> allMdsObjects = null;

    /**
     * Hash map for MDS objects and the corresponding MIR objects
     */
    private HashMap<MainObject, MIRModelObject> mdsToMirObjects;

    /**
     * List with key objects to be imported at the end of import{@link Key}
     */
    private ArrayList<Key> postponedForeignKeys;


    /**
     * Sets up the XMeta runtime and registers the EMF packages that the XMI conversion in run
     * needs. It also creates an empty map and an empty postponed key list, so it has to run before
     * any process method, and each call starts a fresh mapping.
     */
    private void initializeEnvironment(){
        // initialization
        XMetaUtils.initializeXMetaRuntime();
        // The core model package is always registered. Each optional package below is registered
        // only if its probe class can be loaded.
        ASCLModelPackageImpl.init();
        try{
            // Class.forName only checks whether this package is on the classpath. If it is
            // missing, the catch skips the init and the import goes on without it.
            Class.forName("ASCLModel.ASCLBI.OLAPModel"); //$NON-NLS-1$
            ASCLBIPackageImpl.init();
        }catch(ClassNotFoundException e){ /* Nothing to do here */}
        try{
            Class.forName("ASCLModel.ASCLLogicalModel.LogicalObject"); //$NON-NLS-1$
            ASCLLogicalModelPackageImpl.init();
        }catch(ClassNotFoundException e){ /* Nothing to do here */}
        try{
            Class.forName("ASCLModel.ASCLAnalysis.ASCLAnalysisPackage"); //$NON-NLS-1$
            ASCLAnalysisPackageImpl.init();
        }catch(ClassNotFoundException e){ /* Nothing to do here */}
        try{
            Class.forName("ASCLCustomAttribute.ASCLCustomAttributePackage"); //$NON-NLS-1$
            ASCLCustomAttributePackageImpl.init();
        }catch(ClassNotFoundException e){ /* Nothing to do here */}
        // initialization of the hash map mdsToMirObjects
        mdsToMirObjects = new HashMap<MainObject, MIRModelObject>();
        // Filled by processDataCollection and read by processMdsObjects only after all stores are
        // built.
        postponedForeignKeys = new ArrayList<Key>();
    }


    /**
     * Concatenates the short and long description of the MDS object, with '\n' as delimiter, into the
     * description of the MIR object and processes the aliases of the MDS object
     *
     * @param elem
     *            -MDS element
     * @param mirElem
     *            -MIR element
     */
    @ImportMap ( { @ClassMap ( mirClass = MIRModelObject.class, toolClass = MainObject.class, attrs = {
            @AttrMap ( mirName = "description", toolName = "shortDescription.longDescription", description = "concatenated with '\\n' as a delimiter") }) })
    private void processDescriptions( MainObject elem, MIRModelObject mirElem ) {
        // Example: short "A" and long "B" give "A\nB"; a null short and long "B" give "B"; an
        // empty or null long description leaves the short one as it is, null included.
        String shortDescription = elem.getShortDescription();
        String longDescription = elem.getLongDescription();
        if ( longDescription != null && longDescription.length() > 0 ) {
            if ( shortDescription != null && shortDescription.length() > 0 ) {
                shortDescription += "\n"; //$NON-NLS-1$
            } else {
                // Without this reset, a null short description would be concatenated as the text
                // "null" in front of the long description.
                shortDescription = "";
            }
            shortDescription += longDescription;
        }
        mirElem.setDescription(shortDescription);
        // Aliases are handled here, so every object that receives descriptions also receives its
        // synonyms.
        processAliases(elem, mirElem);
    }

    /**
     * Process all Aliases of a MDS object. Each Alias becomes a synonym of the MIR object, named after the
     * Alias and carrying the Alias descriptions
     *
     * @param elem
     *            -MDS element
     * @param mirElem
     *            -MIR element
     */
    @ImportMap ( { @ClassMap ( mirClass = MIRSynonym.class, toolClass = Alias.class, attrs = {
            @AttrMap ( mirName = "name", toolName = "name") }, calls = {"processDescriptions" }) })
    private void processAliases( MainObject elem, MIRModelObject mirElem ) {
        // Each alias passes through processDescriptions. That call processes the alias's own
        // aliases in turn, so nested aliases become synonyms of the synonym.
        for (Iterator iterator = elem.getHas_Alias().iterator(); iterator.hasNext();) {
            Alias alias = (Alias) iterator.next();
            MIRSynonym synonym = new MIRSynonym();
            synonym.setName(alias.getName());
            processDescriptions(alias, synonym);
            mirElem.addSynonym(synonym);
        }
    }

    /**
     * A missing Integer is read as 0, so absent lengths, scales and sequences become zero lengths
     * and position 0.
     */
    private int getIntValue( Integer value ) {
        if ( value == null ) {
            return 0;
        }
        return value.intValue();
    }

    /**
     * @param elem
     * @return Derived Type for a MDS DataItemBase
     * @throws MIRException
     */
    @ImportMap ( { @ClassMap ( mirClass = MIRDerivedType.class, toolClass = DataItemBase.class, attrs = {
            @AttrMap ( mirName = "name", toolName = "nativeType") }) })
    private MIRDerivedType getMirType( DataItemBase elem ) throws MIRException {
        // Lazy creation. Two imports running in parallel could both see null here and each build a
        // converter.
        if ( CONVERTER == null ) {
            CONVERTER = new MIRDataTypeConverter(new MIRDataStoreVersion("IBM COMMON MODEL", 8, 5, 0), //$NON-NLS-1$
                    "IBM COMMON MODEL"); //$NON-NLS-1$
        }
        MIRDerivedType mirDerivedType = null;
        // The converter is tried with up to three keys, from most to least specific. Example: type
        // code T with ODBC type O tries "T/O" first; if that is undefined and both lengths are 8,
        // it tries "T(n)" with length 8; if that is still undefined, it falls back to plain "T".
        String tc = elem.getTypeCode().getName();
        if ( elem.getODBCType() != null ) {
            String odbctypecode = tc + "/" + elem.getODBCType(); //$NON-NLS-1$
            mirDerivedType = CONVERTER.getImportType(odbctypecode, getIntValue(elem.getMaximumLength()),
                    getIntValue(elem.getFractionDigits()), elem.getNativeType());
        }
        // The lengths are compared by value; two absent lengths also count as equal.
        if ( MIRDataTypeConverter.isUndefined(mirDerivedType) && (elem.getMaximumLength() == null ? elem.getMinimumLength() == null : elem.getMaximumLength().equals(elem.getMinimumLength())) ) {
            // The "(n)" key is only tried when the ODBC lookup was skipped or left the type
            // undefined. It passes the same length and scale as the other lookups.
            String tcn = tc + "(n)"; //$NON-NLS-1$
            mirDerivedType = CONVERTER.getImportType(tcn, getIntValue(elem.getMaximumLength()),
                    getIntValue(elem.getFractionDigits()), elem.getNativeType());
        }
        if ( MIRDataTypeConverter.isUndefined(mirDerivedType) ) {
            mirDerivedType = CONVERTER.getImportType(tc, getIntValue(elem.getMaximumLength()),
                    getIntValue(elem.getFractionDigits()), elem.getNativeType());
        }
        // A null from the last lookup ends the import with an unchecked exception. An undefined
        // but non-null type is returned, and callers handle it.
        if ( mirDerivedType == null ) {
            throw new IllegalArgumentException();
        }
        // The native type name wins whenever it is non-empty. Otherwise the name is the type
        // code's toString() rather than the getName() value used for the lookups.
        if ( elem.getNativeType() != null && elem.getNativeType().length() > 0 ) {
            mirDerivedType.setName(elem.getNativeType());
        } else {
            mirDerivedType.setName(elem.getTypeCode().toString());
        }
        return mirDerivedType;
    }

    /**
     * Process DataSchema of the type MIRDatabase Schema
     *
     * @param elem
     *            - MDS element
     * @throws MIRException
     */
    @ImportMap ( { @ClassMap ( mirClass = MIRDatabaseSchema.class, toolClass = DataSchema.class, calls = {
            "processDescriptions" }, attrs = { @AttrMap ( mirName = "name", toolName = "name") }) })
    private void processSchema( MIRStoreModel model, DataSchema elem, String schemaName ) throws MIRException {
        // schemaName is "" for a schema directly under a database, and a backslash-joined path for
        // sub-schemas. Example: schema S with sub-schema T produces packages "S" and "S\T".
        MIRDatabaseSchema mirdatSchema = new MIRDatabaseSchema();
        mirdatSchema.setName(schemaName + elem.getName());
        mirdatSchema.setDesignLevel((byte) 2);
        processDescriptions(elem, mirdatSchema);
        model.addDataPackageUniqueName(mirdatSchema);
        // Only DataCollection and StoredProcedure groups are imported. Any other DataGroup kind in
        // the schema is skipped.
        for (Iterator iterator = elem.getContains_DataGroup().iterator(); iterator.hasNext();) {
            DataGroup dataGroup = (DataGroup) iterator.next();
            if ( dataGroup instanceof DataCollection ) {
                processDataCollection(model, (DataCollection)dataGroup, mirdatSchema);
            } else if ( dataGroup instanceof StoredProcedure ) {
                processStoredProcedure(model, (StoredProcedure) dataGroup, mirdatSchema);
            }
        }
    }

    /**
     * Scans the model's types linearly for one that passes the isInstanceOf check and has exactly
     * this name. Otherwise it creates and adds a new base type, so repeated calls with the same
     * code reuse one base type per model.
     */
    private MIRBaseType getBaseType( MIRStoreModel smodel, String baseTypeCode ) {
        for (Iterator iterator = smodel.getTypeIterator(); iterator.hasNext();) {
            MIRType type = (MIRType) iterator.next();
            if ( type.isInstanceOf((short) 4) && type.getName().equals(baseTypeCode) ) {
                return (MIRBaseType) type;
            }
        }
        MIRBaseType type = new MIRBaseType();
        type.setName(baseTypeCode);
        // The data type and the physical name are both taken from MIRBaseTypeList for the given
        // code.
        type.setDataType(MIRBaseTypeList.getDataTypeName(baseTypeCode));
        type.setPhysicalName(MIRBaseTypeList.getDataTypeName(baseTypeCode));
        smodel.addType(type);
        return type;
    }


    /**
     * Returns a Concrete derived type for a BaseTypeClass. Also process ValueRange and DataValues.
     *
     * @param elem
     *            - MDS object
     * @return MIR object of the type MIRConcreteType
     * @throws MIRException
     */
    @ImportMap ( {
            @ClassMap ( mirClass = MIRDerivedType.class, toolClass = DataItemBase.class, calls = {
                    "processDescriptions" }, attrs = { @AttrMap ( mirName = "name", toolName = "nativeType"),
                    @AttrMap ( mirName = "initialValue", toolName = "defaultValue") }),
            @ClassMap ( mirClass = MIRDerivedType.class, toolClass = ValueRange.class, attrs = {
                    @AttrMap ( mirName = "lowerBound", toolName = "minimumValue"),
                    @AttrMap ( mirName = "upperBound", toolName = "maximumValue") }),
            @ClassMap ( mirClass = MIRTypeValue.class, toolClass = DataValues.class, calls = {
                    "processDescriptions" }, attrs = { @AttrMap ( mirName = "name", toolName = "name"),
                    @AttrMap ( mirName = "value", toolName = "ruleCode"),
                    @AttrMap ( mirName = "ruleType", toolName = "stereotype"),
                    @AttrMap ( mirName = "position", toolName = "sequence") }) })
    private MIRConcreteType getDerivedType( MIRStoreModel model, DataItemBase elem ) throws MIRException {
        // Builds the MIR type for a field, definition or parameter-like item. A derivation chain
        // is followed through based-on definitions down to a base type.
        MIRConcreteType type = null;
        // A DataItemDef that was already converted returns its cached type, so a definition shared
        // by many fields yields one MIR type object.
        if ( elem instanceof DataItemDef ) { // DataItem and baseTypes
            type = (MIRDerivedType) mdsToMirObjects.get(elem);
            if(type != null)
                return type;
        }
        type = getMirType(elem); // returns MIR DataTypes
        // An undefined conversion falls back to a shared base type named after the converted name.
        // Value rules and based-on links are then skipped entirely.
        if ( MIRDataTypeConverter.isUndefined(type) ) {
            return getBaseType(model, type.getName());
        }
        // A field that is based on a definition skips this block: it gets no value rules of its
        // own and is added to the model further down instead.
        if (!(elem instanceof DataField) || elem.getBasedOn_DataItemDef() == null) {
            String nativeType = elem.getNativeType();
            if ( nativeType == null || nativeType.length() == 0 ) {
                elem.getTypeCode().getName();
            }
            // The type is added to the model before it is cached and before its value rules are
            // attached.
            model.addType(type);

            if ( elem instanceof DataItemDef ) {
                // Only definitions are cached. Plain fields get a fresh type on every call.
                mdsToMirObjects.put(elem, type);
            }
            // processing ValueRange and ValueRules
            for (Iterator iterator = elem.getValidatedBy_DataValues().iterator(); iterator.hasNext();) {
                // A ValueRange sets both bounds, and a later range overwrites an earlier one. From
                // a ValueList, only its ValueRule members become type values.
                Object valueBase = iterator.next();
                if ( (valueBase instanceof ValueRange)) {
                    ValueRange vr = (ValueRange)valueBase;
                    ((MIRDerivedType) type).setLowerBound(vr.getMinimumValue());
                    ((MIRDerivedType) type).setUpperBound(vr.getMaximumValue());
                } else if (valueBase instanceof ValueList) {
                    ValueList valueList = (ValueList) valueBase;
                    for (Iterator iterator2 = valueList.getContains_DataValues().iterator(); iterator2.hasNext();) {
                        DataValues values = (DataValues) iterator2.next();
                        if ( (values instanceof ValueRule)) {
                            ValueRule rule = (ValueRule) values;
                            MIRTypeValue typeVal = new MIRTypeValue();
                            typeVal.setName(values.getName());
                            typeVal.setValue(rule.getRuleCode());
                            typeVal.setStereotype(rule.getRuleType());
                            // A null sequence gives position 0, so unordered rules all share
                            // position 0.
                            typeVal.setPosition((short) getIntValue(rule.getSequence()));
                            processDescriptions(values, typeVal);
                            ((MIRDerivedType) type).addTypeValue(typeVal);
                        }
                    }
                }
            }
        }
        // dependency to another concrete type
        DataItemDef basedOndataItemDef = elem.getBasedOn_DataItemDef();
        if ( basedOndataItemDef != null ) {
            MIRConcreteType ctype = getDerivedType(model, basedOndataItemDef);
            if ( type != null ) {
                ((MIRDerivedType) type).setUserDefined(true);
                ((MIRDerivedType) type).setInitialValue(elem.getDefaultValue());
                // Descriptions and aliases come from the based-on definition, not from elem
                // itself.
                processDescriptions(basedOndataItemDef, type);
                ((MIRDerivedType) type).addDerivedFromConcreteType(ctype);
                // This is where a based-on field's type enters the model, because the earlier
                // addType was skipped for it.
                model.addType(type);
            } else {
                type = ctype;
            }
        } else {
            // baseType
            MIRConcreteType baseType = getBaseType(model, type.getDataType());
            ((MIRDerivedType) type).addDerivedFromConcreteType(baseType);
        }
        return type;
    }

    /**
     * Process all MDS objects of Class Data Collection creates as well:
     *
     * - MIRClass - MIRAttributes - all kinds of Keys - MIRSQLViewEntities/Attributes
     *
     * @param model
     *            current MIR Store Model
     * @param elem
     *            MDS data collection
     * @param mirdatSchema
     *            package receiving the new element
     * @throws MIRException
     */
    @ImportMap ( {
            @ClassMap ( mirClass = MIRClass.class, toolClass = DataCollection.class, calls = {
                    "processDescriptions" }, attrs = { @AttrMap ( mirName = "name", toolName = "name"),
                    @AttrMap ( mirName = "stereotype", toolName = "subtype") }),
            @ClassMap ( mirClass = MIRFlatTextFile.class, toolClass = DataCollection.class, calls = {
                    "processDescriptions" }, attrs = { @AttrMap ( mirName = "name", toolName = "name"),
                    @AttrMap ( mirName = "stereotype", toolName = "subtype") }),
            @ClassMap ( mirClass = MIRSQLViewEntity.class, toolClass = DataCollection.class, calls = {
                    "processDescriptions" }, attrs = { @AttrMap ( mirName = "name", toolName = "name"),
                    @AttrMap ( mirName = "stereotype", toolName = "subtype"),
                    @AttrMap ( mirName = "viewStatement", toolName = "viewExpression") }),
            @ClassMap ( mirClass = MIRAttribute.class, toolClass = DataField.class, calls = {
                    "processDescriptions" }, attrs = { @AttrMap ( mirName = "name", toolName = "name"),
                    @AttrMap ( mirName = "position", toolName = "sequence"),
                    @AttrMap ( mirName = "initialValue", toolName = "defaultValue"),
                    @AttrMap ( mirName = "optional", toolName = "isNullable") }),
            @ClassMap ( mirClass = MIRSQLViewAttribute.class, toolClass = DataField.class, calls = {
                    "processDescriptions" }, attrs = { @AttrMap ( mirName = "name", toolName = "name"),
                    @AttrMap ( mirName = "position", toolName = "sequence"),
                    @AttrMap ( mirName = "initialValue", toolName = "defaultValue"),
                    @AttrMap ( mirName = "optional", toolName = "isNullable") }) })
    private void processDataCollection( MIRStoreModel model, DataCollection elem, MIRDataPackage mirdatSchema ) throws MIRException {
        // Picks the MIR element kind: a view entity when isView is TRUE, a flat text file when the
        // receiving package passes the 207 check, and a class otherwise. Only the latter two are
        // registered in the map.
        MIRClassifier classifier = null;
        MIRNamespaceElement mirelem = null;
        // Boolean.TRUE.equals treats a null isView as false, so such a collection is imported as a
        // non-view.
        if ( Boolean.TRUE.equals(elem.getIsView()) ) {
            mirelem = new MIRSQLViewEntity();
            ((MIRSQLViewEntity)mirelem).setViewStatement(elem.getViewExpression());
            ((MIRSQLViewEntity)mirelem).setViewStatementType((byte) 0);
            classifier = (MIRSQLViewEntity) mirelem;
        } else if ( mirdatSchema.isInstanceOf((short) 207) ) { // Flat text
            mirelem = new MIRFlatTextFile();
            classifier = (MIRFlatTextFile) mirelem;
            mdsToMirObjects.put(elem, mirelem);
        } else {
            mirelem = new MIRClass();
            classifier = (MIRClass) mirelem;
            mdsToMirObjects.put(elem, mirelem);
        }
        classifier.setName(elem.getName());
        processDescriptions(elem, classifier);
        classifier.setDesignLevel((byte) 2);
        classifier.setStereotype(elem.getSubtype());
        mirdatSchema.addNamespaceElement(mirelem);
        // Each DataField becomes an attribute of the element. View attributes are not registered
        // in the map, so no index, key or foreign key can resolve them.
        for (Iterator iterator2 = elem.getContains_DataField().iterator(); iterator2.hasNext();) {
            DataField dataField = (DataField) iterator2.next();
            MIRStructuralFeature attr = null;
            if ( Boolean.TRUE.equals(elem.getIsView()) ) {
                attr = new MIRSQLViewAttribute();
            } else {
                attr = new MIRAttribute();
                // Registering the attribute lets createIndex, processKeyComponents and
                // processForeignKey find it later by its DataField.
                mdsToMirObjects.put(dataField, attr);
            }
            attr.setName(dataField.getName());
            // Positions come from the field sequence, and a null sequence gives 0.
            attr.setPosition((short) getIntValue(dataField.getSequence()));
            processDescriptions(dataField, attr);
            attr.setDesignLevel((byte) 2);
            // getting Types and Range
            attr.addType(getDerivedType(model, dataField));
            // A default value is only set directly on the attribute when the field is not of a
            // DataItemDef.
            if ( dataField.getOf_DataItemDef() == null ) {
                attr.setInitialValue(dataField.getDefaultValue());
            }

            // A null isNullable makes the attribute required.
            attr.setOptional(Boolean.TRUE.equals(dataField.getIsNullable()));

            // Keys and indexes are built only after every field of this collection is registered,
            // because their members are resolved through the map.
            classifier.addFeatureUniqueName(attr);
        }
        // last creating KEYS
        if ( classifier.isInstanceOf((short) 13) ) {
            MIRClass class_ = (MIRClass)mirelem;
            // Indexes are built first, so the candidate key loop below can match keys to them.
            for (Iterator iterator2 = elem.getHas_Index().iterator(); iterator2.hasNext();) {
                Index index = (Index) iterator2.next();
               MIRIndex mirindex = createIndex(index);
               class_.addIndex(mirindex);
            }
            for (Iterator iterator2 = elem.getHas_Key().iterator(); iterator2.hasNext();) {
                Key key = (Key) iterator2.next();
                if ( key instanceof CandidateKey ){
                    CandidateKey cKey = (CandidateKey)key;
                    MIRCandidateKey mirKey = createCandidateKey(cKey);
                    class_.addKey(mirKey);
                    // add key index
                    for (Iterator iterator3 = class_.getIndexIterator(); iterator3.hasNext();) {
                        MIRIndex temp = (MIRIndex) iterator3.next();
                        if( temp.getName().equals(mirKey.getName()) && temp.getIndexMemberCount() == mirKey.getAttributeCount()){
                            boolean ok = true;
                            for (Iterator iterator4 = temp.getIndexMemberIterator(); iterator4.hasNext();) {
                                MIRIndexMember indexMember = (MIRIndexMember) iterator4.next();
                                MIRAttribute at = indexMember.getAttribute();
                                // The check compares identity, not just names, so an attribute
                                // from another class with the same name does not match.
                                if(at != mirKey.getAttribute(at.getName())) {
                                    ok = false;
                                    break;
                                }
                            }
                            if(ok == true){
                                // A matched index is forced to unique even if the source index was
                                // not marked unique.
                                temp.setUnique(true);
                                mirKey.addIndex(temp);
                            }
                        }
                    }
                }else if(key instanceof ForeignKey) {
                    // Foreign keys wait until all stores are processed, because the candidate key
                    // they reference may belong to a collection that has not been built yet.
                    postponedForeignKeys.add((ForeignKey)key);
                } else{
                    // Key kinds other than candidate and foreign keys are only reported as a
                    // warning and are not imported.
                    MBC_IBMCM.WRN_UNKNOWN_KEY_TYPE.log(new Object[] { key.toString() });
                }
            }
        }
    }


    /**
     * Creates MIRIndex from MDS IndexMember and MDS Index
     *
     * @param index
     *            is a MDS Object
     */
    @ImportMap ( { @ClassMap ( mirClass = MIRIndex.class, toolClass = Index.class, calls = {
            "processDescriptions" }, attrs = { @AttrMap ( mirName = "name", toolName = "name"),
            @AttrMap ( mirName = "isUnique", toolName = "unique") }),
            @ClassMap ( mirClass = MIRIndexMember.class, toolClass = IndexMember.class, attrs = {
                    @AttrMap ( mirName = "position", toolName = "sequence") }) })
    private MIRIndex createIndex( Index index ) {
        // The index is unique only when isUnique is TRUE, and a null value leaves it non-unique.
        MIRIndex mi = new MIRIndex();
        mi.setName(index.getName());
        processDescriptions(index, mi);
        mi.setDesignLevel((byte) 2);
        if ( Boolean.TRUE.equals(index.getIsUnique()) ) {
            mi.setUnique(true);
        }
        for (Iterator iterator = index.getHas_IndexMember().iterator(); iterator.hasNext();) {
            IndexMember member = (IndexMember) iterator.next();
            MIRIndexMember memberObject = new MIRIndexMember();
            memberObject.setDesignLevel((byte) 2);
            // A null member sequence gives position 0.
            memberObject.setPosition((short) getIntValue(member.getSequence()));

            DataField dataField = member.getUses_DataField();
            MIRAttribute at = (MIRAttribute)mdsToMirObjects.get(dataField);
           // A member whose field was never registered, for example a view field, is still added
           // to the index, just without an attribute.
           if(at != null){
               memberObject.addAttribute(at);
           }
           mi.addIndexMember(memberObject);
        }
        return mi;
    }

    /**
     * Process key components for all keys and adds an attribute to the key
     *
     * @param elem
     *            is a MDS Object
     * @param mk
     *            is a created new key
     */
    private void processKeyComponents( Key elem, MIRKey mk ){
        // Components whose field is not in the map are skipped silently, so a key can end up with
        // fewer attributes than it has components.
        for (Iterator iterator = elem.getHas_KeyComponent().iterator(); iterator.hasNext();) {
            KeyComponent key = (KeyComponent) iterator.next();
            DataField df = key.getUses_DataField();
            MIRAttribute at = (MIRAttribute)mdsToMirObjects.get(df);
           if(at != null){
               mk.addAttribute(at);
           }
        }
    }

    /**
     * Creates a candidate key, registers it as primary key of its class when marked primary and processes
     * its key components
     *
     * @param elem
     *            - MDS value
     * @return a new created Key
     */
    @ImportMap ( { @ClassMap ( mirClass = MIRCandidateKey.class, toolClass = CandidateKey.class, calls = {
            "processDescriptions" }, attrs = { @AttrMap ( mirName = "name", toolName = "name"),
            @AttrMap ( mirName = "isPrimary", toolName = "unique") }) })
    private MIRCandidateKey createCandidateKey( CandidateKey elem ) {
        MIRCandidateKey candidateKey = new MIRCandidateKey();
        candidateKey.setName(elem.getName());
        processDescriptions(elem, candidateKey);
        candidateKey.setDesignLevel((byte) 2);
        // The key is registered before foreign keys are processed, which is what lets
        // processForeignKey find it as the parent key.
        mdsToMirObjects.put(elem, candidateKey);
        // Only a key marked primary is flagged unique and attached to its owning collection as
        // that class's primary key. The owning collection was registered by processDataCollection
        // before its keys were built.
        if ( Boolean.TRUE.equals(elem.getIsPrimary()) ) {
            candidateKey.setUniqueKey(true);
            DataCollection of_DataCollection = elem.getOf_DataCollection();
            MIRClass mc = (MIRClass) mdsToMirObjects.get(of_DataCollection);
            mc.addPrimaryCandidateKey(candidateKey);
        }
        // Components are added after the primary key registration, using the attributes already
        // registered for the collection.
        processKeyComponents(elem, candidateKey);

        return candidateKey;
    }

    /**
     * Creates a new MIRForeignKey
     * @param elem
     */
    @ImportMap ( { @ClassMap ( mirClass = MIRForeignKey.class, toolClass = ForeignKey.class, calls = {
            "processDescriptions" }, attrs = { @AttrMap ( mirName = "name", toolName = "name"),
            @AttrMap ( mirName = "isPrimary", toolName = "unique") }) })
    private void processForeignKey( ForeignKey elem ) {
        // Returns without creating anything when there is no referenced candidate key, or when
        // that key was never imported into the map.
        CandidateKey candidateKey = elem.getReferences_CandidateKey();
        if(candidateKey == null)
            return;
        MIRForeignKey foreignKey = new MIRForeignKey();
        foreignKey.setName(elem.getName());
        processDescriptions(elem, foreignKey);
        foreignKey.setDesignLevel((byte) 2);
        MIRCandidateKey parentKey = (MIRCandidateKey)mdsToMirObjects.get(candidateKey);
        if(parentKey == null)
            return;
        foreignKey.addCandidateKey(parentKey); // adds parent key

        // The referenced parent key is marked unique, whether or not it was primary.
        parentKey.setUniqueKey(true);
        DataCollection of_DataCollection = elem.getOf_DataCollection();
        MIRClass mirc = (MIRClass) mdsToMirObjects.get(of_DataCollection);
        mirc.addKey(foreignKey);
        processKeyComponents(elem, foreignKey);

        // Each component pair becomes a role name map from the referenced parent attribute
        // (source) to the referencing attribute (destination). A pair where either side is
        // unresolved is skipped.
        for (Iterator iterator = elem.getHas_KeyComponent().iterator(); iterator.hasNext();) {
            KeyComponent key = (KeyComponent) iterator.next();
            DataField df = key.getUses_DataField();
            DataField pdf = key.getReferences_DataField();
            MIRAttribute pat = (MIRAttribute)mdsToMirObjects.get(pdf);
            MIRAttribute at = (MIRAttribute)mdsToMirObjects.get(df);
           if (pat != null && at != null){
               MIRAssociationRoleNameMap rnm = new MIRAssociationRoleNameMap();
               rnm.addSourceAttribute(pat);
               rnm.addDestinationAttribute(at);
               foreignKey.addAssociationRoleNameMap(rnm);
           }
        }
        // add key index
        MIRIndex index = mirc.getIndex(foreignKey.getName());
        if(index == null){
            return;
        }else{
           boolean ok = true;
           for (Iterator iterator4 = index.getIndexMemberIterator(); iterator4.hasNext();) {
               MIRIndexMember indexMember = (MIRIndexMember) iterator4.next();
               MIRAttribute at = indexMember.getAttribute();
               if(at != foreignKey.getAttribute(at.getName())) {
                   ok = false;
                   break;
               }
           }
           if(ok == true){
               foreignKey.addIndex(index);
           }
        }
    }

    /**
     * Process all Stored Procedures
     *
     * @param model
     *            current store model
     * @param elem
     * @param mirdatSchema
     * @throws MIRException
     */
    @ImportMap ( { @ClassMap ( mirClass = MIRStoredProcedure.class, toolClass = StoredProcedure.class, calls = {
            "processDescriptions" }, attrs = { @AttrMap ( mirName = "name", toolName = "name")}),
                @ClassMap ( mirClass = MIRArgument.class, toolClass = ParameterDef.class, calls = {
                "processDescriptions" }, attrs = { @AttrMap ( mirName = "name", toolName = "name"),
                @AttrMap ( mirName = "position", toolName = "sequence"),
                @AttrMap ( mirName = "usage", toolName = "kind")})})
    private void processStoredProcedure( MIRStoreModel model, StoredProcedure elem, MIRDataPackage mirdatSchema ) throws MIRException {
        MIRStoredProcedure mirelem = null;
        mirelem = new MIRStoredProcedure();
        mirelem.setName(elem.getName());
        processDescriptions(elem, mirelem);
        mirelem.setDesignLevel((byte) 2);
        mirdatSchema.addNamespaceElement(mirelem);

        // Each parameter becomes an argument. Its kind is set for the four listed usages, and any
        // other usage leaves the kind unset.
        for (Iterator iterator2 = elem.getHas_ParameterDef().iterator(); iterator2.hasNext();) {
            ParameterDef dataField = (ParameterDef) iterator2.next();
            MIRArgument attr = new MIRArgument();
            attr.setName(dataField.getName());
            processDescriptions(dataField, attr);
            attr.setPosition((short) getIntValue(dataField.getSequence()));
            if(dataField.getUsage().equals(ParamUsageEnum.IN_LITERAL))
                attr.setKind((byte) 1);
            else if(dataField.getUsage().equals(ParamUsageEnum.OUT_LITERAL))
                attr.setKind((byte) 2);
            else if(dataField.getUsage().equals(ParamUsageEnum.INOUT_LITERAL))
                attr.setKind((byte) 3);
            else if(dataField.getUsage().equals(ParamUsageEnum.RETURN_LITERAL))
                attr.setKind((byte) 4);
            // Parameters use getMirType directly, not getDerivedType. As a result they get no
            // value rules, no based-on links and no caching.
            MIRDerivedType derivedType = getMirType(dataField);
            // The type is only added when containsType reports that the model does not hold it
            // yet.
            if ( !model.containsType(derivedType)) {
                model.addType(derivedType);
            }
            // The parameter type derives from a base type looked up by its data type code, which
            // is shared through getBaseType.
            MIRBaseType baseType = getBaseType(model, derivedType.getDataType());
            derivedType.addDerivedFromConcreteType(baseType);
            attr.addType(derivedType);
            mirelem.addArgument(attr);
        }
    }


    /**
     * Recurses depth-first through nested schemas, adding each level's name plus a backslash to
     * the prefix. Example: S containing T containing U yields prefixes "S\" and then "S\T\", so
     * the packages are named "S\T" and "S\T\U".
     */
    private void processSubSchemas(MIRStoreModel model, DataSchema schema, String schemaName) throws MIRException{
        String newSchemaName = schemaName;
        newSchemaName += schema.getName()+ "\\"; //additional name
        for (Iterator iterator = schema.getHasSub_DataSchema().iterator(); iterator.hasNext();) {
            DataSchema subSchema = (DataSchema) iterator.next();
            processSchema(model, subSchema, newSchemaName);
            this.processSubSchemas(model, subSchema, newSchemaName);
        }
    }

    /**
     * Process the MDS object of the type Database into a new MIRStoreModel. The name of the Database's HostSystem
     * prefixes the model name, the DBMS attribute becomes the system type and the store type the stereotype.
     *
     * @param elem
     *            - MDS Object
     * @throws MIRException
     *
     */
    @ImportMap ( { @ClassMap ( mirClass = MIRStoreModel.class, toolClass = Database.class, calls = {
            "processDescriptions" }, attrs = { @AttrMap ( mirName = "name", toolName = "name"),
            @AttrMap ( mirName = "stereotype", toolName = "storeType") })})
    private void processDatabase( Database elem ) throws MIRException {
        // The model is added to models right away, so run saves it even if no schema is found.
        MIRStoreModel model = new MIRStoreModel();
        models.add(model);
        model.setName(elem.getName());
        model.addMetadataOrigin(generateMetadataOrigin());
        HostSystem hsv = elem.getHostedBy_HostSystem();
        // The host name is prefixed unless the name already starts with it. Example: host H and
        // database D give "H:D", while a database named "H_D" keeps its name.
        if ( hsv != null ) {
            String hname = hsv.getName();
            if ( !model.getName().startsWith(hname) ) {
                String modelname = hname + ":" + model.getName(); //$NON-NLS-1$
                model.setName(modelname);
            }
        }
        model.setSystemTypeOld(elem.getDBMS());
        model.setStereotype(elem.getStoreType());
        processDescriptions(elem, model);
        // Each top-level schema is processed with an empty prefix, and then all of its sub-schemas
        // below it.
        for (Iterator iterator = elem.getHas_DataSchema().iterator(); iterator.hasNext();) {
            DataSchema type = (DataSchema) iterator.next();
            processSchema(model, type, ""); //$NON-NLS-1$
            processSubSchemas(model, type, ""); //$NON-NLS-1$
        }
    }

    /**
     * Process data file
     *
     * @param elem
     * @throws MIRException
     */
    @ImportMap ( { @ClassMap ( mirClass = MIRStoreModel.class, toolClass = DataFile.class, calls = {
            "processDescriptions" }, attrs = { @AttrMap ( mirName = "name", toolName = "name"),
            @AttrMap ( mirName = "stereotype", toolName = "storeType") })})
    private void processDataFile( DataFile elem ) throws MIRException {
        // Built like processDatabase, but the model gets no system type, and one file directory
        // named after the file holds all of its collections.
        MIRStoreModel model = new MIRStoreModel();
        models.add(model);
        model.setName(elem.getName());
        model.addMetadataOrigin(generateMetadataOrigin());
        HostSystem hsv = elem.getHostedBy_HostSystem();
        if ( hsv != null ) {
            String hname = hsv.getName();
            if ( !model.getName().startsWith(hname) ) {
                String modelname = hname + ":" + model.getName(); //$NON-NLS-1$
                model.setName(modelname);
            }
        }
        model.setStereotype(elem.getStoreType());
        model.setStoreType((byte) 2);

        processDescriptions(elem, model);
        MIRFileDirectory fileDir = new MIRFileDirectory();
        fileDir.setDesignLevel((byte) 2);
        fileDir.setName(elem.getName());
        // The same descriptions and synonyms are applied to both the model and its directory.
        processDescriptions(elem, fileDir);
        model.addDataPackage(fileDir);

        for (Iterator iterator2 = elem.getContains_DataCollection().iterator(); iterator2.hasNext();) {
            DataCollection collection = (DataCollection) iterator2.next();
            processDataCollection(model, collection, fileDir);
        }
    }

    private void processMdsObjects() throws MIRException{
        // Only HostSystem roots are used. Of their hosted stores, only Database and DataFile
        // objects are imported, and other roots and store kinds are ignored.
        for (Iterator masterIter = allMdsObjects.iterator(); masterIter.hasNext();) {
            Object top = masterIter.next();
            if ( top instanceof HostSystem ) {
                for (Iterator iterator = ((HostSystem) top).getHosts_DataStore().iterator(); iterator.hasNext();) {
                    EObject eObject = (EObject) iterator.next();
                    if ( eObject instanceof Database ) {
                        processDatabase((Database) eObject);
                    } else if ( eObject instanceof DataFile ) {
                        processDataFile((DataFile) eObject);
                    }
                }
            }
        }
        // import foreign keys
        for(int i = 0; i < postponedForeignKeys.size(); i++){
            processForeignKey((ForeignKey)postponedForeignKeys.get(i));

        }
    }

    /**
     * Service method for the bridge execution.
     *
     * @param opts
     *            BridgeOptions
     * @param mgr
     *            MIRMixManager
     * @return MIRDirectoryStructureModel
     * @throws MIRException
     */
    @Override
    public MIRDirectoryStructureModel run( BridgeOptions opts, MIRMixManager mgr ) throws MIRException {
        // The input file path is read from the bridge options, and the progress message is logged
        // before loading.
        String filePath = opts.getValue(MBC_IBMCM.BP_FILE_I, true);

        MBC_IBMCM.MSG_START_PROCESSING_FILE.log(new Object[] { filePath });
        File pp = new File(filePath);

        // Initialization of all environment
        initializeEnvironment();

        File file = new File(filePath);
        FileInputStream is = null;
        // The buffer is sized to the file length, and the loop keeps reading because a single read
        // can return fewer bytes than requested. It stops at end of stream.
        byte[] input = new byte[(int) file.length()];
        try {
            is = new FileInputStream(file);
            int offset = 0;
            while ( offset < input.length ) {
                int numRead = is.read(input, offset, input.length - offset);
                if ( numRead < 0 ) {
                    break;
                }
                offset += numRead;
            }
            // The whole XMI content is turned into the root EMF objects that processMdsObjects
            // walks.
            allMdsObjects = XMetaUtils.convertXmiToEObjects(input);
        } catch (IOException e) {
            // I/O and EMF conversion failures are both wrapped in the same load-failure
            // MIRException, keeping the cause.
            throw new MIRException(MBC_IBMCM.ERR_FAILED_TO_LOAD_FILE.getMessage(new Object[] { e.getMessage() }), e);
        } catch (EmfUtilityException e) {
            throw new MIRException(MBC_IBMCM.ERR_FAILED_TO_LOAD_FILE.getMessage(new Object[] { e.getMessage() }), e);
        } finally {
            if (is != null) {
                try {
                    // A failure while closing is ignored, because the content has already been
                    // read or the load has already failed.
                    is.close();
                } catch (IOException e) {
                    //nothing to do
                }
            }
        }
        MBC_IBMCM.MSG_MDS_FILE_LOADED.log(new Object[0]);

        // processing all MDS objects from *.xmi file
        processMdsObjects();
        MIRDirectoryStructureModel dir = new MIRDirectoryStructureModel();
        // The directory model is named after the input file's name without its folder path.
        dir.setName(pp.getName());
        dir.addMetadataOrigin(generateMetadataOrigin());
        for(Iterator modelsIter = models.iterator(); modelsIter.hasNext(); ){
            MIRStoreModel model = (MIRStoreModel) modelsIter.next();
            // Each store model is wrapped in its own content object, stamped with the input file's
            // modification time, and added under a unique name.
            MIRStoreContent smir = new MIRStoreContent();
            smir.setFrom(model);
            smir.setLastModificationTime(new MIRDate(pp.lastModified()));
            smir.addModel(model);
            dir.addFolderContentUniqueName(smir);
            // The content is saved with its model attached, and the model is detached only after
            // the save.
            mgr.saveModel(smir);
            smir.removeModel();
        }
        MBC_IBMCM.MSG_IMPORT_COMPLETED.log(new Object[0]);
        return dir;
    }
}
