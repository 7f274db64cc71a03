// Stand-in for the host's model SDK (MITI.sdk): the list of base (logical) types. A data type name
// is "SQL_" and the logical name, for example SQL_VARCHAR and VARCHAR; anything else is undefined.
package MITI.sdk;

import java.util.Arrays;
import java.util.List;

public class MIRBaseTypeList {
  private static final List<String> LOGICAL = Arrays.asList(("CHAR VARCHAR LONGVARCHAR NCHAR NVARCHAR NLONGVARCHAR CLOB NCLOB"
    + " BINARY VARBINARY LONGVARBINARY BLOB BOOLEAN BIT TINYINT SMALLINT INTEGER BIGINT DECIMAL NUMERIC REAL FLOAT DOUBLE"
    + " DATE TIME TIMESTAMP TIME_WITH_TIME_ZONE TIMESTAMP_WITH_TIME_ZONE INTERVAL_YEAR INTERVAL_MONTH INTERVAL_YEAR_TO_MONTH"
    + " INTERVAL_DAY INTERVAL_HOUR INTERVAL_MINUTE INTERVAL_SECOND INTERVAL_DAY_TO_HOUR INTERVAL_DAY_TO_MINUTE"
    + " INTERVAL_DAY_TO_SECOND INTERVAL_HOUR_TO_MINUTE INTERVAL_HOUR_TO_SECOND INTERVAL_MINUTE_TO_SECOND"
    + " GUID XML JSON ARRAY STRUCT REF DATALINK").split(" "));
  public static final String UNDEFINED = "undefined";

  /** The logical (base type) name of a data type name. */
  public static String getLogicalName(String dataType) {
    String n = dataType == null ? "" : dataType.toUpperCase().replaceFirst("^SQL_", "");
    return LOGICAL.contains(n) ? n : UNDEFINED;
  }
  /** The data type name of a logical (base type) name. */
  public static String getDataTypeName(String logicalName) {
    String n = getLogicalName(logicalName);
    return n.equals(UNDEFINED) ? UNDEFINED : "SQL_" + n;
  }
}
