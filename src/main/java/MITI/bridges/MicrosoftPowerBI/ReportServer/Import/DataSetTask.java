package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.bridges.concurrent.MIMBTask;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.messages.MIRMicrosoftSqlServerRs.MBC_SSRSRDL;

import java.io.File;

/**
 * This class defines DataSetTask concurrent task.
 * <p>
 * The purpose of this class is to import dataset from Microsoft PowerBI to the cache
 */
public class DataSetTask extends MIMBTask {

  /**
   * DataSet that is being imported
   */
  protected DataSet dataset = null;

  /**
   * Downloaded file
   */

  protected File nativeFile = null;
  /**
   * Optional miscellaneous parameter string to pass to MSSQL RS import.
   */
  protected String miscellaneous = null;

  /**
   * Base Constructor.
   * 
   * @param dataset
   *          dataset that is being imported
   * @param nativeFile
   *          RDL file
   * @param targetFile
   *          target file in the MIR format
   * @param miscellaneous
   *          extra MSSQL RS import parameters
   */
  DataSetTask(DataSet dataset, File nativeFile, MIMBCacheResourceFile targetFile, String miscellaneous) {
    super(targetFile);
    this.dataset = dataset;
    this.nativeFile = nativeFile;
    this.miscellaneous = miscellaneous;
  }

  /*
   * Display import bridge task start message
   */
  @Override
  public void displayStartMessage() {
    // This uses the dataset's path and id so that concurrent task logs can be told apart.
    MBI_PWBI.IMPORTING_DATASET.log(logger, dataset.getPath(), dataset.getId());
  }

  /*
   * Prepare MSSQL RS bridge parameters
   */
  @Override
  public void prepareParameters() throws MIRException {

    // Set MSSQL RS import parameters
    this.setImportBridge("MicrosoftSqlServerRs");

    // Set native file path name.
    this.addImportOption(MBC_SSRSRDL.RS_FILE_I.getParameterId(), nativeFile.getAbsolutePath());
    // The miscellaneous value is passed through unchanged and may be null.
    this.addImportOption(MBC_SSRSRDL.BP_MISCELLANEOUS.getParameterId(), miscellaneous);

    // Set export bridge
    this.setExportBridge("MetaIntegrationXml");

    // Set export file name
    addExportOption("File", xmiResource.getFile().getAbsolutePath());

  }

  /*
   * Display import bridge task error message
   */
  @Override
  public void displayErrorMessage() {
    MBI_PWBI.ERROR_IMPORTING_DATASET.log(logger, exception, dataset.getPath(), dataset.getId());
  }

}
