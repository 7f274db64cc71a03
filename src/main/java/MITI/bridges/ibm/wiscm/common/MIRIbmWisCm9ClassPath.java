package MITI.bridges.ibm.wiscm.common;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.messages.MIRIbmWisCm9Xml.MBC_IBMCM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * This class is responsible for defining the class path for the bridge. the class path is composed of
 * <ul>
 * <li>MITI related libraries</li>
 * <li>IBM specific libraries</li>
 * </ul>
 * The MITI related libraries should exist in the Java directory. The IBM related
 * libraries are defined in the IIS_LIBS.
 * It also provides a method to define the proper class path.
 */
public class MIRIbmWisCm9ClassPath
  {
    /**
     * The jar files in the IBM installation directory to include in the class path
     */
    private static final String[] IIS_LIBS = new String[]
      {
        "/ASBNode/lib/java/ASCLAnalysis_api_gen_ecore.jar",
        "/ASBNode/lib/java/ASCLCustomAttribute_api_gen_ecore.jar",
        "/ASBNode/lib/java/ASCLBI_api_gen_ecore.jar",
        "/ASBNode/lib/java/ASCLLogicalModel_api_gen_ecore.jar",
        "/ASBNode/lib/java/ASCLModel_api_gen_ecore.jar",
        "/ASBNode/lib/java/ASCLRules_api_gen_ecore.jar",
         "/ASBNode/lib/java/xmeta_common.jar"  ,
         "/ASBNode/eclipse/plugins/org.eclipse.emf.common_2.8.0.jar",
         "/ASBNode/eclipse/plugins/org.eclipse.emf.ecore.xmi_2.8.0.jar",
         "/ASBNode/eclipse/plugins/org.eclipse.emf.ecore_2.8.0.jar"

      };

    /**
     * This method generates a class path for the IBM directory
     *
     * @param ibmDirectory The directory to which IBM is installed
     * @param logger       The logger to use for logging messages
     * @param environment  The bridge environment
     * @return The generated class path
     * @throws MIRException If any problems occur
     */
    public static ClassPath configureClassPath(String ibmDirectory, MIRLogger logger, BridgeEnvironment environment) throws MIRException
      {
        ClassPath path = new ClassPath();
        boolean allJarsFound = true;
        File javaDirectory = environment.getJavaDirectory();
        // The &= keeps evaluating every append, so each missing jar is reported by the call itself
        // before the single summary message; a short-circuit && would stop at the first failure.
        allJarsFound &= path.appendRelativeFilePath(javaDirectory, "MIRStitchingUtil.jar", logger, true);
        allJarsFound &= path.appendRelativeFilePath(javaDirectory, "IbmWisCm9Xml.jar", logger, true);
        // Missing bridge jars are only logged; the method still returns the partial class path
        // rather than throwing.
        if (false == allJarsFound)
          {
            BLIB.SOME_JARS_NOT_FOUND.log(logger);
          }
        // The IIS_LIBS entries start with a slash and are resolved against the given IBM install
        // directory, so that directory must be the installation root.
        if (false == path.appendRelativeFilePaths(new File(ibmDirectory), IIS_LIBS, logger))
          {
            // As with the bridge jars, an invalid IBM directory is only logged and the returned
            // path may lack some or all IBM libraries.
            MBC_IBMCM.ERR_IBM_DIRECTORY_IS_NOT_VALID.log();
          }
        return path;
      }
  }
