/*
 * A plain data holder for one transformation field entry. Its four key strings (segment, rule,
 * step and parameter type) identify where the field sits. The parameter name and field attributes
 * are filled from separate read and write field rows. All strings start empty and setters store
 * whatever they are given, so passing null replaces the empty default.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

/**
 * Class to store transformation information from the
 * "RSAU_API_GET_TRANSTRUCTURE" bapi call.
 * This is the lowest level information: segments, rules, steps, params and fields.
 * 
 */
public class BWTransformationField
{
    //PK from RSAU_API_GET_TRANSTRUCTURE-WRITE_RULE
    private String  segmentId = "";
    /**
     * Together with segmentId, this names the rule the field belongs to; both are needed to tell
     * apart rules of different segments.
     */
    private String  ruleId = "";
    //PK from RSAU_API_GET_TRANSTRUCTURE-WRITE_PARAM
    private String  stepId = "";
    /**
     * Expected to hold one of the PARAM_TYPE_* codes below, but setParamType stores any string
     * unchecked.
     */
    private String  paramType =   "";
    
    /**
     * These codes are compared as strings against paramType, for example "1" for an exporting
     * parameter.
     */
    public static final String PARAM_TYPE_IMPORTING = "0";
    public static final String PARAM_TYPE_EXPORTING = "1";
    public static final String PARAM_TYPE_CHANGING = "2";
    public static final String PARAM_TYPE_RETURNING = "3";
    //PK end
    
    
    //not part of pk from RSAU_API_GET_TRANSTRUCTURE-WRITE_PARAM
    private String  paramName = "";

    //fields will be filled from the RSAU_API_GET_TRANSTRUCTURE-READ_FIELD and WRITE_FIELD asign via segment/rule/step/param-number
    private String  fieldName = "";
    private String  fieldType = "";
    private String  keyFlag =   "";
    private String  rulePosition =  "";
    private String  aggregation =   "";
    
    /**
     * Unlike the string fields, this starts as null and stays null until setExternalEntityName is
     * called, so readers must handle null.
     */
    private BWObjectId externalEntityName;
    
    public void setSegmentId(String segmentId)
    {
        this.segmentId = segmentId;
    }
    public String getSegmentId()
    {
        return segmentId;
    }
    public void setRuleId(String ruleId)
    {
        this.ruleId = ruleId;
    }
    public String getRuleId()
    {
        return ruleId;
    }
    public void setStepId(String stepId)
    {
        this.stepId = stepId;
    }
    public String getStepId()
    {
        return stepId;
    }

    public void setParamType(String paramType)
    {
        this.paramType = paramType;
    }
    public String getParamType()
    {
        return paramType;
    }
    public void setParamName(String paramName)
    {
        this.paramName = paramName;
    }
    public String getParamName()
    {
        return paramName;
    }
    public void setFieldName(String fieldName)
    {
        this.fieldName = fieldName;
    }
    public String getFieldName()
    {
        return fieldName;
    }
    public void setFieldType(String fieldType)
    {
        this.fieldType = fieldType;
    }
    public String getFieldType()
    {
        return fieldType;
    }
    public void setKeyFlag(String keyFlag)
    {
        this.keyFlag = keyFlag;
    }
    public String getKeyFlag()
    {
        return keyFlag;
    }
    public void setRulePosition(String rulePosition)
    {
        this.rulePosition = rulePosition;
    }
    public String getRulePosition()
    {
        return rulePosition;
    }
    public void setAggregation(String aggregation)
    {
        this.aggregation = aggregation;
    }
    public String getAggregation()
    {
        return aggregation;
    }
    /**
     * Returns null if no external entity was assigned.
     */
    public BWObjectId getExternalEntityName()
    {
        return externalEntityName;
    }
    public void setExternalEntityName(BWObjectId externalEntityName)
    {
        this.externalEntityName = externalEntityName;
    }
}
