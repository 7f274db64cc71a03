/*
 * Launcher-side base for import bridges. It declares the file path and miscellaneous parameters
 * and builds the classpath. For each run, test or browse call it starts a JavaBridgeExec with the
 * subclass's bridge class name. Helpers let subclasses add data-quality jars, common format jars
 * (downloaded or taken from the local cache folder) and a COBOL jar. The miscellaneous option
 * string drives caching, profiling and proxy choices.
 */
package MITI.bridges.file.common.mimb;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.dataquality.DataQualityUtil;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.JavaBridgeExec;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.javabridgeinterface.Parameters;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.maven.MavenLibrary;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public abstract class ImportBridgeInterfaceCommon implements BridgeInterface
{
    /**
     * Relative to the setup's data directory; appendCachedJars resolves cached artifacts under it.
     */
    public static final String DOWNLOAD_MIMB = "download/MIMB/";

    protected abstract String getBridgeClassName();

    protected void addCommonParameters(Parameters parameters)
    {
        // The file path is registered as required and the miscellaneous text as optional, in that
        // order.
        parameters.addParameter(MBI_FILEMCOM.BP_FILE_PATH, true, null, Parameter.OpenMode.DEFAULT, false);
        parameters.addParameter(MBI_FILEMCOM.BP_MISCELLANEOUS, false, null, Parameter.OpenMode.DEFAULT, false);
    }

    @Override
    public Parameters getParameters() throws MIRException
    {
        Parameters parameters = new Parameters();
        addCommonParameters(parameters);
        return parameters;
    }

    /**
     * Each run, test or browse call builds a fresh classpath and bridge process configuration;
     * nothing is reused between calls.
     */
    protected JavaBridgeExec createJavaBridge(MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment, MIRLogger logger) throws MIRException
    {
        ClassPath classPath = configureClassPath(mimbOptions, bridgeEnvironment, logger);
        JavaBridgeExec javaBridge = new JavaBridgeExec(logger, getBridgeClassName(), classPath, bridgeEnvironment);

        disableModulesWarnings(javaBridge);

        javaBridge.configureMiscellaneousOptions(mimbOptions, MBI_FILEMCOM.BP_MISCELLANEOUS);
        return javaBridge;
    }

    protected void disableModulesWarnings(JavaBridgeExec javaBridge)
    {
        // Each --add-opens entry lets classpath code reflect into one JDK package. There are five:
        // sun.security.x509, java.nio, sun.nio.ch, java.io and an internal Xerces util package.
        javaBridge.setJavaUserOptions("--add-opens " +
                "java.base/sun.security.x509" + "=ALL-UNNAMED " +
                "--add-opens " +
                "java.base/java.nio" + "=ALL-UNNAMED " +
                "--add-opens " +
                "java.base/sun.nio.ch" + "=ALL-UNNAMED " +
                "--add-opens " +
                "java.base/java.io" + "=ALL-UNNAMED " +
                "--add-opens " +
                "java.xml/com.sun.org.apache.xerces.internal.util" + "=ALL-UNNAMED"
        );
    }

    @Override
    public boolean run(String specName, File mimDirectory, MimbOptions options, BridgeEnvironment bridgeEnvironment, MIRLogger logger)
            throws MIRException
    {
        JavaBridgeExec javaBridge = createJavaBridge(options, bridgeEnvironment, logger);
        // The subclass decides which model file inside the MIM directory the Java import writes
        // to.
        File cfgFile = getMIRMixManagerModelFile(mimDirectory);
        javaBridge.javaImport(cfgFile, options, getSpecification(specName));
        return true;
    }

    protected abstract File getMIRMixManagerModelFile(File mimDirectory);

    public void appendFilesToClassPathSuppressingSlf4j(ClassPath classPath
            , Collection<File> files, boolean isDataQualityEnabled, MIRLogger logger)
    {
        for (File file : files) {
            // slf4j jars are dropped only when data quality is enabled; otherwise every file is
            // appended in collection order.
            boolean skipSlf4j = isDataQualityEnabled && file.getName().startsWith("slf4j");
            if(skipSlf4j) {
                continue;
            }
            classPath.appendFilePath(file.getAbsolutePath(), logger);
        }
    }

    public static boolean isFileTypesJarsLoadDisabled(String options) {
        // A null option string counts as not disabled. For example, "-cache.reuse -x" returns true
        // because of the substring test, and so would any longer flag that contains either text.
        return options != null && (options.contains("-skip.download") || options.contains("-cache.reuse"));
    }

    public ClassPath configureClassPath(MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment, MIRLogger logger) throws MIRException
    {
        ClassPath classPath = new ClassPath();
        // The trailing true flag is passed to appendRelativeFilePath together with the Java
        // directory.
        classPath.appendRelativeFilePath(bridgeEnvironment.getJavaDirectory(), "FileMetadataCommon.jar", logger, true);

        return  classPath;
    }

    protected void appendCachedJars(BridgeEnvironment bridgeEnvironment, ClassPath classPath, MIRLogger logger
            , ArtifactId[] dependencies) {
        // Jar locations are only computed under data directory/download/MIMB/. Nothing checks that
        // they exist, and the null logger keeps the append silent.
        File directory = new File(bridgeEnvironment.getSetup().getDataDirectory(),DOWNLOAD_MIMB);
        Collection<File> jars = new ArrayList<>();
        for (ArtifactId artifactId : dependencies) {
            File jar = artifactId.getJarFile(directory);
            jars.add(jar);
        }
        classPath.appendFiles(jars,MIRLogger.getNullLogger());
    }

    protected void appendCommonThirdPartyDependencies(MavenLibrary mavenLibrary, ClassPath classPath
            , MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment, MIRLogger logger) throws MIRException {
        appendCommonThirdPartyDependencies(mavenLibrary,classPath,mimbOptions,bridgeEnvironment,logger
                , FileImportBridgeInterfaceCommon. commonThirdPartyDependencies);
    }

    protected void appendCommonThirdPartyDependencies(MavenLibrary mavenLibrary, ClassPath classPath
            , MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment
            , MIRLogger logger, ArtifactId[] commonThirdPartyDependencies)
            throws MIRException {
        // The raw miscellaneous option decides between the local cache and a fresh Maven download.
        String options = mimbOptions.getOptionValue(MBI_FILEMCOM.BP_MISCELLANEOUS.getParameterId(), false);
        boolean isDownloadOrFileReuseDisabled = isFileTypesJarsLoadDisabled(options);
        if (isDownloadOrFileReuseDisabled) {
            // With "-skip.download" or "-cache.reuse" present, no network access happens here; the
            // jars are expected to be in the cache folder already.
            appendCachedJars(bridgeEnvironment, classPath, logger, commonThirdPartyDependencies);
        }
        else {
            Collection<File> downloadedCommonThirdPartyDependencies = mavenLibrary.download(false, commonThirdPartyDependencies);
            classPath.appendFiles(downloadedCommonThirdPartyDependencies, logger);
        }
    }

    public boolean appendDataQualityDependencies(ClassPath classPath, MimbOptions mimbOptions
            , BridgeEnvironment bridgeEnvironment, MIRLogger logger) throws MIRException {
        boolean isDataQualityEnabled = false;
        // The return value tells callers whether profiling is on, which
        // appendFilesToClassPathSuppressingSlf4j uses to drop slf4j jars.
        if (DataQualityBridgeOptions.hasProfilingOptions(
                mimbOptions.getOptionValue(MBI_FILEMCOM.BP_MISCELLANEOUS.getParameterId(),false))) {
            isDataQualityEnabled = true;
            DataQualityUtil.resolveExternalDependencies(bridgeEnvironment, classPath, logger);
            classPath.appendRelativeFilePath(bridgeEnvironment.getJavaDirectory(), "DataQuality.jar", logger, true);
        }
        return isDataQualityEnabled;
    }

    public void appendCobolDependencies(ClassPath classPath, BridgeEnvironment bridgeEnvironment, MIRLogger logger) {
        File cobolThirdPartyFile = new File(bridgeEnvironment.getJavaDirectory(),FileImportBridgeInterfaceCommon.cobolThirdPartyDependencies[0]);
        // If the COBOL jar is not installed, nothing is added and no message is logged.
        if (cobolThirdPartyFile.exists()) {
            classPath.appendFilePath(cobolThirdPartyFile.getAbsolutePath(), logger);
        }
    }

    @Override
    public boolean test(String specName, MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment, MIRLogger logger)
            throws MIRException
    {
        JavaBridgeExec javaBridge = createJavaBridge(mimbOptions, bridgeEnvironment, logger);
        javaBridge.javaTest(mimbOptions);
        return true;
    }

    @Override
    public boolean browse(String specName, File mimDirectory, String pathSpecification, MimbOptions options,
            BridgeEnvironment bridgeEnvironment, MIRLogger logger) throws MIRException
    {
        JavaBridgeExec javaBridge = createJavaBridge(options, bridgeEnvironment, logger);
       // The browse path specification goes to the Java side unchanged, along with the resolved
       // specification.
       javaBridge.javaBrowse(mimDirectory, options, getSpecification(specName),pathSpecification);
        return true;
    }
}
