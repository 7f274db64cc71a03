package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import MITI.sdk.MIRDate;
import MITI.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * PowerBI utility functions.
 */
public class Util {
  /** PowerBI dates Format */
  private static final String POWERBI_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
  /** PowerBI dates Format with UTC */
  private static final String POWERBI_DATE_FORMAT_UTC = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
  /** Date format */
  private static SimpleDateFormat dateFormat = null;
  /** Date format with UTC */
  private static SimpleDateFormat dateFormatUtc = null;

  /**
   * @param value Text object containing for a PowerBI date in UTC.
   * @return Returns the date.
   */
  public static MIRDate convertDate(String value) {
    // The formatters are created lazily and shared by all callers; SimpleDateFormat keeps state
    // while parsing, so concurrent calls share that state.
    if (dateFormat == null) {
      dateFormat = new SimpleDateFormat(POWERBI_DATE_FORMAT);
      dateFormat.setTimeZone(DateUtil.getUtcTimeZone());
    }
    if (dateFormatUtc == null) {
      dateFormatUtc = new SimpleDateFormat(POWERBI_DATE_FORMAT_UTC);
      dateFormatUtc.setTimeZone(DateUtil.getUtcTimeZone());
    }
    MIRDate result = null;
    if (value == null) {
      result = MIRDate.NONE;
    }
    else {
      // Only the format without the trailing Z is used; both formats are set to UTC, so the result
      // is the same instant either way.
      Date date = DateUtil.parseDate(value, dateFormat);
      result = new MIRDate(date);
    }
    return result;
  }

  /**
   * @param dataSourceType type
   * @param connectionDetails A dictionary with key/value details.
   * @return Returns the connection name.
   */
  public static String computeConnectionName(DataSourceType dataSourceType, Map<String,String> connectionDetails) {
    String result = "";
    String type = dataSourceType.getType();
    String[] props = dataSourceType.getProperties();
    // Properties are compared by reference, so only the shared constant arrays of DataSourceType
    // match; an equal copy falls through and yields "".
    if (props == DataSourceType.PROPS_PATH) {
      result = connectionDetails.get("path");
    }
    else if (props == DataSourceType.PROPS_RDB) {
      String server = connectionDetails.get("server");
      String database = connectionDetails.get("database");
      // A missing key gives the text "null", e.g. server "srv" and no database gives "srv;null".
      result = server + ";" + database;
    }
    else if (props == DataSourceType.PROPS_URL) {
      String url = connectionDetails.get("url");
      if ((url == null) && "AzureBlobs".equals(type)) {
        String domain = connectionDetails.get("domain");
        String account = connectionDetails.get("account");
        if ((domain != null) && (account != null)) {
          url = String.format("https://%s.%s", account, domain);
        }
      }
      result = url;
    }
    else if (props == DataSourceType.PROPS_SRV) {
      result = connectionDetails.get("server");
    }
    else if (props == DataSourceType.PROPS_DSN) {
      // Throws a NullPointerException when that key is absent; a leading "DSN=" in any case is
      // removed, e.g. "dsn=Sales" gives "Sales".
      result = connectionDetails.get(props[0]);
      if (result.toLowerCase().startsWith("dsn=")) {
        result = result.substring(4);
      }
    }
    else if (props == DataSourceType.PROPS_EMAIL) {
      result = connectionDetails.get("emailAddress");
    }
    else if (props == DataSourceType.PROPS_GA) {
      result = "GoogleAnalytics";
    }
    else if (props == DataSourceType.PROPS_SERVER_PATH) {
      String server = connectionDetails.get("server");
      String path = connectionDetails.get("path");
      result = server + ";" + path;
    }
    return result;
  }

  /**
   * @param group A group
   * @return Returns the native id to use as a reference for a workspace in MIM.
   */
  public static String getGroupNativeId(Group group) {
    // A null group stands for the user's own workspace, giving "groups/me".
    String groupId = group != null ? group.getId() : "me";
    return String.format("groups/%s", groupId);
  }

  /**
   * @param group A group (workspace) containing the report
   * @param report A report
   * @return Returns the native id to use as a reference for a report in MIM.
   */
  public static String getReportNativeId(Group group, PowerBIReport report) {
    return getReportNativeId(group, report.getId());
  }

  /**
   * @param group A group (workspace) containing the report
   * @param id A PowerBI report Id
   * @return Returns the native id to use as a reference for a report in MIM.
   */
  public static String getReportNativeId(Group group, String id) {
    String groupId = getGroupNativeId(group);
    // For a group with id "g1" and report "r1" this gives "groups/g1/reports/r1".
    return String.format("%s/reports/%s", groupId, id);
  }

  /**
   * @param group A group (workspace) containing the dataset
   * @param dataset A dataset.
   * @return Returns the native id to use as a reference for a dataset in MIM.
   */
  public static String getDataSetNativeId(Group group, DataSet dataset) {
    return getDataSetNativeId(group, dataset.getId());
  }

  /**
   * @param group A group (workspace) containing the dataset
   * @param id A PowerBI dataset Id
   * @return Returns the native id to use as a reference for a dataset in MIM.
   */
  public static String getDataSetNativeId(Group group, String id) {
    String groupId = getGroupNativeId(group);
    return String.format("%s/datasets/%s", groupId, id);
  }

  /**
   * @param group A group (workspace) containing the dashboard
   * @param dashboard Dashboard to get the id from.
   * @return Returns native id.
   */
  public static String getDashboardNativeId(Group group, Dashboard dashboard) {
    String groupId = getGroupNativeId(group);
    return String.format("%s/dashboards/%s", groupId, dashboard.getId());
  }

  /**
   * @param group A group (workspace) containing the gateway.
   * @param gateway A gateway
   * @return Returns the native id to use as a reference for a gateway in MIM.
   */
  public static String getGatewayNativeId(Group group, Gateway gateway) {
    return getGatewayNativeId(group, gateway.getId());
  }

  /**
   * @param group A group (workspace) containing the gateway.
   * @param id A PowerBI gateway Id
   * @return Returns the native id to use as a reference for a gateway in MIM.
   */
  public static String getGatewayNativeId(Group group, String id) {
    String groupId = getGroupNativeId(group);
    return String.format("%s/gateways/%s", groupId, id);
  }

  /**
   * @param dataSource A data source
   * @return Returns the native id to use as a reference for a datasource in MIM.
   */
  public static String getDataSourceNativeId(DataSource dataSource) {
    String nativeId = null;
    String gatewayId = dataSource.getGatewayId();
    String dataSourceId = dataSource.getId();
    // An empty gateway id counts as none; with gateway "gw" and source "ds" the id is
    // "groups/me/gateways/gw/ds".
    if ((gatewayId != null) && !gatewayId.isEmpty()) {
      nativeId = Util.getGatewayNativeId(null, gatewayId);
      nativeId = String.format("%s/%s", nativeId, dataSourceId);
    }
    else {
      nativeId = dataSourceId;
    }
    return nativeId;
  }

  /**
   * @param dataSourceInstance A data source instance
   * @return Returns the native id to use as a reference for a datasource in MIM.
   */
  public static String getDataSourceInstanceNativeId(DataSourceInstance dataSourceInstance) {
    String nativeId = null;
    String gatewayId = dataSourceInstance.getGatewayId();
    String dataSourceId = dataSourceInstance.getDatasourceId();
    if ((gatewayId != null) && !gatewayId.isEmpty()) {
      nativeId = Util.getGatewayNativeId(null, gatewayId);
      nativeId = String.format("%s/%s", nativeId, dataSourceId);
    }
    else {
      nativeId = dataSourceId;
    }
    return nativeId;
  }

  /**
   * @param gateway A gateway
   * @param dataSource A data source
   * @return Returns the native id to use as a reference for a datasource in MIM.
   */
  public static String getDataSourceNativeId(Gateway gateway, GatewayDataSource dataSource) {
    String gatewayId = dataSource.getGatewayId();
    String dataSourceId = dataSource.getId();
    // The gateway argument wins over the id stored in the data source; either way the group is
    // null, so the prefix is "groups/me".
    String nativeId = gateway != null ? getGatewayNativeId(null, gateway) : getGatewayNativeId(null, gatewayId);
    nativeId = String.format("%s/%s", nativeId, dataSourceId);
    return nativeId;
  }
}
