/*
 * Builds the class path for a Tableau extract import bridge class and runs that class through
 * JavaBridgeExec for import, connection test and browse. Each of run, test and browse calls
 * configureClassPath first. That method returns an empty class path only when the Tableau.jar
 * lookup fails. run and test treat an empty path as "nothing executed" and return false, while
 * browse runs regardless. The Extract API path and miscellaneous parameters declared in
 * getParameters are read back from the options to locate jars and to decide on data quality
 * support.
 */
package MITI.bridges.Tableau.Import.extract;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.dataquality.DataQualityUtil;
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

public class MIRTableauExtractImportInterface implements BridgeInterface
{
	/******************************************************************************************************/
	
	private static final String BRIDGE_CLASS = "MITI.bridges.Tableau.Import.extract.MIRTableauExtractImport";

	/******************************************************************************************************/
	
	public Parameters getParameters()
	{
		// The Extract API path parameter later drives the jar lookup in configureClassPath. The
		// miscellaneous parameter is read there for profiling options and is also handed to the
		// executor in run.
		Parameters p = new Parameters();
		p.addParameter(MBI_TABLEAU.BP_SERVER,true, null, Parameter.OpenMode.DEFAULT,true);
		p.addParameter(MBI_TABLEAU.BP_SITE,false, null, Parameter.OpenMode.DEFAULT,true);
		p.addParameter(MBI_TABLEAU.BP_USERNAME,true, null, Parameter.OpenMode.DEFAULT,true);
		p.addParameter(MBI_TABLEAU.BP_PASSWORD,true, null, Parameter.OpenMode.DEFAULT,true);
		p.addParameter(MBI_TABLEAU.BP_SERVER_SUBSET,false, null, Parameter.OpenMode.DEFAULT,true);
		p.addParameter(MBI_TABLEAU.BP_EXTRACT_API_PATH, true, null, Parameter.OpenMode.DEFAULT, true);
		p.addParameter(BLIB.BP_WORKER_THREADS,false, null, Parameter.OpenMode.DEFAULT,true);
		p.addParameter(MBI_TABLEAU.BP_EXTRACT_MISCELLANEOUS,false, null, Parameter.OpenMode.DEFAULT,true);
		
		return p;
	}

	/******************************************************************************************************/

	/**
	 * @param action
	 * @param model
	 * @param extractOptions
	 * @param environment
	 * @param logger
	 * @return True if action was actually executed, false otherwise
	 * @throws MIRException 
	 */
	public boolean run(String action, File model, MimbOptions extractOptions, BridgeEnvironment environment, MIRLogger logger)
		throws MIRException
	{
		// An empty class path here is the signal from configureClassPath that Tableau.jar was not
		// found. In that case no process is started.
		ClassPath cp = configureClassPath(extractOptions, environment, logger);
		
		if(!cp.toString().isEmpty())
		{
            JavaBridgeExec executer = new JavaBridgeExec(logger, BRIDGE_CLASS, cp, environment);
            
            // The model file is resolved through MIRMixManager before the executor receives it.
            model = MIRMixManager.getModelFile(model);
            
            // Miscellaneous options are applied to the executor before javaImport, the call that
            // uses it.
            executer.configureMiscellaneousOptions(extractOptions, MBI_TABLEAU.BP_EXTRACT_MISCELLANEOUS);
            executer.javaImport(model, extractOptions, this.getSpecification(action));
            
            return true;
		}
		
		return false; // Class path was empty
	}
	
	/******************************************************************************************************/

	public ClassPath configureClassPath(MimbOptions extractOptions, BridgeEnvironment environment, MIRLogger logger)
		throws MIRException
	{
		ClassPath cp = new ClassPath();
		// This initial value is overwritten at the first Hyper API jar lookup, so it never decides
		// the outcome on its own.
		boolean found = true;

		final File pluginDirectory = environment.getJavaDirectory();
		
		// Tableau.jar must be present
		if(!cp.appendRelativeFilePath(pluginDirectory, "Tableau.jar", logger,true))
		{
			// The missing-jar message is logged once here, and the caller sees an empty class
			// path.
			BLIB.SOME_JARS_NOT_FOUND.log(logger, new Object[0]);
			return cp; // return with an empty class path, this will force a failure later on 
		}
		
		// The result of this lookup is ignored, so a missing json-simple jar never sets found to
		// false or triggers the warning.
		cp.appendRelativeFilePath(pluginDirectory, "Json/json-simple-1.1.1.jar", logger,true);

		String tableauApiDir = extractOptions.getOptionValue(MBI_TABLEAU.BP_EXTRACT_API_PATH.getParameterId(), true);
		File tableauApiDirFile = new File(tableauApiDir);
		// Check if there is a lib directory within this path
		File tapiLib = new File(tableauApiDirFile, "lib");
		// If the configured directory contains a lib subfolder, the jars are looked up there
		// instead. For example, /opt/tableau with an existing /opt/tableau/lib makes every
		// following lookup use /opt/tableau/lib.
		if (tapiLib.exists()) {
			tableauApiDirFile = tapiLib;
			tableauApiDir = tapiLib.getAbsolutePath();
		}
		
		// This is plain assignment rather than &=, so found only reflects the Hyper API jars and,
		// when profiling is on, DataQuality.jar.
		found = cp.appendRelativeFilePath(tableauApiDir, "jna-5.6.0.jar", logger);
		found &= cp.appendRelativeFilePath(tableauApiDir, "tableauhyperapi.jar", logger);
		// The Linux jar is used when it exists in the resolved directory; otherwise the Windows
		// jar is expected.
		if (new File(tableauApiDirFile, "tableauhyperapi-linux.jar").exists()) {
			found &= cp.appendRelativeFilePath(tableauApiDir, "tableauhyperapi-linux.jar", logger);
		} else {
			found &= cp.appendRelativeFilePath(tableauApiDir, "tableauhyperapi-windows.jar", logger);
		}

		String profilingOptions = extractOptions.getOptionValue(MBI_TABLEAU.BP_EXTRACT_MISCELLANEOUS.getParameterId(),false);
		// DataQuality.jar and its external dependencies are added only when the miscellaneous
		// option text contains profiling options.
		if (DataQualityBridgeOptions.hasProfilingOptions(profilingOptions)) {
			found &= cp.appendRelativeFilePath(pluginDirectory, "DataQuality.jar", logger, true);
			DataQualityUtil.resolveExternalDependencies(environment, cp, logger);
		}

		// Missing jars past Tableau.jar only produce a log message. The class path stays
		// non-empty, so run and test still execute with it.
		if(!found)
			BLIB.SOME_JARS_NOT_FOUND.log(logger, new Object[0]);

		return cp;
	}
	
	/******************************************************************************************************/
	
	@Override
	public boolean test(String action, MimbOptions testOptions, BridgeEnvironment environment, MIRLogger logger) throws MIRException
	{
		// Same guard as run: an empty class path means Tableau.jar was missing, so the test is
		// skipped and false is returned.
		ClassPath classPath = this.configureClassPath(testOptions, environment, logger);
		
		if(!classPath.toString().isEmpty())
		{
			new JavaBridgeExec(logger, BRIDGE_CLASS, classPath, environment).javaTest(testOptions);
			return true;
		}
		else
			return false; // Class path was empty
	}
	
	/******************************************************************************************************/

	/**
	 * @param action
	 * @param model
	 * @param modelBrowserPrefix
	 * @param browseOptions
	 * @param environment
	 * @param logger
	 * @return Always true
	 * @throws MIRException 
	 */
	public boolean browse(String action, File model, String modelBrowserPrefix, MimbOptions browseOptions, BridgeEnvironment environment, MIRLogger logger)
		throws MIRException
	{
		// Unlike run and test, browse does not check for an empty class path and always returns
		// true.
		ClassPath cp = configureClassPath(browseOptions, environment, logger);
        new JavaBridgeExec(logger, BRIDGE_CLASS, cp, environment).javaBrowse(model, browseOptions, this.getSpecification(action), modelBrowserPrefix);
        return true;
	}
	
	/******************************************************************************************************/

	/**
	 * @param name
	 * @return The bridge specification
	 * @throws MIRException
	 */
	public BridgeSpecification getSpecification(String name)
		throws MIRException
	{
		// The specification is built from the action name with the Tableau extract import bridge
		// constant and the MBI_TABLEAU message prefix.
		return MIRModelBridges.buildSpecification(name, false, MBLST.BRIDGE_SPEC_TABLEAUEXTRACT_IMPORT, MBI_TABLEAU.prefix(), this.getClass());
	}

	/******************************************************************************************************/
}
