/*
 * Describes the Informatica Developer export bridge to the host and launches it. getParameters
 * declares the version, target XML file, install directory and miscellaneous options. run and test
 * each build a class path from the chosen version and install directory, then run the class named
 * in MAIN_CLASS through JavaBridgeExec, either exporting the model file or only testing the
 * options. Browsing is not supported and throws.
 */
package MITI.bridges.Informatica.Developer.Export;

import MITI.MIRException;
import MITI.bridges.Informatica.Developer.common.InformaticaDeveloperClassPath;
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
import MITI.messages.MIRInformaticaDesigner.MBE_IDES;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class MIRInformaticaDeveloperExportInterface implements BridgeInterface
{
  /**
   * Class started by JavaBridgeExec in the bridge process; it must match the export class's full
   * name.
   */
  private final static String MAIN_CLASS = "MITI.bridges.Informatica.Developer.Export.MIRInformaticaDeveloperExport";

   public Parameters getParameters()
   {
	   Parameters params = new Parameters();
	   // Only files with the xml extension are offered for the target file.
	   String[] VALID_XMLFILETYPES = {"xml"};

       params.addParameter(MBE_IDES.BP_VERSION, true, null, Parameter.OpenMode.DEFAULT, false);
       params.addParameter(MBE_IDES.BP_FILE, true, VALID_XMLFILETYPES, Parameter.OpenMode.DEFAULT, true);
       // The install directory is opened for reading and later required to exist.
       params.addParameter(MBE_IDES.BP_INSTALL_DIRECTORY, true, null, Parameter.OpenMode.READ, false);
       params.addParameter(MBE_IDES.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
       return params;
   }

	public boolean run(String bridgeName, File bridgeConfigFile, MimbOptions allOptions, BridgeEnvironment Env, MIRLogger logger) throws MIRException
	{
		ClassPath classPath = configureClassPath(allOptions, Env, logger);
		JavaBridgeExec exec = new JavaBridgeExec(logger, MAIN_CLASS, classPath, Env);
		// The model file handed to the export is derived from the bridge configuration file.
		exec.javaExport(MIRMixManager.getModelFile(bridgeConfigFile), allOptions);

		// The invocation finished successfully.
		return true;
	}	
   public ClassPath configureClassPath(MimbOptions options, BridgeEnvironment environment, MIRLogger logger) throws MIRException
   {
       // Maps the version option to a class path constant; a value matching none of the listed
       // versions falls back to 10.1.
       String sVersion = options.getOptionValue(MBE_IDES.BP_VERSION.getParameterId(), true);
       int productVersion;
       if (sVersion.equals(MBE_IDES.BP_VERSION_ENUM_10_1.getId()))
    	   productVersion = InformaticaDeveloperClassPath.INFADEV_101;
       if (sVersion.equals(MBE_IDES.BP_VERSION_ENUM_10_0.getId()))
    	   productVersion = InformaticaDeveloperClassPath.INFADEV_100;
       else if (sVersion.equals(MBE_IDES.BP_VERSION_ENUM_9_6.getId()))
           productVersion = InformaticaDeveloperClassPath.INFADEV_96;
       else if (sVersion.equals(MBE_IDES.BP_VERSION_ENUM_9_5.getId()))
           productVersion = InformaticaDeveloperClassPath.INFADEV_95;
       else if (sVersion.equals(MBE_IDES.BP_VERSION_ENUM_9_1.getId()))
    	   productVersion = InformaticaDeveloperClassPath.INFADEV_91;
       else if (sVersion.equals(MBE_IDES.BP_VERSION_ENUM_9_0.getId()))
    	   productVersion = InformaticaDeveloperClassPath.INFADEV_90;
	   else
       	productVersion = InformaticaDeveloperClassPath.INFADEV_101;

       String productPath = options.getOptionValue(MBE_IDES.BP_INSTALL_DIRECTORY.getParameterId(), true);
       File f = new File(productPath);
       // A missing install directory stops the run before any class path is built or process
       // started.
       if (!f.exists()) throw new MIRException(BLIB.WRN_FILE_NOT_FOUND.getMessage(new Object[]{f.getPath()}));

       // The Java directory from the environment, the version constant and the install path
       // together determine the class path.
       return InformaticaDeveloperClassPath.configureClassPath(environment.getJavaDirectory(),productVersion, productPath, logger);
   }


	public boolean test(String bridgeName, MimbOptions allOptions, BridgeEnvironment Env, MIRLogger logger) throws MIRException 
	{
		ClassPath classPath = configureClassPath(allOptions, Env, logger);
		JavaBridgeExec exec = new JavaBridgeExec(logger, MAIN_CLASS, classPath, Env);
		exec.javaTest(allOptions);
			
		return true;
	}
	
	public boolean browse(String bridgeName, File bridgeConfigFile, String topic, MimbOptions allOptions, BridgeEnvironment Env, MIRLogger logger) throws MIRException 
	{
		throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage("InformaticaDesignerExport", "browse"));
	}
	
	public BridgeSpecification getSpecification( String bridgeName ) throws MIRException
   	{
   		// The specification is built from this bridge's list entry and message prefix, with this
   		// class passed as its owner.
   		return MIRModelBridges.buildSpecification( bridgeName, true, MBLST.BRIDGE_SPEC_INFORMATICADEVELOPER_EXPORT,	MBE_IDES.prefix(), this.getClass() );
   	}

}
