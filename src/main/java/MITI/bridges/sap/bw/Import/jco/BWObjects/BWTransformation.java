/*
 * Holds a BW transformation. Its rule groups, fields and rules sit in collections that the getters
 * return directly for callers to fill. Eight ABAP code blocks are kept: start, end, expert, two
 * global parts, and inverse start, end and expert. Each block has two readers: the Original getter
 * returns the ABAP object, and the plain getter wraps its code in begin and end marker text via
 * _getCodeResult, returning null when the block is unset. Rules carry the same pair of routine
 * getters with their own copy of the wrapper. Group type codes resolve to names through
 * TransformationGroupTypes, which falls back to Unknown, and through PredefinedGroupNames, which
 * returns null for unmatched types.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BWTransformation
  extends BWObject
{

  /**
   * Group type codes with display names; Unknown is returned for any code not listed.
   */
  public enum TransformationGroupTypes
  {
    Unknown("", ""),

    Standard("S", "Standard Group"),
    Normal("N", ""),
    ReturnTable("R", "Return Table Group"),
    Techical("T", "Technical Group");

    private final String _code;
    private final String _name;

    TransformationGroupTypes (String code, String name)
    {
      this._code = code;
      this._name = name;
    }

    public String getCode()
    {
      return this._code;
    }

    public String getName()
    {
      return this._name;
    }

    private static Map<String, TransformationGroupTypes> _indexByCode;
    /**
     * Static record of each unmatched code passed to getByCode; entries are only ever added.
     */
    private static Set<String> _wrongCodes = new HashSet<String>();

    /**
     * Looks the code up in the index built on first use. For example "R" gives ReturnTable, while
     * an unlisted code or null is added to _wrongCodes and Unknown is returned, so the result is
     * never null.
     */
    public static TransformationGroupTypes getByCode(String code)
    {
      if (_indexByCode == null)
      {
        initClassMap();
      }
      final TransformationGroupTypes groupType = _indexByCode.get(code);
      if (groupType == null)
      {
        if (_wrongCodes.add(code))
        {
        }
        return Unknown;
      }
      return groupType;
    }

    private static void initClassMap()
    {
      BWTransformation.TransformationGroupTypes._indexByCode = new HashMap<String, BWTransformation.TransformationGroupTypes>();

      for (TransformationGroupTypes instance : TransformationGroupTypes.class.getEnumConstants())
      {
        _indexByCode.put(instance.getCode(), instance);
      }
    }

  }

  /**
   * One group of transformation rules, tied to its transformation by id. The group type is kept as
   * the raw code and resolved only when a name is needed.
   */
  public static class TransformationRulesGroup
  {

    private final String _transformationId;
    private final String _id;
    private final String _groupType;
    private String _name;

    public TransformationRulesGroup (String transformationId, String id, String groupType)
    {
      super();
      this._transformationId = transformationId;
      this._id = id;
      this._groupType = groupType;
    }

    public String getTransformationId()
    {
      return _transformationId;
    }

    public String getId()
    {
      return _id;
    }

    public String getGroupType()
    {
      return _groupType;
    }

    /**
     * A name set through setName wins; otherwise the name comes from the group type code. For
     * example, type "T" with no name set returns "Technical Group", and setName(null) switches
     * back to the derived name.
     */
    public String getName()
    {
      if (this._name == null)
      {
        final TransformationGroupTypes groupType = TransformationGroupTypes.getByCode(_groupType);
        return groupType.getName();
      }
      return _name;
    }

    public void setName(String name)
    {
      this._name = name;
    }
  }

  /**
   * Holder for one transformation rule's attributes as strings. Every string attribute starts as
   * an empty string, so its getter returns non-null unless a setter is given null; the two
   * routines and the constant start as null.
   */
  public static class BWTransformationRule
  {

    public BWTransformationRule ()
    {
    }

    private String ruleId = "";
    private String sequenceNumber = "";
    private String groupId = "";
    private String groupType = "";
    private String fieldUsage = "";
    private String ruleType = "";
    private String refRule = "";
    private String aggr = "";
    private String shortDescription = "";
    private String mediumDescription = "";
    private String longDescription = "";
    private ABAP _routine;
    private ABAP _inverseRoutine;
    private String _constant;

    public void setRuleId(String ruleId)
    {
      this.ruleId = ruleId;
    }

    public String getRuleId()
    {
      return ruleId;
    }

    public void setSequenceNumber(String sequenceNumber)
    {
      this.sequenceNumber = sequenceNumber;
    }

    public String getSequenceNumber()
    {
      return sequenceNumber;
    }

    public void setGroupId(String groupId)
    {
      this.groupId = groupId;
    }

    public String getGroupId()
    {
      return groupId;
    }

    public void setGroupType(String groupType)
    {
      this.groupType = groupType;
    }

    public String getGroupType()
    {
      return groupType;
    }

    public void setFieldUsage(String fieldUsage)
    {
      this.fieldUsage = fieldUsage;
    }

    public String getFieldUsage()
    {
      return fieldUsage;
    }

    public void setRuleType(String ruleType)
    {
      this.ruleType = ruleType;
    }

    public String getRuleType()
    {
      return ruleType;
    }

    public void setRefRule(String refRule)
    {
      this.refRule = refRule;
    }

    public String getRefRule()
    {
      return refRule;
    }

    public void setAggr(String aggr)
    {
      this.aggr = aggr;
    }

    public String getAggr()
    {
      return aggr;
    }

    public void setShortDescription(String shortDescription)
    {
      this.shortDescription = shortDescription;
    }

    public String getShortDescription()
    {
      return shortDescription;
    }

    public void setMediumDescription(String mediumDescription)
    {
      this.mediumDescription = mediumDescription;
    }

    public String getMediumDescription()
    {
      return mediumDescription;
    }

    public void setLongDescription(String longDescription)
    {
      this.longDescription = longDescription;
    }

    public String getLongDescription()
    {
      return longDescription;
    }

    public void setRoutine(ABAP routine)
    {
      this._routine = routine;
    }

    /**
     * Returns the routine wrapped in marker text, or null when none was set; getRoutineOriginal
     * returns the ABAP object itself.
     */
    public String getRoutine()
    {
      return _getCodeResult(this._routine, "routine");

    }

    public ABAP getRoutineOriginal()
    {
      return this._routine;

    }

    public static final String Routine = "ROUTINE";
    public static final String Constant = "CONSTANT";
    public static final String Formula = "FORMULA";

    public void setConstant(String constant)
    {
      this._constant = constant;
    }

    public String getConstant()
    {
      return this._constant;
    }

    public void setInverseRoutine(ABAP inverseRoutine)
    {
      this._inverseRoutine = inverseRoutine;
    }

    public String getInverseRoutine()
    {
      return _getCodeResult(this._inverseRoutine, "inverse routine");

    }

    public ABAP getInverseRoutineOriginal()
    {
      return this._inverseRoutine;
    }

    /**
     * Builds "*$*$ begin of NAME \n", then the routine code, then "*$*$ end of NAME". No line
     * break is added before the end marker, so it starts a fresh line only when the code ends with
     * one. For example, code "A=1.\n" under the name "routine" gives three lines.
     */
    private String _getCodeResult(ABAP routine, String name)
    {
      if (routine == null)
      {
        return null;
      }
      StringBuilder result = new StringBuilder(String.format("*$*$ begin of %s \n", name));
      result.append(routine.getCode());
      result.append(String.format("*$*$ end of %s", name));
      return result.toString();
    }

  }

  /**
   * Same wrapper as in BWTransformationRule, used by the transformation-level getters below. A
   * null routine yields null, so callers can test whether a block is present.
   */
  private String _getCodeResult(ABAP routine, String name)
  {
    if (routine == null)
    {
      return null;
    }
    StringBuilder result = new StringBuilder(String.format("*$*$ begin of %s \n", name));
    result.append(routine.getCode());
    result.append(String.format("*$*$ end of %s", name));
    return result.toString();
  }


  /**
   * Returned directly by the getters below, so callers populate these collections in place.
   */
  private Map<String, TransformationRulesGroup> transformationRulesGroups = new HashMap<String, TransformationRulesGroup>();
  private List<BWTransformationField> transformationFields = new ArrayList<BWTransformationField>();
  private Map<String, BWTransformationRule> transformationRules = new HashMap<String, BWTransformationRule>();

  public Map<String, BWTransformationRule> getTransformationRules()
  {
    return transformationRules;
  }

  public List<BWTransformationField> getTransformationFields()
  {
    return transformationFields;
  }

  public Map<String, TransformationRulesGroup> getTransformationRulesGroups()
  {
    return transformationRulesGroups;
  }

  public BWTransformation (String objectName)
  {
    super(objectName, BWObjectType2.TRANSFORMATION);
  }

  /**
   * Each block stays null until its setter runs; until then its wrapped getter returns null.
   */
  private ABAP _expertRoutine;
  private ABAP _glbcode;
  private ABAP _glbcode2;
  private ABAP _inverseExpertRoutine;
  private ABAP _inverseStartRoutine;
  private ABAP _inverseEndRoutine;

  private ABAP _startroutine;
  private ABAP _endroutine;


  public void setExpertRoutine(ABAP expertRoutine)
  {
    this._expertRoutine = expertRoutine;
  }

  /**
   * The section name passed here, "expert routine", appears in both markers around the code.
   */
  public String getExpertRoutine()
  {
    return _getCodeResult(this._expertRoutine, "expert routine");
    
  }

  public ABAP getExpertRoutineOriginal()
  {
    return this._expertRoutine;
  }

  public void setGlbcode(ABAP glbcode)
  {
    this._glbcode = glbcode;
  }

  /**
   * Uses the label "global", while getGlbcode2 uses "2nd part global", so the two global blocks
   * carry different markers.
   */
  public String getGlbcode()
  {
    return _getCodeResult(this._glbcode, "global");
  }

  public ABAP getGlbcodeOrignal()
  {
    return this._glbcode;
  }

  public void setGlbcode2(ABAP glbcode2)
  {
    this._glbcode2 = glbcode2;
  }

  public String getGlbcode2()
  {
    return _getCodeResult(this._glbcode2, "2nd part global");
  }

  public ABAP getGlbcode2Orignal()
  {
    return this._glbcode2;
  }

  public void setInverseExpertRoutine(ABAP inverseExpertRoutine)
  {
    this._inverseExpertRoutine = inverseExpertRoutine;
  }

  public String getInverseExpertRoutine()
  {
    return _getCodeResult(this._inverseExpertRoutine, "inverse expert routine");
  }

  public ABAP getInverseExpertRoutineOriginal()
  {
    return this._inverseExpertRoutine;
  }

  public void setInverseStartRoutine(ABAP inverseStartRoutine)
  {
    this._inverseStartRoutine = inverseStartRoutine;
  }

  public String getInverseStartRoutine()
  {
    return _getCodeResult(this._inverseStartRoutine, "inverse start routine");
  }

  public ABAP getInverseStartRoutineOriginal()
  {
    return this._inverseStartRoutine;
  }

  public void setInverseEndRoutine(ABAP inverseEndRoutine)
  {
    this._inverseEndRoutine = inverseEndRoutine;
  }

  public String getInverseEndRoutine()
  {
    return _getCodeResult(this._inverseEndRoutine, "inverse end routine");
  }

  public ABAP getInverseEndRoutineOriginal()
  {
    return this._inverseEndRoutine;
  }

  public String getStartRoutine()
  {
    return _getCodeResult(this._startroutine, "start routine");
  }

  public ABAP getStartRoutineOriginal()
  {
    return this._startroutine;
  }

  public void setStartRoutine(ABAP routine)
  {
    this._startroutine = routine;
  }

  public String getEndRoutine()
  {
    return _getCodeResult(this._endroutine, "end routine");
  }

  public ABAP getEndRoutineOriginal()
  {
    return this._endroutine;
  }

  public void setEndRoutine(ABAP routine)
  {
    this._endroutine = routine;
  }

  /**
   * Group types with fixed display names. Unlike TransformationGroupTypes it has no fallback
   * constant, and its Normal entry carries the name "Normal Group".
   */
  public enum PredefinedGroupNames
  {
    Standard("S", "Standard Group"),
    Normal("N", "Normal Group"),
    ReturnTable("R", "ReturnTable Group"),
    TechnicalFields("T", "Technical  Group");

    PredefinedGroupNames (String type, String name)
    {
      this._type = type;
      this._name = name;
    }

    public String getType()
    {
      return _type;
    }

    public String getName()
    {
      return _name;
    }

    private final String _type;
    private final String _name;

    private static Map<String, PredefinedGroupNames> index;

    /**
     * Builds the type index on first use, then returns the matching group. For example "N" gives
     * Normal, while an unlisted type or null gives null, so callers must check the result.
     */
    public static PredefinedGroupNames getGroupByType(String type)
    {
      if (index == null)
      {
        index = new HashMap<String, BWTransformation.PredefinedGroupNames>();
        for (PredefinedGroupNames group : PredefinedGroupNames.class.getEnumConstants())
        {
          index.put(group.getType(), group);
        }
      }

      return index.get(type);
    }

  }
}
