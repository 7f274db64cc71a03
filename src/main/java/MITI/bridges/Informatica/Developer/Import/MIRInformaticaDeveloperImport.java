/*
 * Reads an exported Informatica Developer XML file and rebuilds it as a directory structure of
 * folders, store models, transformation designs, mappings and workflows. run parses the file and
 * hands the root to processRepository, which first walks every project with mapIds to fill the
 * static idsMap by imx:id, and then walks the contents again through processContents and
 * processObject. processObject picks a process method from the object's type suffix, and each
 * method builds a content object with its model. Embedding native ids keep raw references until
 * connectReferences resolves them against the finished tree. Static fields hold the run's
 * instance, manager, roots and id map, so the steps must follow the order that run sets.
 */
package MITI.bridges.Informatica.Developer.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.EtlBridgeLib.TreeProcessor;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.SAXErrorHandler;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRInformaticaDesigner.MBI_IDES;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRActivityStep;
import MITI.sdk.MIRAssociation;
import MITI.sdk.MIRAssociationRole;
import MITI.sdk.MIRAssociationRoleNameMap;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRContainerStep;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIREmbeddedCallStep;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRGenericStep;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRStartStep;
import MITI.sdk.MIRStepReference;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.Exec;
import MITI.util.StringDigest;
import MITI.util.XmlUtil;
import MITI.util.log.MIRLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Imports Informatica Developer XML files into the model store.
 */
public class MIRInformaticaDeveloperImport extends JavaBridge implements MultiModelImport, ModelTest {
  
  /**
   * Store model built by the latest processDataModel call; each call replaces it.
   */
  private MIRStoreModel model = null;
  /**
   * Content that wraps the latest data model; processObject reads it right after processDataModel
   * to stamp the model key.
   */
  private MIRStoreContent modelContent = null;
  /**
   * Elements indexed by their imx:id. mapIds fills it, and processDataModel adds candidate key
   * elements. importReference and processMapping read it. Because it is static it outlives the
   * instance, and a later put for the same id replaces the earlier element.
   */
  public static HashMap<String, Element> idsMap = new HashMap<String, Element>(); //{id : element} map 
  /**
   * Classes and candidate keys created in processDataModel, keyed by native id, so that
   * importReference can find the key that a reference targets.
   */
  private HashMap<String, MIRObject>     infaObjectMap = new HashMap<String, MIRObject>();
  public static MIRMixManager           xmiManager;
  /**
   * Set to the running instance at the start of run.
   */
  public static MIRInformaticaDeveloperImport  bridgeInstance = null;
  public   TreeMap<MIRElement, Object> mappetObject = new TreeMap<MIRElement, Object>();
  /**
   * Root of everything imported. createRepository must set it before processRepository and
   * findByNativeId use it.
   */
  public  static MIRDirectoryStructureModel directoryStructure = null;
  /**
   * run sets this and pmRepositoryRoot to the same document element; processObject and mapIds
   * search pmRepositoryRoot to resolve imx:idref attributes.
   */
  public static Element pmImportRoot = null;
  public static Element pmRepositoryRoot = null;
  public static Element pmFolderRoot = null;
  /**
   * Modification time of the source file; it is stamped on every content and on the directory
   * structure.
   */
  private MIRDate lastModificationTime;
  /**
   * Raw miscellaneous option string. It is parsed into miscelleniousMap and also passed unchanged
   * to InformaticaDesignProcessor.
   */
  String  miscellaneous = "";
  private Map<String, String> miscelleniousMap = new HashMap<String, String>();
  /**
   * Counts workflows processed; when it stays zero, processRepository marks every mapping content
   * as executable.
   */
  private int pmWorkflowCount = 0;
  /**
   * Counts mappings processed; when it stays zero, run saves the directory structure directly
   * instead of running the design processor.
   */
  private int pmMappingCount  = 0;
  
  /**
   * Attaches content to a parent that passes one of the two numeric type checks guarding the
   * casts. Any other parent is left unchanged, and the content stays unattached.
   */
  private static void addContent(MIRElement element, MIRFolderContent content) {
    if (element.isInstanceOf((short)286))
      ((MIRDirectoryStructureModel)element).addFolderContent(content);
    else if (element.isInstanceOf((short)157))
      ((MIRFolder)element).addFolderContent(content);
  }
  
  /**
   * Returns the attributes named by the element's featurePath children, in document order, by
   * matching each "features" value against the classifier's feature native ids. Paths that match
   * nothing are dropped, so the list can be shorter than the number of paths.
   */
  private ArrayList<MIRAttribute> getOrderedAttributeList(Element ownerElement, MIRClassifier ownerClassifier) {
    ArrayList<MIRAttribute> orderedAttributes = new ArrayList<MIRAttribute>();
      
    ArrayList<Element> featurePathElements = Util.getChildElements(ownerElement, "featurePath", "FeaturePath");
    for (Element featurePathElement : featurePathElements) {
        String feature = featurePathElement.getAttribute("features");
        MIRAttribute referringAttribute = (MIRAttribute)Util.findByNativeId(ownerClassifier.getFeatures(), feature);
        if (referringAttribute != null) 
          orderedAttributes.add(referringAttribute);
    }
    return orderedAttributes;
  }

  /**
   * Turns one DataObjectReference into an association from the referenced key's class to the owner
   * class. When the attribute lists line up, it also adds a foreign key that carries name maps for
   * attributes whose names differ.
   */
  private void importReference(Element referenceElement, MIRDesignPackage mirdp, MIRClass ownerClass) {
    String referencedKey = referenceElement.getAttribute("referencedKey");
    // The key must have been created by processDataModel; otherwise the reference is skipped
    // without any output.
    MIRCandidateKey referencedCandidateKey = (MIRCandidateKey)infaObjectMap.get(referencedKey);
    if (referencedCandidateKey == null)
      return;

    // The key's XML element is needed to read its featurePath order; processDataModel stored it in
    // idsMap under the key's native id.
    Element referencedKeyElement = idsMap.get(referencedKey);
    if (referencedKeyElement == null)
      return;
  
    MIRAssociation association = new MIRAssociation();
    association.setAggregation(false);
    Util.setNamesAndDescriptions(referenceElement, association);
    mirdp.addNamespaceElementUniqueName(association);
      
    // The referenced class plays the source role with multiplicity 0..1, and the owner class plays
    // the target role with 0..*.
    MIRAssociationRole source1 = new MIRAssociationRole();
    source1.setSource(true);
    source1.setMultiplicity("0..1");
    source1.addAssociation(association);
    source1.addAssociatedClass(referencedCandidateKey.getAssociatedClass());

    MIRAssociationRole target1 = new MIRAssociationRole();
    target1.setSource(false);
    target1.setMultiplicity("0..*");
    target1.addAssociation(association);
    target1.addAssociatedClass(ownerClass);
    
    ArrayList<MIRAttribute> ownerOrderedAttributeList = getOrderedAttributeList(referenceElement, ownerClass);   
    ArrayList<MIRAttribute> referredOrderedAttributeList = getOrderedAttributeList(referencedKeyElement, referencedCandidateKey.getAssociatedClass());
        
    // A foreign key is built only when both lists are non-empty and of equal length, because
    // attributes are paired by position. Otherwise the association stays without a foreign key.
    if ((ownerOrderedAttributeList.size() > 0) && (ownerOrderedAttributeList.size() == referredOrderedAttributeList.size() )) {

      MIRForeignKey foreignKey = new MIRForeignKey();
      foreignKey.addAssociatedClass(ownerClass);
      foreignKey.addAssociationRole(target1);
      foreignKey.addCandidateKey(referencedCandidateKey);
          
      for (int i = 0; i < ownerOrderedAttributeList.size(); i++) {
        MIRAttribute ownerAttributeAt = ownerOrderedAttributeList.get(i);
        MIRAttribute referredAttributeAt = referredOrderedAttributeList.get(i);

        foreignKey.addAttribute(ownerAttributeAt);
        // Pairs with equal names need no map. For example, owner [CUST_ID] against key [ID]
        // differ, so one name map is added with ID as source and CUST_ID as destination.
        if (ownerAttributeAt.getName().equals(referredAttributeAt.getName()) == false) {
          // map attribute here
          MIRAssociationRoleNameMap associationRoleNameMap = new MIRAssociationRoleNameMap();
          associationRoleNameMap.addDestinationAttribute(ownerAttributeAt);
          associationRoleNameMap.addSourceAttribute(referredAttributeAt);

          foreignKey.addAssociationRoleNameMap(associationRoleNameMap);
        }
      }
    }
  }

  /**
   * Builds a store model with one design package from a CanonicalDataModel element. Classes and
   * keys are created in a first pass and references in a second. It records the wrapping content
   * in modelContent, saves the model, and returns it.
   */
  private MIRStoreModel processDataModel( Element styleElement, MIRElement parent) throws MIRException {
    MBI_IDES.MSG_IMPORTING_MODEL.log();

    model = new MIRStoreModel();
    Util.setNamesAndDescriptions(styleElement, model);

    model.setDesignLevel((byte)1);
    model.setStoreType((byte)3);
    model.setSystemType("INFORMATICA DEVELOPER");

    MIRDesignPackage designPackage = new MIRDesignPackage();
    designPackage.setName(model.getName());
    designPackage.setUserDefined(false);

    model.addDesignPackage(designPackage);
    
    MIRStoreContent modelContent = new MIRStoreContent();  
    modelContent.setName(model.getName());
    modelContent.setLastModificationTime(lastModificationTime);
    modelContent.addModel(model);
    modelContent.setNativeType("LogicalDataObject");
    addContent(parent, modelContent);
    // The local variable shadows the field; this assignment publishes the content so processObject
    // can set its model key.
    this.modelContent = modelContent;

    // Structurize
    ArrayList<Element> tableElements = Util.getChildElements(styleElement, "entities", "CanonicalDataObject");
    for (Element tableElement : tableElements) {
      
      // The type and keys both sit under the entity's dataObject child; an entity without a
      // dataObjectType is skipped, keys included.
      Element dataObject = Util.getChildElementsFirst(tableElement, "dataObject", "dataObjectType");
      Element keysElement = Util.getChildElementsFirst(tableElement, "dataObject", "keys");
      if (dataObject == null)
        continue;
        
      // Import Table
      MIRClass mirc = new MIRClass();
      Util.setNamesAndDescriptions(dataObject, mirc);
      mirc.setCppPersistent(true);
      mirc.setCppClassType((byte)0);
      designPackage.addNamespaceElementUniqueName(mirc);

      // Stored under its native id so the second pass can find the owner class through the
      // dataObjectType's imx:id.
      infaObjectMap.put(mirc.getNativeId(), mirc);
        
      ArrayList<Element> columnElements = Util.getChildElements(dataObject, "features", "StructuralFeature");
      for (Element columnElement : columnElements) 
        mirc.addFeature(Util.createAttribute(model, columnElement, "INFORMATICA DEVELOPER"));

      // keys
      if (keysElement != null) {
        ArrayList<Element> keyElements = Util.getElements(keysElement, "DataObjectKey");
        for (Element keyElement : keyElements) {
          MIRCandidateKey candidateKey = new MIRCandidateKey();
          Util.setNamesAndDescriptions(keyElement, candidateKey);
          candidateKey.setUniqueKey(true);
          
          mirc.addKey(candidateKey);
          infaObjectMap.put(candidateKey.getNativeId(), candidateKey);
          // The key element is indexed so importReference can later read its featurePath order for
          // foreign key pairing.
          idsMap.put(candidateKey.getNativeId(), keyElement);
          
          ArrayList<Element> keyColumnElements = Util.getChildElements(keyElement, "featurePath", "FeaturePath");
          // Key columns are matched by native id against the features added just above; a path
          // with no match adds nothing to the key.
          for (Element keyColumnElement : keyColumnElements) {
              String column = keyColumnElement.getAttribute("features");
              MIRAttribute referringAttribute = (MIRAttribute)Util.findByNativeId(mirc.getFeatures(), column);
              if (referringAttribute != null) 
                candidateKey.addAttribute(referringAttribute);
            }
          }
        }
      }

    // But import foreign keys and references first after all has been created
    for (Element tableElement1 : tableElements) {
      // This runs as a separate pass because a reference may target a key of a table that appears
      // later in the document, which must already exist in infaObjectMap.
      Element referencesElement = Util.getChildElementsFirst(tableElement1, "dataObject", "references");
      if (referencesElement == null)
        continue;
        
      Element dataObjectTypeElement = Util.getChildElementsFirst(tableElement1, "dataObject", "dataObjectType");
      if (dataObjectTypeElement == null)
        continue;
      
      // Entities whose class was not created in the first pass have no owner here and are skipped.
      MIRClass ownerClass = (MIRClass)infaObjectMap.get(dataObjectTypeElement.getAttribute("imx:id"));
      if (ownerClass == null)
        continue;
      
      ArrayList<Element> referenceElements = Util.getElements(referencesElement, "DataObjectReference");
      for (Element referenceElement1 : referenceElements) 
        importReference(referenceElement1, designPackage, ownerClass);   
    }
    // The model is saved and released once references are in place; the method still returns the
    // object for the caller.
    Util.saveAndDeleteModel(model);
    return model;
  }
  
  /**
   * Adds a step to a model or a container step, depending on the numeric type check; any other
   * owner is ignored.
   */
  static void addAcivityStep(MIRObject object, MIRActivityStep step) {
    if (object.isInstanceOf((short)258))
      ((MIRDiModel)object).addActivityStep(step);
    else if (object.isInstanceOf((short)315))
      ((MIRContainerStep)object).addActivityStep(step);
  }

  /**
   * Looks up a step by name in a model or container step; any other owner yields null.
   */
  static MIRActivityStep getActivityStep(MIRObject object, String name) {
    if (object.isInstanceOf((short)258))
      return ((MIRDiModel)object).getActivityStep(name);
    else if (object.isInstanceOf((short)315))
      return ((MIRContainerStep)object).getActivityStep(name);
    return null;
  }

  /**
   * Creates the static directory structure root with a UTF-8 metadata origin and the repository
   * profile id. run calls it before parsing, so processRepository always has a root.
   */
  private void createRepository(String name) throws MIRException {
    directoryStructure = new MIRDirectoryStructureModel();
    MIRMetadataOrigin metadataOrigin = generateMetadataOrigin();
    directoryStructure.addMetadataOrigin(metadataOrigin);
    metadataOrigin.setEncoding(BLIB.BP_ENCODING_ENUM_UTF_8.getId());
    metadataOrigin.setProfileId(ProfileIds.INFORMATICA_POWERDEVELOPER__REPOSITORY);

    directoryStructure.setName(name);
  }
  
  /**
   * Builds an executable design content and model for a workflow, creates its steps and flows, and
   * then defines its user parameters on the model. Each call adds one to pmWorkflowCount.
   */
  MIRDiDesignContent processWorkflow( Element workflowElement, MIRElement parent) throws MIRException {
    
    MIRDiDesignContent content = new MIRDiDesignContent();
    Util.setNamesAndDescriptions(workflowElement, content);

    addContent(parent,content);
    content.setNativeType(Util.getNativeType(workflowElement.getTagName()));
    content.setLastModificationTime(lastModificationTime);
    content.setExecutable(true);

    MIRDiModel workflowModel = new MIRDiModel();

    workflowModel.setName(content.getName());
    workflowModel.setNativeType(content.getNativeType());

    content.addModel(workflowModel);
    // A non-empty author is cleared; an empty one is left as is.
    if (content.getAuthor().isEmpty() == false)
      content.setAuthor("");

    // The model is read back from the content, so the later steps work on whatever the content now
    // holds.
    workflowModel = (MIRDiModel)content.getModel();

    processWorkfrlowSteps(workflowElement, content, workflowModel);
    
    //region User Defined Parameter processing
    ArrayList<Element> parameterElements = Util.getChildElements(workflowElement, "parameters", "UserDefinedParameter");
    for (Element parameterElement : parameterElements) 
      Util.defineParameter(parameterElement, workflowModel);
    // A non-zero count stops processRepository from marking mappings executable.
    pmWorkflowCount++;

    return content; 
  }
  
  /**
   * Creates every step in a first pass so that the second pass, which reads sequence flows, can
   * find both ends of each flow regardless of document order.
   */
  void processWorkfrlowSteps(Element workflowElement, MIRDiDesignContent workflowDesign, MIRDiModel workflow) throws MIRException {
    // activity steps
    ArrayList<Element> taskInstancesElement = Util.getChildElements(workflowElement, "taskInstances", "TaskInstance");
    for (Element taskInstanceElement : taskInstancesElement) {
      // Task instances without an anonymousTask child produce no step, so flows that name them
      // find no step and are skipped.
      Element taskElement = Util.getElementsFirst(taskInstanceElement, "anonymousTask");
      if (taskElement == null) 
      continue;

      String activityStepName = taskElement.getAttribute("name");
      String activityStepType = Util.getNativeType(taskElement.getAttribute("xsi:type"));// xsi:type
      // The flag is fixed at true, so each step is created with disabled set to false.
      boolean activityStepEnabled = true;

      // MappingTask becomes an embedded call step, StartTask a start step, and any other type a
      // generic step.
      if (activityStepType.equals("MappingTask")) {
        MIREmbeddedCallStep activityStep = new MIREmbeddedCallStep();
        activityStep.setName(activityStepName);
        Util.setNamesAndDescriptions(taskInstanceElement, activityStep);
        activityStep.setNativeType(activityStepType);
        activityStep.setDisabled(activityStepEnabled == false);
        addAcivityStep(workflow, activityStep);
        
        MIRDiEmbedding embedding = new MIRDiEmbedding(); 
        // We do not have link to embedded step, so, we can not set supplier
        embedding.setName(TreeProcessor.getActivityStepReference(activityStep));
        
        workflowDesign.addClientOfDiEmbedding(embedding);
        embedding.setNativeType("Mapping");
        // The native id temporarily holds the task's mapping reference; connectReferences later
        // replaces it with a supplier content or deletes the embedding.
        embedding.setNativeId(taskElement.getAttribute("mapping"));
      }
      else if (activityStepType.equals("StartTask")) {
        MIRStartStep activityStep = new MIRStartStep();
        activityStep.setName(activityStepName);
        Util.setNamesAndDescriptions(taskInstanceElement, activityStep);
        activityStep.setNativeType(activityStepType);
        activityStep.setDisabled(activityStepEnabled == false);
        addAcivityStep(workflow, activityStep);
      }
      else {
        MIRGenericStep activityStep = new MIRGenericStep();
        activityStep.setName(activityStepName);
        Util.setNamesAndDescriptions(taskInstanceElement, activityStep);
        activityStep.setNativeType(activityStepType);
        activityStep.setDisabled(activityStepEnabled == false);
        addAcivityStep(workflow, activityStep);
      }
    }
    // flow
    for (Element taskInstanceElement : Util.getChildElements(workflowElement, "taskInstances", "TaskInstance")) {
      // Only the first outgoing SequenceFlow of each task instance is read.
      Element sequenceFlowElement = Util.getChildElementsFirst(taskInstanceElement, "outgoingSequenceFlows", "SequenceFlow");
      if (sequenceFlowElement == null)
        continue;

      String fromStepName = sequenceFlowElement.getAttribute("fromInstance");
      String toStepName   = sequenceFlowElement.getAttribute("toInstance");
      String condition    = sequenceFlowElement.getAttribute("condition");

      // getAttribute returns an empty string for a missing attribute, so a flow without either end
      // is skipped here.
      if (fromStepName.isEmpty() || toStepName.isEmpty())
        continue;
      
      // Both ends are matched against the native ids of the workflow's steps, and a flow is
      // recorded only when both are found.
      MIRActivityStep fromStep = (MIRActivityStep)Util.findByNativeId(workflow.getActivitySteps(), fromStepName);
      MIRActivityStep toStep = (MIRActivityStep)Util.findByNativeId(workflow.getActivitySteps(), toStepName);

      if ( (fromStep != null) && (toStep != null)) {
        MIRStepReference stepReference = new MIRStepReference();
        stepReference.addPredecessorStepElement(fromStep);
        stepReference.addSuccessorStepElement(toStep);
        stepReference.setCondition(condition);
      }
    }
  }

  /**
   * Imports a standalone transformation as its own design content and model. It mirrors each
   * transformation data set with connection data sets linked to it, defines its parameters, and
   * saves the model.
   */
  MIRDiDesignContent processTransformation(Element transformationElement, MIRElement parent ) throws MIRException {
    
    String alias = Util.getName(transformationElement);
    MIRDiDesignContent dc = new MIRDiDesignContent();
    dc.setName(alias);
    addContent(parent, dc);
    dc.setLastModificationTime(lastModificationTime);
    
    MIRDiModel transformationModel = new MIRDiModel();
    Util.setNamesAndDescriptions(transformationElement, transformationModel);
    dc.addModel(transformationModel);
    
    // The same element is passed as definition and instance because a standalone transformation
    // has no separate mapping instance.
    MIRTransformation transformation = TransformationProcessor.createTransformation(dc, transformationModel, transformationElement, transformationElement);
    transformationModel.setNativeType(transformation.getNativeType());
    dc.setNativeType(transformationModel.getNativeType());
    // Giving the content the transformation's native id lets connectReferences match embeddings
    // that convertToReusableTransformationCall creates with that same id.
    dc.setNativeId(transformation.getNativeId());
    
    // Only transformations that pass the numeric type check and have native type LookupTx are
    // treated as lookups.
    boolean isLookup = transformation.isInstanceOf((short)239) && transformation.getNativeType().equals("LookupTx");
    
    // Define input connection data sets
    // create from outputs if there are no inputs
      for (MIRTransformationDataSet transformationDataSet : (transformation.getInputTransformationDataSetCount() == 0) ? transformation.getOutputTransformationDataSets() : transformation.getInputTransformationDataSets()) {
        // For a lookup, a data set fed by a classifier that the transformation itself owns is
        // skipped, so no input connection set is made for it.
        if (isLookup) {
          MIRClassifier clazz = null;
          for (MIRClassifierMap classifierMap : transformationDataSet.getDestinationOfClassifierMaps()) {
            for (MIRClassifier sourceClassifier : classifierMap.getSourceClassifiers()) {
              if (sourceClassifier.getParent() == transformation) {
                clazz = sourceClassifier;
                break;
              }
            }
          }
           
          if (clazz != null) // connect from output to self 
            continue;  // will copy  attributes later              
        }
        
        MIRConnectionDataSet connectionDataSet = new MIRConnectionDataSet();
        connectionDataSet.setName(transformationDataSet.getName());
        connectionDataSet.setPhysicalName(transformationDataSet.getPhysicalName());
        connectionDataSet.setNativeId(transformationDataSet.getNativeId());

        transformationModel.addInputConnectionDataSet(connectionDataSet);
        
        for (MIRFeature inputFeature : transformationDataSet.getFeatures()) {
          // Features that pass the numeric type check, or whose native type is StructuralFeature,
          // get no connection attribute.
          if (inputFeature.isInstanceOf((short)84) || inputFeature.getNativeType().equals("StructuralFeature"))
            continue;
          
          MIRConnectionDataAttribute connectionDataAttribute = new MIRConnectionDataAttribute();
          connectionDataAttribute.setName(inputFeature.getName());
          connectionDataAttribute.setPhysicalName(inputFeature.getPhysicalName());
          connectionDataAttribute.setNativeId(inputFeature.getNativeId());
          if (inputFeature.getType() != null)
            connectionDataAttribute.addType(inputFeature.getType()); 
          connectionDataSet.addFeature(connectionDataAttribute);
          
          // Input links run from the connection attribute to the transformation feature; the
          // output loop below links the other way.
          DesignTreeProcessor.linkAttributes(connectionDataAttribute, inputFeature, null);
        }
      }

    // Create output connection data sets
    for (MIRTransformationDataSet transformationDataSet : transformation.getOutputTransformationDataSets()) {
      MIRConnectionDataSet connectionDataSet = new MIRConnectionDataSet();
      connectionDataSet.setName(transformationDataSet.getName());
      connectionDataSet.setPhysicalName(transformationDataSet.getPhysicalName());
      connectionDataSet.setNativeId(transformationDataSet.getNativeId());
      
      transformationModel.addOutputConnectionDataSet(connectionDataSet);
      
      for (MIRFeature outputFeature : transformationDataSet.getFeatures()) {
        if (outputFeature.isInstanceOf((short)84))
          continue;
        
        MIRConnectionDataAttribute connectionDataAttribute = new MIRConnectionDataAttribute();
        connectionDataAttribute.setName(outputFeature.getName());
        connectionDataAttribute.setPhysicalName(outputFeature.getPhysicalName());
        connectionDataAttribute.setNativeType(outputFeature.getNativeType());
        connectionDataAttribute.setNativeId(outputFeature.getNativeId());
        if (outputFeature.getType() != null)
          connectionDataAttribute.addType(outputFeature.getType()); 

        connectionDataSet.addFeature(connectionDataAttribute);
        
        // Output links run from the transformation feature out to its connection attribute.
        DesignTreeProcessor.linkAttributes(outputFeature, connectionDataAttribute, null);
      }
    }
    
    //region User Defined Parameter processing
    ArrayList<Element> parameterElements = Util.getChildElements(transformationElement, "userDefinedParameters", "UserDefinedParameter");
    for (Element parameterElement : parameterElements) 
      Util.defineParameter(parameterElement, transformation);

    // Saved and released here; processRepository also collects content models and saves them again
    // later.
    Util.saveAndDeleteModel(transformationModel);
    return dc;
  }

  /**
   * Replaces a transformation in a mapping model with a call transformation that has matching
   * connection data sets, and adds an embedding to the mapping content. The embedding's native id
   * is later resolved by connectReferences to the standalone transformation content. The original
   * transformation is deleted.
   */
  MIRCallTransformation convertToReusableTransformationCall(MIRDiModel dim, MIRTransformation transformation, Element transformationElement) {

    MIRCallTransformation callTransformation = new MIRCallTransformation();
    callTransformation.setName(transformation.getName());
    callTransformation.setDescription(transformation.getDescription());
    callTransformation.setNativeType(transformation.getNativeType());
    callTransformation.setNativeId(transformation.getNativeId());
    
    // The call inherits the mappet object of the transformation it replaces.
    Util.putMappetObject(callTransformation, Util.getMappetObject(transformation));
    
    boolean isLookup = transformation.isInstanceOf((short)239) && transformation.getNativeType().equals("LookupTx");
    
    // Define input connection data sets
    // create from outputs if there are no inputs
      for (MIRTransformationDataSet transformationDataSet : (transformation.getInputTransformationDataSetCount() == 0) ? transformation.getOutputTransformationDataSets() : transformation.getInputTransformationDataSets()) {
        // When the transformation has no inputs, its outputs are mirrored as inputs, so the call
        // still exposes input connection sets.
        MIRConnectionDataSet connectionDataSet = new MIRConnectionDataSet();
        connectionDataSet.setName(transformationDataSet.getName());
        connectionDataSet.setPhysicalName(transformationDataSet.getPhysicalName());
        connectionDataSet.setNativeId(transformationDataSet.getNativeId());

        callTransformation.addInputConnectionDataSet(connectionDataSet);
        
        for (MIRFeature inputFeature : transformationDataSet.getFeatures()) {
          if (inputFeature.isInstanceOf((short)84) || inputFeature.getNativeType().equals("StructuralFeature"))
            continue;
          
          MIRConnectionDataAttribute connectionDataAttribute = new MIRConnectionDataAttribute();
          connectionDataAttribute.setName(inputFeature.getName());
          connectionDataAttribute.setPhysicalName(inputFeature.getPhysicalName());
          connectionDataAttribute.setNativeType(inputFeature.getNativeType());
          connectionDataAttribute.setNativeId(inputFeature.getNativeId());
          if (inputFeature.getType() != null)
            connectionDataAttribute.addType(inputFeature.getType()); 
          connectionDataSet.addFeature(connectionDataAttribute);
        }
        
        // remove classifier mappings
        if (isLookup) {
          // Iterating a copied array allows classifier maps with no source classifiers to be
          // deleted inside the loop.
          for (MIRClassifierMap classifierMap : transformationDataSet.getDestinationOfClassifierMaps().toArray(new MIRClassifierMap[0])) {
            if (classifierMap.getSourceClassifierCount() == 0)
              classifierMap.delete();
          }
        }
      }

      // link self to self in lookups
      if (isLookup) {
        // For lookups, each input attribute mirrored on the call is linked from its feature map
        // sources. A source inside the transformation itself is replaced by the call's matching
        // input connection attribute, found by class and feature name, and any other source is
        // linked as it is.
        for (MIRTransformationDataSet inputTransformationDataSet : transformation.getInputTransformationDataSets())
          for (MIRFeature inputTransformationDataAttribute : inputTransformationDataSet.getFeatures())
            if (callTransformation.getInputConnectionDataSet(inputTransformationDataSet.getName()).getFeature(inputTransformationDataAttribute.getName()) != null)
              for (MIRFeatureMap fm : inputTransformationDataAttribute.getDestinationOfFeatureMaps())
                for (MIRFeature sourceFeature : fm.getSourceFeatures()) {
                  MIRClassifier clazz = sourceFeature.getClassifier();
                  if (clazz.getParent() == transformation) {
                    DesignTreeProcessor.linkAttributes(callTransformation.getInputConnectionDataSet(clazz.getName()).getFeature(sourceFeature.getName()), callTransformation.getInputConnectionDataSet(inputTransformationDataSet.getName()).getFeature(inputTransformationDataAttribute.getName()), null);
                  }
                  else 
                    DesignTreeProcessor.linkAttributes(sourceFeature, callTransformation.getInputConnectionDataSet(inputTransformationDataSet.getName()).getFeature(inputTransformationDataAttribute.getName()), null);
                }
      }
              
      // Create output connection data sets
      for (MIRTransformationDataSet transformationDataSet : transformation.getOutputTransformationDataSets()) {
        MIRConnectionDataSet connectionDataSet = new MIRConnectionDataSet();
        connectionDataSet.setName(transformationDataSet.getName());
        connectionDataSet.setPhysicalName(transformationDataSet.getPhysicalName());
        connectionDataSet.setNativeId(transformationDataSet.getNativeId());
        
        callTransformation.addOutputConnectionDataSet(connectionDataSet);
        
        for (MIRFeature outputFeature : transformationDataSet.getFeatures()) {
          if (outputFeature.isInstanceOf((short)84))
            continue;
          
          MIRConnectionDataAttribute connectionDataAttribute = new MIRConnectionDataAttribute();
          connectionDataAttribute.setName(outputFeature.getName());
          connectionDataAttribute.setPhysicalName(outputFeature.getPhysicalName());
          connectionDataAttribute.setNativeType(outputFeature.getNativeType());
          connectionDataAttribute.setNativeId(outputFeature.getNativeId());
          if (outputFeature.getType() != null)
            connectionDataAttribute.addType(outputFeature.getType()); 

          connectionDataSet.addFeature(connectionDataAttribute);
          
          if (isLookup) 
            for (MIRFeatureMap featureMap : outputFeature.getDestinationOfFeatureMaps()) {
              for (MIRFeature sourceFeature : featureMap.getSourceFeatures()) {
                // A source whose classifier has no input connection set of the same name on the
                // call, or whose classifier belongs to another parent, is skipped.
                MIRConnectionDataSet sourceConnectionDataSet = callTransformation.getInputConnectionDataSet(sourceFeature.getClassifier().getName());
                if (sourceConnectionDataSet == null || sourceFeature.getClassifier().getParent() != transformation)
                  continue;
                DesignTreeProcessor.linkAttributes(sourceConnectionDataSet.getFeature(sourceFeature.getName()), connectionDataAttribute, null);
              }
            }
        }
      }
    
    // The embedding goes on the mapping's own design content, reached through the model.
    MIRDiDesignContent dc = (MIRDiDesignContent)dim.getContent();
    
    MIRDiEmbedding embedding = new MIRDiEmbedding();
    embedding.setName(callTransformation.getName());
    dc.addClientOfDiEmbedding(embedding);
    
    // This native id is resolved by connectReferences; an embedding that matches no content in the
    // tree is deleted there.
    embedding.setNativeId(callTransformation.getNativeId());
    embedding.setNativeType("Transformations");
    // For a transformation that passes this type check, the connection name is kept as the
    // embedding's description.
    if (transformation.isInstanceOf((short)220))
      embedding.setDescription(((MIRConnectedTransformation)transformation).getConnectionName());
    
    embedding.setNativeType("Transformations");
    
    // The original is deleted and the call is added in its place, so later port linking finds the
    // call's connection attributes.
    transformation.delete();
    dim.addTransformation(callTransformation);

    return callTransformation;
  }
 
  /**
   * Imports one mapping as a design content and model. A first pass over instances creates
   * transformations and records port ids. All model elements are then indexed by native id, and a
   * second pass links ports, so links can cross instances in any order. Custom data
   * transformations are then bound to reader transformations.
   */
  private MIRDiDesignContent processMapping(Element mappingElement, MIRElement parent) throws MIRException {
    String mappingName = Util.getName(mappingElement);

    MBI_IDES.MSG_IMPORTING_MAPPING.log(mappingName);

    MIRDiDesignContent dc = new MIRDiDesignContent();
    dc.setName(mappingName);
    addContent(parent, dc);
    pmMappingCount++;
    Util.setNamesAndDescriptions(mappingElement, dc);

    MIRDiModel mappingModel = new MIRDiModel();
    mappingModel.setDescription(dc.getDescription());
    mappingModel.setNativeType(dc.getNativeType());
    mappingModel.setName(dc.getName());
    
    dc.setLastModificationTime(lastModificationTime);

    dc.addModel(mappingModel);
    HashMap<String, MIRElement> idMap = new HashMap<String, MIRElement>();
    HashMap<String, String> portsMap = new HashMap<String, String>();
    
    // Define and import transformations
    for (Element instanceElement : Util.getChildElements(mappingElement, "instances", "Instance")) {
      String transformationReference = instanceElement.getAttribute("transformation");
      
      // The instance's transformation is first looked for among the mapping's own transformations
      // by imx:id.
      Element trasnformationElement = Util.getElementsFilteredFirst(Util.getElementsFirst(mappingElement, "transformations"), "AbstractTransformation", "imx:id", transformationReference);
      if (trasnformationElement != null)
        TransformationProcessor.createTransformation(dc, mappingModel, trasnformationElement, instanceElement);
      else {
        // Failing that, it is looked up in idsMap as a reusable transformation and replaced by a
        // call; an id found in neither place yields no transformation.
        Element reusableTransformationElement = idsMap.get(transformationReference);
        if (reusableTransformationElement != null) {
          MIRCallTransformation callTransformation = convertToReusableTransformationCall(mappingModel, TransformationProcessor.createTransformation(dc, mappingModel, reusableTransformationElement, instanceElement), reusableTransformationElement);
          // Input bindings on the instance become parameter bindings on the new call.
          ArrayList<Element> userDefinedParameterElements = Util.getChildElements(instanceElement, "inputBindings", "InputBinding");
          for (Element userDefinedParameterElement : userDefinedParameterElements) 
            Util.defineParameterBinding(userDefinedParameterElement, callTransformation);
        }        
      } 

      ArrayList<Element> portElements = Util.getChildElements(instanceElement, "ports", "TransformationFieldPort");
       for (Element portElement : portElements) {
         String key = portElement.getAttribute("imx:id");
         String value = portElement.getAttribute("transformationField");
         String dataInterface = portElement.getAttribute("dataInterface");
         // A port without a transformationField falls back to its dataInterface. For example, a
         // port with imx:id P1, an empty transformationField and dataInterface D3 maps P1 to D3.
         value = value.isEmpty() ? dataInterface : value;
         
         if ( (key.isEmpty() == false) && (value.isEmpty() == false) )
           portsMap.put(key, value);
         
         // Nested ports map their own imx:id to a structuralFeature, so linkPortAttributes can
         // resolve them the same way.
         for (Element nestedPortElement : Util.getChildElements(portElement, "children", "NestedPort")) {
           key = nestedPortElement.getAttribute("imx:id");
           value = nestedPortElement.getAttribute("structuralFeature");
           
           if ( (key.isEmpty() == false) && (value.isEmpty() == false) )
             portsMap.put(key, value);
         }
       }
    }
    
    // Collects every element of the model, using the ObjectCollector filter code shown, so ports
    // can be resolved to model objects.
    Set<MIRElement> elements = new ObjectCollector(new short[] { 0 }).collect(mappingModel);

    for ( MIRElement element : elements) {
      // Elements with an empty native id are not indexed, and for a repeated native id the last
      // element collected wins.
      if (element.getNativeId().isEmpty() == false)
        idMap.put(element.getNativeId(), element);
    }
    
    // Do mapping 
    for (Element instanceElement : Util.getChildElements(mappingElement, "instances", "Instance")) {  
      // Ports are linked only after every transformation exists, because a fromPort may belong to
      // an instance that comes later in the document.
      for (Element portElement : Util.getChildElements(instanceElement, "ports", "TransformationFieldPort")) {
        linkPortAttributes(portElement, idMap, portsMap);
        
        for (Element nestedPortElement : Util.getChildElements(portElement, "children", "NestedPort")) 
          linkPortAttributes(nestedPortElement, idMap, portsMap);
      }
    }

    // bind custom data transformations
    for (MIRElement element : elements) {
      // Only CustomDataTx transformations are bound to readers here.
      if (element.getNativeType().equals("CustomDataTx") == false)
        continue;
      
      MIRGenericTransformation cdc = (MIRGenericTransformation)element;
      
      // find reader connected to a port
      MIRReaderTransformation reader = null;
      for (MIRTransformationDataSet ds : cdc.getInputTransformationDataSets()) {
        MIRClassifierMap cm = ds.getDestinationOfClassifierMap();
        if (cm == null)
          continue;
        
        for (MIRClassifier classifier : cm.getSourceClassifiers()) {
          // The reader is taken from the last source classifier examined, and a parent that fails
          // the element type test resets it to null.
          if (classifier.getParent().getElementType() == 251)
            reader = (MIRReaderTransformation)classifier.getParent();
          else 
            reader = null;
        }
      }
      
      if (reader != null) {
        Set<MIRFeature> features = new ObjectCollector(new short[] { 77 }).collect(cdc);
              
        // When the reader has exactly one connection data set, the first feature of that set is
        // deleted before the new attributes are added.
        if (reader.getConnectionDataSetCount() == 1)
          reader.getConnectionDataSets().first().getFeatures().first().delete();
  
        // Each custom data attribute with a physical name gets a matching output attribute on the
        // reader, named after that physical name, which then feeds the attribute.
        for (MIRFeature attribute : features) {
          if (attribute.getPhysicalName().isEmpty())
            continue;

          MIRTransformationDataAttribute newAttribute = new MIRTransformationDataAttribute();
          newAttribute.setName(attribute.getPhysicalName());
          reader.getOutputTransformationDataSet().addFeature(newAttribute);
          if (attribute.getType() != null)
            newAttribute.addType(attribute.getType()); 
          
          DesignTreeProcessor.linkReaderAttributes("", attribute.getPhysicalName(), newAttribute);
          DesignTreeProcessor.linkAttributes(newAttribute, attribute, null);
          
          // The physical name is cleared once it has been carried over to the reader.
          attribute.setPhysicalName("");
        }
      }
    }

    // Load parameters
    ArrayList<Element> parameterElements = Util.getChildElements(mappingElement, "parameters", "UserDefinedParameter");
    // Parameters are defined on the model after linking so they sit beside the finished
    // transformations.
    for (Element parameterElement : parameterElements)   
      Util.defineParameter(parameterElement, mappingModel);
    
    Util.saveAndDeleteModel(mappingModel);

    return dc;
  }
  
  /**
   * Links one port to its fromPort by resolving both through portsMap and idMap. Three cases are
   * handled: attribute to attribute, data set into an attribute's data set, and data set to data
   * set by position. It returns true only for the first two.
   */
  private boolean linkPortAttributes(Element portElement, HashMap<String, MIRElement> idMap, HashMap<String, String> portsMap) {
    boolean linked = false;
    String portId       = portElement.getAttribute("imx:id");
    String portFromId   = portElement.getAttribute("fromPort");
    String portName     = portsMap.get(portId);
    // portsMap turns a port id into the native id of the field it stands for; that native id is
    // then looked up in idMap.
    String portFromName = portFromId == null ? null : portsMap.get(portFromId);
    
    // A port with no entry in portsMap cannot be resolved, so nothing is linked.
    if ( (portName == null) || ((portFromName == null) && (portFromId == null) ))
      return linked;

    MIRElement element1 = idMap.get(portName);
    MIRElement element2 = idMap.get(portFromName);
    // When the fromPort has no entry in portsMap, its raw id is tried directly as a native id in
    // idMap.
    if (element2 == null) 
      element2 = idMap.get(portFromId);
    
    // Each side is classified by the numeric type checks as a feature or a data set; anything else
    // stays null and matches no branch.
    MIRFeature attribute1 = (element1 != null) && element1.isInstanceOf((short)77) ? (MIRFeature)element1 : null;
    MIRFeature attribute2 = (element2 != null) && element2.isInstanceOf((short)77) ? (MIRFeature)element2 : null;
    
    MIRTransformationDataSet dataSet1 = (element1 != null) && element1.isInstanceOf((short)256) ? (MIRTransformationDataSet)element1 : null;
    MIRTransformationDataSet dataSet2 = (element2 != null) && element2.isInstanceOf((short)256) ? (MIRTransformationDataSet)element2 : null;

    // attribute to attribute
    if ( (attribute1 != null) && (attribute2 != null)) {
      // redirect the target from a call's output to its matching input
      if (attribute1.getParent().getParent().isInstanceOf((short)257) && ((MIRCallTransformation)attribute1.getParent().getParent()).containsOutputConnectionDataSet((MIRConnectionDataSet)attribute1.getParent())) {
        // Input and output connection attributes of a call can share a native id, so the target
        // may resolve to the output side. It is moved to the same-id attribute among the call's
        // inputs so the link enters the call.
        for (MIRConnectionDataSet connectionDataSet : ((MIRCallTransformation)attribute1.getParent().getParent()).getInputConnectionDataSets()) {
          MIRFeature attribute = Util.findFeatureByNativeId(connectionDataSet, attribute1.getNativeId());
          if (attribute != null) {
            attribute1 = attribute;
            break;
          }
        }
      }
      
      // redirect the source from a call's input to its matching output
      if (attribute2.getParent().getParent().isInstanceOf((short)257) && ((MIRCallTransformation)attribute2.getParent().getParent()).containsInputConnectionDataSet((MIRConnectionDataSet)attribute2.getParent())) {
        for (MIRConnectionDataSet connectionDataSet : ((MIRCallTransformation)attribute2.getParent().getParent()).getOutputConnectionDataSets()) {
          MIRFeature attribute = Util.findFeatureByNativeId(connectionDataSet, attribute2.getNativeId());
          if (attribute != null) {
            attribute2 = attribute;
            break;
          }
        }
      }
     
      // Data flows from the fromPort side into the port side.
      DesignTreeProcessor.linkAttributes(attribute2, attribute1, null);
      linked = true;
    }
    else if ( (attribute1 != null) && (dataSet2 != null) ) {
    	// data set to attribute of transformation
      MIRTransformationDataSet dataSet = (MIRTransformationDataSet)element2;
      // Each attribute of the source data set is matched by name in the target attribute's data
      // set and copied there when missing.
      MIRTransformationDataSet transformationDataSet = (MIRTransformationDataSet)attribute1.getParent();
          
      for (MIRFeature attribute : dataSet.getFeatures()) {
        MIRTransformationDataAttribute transformationAttribute = (MIRTransformationDataAttribute)transformationDataSet.getFeature(attribute.getName());

        if (transformationAttribute == null) {
          transformationAttribute = new MIRTransformationDataAttribute((MIRTransformationDataAttribute)attribute);
          transformationDataSet.addFeature(transformationAttribute);
        }
            
        // A type is added only when the target attribute has none, so an existing type is kept.
        if (attribute.getType() != null)
          if (transformationAttribute.getType() == null)
            transformationAttribute.addType(attribute.getType());
        DesignTreeProcessor.linkAttributes(attribute, transformationAttribute, null);
      }
      // The single target attribute is deleted once the data set's attributes have replaced it.
      attribute1.delete();
      linked = true;
     }
    else if ((dataSet1 != null) && (dataSet2 != null) ) {
      MIRClassifier classifier = null;
      // When dataSet1 has exactly one outgoing classifier map and that map has no feature maps,
      // its destination classifier is used to continue links by position.
      if ((dataSet1.getSourceOfClassifierMapCount() == 1) && (dataSet1.getSourceOfClassifierMaps().first().getFeatureMapCount() == 0))
        classifier = dataSet1.getSourceOfClassifierMaps().first().getDestinationClassifier();
     
      // dataset to transformation sharing features
      for (MIRFeature attribute2a : dataSet2.getFeatureByPosition()) { 
        // Attributes are paired by position, not by name. For example, source position 2 links to
        // dataSet1's attribute at position 2, which is copied in when absent.
        short position = attribute2a.getPosition();
        MIRTransformationDataAttribute transformationAttribute = (MIRTransformationDataAttribute)MIRBridgeLib.getFeatureByPosition(dataSet1, position);
        
        if (transformationAttribute == null) {
          transformationAttribute = new MIRTransformationDataAttribute((MIRTransformationDataAttribute)attribute2a);
          dataSet1.addFeature(transformationAttribute);
        }
        
        if (attribute2a.getType() != null)
          if (transformationAttribute.getType() == null)
            transformationAttribute.addType(attribute2a.getType());
        DesignTreeProcessor.linkAttributes(attribute2a, transformationAttribute, null);
        
        // Only a target attribute with no outgoing link yet is linked on to the classifier
        // attribute at the same position.
        if (transformationAttribute.getSourceOfFeatureMapCount() == 0) {
          if (classifier != null) {
            MIRFeature targetAttribute = MIRBridgeLib.getFeatureByPosition(classifier, position);
            if (targetAttribute != null)
              DesignTreeProcessor.linkAttributes(transformationAttribute, targetAttribute, null);
          } 
        }
      } 
    }  
    // Stays false for the data set to data set case and when nothing resolved.
    return linked;
  }

  /**
   * Creates a folder under the parent and imports the folder's contents into it recursively.
   */
  private void processFolder(Element folderElement, MIRElement parent) throws MIRException {
      
    MIRFolder folder = new MIRFolder();
    addContent(parent, folder);
    folder.setNativeType("Folder");
    Util.setNamesAndDescriptions(folderElement, folder);
    processContents(folderElement, folder);
  }

  /**
   * Imports one content entry. An imx:idref is followed into the repository root, and the type
   * comes from xsi:type or else the tag name. The resolved element is serialized and digested into
   * a model key, and the work goes to the process method matching the type suffix.
   */
  private void processObject(Element parentElement, MIRElement parent) throws MIRException {
    String objectElementRef = parentElement.getAttribute("imx:idref");
    String objectElementType = parentElement.getAttribute("xsi:type");
    
    if (objectElementType.isEmpty())
      objectElementType = parentElement.getTagName();
    
    Element objectElement = parentElement;
    ByteArrayOutputStream out = new ByteArrayOutputStream(); 

    // A referenced element is searched for in pmRepositoryRoot; if none matches, objectElement
    // becomes null and nothing is imported.
    if (objectElementRef.isEmpty() == false)
      objectElement = Util.getElementsFilteredFirst(pmRepositoryRoot, "", "imx:id", objectElementRef);
    
    try {
      // The element is serialized to bytes only to compute the digest; a transform failure is
      // logged and the digest is taken over whatever was written.
      TransformerFactory.newInstance().newTransformer()
          .transform(new DOMSource(objectElement), new StreamResult(out));
    } catch (TransformerException  |TransformerFactoryConfigurationError e) {
      BLIB.ERR_OPERATION_FAILED.log("TransformerFactory.transform: " + e.toString());
    }
    
    // The MD5 of the serialized element becomes the model key, so identical XML yields identical
    // keys.
    String modelKey = StringDigest.getMd5().update(out.toByteArray()).toString();
    MIRContent dc = null;
    if (objectElement != null) {
      // Suffixes are tested in this order, so ":Mapping" is handled before the generic "Tx" suffix
      // that matches any type ending in Tx.
      if (objectElementType.endsWith(":Mapping"))
        dc = processMapping(objectElement, parent);
      else if (objectElementType.endsWith(":Folder"))
        processFolder(objectElement, parent);
      else if (objectElementType.endsWith(":Workflow"))
        dc = processWorkflow(objectElement, parent);
      else if (objectElementType.endsWith("Tx"))
        dc = processTransformation(objectElement, parent);
      else if (objectElementType.endsWith(":CanonicalDataModel")) {
        // processDataModel returns the model, but the key belongs on its content, which it left in
        // modelContent.
        processDataModel(objectElement, parent);
        dc = modelContent;
      }
    }
    // Folders and unmatched types produce no content, so they get no model key.
    if (dc != null)
      dc.setModelKey(modelKey);
  }
  
  /**
   * Imports each "contents/IObject" child of the element into the given parent, in document order.
   */
  private void processContents(Element parentElement, MIRElement parent) throws MIRException {
    ArrayList<Element> objectElements = Util.getChildElements(parentElement, "contents", "IObject");

    for (Element objectElement : objectElements)
      processObject(objectElement, parent);
  }

  /**
   * Pre-pass that indexes elements by imx:id into idsMap before anything is imported, following
   * idrefs into the repository root and recursing into folders and data sources. This lets
   * processMapping resolve reusable transformations that are defined anywhere in the file.
   */
  private void mapIds(Element parentElement) {
    for (Element objectElement : Util.getChildElements(parentElement, "contents", "IObject")) {
      String objectElementRef = objectElement.getAttribute("imx:idref");
      String objectElementType = objectElement.getAttribute("xsi:type");
      Element objectElement1 = objectElement;

      if (objectElementRef.isEmpty() == false)
        objectElement1 = Util.getElementsFilteredFirst(pmRepositoryRoot, "", "imx:id", objectElementRef);
        
      if (objectElement1 != null) {
        List<Element> parameterElements = Util.getChildElements(objectElement1, "parameters", "UserDefinedParameter");
        // Parameters are read from "parameters" and, only when none are there, from
        // "userDefinedParameters".
        if (parameterElements.isEmpty())
          parameterElements = Util.getChildElements(objectElement1, "userDefinedParameters", "UserDefinedParameter");

        for (Element parameterElement : parameterElements)
          idsMap.put(parameterElement.getAttribute("imx:id"), parameterElement);
        
        // Tables, mappings and workflows are indexed as whole elements.
        if (objectElementType.endsWith(":Table") || objectElementType.endsWith(":Mapping") || objectElementType.endsWith(":Workflow")) {
          String id = objectElement1.getAttribute("imx:id");
          idsMap.put(id, objectElement1);
        }
        else if (objectElementType.endsWith(":FlatByteDataSource")) {
          // For flat byte data sources, the default parser and generator are indexed, not the data
          // source itself.
          Element defaultParserElement = Util.getElementsFirst(objectElement1, "defaultParser");
          if (defaultParserElement != null)
          idsMap.put(defaultParserElement.getAttribute("imx:id"), defaultParserElement);

          Element defaultGeneratorElement = Util.getElementsFirst(objectElement1, "defaultGenerator");
          if (defaultGeneratorElement != null)
          idsMap.put(defaultGeneratorElement.getAttribute("imx:id"), defaultGeneratorElement);
        }
        else if (objectElementType.endsWith("ComplexASO")) {
          // Complex ASO entries index their operations and are then scanned recursively for nested
          // contents.
          for (Element asoOperationsElement : Util.getChildElements(objectElement1, "asoOperations", "D_ASOOperation"))
            idsMap.put(asoOperationsElement.getAttribute("imx:id"), asoOperationsElement);

          mapIds(objectElement1);          
        }
        else if (objectElementType.endsWith("RelationalDataSource")) {
          // Relational data sources index their read and write operations and their relational
          // records, then recurse.
          for (Element readOperationElement : Util.getChildElements(objectElement1, "readOperations", "ReadRelationalDataSourceOperation"))
            idsMap.put(readOperationElement.getAttribute("imx:id"), readOperationElement);

          for (Element writeOperationElement : Util.getChildElements(objectElement1, "writeOperations", "WriteRelationalDataSourceOperation"))
            idsMap.put(writeOperationElement.getAttribute("imx:id"), writeOperationElement);

          for( Element schemaElement : Util.getChildElements(objectElement1, "schemas", "LogicalSchema") )
        	  for( Element tableElement : Util.getChildElements(schemaElement, "relationalRecords", "RelationalRecord"))
        	      idsMap.put(tableElement.getAttribute("imx:id"), tableElement);
          
          mapIds(objectElement1);          
        }
        else if (objectElementType.endsWith(":Folder"))
          mapIds(objectElement1);
        else if (objectElementType.endsWith("Tx"))
          idsMap.put(objectElement1.getAttribute("imx:id"), objectElement1);
        else if (objectElementType.endsWith(":DTRDso"))
        	idsMap.put(objectElement1.getAttribute("imx:id"), objectElement1);
      }
    }
  }
  
  /**
   * Resolves pending embeddings: each embedding without a supplier holds a target native id, which
   * is searched for across the whole directory structure. A match that is a design content becomes
   * the supplier and gives its native type; no match deletes the embedding. Folders are handled
   * recursively.
   */
  void connectReferences(MIRFolderContent content) throws MIRException {
    if (content.isInstanceOf((short)157)) {
    	for (Object o : ((MIRFolder)content).getFolderContents().toArray())
    		connectReferences((MIRFolderContent)o);
    }
    else if (content.isInstanceOf((short)278)) {
      // Iterating a copied array allows embeddings to be deleted inside the loop.
      for (Object clientOfDiEmbedding :  ((MIRDiDesignContent)content).getClientOfDiEmbeddings().toArray()) {
        MIRDiEmbedding diEmbedding = (MIRDiEmbedding)clientOfDiEmbedding;

        if (diEmbedding.getSupplierDiDesignContent() != null)
          continue;
        
        String ref = diEmbedding.getNativeId();
        assert ref.isEmpty() == false;

        // The reference is cleared whether or not it resolves, so the native id no longer carries
        // it.
        diEmbedding.setNativeId("");
        
        MIRFolderContent content1 = findByNativeId(ref);
        // A reference to an object that was never imported removes the embedding.
        if (content1 == null)
          diEmbedding.delete();
        else {
          // A match that fails the design content check is left unattached, and its embedding
          // keeps no supplier and no native id.
          if (content1.isInstanceOf((short)278)) {
            diEmbedding.addSupplierDiDesignContent((MIRDiDesignContent)content1);
            diEmbedding.setNativeType(content1.getNativeType());
          }
        }
      }
    }
  }
  
  /**
   * Searches each top-level entry of the directory structure depth first and returns the first
   * content whose native id equals ref, or null.
   */
  MIRFolderContent findByNativeId(String ref) throws MIRException {
    for (MIRFolderContent content : directoryStructure.getFolderContents()) {
      MIRFolderContent content1 = findByNativeId(content, ref);
      if (content1 != null)
        return content1;
    }
    return null;
  }
  
  /**
   * Checks the content itself, then descends into folders; the first match wins, so a duplicate
   * native id resolves to the one found first in traversal order.
   */
  MIRFolderContent findByNativeId(MIRFolderContent content, String ref) throws MIRException {
    if (content.getNativeId().equals(ref))
      return content;
    if (content.isInstanceOf((short)157)) {
      for (Object o : ((MIRFolder)content).getFolderContents().toArray()) {
        MIRFolderContent content1 = findByNativeId((MIRFolderContent)o, ref);
        if (content1 != null)
          return content1;
      }
    }
    return null;
  }
  
  /**
   * Indexes ids for all projects first, so references across projects resolve, and then creates
   * one folder per project and imports its contents. Afterwards it visits every collected content
   * to resolve references, set executability and factorize types, and to save each model.
   */
  private void processRepository(Element parentElement) throws MIRException {
    List<Element> projectElements = Util.getElements(parentElement, "project:Project");
    
    // map ids
    for (Element projectElement: projectElements)
      mapIds(projectElement);
    
    // create folders    
    for (Element projectElement: projectElements) {
      MIRFolder folder = new MIRFolder();
      Util.setNamesAndDescriptions(projectElement, folder);
      folder.setNativeType("Project");
      directoryStructure.addFolderContent(folder);
      processContents(projectElement, folder);
    }
    
    // A file with no project elements has its top-level children imported straight into the
    // directory structure.
    if (projectElements.size() == 0) 
      for (Element element: Util.getElements(parentElement, "")) 
        processObject(element, directoryStructure);
    
    // connect imx:idref
    ObjectCollector oc = new ObjectCollector(new short[] { 159 });
    // Collects contents with the ObjectCollector filter code shown, after the whole tree exists,
    // so references can resolve to any content.
    directoryStructure.depthTraversal(oc);
    for (MIRContent content: oc.<MIRContent>getObjects()) {
      if (content.isInstanceOf((short)278))
        connectReferences(content);
      
      // mappings are executable when there are no workflows
      if (( pmWorkflowCount == 0 ) && content.getNativeType().equals("Mapping"))
        ((MIRDiDesignContent)content).setExecutable(true);
      
      // Models that pass the numeric type check have their types factorized before saving.
      MIRModel m = content.getModel();
      if (m != null) {
        if (m.isInstanceOf((short)2))
          MIRTypeLib.factorizeTypes(m);

        Util.saveAndDeleteModel(m);
      }
    }
  }
  
  /**
   * Parses the miscellaneous option string into name to value pairs.
   */
  private void processMiscellaneous(String name) {
    miscelleniousMap = Exec.getArguments(name);
  }

  /**
   * A present option with an empty value, or with TRUE or YES in any case, is true; any other
   * present value is false, and an absent option returns the default. For example, "-pp" with
   * value "no" gives false and skips design processing.
   */
  public boolean getMiscellaneousBoolean(String name, boolean defaultValue) {
    String s = miscelleniousMap.get(name);
    if (s != null)
      return s.isEmpty() || s.equalsIgnoreCase("TRUE") || s.equalsIgnoreCase("YES");
    return defaultValue;
  }
  
  /**
   * Returns the option's value, or the default when the option is absent.
   */
  public String getMiscellaneous(String name, String defaultValue) {
    String s = miscelleniousMap.get(name);
    if (s == null)
    	s = defaultValue;
    
    return s;
  }

  /**
   * Entry point. It sets the static instance and manager, reads the file and options, creates the
   * root and parses the XML, and imports it. Then it either runs the design processor or saves the
   * directory structure directly.
   */
  public MIRDirectoryStructureModel run(BridgeOptions options, MIRMixManager xmiManager)
      throws MIRException {
    bridgeInstance = this;
    MIRInformaticaDeveloperImport.xmiManager = xmiManager;  
    String   filePath = options.getValue(MBI_IDES.BP_FILE, true);
    miscellaneous  = options.getValue(MBI_IDES.BP_MISCELLANEOUS);
    processMiscellaneous(miscellaneous);
    
    File sourceFile = new File(filePath);
    // The file's modification time becomes the timestamp stamped on the imported objects.
    lastModificationTime = new MIRDate(sourceFile.lastModified());

    // The root must exist before parsing, because processRepository adds folders to it.
    createRepository("Models");
    try {
      DocumentBuilder docBuilder = XmlUtil.getDocumentBuilder();
      // Each external entity is resolved to an empty reader, so the parser loads no external DTD
      // or entity files.
      docBuilder.setEntityResolver(new EntityResolver () {
    	  public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
    	    return new InputSource(new StringReader("")); 
    	  }});
      
      docBuilder.setErrorHandler(new SAXErrorHandler(MIRLogger.getLogger()));
      pmImportRoot = docBuilder.parse(filePath).getDocumentElement();
      // Both roots point at the same document element, so idrefs are searched across the whole
      // file.
      pmRepositoryRoot = pmImportRoot;
      processRepository(pmImportRoot);
    } catch (Exception e){
      // A MIRException passes through unchanged, and any other exception is wrapped in one.
      if (e instanceof MIRException)
        throw ((MIRException)e);
      throw new MIRException(e);
    }
    directoryStructure.setModificationTime(lastModificationTime);
    InformaticaDesignProcessor dp = new InformaticaDesignProcessor(MIRLogger.getLogger(), MIRInformaticaDeveloperImport.xmiManager,directoryStructure,miscellaneous);
    // The design processor runs only when "-pp" is not turned off and at least one mapping was
    // imported; otherwise the directory structure is saved as it is.
    if (getMiscellaneousBoolean("-pp", true) && (pmMappingCount > 0)) {
	    dp.execute();
	    dp.logParseErrorEntriesInformatica();
    } else
      MIRInformaticaDeveloperImport.xmiManager.saveDirectoryStructure(directoryStructure);

    return directoryStructure;
  }

  /**
   * Accepts any options without checking them.
   */
  public boolean test(BridgeOptions options) throws MIRException {
    return true;
  }
}
