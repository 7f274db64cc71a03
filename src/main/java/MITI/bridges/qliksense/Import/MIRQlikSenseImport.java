/*
 * Builds a metadata model from one app fetched through an engine API wrapper. The run entry point
 * decodes bridge options and customization switches, then importQVF creates the model skeleton and
 * imports the app's data-model tables, its load script, master dimensions and measures, sheets and
 * stories, in that order, because each later phase looks up objects the earlier ones created.
 * Script statements become logical datasets whose classifier maps carry the statement text and
 * lineage to store connections for databases and files. Failures inside most phases are queued in
 * appImportExceptions, and the first is rethrown once all phases have run. Per-object side data
 * lives in the ouds map, and two shared parsers keep context fields that are set before and
 * cleared after each parse.
 */
package MITI.bridges.qliksense.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRConnectionManager;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.bridgelib.Point2D;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.profiles.ProfileIds;
import MITI.bridges.qliksense.Import.QlikSenseObject.Connection;
import MITI.bridges.qliksense.Import.QlikSenseObject.Dimension;
import MITI.bridges.qliksense.Import.QlikSenseObject.Field;
import MITI.bridges.qliksense.Import.QlikSenseObject.Measure;
import MITI.bridges.qliksense.Import.QlikSenseObject.Sheet;
import MITI.bridges.qliksense.Import.QlikSenseObject.SheetObject;
import MITI.bridges.qliksense.Import.QlikSenseObject.Slide;
import MITI.bridges.qliksense.Import.QlikSenseObject.Story;
import MITI.bridges.qliksense.Import.QlikSenseObject.Table;
import MITI.bridges.qliksense.Import.ScriptParser.QlikSenseBinaryStatement;
import MITI.bridges.qliksense.Import.ScriptParser.QlikSenseLoadStatement;
import MITI.bridges.qliksense.Import.ScriptParser.QlikSenseRenameStatement;
import MITI.bridges.qliksense.Import.ScriptParser.QlikSenseSqlStatement;
import MITI.bridges.qliksense.Import.ScriptParser.QlikSenseStatement;
import MITI.bridges.qliksense.Import.ScriptParser.ScriptParser;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRQlikSense.MBI_QS;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRConnectionUsageType;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRExpression;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilter;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROlapSchema;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportAttribute;
import MITI.sdk.MIRReportAxis;
import MITI.sdk.MIRReportChart;
import MITI.sdk.MIRReportDataSet;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportList;
import MITI.sdk.MIRReportMatrix;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRReportRectangle;
import MITI.sdk.MIRReportTable;
import MITI.sdk.MIRReportText;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.Exec;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class MIRQlikSenseImport extends JavaBridge implements ModelImport, ModelTest, Browse
{
   /**
    * Side data attached to model objects without changing them: semantic copies the statement's
    * flag onto a dataset, statement records the script statement that last set a classifier map's
    * operation so createDeletedFeatures can read its fields-found text, and coordinates holds the
    * sheet grid cell that setPositionByCoordinates sorts on.
    */
   private class ObjectUserData
   {
      public boolean semantic = false;
      public QlikSenseStatement statement;
      Point2D coordinates;
   };

   /**
    * Keyed by model object and filled lazily by getObjectUserData; entries stay for the whole run,
    * so data written during the script import is still readable in later phases.
    */
   private TreeMap<MIRObject, ObjectUserData> ouds = new TreeMap<MIRObject, ObjectUserData>();
   /**
    * Separator written after each statement when an operation accumulates several script
    * statements, e.g. "A;\r\nB;\r\n" for two loads into one dataset.
    */
   private static final String EOL = "\r\n";
   public  static final String PROPERTY_USAGE_BI       = "BI";
   /**
    * A STORE statement naming this placeholder as its table is expanded by importStoreStatement
    * into one file connection per dataset, with the placeholder in the target path replaced by
    * each dataset's name.
    */
   public  static final String TABLE_NAME_PLACE_HOLDER      = "$TableName$";
   boolean foundQlikViewFile = false;
   public MIRLogger log = MIRLogger.getLogger();
   private ExpressionParser expressionParser = null;
   private QlikEngineAPIWrapper qlikSenseApi;
   MIRMixManager xmiManager = null;
   public MIRStoreModel theModel;
   public MIRDesignPackage tablePackage;
   private MIRReportDataSet variableFields;
   private MIRReportDataSet userFields;
   /**
    * Script path substitutions from the -file.path option, with square brackets stripped from both
    * sides; passed to the script parser and to ScriptParser.replaceFilepathes for STORE targets.
    */
   public Map<String, String> filePathMap = new LinkedHashMap<String, String>();
   /**
    * Directory substitutions from the -directory option; processDirectoryOption makes keys and
    * values end with a backslash, so getDirectoryPath only finds a path given in that form.
    */
   public Map<String, String> directoryPathMap = new HashMap<String, String>();
   private boolean requireLog = true;
   private String backup = null;
   private String restore = null;
   private MIRDataTypeConverter fieldDataTypeConverter;
   /**
    * One data store version serves both the field type converter and the model's data store, so
    * every imported field type comes from the same type system.
    */
   private MIRDataStoreVersion fieldDataStoreVersion = new MIRDataStoreVersion("QLIKVIEW", 11, 00, 0);
   private String defaultConnectionType = "";
   /**
    * Per-connection database types from the -database.type option; getOdbcDsnType prefers these
    * over defaultConnectionType.
    */
   private Map<String, String> connectionDBTypes = new HashMap<String, String>();
   /**
    * Connection names for which no database type was configured and the "ODBC" fallback was used;
    * each name is kept once.
    */
   private Set<String> unknownParameters = new HashSet<String>();
   /**
    * Lookup table for convertQlikViewDatabaseToMIR: the lowercase strings are compared with the
    * lowercased database type of a connect statement, several strings map to the same target, and
    * the last entry, built with a null string, is where the search loop stops. An unmatched type
    * falls back to the first entry.
    */
   static DatabaseMap  [] QlikSenseDatabaseToMIRArray= { new DatabaseMap("ODBC", 2, 0, 00, "odbc", (byte) 0, "ODBC 2.0"),
   	new DatabaseMap("ACCESS", 8, 0, 00, "microsoft.jet.oledb.4.0", (byte) 0, "Access 97"),
  	new DatabaseMap("ACCESS", 8, 0, 00, "microsoft.jet.oledb", (byte) 0, "Access 97"),
  	new DatabaseMap("ACCESS", 8, 0, 00, "microsoft.ace.oledb.12.0", (byte) 0, "Access 97"),

  	new DatabaseMap("DB2/UDB", 9, 5, 0, "db2oledb", (byte) 0, "DB2/UDB 9"),
  	new DatabaseMap("DB2/UDB", 9, 5, 0, "ibmdadb2", (byte) 0, "DB2/UDB 9"),

  	new DatabaseMap("MYSQL", 3, 2, 2, "mysqlprov", (byte) 0, "MySQL 5"),

  	new DatabaseMap("NETEZZA", 3, 0, 00, "nzoledb", (byte) 0, "PostgreSQL 7"),

  	new DatabaseMap("ORACLE", 11, 0, 00, "oraoledb.oracle.1", (byte) 0, "ORACLE 11.x"),
  	new DatabaseMap("ORACLE", 11, 0, 00, "oraoledb.oracle", (byte) 0, "ORACLE 11.x"),

  	new DatabaseMap("MICROSOFT SQL SERVER", 10, 0, 00, "sqloledb.1", (byte) 0, "SQL Server 2008"),
  	new DatabaseMap("MICROSOFT SQL SERVER", 10, 0, 00, "sqloledb", (byte) 0, "SQL Server 2008"),
  	new DatabaseMap("MICROSOFT SQL SERVER", 10, 0, 00, "sqlncli11", (byte) 0, "SQL Server 2008"),
  	new DatabaseMap("MICROSOFT SQL SERVER", 10, 0, 00, "mssql", (byte) 0, "SQL Server 2008"),

  	new DatabaseMap("TERADATA", 13, 0, 00, "tdoledb", (byte) 0, "Teradata 13"),

  	new DatabaseMap("", 0, 00, 0, null, (byte) 2, "")
  	};
  private String defaultSourceDirectory = "";
  public MIRReport theReport;
  private MIROlapSchema olapSchema;
  private MIRReportDataSet expressionFields;
  private Map<String, Connection>  connections;
  private Map<String, Dimension>  dimensions;
  private Map<String, Measure>  measures;
  public MIRDesignPackage dimPackage;
  public MIRDesignPackage measurePackage;
  private String applicationVersion = "";
  private String  bo_qlikSenseLogFolder;
  private String  bo_qlikSenseEngineAPIUrl;
  private String  bo_customization;
  private String  certificatePath;
  private String  certificatePassword;
  private String  userDirectory;
  private String  qlikUser;
  private String  appId = null;
  private String  appName;
  private String  modifiedDate;
  private List<String> whiteList = new ArrayList<String>();
  /**
   * Exceptions caught inside the import phases; importQVF rethrows the first one only after every
   * phase has run, so one failing phase does not keep the others from filling the model.
   */
  private List<MIRException> appImportExceptions = new ArrayList<MIRException>();


  @Override
   public MIRDirectoryStructureModel browse(String browsePhysicalName, BridgeOptions options) throws MIRException
   {
      return null;
   }

   /**
    * Creates a metadata origin for this bridge class, attaches it to the given model and names it
    * after the model, so the model must already carry its final name when this is called.
    */
   public static MIRMetadataOrigin createMetadataOriginGeneric(MIRModel theModel)
   {
      MIRMetadataOrigin ret = generateMetadataOrigin(MIRQlikSenseImport.class);
      theModel.addMetadataOrigin(ret);
      ret.setName( theModel.getName());
      return ret;
   }

   @Override
   public MIRStoreModel run(BridgeOptions bo) throws MIRException
   {
      // Options must be decoded before processCustomizationOption reads the customization string
      // they fill.
      decodeOptions(bo);
      processCustomizationOption();
      theModel = new MIRStoreModel();
      Process p=null;
      try
      {
         MIRMetadataOrigin mmo = generateMetadataOrigin();
         theModel.addMetadataOrigin(mmo);
         mmo.setToolVersion(applicationVersion);
         mmo.setFormatVersion(applicationVersion);
         fieldDataTypeConverter = new MIRDataTypeConverter(fieldDataStoreVersion, "QLIKVIEW");
         // Only an app id starts an import; without one the returned model carries just its
         // metadata origin.
         if(appId != null && !appId.isEmpty())
         {
            mmo.setFormatName("qvf");
            importQVF(null, appId, appName, modifiedDate, whiteList);
            mmo.setProfileId(ProfileIds.QLIKSENSE__APP);
         }
         // Runs after the import so that connections which never received a package or namespace
         // are removed from the result.
         cleanupStoreConnection();

         // Factorize out types to base type if appropriate
         MIRTypeLib.factorizeTypes(theModel);
      }
      catch (Exception e)
      {
         // The full stack trace goes to the debug log before wrapping, so where the failure arose
         // stays visible after it becomes a MIRException.
         StringWriter sw = new StringWriter();
         e.printStackTrace(new PrintWriter(sw));
         BLIB.DBG_DEBUG.log(new Object[]{sw.toString()});
         throw new MIRException(e);
      }
      finally
      {
         if (p != null)
         {
            p.destroy();
         }
      }

      return theModel;
   }

   /**
    * Deletes store connections with neither connection packages nor namespaces; they are gathered
    * first and deleted in a second loop so the model's connection collection is not changed while
    * it is being iterated.
    */
   private void cleanupStoreConnection()
   {
      List<MIRStoreConnection> connections = new ArrayList<MIRStoreConnection>();
      for (MIRStoreConnection mmsc : theModel.getStoreConnections())
      {
         //If the store connection doesn't have any connection packages or package namespaces,
         //it is unused
         if(mmsc.getConnectionPackageCount() == 0 &&
            mmsc.getConnectionNamespaceCount() == 0)
         {
            connections.add(mmsc);
         }
      }

      for (MIRStoreConnection mmsc : connections)
      {
        mmsc.delete();
      }
   }

   /**
    * Fills theModel from one app, read from a local file or from the server by id; run always
    * passes a null file, so run takes the server branch. Phases run in a fixed order: tables, then
    * the script (which resolves those tables and fields), then master dimensions and measures,
    * then sheets (which reference dimensions and measures by id), then stories (which reference
    * sheets). Expression parsing comes last, once every expression attribute and condition exists.
    */
   private void importQVF(File appFile, String appId, String name, String modifiedDate, List<String> whiteList) throws IOException, MIRException, URISyntaxException
   {
     String appName = name;

     //Import from a local app file
     if(appFile != null)
     {
       appName = appFile.getName();
       Path p = appFile.toPath();
       // For a local file, creation time comes from file system attributes and modification time
       // from the file itself.
       BasicFileAttributes attributes = Files.readAttributes(p, BasicFileAttributes.class);
       theModel.setCreationTime(new MIRDate(attributes.creationTime().toString()));
       theModel.setModificationTime(new MIRDate(appFile.lastModified()));
       qlikSenseApi = new QlikEngineAPIWrapper(appFile, bo_qlikSenseEngineAPIUrl);
     }
     else//Import from the server by app id
     {
       theModel.setModificationTime(new MIRDate(modifiedDate));
       qlikSenseApi = new QlikEngineAPIWrapper(appId, bo_qlikSenseEngineAPIUrl, new File(certificatePath),
                                               certificatePassword, userDirectory, qlikUser, backup, restore, whiteList);
     }
     theModel.setName(appName);
     theModel.setStoreType((byte)1);
     theModel.setNativeType("QVF");
     applicationVersion = qlikSenseApi.GetVersion();


     //Set DataStore on the model. This is only done at the model level as the entire model should use the same data type to import
     MIRDataTypeLib.setDataStore(theModel, fieldDataStoreVersion);


     // The "Document" package holds the report; the olap schema receives every dataset created by
     // getLogicalTable plus the dimension and measure containers.
     MIRDesignPackage dp = new MIRDesignPackage();
     dp.setName("Document");
     dp.setUserDefined(false);
     theModel.addDesignPackage(dp);
     olapSchema = new MIROlapSchema();
     olapSchema.setName(appName);
     theModel.addDataPackage(olapSchema);

     theReport = new MIRReport();
     theReport.setName(appName);
     dp.addNamespaceElement(theReport);

     // Three data sets hang under the report: Fields gets one attribute per data-model field from
     // importTables, Expressions collects the deduplicated chart and text expressions from
     // importExpression, and Variables is handed to the script parser.
     this.userFields = new MIRReportDataSet();
     this.userFields.setName("Fields");
     theReport.addClassifier(userFields);

     this.expressionFields = new MIRReportDataSet();
     this.expressionFields.setName("Expressions");
     theReport.addClassifier(expressionFields);

     this.variableFields = new MIRReportDataSet();
     this.variableFields.setName("Variables");
     theReport.addClassifier(variableFields);

     // Must run before the script import, which resolves datasets in tablePackage and rewires
     // attributes in userFields for RENAME FIELD statements.
     importTables();

     //import scripts
     if(appFile != null){
       importScript(appFile, null, null);
     }
     else{
       importScript(null, appId, appName);
     }
     importDimension();
     importMaesures();
     // The sheet count becomes the first story position, so stories are numbered after the sheets;
     // three sheets give stories positions 3, 4 and so on.
     int numStories = importSheets();
     importStories(numStories);
     // Rethrows the first queued exception, which ends the import before any expression is parsed.
     for (Iterator<?> iterator = appImportExceptions.iterator(); iterator.hasNext();)
     {
       throw (MIRException) iterator.next();
     }
     // Expressions are parsed only now because sheets and stories keep adding expression
     // attributes and filters to the report until this point.
     expressionParser = new ExpressionParser(this);
     parseFeatureExpressions(expressionFields);
     for (MIRClassifier mc : theReport.getClassifiers())
     {
        // Classifiers of element type 89 are the ones importCondition scans for existing
        // conditions, so each condition's expression is parsed here as well.
        if (mc.getElementType() == 89)
        {
           parseFeatureExpressions(mc);
        }

     }
     qlikSenseApi.closeWebsocketSession();
   }

  /**
   * Adds each story as a page after the sheets; a failure in one story stops the remaining ones
   * and is queued in appImportExceptions.
   */
  private void importStories(int numSheets) throws IOException
  {
    List<Story> stories = qlikSenseApi.getStories();
    int pos = numSheets;

    try
    {
      for (Story story : stories)
      {
        importStory(story, pos);
        pos ++;
      }
    }
    catch(Exception e)
    {
      appImportExceptions.add(new MIRException(e));
    }
  }

  /**
   * Builds a page for the story and one rectangle per slide, positioned by the slide's rank; each
   * slide references the sheet pages it shows through the sheets map that importSheet fills, so
   * importSheets must run first. Sheet ids with no imported page are skipped.
   */
  private void importStory(Story story, int pos)
  {
    String name = story.getName();
    MIRReportPage storyPage = new MIRReportPage();
    storyPage.setName(name);
    storyPage.setDescription(story.getDescription());
    storyPage.setNativeType("Story");
    storyPage.setNativeId(story.getqId());
    storyPage.setPosition((short)pos);
    theReport.addReportItem(storyPage);
    for (Slide slide : story.slides)
    {
      MIRReportRectangle slideRect = new MIRReportRectangle();
      slideRect.setNativeId(slide.getqId());
      slideRect.setPosition((short)slide.getRank());
      storyPage.addChildReportItem(slideRect);
      for (String sheetId : slide.sheetIds)
      {
         MIRReportPage sheetPage = sheets.get(sheetId);
         if(sheetPage != null)
         {
            slideRect.addReferencedReportItem(sheetPage);
         }
      }
    }
  }

  /**
   * Sheet pages by native id, filled by importSheet and read by importStory to link slides to
   * sheets.
   */
  private Map<String, MIRReportPage> sheets = new HashMap<String, MIRReportPage>();

  /**
   * Imports sheets in API order with each index as position. The returned count is the number
   * imported before any failure, so after an exception the remaining sheets are skipped and
   * stories start right after the last imported one.
   */
  private int importSheets() throws IOException
  {
    List<Sheet> sheetList = qlikSenseApi.getSheets();
    int pos = 0;

    try
    {
      for (Sheet sheet : sheetList)
      {
        importSheet(sheet, pos);
        pos ++;
      }
    }
    catch(Exception e)
    {
      appImportExceptions.add(new MIRException(e));
    }
    return pos;

  }

  /**
   * Registers the page in sheets before its objects are added, then renumbers the page's children
   * by grid cell once every object has coordinates.
   */
  private void importSheet(Sheet sheet, int pos)
  {
    String name = sheet.getName();
    MBI_QS.IMPORTING_SHEET.log(log, new Object[]{name});
    MIRReportPage spage = new MIRReportPage();
    spage.setName(name);
    spage.setDescription(sheet.getDescription());
    spage.setNativeId(sheet.getqId());
    spage.setPosition((short)pos);
    theReport.addReportItem(spage);
    sheets.put(spage.getNativeId(), spage);
    for (SheetObject sheetObject : sheet.sheetObjects)
    {
      importSheetObject(sheetObject, spage);
    }
    setPositionByCoordinates(spage);
  }

  /**
   * Reassigns child positions in reading order, row first and then column. Every child must have
   * coordinates from importRect, because the comparator reads them without a null check. Example:
   * items at column 5 row 0 and column 0 row 2 get positions 0 and 1.
   */
  private void setPositionByCoordinates(MIRReportPage spage)
  {
    Comparator<MIRReportItem> comparator =
     new Comparator<MIRReportItem>(){
       @Override
      public int compare(MIRReportItem ri1, MIRReportItem ri2)
       {
          Point2D coordinate1 = getObjectUserData(ri1).coordinates;
          Point2D coordinate2 = getObjectUserData(ri2).coordinates;
          //First compare by row
          int diff = coordinate1.getY() - coordinate2.getY();
          if (diff != 0)
          {
             return diff;
          }
          //Then compare by column
          diff = coordinate1.getX() - coordinate2.getX();
          if (diff != 0)
          {
             return diff;
          }

          return 0;
       }
     };
    SortedSet<MIRReportItem> sortedSet = new TreeSet<MIRReportItem>(comparator);
    List<MIRReportItem> unsortedList = spage.getChildReportItemByPosition();
    sortedSet.addAll(unsortedList);
    short pos = 0;
    for (MIRReportItem mri : sortedSet)
    {
      mri.setPosition(pos++);
    }
  }

  private void importSheetObject(SheetObject sheetObject, MIRReportPage spage)
  {
    // Chart kinds become charts typed by their object type; pivot tables become matrices; tables
    // and filter panes become a table and a list; a text object with master measures becomes a
    // chart whose native type gets a "_CHART" suffix, otherwise plain text. Any other object type
    // adds nothing to the page.
    if (sheetObject.type == SheetObject.OBJECT_TYPE.BARCHART ||
        sheetObject.type == SheetObject.OBJECT_TYPE.COMBOCHART ||
        sheetObject.type == SheetObject.OBJECT_TYPE.GAUGE ||
        sheetObject.type == SheetObject.OBJECT_TYPE.LINECHART ||
        sheetObject.type == SheetObject.OBJECT_TYPE.PIECHART ||
        sheetObject.type == SheetObject.OBJECT_TYPE.SCATTERPLOT ||
        sheetObject.type == SheetObject.OBJECT_TYPE.TREEMAP ||
        sheetObject.type == SheetObject.OBJECT_TYPE.KPI ||
        sheetObject.type == SheetObject.OBJECT_TYPE.MAP ||
        sheetObject.type == SheetObject.OBJECT_TYPE.AUTOCHART)
    {

       importGraph(sheetObject, spage, sheetObject.type.toString());
    }
    else if (sheetObject.type == SheetObject.OBJECT_TYPE.PIVOT_TABLE)
    {
       importPivotTable(sheetObject, spage);
    }
    else if (sheetObject.type == SheetObject.OBJECT_TYPE.TABLE)
    {
       importTable(sheetObject, spage);
    }
    else if (sheetObject.type == SheetObject.OBJECT_TYPE.FILTERPANE)
    {
       importFilterPane(sheetObject,spage);
    }
    else if (sheetObject.type == SheetObject.OBJECT_TYPE.TEXT_IMAGE)
    {
       if (sheetObject.measureIds.size() > 0)
       {
          importGraph(sheetObject, spage, sheetObject.type.toString() + "_CHART");
       }
       else
       {
          importTextObject(sheetObject, spage);
       }
    }
  }

  /**
   * Builds the text or expression item, then names it by object type when its name is empty and
   * records its native id, type and grid cell.
   */
  private void importTextObject(SheetObject sheetObject, MIRReportPage spage)
  {
    String nativeId = sheetObject.getqId();
    String name = sheetObject.getName();
    MIRReportItem rt = importTextObjectProperties(sheetObject, name, spage);
    if (rt != null)
    {
       if(rt.getName().isEmpty())
       {
          rt.setName(sheetObject.type.toString());
       }
       rt.setNativeId(nativeId);
       rt.setNativeType(sheetObject.type.toString());
       importRect(sheetObject, rt);
    }
  }

  /**
   * Joins all master measures and inline measure expressions of the object into one expression and
   * imports it as a single report field; if nothing is joined, the object's text becomes a report
   * text. Example: measures named "Sum(Sales)" and "Count(Id)" give "=Sum(Sales)+Count(Id)". A
   * calculation condition is attached to the page, not to the item.
   */
  private MIRReportItem importTextObjectProperties(SheetObject sheetObject, String title,
                                           MIRReportPage spage)
  {
    MIRReportItem obj = null;
    Map<String, String> measureIds = sheetObject.measureIds;
    String expr = "";
    for (Map.Entry<String, String> measureId : measureIds.entrySet())
    {
      MIRFeature mf = importMeasureReference(measureId.getKey());
      if (mf != null)
      {
         // The first measure contributes a leading "=" when needed and its own name. Later measures
         // append "+name".
         if (expr.length() == 0)
         {
            if (!mf.getName().startsWith("="))
            {
               expr = "=";
            }
            expr = expr + mf.getName();
         }
         else
         {
            expr = expr + "+" + mf.getName();
         }
      }
    }
    for (Iterator<?> iterator2 = sheetObject.measureFieldExpressions.iterator(); iterator2.hasNext();)
    {
      SheetObject.MeasureFieldExpression fieldExpression = (SheetObject.MeasureFieldExpression) iterator2.next();
      for (String measureFieldExpression : fieldExpression.measureFieldExpressions)
      {
         if (expr.length() == 0)
         {
            if (!measureFieldExpression.startsWith("="))
            {
               expr = "=";
            }
            expr = expr + measureFieldExpression;
         }
         else
         {
            expr = expr + "+" + measureFieldExpression;
         }
      }
    }
    // A length of 1 can only be a lone "=", so at least one character of expression is needed
    // before an expression field is made.
    if(expr.length() > 1)
    {
     obj = importExpression(expr, expr, title, spage);

    }
    else
    {
      MIRReportText textItem = createReportText(sheetObject.text, "", spage);
      obj = textItem;
    }

    if (!sheetObject.calcCondition.isEmpty())
    {
      MIRCondition cond = importCondition(sheetObject.calcCondition);
      if (cond != null)
      {
         spage.addCondition(cond);
      }
    }
    return obj;
  }

  /**
   * The text doubles as the name when no title is given, which is how importTextObjectProperties
   * calls it.
   */
  private MIRReportText createReportText(String text,
                                         String title, MIRReportPage spage)
  {
    MIRReportText rt = new MIRReportText();
    rt.setName(title.isEmpty() ? text : title);
    rt.setValue(text);
    addChildReportItem(rt, spage);
    return rt;
  }

  /**
   * Filter panes become a list whose dimensions go under one axis named "Dimensions", through the
   * same path as tables.
   */
  private void importFilterPane(SheetObject sheetObject, MIRReportPage spage)
  {
     String nativeId = sheetObject.getqId();
     String title = sheetObject.getName();
     if(title.isEmpty())
     {
        title = "FILTERPANE";
     }
     MIRReportList rl = new MIRReportList();
     rl.setName(title);
     rl.setNativeType(sheetObject.type.toString());
     rl.setNativeId(nativeId);
     addChildReportItem(rl, spage);
     importTableProperties(sheetObject, rl, "Dimensions");
     importRect(sheetObject,rl);
  }
  /**
   * Stores the object's grid cell as (column, row) for setPositionByCoordinates; every item added
   * directly to a page needs this call.
   */
  private void importRect(SheetObject sheetObject, MIRReportItem rr)
  {
     getObjectUserData(rr).coordinates = new Point2D(sheetObject.col, sheetObject.row);
  }

  /**
   * Tables place dimensions, expressions and measures all on one "Columns" axis, unlike charts,
   * which split them.
   */
  private void importTable(SheetObject sheetObject, MIRReportPage spage)
  {
    String nativeId = sheetObject.getqId();
    String title = sheetObject.getName();
    if(title.isEmpty())
    {
       title = "TABLE";
    }
    MIRReportTable rt = new MIRReportTable();
    rt.setName(title);
    rt.setNativeType(sheetObject.type.toString());
    rt.setNativeId(nativeId);
    addChildReportItem(rt, spage);
    importTableProperties(sheetObject, rt, "Columns");
    importRect(sheetObject,rt);
  }

  /**
   * Pivot tables use the chart layout with separate "Dimensions" and "Measures" axes.
   */
  private void importPivotTable(SheetObject sheetObject, MIRReportPage spage)
  {
    String nativeId = sheetObject.getqId();
    String title = sheetObject.getName();
    if(title.isEmpty())
    {
       title = "PIVOT TABLE";
    }
    MIRReportMatrix ro = new MIRReportMatrix();
    ro.setName(title);
    ro.setNativeId(nativeId);
    ro.setNativeType(sheetObject.type.toString());
    addChildReportItem(ro, spage);
    importGraphProperties(sheetObject, ro);
    importRect(sheetObject,ro);
  }

  /**
   * objectType becomes the native type, so text charts carry their suffixed type while the title
   * still falls back to the plain type. A computed title expression is kept as a "Title" field
   * pointing at a shared expression attribute.
   */
  private void importGraph(SheetObject sheetObject, MIRReportPage spage, String objectType)
  {
    String nativeId = sheetObject.getqId();
    String title = sheetObject.getName();
    if(title.isEmpty())
    {
       title = sheetObject.type.toString();
    }
    MIRReportChart ro = new MIRReportChart();
    ro.setName(title);
    ro.setNativeId(nativeId);
    ro.setNativeType(objectType);
    addChildReportItem(ro, spage);
    if (!sheetObject.getNameExpression().isEmpty())
    {
      MIRReportField title1 = new MIRReportField();
      title1.setName("Title");
      ro.addChildReportItem(title1);
      MIRReportAttribute titleFeature = importExpression(sheetObject.getNameExpression(), sheetObject.getNameExpression());
      title1.addFeature(titleFeature);
    }
    importGraphProperties(sheetObject, ro);
    importRect(sheetObject,ro);
  }

  /**
   * Puts dimensions, dimension expressions, measures and measure expressions on one axis named
   * axisName, created at the first non-empty group and looked up by name afterwards; a calculation
   * condition goes on the object itself.
   */
  private void importTableProperties(SheetObject sheetObject,
                                     MIRReportItem grapichObject,
                                     String axisName)
  {
    Map<String, String> dims = sheetObject.dimensionIds;
    if (dims.size() > 0)
    {
      MIRReportAxis ra = new MIRReportAxis();
      ra.setName(axisName);
      addChildReportItem(ra, grapichObject);
      for (Map.Entry<String, String> dim : dims.entrySet())
      {
         importDimension(dim, ra);
      }
    }

    List<SheetObject.DimensionFieldExpression> dimensionFieldExpr = sheetObject.dimensionFieldExpresions;
    if (dimensionFieldExpr.size() > 0)
    {
      MIRReportAxis ra = (MIRReportAxis)grapichObject.getChildReportItem(axisName);
      if (ra == null)
      {
         ra = new MIRReportAxis();
         ra.setName(axisName);
         addChildReportItem(ra, grapichObject);
      }
      // A single label titles every dimension expression; otherwise labels are taken in order and,
      // once they run out, the failing get leaves the expression's own name. Example: labels
      // "Year" and "Region" with three expressions give Year, Region and the third expression's
      // name.
      int ancestorIndex = 0;
      for (SheetObject.DimensionFieldExpression dfe : dimensionFieldExpr)
      {
         String title = dfe.name;
         if(sheetObject.dimensionFieldLables.size() == 1)
         {
            title = sheetObject.dimensionFieldLables.get(0);
         }
         else
         {
            try
            {
              title = sheetObject.dimensionFieldLables.get(ancestorIndex);
              ancestorIndex ++;
            }
            catch(Exception e)
            {
               //Ignore
            }
         }
         importExpression(dfe.name, dfe.expression, title, ra);
      }
    }

    Map<String, String> measures = sheetObject.measureIds;
    if (measures.size() > 0)
    {
      MIRReportAxis ra = (MIRReportAxis)grapichObject.getChildReportItem(axisName);
      if (ra == null)
      {
         ra = new MIRReportAxis();
         ra.setName(axisName);
         addChildReportItem(ra, grapichObject);
      }
      for (Map.Entry<String, String> measure : measures.entrySet())
      {
       importMeasure(measure, ra);
      }
    }

    List<SheetObject.MeasureFieldExpression> measureFieldExpr = sheetObject.measureFieldExpressions;
    if (measureFieldExpr.size() > 0)
    {
      MIRReportAxis ra = (MIRReportAxis)grapichObject.getChildReportItem("Columns");
      if (ra == null)
      {
         ra = new MIRReportAxis();
         ra.setName(axisName);
         addChildReportItem(ra, grapichObject);
      }
      for (SheetObject.MeasureFieldExpression mfe : measureFieldExpr)
      {
         // An empty label is replaced by the group's first expression text, and that title then
         // stays for the rest of the group's expressions.
         String title = mfe.label;
         for (String measureFieldExpr1 : mfe.measureFieldExpressions)
         {
            if(title.isEmpty())
            {
               title = measureFieldExpr1;
            }
            importExpression(measureFieldExpr1, measureFieldExpr1, title, ra);
         }
      }
    }
    if (!sheetObject.calcCondition.isEmpty())
    {
      MIRCondition cond = importCondition(sheetObject.calcCondition);
      if (cond != null)
      {
         grapichObject.addCondition(cond);
      }
    }
  }

  /**
   * Same grouping as importTableProperties, but dimensions and dimension expressions go on a
   * "Dimensions" axis and measures and measure expressions on a "Measures" axis.
   */
  private void importGraphProperties(SheetObject sheetObject, MIRReportItem grapichObject)
  {
    Map<String, String> dims = sheetObject.dimensionIds;
    if (dims.size() > 0)
    {
      MIRReportAxis ra = new MIRReportAxis();
      ra.setName("Dimensions");
      addChildReportItem(ra, grapichObject);
      for (Map.Entry<String, String> dim : dims.entrySet())
      {
         importDimension(dim, ra);
      }
    }
    List<SheetObject.DimensionFieldExpression> dimensionFieldExpr =  sheetObject.dimensionFieldExpresions;
    if (dimensionFieldExpr.size() > 0)
    {
      MIRReportAxis ra = (MIRReportAxis)grapichObject.getChildReportItem("Dimensions");
      if (ra == null)
      {
         ra = new MIRReportAxis();
         ra.setName("Dimensions");
         addChildReportItem(ra, grapichObject);
      }
      // Labels are assigned as in importTableProperties: one label for all, otherwise in order
      // until they run out.
      int ancestorIndex = 0;
      for (SheetObject.DimensionFieldExpression dfe : dimensionFieldExpr)
      {
         String title = dfe.name;
         if(sheetObject.dimensionFieldLables.size() == 1)
         {
            title = sheetObject.dimensionFieldLables.get(0);
         }
         else
         {
            try
            {
              title = sheetObject.dimensionFieldLables.get(ancestorIndex);
              ancestorIndex ++;
            }
            catch(Exception e)
            {
               //Ignore
            }
         }
         importExpression(dfe.name, dfe.expression, title, ra);
      }
    }
    Map<String, String> measures = sheetObject.measureIds;
    if (measures.size() > 0)
    {
      MIRReportAxis ra = new MIRReportAxis();
      ra.setName("Measures");
      addChildReportItem(ra, grapichObject);
      for (Map.Entry<String, String> measure : measures.entrySet())
      {
       importMeasure(measure, ra);
      }
    }
    List<SheetObject.MeasureFieldExpression> measureFieldExpr = sheetObject.measureFieldExpressions;
    if (measureFieldExpr.size() > 0)
    {
      MIRReportAxis ra = (MIRReportAxis)grapichObject.getChildReportItem("Measures");
      if (ra == null)
      {
         ra = new MIRReportAxis();
         ra.setName("Measures");
         addChildReportItem(ra, grapichObject);
      }
      for (SheetObject.MeasureFieldExpression mfe : measureFieldExpr)
      {
         // As in importTableProperties, an empty label takes the group's first expression text for
         // the whole group.
         String title = mfe.label;
         for (String measureFieldExpr1 : mfe.measureFieldExpressions)
         {
            if(title.isEmpty())
            {
               title = measureFieldExpr1;
            }
            importExpression(measureFieldExpr1, measureFieldExpr1, title, ra);
         }
      }
    }
    if (!sheetObject.calcCondition.isEmpty())
    {
      MIRCondition cond = importCondition(sheetObject.calcCondition);
      if (cond != null)
      {
         grapichObject.addCondition(cond);
      }
    }
  }

  /**
   * Wraps a shared expression attribute in a report field under ra. When the title differs from
   * the expression, the attribute keeps its generated name as physical name and takes the title as
   * unique name; since attributes are shared by expression text, a later call with another title
   * renames the same attribute.
   */
  private MIRReportField importExpression(String measureFieldExpr,
                                          String exrp,
                                          String title,
                                          MIRReportItem ra)
 {
    MIRReportField reportitem = null;
    MIRReportAttribute ra1 = importExpression(measureFieldExpr, exrp);
    if (!title.isEmpty() && !measureFieldExpr.equals(title))
    {
       ra1.setPhysicalName(ra1.getName());
       ra1.setUniqueName(title, '/');
    }

    if(ra1 != null)
    {
       reportitem = createReportField(ra1, title, ra);
    }
    return reportitem;
  }

  /**
   * Returns the Expressions attribute whose operation equals the expression with a leading "=",
   * creating it when none matches, so an expression used in many charts maps to one attribute.
   * Example: "Sum(x)" and "=Sum(x)" both resolve to the operation "=Sum(x)"; a new attribute is
   * named from the label without its "=" and made unique in the data set.
   */
  private MIRReportAttribute importExpression(String label, String expr)
  {
    expr = expr.trim();
    label = label.trim();
    if (!expr.startsWith("="))
    {
      expr = "=" + expr;
    }
    MIRReportAttribute ra1 = null;
    for (MIRFeature attr : expressionFields.getFeatures())
    {
      String op = MIRBridgeLib.getDestinationOfFeatureMap(attr, true).getOperation();
      if (op.equals(expr))
      {
         ra1 = (MIRReportAttribute) attr;
         break;
      }
    }
    if (ra1 == null)
    {
      ra1 = new MIRReportAttribute();
      if(label.startsWith("="))
      {
        label = label.substring(1);
      }
      ra1.setName(label);
      expressionFields.addFeatureUniqueName(ra1);
      MIRBridgeLib.getDestinationOfFeatureMap(ra1, true).setOperation(expr);
    }
    return ra1;
  }

  /**
   * Links a chart to a master measure by native id; ids that importMaesures did not create are
   * skipped. A non-empty entry value is treated as a condition expression and attached to the
   * field.
   */
  private void importMeasure(Map.Entry<String, String> measure,
                             MIRReportItem ra)
  {
    MIRFeature mf = importMeasureReference(measure.getKey());
    if (mf != null)
    {
      MIRReportField rf = createReportField(mf, mf.getName(), ra);
      if (!measure.getValue().isEmpty())
      {
         MIRCondition cond = importCondition(measure.getValue());
         if (cond != null)
         {
            rf.addCondition(cond);
         }
      }
    }
  }

  /**
   * Same as importMeasure, for master dimensions found through importDimensionReference.
   */
  private void importDimension(Map.Entry<String, String> dim,
                               MIRReportItem ra)
  {
    MIRFeature attr = importDimensionReference(dim.getKey());
    if (attr != null)
    {
      MIRReportField rf = createReportField(attr, attr.getName(), ra);
      if (!dim.getValue().isEmpty())
      {
         MIRCondition cond = importCondition(dim.getValue());
         if (cond != null)
         {
            rf.addCondition(cond);
         }
      }
    }
  }

  /**
   * Returns one condition per distinct expression text: existing classifiers of element type 89
   * are compared through their first feature's operation, otherwise a new filter named after the
   * expression is added to the report with a single condition holding it.
   */
  private MIRCondition importCondition(String expr)
  {
    MIRCondition ret = null;
    for (MIRClassifier attr : theReport.getClassifiers())
    {
      if (attr.getElementType() != 89)
      {
         continue;
      }
      MIRCondition cond = (MIRCondition) attr.getFeatures().first();
      String body = MIRBridgeLib.getDestinationOfFeatureMap(cond, true).getOperation();
      if (body.equals(expr))
      {
       ret = cond;
       break;
      }
    }
    if (ret == null)
    {
      MIRFilter cs = new MIRFilter();
      cs.setName(expr);
      theReport.addClassifier(cs);
      ret = new MIRCondition();
      ret.setName(expr);
      cs.addFeature(ret);
      MIRBridgeLib.getDestinationOfFeatureMap(ret, true).setOperation(expr);
    }
    return ret;
  }

  /**
   * Linear search over measurePackage, which exists only after importMaesures has run. Only the
   * first feature of each element of type 87 is compared, which is the one measure importMaesures
   * places in each container.
   */
  private MIRFeature importMeasureReference(String nativeId)
  {
    MIRFeature mf = null;
    for (MIRNamespaceElement mne : measurePackage.getNamespaceElements())
    {
      if (mne.getElementType() != 87)
      {
         continue;
      }
      MIRClassifier mc = (MIRClassifier) mne;
      MIRFeature attr = mc.getFeatures().first();
      if (attr.getNativeId().equals(nativeId))
      {
         mf = attr;
         break;
      }

    }
    return mf;
  }

  /**
   * Same search as importMeasureReference, over dimPackage filled by importDimension.
   */
  private MIRFeature importDimensionReference(String nativeId)
  {
    MIRFeature di = null;
    for (MIRNamespaceElement mne : dimPackage.getNamespaceElements())
    {
      if (mne.getElementType() != 87)
      {
         continue;
      }
      MIRClassifier mc = (MIRClassifier) mne;
      MIRFeature attr = mc.getFeatures().first();
      if (attr.getNativeId().equals(nativeId))
      {
         di = attr;
         break;
      }
    }
    return di;
  }

  /**
   * Returns null and adds nothing when the feature is null; otherwise the field is named by the
   * title, or by the feature when the title is empty, and appended after the existing children.
   */
  private MIRReportField createReportField(MIRFeature mf, String title,
                                           MIRReportItem ra)
  {
    MIRReportField rf = null;
    if(mf != null)
    {
       rf = new MIRReportField();
       rf.setName(title.isEmpty() ? mf.getName() : title);
       rf.setPosition((short)ra.getChildReportItemCount());
       rf.addFeature(mf);
       addChildReportItem(rf, ra);
    }
    return rf;
  }

  /**
   * The position is the parent's child count before adding, so children are numbered 0, 1, 2 in
   * insertion order.
   */
  private void addChildReportItem(MIRReportItem ri, MIRReportItem pri)
  {
    ri.setPosition((short)pri.getChildReportItemCount());
    pri.addChildReportItem(ri);
  }

  /**
   * Picks the readable ".log" file whose name up to its first dot equals the app id, or the source
   * file name without ".qvf" when there is no id, preferring the latest creation time; ties keep
   * the first one seen. Example: for id "abc", both "abc.log" and "abc.1.log" qualify. A folder
   * that cannot be listed yields null.
   */
  private File getLogFile(final File qlikSenseSourceFile, final String appId, File logFolder) throws IOException
  {
    File ret = null;
    FileTime creationTimestamp = null;

    String fileBaseName = appId;

    if(fileBaseName == null || fileBaseName.isEmpty())
    {
      fileBaseName = qlikSenseSourceFile.getName().substring(0, qlikSenseSourceFile.getName().lastIndexOf(".qvf"));
    }

    File[] logFiles = logFolder.listFiles(new FileFilter()
    {

      @Override
      public boolean accept(File pathname)
      {
         return pathname.getName().toLowerCase().endsWith(".log") &&
                !pathname.isDirectory() &&
                pathname.canRead();
      }

    });

    if (logFiles != null)
    {
       for (File lf : logFiles)
       {
         String logFileBaseName = lf.getName();
         int pos = lf.getName().indexOf(".");
         if(pos != -1)
         {
           logFileBaseName = logFileBaseName.substring(0, pos);
         }
         if(logFileBaseName.equals(fileBaseName))
         {
           Path p = lf.toPath();
           BasicFileAttributes attributes = Files.readAttributes(p, BasicFileAttributes.class);
           FileTime ft = attributes.creationTime();
           if(creationTimestamp == null)
           {
              creationTimestamp = ft;
              ret = lf;
           }
           else if(creationTimestamp.toMillis() < ft.toMillis())
           {
              creationTimestamp = ft;
              ret = lf;
           }
         }
       }
    }
    return ret;
  }

  /**
   * Stores the load script on the model, parses it together with the matching reload log when
   * there is one, then turns each parsed statement into datasets and lineage in script order; the
   * binary statement and STORE statements are handled after all loads so the datasets they
   * reference exist. Any error inside the try is queued in appImportExceptions.
   */
  private void importScript(File qlikSenseSourceFile, final String appId, final String appName) throws IOException, MIRException
  {
    String qvStatements = qlikSenseApi.getScript();
    MIRPropertyType pt;
    //Store the load script on the model
    pt = MIRUdpLib.fetchPropertyType(theModel, (short) 2, "Script", (byte)0, PROPERTY_USAGE_BI, "", "SQL_VARCHAR", true);
    MIRUdpLib.setPropertyValue(pt, qvStatements, theModel);
    MBI_QS.IMPORTING_SCRIPT.log();
    MBI_QS.PARSING_SCRIPT_STATEMENTS.log();
    connections  = qlikSenseApi.GetConnections();
    try
    {
    ScriptParser parser = new ScriptParser(qlikSenseSourceFile, connections);
    File logFolderFile = new File(bo_qlikSenseLogFolder);
    // A restore location replaces the configured log folder with its "logfiles" subfolder.
    if(restore != null)
    {
      logFolderFile = new File(restore, "logfiles");
    }
    // A missing folder is fatal only when logs are required; otherwise getLogFile finds nothing
    // and parsing goes on without a log.
    if(!logFolderFile.exists() && requireLog)
    {
      throw new MIRException(MBI_QS.LOG_FOLDER_IS_UNAVAILABLE_REQUIRE_YES.getMessage());
    }
    File logFile = getLogFile(qlikSenseSourceFile, appId, logFolderFile);
    if (logFile == null || logFile.exists() == false || logFile.isDirectory() || logFile.canRead() == false)
    {
      if (requireLog)
      {
         if (qlikSenseSourceFile != null)
         {
            throw new MIRException(MBI_QS.LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES.getMessage(qlikSenseSourceFile.getPath(), bo_qlikSenseLogFolder));
         }
         throw new MIRException(MBI_QS.LOG_FILE_IS_UNAVAILABLE_REQUIRE_YES.getMessage(appName, bo_qlikSenseLogFolder));

      }
      else
      {
         // The warning names "log" as the folder when the option is blank.
         String bo_folder = "log";
         if (!bo_qlikSenseLogFolder.trim().isEmpty())
         {
            bo_folder = bo_qlikSenseLogFolder;
         }
         if (qlikSenseSourceFile != null)
         {
            MBI_QS.LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO.log(qlikSenseSourceFile.getPath(), bo_folder);
         }
         else
         {
            MBI_QS.LOG_FILE_IS_UNAVAILABLE_REQUIRE_NO.log(appName, bo_folder);
         }
         BLIB.DBG_DEBUG.log(new Object[]{"No log file. RequireLog is " + requireLog});
         parser.parse(qvStatements, log, variableFields, null, filePathMap);
       }
    }
    else
    {
       BLIB.DBG_DEBUG.log(new Object[]{"Found log file." + logFile.getAbsolutePath()});
       // With a backup location the log is copied into its "logfiles" subfolder; Files.copy fails
       // when that file already exists, and such failures only reach the debug log.
       if(backup != null)
       {
         File backupfile = new File(backup, "logfiles");
         File logfilepath = new File(backupfile, logFile.getName());
         backupfile.mkdirs();
         try
         {
           Files.copy(logFile.toPath(), logfilepath.toPath());
         }
         catch(Exception e)
         {
            BLIB.DBG_DEBUG.log(new Object[]{"Cannot save log file to backup." + e.getMessage()});
         }
       }
       parser.parse(qvStatements, log, variableFields, logFile, filePathMap);
    }

    // Indexes are used rather than an iterator because preceding-load chains advance ancestorIndex
    // past the statements they consume.
    int numStatements = parser.qvStatements.size();
    for (int ancestorIndex = 0; ancestorIndex < numStatements; ancestorIndex++)
    {
      QlikSenseStatement statement = parser.qvStatements.get(ancestorIndex);
      if (statement.type == QlikSenseStatement.STATEMENT_TYPE.LOAD)
      {
         QlikSenseLoadStatement load = (QlikSenseLoadStatement) statement;
         // Mapping loads, like mapping SQL statements below, produce no dataset.
         if(load.mapping)
         {
           continue;
         }
         // A load without its own source is a preceding load: it and any following sourceless
         // loads are chained to the first statement after them that is not a sourceless load,
         // which ends the chain. ancestorIndex advances past each consumed statement so the outer
         // loop does not import them again.
         if(load.hasSource == false)
         {

            int secondLoad = ancestorIndex+1;
            String combinedSqlOperation = load.statement + ";" + EOL;
            List<QlikSenseStatement> loadStatements = new ArrayList<QlikSenseStatement>();
            loadStatements.add(load);
            while(secondLoad < numStatements)
            {
               QlikSenseStatement secondStatement = parser.qvStatements.get(secondLoad);
               ancestorIndex ++;
               if(secondStatement.type ==  QlikSenseStatement.STATEMENT_TYPE.LOAD || secondStatement.type ==  QlikSenseStatement.STATEMENT_TYPE.SQL)
               {
                  // Only LOAD and SQL texts enter the combined definition, each followed by ";"
                  // and EOL.
                  combinedSqlOperation += secondStatement.statement + ";" + EOL;
               }
               if(secondStatement.type ==  QlikSenseStatement.STATEMENT_TYPE.LOAD &&
                  ((QlikSenseLoadStatement)secondStatement).hasSource == false)
               {
                 loadStatements.add(secondStatement);
               }
               else
               {
                  loadStatements.add(secondStatement);
                  // Only the first load of the chain inherits a dataset name, from the terminating
                  // LOAD or SQL statement, and only when it had none; later sourceless loads
                  // without names return early in importLoadStatement.
                  if(load.datasetName.isEmpty())
                  {
                    if(secondStatement.type ==  QlikSenseStatement.STATEMENT_TYPE.LOAD)
                    {
                       load.datasetName = ((QlikSenseLoadStatement)secondStatement).datasetName;
                    }
                    if(secondStatement.type ==  QlikSenseStatement.STATEMENT_TYPE.SQL)
                    {
                       load.datasetName = ((QlikSenseSqlStatement)secondStatement).datasetName;
                    }
                  }
                 break;
               }
               secondLoad++;
            }
            // The map is read without creating one, so any definition the dataset had from earlier
            // statements is kept as baseOperation.
            MIRClassifierMap classifierMap = null;
            MIRDimension table = null;
            String baseOperation = "";
            if(!load.datasetName.isEmpty())
            {
               table = getLogicalTable(load.datasetName, tablePackage);
               classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(table, false);
               if(classifierMap != null)
               {
                 baseOperation = classifierMap.getOperation();
               }
            }
            // Imported from the end of the chain backwards, so the sourced statement defines the
            // dataset first and each preceding load is parsed on top of it. Example: [LOAD a, LOAD
            // b, SQL SELECT] is imported as the SQL, then b, then a.
            for (int j = loadStatements.size()-1; j >=0 ; j--)
            {
               QlikSenseStatement secondLoad1 =  loadStatements.get(j);
               if(secondLoad1.type == QlikSenseStatement.STATEMENT_TYPE.LOAD)
               {
                  importLoadStatement((QlikSenseLoadStatement)secondLoad1, tablePackage);
               }
               if(secondLoad1.type == QlikSenseStatement.STATEMENT_TYPE.SQL)
               {
                  importSQLStatement((QlikSenseSqlStatement)secondLoad1, tablePackage);
               }

            }

            // A dataset first created in this chain gets its map only during the imports, so the
            // map is fetched again.
            if(classifierMap == null && table != null)
            {
               classifierMap = MIRBridgeLib.getDestinationOfClassifierMap(table, false);
            }
            // Each import rewrote the operation; it is replaced by the earlier definition followed
            // by the whole chain text, e.g. prior text then "a;\r\nb;\r\nSELECT ...;\r\n".
            if (classifierMap  != null)
            {
               //Reconstruct the definition
               classifierMap.setOperation(baseOperation + combinedSqlOperation);
            }
            continue;
         }
         importLoadStatement(load, tablePackage);
      }
      else if (statement.type == QlikSenseStatement.STATEMENT_TYPE.SQL)
      {
         if(!((QlikSenseSqlStatement)statement).mapping)
         {
            importSQLStatement((QlikSenseSqlStatement) statement, tablePackage);
         }
      }
      else if (statement.type == QlikSenseStatement.STATEMENT_TYPE.RENAME_TABLE)
      {
        importRenameStatement((QlikSenseRenameStatement) statement, tablePackage);
      }
      else if (statement.type == QlikSenseStatement.STATEMENT_TYPE.RENAME_FIELD)
      {
        // RENAME FIELD moves the lineage of the data-model field carrying the new name from the
        // table field with the new name to the field with the old name in the same table; if any
        // of these is missing the statement changes nothing.
        QlikSenseRenameStatement renameStatement = (QlikSenseRenameStatement) statement;
        MIRFeature newField = userFields.getFeature(renameStatement.newName);
        if(newField == null)
        {
          continue;
        }
        MIRFeature tableField = newField.getDestinationOfFeatureMap().getSourceFeature(renameStatement.newName);
        if(tableField == null)
        {
          continue;
        }
        MIRFeature oldTableField  = tableField.getClassifier().getFeature(renameStatement.oldName);
        if(oldTableField == null)
        {
          continue;
        }
        newField.getDestinationOfFeatureMap().removeSourceFeature(tableField);
        newField.getDestinationOfFeatureMap().addSourceFeature(oldTableField);
      }
    }
    QlikSenseBinaryStatement binaryStatemnet = parser.binaryStatement;
    if(binaryStatemnet != null)
    {
       importBinaryStatement(binaryStatemnet, tablePackage);
    }
    // STORE statements are handled last so every dataset they reference has been defined by the
    // loads.
    List<String>storeStatements = parser.storeStatements;
    for (String storeStatement : storeStatements)
    {
       importStoreStatement(storeStatement, tablePackage);
    }
    }
    catch(Exception e)
    {
      appImportExceptions.add(new MIRException(e));
    }
  }

  /**
   * Treats the binary source as one file connection and links to it every dataset in tablePackage
   * whose classifier map still has an empty operation, that is, no script statement defined it;
   * each such dataset gets a same-named class whose attributes, of undefined type, feed the
   * dataset's features.
   */
  private void importBinaryStatement(QlikSenseBinaryStatement binaryStatement,
                                     MIRDesignPackage tablePackage2)
  {
    String filePath = getFilePath(binaryStatement.fileName);
    MIRStoreConnection qvdConnection = createStoreConnection(filePath);
    setConnectionUsage(qvdConnection, (byte) 0);
    qvdConnection.setStoreType((byte) 1);
    qvdConnection.setSystemType("QLIKVIEW");
    qvdConnection.setConnection(binaryStatement.statement);
    MIRConnectionPackage cp = createConnectionPackage(qvdConnection, "");
    for (MIRNamespaceElement mne : tablePackage.getNamespaceElements())
    {
      if (mne.getElementType() == 87)
      {
         MIRDimension tableStoreTable = (MIRDimension)mne;
         MIRClass tableStoreClass = (MIRClass)cp.getNamespaceElement(mne.getName());
         MIRClassifierMap cm = MIRBridgeLib.getDestinationOfClassifierMap(tableStoreTable, true);
         if(cm.getOperation().isEmpty())
         {
           if(tableStoreClass == null)
           {
             tableStoreClass = new MIRClass();
             tableStoreClass.setName(mne.getName());
             cp.addNamespaceElement(tableStoreClass);
           }
           MIRBridgeLib.addSourceClassifier(cm, tableStoreClass);
           MIRAttribute tableStoreAttribute = null;
           for (MIRFeature mf : tableStoreTable.getFeatures() )
           {
             tableStoreAttribute = (MIRAttribute)tableStoreClass.getFeature(mf.getName());
             if(tableStoreAttribute == null)
             {
     	         tableStoreAttribute = new MIRAttribute();
     	         tableStoreAttribute.setName(mf.getName());
     	         tableStoreAttribute.addType(MIRQlikCommon.getBaseType("undefined", theModel));
     	         tableStoreAttribute.setPosition((short) tableStoreClass.getFeatureCount());
     	         tableStoreClass.addFeature(tableStoreAttribute);
             }
             MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(mf, true);
             MIRBridgeLib.addSourceFeature(fm, tableStoreAttribute);
           }
         }
      }
    }

  }

  private void importStoreStatement(String statement,
                                    MIRDesignPackage tablePackage2)
  {
    int from = statement.toLowerCase().indexOf("store") + 5;
    int keywordIndex = 0;
    // Walks keyword candidates after STORE until INTO; each FROM moves the start of the table name
    // past it.
    for (int i = from; i < statement.length();)
    {
       String keyword = ScriptParser.getFirstKeywordCandidate(statement, i);
       keyword = keyword.toLowerCase();
       if(keyword.equals("into"))
       {
         keywordIndex = statement.toLowerCase().indexOf("into", i);
         break;
       }
       else if(keyword.equals("from"))
       {
         from = statement.toLowerCase().indexOf("from", i) + 4;
         i = statement.toLowerCase().indexOf("from", i) + keyword.length();
       }
       else
       {
         i = statement.toLowerCase().indexOf(keyword,i) + keyword.length();
       }
    }
    int intoStart = keywordIndex + 6;
    String storeTableName = statement.substring(from, keywordIndex).trim();
    storeTableName = ScriptParser.removeSquareBrackets(storeTableName);
    // "(qvd)" ends the target before the format spec; an extension index is moved 4 characters on
    // so the extension stays, e.g. a target ending in "out.qvd" keeps ".qvd".
    int intoEnd = statement.toLowerCase().indexOf("(qvd)");
    if(intoEnd == -1)
    {
       intoEnd = statement.toLowerCase().indexOf(".qvd");
       if(intoEnd == -1)
       {
          intoEnd = statement.toLowerCase().indexOf(".txt");
       }
       if(intoEnd == -1)
       {
          intoEnd = statement.toLowerCase().indexOf(".csv");
       }
       if(intoEnd != -1)
       {
           intoEnd += 4;
       }
    }
    if(intoEnd == -1)
    {
    	intoEnd = statement.length();
    }
    String intoName = statement.substring(intoStart, intoEnd).trim();
    if(intoName.startsWith("\"") && intoName.endsWith("\""))
    {
      intoName = intoName.substring(1, intoName.length() - 1);
    }
    intoName = intoName.replaceAll("\\[", "");
    intoName = intoName.replaceAll("\\]", "");
    intoName = ScriptParser.removeSingleQuotes(intoName);
    if(intoName.startsWith("'"))
    {
      intoName = intoName.substring(1, intoName.length());
    }
    String note = "";
    if(intoName.toLowerCase().startsWith("lib"))
    {
       note = getConnectionName(intoName);
       intoName = resolveFileConnection(intoName);
    }
    intoName = ScriptParser.replaceFilepathes(filePathMap, intoName);
    if (storeTableName.equals(TABLE_NAME_PLACE_HOLDER))
    {
      for (MIRNamespaceElement mne : tablePackage.getNamespaceElements())
      {
         if (mne.getElementType() == 87)
         {
           MIRDimension dataset = (MIRDimension)mne;
           String tfp = intoName.replace(TABLE_NAME_PLACE_HOLDER, dataset.getName());
           String filePath = getFilePath(tfp);
           MIRStoreConnection qvdConnection = createStoreConnection(filePath);
           qvdConnection.setStoreType((byte) 1);
           qvdConnection.setSystemType("QLIKVIEW");
           setConnectionUsage(qvdConnection, (byte) 1);
           MIRConnectionPackage cp = createConnectionPackage(qvdConnection, "");
           createQVDConnectionClassFromDataset(cp, filePath, dataset);
         }
      }
    }
    else
    {
       String tfp = intoName;
       String filePath = getFilePath(tfp);
       MIRStoreConnection qvdConnection = createStoreConnection(filePath);
       qvdConnection.setStoreType((byte) 1);
       qvdConnection.setSystemType("QLIKVIEW");
       qvdConnection.setComment(note);
       setConnectionUsage(qvdConnection, (byte) 1);
       MIRConnectionPackage cp = createConnectionPackage(qvdConnection, "");
       // getLogicalTable creates the dataset when the name is unknown, so a STORE of a table no
       // statement loaded still yields an empty dataset mapped to the file.
       MIRDimension dataset = getLogicalTable(storeTableName, tablePackage);
       if (dataset != null)
       {
       	createQVDConnectionClassFromDataset(cp, filePath, dataset);
       }
    }

  }

  public String getConnectionName(String intoName)
  {
    String note = "";
    int pos = intoName.indexOf("lib://");
    if(pos != -1)
    {
      int pos1 = intoName.indexOf("\\", pos + 6);
      int pos2 = intoName.indexOf("/", pos + 6);
      if(pos1 == -1)
      {
        pos1 = pos2;
      }
      if(pos1 != -1 && pos2 != -1 && pos2 < pos1)
      {
        pos1 = pos2;
      }
      if(pos1 != -1)
      {
        String connecion = intoName.substring(pos + 6, pos1);
        note = connecion;
      }
    }
    return note;
  }
  public String resolveFileConnection(String intoName)
  {
    int pos = intoName.indexOf("lib://");
    if(pos != -1)
    {
      int pos1 = intoName.indexOf("\\", pos + 6);
      int pos2 = intoName.indexOf("/", pos + 6);
      if(pos1 == -1)
      {
        pos1 = pos2;
      }
      if(pos1 != -1 && pos2 != -1 && pos2 < pos1)
      {
        pos1 = pos2;
      }
      if(pos1 != -1)
      {
        String connecion = intoName.substring(pos + 6, pos1);
        Connection con = connections.get(connecion.toLowerCase());
        if(con != null && con.getConnectionType() == Connection.CONNECTION_TYPE.FOLDER)
        {
           String path = con.getqConnectionString();
           if(path.endsWith("\\") || path.endsWith("/"))
           {
               String fn = intoName.substring(pos1);
               if(fn.startsWith("\\") || fn.startsWith("/"))
               {
                   pos1 ++;
               }
           }
           intoName = con.getqConnectionString() + intoName.substring(pos1);
        }
        else
        {
          intoName = intoName.substring(pos + 6);
        }
       }
       else
       {
        intoName = intoName.substring(pos + 6);
       }
    }
    return intoName;
  }


  /**
   * One class per target file name in the connection package, created on first use; the dataset is
   * mapped as its source, and repeated STORE into the same file reuses the class.
   */
  private void createQVDConnectionClassFromDataset(MIRConnectionPackage cp,
                                                   String filePath,
                                                   MIRDimension dataset)
  {
    MIRClass qvdConnectionClass = (MIRClass) cp.getNamespaceElement(getFileName(filePath));
    if (qvdConnectionClass == null)
    {
       qvdConnectionClass = new MIRClass();
       qvdConnectionClass.setName(getFileName(filePath));
       cp.addNamespaceElement(qvdConnectionClass);
    }
    MIRClassifierMap cm = MIRBridgeLib.getDestinationOfClassifierMap(qvdConnectionClass, true);
    MIRBridgeLib.addSourceClassifier(cm, dataset);
    createQVDConnectionAttributeFroDatasetFeature(dataset, qvdConnectionClass);
  }

  /**
   * Features of element type 84 are skipped; attributes are reused by name, so same-named features
   * from several datasets stored into one file feed one attribute.
   */
  private void createQVDConnectionAttributeFroDatasetFeature(MIRDimension dataset,
                                                             MIRClass qvdConnectionClass)
  {
    for (MIRFeature a : dataset.getFeatures())
    {
      if (a.getElementType() == 84)
      {
       continue;
      }
      MIRFeature at = qvdConnectionClass.getFeature(a.getName());
      if (at == null)
      {
       at = new MIRAttribute();
       at.setName(a.getName());
       at.addType(a.getType());
       at.setPosition((short) qvdConnectionClass.getFeatureCount());
       qvdConnectionClass.addFeature(at);
      }
      MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(at, true), a);
    }
  }

  /**
   * Models RENAME TABLE as a new dataset fed by the old one, whose definition is the rename
   * statement and whose attributes copy the old ones. When the requested name was taken, insertion
   * gave the new dataset a unique name; usages of the dataset found under the requested name move
   * to the new one and the two swap names, passing through the current date string so they never
   * hold the same name at once.
   */
  private void importRenameStatement(QlikSenseRenameStatement statement,
                                     MIRDesignPackage tablePackage2)
  {
    MIRDimension oldT = getLogicalTable(statement.oldName, tablePackage);
    if (oldT != null)
    {
      //Update Target Table (New)
      MIRDimension newT = new MIRDimension();
      newT.setName(statement.newName);
      tablePackage.addNamespaceElementUniqueName(newT);
      MIRClassifierMap cm = MIRBridgeLib.getDestinationOfClassifierMap(newT, true);
      cm.setOperation(statement.statement+";"+EOL);
      MIRBridgeLib.addSourceClassifier(cm, oldT);
      copyDimensionAttribute(oldT, newT);
      //If a table already exists with this name,
      //move its report usages to the new table
      //and swap the names
      MIRDimension dimOrMes = (MIRDimension)tablePackage.getNamespaceElement(statement.newName);
      if(dimOrMes!= null && dimOrMes.getElementType() == 87)
      {
         rewireDimensionAttribute(dimOrMes, newT);
         String name = newT.getName();
         dimOrMes.setName(MIRDate.getCurrentDate().toString());
         newT.setName(statement.newName);
         dimOrMes.setName(name);
      }
    }
  }

  /**
   * Moves feature maps whose destination classifier has element type 122 from oldT's features to
   * newT's same-named features, placing each under a classifier map sourced from newT. The map
   * list is copied first because removing the source changes it.
   */
  private void rewireDimensionAttribute(MIRDimension oldT, MIRDimension newT)
  {
    for (MIRFeature a : oldT.getFeatures())
    {
      if (a.getElementType() == 84)
      {
         continue;
      }
      List<MIRFeatureMap> tfms = new ArrayList<MIRFeatureMap>(a.getSourceOfFeatureMaps());

      for (MIRFeatureMap tfm : tfms)
      {
         MIRClassifierMap clfMap = tfm.getClassifierMap();
         MIRClassifier clf = clfMap.getDestinationClassifier();
         if (clf.getElementType() == 122)
         {
           tfm.removeSourceFeature(a);
           MIRBridgeLib.addSourceFeature(tfm, newT.getFeature(a.getName()));
           tfm.removeClassifierMap();
           clfMap = MIRBridgeLib.getDestinationOfClassifierMap(clf, true);
           MIRBridgeLib.addSourceClassifier(clfMap, newT);
           clfMap.addFeatureMap(tfm);
         }
       }

    }
  }

  /**
   * Copies each feature except those of element type 84 as a dimension attribute of newT with
   * lineage back to the original; a missing type becomes the undefined base type, and name clashes
   * get an '_' suffix.
   */
  private void copyDimensionAttribute(MIRDimension oldT, MIRDimension newT)
  {
    for (MIRFeature a : oldT.getFeatures())
    {
      if (a.getElementType() == 84)
      {
         continue;
      }
      MIRDimensionAttribute at = new MIRDimensionAttribute();
      at.setName(a.getName());
      at.setPosition((short) newT.getFeatureCount());
      MIRType type1 = a.getType();
      if(type1 == null)
      {
        type1 = MIRQlikCommon.getBaseType("undefined", theModel);
      }
      at.addType(type1);
      newT.addFeatureUniqueName(at,'_');
      MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(at, true), a);
    }
  }

  /**
   * Two parsers reused for every statement: the first for SQL with a store connection, the second
   * for loads. Their context fields are set before each parse and cleared after, so nothing
   * carries over between datasets.
   */
  private StatementParser sqlStatementParser = new StatementParser(this, 17, 0);
  private StatementParser loadStatementParser = new StatementParser(this, 17, 9);

  /**
   * Appends the statement to the dataset's accumulated definition but parses only the text from
   * "select" onwards, so anything before it stays out of the parser; the accumulated text is
   * restored afterwards and the parsed expression tree dropped.
   */
  private void importSQLStatement(QlikSenseSqlStatement statement,
                                  MIRDesignPackage tablePackage2) throws MIRException
  {
    // Statements without a dataset name define nothing.
    if (statement.datasetName.isEmpty())
    {
       return;
    }

    MIRDimension dataset = getLogicalTable(statement.datasetName, tablePackage);
    MIRClassifierMap cm = MIRBridgeLib.getDestinationOfClassifierMap(dataset, true);
    String oldOp = cm.getOperation() + statement.statement + ";" + EOL;
    String statementOP = statement.statement;
    int statemenNameDefinition = statement.statement.toLowerCase().indexOf("select");
    if(statemenNameDefinition > 0)
    {
       statementOP = statement.statement.substring(statemenNameDefinition);
    }
    cm.setOperation(statementOP  + ";");
    this.getObjectUserData(dataset).semantic = statement.semantic;
    ObjectUserData oud = getObjectUserData(cm);
    oud.statement = statement;
    //The connection statement should be related to the store connection
    MIRStoreConnection qvdglobal = null;
    String connectionName = statement.connect.dataSourceName;
    if(!connectionName.isEmpty())
    {
      // Database connections are named by the connection manager's merge name of the data source,
      // so statements using the same source share one connection.
      qvdglobal = createStoreConnection(MIRConnectionManager.getInstance().getMergeName(connectionName));
      setConnectionUsage(qvdglobal, (byte) 0);
      qvdglobal.setStoreType((byte) 0);
      qvdglobal.setConnection(statement.connect.statement);
      qvdglobal.setComment(statement.connect.connectionString);
      // ODBC connections take their type from the -database.type customization through getDBType;
      // other providers are looked up in QlikSenseDatabaseToMIRArray.
      if(statement.connect.dbType.equals("ODBC"))
      {
        qvdglobal.setSystemType(getDBType(statement.connect.connectonName));
      }
      else
      {
        DatabaseMap newDataBase = convertQlikViewDatabaseToMIR(statement.connect.dbType);
        qvdglobal.setSystemTypeOld(newDataBase.mirDatabase);
        MIRDataTypeLib.setDataStore(qvdglobal, newDataBase);
      }
    }
    else
    {
      //No Connection Statement
      BLIB.DBG_DEBUG.log(log, new Object[]{"Cannot find connection statement for SQL query for " + statement.datasetName + " table"});
    }
    // REST sources pass database type 9, which parseClassifierExpression uses instead of the type
    // derived from the connection.
    int expressionDB = 0;
    if (statement.connect.dbType.equals("REST") || this.getDBType(statement.connect.connectonName).equals("REST"))
    	expressionDB = 9;
    parseClassifierExpression(dataset, qvdglobal, null, null, statement.unQualifyFields, statement.qualifyFields, expressionDB);
    removeExpressionTree(cm);
    cm.setOperation(oldOp);
  }

  /**
   * Detaches and deletes the parsed expression so only the operation text and feature maps stay on
   * the classifier map.
   */
  private void removeExpressionTree(MIRClassifierMap cm)
  {
    MIRExpression exp = cm.getExpression();
    cm.removeExpression();
    if(exp != null)
    {
      exp.delete();
    }

  }

  /**
   * Chooses the parser by whether a store connection is given: with one, the SQL parser uses the
   * connection's database type unless databaseType is non-zero; without one, the load parser gets
   * the context dataset and directory. Hierarchy prefixes then trigger extra feature maps.
   */
  private void parseClassifierExpression(MIRClassifier dataset,
                                         MIRStoreConnection qvdglobal,
                                         MIRDimension contextDataSet,
                                         String contextDirectoryPath,
                                         List<String> unqFie,
                                         List<String> qFie,
                                         int databaseType) throws MIRException
  {
    MIRClassifierMap cm = MIRBridgeLib.getDestinationOfClassifierMap(dataset, true);
    // Definitions containing this exact comment text are left unparsed.
    if(cm.getOperation().contains("// For Audit Security Log only! If additional logs are added, move this back to the \"defineFields\" SUB"))
    {
      return;
    }

    // A dataset with no features yet gets them from the fields-found text of its statement; this
    // relies on the caller having set ObjectUserData.statement for cm.
    if(dataset.getFeatureCount()==0){
    	createDeletedFeatures(cm, dataset);
    }
    if (qvdglobal != null)
    {
       sqlStatementParser.contextConnection = qvdglobal;
       sqlStatementParser.unQualifyFields = unqFie;
       sqlStatementParser.qualifyFields = qFie;
       int databaseType1 = MIRExpressionAnalyzer.getExpressionDatabaseType(qvdglobal.getSystemType());
       if(databaseType != 0)
       {
         databaseType1 = databaseType;
       }
       sqlStatementParser.setDatabaseType(databaseType1);
       sqlStatementParser.parse(cm);
       sqlStatementParser.contextConnection = null;
       if(loadStatementParser.loadPrefix == LOAD_PREFIX_TYPE.HIERARCHY)
       {
         postPorocessHierarchy(cm, sqlStatementParser.hierarchyNodeName);
       }
       else if(loadStatementParser.loadPrefix == LOAD_PREFIX_TYPE.HIERARCHYBELONGSTO)
       {
          postProcessHierarchyBelongTo(cm, sqlStatementParser.ancestorNameColumnName, sqlStatementParser.ancestorNameSource);
       }
    }
    else
    {
       if(contextDirectoryPath != null && !contextDirectoryPath.isEmpty())
       {
         loadStatementParser.contextDirectoryPath = contextDirectoryPath;
       }
       loadStatementParser.unQualifyFields = unqFie;
       loadStatementParser.qualifyFields = qFie;
       loadStatementParser.contextDataSet = contextDataSet;
       loadStatementParser.parse(cm);
       loadStatementParser.contextDataSet = null;
       loadStatementParser.contextDirectoryPath = "";
       if(loadStatementParser.loadPrefix == LOAD_PREFIX_TYPE.HIERARCHY)
       {
         postPorocessHierarchy(cm, loadStatementParser.hierarchyNodeName);
       }
       else if(loadStatementParser.loadPrefix == LOAD_PREFIX_TYPE.HIERARCHYBELONGSTO)
       {
          postProcessHierarchyBelongTo(cm, loadStatementParser.ancestorNameColumnName, loadStatementParser.ancestorNameSource);
       }
    }
  }

  /**
   * For the map whose destination is named ancestorNameColumnName, adds a map with the same
   * sources into the sibling field named by the third argument, giving that field the same
   * lineage.
   */
  private void postProcessHierarchyBelongTo(MIRClassifierMap cm,
                                            String ancestorNameColumnName,
                                            String hierarchyNodeName)
  {
    for (MIRFeatureMap fm : cm.getFeatureMaps())
    {
      MIRFeature df = fm.getDestinationFeature();
      if (df == null || !df.getName().equals(ancestorNameColumnName))
      {
         continue;
      }
      MIRFeature ancestorNameField = df.getClassifier().getFeature(hierarchyNodeName);
      if (ancestorNameField == null)
      {
         continue;
      }
      MIRFeatureMap fancestorNameFeatureMap = new MIRFeatureMap();
      fancestorNameFeatureMap.addDestinationFeature(ancestorNameField);
      for (MIRFeature sf : fm.getSourceFeatures())
      {
         fancestorNameFeatureMap.addSourceFeature(sf);
      }
      cm.addFeatureMap(fancestorNameFeatureMap);
    }

  }

  /**
   * Extends a numbered hierarchy node field's lineage to higher levels: the last character of its
   * name is its level, and fields with the same stem and the following numbers get maps copying
   * its sources until a number is missing. Example: "Node1" yields maps into "Node2", "Node3" and
   * so on. The name must end in a digit, otherwise Integer.parseInt throws.
   */
  private void postPorocessHierarchy(MIRClassifierMap cm, String hierarchyNodeName)
  {
    for (MIRFeatureMap fm : cm.getFeatureMaps())
    {
      MIRFeature df = fm.getDestinationFeature();
      if(df == null || !df.getName().equals(hierarchyNodeName))
      {
        continue;
      }
      String fieldName = df.getName();
      int level = Integer.parseInt(Character.toString(fieldName.charAt(fieldName.length()-1)));
      if(level > 0)
      {
        fieldName = fieldName.substring(0, fieldName.length()-1);
      }
      MIRClassifier dclf = df.getClassifier();
      MIRFeature ancestorField;
      level++;
      do
      {
        ancestorField = dclf.getFeature(fieldName + level);
        if(ancestorField == null)
        {
          continue;
        }
        MIRFeatureMap fAncestorFeatureMap = new MIRFeatureMap();
        fAncestorFeatureMap.addDestinationFeature(ancestorField);
        for (MIRFeature sf : fm.getSourceFeatures())
        {
           fAncestorFeatureMap.addSourceFeature(sf);
        }
        cm.addFeatureMap(fAncestorFeatureMap);
        //Update the level of parsing the hierarchy
        level ++;
       }
       while(ancestorField != null);
    }
  }

 /**
  * Reads the fields-found text of the LOAD or SQL statement recorded for cm and builds features
  * from it when present; other statement types leave the dataset unchanged.
  */
 private void createDeletedFeatures(MIRClassifierMap cm, MIRClassifier dataset){
	 String fields = "";
	 QlikSenseStatement  statement = getObjectUserData(cm).statement;
	 if(statement.type ==  QlikSenseStatement.STATEMENT_TYPE.LOAD)
	  {
	     QlikSenseLoadStatement loadStatement = (QlikSenseLoadStatement)statement;
	     if(!loadStatement.filedsFound.isEmpty())
	     {
	    	 fields = loadStatement.filedsFound;
	     }
	  }
	 else if(statement.type ==  QlikSenseStatement.STATEMENT_TYPE.SQL)
	 {
	     QlikSenseSqlStatement sqlStatement = (QlikSenseSqlStatement)statement;
	     if(!sqlStatement.filedsFound.isEmpty())
	     {
	    	 fields = sqlStatement.filedsFound;
	     }
	 }
	 if(!fields.isEmpty()){
		 createFeaturesFromFieldsFound(dataset, fields);
	    }
 }

  /**
   * Parses log text such as "3 fields found: A, B, C, 100 lines fetched": a trailing lines-fetched
   * part, in either of the two wordings checked, is cut at the last comma, the count before the
   * marker is parsed, and at most that many names after it become undefined-typed attributes.
   * Traced: endAnchor 2, anchor 15, count 3, names "A", "B", "C" after trimming.
   */
  private void createFeaturesFromFieldsFound(MIRClassifier dataset, String fields)
{
	  if(dataset.getFeatureCount()==0){

	      if(fields.toLowerCase().endsWith("lines fetched")||fields.toLowerCase().endsWith("строки выбраны")){
	    	  fields=fields.substring(0, fields.lastIndexOf(",")).trim();
	      }
	      int endAnchor=fields.indexOf("fields found:");
	      int anchor=endAnchor+13;
	      if(endAnchor==-1){
	    	  endAnchor=fields.indexOf("поля найдены:");
	    	  anchor=endAnchor +"поля найдены:".length();
	      }

		  int numberOfFields=Integer.parseInt(fields.substring(0,endAnchor).trim());
		  List<String> fieldsList = Arrays.asList(fields.substring(anchor).split(","));
		  MIRDimensionAttribute field;
		  int i = 0;
		  for(String sfield: fieldsList){
			 if(i==numberOfFields){
				 return;
			 }
	         field=new MIRDimensionAttribute();
	         field.setName(sfield.trim());
	         field.setPosition((short) dataset.getFeatureCount());
	         field.addType(MIRQlikCommon.getBaseType("undefined", theModel));
	         dataset.addFeatureUniqueName(field);
	         i++;
		  }

	   }
}

/**
 * Resolves a connection's database type: an entry for the name wins over the default, and with
 * neither the name is recorded in unknownParameters and "ODBC" is returned.
 */
private String getOdbcDsnType(String connectonName)
  {
   String ret = "";
   if(!defaultConnectionType.isEmpty())
   {
      ret = defaultConnectionType;
   }
   if(connectionDBTypes.containsKey(connectonName))
   {
      ret = connectionDBTypes.get(connectonName);
   }
   if(ret.equals(""))
   {
    if(!unknownParameters.contains(connectonName))
    {
      unknownParameters.add(connectonName);
    }
    ret = "ODBC";
   }
   return ret;
  }

  /**
   * Compares the lowercased type with each entry until the null-string terminator; an unknown type
   * returns the first entry.
   */
  private DatabaseMap convertQlikViewDatabaseToMIR(String dbType)
  {
    for (int i = 0; null != QlikSenseDatabaseToMIRArray[i].obiDatabase; i++)
    {
       if (QlikSenseDatabaseToMIRArray[i].obiDatabase.equals(dbType.toLowerCase()))
       {
         return QlikSenseDatabaseToMIRArray[i];
       }
    }
    //Unknown databases fall back to ODBC
    return QlikSenseDatabaseToMIRArray[0];
  }

  /**
   * Creates the entry on first access, so callers can write its fields directly.
   */
  private ObjectUserData getObjectUserData(MIRObject mo)
  {
    ObjectUserData oud = ouds.get(mo);
    if (oud == null)
    {
      oud = new ObjectUserData();
      ouds.put(mo, oud);
    }
    return oud;
  }

  /**
   * Keeps one "Usage" property per connection: the first call stores the given value, and when
   * values 0 and 1 both reach the same connection it becomes 2; repeating a value, or any call
   * once it is 2, changes nothing.
   */
  public void setConnectionUsage(MIRStoreConnection qvdglobal,
                                 byte usage)
  {
    MIRPropertyType sup = MIRUdpLib.fetchPropertyType(theModel, (short) 216, "Usage", (byte) 0, PROPERTY_USAGE_BI, "", "SQL_VARCHAR", true, "");
    MIRPropertyValue up = MIRUdpLib.getPropertyValue(sup, qvdglobal);
    if (up == null)
    {
      MIRUdpLib.setPropertyValue(sup, MIRConnectionUsageType.toString(usage), qvdglobal);
    }
    else
    {
      byte old = MIRConnectionUsageType.parseString(up.getValue());
      if ((old == 0 && usage == 1)
         || (old == 1 && usage == 0))
       {
         MIRUdpLib.setPropertyValue(sup, MIRConnectionUsageType.toString((byte) 2), qvdglobal);
       }
    }

  }

  /**
   * Find-or-create by case-insensitive physical name, so every statement naming the same path or
   * source shares one connection.
   */
  public MIRStoreConnection createStoreConnection(String physicalName)
  {
    MIRStoreConnection ret = null;
    for (MIRStoreConnection conn : theModel.getStoreConnections())
    {
      String pn = MIRBridgeLib.getPhysicalName(conn);
      if (physicalName.equalsIgnoreCase(pn))
      {
         ret = conn;
       break;
      }
    }
    if (ret == null)
    {
      ret = new MIRStoreConnection();
      ret.setName(physicalName);
      theModel.addStoreConnection(ret);
    }
    return ret;
  }

  /**
   * The parser sees only this statement as the definition, then the accumulated text is restored.
   * When the dataset already had a definition, the load adds to an existing dataset, so the
   * feature map operations from this parse are cleared and only their sources remain.
   */
  private void importLoadStatement(QlikSenseLoadStatement load, MIRDesignPackage tablePackage2) throws MIRException
  {
    if (load.datasetName.isEmpty())
    {
       return;
    }
    MIRDimension dataset = getLogicalTable(load.datasetName, tablePackage);
    MIRClassifierMap cm = MIRBridgeLib.getDestinationOfClassifierMap(dataset, true);
    boolean partial = false;
    if(!cm.getOperation().isEmpty())
    {
       partial = true;
    }
    String oldOperation = cm.getOperation() + load.statement + ";" + EOL;
    cm.setOperation(load.statement + ";");
    this.getObjectUserData(dataset).semantic = load.semantic;
    ObjectUserData oud = getObjectUserData(cm);
    oud.statement = load;
    String filePath = "";
    // Source directory for file loads: a mapped directory overrides the default source directory,
    // and the statement's own path is used when neither applies.
    if(!load.directoryStatement.path.isEmpty())
    {
      if(!defaultSourceDirectory.isEmpty())
      {
         filePath = defaultSourceDirectory;
      }
      String directoryPath = getDirectoryPath(load.directoryStatement.path);
      if(directoryPath != null && !directoryPath.isEmpty())
      {
       filePath = directoryPath;
      }
      if(filePath.isEmpty())
      {
       filePath = load.directoryStatement.path;
      }
    }
    // A sourceless load passes its own dataset as context to the load parser.
    if(!load.hasSource)
    {
       parseClassifierExpression(dataset, null, dataset, filePath, load.unQualifyFields, load.qualifyFields, 0);
    }
    else
    {
       parseClassifierExpression(dataset, null, null, filePath, load.unQualifyFields, load.qualifyFields, 0);
    }
    removeExpressionTree(cm);
    cm.setOperation(oldOperation);
    if(partial)
    {
      for (MIRFeatureMap fm : cm.getFeatureMaps())
      {
         fm.setOperation("");
      }
    }
  }

  /**
   * Returns the -directory mapping for the path, or null when it is unmapped; keys end with a
   * backslash, so the path must too.
   */
  private String getDirectoryPath(String path)
  {
    String dir = "";
    if(!defaultSourceDirectory.isEmpty())
    {
      dir = defaultSourceDirectory;
    }
    return directoryPathMap.get(path);
  }

  /**
   * Find-or-create of a dataset in tablePackage; an element of that name with another element type
   * is not reused, and a new dataset is added with a unique name and also registered in the olap
   * schema.
   */
  private MIRDimension getLogicalTable(String datasetName, MIRDesignPackage mp)
  {
    MIRDimension ret = (MIRDimension)tablePackage.getNamespaceElement(datasetName);
    if(ret == null || ret.getElementType() != 87)
    {
       ret = new MIRDimension();
       ret.setName(datasetName);
       tablePackage.addNamespaceElementUniqueName(ret);
       olapSchema.addImportedNamespaceElement(ret);
    }
    return ret;
  }

  /**
   * Find-or-create of a dataset feature; distinguishMeasures picks a measure instead of a
   * dimension attribute for new features, which get the undefined base type, the next position and
   * an '_' suffix on name clashes.
   */
  public MIRFeature getLogicalColumn(MIRDimension dataset, String feature_name, boolean distinguishMeasures)
  {
    MIRFeature ret = dataset.getFeature(feature_name);
    if (ret == null)
    {
      if(distinguishMeasures)
      {
         ret = new MIRMeasure();
       }
       else
       {
         ret = new MIRDimensionAttribute();
       }
       ret.setName(feature_name);
       ret.setPosition((short) dataset.getFeatureCount());
       MIRType type = MIRQlikCommon.getBaseType("undefined", theModel);
       ret.addType(type);
       dataset.addFeatureUniqueName(ret, '_');
    }
    return ret;
  }

  public String getFileName(String filePath)
  {
    return new File(filePath).getName();
  }



  /**
   * Find-or-create of a package by case-insensitive physical name within one connection; the
   * callers shown pass "", so each connection ends up with one package.
   */
  public MIRConnectionPackage createConnectionPackage(MIRStoreConnection qvdglobal, String physicalName)
  {
    MIRConnectionPackage pk = null;
    for (MIRConnectionPackage cp : qvdglobal.getConnectionPackages())
    {
       String pn = MIRBridgeLib.getPhysicalName(cp);
       if (physicalName.equalsIgnoreCase(pn))
       {
         pk = cp;
         break;
       }
    }
    if (pk == null)
    {
      pk = new MIRConnectionPackage();
      pk.setName(physicalName);
      qvdglobal.addConnectionPackage(pk);
    }
    return pk;
  }

  /**
   * Each master measure becomes its own container dataset holding one measure with the API id,
   * whose operation is the first expression; names already present are skipped, so the first wins.
   * The package joins the model only when there are measures, and their expressions are then
   * parsed with dimMeasureParser set.
   */
  private void importMaesures() throws IOException, MIRException
  {
    measures = qlikSenseApi.GetMeasures();
    measurePackage = new MIRDesignPackage();
    measurePackage.setName("Measures");
    try
    {
      if (measures.size() > 0)
      {
          this.theModel.addDesignPackage(measurePackage);
          for (Measure m : measures.values())
          {
            MIRNamespaceElement ns = this.measurePackage.getNamespaceElement(m.getName());
            if (ns != null && ns instanceof MIRDimension)
            {
              continue;
            }
            MIRDimension tableStoreTable = new MIRDimension();
            tableStoreTable.setName(m.getName());
            tableStoreTable.setDescription(m.description);
            tableStoreTable.setNativeType("Measure");
            MIRMeasure tableStoreAttribute = new MIRMeasure();
            tableStoreAttribute.setNativeId(m.getqId());
            tableStoreAttribute.setName(m.getName());
            tableStoreAttribute.setDescription(m.description);
            tableStoreAttribute.setNativeType("Measure Attribute");
            tableStoreAttribute.addType(MIRQlikCommon.getBaseType(MIRBaseTypeList.getLogicalName("undefined"), theModel));
            tableStoreTable.addFeatureUniqueName(tableStoreAttribute, '_');
            MIRBridgeLib.getDestinationOfFeatureMap(tableStoreAttribute, true).setOperation(m.getExpression().get(0));
            measurePackage.addNamespaceElementUniqueName(tableStoreTable);
            //Also add measures to olapschema
            olapSchema.addImportedNamespaceElementUniqueName(tableStoreTable);
          }
      }
       // The flag is on only while master expressions are parsed; importQVF later builds a new
       // parser for report expressions.
       expressionParser = new ExpressionParser(this);
       expressionParser.dimMeasureParser = true;
       MIRDesignPackage measuresPackage = theModel.getDesignPackage("Measures");
       parseDimensionExpression(measuresPackage);
       expressionParser.dimMeasureParser = false;
    }
    catch(Exception e)
    {
      appImportExceptions.add(new MIRException(e));
    }
  }

  /**
   * Parses the feature expressions of every dataset in the package; a null package, as when no
   * measures or dimensions were added, does nothing.
   */
  private void parseDimensionExpression(MIRDesignPackage designPackage) throws MIRException
  {
    if (designPackage != null)
    {
       for (MIRNamespaceElement obj : designPackage.getNamespaceElements())
       {
         if (obj instanceof MIRDimension)
         {
            MIRDimension datatable = (MIRDimension) obj;
             parseFeatureExpressions(datatable);
         }
       }
    }
  }

  /**
   * Like importMaesures, for master dimensions: expressions are joined with " + ", plain field
   * names wrapped in brackets and "=" expressions kept, e.g. "Country" and "=Upper(City)" give
   * "[Country] + =Upper(City)".
   */
  private void importDimension() throws IOException, MIRException
  {
    dimensions = qlikSenseApi.GetDimensions();
    dimPackage = new MIRDesignPackage();
    dimPackage.setName("Dimensions");
    try
    {
      if (dimensions.size() > 0)
      {
          this.theModel.addDesignPackage(dimPackage);
          for (Dimension d : dimensions.values())
          {
            MIRNamespaceElement ns = this.dimPackage.getNamespaceElement(d.getName());
            if (ns != null && ns instanceof MIRDimension)
            {
              continue;
            }
            MIRDimension tableStoreTable = new MIRDimension();

            tableStoreTable.setName(d.getName());
            tableStoreTable.setDescription(d.getDescription());
            tableStoreTable.setNativeType("Dimension");
            MIRDimensionAttribute tableStoreAttribute = new MIRDimensionAttribute();
            tableStoreAttribute.setNativeId(d.getqId());
            tableStoreAttribute.setName(d.getName());
            tableStoreAttribute.setNativeType("Dimension Attribute");
            tableStoreAttribute.setDescription(d.getDescription());
            tableStoreAttribute.addType(MIRQlikCommon.getBaseType(MIRBaseTypeList.getLogicalName("undefined"), theModel));
            tableStoreTable.addFeatureUniqueName(tableStoreAttribute, '_');
            MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(tableStoreAttribute, true);
            String operation = "";
            for (String pattern: d.getExpression())
            {
             if(!pattern.startsWith("="))
             {
              pattern = "["+pattern+"]";
             }
             if(!operation.isEmpty())
             {
              operation +=  " + ";
             }
             operation += pattern;
            }
            fm.setOperation(operation);
            dimPackage.addNamespaceElementUniqueName(tableStoreTable);
            //Also add dimensions to olapschema
            olapSchema.addImportedNamespaceElementUniqueName(tableStoreTable);
          }
      }
      expressionParser = new ExpressionParser(this);
      expressionParser.dimMeasureParser = true;
      MIRDesignPackage dimensionsPackage = theModel.getDesignPackage("Dimensions");
      parseDimensionExpression(dimensionsPackage);
      expressionParser.dimMeasureParser = false;
    }
    catch(Exception e)
    {
       appImportExceptions.add(new MIRException(e));
    }

  }

  /**
   * Parses each feature's operation with comments and one leading "=" removed, skipping empty
   * ones, then restores the original text so the stored operation stays as written.
   */
  private void parseFeatureExpressions(MIRClassifier datatable) throws MIRException
  {
    for (MIRFeature attr : datatable.getFeatures())
    {
      MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(attr, true);
      String oldOP = fm.getOperation();
      String statement = ScriptParser.removeComments(fm.getOperation());
      if(statement.trim().startsWith("="))
      {
        fm.setOperation(statement.trim().substring(1));
      }
      if(fm.getOperation().trim().length() > 0)
      {
         expressionParser.parse(fm);
      }
      fm.setOperation(oldOP);
    }

  }

  /**
   * Creates the Tables package and one dataset per data-model table, skipping repeated names; each
   * field becomes a typed dataset attribute and a report attribute in Fields whose lineage points
   * at it.
   */
  private void importTables() throws IOException
  {
    tablePackage = new MIRDesignPackage();
    tablePackage.setName("Tables");
    tablePackage.setUserDefined(false);
    theModel.addDesignPackage(tablePackage);
    Collection<Table> tables = qlikSenseApi.GetTables();
    try
    {
    for (Table t : tables)
    {
      MIRNamespaceElement ns = this.tablePackage.getNamespaceElement(t.getName());
      if (ns != null && ns instanceof MIRDimension)
      {
       continue;
      }
      MIRDimension datatable = new MIRDimension();
      datatable.setName(t.getName());
      tablePackage.addNamespaceElementUniqueName(datatable);
      for (Field f : t.getFileds())
      {
        MIRType fieldType;
        byte usage = 0;
        // The first matching tag in this order decides the type: timestamp, date, integer, text,
        // numeric, otherwise the undefined base type.
        if(f.tags.contains("$timestamp"))
        {
          fieldType = fieldDataTypeConverter.getImportType("timestamp", 0, 0, "");
        }
        else if(f.tags.contains("$date"))
        {
           fieldType = fieldDataTypeConverter.getImportType("date", 0, 0, "");
        }
        else if(f.tags.contains("$integer"))
        {
          fieldType = fieldDataTypeConverter.getImportType("integer", 0, 0, "");
        }
        else if(f.tags.contains("$text"))
        {
         fieldType = fieldDataTypeConverter.getImportType("text", 0, 0, "");
        }
        else if(f.tags.contains("$numeric"))
        {
          fieldType = fieldDataTypeConverter.getImportType("numeric", 0, 0, "");
        }
        else
        {
         fieldType = MIRQlikCommon.getBaseType("undefined", theModel);
        }

        // Converter types of element type 5 are given a base type from their data type's logical
        // name and added to the model.
        if(fieldType.getElementType() == 5)
        {
           MIRBaseType baseType = MIRQlikCommon.getBaseType(MIRBaseTypeList.getLogicalName(fieldType.getDataType()), theModel);
           ((MIRDerivedType)fieldType).addDerivedFromConcreteType(baseType);
           theModel.addType(fieldType);
        }
        // "$key" wins over "$measure"; fields with neither keep usage 0.
        if (f.tags.contains("$key"))
        {
          usage = 2;
        }
        else if(f.tags.contains("$measure"))
        {
          usage = 1;
        }
        MIRReportAttribute tf = new MIRReportAttribute();
        tf.setName(f.getName());

        tf.addType(fieldType);
        tf.setUsage(usage);

        userFields.addFeatureUniqueName(tf);

        MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(tf, true);
        //Also connect to the table field
        if(datatable.getFeature(f.getName()) == null)
        {
          MIRFeature caseField = new MIRDimensionAttribute();
          caseField.setName(f.getName());
          caseField.setPosition((short) datatable.getFeatureCount());
          caseField.addType(fieldType);
          datatable.addFeatureUniqueName(caseField, '_');
          MIRBridgeLib.addSourceFeature(fm, caseField);
        }
      }
    }
    }
    catch(Exception e)
    {
      appImportExceptions.add(new MIRException(e));
    }
  }
  /**
   * requireLog is reset to true each run and only the -log.notavailable switch clears it. The
   * other switches fill the directory, file path and database type maps, the backup and restore
   * folders with double quotes removed, and one allowed host name.
   */
  private void processCustomizationOption()
  {
    requireLog = true;
    if(!bo_customization.isEmpty())
    {
       MIRConnectionManager.init(bo_customization);
       Map<String, String> argList = Exec.getMiscellaneousArguments(bo_customization);
       if(argList.get("-log.notavailable") != null)
       {
        requireLog =false;
       }
       processDirectoryOption(argList);
       processFilepathOption(argList);
       processDatatypeOption(argList);
       backup = argList.get("-backup");
       restore = argList.get("-restore");
       if(backup != null)
       {
        backup = backup.replace("\"", "").trim();
       }
       if(restore != null)
       {
        restore = restore.replace("\"", "").trim();
       }
       String hostname = argList.get("-hostname.whitelist");
       if(hostname != null && ! hostname.isEmpty())
       {
         whiteList.add(hostname);
       }
    }
  }

  /**
   * "-database.type" entries: "name=type" sets a per-connection type, a bare "type" sets the
   * default. Example: "dsnA=typeX,typeY" maps dsnA to typeX and makes typeY the default.
   */
  private void processDatatypeOption(Map<String, String> argList)
  {
    Map<String, String>  docachaMap =  splitParam(argList.get("-database.type"));
    for (Map.Entry<String,String> entry : docachaMap.entrySet())
    {
 	 String qvConnection = entry.getKey().trim();
 	 String databaseType = entry.getValue().trim();
 	 if(qvConnection.equals(""))
 	 {
 	   defaultConnectionType = databaseType;
 	 }
 	 else if(qvConnection.length() > 0 && databaseType.length() > 0)
     {
        connectionDBTypes.put(qvConnection, databaseType);
     }
   }
  }

/**
 * Takes the configured type from getOdbcDsnType and hands it with the name to the connection
 * manager, whose answer is returned.
 */
public String getDBType(String conName)
{
	String dbtype = getOdbcDsnType(conName);
	return MIRConnectionManager.getInstance().getType(conName, dbtype);
}
/**
 * Resolves the merge name of dir through the connection manager, then asks it for the connection
 * name under that merge name.
 */
public String getConnectionName(String dir, String conName)
{
	String mergeName=MIRConnectionManager.getInstance().getMergeName(dir);
	return MIRConnectionManager.getInstance().getConnectionName(mergeName, conName);
}
/**
 * Every file connection is named by this mapping, so the same script path always reaches the same
 * store connection.
 */
public String getFilePath(String conName)
{
	return MIRConnectionManager.getInstance().mapPath(conName, false);
}
  /**
   * Entries with an empty side after bracket removal are not stored and a warning is logged.
   */
  private void processFilepathOption(Map<String, String> argList)
  {
    Map<String, String>  docachaMap =  splitParam(argList.get("-file.path"));
    for (Map.Entry<String,String> entry : docachaMap.entrySet())
    {
       String qlikFilePath = entry.getKey();
       String gisFilepath = entry.getValue();
       String qlikPath = ScriptParser.removeSquareBrackets(qlikFilePath);
       String filePath = ScriptParser.removeSquareBrackets(gisFilepath);
       if(qlikPath.length() > 0 && filePath.length() > 0)
       {
           filePathMap.put(qlikPath, filePath);
       }
       else
       {
        MBI_QS.FILEPATH_NOT_EMPTY.log(log);
       }
     }
  }

  /**
   * Every value gets a trailing backslash; a key of at most two characters, such as "" or ".",
   * sets the default source directory instead of a mapping. Example: "C:\src=D:\dst" maps
   * "C:\src\" to "D:\dst\".
   */
  private void processDirectoryOption(Map<String, String> argList)
  {
    Map<String, String>  docachaMap =  splitParam(argList.get("-directory"));
    for (Map.Entry<String,String> entry : docachaMap.entrySet())
    {
 	   String qlikPath = entry.getKey();
       String gisPath = entry.getValue();
       String qlikPathEntry = ScriptParser.removeSquareBrackets(qlikPath);
       String qlikPathValue = ScriptParser.removeSquareBrackets(gisPath);
        if(!qlikPathValue.endsWith("\\"))
       {
         qlikPathValue += "\\";
       }
       if(qlikPathEntry.length() <= 2)
       {
         defaultSourceDirectory = qlikPathValue;
       }
       else
       {
         if(!qlikPathEntry.endsWith("\\"))
         {
           qlikPathEntry += "\\";
         }
         if(qlikPathEntry.length() > 0 && qlikPathValue.length() > 0)
         {
           this.directoryPathMap.put(qlikPathEntry, qlikPathValue);
         }
       }
     }
  }

  /**
   * Splits "a=b,c" on commas into an insertion-ordered map, trimming both sides and removing one
   * pair of surrounding double quotes; a part without "=" goes under the empty key, so a later
   * bare part replaces an earlier one. Commas inside values are split too. Example: "a=b, \"c\"=d,
   * e" gives a to b, c to d and "" to e.
   */
  private Map<String, String> splitParam(String paramValue)
  {
    Map<String, String> docachaMap = new LinkedHashMap<String, String>();
    if(paramValue != null && !paramValue.isEmpty() )
    {
       String [] padocah =  paramValue.split(",");
       for (String str : padocah)
       {
         if(!str.trim().isEmpty())
         {
           int pos = str.indexOf("=");
           if(pos != -1)
           {
             String qlikPath = str.substring(0, pos).trim();
             String gisPath = str.substring(pos + 1).trim();
             qlikPath = removeQuotes(qlikPath);
             gisPath = removeQuotes(gisPath);
             docachaMap.put(qlikPath, gisPath);
           }
           else
           {
            str = removeQuotes(str);
            docachaMap.put("", str);
           }
         }
       }
    }
    return docachaMap;
  }

  /**
   * Quotes are removed only when the string both starts and ends with one.
   */
  private String removeQuotes(String path)
  {
    String ret = path;
    if(ret.startsWith("\"") && ret.endsWith("\""))
    {
      ret = ret.substring(1, ret.length()-1);
    }
    return ret;
  }

  /**
   * Validation only decodes the options and then reports success.
   */
  @Override
  public boolean test(BridgeOptions bo) throws MIRException
  {
    decodeOptions(bo);
    //Any test goes after that.
    return true;
  }

  private void decodeOptions(BridgeOptions bo) throws MIRException
  {
    this.bo_qlikSenseLogFolder = bo.getValue(MBI_QS.BP_QLIKSENSE_LOG_LOCATION);
    this.bo_qlikSenseEngineAPIUrl = bo.getValue(MBI_QS.BP_QLIKSENSE_ENGINE_API_URL, true);
    this.certificatePath = bo.getValue(MBI_QS.BP_QLIKSENSE_CERTIFICATE_LOCATION);
    this.certificatePassword = bo.getValue(MBI_QS.BP_CERTIFICATE_PASSWORD, false);
    this.userDirectory = bo.getValue(MBI_QS.BP_USER_DIRECTORY, false);
    this.qlikUser = bo.getValue(MBI_QS.BP_USER, false);
    this.appId = bo.getValue(MBI_QS.BP_APP_ID, true);
    this.appName = bo.getValue(MBI_QS.BP_APP_NAME, true);
    this.modifiedDate = bo.getValue(MBI_QS.BP_MODIFIED_DATE, true);
    this.bo_customization = bo.getValue(MBI_QS.BP_CUSTOMIZATION);
  }

  /**
   * Prefix kinds read from the load parser's loadPrefix after each parse; the two hierarchy kinds
   * add extra lineage through the post-processing methods.
   */
  public static enum LOAD_PREFIX_TYPE{NONE, CROSSTABLE, HIERARCHY, HIERARCHYBELONGSTO, INFO};
}
