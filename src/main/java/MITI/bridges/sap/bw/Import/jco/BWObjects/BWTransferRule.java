/*
 * Models a BW transfer rule: the DataSource and source system it links, the transfer structure
 * name, an optional start routine and a String-keyed map of TransferRuleField entries. Each field
 * records the inputs a rule can draw on: source field, fixed value, global or local conversion
 * routine, and formula id. getOperationType picks one kind from these by a fixed precedence and
 * caches the result. TransferRuleRoutine extends ABAP with the set of fields a routine uses and a
 * fields mode resolved from a code through TransferRuleRoutineFieldsMode, which falls back to
 * UNDEFINED.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class BWTransferRule
  extends BWObject
{

  public BWTransferRule (String objectName)
  {
    super(objectName, BWObjectType2.TRANSFERRULES);
  }

  private String _dataSource;

  public void setDataSource(String dataSource)
  {
    this._dataSource = dataSource;
  }

  public String getDataSource()
  {
    return _dataSource;
  }

  public void setSourceSystem(String sourceSystem)
  {
    this.sourceSystem = sourceSystem;
  }

  public String getSourceSystem()
  {
    return sourceSystem;
  }

  /**
   * Returns the live map itself, so callers add fields by putting into it; the class has no
   * separate add method.
   */
  public Map<String, TransferRuleField> getTransferFields()
  {
    return transferFields;
  }

  private String _transferStructure;

  public String getTransferStructure()
  {
    return _transferStructure;
  }

  public void setTransferStructure(String transferStructure)
  {
    this._transferStructure = transferStructure;
  }

  public ABAP getStartRoutine()
  {
    return _startRoutine;
  }

  public void setStartRoutine(ABAP startRoutine)
  {
    this._startRoutine = startRoutine;
  }

  private ABAP _startRoutine;

  private String sourceSystem;

  private Map<String, TransferRuleField> transferFields = new HashMap<String, TransferRuleField>();

  /**
   * Maps the stored code for a routine's field selection to a mode; unlisted codes and null become
   * UNDEFINED.
   */
  public enum TransferRuleRoutineFieldsMode
  {
    UNDEFINED("", "Undefined"),
    NOFIELDS("0", "NoFields"),
    SELECTEDFIELDS("1", "SelectedFields"),
    ALLFIELDS("2", "AllFields");

    private final String _id;
    private final String _name;

    TransferRuleRoutineFieldsMode (String id, String name)
    {
      this._id = id;
      this._name = name;
    }

    public String getId()
    {
      return this._id;
    }

    public String getName()
    {
      return this._name;
    }

    private static Map<String, TransferRuleRoutineFieldsMode> _idIndex;

    /**
     * Builds the index on first use, then looks the id up. For example "1" gives SELECTEDFIELDS,
     * while "7" has no entry and gives UNDEFINED, so the result is never null.
     */
    public static TransferRuleRoutineFieldsMode getValue(String id)
    {
      if (_idIndex == null)
      {
        initIndexMap();
      }

      TransferRuleRoutineFieldsMode result = _idIndex.get(id);
      if (result == null)
      {
        result = UNDEFINED;
      }
      return result;

    }

    private static void initIndexMap()
    {
      _idIndex = new HashMap<String, BWTransferRule.TransferRuleRoutineFieldsMode>();
      for (TransferRuleRoutineFieldsMode instance : TransferRuleRoutineFieldsMode.class.getEnumConstants())
      {
        _idIndex.put(instance.getId(), instance);
      }
    }

  }

  /**
   * Kind of mapping a TransferRuleField performs. toString returns the display name, so string
   * concatenation prints "Constant" rather than CONSTANT.
   */
  public enum TransferRuleOperationType
  {
    NONE("Undefined"),
    INFOOBJECT("InfoObject"),
    CONSTANT("Constant"),
    ROUTINE("Routine"),
    FORMULA("Formula");

    private final String _name;

    TransferRuleOperationType (String name)
    {
      this._name = name;
    }

    @Override
    public String toString()
    {
      return this._name;
    }
  }

  public static class TransferRuleRoutine
    extends ABAP
  {
    public TransferRuleRoutine (String name)
    {
      super(name);
    }

    /**
     * The HashSet drops repeated field names, and its iteration order does not follow insertion
     * order.
     */
    private final Collection<String> _routineFields = new HashSet<String>();
    private TransferRuleRoutineFieldsMode _soutceFieldsMode;

    public Iterator<String> getroutineFields()
    {
      return _routineFields.iterator();
    }

    public void addRoutineField(String routieField)
    {
      this._routineFields.add(routieField);
    }

    /**
     * An unknown or null code stores UNDEFINED rather than failing.
     */
    public void setSourceFieldsMode(String sourceFieldsMode)
    {
      this._soutceFieldsMode = TransferRuleRoutineFieldsMode.getValue(sourceFieldsMode);
    }

    /**
     * Returns UNDEFINED when setSourceFieldsMode was never called, so callers need no null check.
     */
    public TransferRuleRoutineFieldsMode getSourceFieldsMode()
    {
      if (this._soutceFieldsMode == null)
      {
        return TransferRuleRoutineFieldsMode.UNDEFINED;
      }
      return this._soutceFieldsMode;
    }

  }

  public static class TransferRuleField
  {

    private final String _infoObjectName;
    private String _srcFieldName;
    private final String _fixed_value;

    private final TransferRuleRoutine _conversionRuleGlobal;
    private final TransferRuleRoutine _conversionRuleLocal;

    private final String _formula_id;
    /**
     * Cache filled by getOperationType; it is not a constructor argument.
     */
    private TransferRuleOperationType _operationType;

    public TransferRuleField (String infoObjectName,
      String srcFieldName,
      String fixed_value,
      TransferRuleRoutine conversionRuleGlobal,
      TransferRuleRoutine conversionRuleLocal,
      String formula_ID)
    {
      this._infoObjectName = infoObjectName;
      this._srcFieldName = srcFieldName;
      this._fixed_value = fixed_value;

      this._conversionRuleGlobal = conversionRuleGlobal;
      this._conversionRuleLocal = conversionRuleLocal;

      this._formula_id = formula_ID;
    }

    public String getInfoObjectName()
    {
      return this._infoObjectName;
    }

    public String getSrcFieldName()
    {
      return this._srcFieldName;
    }

    public void setSrcFieldName(String srcFieldName)
    {
      this._srcFieldName = srcFieldName;
    }

    public String getFixed_value()
    {
      return this._fixed_value;
    }

    public TransferRuleRoutine getConversionRuleGlobal()
    {
      return this._conversionRuleGlobal;
    }

    public TransferRuleRoutine getConversionRuleLocal()
    {
      return this._conversionRuleLocal;
    }

    public String getFormula_id()
    {
      return this._formula_id;
    }

    /**
     * Derives the kind from the field's contents in a fixed precedence: any conversion routine
     * first, then a non-empty formula id, then a non-empty fixed value, then a non-empty source
     * field name, and otherwise NONE. For example, a field with fixed value "X" and source field
     * "F" yields CONSTANT. A result other than NONE is cached, so a later setSrcFieldName does not
     * change it. NONE is recomputed on every call, so setting a source name afterwards gives
     * INFOOBJECT.
     */
    public TransferRuleOperationType getOperationType()
    {
      if (_operationType == null || _operationType == TransferRuleOperationType.NONE)
      {
        // Operation type
        if (this.getConversionRuleGlobal() != null || this.getConversionRuleLocal() != null)
        {
          _operationType = TransferRuleOperationType.ROUTINE;
        }
        else if (this.getFormula_id() != null && this.getFormula_id().length() > 0)
        {
          _operationType = TransferRuleOperationType.FORMULA;
        }
        else if (this.getFixed_value() != null && this.getFixed_value().length() != 0)
        {
          _operationType = TransferRuleOperationType.CONSTANT;
        }
        else if (this.getSrcFieldName() != null && this.getSrcFieldName().length() > 0)
        {
          _operationType = TransferRuleOperationType.INFOOBJECT;
        }
        else
        {
          _operationType = TransferRuleOperationType.NONE;
        }

      }

      return _operationType;
    }
  }

}
