package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRMicrosoftPowerBI.MBI_PWBI;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Microsoft Power BI import interface implementation. This is the interface to the mimb-java framework. Implements the mimb.importbridge interface.
 */
public class MIRMicrosoftPowerBIReportServerImportInterface implements BridgeInterface {

  /** Bridge java class implementation */
  private static final String BRIDGE_CLASS = "MITI.bridges.MicrosoftPowerBI.ReportServer.Import.MIRMicrosoftPowerBIReportServerImport";

  /**
   * Define valid bridge parameter list.
   * 
   * @return parameter list
   */

  @Override
  public Parameters getParameters() {

    Parameters parameters = new Parameters();
    // Server URL and login user are required. The password is optional, so an empty one is
    // allowed.
    parameters.addParameter(MBI_PWBI.BP_SERVER_URL, true, null, Parameter.OpenMode.DEFAULT, true);
    parameters.addParameter(MBI_PWBI.BP_LOGIN_USER, true, null, Parameter.OpenMode.DEFAULT, true);
    parameters.addParameter(MBI_PWBI.BP_LOGIN_PASSWORD, false, null, Parameter.OpenMode.DEFAULT, true);

    // This is the only parameter declared with false in the last flag, unlike the bridge-specific
    // ones.
    parameters.addParameter(BLIB.BP_INCREMENTAL_IMPORT, false, null, Parameter.OpenMode.DEFAULT, false);

    parameters.addParameter(MBI_PWBI.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);

    return parameters;
  }

  /**
   * Execute Microsoft Power BI import bridge.
   * 
   * @param modelbridgeName
   *          name of this bridge (how it was called)
   * @param multiModelFile
   *          target multi model file
   * @param parameters
   *          bridge parameters
   * @param bridgeEnvironment
   *          env configuration
   * @param logger
   *          log context
   * 
   * @return success indicator
   * 
   * @throws MIRException
   */

  @Override
  public boolean run(String modelbridgeName, File multiModelFile, MimbOptions parameters, BridgeEnvironment bridgeEnvironment,
      MIRLogger logger) throws MIRException {

    ClassPath classPath = configureClassPath(parameters, bridgeEnvironment, logger);

    JavaBridgeExec javaBridgeExec = new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, bridgeEnvironment);
    // Miscellaneous options are applied to the launcher before javaImport so that they take effect
    // for the spawned import.
    javaBridgeExec.configureMiscellaneousOptions(parameters, MBI_PWBI.BP_MISCELLANEOUS);

    // This always returns true once javaImport returns. Failures surface only as exceptions.
    javaBridgeExec.javaImport(MIRMixManager.getMultiModelFile(multiModelFile), parameters, getSpecification(modelbridgeName));

    return true;
  }

  /**
   * JSON library.
   */
  private static final String[] JSON = { "Json/json-simple-1.1.1.jar" };

  /**
   * Create class path for imports.
   * 
   * @param parameters
   *          MimbOptions object of parameters
   * @param bridgeEnvironment
   *          env configuration
   * @param logger
   *          MIRLogger object to record log items
   * @return a ClassPath object of prepared class path
   * @throws MIRException
   */

  @Override
  public ClassPath configureClassPath(MimbOptions parameters, BridgeEnvironment bridgeEnvironment, MIRLogger logger)
      throws MIRException {

    ClassPath classPath = new ClassPath();
    File bridgeFolder = bridgeEnvironment.getJavaDirectory();

    // Missing jars are accumulated into appendStatus and reported once as a warning, without
    // aborting. Class loading may then fail later in the spawned bridge.
    boolean appendStatus = true;

    appendStatus &= classPath.appendRelativeFilePath(bridgeFolder, "MIRBiBridgeLib.jar", logger, true);
    appendStatus &= classPath.appendRelativeFilePath(bridgeFolder, "MIRSummaryUtil.jar", logger, true);
    appendStatus &= classPath.appendRelativeFilePath(bridgeFolder, "MIRStitchingUtil.jar", logger, true);

    // The SSAS and SSRS jars are needed because dataset and paginated report tasks delegate to the
    // "MicrosoftSqlServerRs" bridge.
    appendStatus &= classPath.appendRelativeFilePath(bridgeFolder, "MicrosoftSqlServerAs.jar", logger, true);
    appendStatus &= classPath.appendRelativeFilePath(bridgeFolder, "MicrosoftSqlServerRs.jar", logger, true);

    appendStatus &= classPath.appendRelativeFilePath(bridgeFolder, "MicrosoftPowerBI.jar", logger, true);

    appendStatus &= classPath.appendRelativeFilePaths(bridgeFolder, JSON, logger);

    if (!appendStatus) {
      BLIB.SOME_JARS_NOT_FOUND.log(logger);
    }

    return classPath;
  }

  /**
   * Test the bridge parameters using the MITI.bridges.MicrosoftPowerBI.ReportServer.Import.MIRMicrosoftPowerBIReportServerImport java class.
   * 
   * @param modelbridgeName
   *          name of this bridge (how it was called)
   * @param parameters
   *          MimbOptions object of parameters
   * @param bridgeEnvironment
   *          env configuration
   * @param logger
   *          MIRLogger object to record log items
   * @return success indicator
   * @throws MIRException
   */

  @Override
  public boolean test(String modelbridgeName, MimbOptions parameters, BridgeEnvironment bridgeEnvironment, MIRLogger logger)
      throws MIRException {

    ClassPath classPath = configureClassPath(parameters, bridgeEnvironment, logger);

    JavaBridgeExec javaBridgeExec = new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, bridgeEnvironment);

    // Like run, this returns true unless javaTest throws.
    javaBridgeExec.javaTest(parameters);

    return true;

  }

  /**
   * Does not browse Power BI.
   * 
   * @param bridgeName
   *          name of this bridge (how it was called)
   * @param modelFile
   *          model file
   * @param value
   *          browse value
   * @param parameters
   *          MimbOptions object of parameters
   * @param bridgeEnvironment
   *          env configuration
   * @param logger
   *          MIRLogger object to record log items
   * @return throw Exception
   * @throws MIRException
   */
  @Override
  public boolean browse(String bridgeName, File modelFile, String value, MimbOptions parameters, BridgeEnvironment bridgeEnvironment,
      MIRLogger logger) throws MIRException {

    // Browse is never supported. The message names "MicrosoftAzurePowerBIImport" as the bridge.
    throw new MIRException(
        MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(new Object[] { "MicrosoftAzurePowerBIImport", "browse" }));

  }

  /*
   * Generate specs of this bridge.
   */
  @Override
  public BridgeSpecification getSpecification(String bridgeName) throws MIRException {

    return MIRModelBridges.buildSpecification(bridgeName, false, MBLST.BRIDGE_SPEC_MICROSOFTPOWERBIREPORTSERVER_IMPORT,
        MBI_PWBI.prefix(), this.getClass());
  }

}
