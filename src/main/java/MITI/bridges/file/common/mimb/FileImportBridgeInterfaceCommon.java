/*
 * Builds the classpath for a file-type import bridge run in a separate JVM. It starts from the
 * common jar added by the parent class, then adds the concrete bridge jar. Data-quality jars
 * follow when profiling options are present, then any stand-alone dependencies the subclass
 * declares. Hadoop local-file-system artifacts come last. It also holds the Maven artifact lists
 * for each file format. The per-format lists overlap: the Avro and Parquet lists both name the
 * Codehaus Jackson jars. The common list gathers the format artifacts into one array.
 */
package MITI.bridges.file.common.mimb;

import MITI.MIRException;
import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.maven.ArtifactId;
import MITI.bridges.maven.MavenLibrary;
import MITI.messages.MIRFileMetadataCommon.MBI_FILEMCOM;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.util.Collection;

public abstract class FileImportBridgeInterfaceCommon extends ImportBridgeInterfaceCommon
{
    /**
     * Jar name resolved against the environment's Java directory and appended right after the
     * common jar.
     */
    protected abstract String getBridgeJarName();

    /**
     * May return null, which makes appendStandAloneFileTypeBridgesDependenciesToClassPath add
     * nothing.
     */
    protected abstract ArtifactId[] getStandAloneFileTypeBridgeDependencies();

    /**
     * Resolves to "download/MIMB/HadoopDLL", because DOWNLOAD_MIMB already ends with a slash.
     */
    public static final String HADOOP_DLL_DOWNLOAD_DIR_PATH = DOWNLOAD_MIMB + "HadoopDLL";
    public static final String HADOOP_DLL_FILE_NAME = "hadoop.dll";
    /**
     * Downloaded by configureClassPath on every run and appended last, after the bridge and
     * stand-alone dependencies.
     */
    public static ArtifactId[] localFsHadoopDependencies =
            {
            new ArtifactId("org.apache.hadoop", "hadoop-common", "3.2.0"),
            new ArtifactId("org.apache.hadoop", "hadoop-hdfs", "2.2.0")
            };

    /**
     * Holds the Avro, ORC, Parquet and Excel artifacts once each, with lz4-java and a fasterxml
     * jackson-core. It is the default array used by the parent's five-argument
     * appendCommonThirdPartyDependencies.
     */
    public static ArtifactId[] commonThirdPartyDependencies =
            {
                    new ArtifactId("org.apache.avro", "avro", "1.8.1"),
                    new ArtifactId("org.apache.orc", "orc-core", "1.5.2"),
                    new ArtifactId("org.apache.orc", "orc-shims", "1.5.2"),
                    new ArtifactId("io.airlift", "aircompressor", "0.10"),
                    new ArtifactId("org.lz4", "lz4-java", "1.4.1"),
                    new ArtifactId("org.apache.hive", "hive-storage-api", "2.7.0"),

                    new ArtifactId("org.apache.parquet", "parquet-column", "1.9.0"),
                    new ArtifactId("org.apache.parquet", "parquet-common", "1.9.0"),
                    new ArtifactId("org.apache.parquet", "parquet-encoding", "1.9.0"),
                    new ArtifactId("org.apache.parquet", "parquet-format", "2.3.1"),
                    new ArtifactId("org.apache.parquet", "parquet-hadoop", "1.9.0"),
                    new ArtifactId("com.fasterxml.jackson.core", "jackson-core", "2.11.3"),

                    new ArtifactId("org.codehaus.jackson", "jackson-core-asl", "1.9.13"),
                    new ArtifactId("org.codehaus.jackson", "jackson-mapper-asl", "1.9.13"),

                    new ArtifactId("org.apache.poi", "poi", "4.1.2"),
                    new ArtifactId("org.apache.poi", "poi-ooxml", "4.1.2"),
                    new ArtifactId("org.apache.poi", "poi-ooxml-schemas", "4.1.2"),
                    new ArtifactId("org.apache.xmlbeans", "xmlbeans", "3.1.0"),

                    new ArtifactId("org.apache.commons", "commons-collections4", "4.4"),
                    new ArtifactId("org.apache.commons", "commons-compress", "1.19")
            };

    /**
     * A path relative to the Java directory, not a Maven artifact. appendCobolDependencies reads
     * only element 0.
     */
    public static String[] cobolThirdPartyDependencies =
        {
            "CobolCopybook/cb2xml.jar"
        };

    // Avro
    public static ArtifactId[] avroThirdPartyDependencies =
            {
            new ArtifactId("org.apache.avro", "avro", "1.8.1"),
            new ArtifactId("org.codehaus.jackson", "jackson-core-asl", "1.9.13"),
            new ArtifactId("org.codehaus.jackson", "jackson-mapper-asl", "1.9.13")
            };

    // Excel
    public static ArtifactId[] excelThirdPartyDependencies =
            {
                    new ArtifactId("org.apache.poi", "poi", "4.1.2"),
                    new ArtifactId("org.apache.poi", "poi-ooxml", "4.1.2"),
                    new ArtifactId("org.apache.poi", "poi-ooxml-schemas", "4.1.2"),
                    new ArtifactId("org.apache.xmlbeans", "xmlbeans", "3.1.0"),
                    new ArtifactId("org.apache.commons", "commons-collections4", "4.4"),
                    new ArtifactId("org.apache.commons", "commons-compress", "1.19")
            };

    // Orc
    public static ArtifactId[] orcThirdPartyDependencies =
            {
            new ArtifactId("org.apache.orc", "orc-core", "1.5.2"),
            new ArtifactId("org.apache.orc", "orc-shims", "1.5.2"),
            new ArtifactId("io.airlift", "aircompressor", "0.10"),
            new ArtifactId("org.apache.hive", "hive-storage-api", "2.7.0")
            };

    // Parquet
    public static ArtifactId[] parquetThirdPartyDependencies =
            {
            new ArtifactId("org.apache.parquet", "parquet-column", "1.9.0"),
            new ArtifactId("org.apache.parquet", "parquet-common", "1.9.0"),
            new ArtifactId("org.apache.parquet", "parquet-encoding", "1.9.0"),
            new ArtifactId("org.apache.parquet", "parquet-format", "2.3.1"),
            new ArtifactId("org.apache.parquet", "parquet-hadoop", "1.9.0"),
            new ArtifactId("org.codehaus.jackson", "jackson-core-asl", "1.9.13"),
            new ArtifactId("org.codehaus.jackson", "jackson-mapper-asl", "1.9.13")
            };

    // Json
    public static ArtifactId[] jsonThirdPartyDependencies =
            {
            new ArtifactId("com.fasterxml.jackson.core", "jackson-core", "2.9.10")
            };

    /**
     * File names of eleven file-type bridge jars, kept without any directory part.
     */
    public static final String[] fileTypeBridgesJars =
            {
                "Avro.jar",
                "ApacheOrc.jar",
                "Parquet.jar",
                "JsonCommon.jar",
                "Json.jar",
                "FlatFile.jar",
                "ExcelFile.jar",
                "FileSystem.jar",
                "W3cXml.jar",
                "CobolCopybook.jar",
                "PositionalFile.jar"
            };

    @Override
    public ClassPath configureClassPath(MimbOptions mimbOptions, BridgeEnvironment bridgeEnvironment, MIRLogger logger) throws MIRException
    {
        // The parent puts FileMetadataCommon.jar first, so the bridge jar and every download land
        // after it in classpath order.
        ClassPath classPath = super.configureClassPath(mimbOptions, bridgeEnvironment, logger);
        classPath.appendRelativeFilePath(bridgeEnvironment.getJavaDirectory(), getBridgeJarName(), logger, true);

        // This must run before the Hadoop jars are appended, because its result decides whether
        // slf4j jars are dropped from that download.
        boolean isDataQualityEnabled = appendDataQualityDependencies(classPath, mimbOptions, bridgeEnvironment, logger);
        // Proxy settings come from the same miscellaneous option string the bridge parameters
        // define.
        MavenLibrary mavenLibrary = MavenLibrary.get(bridgeEnvironment.getSetup(), MavenLibrary.getProxySettings(mimbOptions, MBI_FILEMCOM.BP_MISCELLANEOUS));
        appendStandAloneFileTypeBridgesDependenciesToClassPath(bridgeEnvironment, mavenLibrary, classPath, logger);
        Collection<File> downloadedFiles = mavenLibrary.download(true, localFsHadoopDependencies);
        // When profiling is on, any downloaded file whose name starts with "slf4j" is left out.
        // For example, slf4j-api-x.jar is skipped while hadoop-common-3.2.0.jar is kept.
        appendFilesToClassPathSuppressingSlf4j(classPath, downloadedFiles, isDataQualityEnabled, logger);
        return classPath;
    }

    protected void appendStandAloneFileTypeBridgesDependenciesToClassPath(BridgeEnvironment bridgeEnvironment
            , MavenLibrary mavenLibrary, ClassPath classPath, MIRLogger logger) throws MIRException
    {
        // The getter is called here and again below, so a subclass must return the same answer
        // both times.
        if (getStandAloneFileTypeBridgeDependencies() == null) {
            return;
        }

        // Download errors surface as MIRException from this call and stop the classpath setup.
        Collection<File> downloadedStandAloneFileTypeBridgeDependencies = mavenLibrary.download(false, getStandAloneFileTypeBridgeDependencies());
        classPath.appendFiles(downloadedStandAloneFileTypeBridgeDependencies, logger);
    }
}
