/*
 * Builds one IBM common model document from every model in a directory. run reads the options into
 * fields, initialises the ExportUtil singleton and its factories, then loads each content through
 * the mix manager. For each loaded model, exportModel walks the model's objects twice:
 * exportObject creates containers and classifiers, and exportReference creates the objects that
 * point at them. Both passes append MIR objects to the shared exported list. Only after every
 * model has been walked does processLinks hand each listed object to its link processor, and then
 * the document is saved. The host, the databases by name, the reports and the exported list live
 * for the whole run, while modelInfo and defaultSchema are reset for each model.
 */
package MITI.bridges.ibm.wiscm.Export;

import ASCLModel.ASCLBI.ASCLBIFactory;
import ASCLModel.ASCLBI.OLAPCollection;
import ASCLModel.ASCLBI.OLAPCube;
import ASCLModel.ASCLBI.OLAPCubeDimension;
import ASCLModel.ASCLBI.OLAPCubeMeasure;
import ASCLModel.ASCLBI.OLAPFilter;
import ASCLModel.ASCLBI.OLAPHierarchy;
import ASCLModel.ASCLBI.OLAPHierarchyAssociation;
import ASCLModel.ASCLBI.OLAPHierarchyMember;
import ASCLModel.ASCLBI.OLAPJoin;
import ASCLModel.ASCLBI.OLAPLevel;
import ASCLModel.ASCLBI.OLAPMember;
import ASCLModel.ASCLBI.ReportDataItem;
import ASCLModel.ASCLBI.ReportDataSet;
import ASCLModel.ASCLBI.ReportDef;
import ASCLModel.ASCLBI.ReportField;
import ASCLModel.ASCLLogicalModel.ASCLLogicalModelFactory;
import ASCLModel.ASCLLogicalModel.Attribute;
import ASCLModel.ASCLLogicalModel.Entity;
import ASCLModel.ASCLLogicalModel.Generalization;
import ASCLModel.ASCLLogicalModel.LogicalModel;
import ASCLModel.ASCLLogicalModel.LogicalObject;
import ASCLModel.ASCLLogicalModel.Relationship;
import ASCLModel.ASCLLogicalModel.RelationshipEnd;
import ASCLModel.ASCLLogicalModel.SubjectArea;
import ASCLModel.ASCLLogicalModel.Subtype;
import ASCLModel.ASCLLogicalModel.UniqueKey;
import ASCLModel.ASCLLogicalModel.ValidationConstraint;
import ASCLModel.ASCLModelFactory;
import ASCLModel.Alias;
import ASCLModel.CandidateKey;
import ASCLModel.DataCollection;
import ASCLModel.DataField;
import ASCLModel.DataFile;
import ASCLModel.DataSchema;
import ASCLModel.Database;
import ASCLModel.HostSystem;
import ASCLModel.Index;
import ASCLModel.IndexMember;
import ASCLModel.MainObject;
import ASCLModel.PhysicalModel;
import ASCLModel.TypeCodeEnum;
import ASCLModel.ValueRule;

import MITI.MIRException;
import MITI.bridges.datatypelib.ExportDataTypeInfo;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.ibm.wiscm.Export.links.AliasClassifierLinksProcessor;
import MITI.bridges.ibm.wiscm.Export.links.AssociationLinksProcessor;
import MITI.bridges.ibm.wiscm.Export.links.BusinessRuleLinksProcessor;
import MITI.bridges.ibm.wiscm.Export.links.CubeDimensionAssociationLinksProcessor;
import MITI.bridges.ibm.wiscm.Export.links.CubeLinksProcessor;
import MITI.bridges.ibm.wiscm.Export.links.DataSetLinksProcessor;
import MITI.bridges.ibm.wiscm.Export.links.DesignPackageLinksProcessor;
import MITI.bridges.ibm.wiscm.Export.links.DiagramLinksProcessor;
import MITI.bridges.ibm.wiscm.Export.links.DimensionAttributeLinksProcessor;
import MITI.bridges.ibm.wiscm.Export.links.DimensionLinksProcessor;
import MITI.bridges.ibm.wiscm.Export.links.DrillPathLevelAssociationLinksProcessor;
import MITI.bridges.ibm.wiscm.Export.links.FilterLinksProcessor;
import MITI.bridges.ibm.wiscm.Export.links.ForeignKeyLinksProcessor;
import MITI.bridges.ibm.wiscm.Export.links.GeneralizationLinksProcessor;
import MITI.bridges.ibm.wiscm.Export.links.HierarchyLevelAssociationLinksProcessor;
import MITI.bridges.ibm.wiscm.Export.links.JoinLinksProcessor;
import MITI.bridges.ibm.wiscm.Export.links.LevelAssociationLinksProcessor;
import MITI.bridges.ibm.wiscm.Export.links.MeasureLinksProcessor;
import MITI.bridges.ibm.wiscm.Export.links.ReportDataSetLinksProcessor;
import MITI.bridges.ibm.wiscm.Export.links.ReportFieldLinksProcessor;
import MITI.bridges.ibm.wiscm.Export.links.SQLViewLinksProcessor;
import MITI.bridges.ibm.wiscm.Export.links.SynonymLinksProcessor;
import MITI.bridges.ibm.wiscm.annotations.AttrMap;
import MITI.bridges.ibm.wiscm.annotations.ClassMap;
import MITI.bridges.ibm.wiscm.annotations.ExportMap;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelExport;
import MITI.messages.MIRIbmWisCm9Xml.MBC_IBMCM;
import MITI.sdk.MIRAliasClassifier;
import MITI.sdk.MIRAssociation;
import MITI.sdk.MIRAssociationRole;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBusinessRule;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRCube;
import MITI.sdk.MIRCubeDimensionAssociation;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDiagram;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRDrillPathLevelAssociation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFileDirectory;
import MITI.sdk.MIRFilter;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRGeneralization;
import MITI.sdk.MIRGeneralizationRole;
import MITI.sdk.MIRHierarchy;
import MITI.sdk.MIRHierarchyLevelAssociation;
import MITI.sdk.MIRIndex;
import MITI.sdk.MIRIndexMember;
import MITI.sdk.MIRJoin;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRLevel;
import MITI.sdk.MIRLevelAssociation;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportDataSet;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRSynonym;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Exports the models of a multi-model into one IBM common model XMI file. First every model gives
 * its objects: the physical part (a Database or DataFile of the host system, with schemas, tables,
 * views, columns, keys and indexes), the logical part (a LogicalModel with entities, attributes,
 * unique keys, relationships, generalizations and subject areas) and the BI part (cubes,
 * dimensions, members, levels, hierarchies, joins, filters, reports, data sets and fields). Then
 * the processors of the links package connect them (foreign keys, synonyms, views, ...), and
 * ExportUtil saves the file. An object at design level 2 is physical only, at level 1 logical only.
 */
public class MIRIbmWisCm9XmlExport extends JavaBridge implements MultiModelExport, ModelTest {

  /** The schema name option and whether it replaces the names of the model; SynonymLinksProcessor reads them too. */
  public boolean doOverrideSchemaName = false;
  /**
   * Filled from the schema name option in run and used by createSchema through optionName; it
   * stays null until run sets it.
   */
  public String schemaName = null;

  /**
   * The ExportUtil singleton taken after ExportUtil.init. It creates and registers the tool
   * objects, and its getMdsObject and getLogicalMdsObject lookups are how later steps find what
   * earlier steps made.
   */
  private ExportUtil util;
  private ASCLModelFactory modelFactory;
  private ASCLLogicalModelFactory logicalFactory;
  private ASCLBIFactory biFactory;
  private MIRDataTypeConverter converter;
  /**
   * Option flags set once in run. The join and level flags decide whether those BI objects are
   * created at all, and the three override flags feed optionName.
   */
  private boolean exportJoins, exportLevels, qualifyTableNames, doOverrideDatabaseName, doOverrideDbmsName;
  private String hostName, databaseName, dbmsName, namespace;
  /**
   * modelCount counts every collected content, including those whose load gives null. schemaCount
   * is recounted for each model. Each serves as the count argument of optionName, so a name
   * override applies only when exactly one model or one schema is present.
   */
  private int modelCount, schemaCount;
  /**
   * Created on first use by host(); a single host holds the data stores of all models.
   */
  private HostSystem host = null;
  /**
   * The schema for classes of the current model that have no container of their own; it is cleared
   * at the start of each model and created at most once per model.
   */
  private DataSchema defaultSchema = null;
  /** The databases by name, shared by the models that name the same database. */
  private final HashMap<String, DbInfo> databases = new HashMap<String, DbInfo>();
  /**
   * Holds the PhysicalModel and LogicalModel of the model being exported; exportModel clears it so
   * each model gets its own pair.
   */
  private final IisModelInfo modelInfo = new IisModelInfo();
  /**
   * Report definitions by MIR name, passed to ReportFieldLinksProcessor. A later report with the
   * same name replaces the earlier one in the map.
   */
  private final HashMap<String, ReportDef> reports = new HashMap<String, ReportDef>();
  /** The MIR objects that the link processors take, in model order. */
  private final ArrayList<MIRObject> exported = new ArrayList<MIRObject>();

  /**
   * Only initialises ExportUtil with the target file option and then returns true; no model is
   * loaded or written.
   */
  public boolean test(BridgeOptions options) throws MIRException {
    ExportUtil.init(options.getValue(MBC_IBMCM.BP_FILE_E, true));
    return true;
  }

  /**
   * The order of the steps matters: options and factories must be set before any model is
   * exported, all models before any link is processed, and all links before the file is saved.
   */
  public void run(MIRDirectoryStructureModel directory, BridgeOptions options, MIRMixManager mixManager) throws MIRException {
    String file = options.getValue(MBC_IBMCM.BP_FILE_E, true);
    exportJoins = options.getBooleanValue(MBC_IBMCM.BP_EXPORT_JOINS);
    exportLevels = options.getBooleanValue(MBC_IBMCM.BP_EXPORT_LEVELS);
    qualifyTableNames = options.getBooleanValue(MBC_IBMCM.BP_QUALIFY_TABLE_NAMES);
    namespace = options.getValue(MBC_IBMCM.BP_MODEL_NAMESPACE);
    hostName = options.getValue(MBC_IBMCM.BP_HOST_SYSTEM_NAME);
    databaseName = options.getValue(MBC_IBMCM.BP_DATABASE_NAME);
    // The override flag is true only when the option's value equals the id of the override choice;
    // any other value, an unset option included, leaves it false.
    doOverrideDatabaseName = MBC_IBMCM.BP_DBNAME_OVERRIDE_ENUM_OVERRIDE.getId().equals(options.getValue(MBC_IBMCM.BP_DATABASE_NAME_OVERRIDE));
    schemaName = options.getValue(MBC_IBMCM.BP_SCHEMA_NAME);
    doOverrideSchemaName = MBC_IBMCM.BP_SCHEMA_OVERRIDE_ENUM_OVERRIDE.getId().equals(options.getValue(MBC_IBMCM.BP_SCHEMA_NAME_OVERRIDE));
    dbmsName = options.getValue(MBC_IBMCM.BP_DBMS_NAME);
    doOverrideDbmsName = MBC_IBMCM.BP_DBMS_OVERRIDE_ENUM_OVERRIDE.getId().equals(options.getValue(MBC_IBMCM.BP_DBMS_NAME_OVERRIDE));

    // init must come before getInstance, since the factories below come from the instance it
    // prepares.
    ExportUtil.init(file);
    util = ExportUtil.getInstance();
    modelFactory = util.getModelFactory();
    logicalFactory = util.getLogicalModelFactory();
    biFactory = util.getBiFactory();
    // Maps MIR data types to this target's store datatypes; setType is its only user here.
    converter = new MIRDataTypeConverter(new MIRDataStoreVersion("IBM COMMON MODEL", 8, 5, 0), "IBM COMMON MODEL");

    // Gathers the directory's contents of one element type; every gathered content adds to
    // modelCount even if it later fails to load.
    Set<MIRContent> contents = new ObjectCollector(new short[] { 159 }).collect(directory);
    modelCount = contents.size();
    for (MIRContent content : contents) {
      MIRModel model = mixManager.loadModel(content);
      // A content that loads as null is skipped, but modelCount still includes it.
      if (model != null) {
        exportModel(model);
      }
    }
    // Links run only once every model has registered its objects, so a processor can look up a
    // tool object made by any model.
    for (MIRObject mirObject : exported) {
      processLinks(mirObject);
    }

    MBC_IBMCM.MSG_MODEL_PROCESSED.log(file);
    // try-with-resources closes the stream even when saving fails; an IOException is rethrown as a
    // MIRException that carries the file name and the cause's message.
    try (OutputStream out = new FileOutputStream(file)) {
      util.save(out);
    } catch (IOException e) {
      throw new MIRException(MBC_IBMCM.ERR_FAILED_TO_WRITE_FILE.getMessage(file, e.getMessage()), e);
    }
    MBC_IBMCM.MSG_EXPORT_COMPLETED.log();
  }

  /**
   * Containers and classifiers come first, then the objects that refer to them (associations,
   * rules, subject areas, BI associations), so that these find what they join.
   */
  private void exportModel(MIRModel model) throws MIRException {
    MBC_IBMCM.MSG_START_PROCESSING_MODEL.log(model.getName());
    // Without these resets, schema-less classes of this model would land in the previous model's
    // default schema, and its tables in the previous PhysicalModel.
    modelInfo.clear();
    defaultSchema = null;
    MIRMetadataOrigin origin = model.getMetadataOrigin();
    // The origin text is the origin's tool name, or its name when the tool name is empty, or null
    // when the model has no origin. For example, an origin with an empty tool name and the name
    // "Designer" gives "Designer".
    util.setMetadataOriginText(origin == null ? null : origin.getToolName().isEmpty() ? origin.getName() : origin.getToolName());
    // Counts this model's objects of one element type before anything is created; createSchema
    // passes the count to optionName.
    schemaCount = new ObjectCollector(new short[] { 72 }).collect(model).size();
    // The same set is walked by both passes, so every object is seen by exportObject before any
    // object is seen by exportReference.
    Set<MIRObject> objects = new ObjectCollector(new short[] { 0 }).collect(model);
    for (MIRObject mirObject : objects) {
      exportObject(mirObject);
    }
    // Second pass: relationships, subject areas, rules and BI associations can now find the tool
    // objects that the first pass registered.
    for (MIRObject mirObject : objects) {
      exportReference(mirObject);
    }
  }

  private boolean isPhysical(MIRObject mirObject) {
    // Any level other than 1 counts as physical and any level other than 2 counts as logical, so
    // an object at level 0 is exported as both. For example, level 2 gives isPhysical true and
    // isLogical false.
    return util.getDesignLevel((MIRModelObject) mirObject) != 1;
  }

  private boolean isLogical(MIRObject mirObject) {
    return util.getDesignLevel((MIRModelObject) mirObject) != 2;
  }

  /** Names, describes and (when register) records a new object; the subtypes follow its part. */
  private <T extends MainObject> T create(MIRObject mirObject, T mdsObject, boolean register) {
    // The subtype mode must be set before processNewObject so that the new object's subtypes
    // follow its part.
    util.setMirToSubTypes(mdsObject instanceof LogicalObject ? ObjectSubType.LOGICAL : ObjectSubType.RELATIONAL);
    // With register false the object is built and named but not recorded against mirObject, so
    // lookups keep returning the first object recorded for it.
    util.processNewObject(mirObject, mdsObject, register);
    return mdsObject;
  }

  /** A new object of the BI part, handed on to the link processors. */
  private <T extends MainObject> T createBi(MIRObject mirObject, T mdsObject) {
    // The position in exported fixes when processLinks reaches this object; objects made with
    // plain create are never linked.
    exported.add(mirObject);
    return create(mirObject, mdsObject, true);
  }

  @ExportMap({
    @ClassMap(mirClass = MIRFileDirectory.class, toolClass = DataFile.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRAliasClassifier.class, toolClass = Alias.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRCube.class, toolClass = OLAPCube.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRMeasure.class, toolClass = OLAPCubeMeasure.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRDimension.class, toolClass = OLAPCollection.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRDataSet.class, toolClass = OLAPCollection.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRFeature.class, toolClass = OLAPMember.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRReportDataSet.class, toolClass = ReportDataSet.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRFeature.class, toolClass = ReportDataItem.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRJoin.class, toolClass = OLAPJoin.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRFilter.class, toolClass = OLAPFilter.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRLevel.class, toolClass = OLAPLevel.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRReport.class, toolClass = ReportDef.class, attrs = {}, calls = {"ExportUtil.processNewObject"})
  })
  private void exportObject(MIRObject mirObject) throws MIRException {
    // Element types not listed here create nothing in this pass.
    switch (mirObject.getElementType()) {
    case 72:
      createSchema((MIRDataPackage) mirObject, mirObject.getRootModel());
      break;
    case 207:
      // A file directory becomes a DataFile held directly by the shared host.
      host().getHosts_DataStore().add(create(mirObject, modelFactory.createDataFile(), true));
      break;
    case 13:
    case 25:
    case 209:
      // These three element types all go through exportClassifier, which decides physical and
      // logical output from the design level.
      exportClassifier((MIRClassifier) mirObject);
      break;
    case 409:
      createBi(mirObject, modelFactory.createAlias());
      break;
    case 408:
      createBi(mirObject, biFactory.createOLAPCube());
      // Every feature of a cube becomes a measure and is queued for linking.
      for (MIRFeature feature : ((MIRClassifier) mirObject).getFeatureByPosition()) {
        createBi(feature, biFactory.createOLAPCubeMeasure());
      }
      break;
    case 87:
    case 106:
    case 122:
      // A data set is treated as a report data set when its element type is 122 or its parent is a
      // report, and its features then become report data items instead of OLAP members.
      // processLinks later checks which of the two was made.
      boolean report = mirObject.getElementType() == 122 || mirObject.getParent() instanceof MIRReport;
      createBi(mirObject, report ? biFactory.createReportDataSet() : biFactory.createOLAPCollection());
      for (MIRFeature feature : ((MIRClassifier) mirObject).getFeatureByPosition()) {
        createBi(feature, report ? biFactory.createReportDataItem() : biFactory.createOLAPMember());
      }
      break;
    case 448:
      // With the join option off the join is neither created nor queued, so JoinLinksProcessor
      // never sees it.
      if (exportJoins) {
        createBi(mirObject, biFactory.createOLAPJoin());
      }
      break;
    case 89:
      createBi(mirObject, biFactory.createOLAPFilter());
      break;
    case 459:
      if (exportLevels) {
        // Levels are registered but not queued; processLinks has no branch for them.
        create(mirObject, biFactory.createOLAPLevel(), true);
      }
      break;
    case 119:
      // The ReportDef is both registered and kept by name for the report field links.
      reports.put(mirObject.getName(), create(mirObject, biFactory.createReportDef(), true));
      break;
    }
  }

  @ExportMap({
    @ClassMap(mirClass = MIRCubeDimensionAssociation.class, toolClass = OLAPCubeDimension.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRReportField.class, toolClass = ReportField.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRHierarchy.class, toolClass = OLAPHierarchy.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRLevelAssociation.class, toolClass = OLAPHierarchyAssociation.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRHierarchyLevelAssociation.class, toolClass = OLAPHierarchyMember.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRDrillPathLevelAssociation.class, toolClass = OLAPHierarchyMember.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRDesignPackage.class, toolClass = SubjectArea.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRDiagram.class, toolClass = SubjectArea.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRBusinessRule.class, toolClass = ValidationConstraint.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRBusinessRule.class, toolClass = ValueRule.class, attrs = {
      @AttrMap(mirName = "value", toolName = "ruleCode")}, calls = {"ExportUtil.processNewObject"})
  })
  private void exportReference(MIRObject mirObject) throws MIRException {
    // Element types not listed here create nothing in this pass.
    switch (mirObject.getElementType()) {
    case 22:
    case 49:
      // Nothing is created for these two types now; processLinks handles them later as foreign
      // keys and synonyms, after every model's tables exist.
      exported.add(mirObject);
      break;
    case 9:
    case 471:
    case 472:
      // A design package or diagram at physical level only creates no subject area and is not
      // queued.
      if (isLogical(mirObject)) {
        create(mirObject, logicalFactory.createSubjectArea(), true);
        exported.add(mirObject);
      }
      break;
    case 17:
      exportAssociation((MIRAssociation) mirObject);
      break;
    case 16:
      exportGeneralization((MIRGeneralization) mirObject);
      break;
    case 454:
      if (isLogical(mirObject)) {
        create(mirObject, logicalFactory.createValidationConstraint(), true);
      }
      if (isPhysical(mirObject)) {
        // A rule at a level that is neither 1 nor 2 gets both a ValidationConstraint and a
        // ValueRule. The ValueRule's rule code comes from the rule's value.
        create(mirObject, modelFactory.createValueRule(), true).setRuleCode(((MIRBusinessRule) mirObject).getValue());
      }
      // The rule is queued whatever was made; processLinks checks which tool objects exist before
      // calling the processor.
      exported.add(mirObject);
      break;
    case 463:
      createBi(mirObject, biFactory.createOLAPCubeDimension());
      break;
    case 123:
      createBi(mirObject, biFactory.createReportField());
      break;
    case 458:
      if (exportLevels) {
        // Hierarchies are registered but not queued; their level associations are queued.
        create(mirObject, biFactory.createOLAPHierarchy(), true);
      }
      break;
    case 460:
      if (exportLevels) {
        createBi(mirObject, biFactory.createOLAPHierarchyAssociation());
      }
      break;
    case 461:
    case 462:
      if (exportLevels) {
        createBi(mirObject, biFactory.createOLAPHierarchyMember());
      }
      break;
    }
  }

  /** Sets the link processors going on one exported object. */
  private void processLinks(MIRObject mirObject) throws MIRException {
    // Each branch casts to the MIR type that its processor takes. Types without a branch, such as
    // levels and hierarchies, get no links.
    switch (mirObject.getElementType()) {
    case 22:
      ForeignKeyLinksProcessor.getInstance().postProcessLinks((MIRForeignKey) mirObject);
      break;
    case 49:
      SynonymLinksProcessor.getInstance().postProcessLinks((MIRSynonym) mirObject, this);
      break;
    case 25:
      SQLViewLinksProcessor.getInstance().postProcessLinks((MIRSQLViewEntity) mirObject);
      break;
    case 409:
      AliasClassifierLinksProcessor.getInstance().postProcessLinks((MIRAliasClassifier) mirObject);
      break;
    case 17:
      AssociationLinksProcessor.getInstance().postProcessLinks((MIRAssociation) mirObject);
      break;
    case 16:
      GeneralizationLinksProcessor.getInstance().postProcessLinks((MIRGeneralization) mirObject);
      break;
    case 9:
      DesignPackageLinksProcessor.getInstance().postProcessLinks((MIRDesignPackage) mirObject);
      break;
    case 471:
    case 472:
      DiagramLinksProcessor.getInstance().postProcessLinks((MIRDiagram) mirObject);
      break;
    case 454:
      // The processor runs once for each part the rule was exported to. For example, a rule at
      // level 2 has no logical object, so only the physical call runs.
      for (boolean logical : new boolean[] { true, false }) {
        if ((logical ? util.getLogicalMdsObject(mirObject) : util.getMdsObject(mirObject)) != null) {
          BusinessRuleLinksProcessor.getInstance().postProcessLinks((MIRBusinessRule) mirObject, logical);
        }
      }
      break;
    case 408:
      CubeLinksProcessor.getInstance().postProcessLinks((MIRCube) mirObject);
      break;
    case 87:
      DimensionLinksProcessor.getInstance().postProcessLinks((MIRDimension) mirObject);
      break;
    case 106:
      // The kind of tool object made in the first pass decides the processor, which mirrors the
      // report test in exportObject.
      if (util.getMdsObject(mirObject) instanceof ReportDataSet) {
        ReportDataSetLinksProcessor.getInstance().postProcessLinks((MIRClassifier) mirObject);
      } else {
        DataSetLinksProcessor.getInstance().postProcessLinks((MIRClassifier) mirObject);
      }
      break;
    case 122:
      ReportDataSetLinksProcessor.getInstance().postProcessLinks((MIRReportDataSet) mirObject);
      break;
    case 463:
      CubeDimensionAssociationLinksProcessor.getInstance().postProcessLinks((MIRCubeDimensionAssociation) mirObject);
      break;
    case 88:
      DimensionAttributeLinksProcessor.getInstance().postProcessLinks((MIRDimensionAttribute) mirObject);
      break;
    case 97:
      MeasureLinksProcessor.getInstance().postProcessLinks((MIRMeasure) mirObject);
      break;
    case 460:
      LevelAssociationLinksProcessor.getInstance().postProcessLinks((MIRLevelAssociation) mirObject);
      break;
    case 461:
      HierarchyLevelAssociationLinksProcessor.getInstance().postProcessLinks((MIRHierarchyLevelAssociation) mirObject);
      break;
    case 462:
      DrillPathLevelAssociationLinksProcessor.getInstance().postProcessLinks((MIRDrillPathLevelAssociation) mirObject);
      break;
    case 448:
      JoinLinksProcessor.getInstance().postProcessLinks((MIRJoin) mirObject);
      break;
    case 89:
      FilterLinksProcessor.getInstance().postProcessLinks((MIRFilter) mirObject);
      break;
    case 123:
      // Report fields resolve their report through the name map filled in exportObject.
      ReportFieldLinksProcessor.getInstance().postProcessLinks((MIRReportField) mirObject, reports);
      break;
    }
  }

  /**
   * Creates the single host on first call, with an id, the host name option and the creation tool.
   */
  private HostSystem host() {
    if (host == null) {
      host = modelFactory.createHostSystem();
      util.assignId(host);
      host.setName(hostName);
      util.assignCreationTool(host);
    }
    return host;
  }

  /** The name option in place of the model's name: when the name is empty, or by override when there is one such name. */
  private static String optionName(String name, String option, boolean override, int count) {
    // Because && binds tighter than ||, an empty option always keeps the name. For example, with
    // option "DW": name "" gives "DW"; name "SALES", override true and count 1 gives "DW"; count 2
    // gives "SALES"; override false gives "SALES".
    return !option.isEmpty() && (name == null || name.isEmpty() || override && count == 1) ? option : name;
  }

  /**
   * The database of a model, named after the model; models of the same name share it. Its DBMS is
   * the one the model was imported from, else its data store.
   */
  @ExportMap({
    @ClassMap(mirClass = MIRModel.class, toolClass = Database.class, attrs = {
      @AttrMap(mirName = "name", toolName = "name"),
      @AttrMap(mirName = "systemTypeOld, systemType", toolName = "DBMS")}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRModel.class, toolClass = PhysicalModel.class, attrs = {}, calls = {"ExportUtil.processNewObject"})
  })
  private Database database(MIRModel model) {
    // The PhysicalModel is made once per model and is not registered, so the model's registered
    // object is not replaced by it; the namespace is set only when that option is not empty.
    if (modelInfo.physicalModel == null) {
      modelInfo.physicalModel = create(model, modelFactory.createPhysicalModel(), false);
      if (!namespace.isEmpty()) {
        modelInfo.physicalModel.setNamespace(namespace);
      }
    }
    // The database name uses modelCount, so the name override takes effect only when one content
    // was collected. An empty model name still takes the option.
    String name = optionName(util.getModelObjectName(model), databaseName, doOverrideDatabaseName, modelCount);
    // Models whose names resolve to the same string share one Database, and the first such model
    // fixes its DBMS.
    DbInfo info = databases.get(name);
    if (info == null) {
      info = new DbInfo();
      databases.put(name, info);
      info.db = create(model, modelFactory.createDatabase(), false);
      info.db.setName(name);
      info.systemType = model.getSystemType();
      info.oldSystemType = model.getSystemTypeOld();
      // The old system type wins unless it is null or empty. For example, old "" and current
      // "Oracle" gives "Oracle".
      String dbms = info.oldSystemType == null || info.oldSystemType.isEmpty() ? info.systemType : info.oldSystemType;
      // Passing 1 as the count means the DBMS override applies whenever it is chosen and the
      // option is not empty.
      info.db.setDBMS(optionName(dbms, dbmsName, doOverrideDbmsName, 1));
      host().getHosts_DataStore().add(info.db);
    }
    return info.db;
  }

  /** A schema of the model's database; without a package, the schema named by the option. */
  @ExportMap({
    @ClassMap(mirClass = MIRDatabaseSchema.class, toolClass = DataSchema.class, attrs = {
      @AttrMap(mirName = "name", toolName = "name")}, calls = {"ExportUtil.processNewObject"})
  })
  private DataSchema createSchema(MIRDataPackage mirPackage, MIRModel model) {
    // With a package the schema is named and registered through create; without one it only gets
    // an id.
    DataSchema schema = modelFactory.createDataSchema();
    if (mirPackage != null) {
      create(mirPackage, schema, true);
    } else {
      util.assignId(schema);
    }
    // A schema whose name is null or empty takes the schema option; a named schema takes it only
    // with the override and a single schema in the model.
    schema.setName(optionName(schema.getName(), schemaName, doOverrideSchemaName, schemaCount));
    // Every schema looks up its database anew, and the first lookup in a model also creates that
    // model's PhysicalModel.
    schema.setOf_Database(database(model));
    return schema;
  }

  /**
   * A table, view or file record becomes a DataCollection of its schema or file, with its fields,
   * keys and indexes; a class at a logical level also becomes an Entity with its attributes and
   * unique keys.
   */
  @ExportMap({
    @ClassMap(mirClass = MIRClass.class, toolClass = DataCollection.class, attrs = {
      @AttrMap(mirName = "name", toolName = "name", description = "qualified by the schema name with the qualify table names option")},
      calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRSQLViewEntity.class, toolClass = DataCollection.class, description = "isView is true", attrs = {
      @AttrMap(mirName = "viewStatement", toolName = "viewExpression")}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRClass.class, toolClass = Entity.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRCandidateKey.class, toolClass = UniqueKey.class, attrs = {}, calls = {"ExportUtil.processNewObject"})
  })
  private void exportClassifier(MIRClassifier classifier) throws MIRException {
    DataCollection dataCollection = null;
    Entity entity = null;
    if (isPhysical(classifier)) {
      // Registered, so fields, keys and link processors can find this collection from the
      // classifier.
      dataCollection = create(classifier, modelFactory.createDataCollection(), true);
      // The container is whatever tool object was registered for the classifier's package: a
      // DataFile, a DataSchema, or nothing.
      MainObject container = util.getMdsObject(classifier.getDataPackage());
      if (container instanceof DataFile) {
        ((DataFile) container).getContains_DataCollection().add(dataCollection);
      } else {
        if (container == null) {
          // The default schema is made on the first classifier that needs it and reused for the
          // rest of the model.
          container = defaultSchema == null ? defaultSchema = createSchema(null, classifier.getRootModel()) : defaultSchema;
        }
        dataCollection.setOf_DataSchema((DataSchema) container);
        if (qualifyTableNames) {
          // Only schema tables are qualified, never file records. For example, schema "DBO" and
          // table "ORDERS" give "DBO.ORDERS".
          dataCollection.setName(container.getName() + "." + dataCollection.getName());
        }
      }
      if (classifier instanceof MIRSQLViewEntity) {
        dataCollection.setIsView(Boolean.TRUE);
        dataCollection.setViewExpression(((MIRSQLViewEntity) classifier).getViewStatement());
        // Only views are queued from this method, for SQLViewLinksProcessor.
        exported.add(classifier);
      }
    }
    // Only a MIRClass can become an Entity; other classifiers stay physical only.
    if (classifier instanceof MIRClass && isLogical(classifier)) {
      entity = create(classifier, logicalFactory.createEntity(), true);
      entity.setOf_LogicalModel(logicalModel(classifier.getRootModel()));
      if (dataCollection != null) {
        // When a class is exported at both levels, the entity records the collection as its
        // implementation.
        entity.getImplementedBy_DataCollection().add(dataCollection);
      }
    }
    // Fields must exist before indexes, because index members look their fields up through the
    // feature's registered object.
    createDataFields(classifier, entity, dataCollection);
    if (dataCollection != null) {
      createIndexesAndKeys(classifier, dataCollection);
    }
    if (entity != null) {
      for (MIRKey key : ((MIRClass) classifier).getKeys()) {
        // Only keys of element type 21 that are themselves at a logical level become unique keys.
        if (key.getElementType() == 21 && isLogical(key)) {
          UniqueKey uniqueKey = create(key, logicalFactory.createUniqueKey(), true);
          uniqueKey.setOf_Entity(entity);
          util.processLogicalKeyComponents(key, uniqueKey);
        }
      }
    }
  }

  private LogicalModel logicalModel(MIRModel model) {
    // Made once per model and, unlike the PhysicalModel, registered against the model.
    if (modelInfo.logicalModel == null) {
      modelInfo.logicalModel = create(model, logicalFactory.createLogicalModel(), true);
      if (!namespace.isEmpty()) {
        modelInfo.logicalModel.setNamespace(namespace);
      }
    }
    return modelInfo.logicalModel;
  }

  /**
   * Gives each feature of the classifier a field of the collection and an attribute of the entity,
   * where these are given and the feature's level has them. Only a feature's first field is
   * recorded, so fields made again for another collection (a synonym's) leave the links alone.
   */
  @ExportMap({
    @ClassMap(mirClass = MIRAttribute.class, toolClass = DataField.class, attrs = {
      @AttrMap(mirName = "position", toolName = "sequence"),
      @AttrMap(mirName = "optional", toolName = "isNullable"),
      @AttrMap(mirName = "initialValue", toolName = "defaultValue")}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRAttribute.class, toolClass = Attribute.class, attrs = {}, calls = {"ExportUtil.processNewObject"})
  })
  public void createDataFields(MIRClassifier classifier, Entity entity, DataCollection dataCollection) throws MIRException {
    // Features are visited in position order, and each may yield a field, an attribute, both or
    // neither.
    for (MIRFeature feature : classifier.getFeatureByPosition()) {
      if (dataCollection != null && isPhysical(feature)) {
        // The field is registered only when the feature has no tool object yet, so the first
        // collection's field stays the one that links and index members find.
        DataField field = create(feature, modelFactory.createDataField(), util.getMdsObject(feature) == null);
        // The sequence is the feature's own position, not a counter.
        field.setSequence(Integer.valueOf(feature.getPosition()));
        if (feature instanceof MIRStructuralFeature) {
          field.setIsNullable(((MIRStructuralFeature) feature).getOptional());
          field.setDefaultValue(((MIRStructuralFeature) feature).getInitialValue());
        }
        // A feature without a type keeps a field with no type code, length or scale.
        setType(field, feature.getType());
        dataCollection.getContains_DataField().add(field);
      }
      if (entity != null && isLogical(feature)) {
        // The attribute is registered against the same feature as the field; the logical and
        // physical lookups tell them apart.
        create(feature, logicalFactory.createAttribute(), true).setOf_Entity(entity);
      }
    }
  }

  /** The type code of the data type, the type's name as native type, its length and scale. */
  @ExportMap({
    @ClassMap(mirClass = MIRType.class, toolClass = DataField.class, attrs = {
      @AttrMap(mirName = "dataType", toolName = "typeCode"),
      @AttrMap(mirName = "name", toolName = "nativeType"),
      @AttrMap(mirName = "length", toolName = "maximumLength"),
      @AttrMap(mirName = "scale", toolName = "fractionDigits")})
  })
  private void setType(DataField field, MIRType type) throws MIRException {
    // A null type leaves the field untouched.
    if (type == null) {
      return;
    }
    ExportDataTypeInfo info = converter.getExportType(type);
    // The enum constant is looked up by the converter's store datatype name with "_LITERAL"
    // appended.
    field.setTypeCode(TypeCodeEnum.valueOf(info.getStoreDatatype() + "_LITERAL"));
    field.setNativeType(type.getName());
    // The length is set only when the target type has one and it is positive. For example, a
    // length of 0 leaves maximumLength unset.
    if (info.getHasLength() && type.getLength() > 0) {
      field.setMaximumLength(Integer.valueOf(type.getLength()));
    }
    if (info.getHasScale() && type.getScale() > 0) {
      field.setFractionDigits(Integer.valueOf(type.getScale()));
    }
  }

  /**
   * The indexes and candidate keys of a class on the collection; foreign keys come later from
   * ForeignKeyLinksProcessor. As with fields, a key or index is recorded once.
   */
  @ExportMap({
    @ClassMap(mirClass = MIRCandidateKey.class, toolClass = CandidateKey.class, attrs = {
      @AttrMap(mirName = "primaryOfClass", toolName = "isPrimary")}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRIndex.class, toolClass = Index.class, attrs = {
      @AttrMap(mirName = "unique", toolName = "isUnique")}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRIndexMember.class, toolClass = IndexMember.class, attrs = {
      @AttrMap(mirName = "position", toolName = "sequence")})
  })
  public void createIndexesAndKeys(MIRClassifier classifier, DataCollection dataCollection) {
    // Only a MIRClass has indexes and keys to read; other classifiers return at once.
    if (!(classifier instanceof MIRClass)) {
      return;
    }
    for (MIRIndex mirIndex : ((MIRClass) classifier).getIndexes()) {
      // As with fields, only the first index made for a MIR index is registered.
      Index index = create(mirIndex, modelFactory.createIndex(), util.getMdsObject(mirIndex) == null);
      index.setIsUnique(Boolean.valueOf(mirIndex.getUnique()));
      index.setOf_DataCollection(dataCollection);
      // Members are numbered 1, 2, 3 in position order, whatever positions the MIR members carry.
      int sequence = 0;
      for (MIRIndexMember mirMember : mirIndex.getIndexMemberByPosition()) {
        IndexMember member = modelFactory.createIndexMember();
        util.assignId(member);
        member.setSequence(Integer.valueOf(++sequence));
        // Relies on createDataFields having run first; a member whose attribute has no registered
        // object gets a null field.
        member.setUses_DataField((DataField) util.getMdsObject(mirMember.getAttribute()));
        member.setOf_Index(index);
      }
    }
    for (MIRKey mirKey : ((MIRClass) classifier).getKeys()) {
      if (mirKey.getElementType() == 21) {
        CandidateKey key = create(mirKey, modelFactory.createCandidateKey(), util.getMdsObject(mirKey) == null);
        // A key without a name takes its display name.
        if (key.getName().isEmpty()) {
          key.setName(util.getDisplayName(mirKey));
        }
        // A key is primary exactly when it is the primary key of some class.
        key.setIsPrimary(Boolean.valueOf(((MIRCandidateKey) mirKey).getPrimaryOfClass() != null));
        key.setOf_DataCollection(dataCollection);
        // Key components are resolved by ExportUtil from the fields registered earlier.
        util.processKeyComponents(mirKey, key);
      }
    }
  }

  /** A logical association between two entities becomes a Relationship with its two ends. */
  @ExportMap({
    @ClassMap(mirClass = MIRAssociation.class, toolClass = Relationship.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRAssociationRole.class, toolClass = RelationshipEnd.class, attrs = {}, calls = {"ExportUtil.processNewObject"})
  })
  private void exportAssociation(MIRAssociation association) {
    // Associations at physical level only produce no Relationship and are not queued.
    if (!isLogical(association)) {
      return;
    }
    List<MIRAssociationRole> roles = new ArrayList<MIRAssociationRole>();
    // The roles are copied into a list so that they can be counted and addressed by index.
    for (Iterator<MIRAssociationRole> iter = association.getAssociationRoleIterator(); iter.hasNext();) {
      roles.add(iter.next());
    }
    // Anything other than two ends is logged with the count found, and nothing is created.
    if (roles.size() != 2) {
      MBC_IBMCM.WRN_ASSOCIATION_WRONG_ROLES.log(util.getDisplayName(association), roles.size());
      return;
    }
    for (int i = 0; i < 2; i++) {
      // Both classes must already have logical objects from the first pass. When one does not, the
      // warning names the other class first and the class without one second, and the association
      // is dropped.
      if (util.getLogicalMdsObject(roles.get(i).getAssociatedClass()) == null) {
        MBC_IBMCM.WRN_ASSOCIATION_TO_PHYSICAL_CLASS.log(roles.get(1 - i).getAssociatedClass().getName(), roles.get(i).getAssociatedClass().getName());
        return;
      }
    }
    Relationship relationship = logicalFactory.createRelationship();
    // Named with the association's display name instead of going through create.
    util.processNewObject(association, relationship, util.getDisplayName(association));
    for (MIRAssociationRole role : roles) {
      RelationshipEnd end = create(role, logicalFactory.createRelationshipEnd(), true);
      end.setOf_Relationship(relationship);
    }
    // Queued only when a Relationship was actually built.
    exported.add(association);
  }

  @ExportMap({
    @ClassMap(mirClass = MIRGeneralization.class, toolClass = Generalization.class, attrs = {}, calls = {"ExportUtil.processNewObject"}),
    @ClassMap(mirClass = MIRGeneralizationRole.class, toolClass = Subtype.class, attrs = {}, calls = {"ExportUtil.processNewObject"})
  })
  private void exportGeneralization(MIRGeneralization generalization) {
    if (!isLogical(generalization)) {
      return;
    }
    // Physical-only generalizations return above and are never queued.
    util.processNewObject(generalization, logicalFactory.createGeneralization(), util.getDisplayName(generalization));
    for (Iterator<MIRGeneralizationRole> iter = generalization.getSubtypeGeneralizationRoleIterator(); iter.hasNext();) {
      // Each subtype role becomes a Subtype; AssociationLinksProcessor is not involved, as
      // GeneralizationLinksProcessor joins them later.
      create(iter.next(), logicalFactory.createSubtype(), true);
    }
    // Queued for GeneralizationLinksProcessor.
    exported.add(generalization);
  }
}
