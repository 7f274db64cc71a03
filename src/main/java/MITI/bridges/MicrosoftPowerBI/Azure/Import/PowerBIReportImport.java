package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

/**
 * Import a PowerBI report in Metadata Integration Model.
 *
 */
public class PowerBIReportImport {

  /**
   * Supplies the target data store for the model; its data types are later gathered into a shared
   * library.
   */
  private MIRDataTypeConverter dotNetDataTypeConverter;

  private PowerBIReport report;
  private DataSet dataset;

  /**
   * @param logger Write logs
   * @param restClient Used to call PowerBI REST API
   * @param cache Bridge cache
   * @param dotNetDataTypeConverter Converts corresponding types coming from .net (ie: SQL Server) in Metadata Integration Model native data types
   * @param importer Importer
   * @param report Report to import
   * @param dataSet Dataset
   */
  public PowerBIReportImport(MIRLogger logger, RestClient restClient, MIMBCache cache
      , MIRDataTypeConverter dotNetDataTypeConverter, MIRMicrosoftPowerBIImport importer
      , PowerBIReport report, DataSet dataSet) {
    this.dotNetDataTypeConverter = dotNetDataTypeConverter;
    this.report = report;
    this.dataset = dataSet;
  }

  /**
   * @param content Metadata Integration Model content.
   * @return Metadata Integration Model model.
   * @throws MIRException Metadata Integration Model exception.
   */
  public MIRStoreModel importPowerBiReport(MIRStoreContent content) throws MIRException {
    MIRStoreModel reportModel = new MIRStoreModel();
    reportModel.setFrom(content);
    reportModel.setAuthor(content.getAuthor());
    reportModel.setModifier(content.getModifier());
    // Marks the model with store type 4 before it is attached to the content.
    reportModel.setStoreType((byte) 4);
    content.addModel(reportModel);

    // Set the data store of the model based on the datastore property of corresponding type converter
    MIRDataTypeLib.setDataStore(reportModel, this.dotNetDataTypeConverter.getTargetDataStore());

    MIRDesignPackage designPackage = new MIRDesignPackage();
    designPackage.setName("Report");
    reportModel.addDesignPackage(designPackage);

    MIRReport rootReport = new MIRReport();
    rootReport.setFrom(reportModel);
    // The root report gets an empty native id because pages carry their own ids beneath it.
    rootReport.setNativeId("");
    designPackage.addNamespaceElement(rootReport);

    // A report without a dataset gets no store connection; the model is still built with its
    // pages.
    if (this.dataset != null) {
      MIRStoreConnection conn = new MIRStoreConnection();
      conn.setName(this.dataset.getName());
      conn.setNativeType("DataSet");
      conn.setNativeId(this.dataset.getId());

      reportModel.addStoreConnection(conn);
    }
    
    for (PowerBIReportPage reportPage : report.getPages()) {
      String reportPageName = reportPage.getDisplayName();
      Long reportPageOrder = reportPage.getOrder();
      MIRReportPage rootPage = new MIRReportPage();
      rootPage.setName(reportPageName);
      rootPage.setNativeId(reportPage.getName());
      // Pages without an order keep the default position; a long order above 32767 wraps when
      // narrowed to short.
      if (reportPageOrder != null) {
        rootPage.setPosition(reportPageOrder.shortValue());
      }
      rootReport.addReportItem(rootPage);
    }

    // factorize the data types into a Standard Data Type Library
    MIRTypeLib.factorizeTypes(reportModel);

    return reportModel;
  }
}
