/*
 * Connects this exporter to the bridge framework. getParameters declares the options a run
 * accepts. run and test each build a classpath from the install-directory option through
 * configureClassPath, then launch the MIRIbmWisCm9XmlExport class by name through JavaBridgeExec.
 * browse throws on every call, and getSpecification builds the bridge specification from the
 * MBC_IBMCM message prefix.
 */
package MITI.bridges.ibm.wiscm.Export;

import MITI.MIRException;
import MITI.bridges.ibm.wiscm.common.MIRIbmWisCm9ClassPath;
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
import MITI.messages.MIRIbmWisCm9Xml.MBC_IBMCM;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;

import java.io.File;

/**
 * Implements the MIM Bridge SPI for IBM Information Analyzer calculation metadata exporter
 */

public class MIRIbmWisCm9XmlExportInterface implements BridgeInterface { 

	 /**
	  * Each parameter is registered with a required flag, an extension list, an open mode and a
	  * trailing flag. Only the file and install-directory parameters pass true as the required
	  * flag, and only the file parameter gets an extension list and a trailing true.
	  */
	 public Parameters getParameters() {
		 Parameters parameters = new Parameters();
		 // This extension list is handed only to the BP_FILE_E parameter, so that parameter's file
		 // selection is limited to xml files.
		 String[] fileSelectorExt = {"xml"};
		 
		 parameters.addParameter(MBC_IBMCM.BP_IIS_VERSION,
				 false, null, Parameter.OpenMode.DEFAULT, false );

		 parameters.addParameter(MBC_IBMCM.BP_FILE_E, 
				 true, fileSelectorExt, Parameter.OpenMode.DEFAULT, true);
		 
		 // The install directory uses READ mode, and configureClassPath later reads this option to
		 // locate the IBM libraries.
		 parameters.addParameter(MBC_IBMCM.BP_IBM_INFORMATION_SERVER_INSTALL_DIRECTORY,
				 true, null, Parameter.OpenMode.READ, false);
		 
		 parameters.addParameter(MBC_IBMCM.BP_EXPORT_JOINS, 
				 false, null, Parameter.OpenMode.DEFAULT, false);
		 
		 parameters.addParameter(MBC_IBMCM.BP_EXPORT_LEVELS, 
				 false, null, Parameter.OpenMode.DEFAULT, false);

		 parameters.addParameter(MBC_IBMCM.BP_QUALIFY_TABLE_NAMES,
				 false, null, Parameter.OpenMode.DEFAULT, false );

		 parameters.addParameter(MBC_IBMCM.BP_MODEL_NAMESPACE,
				 false, null, Parameter.OpenMode.DEFAULT, false );
		 
		 parameters.addParameter(MBC_IBMCM.BP_HOST_SYSTEM_NAME,
				 false, null, Parameter.OpenMode.DEFAULT, false );
		 
		 parameters.addParameter(MBC_IBMCM.BP_DATABASE_NAME,
				 false, null, Parameter.OpenMode.DEFAULT, false );
		 // Each database, schema and DBMS name parameter is followed directly by its override
		 // counterpart, so the two appear together.
		 parameters.addParameter(MBC_IBMCM.BP_DATABASE_NAME_OVERRIDE,
				 false, null, Parameter.OpenMode.DEFAULT, false );
		 
		 parameters.addParameter(MBC_IBMCM.BP_SCHEMA_NAME,
				 false, null, Parameter.OpenMode.DEFAULT, false );
		 parameters.addParameter(MBC_IBMCM.BP_SCHEMA_NAME_OVERRIDE,
				 false, null, Parameter.OpenMode.DEFAULT, false );
		 

		 parameters.addParameter(MBC_IBMCM.BP_DBMS_NAME,
				 false, null, Parameter.OpenMode.DEFAULT, false );
		 parameters.addParameter(MBC_IBMCM.BP_DBMS_NAME_OVERRIDE,
				 false, null, Parameter.OpenMode.DEFAULT, false );
		 parameters.addParameter(MBC_IBMCM.BP_DBMS_SERVER_INSTANCE_NAME,
				 false, null, Parameter.OpenMode.DEFAULT, false );

		 parameters.addParameter(MBC_IBMCM.BP_CONNECTIONS,
				 false, null, Parameter.OpenMode.DEFAULT, false );
		 
		 parameters.addParameter(MBC_IBMCM.BP_SKIP_DUPLICATE_EXPRESSIONS,
				 false, null, Parameter.OpenMode.DEFAULT, false );
		 return parameters;
	 }

	 /**
	  * Runs the MIM Bridge to export Calculation metadata 
	  * @param importerName the MIM Bridge to run
	  * @param mixFile the file to be exported to
	  * @param dmimbOptions The parameter set
	  * @param bridgeEnvironment environment for the exporter
	  * @param logger for writing messages
	  */
	 public boolean run(String importerName, File mixFile, MimbOptions dmimbOptions, 
			 BridgeEnvironment bridgeEnvironment, MIRLogger logger) throws MIRException {
		// The classpath must exist before the executor is built because JavaBridgeExec receives it
		// in its constructor.
		ClassPath classPath = configureClassPath(dmimbOptions, 
				bridgeEnvironment, logger);
		JavaBridgeExec javaExec = null;
		// The export class is named as a string, so renaming or moving that class requires
		// changing this literal and the matching one in test.
		javaExec = new JavaBridgeExec(logger, "MITI.bridges.ibm.wiscm.Export.MIRIbmWisCm9XmlExport", 
				classPath, bridgeEnvironment );
		// The mix file is first resolved to its multi-model file. The method returns true once
		// javaExport returns, so any failure reaches the caller as an exception rather than as a
		// false result.
		javaExec.javaExport( MIRMixManager.getMultiModelFile(mixFile), dmimbOptions );
		return true;
	}

	/**
	 * Method configureClassPath.
	 * @param parms options specified for the current run
	 * @param bridgeEnvironment environment for the importer or exporter
	 * @return ClassPath classpath elements to allow the import or export
	 * @throws MIRException
	 */
	public ClassPath configureClassPath(MimbOptions parms,
			BridgeEnvironment bridgeEnvironment, MIRLogger logger) throws MIRException {
		//get and set the classpath
		
		String ibmInfoInstallDir = parms.getOptionValue( MBC_IBMCM.BP_IBM_INFORMATION_SERVER_INSTALL_DIRECTORY.getParameterId(), true );
		// The install-directory value is read with the second flag set to true and passed,
		// together with the logger and environment, to the shared classpath helper used by this
		// bridge.
		ClassPath classPath = MIRIbmWisCm9ClassPath.configureClassPath(ibmInfoInstallDir, logger, 
				bridgeEnvironment);
		return classPath;
	}

	/**
	 * test()
	 */
	public boolean test(String bridgeName, MimbOptions parms,
			BridgeEnvironment bridgeEnvironment, MIRLogger logger) throws MIRException {
		
		// test repeats the setup in run, with the same classpath and class name, but calls
		// javaTest with the options instead of exporting a file.
		ClassPath classPath = configureClassPath(parms, bridgeEnvironment, logger);
		JavaBridgeExec javaExec = null;
		
		javaExec = new JavaBridgeExec(logger, "MITI.bridges.ibm.wiscm.Export.MIRIbmWisCm9XmlExport", 
				classPath, bridgeEnvironment );
		javaExec.javaTest(parms);
		
		return true;
	}

	/**
	 * Browse
	 * This is not supported for this bridge
	 */
	public boolean browse(String bridgeName, File cwmFile, String filePassword, MimbOptions parms,
			BridgeEnvironment bridgeEnvironment, MIRLogger logger) throws MIRException {
		// The message names the export class and the operation "browse", whatever bridge name was
		// passed in.
		throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(new Object[] {
				"MIRIbmWisCm9XmlExport", "browse" } ));
	}
	
	 public BridgeSpecification getSpecification(String bridgeName) throws MIRException {
		 // The specification combines the bridge name, the export specification constant, the
		 // MBC_IBMCM prefix and this class, with true as the second argument.
		 return MIRModelBridges.buildSpecification(bridgeName, 
				 true, MBLST.BRIDGE_SPEC_IBMWISCM9XML_EXPORT, MBC_IBMCM.prefix(), this.getClass());
	 }//getSpecification()

}
