/*
 * A plain data holder for one characteristic mapping of an update rule. These mappings are kept in
 * a list in BWUpdateRuleDetails, not keyed by rule number. Duplicates are therefore kept side by
 * side, unlike key figure mappings. Every field is a string that starts empty and is stored as
 * given by its setter, with no validation or cross-field checks.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

public class BWUpdateRuleCharacteristicMapping
{
	/**
	 * Holds the rule number as text; nothing here converts it or checks that it is numeric.
	 */
	private String	ruleNo		=   ""; //from Rule table (RSAU_API_GET_TRANSTRUCTURE - READ_RULE)
	private String	position	=   ""; //from Rule table
	private String	targetInfoObject	=   "";   //POSIT    
    private String	sourceInfoObject	=   "";   //POSIT
    
    /**
     * Set independently of calculationMethod; nothing in this class requires the two to agree.
     */
    private String	routine			=   "";
    private String	calculationMethod	=   "";
    private String	dateConv		=   "";
    private String	dateCodeId		=   "";
    private String	constant		=   "";
	
    /**
     * The four masterDataRead fields are separate setters and nothing here forces them to be
     * filled together.
     */
    private String	masterDataReadSourceInfoObject		=   "";
    private String	masterDataReadSourceDateInfoObject	=   "";
    private String	masterDataReadTimeDependency		=   "";
    private String	masterDataReadConstant				=   "";
    
    /**
     * Stored as an id string only; no formula object is resolved from it here.
     */
    private String	formulaId			=   "";	 

    /**
     * Unlike the key figure mapping, the rule number here is mutable and is not used as a lookup
     * key, so changing it affects no collection.
     */
    public void setRuleNo(String ruleNo)
    {
        this.ruleNo = ruleNo;
    }
    public String getRuleNo()
    {
        return ruleNo;
    }
    public void setPosition(String position)
    {
        this.position = position;
    }
    public String getPosition()
    {
        return position;
    }
    public void setTargetInfoObject(String targetInfoObject)
    {
        this.targetInfoObject = targetInfoObject;
    }
    public String getTargetInfoObject()
    {
        return targetInfoObject;
    }
    public void setSourceInfoObject(String sourceInfoObject)
    {
        this.sourceInfoObject = sourceInfoObject;
    }
    public String getSourceInfoObject()
    {
        return sourceInfoObject;
    }
    /**
     * Stores the given text as is; an empty string means no routine value was supplied.
     */
    public void setRoutine(String routine)
    {
    this.routine = routine;
    }
    public String getRoutine()
    {
        return routine;
    }
    public void setCalculationMethod(String calculationMethod)
    {
    this.calculationMethod = calculationMethod;
    }
    public String getCalculationMethod()
    {
    return calculationMethod;
    }
    public void setDateConv(String dateConv)
    {
    this.dateConv = dateConv;
    }
    public String getDateConv()
    {
    return dateConv;
    }
    public void setDateCodeId(String dateCodeId)
    {
    this.dateCodeId = dateCodeId;
    }
    public String getDateCodeId()
    {
    return dateCodeId;
    }
    public void setConstant(String constant)
    {
    this.constant = constant;
    }
    public String getConstant()
    {
    return constant;
    }
    public void setMasterDataReadSourceInfoObject(String masterDataReadSourceInfoObject)
    {
    this.masterDataReadSourceInfoObject = masterDataReadSourceInfoObject;
    }
    public String getMasterDataReadSourceInfoObject()
    {
    return masterDataReadSourceInfoObject;
    }
    public void setMasterDataReadSourceDateInfoObject(String masterDataReadSourceDateInfoObject)
    {
    this.masterDataReadSourceDateInfoObject = masterDataReadSourceDateInfoObject;
    }
    public String getMasterDataReadSourceDateInfoObject()
    {
    return masterDataReadSourceDateInfoObject;
    }
    public void setMasterDataReadTimeDependency(String masterDataReadTimeDependency)
    {
    this.masterDataReadTimeDependency = masterDataReadTimeDependency;
    }
    public String getMasterDataReadTimeDependency()
    {
    return masterDataReadTimeDependency;
    }
    public void setMasterDataReadConstant(String masterDataReadConstant)
    {
    this.masterDataReadConstant = masterDataReadConstant;
    }
    public String getMasterDataReadConstant()
    {
    return masterDataReadConstant;
    }
    public void setFormulaId(String formulaId)
    {
    this.formulaId = formulaId;
    }
    public String getFormulaId()
    {
    return formulaId;
    }
}
