package MITI.bridges.jdbc4.Import.database.objects;

import MITI.messages.MIRModelBridge.BLIB;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a synonym.
 *
 */
public class Synonym extends DbObject
{
   /**
	 * Type of synonym
	 */
	public enum SynonymType
	{
		/**
		 * toString returns this label rather than the constant name, so string output shows
		 * "Private Synonym" or "Public Synonym".
		 */
		PRIVATE("Private Synonym"),
		PUBLIC("Public Synonym");

		private final String val;
		SynonymType(final String s)
		{
			val = s;
		}
		public String toString()
		{
			return val;
		}
	}

	/** SVUID */
	private static final long serialVersionUID = 1573922157358315124L;

    private String catalogName = null;
    private String schemaName = null;

    private String refCatalogName = null;
    private String refSchemaName = null;
    private String refName = null;
    private SynonymType synonymType = SynonymType.PRIVATE;

    /**
     * Constructor
     *
     * @param catalogName           Catalog name.
     * @param schemaName            Schema name.
     * @param name                  Synonym name.
     * @param refCatalogName        Referred catalog name.
     * @param refSchemaName         Referred schema name.
     * @param refName               Referred object name.
     */
    public Synonym(String catalogName, String schemaName, String name,
    			   String refCatalogName, String refSchemaName, String refName)
    {
        super(getNameString(name));
        this.catalogName = getNameString(catalogName);
        this.schemaName = getNameString(schemaName);

        this.refCatalogName = getNameString(refCatalogName);
        this.refSchemaName = getNameString(refSchemaName);
        this.refName = getNameString(refName);
        // Every synonym starts as PRIVATE; only setSynonymType makes one PUBLIC.
        this.synonymType = SynonymType.PRIVATE;
    }

    /**
     * Get catalog name.
     *
     * @return  Catalog name.
     */
    public String getCatalogName()
    {
        return catalogName;
    }

    /**
     * Get schema name.
     *
     * @return  Schema name.
     */
    public String getSchemaName()
    {
        return schemaName;
    }

    /**
     * Returns catalog for the referred object.
     *
     * @return  Referred catalog name.
     */
    public String getRefCatalogName()
    {
    	return refCatalogName;
    }

    /**
     * Returns schema for the referred object.
     *
     * @return  Referred schema name.
     */
    public String getRefSchemaName()
    {
    	return refSchemaName;
    }

    /**
     * Returns referred object name.
     *
     * @return  Referred object name.
     */
    public String getRefName()
    {
        return refName;
    }

    /**
     * Returns synonym's schema.
     *
     * @return  Synonym's schema.
     */
    public Schema getSchema()
    {
    	return new Schema(catalogName, schemaName);
    }

    /**
     * Returns Classifier that represents the table that synonym refers to.
     *
     * @return Referred classifier.
     */
    public Classifier getClassifier()
    {
    	// The target is always typed as TABLE, even if the referred object is really something
    	// else. A new Classifier is built on each call.
    	Classifier classifier = new Classifier(refCatalogName, refSchemaName, refName);
    	classifier.setMIRType(Classifier.ClassifierType.TABLE);
    	return classifier;
    }

    /**
     * Returns Type of synonym
     *
     * @return public/private
     */
    public SynonymType getSynonymType()
    {
    	return synonymType;
    }

    /**
     * Sets Type of synonym
     *
     * @param synonymType
     */
    public void setSynonymType(SynonymType synonymType)
    {
    	this.synonymType = synonymType;
    }

    /**
     * Show all data
     */
    public void debug()
    {
    	// The synonym type and the collected columns are not logged.
    	BLIB.DBG_DEBUG.log("Catalog:" + catalogName);
    	BLIB.DBG_DEBUG.log("Schema:" + schemaName);
    	BLIB.DBG_DEBUG.log("Name:" + getName());
    	BLIB.DBG_DEBUG.log("Ref.Catalog:" + refCatalogName);
    	BLIB.DBG_DEBUG.log("Ref.Schema:" + refSchemaName);
    	BLIB.DBG_DEBUG.log("Ref.Name:" + refName);
    }
    
	/**
	 * Filled only through addColumn and handed out as the live list, so changes made by callers
	 * show here. It starts empty.
	 */
	List<Feature> dbLinkSynColumns = new ArrayList<Feature>();
	
	public void addColumn(Feature feature)
	{
		dbLinkSynColumns.add(feature);
	}
	
	public List<Feature> getDbLinkSynonymFeatures()
	{
		return dbLinkSynColumns;
	}

}
