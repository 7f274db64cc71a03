/*
 * Records one column of a key: its location, the key name, its position in the key, primary and
 * unique flags and a disabled flag. Association uses a pair of these as its two ends.
 */
package MITI.bridges.jdbc4.Import.database.objects;

public class KeyColumn extends DbObject {
    private static final long  serialVersionUID = 7638863335696850541L;

    private String catalogName = null;
    private String schemaName = null;
    private String classifierName = null;
    private String keyName = null;
    /**
     * Stays 0 until setPosition is called.
     */
    private short  position = 0;
    private boolean primary = false;
    private boolean unique = false;
	/**
	 * Starts false as the Java default, since it has no initializer.
	 */
	private boolean isDisabled;

    public KeyColumn(String catalog, String schema, String table, String key, String name) {
        super(getNameString(name));
        catalogName = getNameString(catalog);
        schemaName = getNameString(schema);
        classifierName = getNameString(table);
        keyName = getNameString(key);
    }

    /**
     * Unlike the constructor, this setter stores the catalog without passing it through
     * getNameString.
     */
    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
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

    public String getKeyName() {
        return keyName;
    }

    public short getPosition() {
        return position;
    }

    public void setPosition(short position) {
        this.position = position;
    }

    public boolean getPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public boolean getUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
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
}
