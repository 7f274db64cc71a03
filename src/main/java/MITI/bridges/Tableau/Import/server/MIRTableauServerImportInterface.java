/*
 * Bridge entry point for importing from a Tableau server. It declares the server import
 * parameters, builds the class path from jars in the environment's Java directory, and runs the
 * import class through JavaBridgeExec for import, connection test or browse. run, test and browse
 * each rebuild the class path first, and run and test do nothing and return false when that class
 * path is empty.
 */
package MITI.bridges.Tableau.Import.server;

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
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class MIRTableauServerImportInterface implements BridgeInterface
{
    /**
     * Fully qualified name of the class that JavaBridgeExec runs; it is passed as a string, so a
     * rename of that class must be repeated here.
     */
    private static final String BRIDGE_CLASS = "MITI.bridges.Tableau.Import.server.MIRTableauServerImport";

    @Override
    public Parameters getParameters()
    {
        Parameters parameters = new Parameters();

        // The second argument is true only for the server, user name and password; every parameter
        // here has no default value.
        parameters.addParameter(MBI_TABLEAU.BP_SERVER, true, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_TABLEAU.BP_SITE, false, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_TABLEAU.BP_USERNAME, true, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_TABLEAU.BP_PASSWORD, true, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_TABLEAU.BP_SERVER_SUBSET, false, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_TABLEAU.BP_SERVER_XSUBSET, false, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(BLIB.BP_INCREMENTAL_IMPORT, false, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(BLIB.BP_WORKER_THREADS, false, null, Parameter.OpenMode.DEFAULT, true);
        parameters.addParameter(MBI_TABLEAU.BP_SERVER_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, true);

        return parameters;
    }

    @Override
    public boolean run(String bridgeName, File templateFile, MimbOptions options,
                       BridgeEnvironment environment, MIRLogger logger) throws MIRException
    {
        ClassPath classPath = configureClassPath(options, environment, logger);

        // An empty class path means no jar was appended, so nothing is launched and false is
        // returned; a partial class path still goes ahead.
        if (!classPath.toString().isEmpty())
        {
            JavaBridgeExec javaBridge = 
                    new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, environment);

            // The template file is turned into a multi-model file before it is passed to the
            // import.
            File file = MIRMixManager.getMultiModelFile(templateFile);
            javaBridge.javaImport(file, options, getSpecification(bridgeName));

            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public ClassPath configureClassPath(MimbOptions options, BridgeEnvironment environment, MIRLogger logger)
            throws MIRException
    {
        ClassPath classPath = new ClassPath();

        // All jar paths are relative to this directory; the JSON library sits in a Json subfolder.
        File javaDir = environment.getJavaDirectory();

        // non short-circuit so that every missing jar gets reported
        boolean allAdded =
              classPath.appendRelativeFilePath(javaDir, "Tableau.jar", logger, true) &
              classPath.appendRelativeFilePath(javaDir, "MIRStitchingUtil.jar", logger, true) &
              classPath.appendRelativeFilePath(javaDir, "MIRBiBridgeLib.jar", logger, true) &
              classPath.appendRelativeFilePath(javaDir, "Json/json-simple-1.1.1.jar", logger, true);

        if (!allAdded)
        {
            // Missing jars lead to a single summary message, and the class path, possibly partial
            // or empty, is returned anyway.
            BLIB.SOME_JARS_NOT_FOUND.log(logger);
        }

        return classPath;
    }

    @Override
    public boolean test(String bridgeName, MimbOptions options, BridgeEnvironment environment, MIRLogger logger)
            throws MIRException
    {
        ClassPath classPath = configureClassPath(options, environment, logger);

        if (!classPath.toString().isEmpty())
        {
            // The test uses the same class and class path as the import but receives only the
            // options.
            JavaBridgeExec javaBridge = 
                    new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, environment);
            javaBridge.javaTest(options);

            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean browse(String bridgeName, File templateFile, String path, MimbOptions options,
                       BridgeEnvironment environment, MIRLogger logger) throws MIRException
    {
        // Unlike run and test, browse does not check for an empty class path and returns true
        // unless an exception is thrown.
        ClassPath classPath = configureClassPath(options, environment, logger);
        
        JavaBridgeExec javaBridge = 
                new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, environment);

        javaBridge.javaBrowse(templateFile, options, getSpecification(bridgeName), path);
        return true;
    }

    @Override
    public BridgeSpecification getSpecification(String name) throws MIRException
    {
        // The specification is built from the bridge name, the server import specification
        // constant, the Tableau message prefix and this class.
        return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_TABLEAUSERVER_IMPORT,
                MBI_TABLEAU.prefix(), getClass());
    }
}
