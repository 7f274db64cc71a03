/*
 * Links a primary-key column to a foreign-key column and records the update and delete rules, a
 * deferrability code and a disabled flag. The two KeyColumn ends are set in the constructor and
 * can be replaced later by the setters.
 */
package MITI.bridges.jdbc4.Import.database.objects;

public class Association extends DbObject {
    private static final long   serialVersionUID = 3087405667809110199L;

    /**
     * UNSPECIFIED is the default for both rules until a setter is called.
     */
    public enum RuleType { UNSPECIFIED, NONE, CASCADE, RESTRICT, SET_NULL, SET_DEFAULT }

    private KeyColumn pkColumn = null;
    private KeyColumn fkColumn = null;
    private RuleType  updateRule = RuleType.UNSPECIFIED;
    private RuleType  deleteRule = RuleType.UNSPECIFIED;
    /**
     * Stored as given, with no range check.
     */
    private short     deferrability = 0;
    private boolean   isDisabled = false;

    public Association(KeyColumn pk, KeyColumn fk) {
        // The association is given an empty name; it is identified only by its two key columns.
        super("");
        setPkColumn(pk);
        setFkColumn(fk);
    }

    public KeyColumn getPkColumn() {
        return pkColumn;
    }

    public void setPkColumn(KeyColumn pkColumn) {
        this.pkColumn = pkColumn;
    }

    public void setFkColumn(KeyColumn fkColumn) {
        this.fkColumn = fkColumn;
    }

    public KeyColumn getFkColumn() {
        return fkColumn;
    }

    public RuleType getUpdateRule() {
        return updateRule;
    }

    public void setUpdateRule(RuleType updateRule) {
        this.updateRule = updateRule;
    }

    public RuleType getDeleteRule() {
        return deleteRule;
    }

    public void setDeleteRule(RuleType deleteRule) {
        this.deleteRule = deleteRule;
    }

    public short getDeferrability() {
        return deferrability;
    }

    public void setDeferrability(short deferrability) {
        this.deferrability = deferrability;
    }

    public void setDisabled(boolean isDisabled) {
        this.isDisabled = isDisabled;
    }

    public boolean isDisabled() {
        return isDisabled;
    }
}
