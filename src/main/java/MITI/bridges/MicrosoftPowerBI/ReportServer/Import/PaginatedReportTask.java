package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIMBTask;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.messages.MIRMicrosoftSqlServerRs.MBC_SSRSRDL;

import java.io.File;

/**
 * This class defines PaginatedReportTask concurrent task.
 * <p>
 * The purpose of this class is to import paginated report from Microsoft PowerBI to the cache
 */

class PaginatedReportTask extends MIMBTask {

  /**
   * PaginatedReport that is being imported.
   */
  protected PaginatedReport report = null;

  /**
   * Downloaded file.
   */

  protected File nativeFile = null;
  /**
   * Optional miscellaneous parameter string to pass to MSSQL RS import.
   */
  protected String miscellaneous = null;

  /**
   * Base Constructor.
   * 
   * @param report
   *          PaginatedReport that is being imported
   * @param nativeFile
   *          RDL file
   * @param targetFile
   *          target file in MIR format
   * @param miscellaneous
   *          extra MSSQL RS import parameters
   */
  PaginatedReportTask(PaginatedReport report, File nativeFile, MIMBCacheResourceFile targetFile, String miscellaneous) {
    super(targetFile);
    this.report = report;
    this.nativeFile = nativeFile;
    this.miscellaneous = miscellaneous;
  }

  /*
   * Display import bridge task start message
   */
  @Override
  public void displayStartMessage() {
    // The paginated report's path and id identify the task in concurrent logs.
    MBI_PWBI.IMPORTING_PAGINATED_REPORT.log(logger, report.getPath(), report.getId());
  }

  /*
   * Prepare MSSQL RS bridge parameters
   */
  public void prepareParameters() throws MIRException {

    // Set MSSQL RS import parameters
    this.setImportBridge("MicrosoftSqlServerRs");

    // Set native file path name.
    this.addImportOption(MBC_SSRSRDL.RS_FILE_I.getParameterId(), nativeFile.getAbsolutePath());
    // The miscellaneous value is forwarded to the RS import as is and may be null.
    this.addImportOption(MBC_SSRSRDL.BP_MISCELLANEOUS.getParameterId(), miscellaneous);

    // Set export bridge
    this.setExportBridge("MetaIntegrationXml");

    // Set export file name
    this.addExportOption("File", xmiResource.getFile().getAbsolutePath());
  }

  /*
   * Display import bridge task error message
   */
  public void displayErrorMessage() {
    // The exception is set by the task framework when the import fails.
    MBI_PWBI.ERROR_IMPORTING_PAGINATED_REPORT.log(logger, exception, report.getPath(), report.getId());
  }

}
