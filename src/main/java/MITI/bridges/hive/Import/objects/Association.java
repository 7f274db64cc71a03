/*
 * Holds one key relationship between a primary-key column and a foreign-key column, with its
 * update and delete rules, deferrability and a disabled flag. Values arrive through plain setters
 * and nothing is checked or derived.
 */
package MITI.bridges.hive.Import.objects;

/**
 * 
 * Container for Association object
 *
 */
public class Association extends DbObject
{
	private static final long serialVersionUID = -143637471182746338L;
	/**
	 * key constraint rule
	 *
	 */
	public enum RuleType {UNSPECIFIED, NONE, CASCADE, RESTRICT, SET_NULL, SET_DEFAULT};
    private KeyColumn pkColumn = null;
    private KeyColumn fkColumn = null;
    /**
     * Both rules start as UNSPECIFIED, which is a separate value from NONE, so a rule that was
     * never set can still be told apart from an explicit NONE.
     */
    private RuleType updateRule = RuleType.UNSPECIFIED;
    private RuleType deleteRule = RuleType.UNSPECIFIED;
    /**
     * Stays zero unless setDeferrability is called.
     */
    private short deferrability = 0;
    private boolean isDisabled = false;
    /**
     * Both columns are stored through the setters without any check, so either one may be null.
     */
    public Association(KeyColumn pkColumn, KeyColumn fkColumn)
    {
    	this.setPkColumn(pkColumn);
    	this.setFkColumn(fkColumn);
    }
    public KeyColumn getPkColumn()
    {
    	return pkColumn;
    }
    public void setPkColumn(KeyColumn pkColumn)
    {
    	this.pkColumn = pkColumn;
    }
    public void setFkColumn(KeyColumn fkColumn)
    {
    	this.fkColumn = fkColumn;
    }
    public KeyColumn getFkColumn()
    {
    	return fkColumn;
    }
    public RuleType getUpdateRule()
    {
    	return updateRule;
    }
    public void setUpdateRule(RuleType updateRule)
    {
    	this.updateRule = updateRule;
    }
    public RuleType getDeleteRule()
    {
    	return deleteRule;
    }
    public void setDeleteRule(RuleType deleteRule)
    {
    	this.deleteRule = deleteRule;
    }
    public short getDeferrability()
    {
    	return deferrability;
    }
    public void setDeferrability(short deferrability)
    {
    	this.deferrability = deferrability;
    }
	public void	 setDisabled(boolean isDisabled)
	{
		this.isDisabled = isDisabled;
	}
	public boolean isDisabled()
	{
		return isDisabled;
	}
}
