/*
 * Converts MIR model objects into ASCL/EMF objects for one export session and writes them as a
 * single XMI file. init builds the shared instance for an output path, and converters then call
 * processNewObject on each object they create. That call assigns a sequential XMI id, name,
 * descriptions, native ID, creation tool and subtype, and records the MIR-to-target mapping in one
 * of two maps, chosen by whether the target is a LogicalObject. Later steps, such as building key
 * components, find earlier targets through getMdsObject or getLogicalMdsObject, and duplicates
 * from several models can share one target through reuseMirObject. save must run last: it adds
 * every uncontained object that was given an id as a resource root and serializes the resource.
 */
package MITI.bridges.ibm.wiscm.Export;

import ASCLCustomAttribute.ASCLCustomAttributeFactory;
import ASCLCustomAttribute.ClassDescriptor;
import ASCLCustomAttribute.CustomAttribute;
import ASCLCustomAttribute.CustomAttributeVal;
import ASCLCustomAttribute.CustomAttributeValSet;
import ASCLCustomAttribute.ValueValidation;
import ASCLCustomAttribute.impl.ASCLCustomAttributeFactoryImpl;

import ASCLModel.ASCLBI.ASCLBIFactory;
import ASCLModel.ASCLBI.BIFolder;
import ASCLModel.ASCLBI.BIServer;
import ASCLModel.ASCLBI.OLAPCollection;
import ASCLModel.ASCLBI.OLAPCube;
import ASCLModel.ASCLBI.OLAPModel;
import ASCLModel.ASCLBI.OLAPObject;
import ASCLModel.ASCLBI.ReportDataSet;
import ASCLModel.ASCLBI.ReportDef;
import ASCLModel.ASCLBI.ReportObject;
import ASCLModel.ASCLBI.impl.ASCLBIPackageImpl;
import ASCLModel.ASCLLogicalModel.ASCLLogicalModelFactory;
import ASCLModel.ASCLLogicalModel.Attribute;
import ASCLModel.ASCLLogicalModel.Domain;
import ASCLModel.ASCLLogicalModel.Entity;
import ASCLModel.ASCLLogicalModel.EntityKey;
import ASCLModel.ASCLLogicalModel.EntityKeyComponent;
import ASCLModel.ASCLLogicalModel.LogicalModel;
import ASCLModel.ASCLLogicalModel.LogicalObject;
import ASCLModel.ASCLLogicalModel.SubjectArea;
import ASCLModel.ASCLLogicalModel.impl.ASCLLogicalModelPackageImpl;
import ASCLModel.ASCLModelFactory;
import ASCLModel.Alias;
import ASCLModel.Annotation;
import ASCLModel.CommonObject;
import ASCLModel.DataCollection;
import ASCLModel.DataField;
import ASCLModel.DataItemDef;
import ASCLModel.DataSchema;
import ASCLModel.Database;
import ASCLModel.HostSystem;
import ASCLModel.Key;
import ASCLModel.KeyComponent;
import ASCLModel.MainObject;
import ASCLModel.ModelPackage;
import ASCLModel.PhysicalModel;
import ASCLModel.StoredProcedure;
import ASCLModel.impl.ASCLModelPackageImpl;

import MITI.MIRException;
import MITI.bridges.ibm.wiscm.annotations.AttrMap;
import MITI.bridges.ibm.wiscm.annotations.ClassMap;
import MITI.bridges.ibm.wiscm.annotations.ExportMap;
import MITI.lineage.links.PassThroughDetector;
import MITI.messages.MIRIbmWisCm9Xml.MBC_IBMCM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAggregationRule;
import MITI.sdk.MIRAssociation;
import MITI.sdk.MIRAssociationRole;
import MITI.sdk.MIRAssociationRoleNameMap;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBusinessRule;
import MITI.sdk.MIRCandidateKey;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRCubeDimensionAssociation;
import MITI.sdk.MIRDrillPathLevelAssociation;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilter;
import MITI.sdk.MIRForeignKey;
import MITI.sdk.MIRGeneralization;
import MITI.sdk.MIRGeneralizationRole;
import MITI.sdk.MIRHierarchyLevelAssociation;
import MITI.sdk.MIRIndex;
import MITI.sdk.MIRIndexMember;
import MITI.sdk.MIRJoinRole;
import MITI.sdk.MIRKey;
import MITI.sdk.MIRLevelAssociation;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNote;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.util.ObjectCollector;
import MITI.util.DateUtil;

import com.ibm.iis.xmeta.util.XMetaUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/**
 * Singleton containing services used during an export IBMCM model session.
 */
public class ExportUtil {
  
  /**
   * The EMF resource bound to the output path; objects are added to its contents only in save,
   * never at creation time.
   */
  private Resource mdsResource;
  /**
   * Every object passed to assignId, in creation order; save scans this list to decide which
   * objects become resource roots.
   */
  private ArrayList<EObject> allObjects = null;
  
  private ASCLModelFactory modelFactory;
  private ASCLBIFactory biFactory;
  private ASCLLogicalModelFactory logicalFactory;
  private ASCLCustomAttributeFactory customAtributeFactory;
  
  /**
   * Last XMI id handed out; assignId pre-increments it, so the first object gets id "1" and each
   * id is unique within the session.
   */
  private int objectId;
  /**
   * Ordered rules mapping MIR types to subtype strings; processNewObject uses the first matching
   * entry, and null disables subtype assignment entirely.
   */
  private ObjectSubType.Map mirToSubTypes[] = null;
  
   //Maps to store relationships including duplicate objects from multiple models. 
  private HashMap<MIRObject, MainObject> mirToMdsObjects;
  /**
   * For each target shared by several MIR objects, all MIR objects that map to it; filled only by
   * reuseMirObject.
   */
  private HashMap<MainObject, HashSet<MIRObject>> reusedMirObjects;
  /**
   * Separate map for LogicalObject targets, so one MIR object can be registered with both a
   * physical and a logical target without either replacing the other.
   */
  private HashMap<MIRObject, LogicalObject> mirToLogicalMdsObjects;
  // Duplicate objects from multiple models
  private HashMap<MIRObject, TreeSet<MIRObject>> sameObjects = new HashMap <MIRObject, TreeSet<MIRObject>>();
  /**
   * Same structure as sameObjects but kept apart for OLAP objects; entries are keyed only by the
   * first object passed in.
   */
  private HashMap<MIRObject, TreeSet<MIRObject>> sameOlapObjects = new HashMap <MIRObject, TreeSet<MIRObject>>();
  
  //  Text for IBMCM.CreationTool attribute. 
  private String metadataOriginText = null;
  
  /**
   * The single session instance; null until init runs, and replaced by each later init.
   */
  private static ExportUtil instance = null;
  
  /**
   * Exact MIR classes whose native ids may repeat; setNativeId adds a target-type suffix for them.
   * The set is static but rebuilt by every constructor call.
   */
  private static HashSet<Class<?>> mirClassesDuplicateIds = null;
  
  /**
   * The method name and parameter types below are looked up by reflection in assignCreationTool.
   */
  private static final String SET_CREATION_TOOL_METHOD = "setCreationTool";
  private static final Class<?>[] ARGS_STRING_CLASS = {String.class};
  
  /**
   * Discards any earlier instance, so all maps, ids and collected objects start empty again; it
   * must run before getInstance, which otherwise returns null.
   */
  public static void init(String outputFilePath) throws MIRException {
    instance = new ExportUtil(outputFilePath);
  }
  
  public static ExportUtil getInstance () {
    return instance;
  }

  /**
   * Sets up the EMF runtime and the empty output resource; throws MIRException when no resource
   * can be created for the path.
   */
  private ExportUtil(String outputFilePath) throws MIRException {
    
    mirToMdsObjects = new HashMap<MIRObject,MainObject>();
    reusedMirObjects = new HashMap<MainObject, HashSet<MIRObject>>();
    mirToLogicalMdsObjects = new  HashMap<MIRObject, LogicalObject>();
    
    //Init util of programmatic loading xmi
    XMetaUtils.initializeXMetaRuntime();
    
    // Get Factory to generate objects
    modelFactory = ASCLModelFactory.eINSTANCE;
    // Each package init registers its EMF package so that the matching factory creates usable
    // objects; these calls run before any object is built.
    ASCLModelPackageImpl.init();
    biFactory = ASCLBIFactory.eINSTANCE;
    ASCLBIPackageImpl.init();
    logicalFactory = ASCLLogicalModelFactory.eINSTANCE;
    ASCLLogicalModelPackageImpl.init();    
    customAtributeFactory = ASCLCustomAttributeFactory.eINSTANCE;
    ASCLCustomAttributeFactoryImpl.init();

    // Reset object id;
    objectId = 0;

    // Initialize the model
    ResourceSet resSet = new ResourceSetImpl();

    // Register the XMI resource factory for the "xml" file extension.
    resSet.getResourceFactoryRegistry().getExtensionToFactoryMap()
            .put("xml", new XMIResourceFactoryImpl());
    // Create URI for model resource
    mdsResource = resSet.createResource(URI.createFileURI(outputFilePath));
    // ResourceSetImpl.createResource returns null when no registered factory handles the URI, so
    // an output path the registry cannot serve fails here rather than at save time.
    if (mdsResource == null){
      throw new MIRException(MBC_IBMCM.ERR_WRONG_OUTPUT_FILE.getMessage(outputFilePath));
    }      
    allObjects = new ArrayList<EObject>();
    
    //Allows non-ASCII characters in exported XMI file
    ((XMIResourceImpl)mdsResource).setEncoding("UTF-8");
    
    // Reset on each construction; only MIRBusinessRule is listed, and setNativeId matches classes
    // exactly, so subclasses are not included.
    mirClassesDuplicateIds = new HashSet<>();
    mirClassesDuplicateIds.add(MIRBusinessRule.class);
   
  }
  
  /**
   * Assign current object an id to be referenced from other objects
   */
  public void assignId(EObject eObject) {
    // Added to the list before the id is set, so save sees the object even when the resource is
    // not an XMLResource and no id is recorded.
    allObjects.add(eObject);
    // The id is an increasing decimal string, which lets other objects in the XMI refer to this
    // one.
    if (mdsResource instanceof XMLResource){
      ((XMLResource) mdsResource).setID(eObject, String.valueOf(++objectId));
    }
  }

  /**
   * Get Name of object from MIR. It is either physical name or name.
   */
 public String getModelObjectName(MIRObject mirObject) {
    String name = null;
    // Objects passing the type check with code 59 are read as MIRModelObject; a non-empty physical
    // name wins, e.g. physical "CUST_ID" is returned over name "Customer Id". Otherwise the plain
    // name is returned, which may itself be null.
    if (mirObject.isInstanceOf((short) 59)) {
      // Try to get physical name
      name = ((MIRModelObject) mirObject).getPhysicalName();
    }
    if (name == null || name.length() == 0) {
      name = mirObject.getName();
    }

    return name;
  }
  
  /**
   * Reverse preference of getModelObjectName: the plain name wins and the physical name is used
   * only when the name is null or empty, e.g. "Customer Id" over "CUST_ID".
   */
  public String getLogicalName(MIRObject mirObject) {
    String name = mirObject.getName();
    // Try to get physical name
    if ((name == null || name.isEmpty()) && mirObject.isInstanceOf((short) 59)) {
      name = ((MIRModelObject) mirObject).getPhysicalName();
    }
    return name;
  }
  
  
  
 /**
  * Walks up the parent chain until a non-zero design level is found; e.g. a column at level 0
  * inside a table at level 2 yields 2. Returns 0 when no such ancestor has a non-zero level.
  */
 public byte getDesignLevel (MIRModelObject mirObj){
   byte designLevel = mirObj.getDesignLevel();
   
   if (designLevel != 0) return designLevel;
   
   MIRObject parent = mirObj.getParent();
   // The climb stops at a null parent or at the first parent that fails the code 59 check, which
   // then yields 0.
   if (parent != null && parent.isInstanceOf((short) 59)) {
     return getDesignLevel((MIRModelObject)parent);
   }
   
   return 0;
 }
 

  @ExportMap({
    @ClassMap(mirClass = MIRNote.class, toolClass = Annotation.class, attrs = {
      @AttrMap(mirName = "value", toolName = "textContent")})
  })
    
  private void processNotes(MIRElement element, CommonObject commonObject) {
    // Only the first note becomes an Annotation; later notes are ignored, and no annotation is
    // made when the element has none.
    Iterator<MIRNote> iter = element.getNoteIterator();
    if (iter.hasNext()) {
      MIRNote note = iter.next();
      Annotation annotation = getModelFactory().createAnnotation();
      // The annotation gets an id like any other object so it is in allObjects and can be
      // referenced in the XMI.
      assignId(annotation);
      annotation.setTextContent(note.getValue());
      annotation.setOf_CommonObject(commonObject);
    }
  }

  /**
   * Summary need to be kept under 255 characters. Reduce it to 252 to ensure it is not an
   * issue.
   * @param mirElement
   * @param mdsObject
   */
  @ExportMap(singleChoice = true, value = {
    @ClassMap(mirClass = MIRElement.class, toolClass = MainObject.class, attrs = {
      @AttrMap(mirName = "description", toolName = "longDescription, shortDescription", 
      description = "shortDescription is kept under 255 characters")}, calls = {"processNotes"}),
    @ClassMap(mirClass = MIRModelObject.class, toolClass = MainObject.class, attrs = {
          @AttrMap(mirName = "description, comment", toolName = "longDescription, shortDescription",
          description = "shortDescription is kept under 255 characters")}, calls = {"processNotes"}),
    @ClassMap(mirClass = MIRElement.class, toolClass = LogicalObject.class, attrs = {
         @AttrMap(mirName = "description", toolName = "longDescription, shortDescription",
         description = "shortDescription is kept under 255 characters")}, calls = {"processNotes"})
  })
  private void assignDescriptions(MIRElement mirElement, MainObject mdsObject) {
    // Picks one description text for both long and short descriptions, then attaches the first
    // note; the source chosen depends on the originating tool and the target kind.
    String description = null;
    String shortDescription = null;
    // For models whose tool name starts with the prefix tested in isERStudioModel, design level 2
    // joins description and comment; any other level uses the description alone.
    if(isERStudioModel(mirElement)) {
      if(mirElement.isInstanceOf((short) 59)) {
        if(((MIRModelObject)mirElement).getDesignLevel()==2)
          description = mirElement.getDescription()+((MIRModelObject)mirElement).getComment();
        else
          description = mirElement.getDescription();
      }
      // Also covers objects failing the code 59 check, for which description is still null here.
      if (description == null || description.length() == 0) {
        description = mirElement.getDescription();
      }
      
    } else {
     // description is what we get in metadata as description.
     if (mdsObject instanceof LogicalObject) {
        // Logical targets take only the description, never the comment.
        description = mirElement.getDescription();
     } else {
    	  // Other targets prefer the comment of objects passing the code 59 check and fall back to
    	  // the description when the comment is null or empty.
    	  if (mirElement.isInstanceOf((short) 59)) {
    	    description = ((MIRModelObject)mirElement).getComment();
    	  }
    	  
    	  if (description==null || description.length() == 0) {
          description = mirElement.getDescription();
        }
          
      
        // Only an empty string, not null, reaches this last fallback to the root model's content
        // description.
        if (description != null && description.length() == 0) {
          MIRModel model = mirElement.getRootModel();
          MIRContent modelContent = model.getContent();
          if (modelContent != null) {
            description = modelContent.getDescription();
          }
        }
      }
    }
    
          
    // The short form reuses the same text; e.g. a 300-character description becomes its first 252
    // characters plus "...", 255 in all, while 255 characters or fewer pass unchanged.
    shortDescription = description;
    if (shortDescription != null) {
      if (shortDescription.length() > 255) {
        shortDescription = shortDescription.substring(0, 252) + "...";
      }
    }
    // The long description always keeps the full untruncated text, including null.
    mdsObject.setLongDescription(description);
    mdsObject.setShortDescription(shortDescription);     
    // Runs after both descriptions are set, so each call adds at most one annotation to the
    // object.
    processNotes(mirElement, mdsObject);  
    
  }
  
  /**
   * Replace special characters which may be in name/description but are  not allowed in 
   * XML
   * @param str - string to be processed
   * @return str with special chars replaced with spaces.
   */
  public String replaceSpecialChars (String str){
    // Each ISO control character (U+0000 to U+001F and U+007F to U+009F) becomes a space and all
    // others are kept, so the length is unchanged; e.g. "a\tb\n" gives "a b ". Input must not be
    // null.
    StringBuffer result = new StringBuffer();
    for (int i=0; i< str.length(); i++){
      char ch = str.charAt(i);
      if (Character.isISOControl(ch)){
        ch = ' ';
      }
      result.append(ch);
    }  
    return result.toString();
  }
  
  /**
   * Assign Creation tool name on objects supporting that attribute.
   * 
   * @param mdsObject - object to be set.
   */  

  @ExportMap({
    @ClassMap(mirClass = MIRMetadataOrigin.class, toolClass = HostSystem.class, attrs = {}),
    @ClassMap(mirClass = MIRMetadataOrigin.class, toolClass = Database.class, attrs = {}),
    @ClassMap(mirClass = MIRMetadataOrigin.class, toolClass = DataSchema.class, attrs = {}),
    @ClassMap(mirClass = MIRMetadataOrigin.class, toolClass = PhysicalModel.class, attrs = {}),
    @ClassMap(mirClass = MIRMetadataOrigin.class, toolClass = DataCollection.class, attrs = {}),
    @ClassMap(mirClass = MIRMetadataOrigin.class, toolClass = StoredProcedure.class, attrs = {}),
    @ClassMap(mirClass = MIRMetadataOrigin.class, toolClass = DataItemDef.class, attrs = {}),
    @ClassMap(mirClass = MIRMetadataOrigin.class, toolClass = Alias.class, attrs = {}),
    @ClassMap(mirClass = MIRMetadataOrigin.class, toolClass = ModelPackage.class, attrs = {}),
    @ClassMap(mirClass = MIRMetadataOrigin.class, toolClass = LogicalModel.class, attrs = {}),
    @ClassMap(mirClass = MIRMetadataOrigin.class, toolClass = SubjectArea.class, attrs = {}),
    @ClassMap(mirClass = MIRMetadataOrigin.class, toolClass = Entity.class, attrs = {}),
    @ClassMap(mirClass = MIRMetadataOrigin.class, toolClass = Domain.class, attrs = {}),
    @ClassMap(mirClass = MIRMetadataOrigin.class, toolClass = OLAPModel.class, attrs = {}),
    @ClassMap(mirClass = MIRMetadataOrigin.class, toolClass = OLAPCube.class, attrs = {}),
    @ClassMap(mirClass = MIRMetadataOrigin.class, toolClass = OLAPCollection.class, attrs = {}),
    @ClassMap(mirClass = MIRMetadataOrigin.class, toolClass = ReportDef.class, attrs = {}),
    @ClassMap(mirClass = MIRMetadataOrigin.class, toolClass  = ReportDataSet.class, attrs = {}),
    @ClassMap(mirClass = MIRMetadataOrigin.class, toolClass = BIServer.class, attrs = {}),
    @ClassMap(mirClass = MIRMetadataOrigin.class, toolClass = BIFolder.class, attrs = {})
  })
  public void assignCreationTool(MainObject mdsObject) {
    
    // Without origin text no object gets a creation tool; setMetadataOriginText must run before
    // objects are processed for it to apply.
    if (metadataOriginText == null) return; 
   
    Class<?> clazz = mdsObject.getClass();    
    Method mth = null;
    try {
      // Any target class with a public setCreationTool(String) gets the text; for other classes
      // getMethod throws NoSuchMethodException, which is caught together with any invocation
      // failure and leaves the object unchanged.
      mth = clazz.getMethod(SET_CREATION_TOOL_METHOD, ARGS_STRING_CLASS);
      mth.invoke(mdsObject, metadataOriginText);
    } catch (Exception e) {
      // No SET_CREATION_TOOL_METHOD in classes that do not support this attribute.
      return;
    }
  }

  /**
   * Does the following for each created object: 
   * <li> assign it ID; 
   * <li> assign name; 
   * <li> assign short description;
   * <li> assign long description;
   * <li> assigns Creation tool values (if an object supports this value). 
   * Register in dictionary mapping MIR Object to MDS Object 
   * @param mirElement  MIR object from which mdsObject is produced 
   * @param mdsObject MDS object being processed
   */
  public void processNewObject(MIRObject mirElement, MainObject mdsObject, boolean register) {
    // Same as the full version without a default name or source object, so an empty name stays
    // empty and the native id is not extended.
    processNewObject(mirElement, mdsObject, register, null, null);
  }
  
  /**
   * Does the following for each created object: 
   * <li> assign it ID; 
   * <li> assign name; 
   * <li> assign short description;
   * <li> assign long description;
   * <li> assigns Creation tool values (if an object supports this value). 
   * Register in dictionary mapping MIR Object to MDS Object 
   * @param mirElement  MIR object from which mdsObject is produced 
   * @param mdsObject MDS object being processed
   * @param sourceObject original object for mdsObject (its native id is appended to the native id of mdsObject)
   */
  public void processNewObject(MIRObject mirElement, MainObject mdsObject, boolean register, MIRObject sourceObject) {
    // Passes sourceObject so its native id is appended to this object's native id, e.g. a column
    // under its table.
    processNewObject(mirElement, mdsObject, register, null, sourceObject);
  }
  
  /**
   * Does the following for each created object: 
   * <li> assign it ID; 
   * <li> assign name; 
   * <li> assign short description;
   * <li> assign long description;
   * <li> assigns Creation tool values (if an object supports this value). 
   * Register in dictionary mapping MIR Object to MDS Object 
   * @param mirElement  MIR object from which mdsObject is produced 
   * @param mdsObject MDS object being processed
   */
  public void processNewObject(MIRObject mirElement, MainObject mdsObject, String defaultName) {
    // Always registers the mapping; defaultName replaces a missing or empty name.
    processNewObject(mirElement, mdsObject, true, defaultName, null);
  }
  
  /**
   * sets mdsObject name using mirElement
   * @param mdsObject
   * @param mirElement
   * @param String defaultName
   */
  public void setName (MainObject mdsObject,  MIRObject mirElement, String defaultName){
       
    // Starts from "" so that OLAP or report targets whose design level matches none of the
    // branches reach the default-name step with an empty name.
    String name = "";
    // Logical targets use the plain MIR name; the physical name is copied separately at the end.
    if (mdsObject instanceof LogicalObject) {
      name = mirElement.getName();
    } else {
      // OLAP and report targets split name and business name by design level; all other physical
      // targets use the physical-name-first rule.
      if ((mdsObject instanceof OLAPObject || mdsObject instanceof ReportObject) && mirElement.isInstanceOf((short) 59)) { 
        String businessName = "";
        MIRModelObject modelObj = (MIRModelObject)mirElement;
        // Level 0: e.g. physical "REV_AMT" and name "Revenue" give name "REV_AMT" and business
        // name "Revenue".
        if (modelObj.getDesignLevel() == 0) {
          name = getModelObjectName(mirElement);
          businessName = modelObj.getName();
        } else if (modelObj.getDesignLevel() == 2) {
          name = getModelObjectName(mirElement);          
        } else if (modelObj.getDesignLevel() == 1) {
          // Level 1 reverses this: name "Revenue" becomes the name and a non-empty "REV_AMT" the
          // business name.
          name =  modelObj.getName();          
          if (modelObj.getPhysicalName() != null &&  modelObj.getPhysicalName().length() != 0) {
            businessName = modelObj.getPhysicalName();
          }
        }
        
        // The business name is written only when non-empty and different from the name; level 2
        // never sets one.
        if (!businessName.isEmpty() && !name.equals(businessName)) {
          if (mdsObject instanceof OLAPObject) {
            ((OLAPObject) mdsObject).setBusinessName(businessName);
          } else { 
            ((ReportObject) mdsObject).setBusinessName(businessName);
          }
        }
      } else {
        name = getModelObjectName(mirElement);
      }
    }
    
    // Ensure we always set name. It is a not null field
    if (defaultName != null) {
      // The default only fills a null or empty name; replaceSpecialChars below needs a non-null
      // string, so callers passing no default rely on the MIR object having a name.
      if (name==null || name.length() == 0) {
        name = defaultName;
      }
    }
    name = replaceSpecialChars(name);
    mdsObject.setName(name);
    
    // The physical name is copied only onto LogicalObject targets, and only when non-empty;
    // physical targets already carry it as their name.
    if (mirElement.isInstanceOf((short) 59)) {
      String physicalName = ((MIRModelObject) mirElement).getPhysicalName();
      if (physicalName != null && physicalName.length() > 0) {
        if (mdsObject instanceof LogicalObject) { 
          ((LogicalObject)mdsObject).setPhysicalName(physicalName);
        }
      }
    }
  }
  
  
  /**
   * Does the following for each created object: 
   * <li> assign it ID; 
   * <li> assign name; 
   * <li> assign short description;
   * <li> assign long description;
   * <li> assigns Creation tool values (if an object supports this value). 
   * Register in dictionary mapping MIR Object to MDS Object 
   * @param mirElement  MIR object from which mdsObject is produced 
   * @param mdsObject MDS object being processed
   * @param register - whether to register the MIR object to MDS object mapping.
   */
  @ExportMap(singleChoice = true, value = {
      @ClassMap(mirClass = MIRObject.class, toolClass = MainObject.class, attrs = {
          @AttrMap(mirName = "name, physicalName", toolName = "name")}, 
          calls = {"assignDescriptions", "setNativeId"}),
      @ClassMap(mirClass = MIRObject.class, toolClass = LogicalObject.class, attrs = {
          @AttrMap(mirName = "name", toolName = "name"),
          @AttrMap(mirName = "physicalName", toolName = "physicalName")}, 
          calls = {"assignDescriptions"})
      })
    
    private void processNewObject(MIRObject mirElement, MainObject mdsObject, boolean register, String defaultName, MIRObject sourceObject) {
      // The id comes first, so ids follow creation order and the object is in allObjects for save
      // even if a later step throws.
      assignId(mdsObject);
      
      setName(mdsObject, mirElement, defaultName);
      // Descriptions and the native id are set only for objects passing the type check with code
      // 0, which are then cast to MIRElement.
      if (mirElement.isInstanceOf((short) 0)) {
        assignDescriptions((MIRElement)mirElement, mdsObject);
        setNativeId(mdsObject, mirElement, sourceObject);
      }
          
      // Registration replaces any earlier target of the same MIR object in the chosen map; with
      // register false the object is created but cannot be found through getMdsObject later.
      if (register) {
        if (mdsObject instanceof LogicalObject) {
          mirToLogicalMdsObjects.put(mirElement, (LogicalObject) mdsObject);
        } else {
          mirToMdsObjects.put(mirElement, mdsObject);
        }
      }
      // Runs for every target, registered or not; classes without the setter are skipped silently.
      assignCreationTool(mdsObject);
      
      // Assign sub type for processed object
      if (mirToSubTypes == null) return;

      String subType = null;
      
      // The first rule whose MIR type matches wins, so more specific types must come before
      // general ones in the array; with no match the subtype is left unset.
      for (int i = 0; i < mirToSubTypes.length; i++) {
        
        if (mirElement.isInstanceOf(mirToSubTypes[i].getMirType())) {
          subType = mirToSubTypes[i].getSubType();
          break;
        }
      }
      
      if (subType != null) {
        mdsObject.setSubtype(subType);
      }
    }
  
  /**
   * Register same MIR object under different (newMirObject) in global map. used for duplicates in multiple models. 
   */
  public MainObject reuseMirObject(MIRObject oldMirObject, MIRObject newMirObject){
    // Only the main map is consulted; when the old object has no registered target nothing is
    // changed and null is returned.
    MainObject prevMdsObject = mirToMdsObjects.get(oldMirObject);
    if (prevMdsObject != null){
      mirToMdsObjects.put(newMirObject, prevMdsObject);
      // Store old object and new one in a list of reused objects 
      HashSet<MIRObject> reused = reusedMirObjects.get (prevMdsObject);
      if (reused == null) {
        reused = new HashSet<MIRObject>();
        reusedMirObjects.put(prevMdsObject, reused);
      }
      // Both objects are added so that the group can be reached from either one; the set drops
      // repeats when one target is shared many times.
      reused.add(oldMirObject);
      reused.add(newMirObject);
    }
    return prevMdsObject;
  }
  
  /**
   * Returns iterator over Mir Objects reusing the same Mds Object 
   */
  public Iterator<MIRObject> getReusedMirObjectsIterator(MIRObject mirObject) {
    // Returns null both when the object is unmapped and when its target was never shared; callers
    // must check for null.
    MainObject mdsObject  = mirToMdsObjects.get(mirObject);
    if (mdsObject != null) {
      HashSet<MIRObject> reused = reusedMirObjects.get (mdsObject);
      if (reused != null) {
        return reused.iterator();
      }
    }
    return null;
  }
  
  
  /**
   * Find  same named object for specified MIR object and return MDS object
   * reused for that object. 
   */
  public MainObject findSameNamedObject (Iterator<?> iter, MIRModelObject mirObj) {
      
    // Elements must be MIRModelObject. The first earlier object with the same element type and the
    // same physical-name-first name is reused; returns null when none matches or the match had no
    // registered target.
    while (iter.hasNext()) {
      MIRModelObject prevMirObj = (MIRModelObject)iter.next();
      if (prevMirObj.getElementType() == mirObj.getElementType()) {
        if (getModelObjectName(prevMirObj).equals(getModelObjectName(mirObj))) {
          return reuseMirObject(prevMirObj, mirObj);
        } 
      }
    }
    return null;
  }
  
  /**
   * Generate name for an object unambiguously identifying an object. 
   */
  private String getDisplayName(MIRModelObject parentObj, MIRModelObject firstChildObj,MIRModelObject secondChildObj) {
  
    // The parent's plain name wins; otherwise the two children's physical-name-first names are
    // joined with "-", e.g. "Sales-Region".
    String displayNameStr = parentObj.getName();
  
    if (displayNameStr !=null && displayNameStr.length() >0) return displayNameStr;
    
    StringBuffer displayName = new StringBuffer();
    displayName.append(getModelObjectName(firstChildObj))
              .append("-")
              .append(getModelObjectName(secondChildObj));
    
    return displayName.toString();
  }
  
  /**
   * Returns the association name, or the names of the cube and dimension.
   */
  public String getDisplayName(MIRCubeDimensionAssociation mir) {  
    return getDisplayName(mir, mir.getCube(), mir.getDimension());
  }
  
  public String getDisplayName(MIRHierarchyLevelAssociation mir) {  
    return getDisplayName(mir, mir.getHierarchy(), mir.getLevel());
  }
  
  /**
   * Parent level first, then child level, when the association has no name.
   */
  public String getDisplayName(MIRLevelAssociation mir) {  
    return getDisplayName(mir, mir.getParentLevel(), mir.getChildLevel());
  }
  
  public String getDisplayName(MIRDrillPathLevelAssociation mir) {  
    return getDisplayName(mir, mir.getDrillPath(), mir.getLevel());
  }
  
  /**
   * Returns the association name, or the names of its roles, source role first.
   */
  public String getDisplayName(MIRAssociation mir) {  

    // The association's own name wins; otherwise role names are joined with " - ".
    String name = getLogicalName(mir);
    
    if (name != null && !name.isEmpty()) return name;
    
    // LinkedHashSet keeps insertion order and drops repeats: the first source role is added, then
    // all roles, so e.g. roles Customer and Order (source) give "Order - Customer". Two roles with
    // equal names appear once.
    Set<String> roleNames = new LinkedHashSet<String>(); 
    Iterator<?> iter = mir.getAssociationRoleIterator();
    while (iter.hasNext()) {
      MIRAssociationRole role = (MIRAssociationRole) iter.next();
      if (role.getSource()) {
         roleNames.add(getDisplayName(role));
         break;
      }
    }
    
    iter = mir.getAssociationRoleIterator();
    while (iter.hasNext()) {
      MIRAssociationRole role = (MIRAssociationRole) iter.next();
      roleNames.add(getDisplayName(role));
    }
    
    StringBuilder displayName = new StringBuilder();
    for (String roleName: roleNames) {
      if (displayName.length() > 0) {
        displayName.append(" - ");
      }
      displayName.append(roleName); 
    }
    
    return displayName.toString();
  }
  
  /**
   * The role's logical name, or else the logical name of the class it is attached to.
   */
  public String getDisplayName(MIRAssociationRole mirRole) {  
    
    String name = getLogicalName(mirRole);
    
    if (name != null && !name.isEmpty()) return name;
    
    name = getLogicalName(mirRole.getAssociatedClass());
    return name;
  }
  
  /**
   * Falls back to the names of all supertype and subtype roles, sorted and deduplicated by the
   * TreeSet; e.g. "Person" and "Employee" give "Employee - Person".
   */
  public String getDisplayName(MIRGeneralization mir) {    

    // Check if generalization name is provided
    String nameStr = getModelObjectName(mir);

    if (nameStr != null && nameStr.length() > 0)
      return nameStr;

    // If no name provided just construct it from list of names
    TreeSet<String> names = new TreeSet<String>();

    Iterator<?> iter = mir.getSupertypeGeneralizationRoleIterator();
    while (iter.hasNext()) {
      names.add(getDisplayName((MIRGeneralizationRole)iter.next()));
    }
    
    iter = mir.getSubtypeGeneralizationRoleIterator();
    while (iter.hasNext()) {
      names.add(getDisplayName((MIRGeneralizationRole)iter.next()));
    }
    
    StringBuffer strBuf = new StringBuffer();
    for (String name : names) {

      if (strBuf.length() > 0) {
        strBuf.append(" - ");
      }

      strBuf.append(name);
    }
    return strBuf.toString();

  }

  public String getDisplayName(MIRGeneralizationRole mir) {
    
    String name = getModelObjectName(mir);

    if (name != null && name.length() > 0)
      return name;
    
    name = getModelObjectName(mir.getAssociatedClass());
    return name;    
  }
  
  /**
   * Without a name, returns the operation of the destination feature map of the first feature
   * passing the code 84 check; "" when there is none.
   */
  public String getDisplayName(MIRFilter mir) {    

    // Check if Filter name is provided
    String nameStr = getModelObjectName(mir);

    if (nameStr != null && nameStr.length() > 0)
      return nameStr;
    
    Iterator<?> iterator = mir.getFeatureIterator();
    while (iterator.hasNext()) {
      MIRFeature feature = (MIRFeature) iterator.next();
      if (feature.isInstanceOf((short) 84)) {
        MIRFeatureMap fmap = feature.getDestinationOfFeatureMap();
        if (fmap != null) {
          return fmap.getOperation();
        }
      }
    }
    return "";
  }
  
  /**
   * Without a name, uses the key's attribute names sorted and deduplicated, e.g. "ID - REGION"; an
   * attribute-less key gives "".
   */
  public String getDisplayName(MIRKey mir) {    

    // Check if Key name is provided
    String nameStr = getModelObjectName(mir);

    if (nameStr != null && nameStr.length() > 0)
      return nameStr;
    
    
    // If no name provided just construct it from list of names
    TreeSet<String> names = new TreeSet<String>();

    Iterator<?> iter = mir.getAttributeIterator(); 
    while (iter.hasNext()) {
      names.add(getModelObjectName((MIRAttribute) iter.next()));
    }
    
    StringBuffer strBuf = new StringBuffer();
    
    for (String name : names) {
      if (strBuf.length() > 0) {
        strBuf.append(" - ");
      }

      strBuf.append(name);
    }
    
    return strBuf.toString();
  }
  
  /**
   * Unlike keys, member order is kept and repeated names are not removed.
   */
  public String getDisplayName(MIRIndex mir) {    

    // Check if Index name is provided
    String nameStr = getModelObjectName(mir);

    if (nameStr != null && nameStr.length() > 0)
      return nameStr;
    
    StringBuffer strBuf = new StringBuffer();
    
    Iterator<?> iter = mir.getIndexMemberIterator(); 
    while (iter.hasNext()) {
      MIRIndexMember indexMember = (MIRIndexMember) iter.next();
      
      if (strBuf.length() > 0) {
        strBuf.append(" - ");
      }

      strBuf.append(getDisplayName(indexMember));
    }
    
    return strBuf.toString();
  }
  
  /**
   * Falls back to the name of the attribute the member points at.
   */
  public String getDisplayName(MIRIndexMember mir) {    

    // Check if Index member name is provided
    String nameStr = getModelObjectName(mir);

    if (nameStr != null && nameStr.length() > 0)
      return nameStr;
    
   
    return getModelObjectName(mir.getAttribute()); 
  }
  
  /**
   * Without a name, prefixes the classifier name with the join side, e.g. "Left ORDERS".
   */
  public String getDisplayName(MIRJoinRole mir) {    

    // Check if Join role name is provided
    String nameStr = getModelObjectName(mir);

    if (nameStr != null && nameStr.length() > 0) {
      return nameStr;
    }
    
    String joinName = mir.getLeft()? "Left ": "Right ";
   
    return joinName + getModelObjectName(mir.getClassifier()); 
  }
  
  /**
   * Falls back to the display name of the rule's cube-dimension association.
   */
  public String getDisplayName(MIRAggregationRule mir) {    

    // Check if Aggregation rule name is provided
    String nameStr = getModelObjectName(mir);

    if (nameStr != null && nameStr.length() > 0) {
      return nameStr;
    }
    
    return getDisplayName(mir.getCubeDimensionAssociation()); 
  }
  /**
   * Returns the report item name, or the name of its feature, or its type and position.
   */
  public String getDisplayName(MIRReportItem mir) {  

    String name = getModelObjectName(mir);
    
    if (name != null && name.length() > 0)  return name;

    if (mir.isInstanceOf((short) 123)) {
      MIRFeature feature = ((MIRReportField)mir).getFeature();
      if (feature != null) {
        return getModelObjectName(feature);
      }
    }
    
    String itemType = mir.getNativeType();
    
    if (itemType == null || itemType.length() == 0) {
      // An empty native type is replaced by the runtime class's simple name.
      itemType = mir.getClass().getSimpleName();
    } 
    name = itemType + "_" + mir.getPosition();
    return name;
  }
  
  /**
   *  Processes key components; foreign key components also reference the target data field
   */
  @ExportMap({  
    @ClassMap(mirClass = MIRAttribute.class, toolClass = KeyComponent.class, attrs = {},
        description = "built from attributes referred by a key")
  })
  
  public void processKeyComponents(MIRKey mirKey, Key mdsKey){
      
      Iterator<?> iter = mirKey.getAttributeIterator(); 
      int position = 0;
      while (iter.hasNext()) {
         MIRAttribute mirAttr = (MIRAttribute) iter.next();
         DataField dataField = (DataField)instance.getMdsObject(mirAttr);
         if (dataField != null){
            KeyComponent keyComp = instance.getModelFactory().createKeyComponent();
            instance.assignId(keyComp);
            keyComp.setSequence(new Integer(++position));
            keyComp.setUses_DataField(dataField);
            
            // For keys passing the code 22 check, which are cast to MIRForeignKey below, each
            // component also points at the referenced column.
            if (mirKey.isInstanceOf((short) 22)) {
               MIRAttribute mirTargetAttr = null;
               
               // The first role name map tied to this very key supplies the referenced source
               // attribute.
               Iterator<?> i = mirAttr.getDestinationOfAssociationRoleNameMapIterator();
               while (i.hasNext()){
                  MIRAssociationRoleNameMap nameMap = (MIRAssociationRoleNameMap)i.next();
                  if (nameMap.getForeignKey() == mirKey){
                     mirTargetAttr = nameMap.getSourceAttribute();
                     break;
                  }
               }
              
               if (mirTargetAttr == null) {
                 MIRForeignKey mirForeignKey = (MIRForeignKey) mirKey;
                 MIRCandidateKey mirRefKey = mirForeignKey.getCandidateKey();
                 // Without a map, a single-attribute candidate key gives its only attribute;
                 // otherwise the attribute with this column's name is looked up.
                 if (mirRefKey.getAttributeCount() == 1) {
                   mirTargetAttr = mirRefKey.getAttribute((String) null);
                 } else {
                   mirTargetAttr = mirRefKey.getAttribute(mirAttr.getName());
                 }
               }
              
               // The reference is set only when the referenced attribute has a registered
               // DataField.
               if (mirTargetAttr != null) {
                 DataField refDataField = (DataField)instance.getMdsObject(mirTargetAttr);
                 if (refDataField != null){           
                   keyComp.setReferences_DataField(refDataField);
                 }
               }
             }
            // The component is attached to its key last, after all its fields are set.
            keyComp.setOf_Key(mdsKey);
         }
      }
    
    }
   
  @ExportMap({  
    @ClassMap(mirClass = MIRAttribute.class, toolClass = EntityKeyComponent.class, attrs = {},
        description = "built from attributes referred by a key")
  })
  
    public void processLogicalKeyComponents(MIRKey mirKey, MainObject mdsKey){
      
      Iterator<?> iter = mirKey.getAttributeIterator(); 
      int position = 0;
      while (iter.hasNext()) {
         MIRAttribute mirAttr = (MIRAttribute) iter.next();
         Attribute attr = (Attribute)instance.getLogicalMdsObject(mirAttr);
         if (attr != null){
            EntityKeyComponent keyComp = instance.getLogicalModelFactory().createEntityKeyComponent();
            instance.assignId(keyComp);
            keyComp.setSequence(new Integer(++position));
            keyComp.setUses_Attribute(attr);

            keyComp.setOf_EntityKey((EntityKey)mdsKey);
         }
      }
    
    }

  /**
   * Tries the base name, then base_1, base_2 and so on until no list element has that name; e.g.
   * with "T" and "T_1" taken, "T_2" is set and returned. Returns null, leaving the name as is,
   * when the base is free.
   */
  public String makeNameUnique(EList<?> listObj, MainObject mdsObject) {
    String nameBase = mdsObject.getName();
    String name = nameBase;

    int sequence = 0;
    boolean isUnique = false;
    while (!isUnique) {
      isUnique = true;
      name = nameBase;
      if (sequence > 0){
        name += "_" + sequence;
      } 
      
      // Every element must be a MainObject with a non-null name, or the cast or equals call fails.
      for (int i = 0; i < listObj.size(); i++) {
        MainObject modelObj = (MainObject) listObj.get(i);
        // Compare name.
        if (modelObj.getName().equals(name)) {
          isUnique = false;
          break;
        }
      }
      // Incremented after each try, so the second try already uses suffix _1.
      sequence++;
    }
    if (!name.equals(nameBase)) {
      mdsObject.setName(name);
      
      return name;
    }

    return null;
  }
  
  /**
   * Add all top-level objects to resource and saves resource.
   */
  public void save(OutputStream out) throws IOException {
    // Only MainObject and custom-attribute objects can become roots; others, such as key
    // components, are written only inside something that contains them.
    for (EObject eObj: allObjects){
      if (!(eObj instanceof MainObject) && !(eObj instanceof ClassDescriptor)
          && !(eObj instanceof CustomAttribute) 
          && !(eObj instanceof CustomAttributeVal)  
          && !(eObj instanceof CustomAttributeValSet) 
          && !(eObj instanceof ValueValidation)) continue;

      // Skip Main object if it has container. it will be added to content of his
      // container
      if (eObj.eContainer() == null) {
        // Objects with a container are skipped, because adding a contained object to the resource
        // contents would move it out of its EMF container.
        mdsResource.getContents().add(eObj);
      }
    }

    // Written with default options; the UTF-8 encoding set in the constructor applies.
    mdsResource.save(out, null);
  }
  
  public MainObject getMdsObject(MIRObject mirObject){
    return mirToMdsObjects.get(mirObject);
  }
  
  public Iterator<MIRObject> getProcessedMirObjectsIterator() {
    
    // Includes MIR objects added by reuseMirObject or putMdsObject, but none from the logical map.
    return mirToMdsObjects.keySet().iterator();
  }
  
  public void putMdsObject(MIRObject mirObject, MainObject mdsObject) {
    
    // Records a mapping without assigning an id, name or other attributes, replacing any earlier
    // target.
    mirToMdsObjects.put(mirObject, mdsObject);
  }
  
  public LogicalObject getLogicalMdsObject(MIRObject mirObject){
    return mirToLogicalMdsObjects.get(mirObject);
  }

  public ASCLBIFactory getBiFactory() {
    return biFactory;
  }

  public ASCLLogicalModelFactory getLogicalModelFactory() {
    return logicalFactory;
  }

  public ASCLCustomAttributeFactory getCustomAtributeFactory() {
    return customAtributeFactory;
  }

  public ASCLModelFactory getModelFactory() {
    return modelFactory;
  }
  
  public ObjectSubType.Map[] getMirToSubTypes() {
    return mirToSubTypes;
  }

  public void setMirToSubTypes(ObjectSubType.Map[] mirToSubTypes) {
    this.mirToSubTypes = mirToSubTypes;
  }

  public String getMetadataOriginText() {
    return metadataOriginText;
  }

  public void setMetadataOriginText(String metadataOriginText) {
    this.metadataOriginText = metadataOriginText;
  }
  
  /**
   * Entries are keyed only by mirObject1, so findSameObjects(mirObject2) does not return
   * mirObject1 unless it is also added the other way; the TreeSet orders and deduplicates by
   * natural ordering.
   */
  public void addSameObjects(MIRObject mirObject1, MIRObject mirObject2){
    TreeSet<MIRObject> sameMirs =  sameObjects.get(mirObject1);
    if (sameMirs == null){
      sameMirs = new TreeSet<MIRObject>();
      sameObjects.put(mirObject1, sameMirs);
    }
    sameMirs.add(mirObject2);
  }

  /**
   * Returns null when nothing was recorded for this object.
   */
  public Set<MIRObject> findSameObjects(MIRObject mirObject) {
    return sameObjects.get(mirObject);
  }

  public void addSameOlapObjects(MIRObject mirObject1, MIRObject mirObject2){
    TreeSet<MIRObject> sameOlapMirs =  sameOlapObjects.get(mirObject1);
    if (sameOlapMirs == null){
      sameOlapMirs = new TreeSet<MIRObject>();
      sameOlapObjects.put(mirObject1, sameOlapMirs);
    }
    sameOlapMirs.add(mirObject2);
  }

  public Set<MIRObject> findSameOlapObjects(MIRObject mirObject) {
    return sameOlapObjects.get(mirObject);
  }
  
  /**
   * Each byte is masked with 0xFF so negative bytes are not sign-extended, then padded to two
   * digits; e.g. 0x0A gives "0a", so a 32-byte SHA-256 digest yields 64 characters.
   */
  private static String bytes2HexString(byte[] b)
  {
      StringBuilder ret = new StringBuilder();
      for ( byte bt : b )
      {
          String hex = Integer.toHexString( 0xFF & bt );
          ret.append( (hex.length()==1 ?  "0"+hex : hex) );
      }
      return ret.toString();
  }
  
  /**
   * Native ids of this length or more are shortened by setNativeId to exactly this length.
   */
  private final static int MAX_NATIVE_ID_LEN = 255;
  private final static String NATIVE_ID_DIGEST_ALGORITHM = "SHA-256";
  private static String getNativeIdDigest(String nativeId) 
      throws NoSuchAlgorithmException {
    final MessageDigest md = MessageDigest.getInstance(NATIVE_ID_DIGEST_ALGORITHM);
    if (nativeId == null || nativeId.isEmpty()) {
      nativeId = "";
    }
    // getBytes uses the platform default charset, so non-ASCII ids are hashed in that encoding.
    final byte[] digest = md.digest(nativeId.getBytes());
    return bytes2HexString(digest);
  }

  /**
   * Keeps the start and end of the id around the digest; with a 64-character digest and maxLength
   * 255, lenLeft is 189, split into 94 leading and 95 trailing characters, giving 94 + 1 + 64 + 1
   * + 95 = 255.
   */
  private static String injectHash(String nativeId, String digest, int maxLength) {
    if (digest == null || digest.isEmpty()) {
      BLIB.DBG_DEBUG.log("injectHash: native ID hash is null or empty. Did nothing");
      return null;
    }
    int digestLen = digest.length();
    // Returns null when the digest leaves no room for the two separators.
    if (digestLen >= (maxLength-2)) {
      BLIB.DBG_DEBUG.log(String.format("injectHash: native ID hash is >= %d characters. Did nothing", maxLength-2));
      return null;
    }
    
    int lenLeft = maxLength - digestLen - 2;
    int lenLeft1 = lenLeft/2;
    int lenLeft2 = lenLeft - lenLeft1;

    // nativeId must be at least lenLeft characters long; setNativeId calls this only for ids of
    // MAX_NATIVE_ID_LEN or more, which meets that.
    String orgId1 = nativeId.substring(0, lenLeft1);
    String orgId2 = nativeId.substring(nativeId.length() - lenLeft2);
    final String injectedId = String.format("%s-%s-%s", orgId1, digest, orgId2);
    return injectedId;
  }
    
  @ExportMap(singleChoice = true, value = {
      @ClassMap(mirClass = MIRElement.class, toolClass = MainObject.class, attrs = {
          @AttrMap(mirName = "nativeId", toolName = "nativeID",
          description = "nativeID is kept under 255 characters")}, 
          calls = {})
      })
  private void setNativeId(MainObject mdsObject, MIRObject mirElement, MIRObject sourceObject) {
    // Objects without a native id keep none; otherwise the id may be extended and, if too long,
    // hashed.
    if (!(mirElement instanceof MIRElement)) {
      return;
    }
    final MIRElement mir = (MIRElement)mirElement;
    String name = mir.getNativeId();
    if (name == null || name.isEmpty()) {
      return;
    }
    // Append the native id of the source object (e.g. the table of a column)
    String mirTableNid = null;
    // With a non-empty source native id, e.g. "C1" and table "T1", the id becomes "C1-T1"; an
    // empty source id is treated as absent.
    if (sourceObject instanceof MIRElement) {
      mirTableNid = ((MIRElement)sourceObject).getNativeId();
      if (mirTableNid != null && !mirTableNid.isEmpty()) {
        name = String.format("%s-%s", name, mirTableNid);
      } else {
        mirTableNid = null;
      }
    } 
    // Without a source native id, append the object type for classes with duplicate native ids
    if (mirTableNid == null && mirClassesDuplicateIds.contains(mirElement.getClass())) {
      name = ExportUtil.appendObjectTypeToId(name, mdsObject);
    }
    Exception ex = null;
    // An id of 300 characters, or exactly 255, is replaced by the 255-character form from
    // injectHash.
    if (name.length() >= MAX_NATIVE_ID_LEN) {
      String messageName=String.format("Native id '%s' for MIR object '%s'[%s %d,%d] was hashed and truncated to %d chars",
              name, mirElement.getName(), mirElement.getClass().getName(), 
              mirElement.getModelId(), mirElement.getObjectId(), MAX_NATIVE_ID_LEN
      );
      BLIB.DBG_DEBUG.log(messageName);
      String nativeIdDigest=null;
      try {
        nativeIdDigest = ExportUtil.getNativeIdDigest(name);
      } catch (NoSuchAlgorithmException e) {
        ex = e;
      }
      if (ex != null) {
        BLIB.DBG_DEBUG.log("Error getting native ID digest: "+ex.toString());
      }
      // If the digest could not be computed, injectHash gets null and returns null, so the native
      // ID is left unset.
      name = ExportUtil.injectHash(name, nativeIdDigest, MAX_NATIVE_ID_LEN);
    }
    if (name != null) {
      mdsObject.setNativeID(name);
    }
  }
  
  /**
   * Appends "_" plus the target's class simple name, unless the id already ends with it, so
   * repeated calls do not add the suffix twice.
   */
  private static String appendObjectTypeToId(String name, MainObject mdsObject) {
    final String clsName = mdsObject.getClass().getSimpleName();
    if (name.endsWith(clsName)) {
      return name;
    }
    name = String.format("%s_%s", name, clsName);
    return name;
  }

/**
 * Parse and return date value from String
 * 
 * @param str String containing date
 * 
 * @return Date parsed date or null if parameter is null or empty
 */
public static Date parseMirDate( String str) {
    
    // Null or empty text gives null; whether the text ends with "Z" is passed to DateUtil as its
    // second argument.
    if (str == null || str.isEmpty()) {
      return null;
    }
    return  DateUtil.parseSimpleDate(str, str.endsWith("Z"));
  }
  
  /**
   * Returns null for objects that are not MIRElement and when the property is missing.
   */
  public static String getMirPropertyValue (MIRObject mirObject, String propertyName) {
    MIRPropertyValue propValue = null;
    
    if (mirObject instanceof MIRElement) {
      MIRElement mirElement = (MIRElement)mirObject;
      propValue = mirElement.getPropertyValue(propertyName);
    }
    
    return propValue == null ? null : propValue.getValue();
  }
  
  public static MIRReport traceToReport(MIRClassifier feature) {
      final MIRModel model = feature.getRootModel();
      // collect all reports
      final Set<?> reps = new ObjectCollector(new short[]{119}).collect(model);
      if (reps.size() > 0) {
        return (MIRReport) reps.iterator().next();
      }
      return null;
  }
  
  public boolean isErwinModel(MIRObject mirObj) {
    if (mirObj == null) return false;
    
    MIRModel mirModel = mirObj.getRootModel();
    
    // The root model's metadata origin and its tool name must be non-null; the match is a
    // case-insensitive prefix test.
    String tool = mirModel.getMetadataOrigin().getToolName();
    
    return tool.toLowerCase().startsWith("erwin");
  }
  
  public boolean isERStudioModel(MIRObject mirObj) {
    if (mirObj == null) return false;
    
    MIRModel mirModel = mirObj.getRootModel();
    
    String tool = mirModel.getMetadataOrigin().getToolName();
    
    // Same case-insensitive prefix test as isErwinModel, with a different prefix.
    return tool.toLowerCase().startsWith("er/studio");
  }
  
 
  
  /**
   * Shared across calls; isPassThroughLink converts each mapping into it before asking the result,
   * so the two calls must stay together and in that order.
   */
  private PassThroughDetector passThroughDetector = new PassThroughDetector(0, 0);
  
  public boolean isPassThroughLink(MIRFeatureMap mapping) {
    // Any condition that adds to pass makes the result false; only when none applies is the link
    // treated as pass-through.
    int pass = 0;
    
    MITI.sdk.MIRExpression expression = mapping.getExpression();
    
    // Without an expression, the mapping passes through only when its operation text is null or
    // empty.
    if (expression == null ) {
      String operation = mapping.getOperation();
      if (operation != null && operation.length() > 0) {
        pass += 14;
      }
    } else {
      MIRFeature feature = mapping.getDestinationFeature();
      
      // For destinations passing the code 97 check, read as MIRMeasure, a pass-through needs no
      // aggregation rules and a default aggregation equal to 7.
      if (feature.isInstanceOf((short) 97)) {
        MIRMeasure measure = (MIRMeasure)feature;
        if (measure.getAggregationRuleCount() > 0 || 
            measure.getDefaultAggregation() != 7) {
          
          pass += 14;
        } 
      } else {
        // Other destinations are judged by the detector, which looks at the converted expression.
        passThroughDetector.convertExpression(mapping);
        
        if (!passThroughDetector.isPassTrhough()) {
          pass += 14;
        }
      }
    }
    return pass == 0;
  }
}
