/*
 * Runs the IBM common model XML import in a separate Java bridge process, then post-processes the
 * result. getParameters declares the XML input file and the install directory. configureClassPath
 * turns that directory into the class path that both run and test pass to JavaBridgeExec. run
 * imports into the multi-model file, then loads each collected store model. It gives the model a
 * default data store when it has none, factorizes its types, and then either exports it as a
 * single model file or saves it back. browse is not supported and always throws.
 */
package MITI.bridges.ibm.wiscm.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeLib;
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
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXExport;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.Set;

/**
 * Bridge interface class for MIRIbmWisCm9XmlImport Bridge
 *
 */
public class MIRIbmWisCm9XmlImportInterface implements BridgeInterface
{
   /**
    * @see MITI.bridges.javabridgeinterface.BridgeInterface#getParameters()
    */
   public Parameters getParameters()
   {
      final Parameters parameters = new Parameters();
      final String[]   extensions = new String[] { "xml" };
      parameters.addParameter(MBC_IBMCM.BP_FILE_I, true, extensions, Parameter.OpenMode.DEFAULT, true);
      // configureClassPath looks this parameter up by its id to build the class path for the
      // bridge process.
      parameters.addParameter(MBC_IBMCM.BP_IBM_INFORMATION_SERVER_INSTALL_DIRECTORY, true, null, Parameter.OpenMode.READ, false);
      return parameters;
   }

   /**
    * @see MITI.bridges.javabridgeinterface.BridgeInterface#run(java.lang.String, java.io.File, MITI.bridges.javabridgeinterface.MimbOptions,
    *      MITI.bridges.javabridgeinterface.BridgeEnvironment, MITI.util.log.MIRLogger)
    */
   @Override
   public boolean run(String launch, File mixFile, MimbOptions options, BridgeEnvironment environment, MIRLogger log) throws MIRException
   {
      // The importer class runs through JavaBridgeExec with the class path built from the install
      // directory option.
      final ClassPath      cp    = configureClassPath(options, environment, log);
      final JavaBridgeExec exec  = new JavaBridgeExec(log, "MITI.bridges.ibm.wiscm.Import.MIRIbmWisCm9XmlImport", cp, environment);
      // The importer writes into the multi-model file derived from mixFile. The steps below read
      // that result through a MIRMixManager opened on the same mixFile.
      final File           iFile = MIRMixManager.getMultiModelFile(mixFile);
      exec.javaImport(iFile, options, getSpecification(launch));
      // set a default data store and factorize the types of each imported store model
      MIRMixManager mmgr = new MIRMixManager(mixFile);
      MIRDirectoryStructureModel dsm = mmgr.loadDirectoryStructure();
      // The collector gathers objects of the given type code from the directory structure. Each
      // one is treated as a store content, and its model is loaded one at a time.
      ObjectCollector oc = new ObjectCollector(new short[]{ 295 } );
      Set<MIRStoreContent> mStoreModels = oc.collect(dsm);
      for (MIRStoreContent mSM : mStoreModels)
      {
         MIRStoreModel storeModel = (MIRStoreModel)mmgr.loadModel(mSM);   
         // Only a model whose data store is not valid is changed. A valid existing data store is
         // kept as it is.
         if (!MIRDataTypeLib.getDataStore(storeModel).isValid())
         {
            MIRDataTypeLib.setDataStore(storeModel, new MIRDataStoreVersion("IBM COMMON MODEL", 8, 5, 0));
         }
         MIRTypeLib.factorizeTypes(storeModel);
         // With exactly one store model, the result is written to the plain model file of mixFile,
         // and both the store file and the multi-model input file are deleted. With two or more,
         // each model is saved back into the multi-model structure.
         if (mStoreModels.size() == 1)
         {
            // a single model is exported as a plain model file and the intermediate files are removed
            File oFile = MIRMixManager.getModelFile(mixFile);
            MIRMIXExport exp = new MIRMIXExport();
            exp.run(oFile, storeModel);
            mmgr.getFile(mSM).delete();
            iFile.delete();
         }
         else
            mmgr.saveModel(mSM);
         // The model object is deleted only after it has been exported or saved.
         storeModel.delete();
      }
      return true;
   }

   @Override
   public ClassPath configureClassPath(MimbOptions options, BridgeEnvironment environment, MIRLogger log) throws MIRException
   {
      // The install directory is read by the parameter id declared in getParameters.
      final String installDirectory = options.getOptionValue(MBC_IBMCM.BP_IBM_INFORMATION_SERVER_INSTALL_DIRECTORY.getParameterId(), true);
      return MIRIbmWisCm9ClassPath.configureClassPath(installDirectory, log, environment);
   }

   /**
    * @see MITI.bridges.javabridgeinterface.BridgeInterface#test(java.lang.String, MITI.bridges.javabridgeinterface.MimbOptions,
    *      MITI.bridges.javabridgeinterface.BridgeEnvironment, MITI.util.log.MIRLogger)
    */
   public boolean test(String launch, MimbOptions options, BridgeEnvironment environment, MIRLogger log) throws MIRException
   {
      // test uses the same class path and importer class as run, but only asks the bridge process
      // to test the options.
      final ClassPath      cp   = configureClassPath(options, environment, log);
      final JavaBridgeExec exec = new JavaBridgeExec(log, "MITI.bridges.ibm.wiscm.Import.MIRIbmWisCm9XmlImport", cp, environment);
      exec.javaTest(options);
      return true;
   }

   /**
    * @see MITI.bridges.javabridgeinterface.BridgeInterface#browse(java.lang.String, java.io.File, java.lang.String,
    *      MITI.bridges.javabridgeinterface.MimbOptions, MITI.bridges.javabridgeinterface.BridgeEnvironment, MITI.util.log.MIRLogger)
    */
   public boolean browse(String launch, File file, String relId, MimbOptions options, BridgeEnvironment environment, MIRLogger log) throws MIRException
   {
      // Browsing is not supported. The error names the bridge and the operation.
      throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(new Object[] { "MIRIbmWisCm9XmlImport", "browse" }));
   }

   /**
    * Gets Specification
    * 
    * @param launch
    *           The launch string
    * @return Ibm Common Model specification
    * @throws MIRException
    */
   public BridgeSpecification getSpecification(String launch) throws MIRException
   {
      // run passes this specification, built from the launch string and the bridge's message
      // prefix, to the import.
      return MIRModelBridges.buildSpecification(launch, false, MBLST.BRIDGE_SPEC_IBMWISCM9XML_IMPORT, MBC_IBMCM.prefix(), this.getClass());
   }

}
