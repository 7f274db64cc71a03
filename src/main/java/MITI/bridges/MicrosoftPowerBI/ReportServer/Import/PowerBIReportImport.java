package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import MITI.MIRException;
import MITI.OleDb.OleDbProviderType;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Class that handles the PowerBI Report import
 */

public class PowerBIReportImport {

  private RestClient restClient;
  private MIMBCache cache;

  /**
   * Constructor
   * 
   * @param logger
   * @param restClient
   * @param cache
   */
  public PowerBIReportImport(MIRLogger logger, RestClient restClient, MIMBCache cache) {
    this.restClient = restClient;
    this.cache = cache;
  }

  /**
   * Import a PowerBI Report into the store content
   * 
   * @param content
   *          the store content
   * @param data
   *          information about the report
   * @return the created store model
   * @throws MIRException
   */
  public MIRStoreModel importPowerBiReport(MIRStoreContent content, PowerBIReport data) throws MIRException {

    MIRStoreModel model = new MIRStoreModel();
    model.setFrom(content);
    model.setAuthor(content.getAuthor());
    model.setCreationTime(content.getCreationTime());
    model.setModifier(content.getModifier());
    model.setModificationTime(content.getLastModificationTime());
    // Store type 4 is fixed for report models. Data source connections take their own type from
    // the kind table.
    model.setStoreType((byte) 4);
    content.addModel(model);

    MIRDesignPackage root = new MIRDesignPackage();
    root.setName("Report");
    model.addDesignPackage(root);

    MIRReport report = new MIRReport();
    report.setFrom(model);
    // The native id is empty rather than null, because there is one report per model.
    report.setNativeId("");
    root.addNamespaceElement(report);

    // Import data sources
    Collection<DataSource> dataSources = this.restClient.getPowerBIReportDataSources(data);
    Iterator<DataSource> iterDataSources = dataSources.iterator();
    DataSource dataSource;
    while (iterDataSources.hasNext()) {
      dataSource = iterDataSources.next();
      importPowerBiReportDataSource(dataSource, model);
    }

    // Factorize the types of the model into a type library
    MIRTypeLib.factorizeTypes(model);

    // Save the report content file in the cache
    File srcFile = this.restClient.getPowerBIReportContent(data);
    // The download is cached by report id and modification date. A report whose date is unchanged
    // is not copied again.
    if (RestClient.isAvailable(srcFile)) {
      MIRDate modDate = Util.convertDate(data.getModifiedDate());
      MIMBCacheResourceFile cacheResource = this.cache.getNativeFile(data.getId(), modDate, RestClient.FILE_EXTENSION_POWERBIREPORT);

      if (!cacheResource.isWritten()) {
        // setWritten is marked only after the copy succeeds, so a failed copy leaves the entry
        // unwritten and it is retried next time.
        FileUtil.copy(srcFile, cacheResource.getFile());
        try {
          cacheResource.setWritten();
        } catch (IOException e) {
          throw new MIRException(e.getMessage(), e);
        }
      }
    }

    return model;
  }

  /**
   * Import data sources used by the PowerBI Report
   */
  private void importPowerBiReportDataSource(DataSource dataSource, MIRStoreModel model) {

    String nativeId = dataSource.getId();
    String name = dataSource.getName();
    String desc = dataSource.getDescription();

    String connectionString = dataSource.getConnectionString();
    DataModelDataSource dataModelDataSource = dataSource.getDataModelDataSource();

    // Identify the datasource kind and subtype
    Object dsKind = null;
    byte storeType;

    if (dataModelDataSource != null) {
      dsKind = DataModelDataSourceKind.get(dataModelDataSource.getKind());
    } else {
      // Take the default kind
      dsKind = DataModelDataSourceKind.getDefault();
    }
    // The store type starts from the kind table and may be overridden below by the OleDb provider.
    storeType = ((DataModelDataSourceKind) dsKind).getStoreType();

    // Extract information from the connection string
    if (connectionString != null && !connectionString.isEmpty()) {

      // Parse connection string to fill out the map with the relevant parameters
      Map<String, String> params = MIRMicrosoftPowerBIReportServerImport.parseConnectionString(connectionString);
      String provider = params.get("provider");

      // Adjust the name if it is empty
      if (name == null || name.isEmpty()) {
        // A name is computed only when the data source has none.
        name = computeName(connectionString, params);
      }

      // Determine the subkind for OleDb data sources
      if (dataModelDataSource != null && dataModelDataSource.getKind().equals("OleDb") && provider != null && !provider.isEmpty()) {

        OleDbProviderType providerType = OleDbProviderType.get(provider);

        if (providerType != null) {
          storeType = providerType.getStoreType();
          // dsKind is declared as Object because it can hold either a DataModelDataSourceKind or
          // an OleDbProviderType. Both are later cast to MIRDataStoreVersion.
          dsKind = providerType;
        }

      }
    } else if ((name == null || name.isEmpty()) && dataModelDataSource != null) {
      name = dataModelDataSource.getModelConnectionName();
    }

    // This is the final fallback, so connections are never looked up with an empty name unless the
    // id is empty too.
    if (name == null || name.isEmpty()) {
      name = nativeId;
    }

    // Retrieve the corresponding datastore
    MIRStoreConnection connection = MIRMicrosoftPowerBIReportServerImport.getStoreConnection(model, name);

    connection.setDescription(desc);
    connection.setNativeId(nativeId);
    connection.setConnection(connectionString);
    connection.setStoreType(storeType);

    MIRDataTypeLib.setDataStore(connection, (MIRDataStoreVersion) dsKind);
  }

  /**
   * Find a name for a data source from its connection string
   */
  private String computeName(String connectionString, Map<String, String> params) {

    String hostname = "";

    String source = params.get("data source");
    String catalog = params.get("initial catalog");

    // For example, "data source"=srv1 and "initial catalog"=Sales give "srv1;Sales". If either is
    // missing, the whole connection string becomes the name. Keys match in any case, as
    // parseConnectionString's map ignores case.
    if (source != null && catalog != null) {
      hostname = source + ";" + catalog;
    } else {
      hostname = connectionString;
    }

    return hostname;
  }
}
