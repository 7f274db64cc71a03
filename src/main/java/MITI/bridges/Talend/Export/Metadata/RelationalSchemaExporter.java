/*
 * Collects relational tables and views from MIR store models into Talend repository items, one
 * item per validated connection name built from the model's physical name and the classifier's
 * schema name. addTable and addView look up or create that item's XMI resource, DatabaseConnection
 * and Schema, nesting the schema under a Catalog when the database type has catalogs. Each item is
 * cached in schemasHash, and the table or view is queued on it. export must run after all
 * additions: it attaches the queued objects, writes a .properties resource next to each .item,
 * saves both, and records the property id that getSchemaPropertyId later returns.
 */
package MITI.bridges.Talend.Export.Metadata;

import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.Talend.Export.Utils.TalendStringValidator;
import MITI.bridges.Talend.Export.Wrappers.CwmResourceFactoryWrapper;
import MITI.messages.MIRTalend.MBE_TALEND;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDatabaseSchema;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.nio.channels.IllegalSelectorException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.properties.User;
import org.talend.cwm.helper.CatalogHelper;
import org.talend.cwm.helper.ConnectionHelper;
import org.talend.cwm.helper.SchemaHelper;
import org.talend.cwm.relational.TdTable;
import org.talend.cwm.relational.TdView;

import orgomg.cwm.resource.relational.Catalog;
import orgomg.cwm.resource.relational.Schema;

/**
 * 
 * Exporter extended from AbstractExporter class and 
 * responsible for exporting MIR objects to Talend repository.
 * It is used for exporting relational schemas.
 * 
 * 
 */
public class RelationalSchemaExporter
extends AbstractExporter
{
  /**
   * Keyed by the validated connection name, so every classifier resolving to the same model and
   * schema shares one item document; export walks its values.
   */
  private Hashtable<String, SchemaExportData> schemasHash = new Hashtable<String, SchemaExportData>();
	protected String connectionPath;
    /**
     * Taken from the store model at construction and written into every properties file that
     * export creates.
     */
    private String description;
    private MIRStoreModel storeModel;
  
  /**
   * Constructor.
   */
  public RelationalSchemaExporter(MIRLogger   log,
  		                                  	    TalendStringValidator    sv,
  		                                  	    User    user,
  		                                  	    CwmResourceFactoryWrapper    fw,
  		                                  	    String path,
  		                                  		MIRStoreModel sm)  {
    super(log,sv,user,fw); 
    description = sm.getDescription();
    this.connectionPath = path;
    storeModel = sm;
  }

  /**
   * Returns "_NONAME_" when BridgeUtils reports the namespace as unnamed, otherwise its physical
   * name; a classifier with no namespace raises IllegalSelectorException instead.
   */
  public static String getValidSchemaName(MIRClassifier mirClassifier) {
  	final MIRNamespace namespace = mirClassifier.getNamespace();
  	if (namespace!= null) { 
  		if (BridgeUtils.isNoNamed(namespace))
  			return ("_NONAME_");
  		return BridgeUtils.getObjectPhysicalName(namespace);
  	}
  	throw new IllegalSelectorException();
  }
  
  /**
   * 
   * @param mirClassifier
   * @param talendDbTypeInfo
   * 
   * @return the MIRDatabaseSchema(MIRNamespace) as CWMSchema.
   * If the database type support catalogs then table container will be the Catalog object.
   */
  private SchemaExportData getSchemaItem(MIRClassifier mirClassifier, TalendDatabaseTypeInfo talendDbTypeInfo) {
  	MIRStoreModel storemodel = (MIRStoreModel)mirClassifier.getRootModel();
  	String phName = BridgeUtils.getObjectPhysicalName(mirClassifier.getRootModel());
    String tidSchName = getValidSchemaName(mirClassifier);
    // For a model with physical name SALES and schema dbo the raw key is "SALES.dbo" before the
    // validator adjusts it; the result is both the cache key and the connection name.
    String tidDbConnName = sv.getValidString(sv.talendConnectionName, phName+"."+tidSchName);
    
    //TIP: Every DatabaseType will use a DatabaseConnection stored in its own item file !
    String connFileName = buildVersionNumber(tidDbConnName);
    String itemFileName = connectionPath + java.io.File.separator + connFileName + ".item";

    // lookup for existing item document
    SchemaExportData schemaData = schemasHash.get(tidDbConnName);
    if (schemaData == null) 
    {
      // create the item document and initialize its DatabaseConnection
    	XMIResourceImpl  doc = createCWMResource(itemFileName);
      DatabaseConnection tdConn = TalendDatabaseTypeInfo.getInitializedConnection(
          talendDbTypeInfo, 
          ConnectionHelper.createDatabaseConnection(tidDbConnName), 
          storemodel, 
          tidSchName);
      
      // write the item
      EList<EObject> items = doc.getContents();
      items.add(tdConn);
      // With catalogs, the catalog is named after the model's physical name and stored as
      // top-level document content, while the schema is nested inside it rather than added to the
      // document directly.
      if (talendDbTypeInfo.hasCatalog()) {
      	String catName = phName;
      	Catalog tdCatalog = CatalogHelper.createCatalog(catName);
      	if(ConnectionHelper.addCatalog(tdCatalog, tdConn)) {
	      	List<Schema> tdSchemas = new ArrayList<Schema>(1); 
	      	Schema tdSchema = SchemaHelper.createSchema(tidSchName);
	      	schemaData = new SchemaExportData(tdSchema, doc, tdConn, connFileName);
	      	items.add(tdCatalog);
	      	tdSchemas.add(tdSchema);
	      	
	      	MBE_TALEND.DBG.log(new Object[] {"The Catalog '"+catName + "' added to repository."});
					// The entry is cached only when the schema joins the catalog; otherwise the
					// new data is still returned, but the next call for this key builds everything
					// again.
					if (CatalogHelper.addSchemas(tdSchemas, tdCatalog)) {
						 schemasHash.put(tidDbConnName, schemaData);
						 MBE_TALEND.DBG.log(new Object[] {"The classifier '"+mirClassifier.getName() + "' added to schema'" + tdSchema+"'"});
	        } else {
	        	MBE_TALEND.DBG.log(new Object[] { "The Schema '"+tidSchName + "' was not added to Catalog '" +catName + "'! "
            		+ "Classifier '" + mirClassifier.getName()+ "' will not be exported. " });
	        }
      	} else {
      		MBE_TALEND.DBG.log(new Object[] { "The Catalog '"+catName + "' was not created! "
          		+ "Classifier '" + mirClassifier.getName()+ "' will not be exported. " });
      	}
      } else {
      	// Without catalogs, the schema is top-level document content and is cached before
      	// addSchema runs, so it is kept whatever addSchema returns.
      	Schema tdSchema = SchemaHelper.createSchema(tidSchName);
      	schemaData = new SchemaExportData(tdSchema, doc, tdConn, connFileName);
      	items.add(tdSchema);												/*TODO Check for create duplicates ? */
      	schemasHash.put(tidDbConnName, schemaData);

				if (ConnectionHelper.addSchema(tdSchema, tdConn)) {
            MBE_TALEND.DBG.log(new Object[] {"The classifier '"+mirClassifier.getName() + "' added to schema'" + tdSchema+"'"});
        } else {
        	MBE_TALEND.DBG.log(new Object[] { "The Schema '"+phName + "' was not added to repository! "
            		+ "Classifier '" + mirClassifier.getName()+ "' will not be imported. " });
        }
      }
    }
		return schemaData;
  }

  
  public void addTable(MIRClassifier mirTable,TalendDatabaseTypeInfo talendDbTypeInfo,  
  		                                   	TdTable tdTable) {

  	// The table is only queued here; it is attached to the schema in export.
  	SchemaExportData schemaData = getSchemaItem(mirTable, talendDbTypeInfo);
  	schemaData.addTable(tdTable);
  }

  public void addView(MIRClassifier mirTable,TalendDatabaseTypeInfo talendDbTypeInfo,  
  		                               	  TdView tdView) {
  	
  	SchemaExportData schemaData = getSchemaItem(mirTable, talendDbTypeInfo);
  	schemaData.addView(tdView);
  }
  
	/**
	 * Call after every addTable and addView, because only the tables and views queued so far are
	 * attached before the documents are saved.
	 */
	public void export() {
		for (SchemaExportData schemaData: schemasHash.values()) {
			Schema tdSchema= schemaData.getSchema();
      MBE_TALEND.DBG.log(log, new Object[] {"Created " + schemaData.getTables().size() + " tables and " + schemaData.getViews().size() + " views in schema " + schemaData.getSchema().getName()});
			SchemaHelper.addTables(schemaData.getTables(), tdSchema);
  		SchemaHelper.addViews(schemaData.getViews(), tdSchema);
  		XMIResourceImpl doc = schemaData.getCWMResource();
  		DatabaseConnection tdConn = schemaData.getDbConnection();
  		String connFileName = schemaData.getConnectionFileName();
  		// The properties file sits beside the .item file in connectionPath and shares its base
  		// name.
  		XMIResourceImpl propertiesDoc = createCWMResource(
  					connectionPath + java.io.File.separator + connFileName + ".properties");
			String tid = createConnectionProperties( propertiesDoc, tdConn, 
						user, connFileName, description);
  		// Stored before saving so that getSchemaPropertyId can resolve this schema's id once
  		// export has run.
  		schemaData.setSchemaPropertyId(tid);
  		saveCwmResource(doc, propertiesDoc);
  	  MIRStoreModelExporter.registerStoreModel(storeModel, tdSchema.getName(), tid);
		}
	}

	@Override
	protected boolean isExported(MIRObject mirObject)    {
    return mirObject instanceof MIRDatabaseSchema;
	}
	
	/**
	 * Returns the property id of the first cached schema whose name equals schemaName, or null
	 * when none matches or export has not run yet; with duplicate schema names the match depends
	 * on Hashtable iteration order.
	 */
	public String getSchemaPropertyId(String schemaName) {
		String tid = null;
		 for (SchemaExportData schemaData: schemasHash.values()) {
			 if (schemaData.getSchema().getName().equals(schemaName)) {
				 tid =schemaData.getSchemaPropertyId();
				 break;
			 }
		 }
			 
		return tid;
	}

}
