/*
 * Exposes the SAP BW JCo import to the bridge framework. It declares the bridge parameters, builds
 * a class path from the configured JCo directory and the environment's Java directory, and
 * launches the class named by SAP_BW_CLASS through a JavaBridgeExec. run and test share
 * configureClassPath and differ only in the JavaBridgeExec call; browse is not supported.
 */
package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter.OpenMode;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class MIRSapBwJcoImportInterface implements BridgeInterface
{
    /**
     * Extension list applied only to the mapping configuration parameter.
     */
    private static final String[] mappingExtensions =         {"xml" };

    private static final String SAP_BW_CLASS = "MITI/bridges/sap/bw/Import/jco/MIRSapBwJcoImport";

     public Parameters getParameters() throws MIRException
     {
         Parameters params = new Parameters();

         // The JCo API path, mapping configuration and dump path are opened in READ mode and every
         // other parameter in DEFAULT.
         params.addParameter(MBI_SAPBW.BP_ASHOST, true, null, OpenMode.DEFAULT, false);
         params.addParameter(MBI_SAPBW.BP_ROUTER, false, null, OpenMode.DEFAULT, false);
         params.addParameter(MBI_SAPBW.BP_SYSTEM_NUMBER, true, null, OpenMode.DEFAULT, false);
         params.addParameter(MBI_SAPBW.BP_CLIENT, true, null, OpenMode.DEFAULT, false);
         params.addParameter(MBI_SAPBW.BP_USERNAME, true, null, OpenMode.DEFAULT, false);
         params.addParameter(MBI_SAPBW.BP_PASSWORD, true, null, OpenMode.DEFAULT, false);

         params.addParameter(MBI_SAPBW.BP_LANGUAGE, true, null, OpenMode.DEFAULT, false);

         // configureClassPath reads this value back by its parameter id to find sapjco3.jar.
         params.addParameter(MBI_SAPBW.BP_JCO_API_PATH, true, null, OpenMode.READ, false);

         params.addParameter(MBI_SAPBW.BP_MAPPING_CONFIGURATION, false, mappingExtensions, OpenMode.READ, true);

         params.addParameter(MBI_SAPBW.BP_TECH_NAME, true, null, OpenMode.DEFAULT, false);

         params.addParameter(BLIB.BP_INCREMENTAL_IMPORT, false, null, OpenMode.DEFAULT, false);

         // configuration parameter for the dump folder
         params.addParameter(MBI_SAPBW.BP_DUMP_PATH, false, null, OpenMode.READ, true);

         params.addParameter(MBI_SAPBW.BP_CUSTOMIZATION, false, null, OpenMode.DEFAULT, true);

         return params;
     }

    public boolean run(String uri, File mimbFile, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException
    {
        ClassPath cp = configureClassPath(options, env, logger);
        JavaBridgeExec exec = new JavaBridgeExec(logger, SAP_BW_CLASS, cp, env);
        // The multi-model file derived from mimbFile receives the import, driven by the options
        // and the specification built for uri; true is returned whenever no MIRException is
        // thrown.
        exec.javaImport(MIRMixManager.getMultiModelFile(mimbFile), options, getSpecification(uri));

        return true;
    }

    public ClassPath configureClassPath(MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException
    {
        final boolean required = true;
        ClassPath classPath = new ClassPath();

        String keyName = MBI_SAPBW.BP_JCO_API_PATH.getParameterId();
        // sapjco3.jar is resolved relative to this directory, while the other three jars come from
        // the environment's Java directory.
        String rootDir = options.getOptionValue(keyName, required);
        boolean success = true;
        File javaRoot = env.getJavaDirectory();
        // The &= operator does not short-circuit, so every later jar is still appended and checked
        // after an earlier one fails.
        success &= classPath.appendRelativeFilePath(rootDir, "sapjco3.jar", logger);
        success &= classPath.appendRelativeFilePath(javaRoot, "SapBw.jar", logger, required);
        success &= classPath.appendRelativeFilePath(javaRoot, "SapJCo.jar", logger, required);
        success &= classPath.appendRelativeFilePath(javaRoot, "MIRStitchingUtil.jar", logger, required);

        // Missing jars are only logged; the partial class path is still returned to the caller.
        if (!success) {
            Object[] args = {};
            BLIB.SOME_JARS_NOT_FOUND.log(logger, args);
        }

        return classPath;
    }

    public boolean test(String uri, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException
    {
        ClassPath cp = configureClassPath(options, env, logger);
        JavaBridgeExec exec = new JavaBridgeExec(logger, SAP_BW_CLASS, cp, env);
        exec.javaTest(options);

        return true;
    }

    public boolean browse(String uri, File mimbFile, String item, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException
    {
        // Always throws, naming this bridge and the browse operation in the message.
        throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("SapBwImport", "browse"));
    }

    public BridgeSpecification getSpecification(String uri) throws MIRException
    {
        boolean requiredInInterface = false;
        return MIRModelBridges.buildSpecification(uri, requiredInInterface, MBLST.BRIDGE_SPEC_SAPBW_IMPORT, MBI_SAPBW.prefix(), getClass());
    }
}
