/*
 * A data holder for one key figure mapping of an update rule. Its rule number is fixed at
 * construction. The rule number is the key under which BWUpdateRuleDetails stores the mapping. The
 * other string fields start empty and are stored unchecked by their setters.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

//dto
public class BWUpdateRuleKeyFigureMapping
{
    /**
     * Final because it serves as the map key in BWUpdateRuleDetails; changing it after insertion
     * would leave the entry under the old key.
     */
    private final String _ruleNo;
    private String	updType         = "";
    private String	calculationType =   "";
    private String	infoObject      =   "";
    private String	sourceInfoObject    =   "";
    private String	routine         =   "";
    private String	sourceUnitInfoObject    =   "";
    private String	constant        =   "";
    private String	formulaId       =   "";

    /**
     * These codes are compared as strings with calculationType, for example "3" when a routine
     * computes the value. setCalculationType does not check against them.
     */
    public static String CALCULATION_TYPE_INFO_OBJECT = "1";
    public static String CALCULATION_TYPE_FORMULA     = "2";
    public static String CALCULATION_TYPE_ROUTINE     = "3";

    /**
     * A null ruleNo would become a null key in the details' HashMap.
     */
    public BWUpdateRuleKeyFigureMapping(String ruleNo)
    {
        this._ruleNo = ruleNo;
    }
    
    public String getRuleNo()
    {
    	return this._ruleNo;
    }



    public void setUpdType(String updType)
    {
    this.updType = updType;
    }
    public String getUpdType()
    {
    return updType;
    }
    public void setCalculationType(String calculationType)
    {
    this.calculationType = calculationType;
    }
    public String getCalculationType()
    {
    return calculationType;
    }
    public void setInfoObject(String infoObject)
    {
    this.infoObject = infoObject;
    }
    public String getInfoObject()
    {
    return infoObject;
    }
    public void setSourceInfoObject(String sourceInfoObject)
    {
    this.sourceInfoObject = sourceInfoObject;
    }
    public String getSourceInfoObject()
    {
    return sourceInfoObject;
    }
    public void setRoutine(String routine)
    {
    this.routine = routine;
    }
    public String getRoutine()
    {
    return routine;
    }
    public void setSourceUnitInfoObject(String sourceUnitInfoObject)
    {
    this.sourceUnitInfoObject = sourceUnitInfoObject;
    }
    public String getSourceUnitInfoObject()
    {
    return sourceUnitInfoObject;
    }
    public void setConstant(String constant)
    {
    this.constant = constant;
    }
    public String getConstant()
    {
    return constant;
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
