/*
 * Registers the DataStage import bridge with the bridge host. It declares the wizard parameters: a
 * .dsx or .xml source file, the import scope, an optional variable values file and miscellaneous
 * options. It also builds the class path of the bridge jars. run, test and browse each build that
 * class path and start IbmDataStageImport through JavaBridgeExec with the miscellaneous options
 * applied. getSpecification supplies the bridge specification that run and browse pass along.
 */
package MITI.bridges.ibm.DataStage.Import;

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
import MITI.messages.MIRIbmDataStage.MBI_ASCL;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

public class IbmDataStageImportInterface
	implements BridgeInterface
{
	public
	IbmDataStageImportInterface()
	{
		
	}

	public
	Parameters//o
	getParameters()//o
		throws MIRException
	{
		Parameters aParameters = new Parameters();
		
		// The source file picker accepts dsx and xml extensions, the same two forms that
		// IbmDataStageImport.run handles.
		aParameters.addParameter(MBI_ASCL.OPTION_FILE,					true,  new String[] {"dsx", "xml"}, Parameter.OpenMode.DEFAULT, true);
		aParameters.addParameter(MBI_ASCL.OPTION_SCOPE,					true,  null,						Parameter.OpenMode.DEFAULT, true);
		aParameters.addParameter(MBI_ASCL.BP_VARIABLE_VALUES_FILE,		false,  null,						Parameter.OpenMode.DEFAULT, true);
		aParameters.addParameter(MBI_ASCL.BP_MISCELLANEOUS,				false, null,						Parameter.OpenMode.DEFAULT, true);
		return aParameters;
	}

	public ClassPath
	configureClassPath(//i
		MimbOptions			anImportOptions,//i
		BridgeEnvironment	anBridgeEnvironment,//i
		MIRLogger			anLogger)//i
		throws MIRException//o
	{
		 ClassPath aClasspath = new ClassPath();
         File  aJavaLibDir = anBridgeEnvironment.getJavaDirectory();
		 // The non-short-circuit & means all five jars are appended even after one fails. A single
		 // warning is logged if any of them is missing, and the class path is returned either way.
		 if	(  aClasspath.appendRelativeFilePath(aJavaLibDir, "IbmDataStage.jar", anLogger, true)
			  & aClasspath.appendRelativeFilePath(aJavaLibDir, "MIRStatisticsUtil.jar", anLogger, true)
			  & aClasspath.appendRelativeFilePath(aJavaLibDir, "MIREtlBridgeLib.jar", anLogger, true)
			  & aClasspath.appendRelativeFilePath(aJavaLibDir, "MIRSummaryUtil.jar", anLogger, true)
			  & aClasspath.appendRelativeFilePath(aJavaLibDir, "MIRStitchingUtil.jar", anLogger, true))
		  ;
		 else
			 BLIB.SOME_JARS_NOT_FOUND.log(anLogger, new Object[0]);
		 
		 return aClasspath;
	}

	public boolean
	run(//i Top level method for import.
		String				anBridgeSpecName,//i
		File				anExecutablePath,//i
		MimbOptions			anImportOptions,//i
		BridgeEnvironment	anBridgeEnvironment,//i
		MIRLogger			anLogger)//i
		throws MIRException//o
	{
		ClassPath anClassPath = configureClassPath (anImportOptions, anBridgeEnvironment, anLogger);
		// The import runs in a separate Java process that loads the import class by its fully
		// qualified name; renaming or moving that class requires changing this string in all three
		// methods.
		JavaBridgeExec jre = new JavaBridgeExec(anLogger, "MITI.bridges.ibm.DataStage.Import.IbmDataStageImport", anClassPath, anBridgeEnvironment);
		// Applies the miscellaneous options, such as -ds_debug_dir, to the launched process before
		// the import starts.
		jre.configureMiscellaneousOptions(anImportOptions,  MBI_ASCL.BP_MISCELLANEOUS);
		// Passes the multi-model file derived from the executable path as the import target.
		jre.javaImport (MIRMixManager.getMultiModelFile(anExecutablePath), anImportOptions, getSpecification (anBridgeSpecName));
		return true;
	}

	public boolean
	test(//i Sanity check of bridge
		String				anBridgeSpecName,//i
		MimbOptions 		anImportOptions,//i
		BridgeEnvironment	anBridgeEnvironment,//i
		MIRLogger			anLogger//i
		) throws MIRException//o
	{
		ClassPath anClassPath = configureClassPath (anImportOptions, anBridgeEnvironment, anLogger);
		JavaBridgeExec jre = new JavaBridgeExec(anLogger, "MITI.bridges.ibm.DataStage.Import.IbmDataStageImport", anClassPath, anBridgeEnvironment);
		jre.configureMiscellaneousOptions(anImportOptions,  MBI_ASCL.BP_MISCELLANEOUS);
		// Runs the bridge's test entry, which in IbmDataStageImport returns true for any options.
		jre.javaTest (anImportOptions);
		return true;
	}

	public boolean
	browse(//i
		String				anBridgeSpecName,//i
		File				anExecutablePath,//i
		String				anBrowsePath,//i
		MimbOptions			anImportOptions,//i
		BridgeEnvironment	anBridgeEnvironment,//i
		MIRLogger			anLogger)//i
		throws MIRException//o
	{
		ClassPath anClassPath = configureClassPath (anImportOptions, anBridgeEnvironment, anLogger);
		JavaBridgeExec jre = new JavaBridgeExec(anLogger, "MITI.bridges.ibm.DataStage.Import.IbmDataStageImport", anClassPath, anBridgeEnvironment);
		jre.configureMiscellaneousOptions(anImportOptions,  MBI_ASCL.BP_MISCELLANEOUS);
		// Browsing in IbmDataStageImport returns no model, so this call yields no tree.
		jre.javaBrowse (anExecutablePath, anImportOptions, getSpecification (anBridgeSpecName), anBrowsePath);
		return true;
	}

	/////////////////////////////////////////////////////////////////////////////
	// Bridge Specifications
	/////////////////////////////////////////////////////////////////////////////
	public BridgeSpecification getSpecification (String anBridgeSpecName)
		throws MIRException//o
	{
		// Builds the specification from the DataStage message constants and this class.
		return MIRModelBridges.buildSpecification
		(
			anBridgeSpecName,
			false,
			MBLST.BRIDGE_SPEC_ASCENTIALDATASTAGE_IMPORT,
			MBI_ASCL.prefix(),
			getClass()
			);
	}
};
