package MITI.bridges.jdbc4.Import.database.objects;

/**
 * A catalog (database) of the server, with the case mode and dates its models take.
 */
public class Catalog extends DbObject {
    private static final long serialVersionUID = -3170861346170429381L;

    /**
     * System case of the models built from this catalog: 0 case sensitive when quoted, 1 case
     * sensitive, 2 case insensitive.
     */
    private byte caseSensitiveModel = 0;
    /**
     * Both dates start empty rather than null, so callers can read them without a null check.
     */
    private String creationDate = "";
    private String modificationDate = "";

    public Catalog(String name) {
        super(getNameString(name));
    }

    public byte getCaseSensitiveModel() {
        return caseSensitiveModel;
    }

    /**
     * There is no range check, so a value outside 0 to 2 is stored as given.
     */
    public void setCaseSensitiveModel(byte caseSensitiveModel) {
        this.caseSensitiveModel = caseSensitiveModel;
    }

    /**
     * An ISO-8601 date, or "" when unknown.
     */
    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(String modificationDate) {
        this.modificationDate = modificationDate;
    }
}
