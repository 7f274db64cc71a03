package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.Alias;
import ASCLModel.DataCollection;
import ASCLModel.DataSchema;
import ASCLModel.MainObject;

import MITI.MIRException;
import MITI.bridges.ibm.wiscm.Export.ExportUtil;
import MITI.bridges.ibm.wiscm.Export.MIRIbmWisCm9XmlExport;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRSynonym;

/**
 * Handles post-processing of links for synonyms, since these are a bit more specific than a general alias link.
 */
public class SynonymLinksProcessor {

    static private final String SUBTYPE_ALIAS = "ALIAS";
	
	private ExportUtil util = ExportUtil.getInstance();
		
	/** the single instance of this singleton class */
	private static SynonymLinksProcessor instance = null;
	
	/**
	 * Factory method that ensures only one instance of this processor exists.
	 */
	public static SynonymLinksProcessor getInstance()
	{
		if (instance == null)
		{
			instance = new SynonymLinksProcessor();
		}
		return instance;
	}

	/**
	 * This deals with the case where the synonym is mapped to a table.
	 * @return false if the classifier or the schemas could not be resolved
	 * @throws MIRException
	 */
	private boolean processClassifier(MIRClassifier mirClassifier, MIRSynonym mirSynonym, MIRIbmWisCm9XmlExport exporter)
	        throws MIRException
	{
        // maps to a table -- let's create an alias.
        // no way to map a synonym to columns in MIR, so we'll manufacture a DataCollection.
        MainObject mdsTableSchemaObj = util.getMdsObject(mirClassifier.getDataPackage());
        // The table's package must map to a DataSchema, since its name is used for the alias and
        // possibly as the entity's schema.
        if (!(mdsTableSchemaObj instanceof DataSchema))
        {
            return false;
        }
        DataSchema mdsTableSchema = (DataSchema) mdsTableSchemaObj;
        
        DataSchema mdsEntitySchema = null;
        MainObject mdsObj = util.getMdsObject(mirSynonym.getDataPackage());
        if (mdsObj == null)
        {
            // When the synonym's own package is unmapped, the manufactured table lives in the
            // target table's schema.
            mdsEntitySchema = mdsTableSchema;
        }
        else if (mdsObj instanceof DataSchema)
        {
            mdsEntitySchema = (DataSchema) mdsObj;
        }
        else
        {
            return false;
        }
        
        DataCollection mdsEntity = null;
        mdsObj = util.getMdsObject(mirClassifier);
        // Without a mapped DataCollection for the table there is nothing for the alias to point
        // at, so the caller falls back to a generic alias.
        if (mdsObj == null || !(mdsObj instanceof DataCollection))
        {
            return false;
        }
        else
        {
            mdsEntity = (DataCollection) mdsObj;
        }
    
        // create a new table for this synonym
        DataCollection manufacturedEntity = util.getModelFactory().createDataCollection();
        // The manufactured table takes over the synonym's mapping, so later lookups of the synonym
        // return this table and not the alias.
        util.processNewObject(mirSynonym, manufacturedEntity, false);

        // create a column for every column of the classifier
        exporter.createDataFields(mirClassifier, null, manufacturedEntity);
        exporter.createIndexesAndKeys(mirClassifier, manufacturedEntity);
                            
        // now link up this table to its alias
        Alias alias = util.getModelFactory().createAlias();
        util.assignId(alias);

        // use the table's schema name unless the exporter overrides it
        String schemaName = mdsTableSchema.getName();
        if (exporter.doOverrideSchemaName)
        {
            // The override only applies when a non-empty schema name is configured; otherwise the
            // table's schema name is kept.
            if (exporter.schemaName != null && exporter.schemaName.length() > 0)
            {
                // use a constructed schema name
                schemaName = exporter.schemaName;
            }
        }
        
        // The alias name is schema-qualified, for example schema SALES and synonym CUST give
        // "SALES.CUST".
        alias.setName(schemaName + "." + mirSynonym.getName());
        alias.setIsSystem(false);
        alias.setSubtype(SUBTYPE_ALIAS);
        
        // this is the target
        alias.setOf_MainObject(mdsEntity);

        // this will take care of the scope for the new table
        manufacturedEntity.setOf_DataSchema(mdsEntitySchema);

        // now mark the manufactured entity itself as an alias
        manufacturedEntity.setSubtype(SUBTYPE_ALIAS);
        manufacturedEntity.setAliasOf_DataCollection(mdsEntity);
        
        return true;
	}
	
	/**
	 * Post-process a synonym.
	 */
	public void postProcessLinks(MIRSynonym mirSynonym, MIRIbmWisCm9XmlExport exporter)
	        throws MIRException
	{
        MIRModelObject mirTarget = mirSynonym.getModelObject();

        if (mirTarget instanceof MIRClassifier)
        {
            if (processClassifier((MIRClassifier) mirTarget, mirSynonym, exporter))
            {
                // Returning early avoids creating the generic alias below as well; a false result
                // falls through to it.
                return;
            }
        }

        // Fallback for non-table targets or unresolved schemas: a plain alias to whatever the
        // target maps to, which may be null.
        MainObject mdsTarget = util.getMdsObject(mirTarget);
        Alias alias = util.getModelFactory().createAlias();
        util.processNewObject(mirSynonym, alias, false);
        alias.setOf_MainObject(mdsTarget);
	}
}
