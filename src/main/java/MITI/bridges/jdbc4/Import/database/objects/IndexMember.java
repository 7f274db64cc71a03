/*
 * Records one column's membership in an index: its catalog, schema, table and index, its position
 * in the index, the index qualifier, and flags for uniqueness, clustering, sort direction and
 * disabled state. It also holds an optional candidate key name. All location names pass through
 * getNameString.
 */
package MITI.bridges.jdbc4.Import.database.objects;

public class IndexMember extends DbObject {
    private static final long serialVersionUID = 2675917548680138701L;

    private String catalogName = null;
    private String schemaName = null;
    private String classifierName = null;
    private String indexName = null;
    /**
     * Stays 0 until setPosition is called.
     */
    private short  position = 0;
    private String indexQualifier = null;
    private boolean unique = false;
    private boolean clustered = false;
    /**
     * Ascending by default.
     */
    private boolean ascending = true;
    private boolean isDisabled = false;
    private String  candidateKeyName = null;

    public IndexMember(String catalog, String schema, String table, String index, String name) {
        super(getNameString(name));
        catalogName = getNameString(catalog);
        schemaName = getNameString(schema);
        classifierName = getNameString(table);
        indexName = getNameString(index);
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getClassifierName() {
        return classifierName;
    }

    public String getIndexName() {
        return indexName;
    }

    public short getPosition() {
        return position;
    }

    public void setPosition(short position) {
        this.position = position;
    }

    public void setIndexQualifier(String qualifier) {
        indexQualifier = qualifier;
    }

    public String getIndexQualifier() {
        return indexQualifier;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public boolean isClustered() {
        return clustered;
    }

    public void setClustered(boolean clustered) {
        this.clustered = clustered;
    }

    public boolean isAscending() {
        return ascending;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public Feature getFeature() {
        // Builds a new Feature on each call, using the column name as both name and canonical
        // name.
        return new Feature(catalogName, schemaName, classifierName, getName(), getName());
    }

    public void setDisabled(boolean isDisabled) {
        this.isDisabled = isDisabled;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setCandidateKey(String key) {
        candidateKeyName = key;
    }

    /**
     * Falls back to the index name when no candidate key was set. Example: index "IX1" with no key
     * returns "IX1".
     */
    public String getCandidateKeyName() {
        if (candidateKeyName != null) {
            return candidateKeyName;
        }
        return getIndexName();
    }
}
