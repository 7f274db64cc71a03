/*
 * Describes the BigQuery import bridge to the host: which bridge class runs, its parameters, its
 * specification, its dependency jars and the class path it needs. configureClassPath must locate
 * the BigQuery JDBC driver jars before the class path is built, either in a folder named by
 * -driver.location in the miscellaneous option or in a download folder that is filled from the
 * network when empty. The folder chosen is kept in bqDriversDirPath, which
 * getUserDriverLocationPath returns. Every failure to find the drivers or the logging library ends
 * in an exception rather than a partial class path.
 */
package MITI.bridges.jdbc4.Import.database.bigquery;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeSpecification;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.jdbc4.Import.database.AbstractJdbcBridgeInterface;
import MITI.bridges.jdbc4.Import.database.bigquery.backup.BigQueryRestoreManager;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.maven.MavenLibrary;
import MITI.bridges.mimb.MIRModelBridges;
import MITI.messages.MIRBridgeConstants.MBLST;
import MITI.messages.MIRGoogleBigQuery.MBI_GOOG_BQ;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.util.MiscParams;
import MITI.util.file.Zip;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * MIMB BigQuery Import Bridge Interface.
 *
 */
public class BigQueryImportBridgeInterface extends AbstractJdbcBridgeInterface
{
    protected String getBridgeClass(boolean multiModel, boolean isRestoreMode)
    {
        // Restore mode selects the restore manager classes instead of the import bridge, giving
        // four possible classes across the two flags.
        if (multiModel)
        {
            return isRestoreMode
                ? BigQueryRestoreManager.BigQueryRestoreManagerMultiModel.class.getTypeName()
                : BigQueryImportBridge.BigQueryImportBridgeMultiModel.class.getTypeName();
        }

        return isRestoreMode
            ? BigQueryRestoreManager.BigQueryRestoreManagerSingleModel.class.getTypeName()
            : BigQueryImportBridge.BigQueryImportBridgeSingleModel.class.getTypeName();
    }

    protected String[] getDependencies()
    {
        return new String[]{ "GoogleBigQuery.jar", "JdbcGeneric.jar"};
    }

    /**
     * Create Simple MIMB Bridge Interface.
     */
    public BigQueryImportBridgeInterface()
    {
        super(null);
    }

    /**
     * Defines command line options.
     *
     * @return Collection of Command Line Options
     */
    public Parameters getParameters()
    {
        Parameters parameters = new Parameters();
        //MIR specific options
        parameters.addParameter(MBI_GOOG_BQ.BP_BQ_SERVICE_CLIENT_ID, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_GOOG_BQ.BP_KEY_FILE, false, null, Parameter.OpenMode.DEFAULT, false);
        // Only the project id is added with true in the second position, matching createOptions,
        // which reads it as a required value.
        parameters.addParameter(MBI_GOOG_BQ.BP_PROJECT_ID, true, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_GOOG_BQ.BP_DATASET_ID, false, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_GOOG_BQ.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);

        return parameters;
    }

    /**
     * Get BridgeSpecification.
     *
     * @param bridgeName name of bridge
     * @return BridgeSpecification
     * @throws MIRException if error occurs
     */
    @Override
    public BridgeSpecification getSpecification(String bridgeName)
            throws MIRException
    {
        return MIRModelBridges.buildSpecification(
                bridgeName,
                false,
                MBLST.BRIDGE_SPEC_GOOGLEBIGQUERY_IMPORT,
                MBI_GOOG_BQ.prefix(),
                getClass());
    }

    /**
     * Stays null until configureClassPath has located or prepared the driver folder.
     */
    private String bqDriversDirPath = null;
    
    protected String getUserDriverLocationPath(MimbOptions mimbOptions) throws MIRException
    {
        return bqDriversDirPath;
    }

    @Override
    public ClassPath configureClassPath(MimbOptions options, BridgeEnvironment environment, MIRLogger logger)
            throws MIRException
    {
        String deployedJarFilesDir = options.getOptionValue(MBI_GOOG_BQ.BP_MISCELLANEOUS.getParameterId(), false);
        // Only the -driver.location entry of the miscellaneous string is used here; without it the
        // download branch runs.
        deployedJarFilesDir = MiscParams.parse(deployedJarFilesDir).getValue("-driver.location");
        
        if (deployedJarFilesDir != null)
        {
            File driversLocationFolder = new File(deployedJarFilesDir);
            
            if (driversLocationFolder.exists())
            {
                File[] filesList = driversLocationFolder.listFiles();
                // The folder is accepted only if it directly contains GoogleBigQueryJDBC42.jar;
                // File equality compares paths, so listed entries match a File built from the same
                // parent.
                if (filesList != null && filesList.length > 0 && Arrays.asList(filesList).contains(new File(driversLocationFolder, "GoogleBigQueryJDBC42.jar")))
                {
                    bqDriversDirPath = driversLocationFolder.getAbsolutePath();
                }
            }
            
            // A given location that is missing or lacks the driver jar fails here, with no
            // fallback to the download.
            if (bqDriversDirPath == null)
            {
                throw new MIRException("Can't find/use local GoogleBigQuery JDBC drivers folder.");
            }
        }
        else
        {
            // use Maven driver
            String downloadFolderPrefix = "com.simba.googlebigquery";
            String driverZipName = "SimbaJDBCDriverforGoogleBigQuery42_1.2.12.1015.zip";
            // get zip file:
            ArtifactId artifact = new ArtifactId(downloadFolderPrefix, "jdbc42", driverZipName.replace(".zip", ""));

            // The zip is resolved under data/download/MIMB next to the Java directory; null means
            // the artifact is not ready.
            File zipFile = artifact.getJarFile(new File(environment.getJavaDirectory(), "../data/download/MIMB"));
            if (zipFile == null)
            {
                throw new IllegalStateException("The arifact id [" + artifact.getMetadataUrl() + "] zip file is not ready");
            }

            File driversFolder = zipFile.getParentFile();
            // mkdirs returns false for an existing folder too, so the exists check keeps that case
            // from failing.
            if (!driversFolder.mkdirs() && !driversFolder.exists())
            {
                throw new IllegalStateException("Can't create JDBC drivers folder for " + driverZipName);
            }
            
            bqDriversDirPath = driversFolder.getAbsolutePath();

            // auto-provisioning from network:
            boolean driversAreDownloaded = true;
            // Downloading happens only when the folder is empty; any file already present skips it
            // and leaves driversAreDownloaded true.
            if (driversFolder.listFiles().length == 0)
            {
                String bqDriverDownloadUrl = "https://storage.googleapis.com/simba-bq-release/jdbc/" + driverZipName;
                try
                {
                    URL url = new URL(bqDriverDownloadUrl);
                    MBCM.MSG_MAVEN_DOWNLOADING_FILE.log(url.toString());
                    File localZipFile = new File(driversFolder, "SimbaJDBCDriverforGoogleBigQuery42_1.2.12.1015.zip");
                    // The archive is saved into the drivers folder and unzipped in place; if no
                    // file exists afterwards the load is treated as failed.
                    MIRBridgeLib.downloadWebPageToFile(url, localZipFile, "", MIRLogger.getLogger());

                    if (localZipFile.exists())
                    {
                        Zip.unzip(localZipFile, driversFolder);
                    }
                    else
                    {
                        driversAreDownloaded = false;
                    }
                } 
                catch (MalformedURLException ex)
                {
                    driversAreDownloaded = false;
                    BLIB.DBG_ERROR_DOWNLOADING_FROM_URL.log(bqDriverDownloadUrl);
                }
                catch (IOException ioEx)
                {
                    driversAreDownloaded = false;
                    BLIB.ERR_OPERATION_FAILED.log(ioEx.getMessage());
                } 
           }

            if (!driversAreDownloaded)
            {
                throw new MIRException("Can't load GoogleBigQuery JDBC drivers.");
            }
        }
        
        // Built only after bqDriversDirPath has been set by one of the two branches above.
        ClassPath classPath = super.configureClassPath(options, environment, logger);

        // Proxy settings come from the same miscellaneous option as the driver location.
        MavenLibrary mavenLibrary = MavenLibrary.get(environment.getSetup(), MavenLibrary.getProxySettings(options, MBI_GOOG_BQ.BP_MISCELLANEOUS));
        // adds slf4j-nop to withdraw warning:
        if (!classPath.appendFiles(mavenLibrary.download(false, new ArtifactId("org.slf4j", "slf4j-nop", "1.7.30")), logger))
        {
            throw new MIRException("Can't load slf4j-nop library.");
        }
        
        return classPath;
    }
}
