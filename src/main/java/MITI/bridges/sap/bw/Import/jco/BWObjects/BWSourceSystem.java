/*
 * Holds the properties read for one BW source system as a BWObject of type SOURCESYSTEM: its kind,
 * database, connection settings, RFC connection type and two boolean flags. Three nested enums
 * turn short codes into typed constants. DatabaseSystem and BWSourceSystemType fall back to an
 * unknown constant for codes they do not list, while BWSourceSystemRFCType throws MIRException
 * instead. Each enum builds its code-to-constant HashMap on the first lookup and reuses it
 * afterwards. Equality and hashing go by the object id when one is present, so two instances built
 * separately for the same id compare equal.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BWSourceSystem
  extends BWObject
{

  /**
   * Pairs each database with the short name used on the SAP side and the name used on the MIR
   * side; Unknown is the fallback for names not listed.
   */
  public static enum DatabaseSystem
  {
    Unknown("", ""), Oracle("ORA", "ORACLE"), MsSql("MSS", "MICROSOFT SQL SERVER");

    private final String _sapName;
    private final String _mirName;

    DatabaseSystem (String sapName, String mirName)
    {
      this._sapName = sapName;
      this._mirName = mirName;
    }

    public String getSapName()
    {
      return this._sapName;
    }

    public String getMirName()
    {
      return this._mirName;
    }

    /**
     * Left null until the first getFromSapName call, which fills it with every constant keyed by
     * getSapName.
     */
    private static Map<String, DatabaseSystem> _sapIndex;

    /**
     * Matches the name exactly, case included. For example "MSS" gives MsSql, while "mss" or null
     * finds no entry and gives Unknown, so the result is never null.
     */
    public static DatabaseSystem getFromSapName(String sapName)
    {
      if (_sapIndex == null)
      {
        initIndexes();
      }
      DatabaseSystem result = _sapIndex.get(sapName);
      if (result == null)
      {
        result = Unknown;
      }
      return result;
    }

    private static void initIndexes()
    {
      BWSourceSystem.DatabaseSystem._sapIndex = new HashMap<String, BWSourceSystem.DatabaseSystem>();

      for (DatabaseSystem instance : DatabaseSystem.class.getEnumConstants())
      {
        _sapIndex.put(instance.getSapName(), instance);
      }
    }

  }

  public BWSourceSystem (String objectName)
  {
    super(objectName, BWObjectType2.SOURCESYSTEM);
  }

  /**
   * Starts as UNKNOWN, so getSourceSystemType returns a constant even before setSourceSystemType
   * is called.
   */
  private BWSourceSystemType _sourceSystemType = BWSourceSystemType.UNKNOWN;

  private String _dbms;
  private String _userName;
  private String _password;
  private String _connInfo;
  private String _isPermanent;
  private String _maxConnections;
  private String _optConnections;

  /**
   * Null until setRfcType is called; unlike the source system type, this field has no default
   * constant.
   */
  private BWSourceSystemRFCType _rfcType;

  private String _destination = "";

  private boolean _isSapSystem;

  public void setIsSapSystem(boolean isSapSystem)
  {
    _isSapSystem = isSapSystem;
  }

  public boolean getIsSapSystem()
  {
    return _isSapSystem;
  }

  /**
   * Resolves the raw code through BWSourceSystemType.getValue. An unlisted code stores UNKNOWN and
   * triggers that code's one-time warning rather than failing.
   */
  public void setSourceSystemType(String sourceSystemType)
  {
    this._sourceSystemType = BWSourceSystemType.getValue(sourceSystemType);
  }

  public BWSourceSystemType getSourceSystemType()
  {
    return this._sourceSystemType;
  }

  public void setDbms(String dbms)
  {
    this._dbms = dbms;
  }

  public String getDbms()
  {
    return this._dbms;
  }

  public void setUserName(String userName)
  {
    this._userName = userName;
  }

  public String getUserName()
  {
    return this._userName;
  }

  public void setPassword(String password)
  {
    this._password = password;
  }

  public String getPassword()
  {
    return this._password;
  }

  public void setConnInfo(String connInfo)
  {
    this._connInfo = connInfo;
  }

  public String getConnInfo()
  {
    return this._connInfo;
  }

  public void setIsPermanent(String isPermanent)
  {
    this._isPermanent = isPermanent;
  }

  public String getIsPermanent()
  {
    return this._isPermanent;
  }

  public void setMaxConnections(String maxConnections)
  {
    this._maxConnections = maxConnections;
  }

  public String getMaxConnections()
  {
    return this._maxConnections;
  }

  public void setOptConnections(String optConnections)
  {
    this._optConnections = optConnections;
  }

  public String getOptConnections()
  {
    return this._optConnections;
  }

  public void setRfcType(BWSourceSystemRFCType rfcType)
  {
    this._rfcType = rfcType;
  }

  public BWSourceSystemRFCType getRfcType()
  {
    return this._rfcType;
  }

  public void setDestination(String destination)
  {
    this._destination = destination;
  }

  public String getDestination()
  {
    return this._destination;
  }

  /**
   * Maps one-character RFC connection type ids to constants. The ids are all distinct, so the
   * index built on demand holds one entry per constant.
   */
  public enum BWSourceSystemRFCType
  {
    SAME_DB("I", "Connection to Application Server with Same Database"),
    ABAP("3", "Connection to ABAP system"),
    R2_SYSTEM("2", "Connection to R/2 System"),
    TCPIP("T", "Start External Program Using TCP/IP"),
    REFERENCE_ENTRY("L", "Reference Entry (Refers to Other Destination)"),
    SNA("S", "Start External Program Using SNA or APPC"),
    ABAP_DRIVER("X", "RFC Using Special ABAP Driver Routines"),
    CMC("M", "CMC Connection"),
    HTTP_TO_ABAP("H", "HTTP Connection to ABAP System"),
    HTTP_TO_EXTERNAL("G", "HTTP Connection to External Server");

    private BWSourceSystemRFCType (String Id, String description)
    {
      this._id = Id;
      this._description = description;
    }

    private String _id;
    private String _description;

    public String getId()
    {
      return this._id;
    }

    public String getDescription()
    {
      return this._description;
    }

    private static Map<String, BWSourceSystemRFCType> code2TypeMap = null;

    /**
     * Unlike the other lookups in this class, an id that is not in the index, null included,
     * raises MIRException carrying the id. For example "3" yields ABAP, but "Z" throws.
     */
    public static BWSourceSystemRFCType getValue(String id)
      throws MIRException
    {
      if (code2TypeMap == null) initClassMap();
      BWSourceSystemRFCType result = code2TypeMap.get(id);
      if (result == null)
      {
        throw new MIRException(MBI_SAPBW.ERR_UNKNOWN_SOURCE_SYSTEM_TYPE.getMessage(new Object[] { id }));
      }
      return result;

    }

    private static void initClassMap()
    {
      code2TypeMap = new HashMap<String, BWSourceSystemRFCType>();
      for (BWSourceSystemRFCType instance : BWSourceSystemRFCType.class.getEnumConstants())
      {
        code2TypeMap.put(instance.getId(), instance);
      }
    }

  }

  /**
   * Source system kinds keyed by a one-character code, with UNKNOWN as the fallback for unlisted
   * codes.
   */
  public enum BWSourceSystemType
  {

    SAP_R3("3", "SAP R/3 from version 3.0D onwards"),

    BAPI("B", "External system, data and meta data trns. with staging BAPIs "),

    MYSELF("M", "Myself , Data Marts"),

    FILE("F", "External system, meta data manually, data with file interf."),

    BI("D", "BI"),

    WEBSERVICES("I", "WebServices"),

    DBCONNECT("G", "DB Connect"),

    UDCONNECT("S", "UD Connect"),

    DATASERVICES("X", "Data Services"),

    ODP("O", "ODP"),

    UNKNOWN("", "");

    private final String _code;
    private final String _description;

    BWSourceSystemType (String code, String description)
    {
      this._code = code;
      this._description = description;
    }

    public String getCode()
    {
      return this._code;
    }

    public String getDescription()
    {
      return this._description;
    }

    private static Map<String, BWSourceSystemType> code2TypeMap = null;
    /**
     * Remembers codes already warned about. Because it is static, each unknown code is logged at
     * most once while the class is loaded.
     */
    private static Set<String> _unknownTypes = new HashSet<String>();

    public static BWSourceSystemType getValue(String code)
    {
      if (code2TypeMap == null) initClassMap();
      BWSourceSystemType result = code2TypeMap.get(code);
      if (result == null)
      {
        // Set.add returns true only the first time a code is seen. A run that meets the unlisted
        // code "Q" ten times logs one warning and returns UNKNOWN all ten times.
        if (_unknownTypes.add(code))
        {
          MBI_SAPBW.WRN_SOURCESYSTEM_UNKNOWN_TYPE.log(new Object[] { code });
        }
        result = UNKNOWN;
      }
      return result;
    }

    private static void initClassMap()
    {
      code2TypeMap = new HashMap<String, BWSourceSystemType>();
      for (BWSourceSystemType instance : BWSourceSystemType.class.getEnumConstants())
      {
        code2TypeMap.put(instance.getCode(), instance);
      }
    }

  }

  /**
   * Hashes the object id when one is present, so the hash agrees with equals; an instance without
   * an id keeps the superclass hash.
   */
  @Override
  public int hashCode()
  {
    if (this.getObjectId() != null)
    {
      return this.getObjectId().hashCode();
    }
    return super.hashCode();
  }

  /**
   * Accepts any BWObject, not only source systems, and compares object ids when this instance has
   * one; an instance without an id defers to the superclass equals. The id check does not look at
   * the class, so another BWObject subclass with the same id also counts as equal.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof BWObject))
    {
      return false;
    }
    BWObject other = (BWObject) obj;

    BWObjectId id1 = this.getObjectId();
    if (id1 != null)
    {
      return id1.equals(other.getObjectId());
    }

    return super.equals(other);
  }

  /**
   * False until setIsSourceSystemMySelf(true) is called; no other code in this class sets or reads
   * the flag.
   */
  public boolean getIsSourceSystemMySelf()
  {
    return this._isSourceSystemMySelf;
  }

  public void setIsSourceSystemMySelf(boolean value)
  {
    this._isSourceSystemMySelf = value;
  }

  private boolean _isSourceSystemMySelf;

}
