/*
 * Holds the settings for a Hive metadata import: candidate JDBC drivers, the connection string,
 * the Kerberos identity and credentials, and import flags read from a miscellaneous argument
 * string. One constructor takes the connection values directly, and the other parses them from
 * "-dp..." arguments. setMiscellaneous then fills the fetch size, the backup and restore paths,
 * and the partition, location and cache flags, and passes the same string on to the data quality
 * options. The table cache decision reads the metastore database name, so setMetastoreDatabaseName
 * must be called before setMiscellaneous for that name to count. getOptionsHash folds the settings
 * that shape the import into one string key.
 */
package MITI.bridges.hive.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.concurrent.MIRThreadPoolManager;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.bridges.jdbc4.Import.options.IJDBConnectionOptions;
import MITI.bridges.jdbc4.Import.options.IOptionsHash;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.Exec;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class HiveImportOptions implements Serializable, IJDBConnectionOptions, IOptionsHash {
    private static final long serialVersionUID = 1352603070450022344L;
    
    /**
     * Candidate driver classes; the one chosen is stored separately through setDriverClassName,
     * and selecteDriverClassName stays "" until then.
     */
    private String[] driverClassNameList = null;
    private String selecteDriverClassName ="";
    private String connectString = "";
    
    private boolean importIndexes = false;
    private String keytabFile;
    private String kerberosProxyUser;
    private String kerberosUser;
    /**
     * Kept when "-f" is absent or is not an integer.
     */
    private int fetchSize = 10;
    public boolean debugIsON = false;
    private int maxWorkerThreads = 0;
    private String backupPath = null;
    private String restorePath = null;
    /**
     * The filter printers, the profile options and the password are transient, so default Java
     * serialization leaves them null once the object is read back.
     */
    private transient SqlFilterPrinter schemaFilterPrn = null;
    private String schemasText;
    
    private List<String> serDeJars = new ArrayList<String>();
    
    private String metastoreDatabaseName;
    
    private boolean ignoreExternalFiles = false;
    private boolean ignoreDuplicatedLocationTables = false;
    private transient JdbcSqlFilterPrinter tableFilterPrn;
    
    private transient DataQualityBridgeOptions profileOptions = new DataQualityBridgeOptions();
    private String krb5ConfigFilePath;
    private boolean isImportAllPartitionLocationSamples;
    private boolean isImportPartitions;
    private boolean isUsedModelName;
    private String partitionFilter;
    private String diffDetectionLevel;
    private boolean isCacheClear;
    private boolean isTableCacheEnabled;
    private boolean isTblPropertiesSkipMode;
    private boolean isMultiModel;
    String user;
    transient String password;
    private boolean isPrintPartitionDebugMessages;
    private boolean isSuccessOnNetworkErrors;
    private boolean isSchemaValidated;
    

    

    /**
     * The Kerberos user is also the connection user, so getUser and getKerberosUser return the
     * same value until setUser changes it.
     */
    public HiveImportOptions(String[] driverClassNameList,String connectString, String keytabFile, String kerberosUser, String kerberosProxyUser,String password ) {
        this.driverClassNameList = driverClassNameList;
        this.connectString = connectString;
        this.keytabFile = keytabFile;
        this.kerberosProxyUser = kerberosProxyUser;
        this.kerberosUser= kerberosUser;
        setUser(kerberosUser);
        setPassword(password);
        
    }

    /**
     * Re-creates the profile options with defaults, which a deserialized instance needs because
     * the field is transient; any settings given earlier through setMiscellaneous are dropped.
     */
    public void dataQualityInit() {
    	profileOptions = new DataQualityBridgeOptions();
    }
    
    // Builds the options from "-dp..." command line style arguments
    public HiveImportOptions(String[] driverClassNameList, String arguments ) {
        // Keys keep their dash, so the value after "-dpUrl" becomes connectString; any missing key
        // leaves its field null, and getOptionsHash then needs a URL to have been given because it
        // calls hashCode on connectString.
        Map<String, String> miscellaneous = Exec.getMiscellaneousArguments(arguments);

        // When -dpUser is missing, both user and kerberosUser stay null.
        String mx = miscellaneous.get("-dpUser");          
        if (mx != null) {
            setUser(mx);
        } 
        String user = mx;

        mx = miscellaneous.get("-dpPassword");
        if (mx != null) {
            // decode returns its argument unchanged, so the password is stored exactly as passed.
            setPassword(decode(mx));
        }
       
        this.driverClassNameList = driverClassNameList;
        this.connectString = miscellaneous.get("-dpUrl");
        
        krb5ConfigFilePath = miscellaneous.get("-dpKrb5Config");
        keytabFile = miscellaneous.get("-dpKeytab");
        
        kerberosProxyUser = miscellaneous.get("-dpProxyUser");

        kerberosUser = user;
    }
    
    private String decode(String s) {
    	return s;
    }
    
    public String getKeytabFile() {
        return keytabFile;
    }

    public String getKerberosProxyUser() {
        return kerberosProxyUser;
    }
    
    public String getKerberosUser() {
        return  kerberosUser;
    }
    
    public List<String> getSerDeJars() {
        return serDeJars ;
    }
    
    /**
     * Splits on ';' into a fixed-size list, e.g. "a.jar;b.jar" gives [a.jar, b.jar]; a null
     * argument throws NullPointerException.
     */
    public void setSerDeJars(String serDeJars) {
        this.serDeJars = Arrays.asList(serDeJars.split(";"));
    }

    @Override
    public String getDriverClassName()  {
    	
        // Returns "" until setDriverClassName is called; the candidate list is not consulted here.
        return this.selecteDriverClassName;
    }
    
    public String [] getDriversClassName()  {
        return this.driverClassNameList;
    }
   
    @Override
    public String getConnectionString()  {
        return connectString;
    }

    

    public void setImportIndexes(boolean includeIndexes) {
        this.importIndexes = includeIndexes;
    }
    
    public boolean  isImportIndexes() {
        return importIndexes;
    }

    public int getFetchSize() {
        return fetchSize;
    }

    public void setFetchSize(int fetch) {
        fetchSize = fetch;
        
    }
    
    /**
     * The worker count comes entirely from MIRThreadPoolManager; this class only stores it.
     */
    public void setMaxWorkerThreads(String miscellaneous) throws MIRException {
        maxWorkerThreads =  MIRThreadPoolManager.computeWorkerThreadsCount(miscellaneous , false);        
    }

    /**
     * Most flags are reassigned from the new string on each call, so a second call clears any flag
     * it does not repeat. Fetch size, indexes and debug change only when their option is present.
     */
    public void setMiscellaneous(String miscellaneous) throws MIRException {
        Map<String, String> miscellaneousArguments = Exec.getMiscellaneousArguments(miscellaneous);        
        
        Integer value = getIntegerOptionValue(miscellaneousArguments, "-f");
        if (value != null) {
            setFetchSize(value);
        }
        
        if (miscellaneousArguments.get("-i") != null) {
            setImportIndexes(true);
        }

        // Sets a process-wide JVM property that turns on the JDK Kerberos debug output; nothing
        // here clears it again.
        if (miscellaneousArguments.get("-d") != null) {
            debugIsON = true;
            System.setProperty("sun.security.krb5.debug", "true");
            
            BLIB.DBG_DEBUG.log("sun.security.krb5.debug = true");
        }
        

        // Stores whatever validateBackupDirectory returns for "-backup"; a non-empty result later
        // forces a cache clear.
        backupPath = ImportOptions.validateBackupDirectory( miscellaneousArguments.get("-backup"));
        restorePath = MIRBridgeLib.removeQuotes(miscellaneousArguments.get("-restore"));
        // An existing but empty directory makes the restore option ignored by nulling the path.
        if (restorePath != null ) {
        	File f = new File(restorePath);
        	if(f.isDirectory()) {
        		File[] list = f.listFiles();
        		if(list.length == 0) {
        			BLIB.DBG_DEBUG.log("Specified empty folder to restore metadata files. The 'restore' flag is ignored.");
        			restorePath = null;
        		}
        	}else {
        		BLIB.DBG_DEBUG.log("Specified file instead folder to restore metadata files. The 'restore' flag is ignored.");
        	}
        }
        // These options count by presence alone; any value given after the flag is not read.
        ignoreExternalFiles = miscellaneousArguments.get("-location.skip")!= null;
        ignoreDuplicatedLocationTables = miscellaneousArguments.get("-location.noduplicates")!= null;
        // The data quality options parse the same raw string themselves, so isImportProfilingData
        // below reflects their flags.
        profileOptions.setMiscellaneous(miscellaneous);
        
        isImportAllPartitionLocationSamples = miscellaneousArguments.get("-partition.allsamples")!= null;
        isImportPartitions = miscellaneousArguments.get("-partition.import")!= null;
        // Kept as raw text; when absent, getOptionsHash writes "pf" in its place.
        partitionFilter = miscellaneousArguments.get("-location.pattern");      
        isPrintPartitionDebugMessages = miscellaneousArguments.get("-partition.debug") != null;
        isSuccessOnNetworkErrors = miscellaneousArguments.get("-success_on_network_errors") != null;
        
        isCacheClear = miscellaneousArguments.get("-cache.clear") != null;
        // Example: a non-empty "-backup" path, or enabled profiling, sets isCacheClear even
        // without "-cache.clear".
        if ( isCacheClear ==  false && ((backupPath != null && !backupPath.isEmpty()) || isImportProfilingData() ) )  {          
            isCacheClear = true;
        }
        
        // The table cache is considered only when no metastore database name is set; otherwise
        // isTableCacheEnabled keeps its earlier value (false by default) and isCacheClear is not
        // changed further.
        boolean isApplicableForTableCache = metastoreDatabaseName == null || metastoreDatabaseName.isEmpty();
        if (isApplicableForTableCache) {              
            isTableCacheEnabled = miscellaneousArguments.get("-reuse.table.cache") != null;
            // Table cache and cache clear end up mutually exclusive. "-reuse.table.cache" alone
            // gives cache on and clear off, no flags give cache off and clear on, and
            // "-reuse.table.cache -cache.clear" gives cache off and clear on.
            if (isCacheClear) {
                if (isTableCacheEnabled) {
                    BLIB.DBG_DEBUG.log("Table level caching was disabled according to cache clear request");
                    isTableCacheEnabled = false;
                }
            } else if (isTableCacheEnabled == false) {
                BLIB.DBG_DEBUG.log("Table level caching was disabled and initiated cache clear request");
                isCacheClear = true;
            }
            
        }
        
        isTblPropertiesSkipMode=miscellaneousArguments.get("-tblproperties.skip")!= null;
        isMultiModel = miscellaneousArguments.get("-multiModel")!= null;
    }
    
    /**
     * Returns null both for an absent option and for a non-integer value, which is logged; e.g.
     * "-f 200" yields 200, while "-f abc" yields null so the fetch size stays as it was.
     */
    private Integer getIntegerOptionValue(Map<String, String> miscellaneousArguments, String optionName) {
        Integer optionValue = null;
        String strValue = miscellaneousArguments.get(optionName);
        if (strValue != null) {
            try {
                optionValue = Integer.valueOf(strValue);
            } catch (NumberFormatException e) {
                BLIB.DBG_DEBUG.log("Wrong '" + optionName + "' value " + strValue);
            }
        }
        
        return optionValue;
    }

    public  int getMaxWorkerThreads() {
        return maxWorkerThreads;
    }

    public String getBackupPath() {
        return backupPath;
    }

    public void setRestorePath(String restorePath) {
        this.restorePath = restorePath;
    }
    
    public String getRestorePath() {
        return restorePath;
    }

    /**
     * Always 0; no option in this class sets a query timeout.
     */
    public int getQueryTimeout() {
        return 0;
    }

    public void setSchemaPrinter(SqlFilterPrinter printer) {
        this.schemaFilterPrn = printer;
    }
    
    public SqlFilterPrinter getSchemaPrinter() {
        return schemaFilterPrn;
    }
    
    public void setTablePrinter(JdbcSqlFilterPrinter printer) {
        this.tableFilterPrn = printer;
    }
    
    public JdbcSqlFilterPrinter getTablePrinter() {
        return tableFilterPrn;
    }

    public void setSchemasText(String schemasText) {
        this.schemasText= schemasText;
    }
    
    public String getSchemasText() {
        return schemasText;
    }

    

    public void setMetastoreDatabaseName(String metastoreDatabaseName) {
        this.metastoreDatabaseName = metastoreDatabaseName;
    }
    
    public String getMetastoreDatabaseName() {
        return metastoreDatabaseName;
    }

    
    public boolean getIgnoreExternalFiles() {
        return ignoreExternalFiles;
    }

  
    public boolean isIgnoreDuplicatedLocationTables() {
        return ignoreDuplicatedLocationTables;
    }

 
    public boolean isImportProfilingData() {
        return profileOptions.isImportProfilngData();
    }

  
    public DataQualityBridgeOptions getProfileOptions() {
        return profileOptions;
    }


    
    public void setDriverClassName(String driverClassName) {
        this.selecteDriverClassName = driverClassName;
    }

 
    /**
     * A new empty set on each call, whatever schemasText or the schema printer hold.
     */
    public Set<String> getSchemas() {
       
        return new HashSet<String>();
    }

    
    public String getUser() {
        return user;
    }

    
    public String getPassword() {
        return password;
    }

    
    public void setUser(String user) {
        this.user = user;
    }

    
    public void setPassword(String password) {
        this.password = password;
    }

 

    
    /**
     * No extra driver properties are supplied; settings travel in the connection string and the
     * fields above.
     */
    public Properties getDriverProperties() {
        return null;
    }
    public String getKrb5ConfigFilePath() {        
        return krb5ConfigFilePath;
    }
    
    /**
     * Host and port are returned empty and are not parsed out of the connection string.
     */
    public String getHost() {
        return "";
        
    }
    
    public String getPort() {
        return "";
        
    }

    
    public boolean isImportAllPartitionSamples() {
        return isImportAllPartitionLocationSamples;
    }
    public boolean isImportPartitions() {
        return isImportPartitions;
    }
    
    public boolean isUsedMetastoreModelName() {
        return isUsedModelName;
    }

    public String getPartitionFilter() {
        return partitionFilter;
    }
    
    public boolean isPrintPartitionDebugMessages() {
        return isPrintPartitionDebugMessages;
    }

    public boolean isSuccessOnNetworkErrors() {
        return isSuccessOnNetworkErrors;
    }

    /**
     * Any option that changes what is imported must be part of this string. The hash is built from
     * both hash codes and raw values. It throws a NullPointerException when the schemas text is
     * null. A null diffDetectionLevel is written as "null".
     */
    public String getOptionsHash() {  
        // An absent name is hashed as "", whose hash is 0, so a null name and an empty name give
        // the same key.
        String databaseName = getMetastoreDatabaseName();
        if (databaseName == null)
            databaseName = "";
        
            // Flag options become short tokens or nothing, e.g. with only indexes and partitions
            // on, "idxip" follows the partition filter. The connection string appears twice, as
            // its hash after "cs@" and raw near the end.
            return String.format("cs@%s_u@%s_sf@%s_tf@%s_c@%s_s@%s_%s%s%s%s%s%s%s%s%s%s%s",
                    connectString.hashCode(),
                    getUser()==null?"u":getUser().hashCode(),
                    getSchemaPrinter()==null?"sp":getSchemaPrinter().getSQLFilter("s").hashCode(),
                    getTablePrinter()==null?"tp":getTablePrinter().getSQLFilter("t").hashCode(),
                    databaseName.hashCode(),
                    getSchemasText().hashCode(),
                    getPartitionFilter() == null?"pf":getPartitionFilter(),
                    isUsedMetastoreModelName()?"ms":"",
                    isImportIndexes()?"idx":"",
                    isImportPartitions()?"ip":"",
                    getConnectionString(),
                    diffDetectionLevel,
                    this.isImportProfilingData()?"pd":"",
                    this.getIgnoreExternalFiles()? "ef": "",
                    this.isIgnoreDuplicatedLocationTables() ? "dlt" : "", 
                    this.isImportAllPartitionLocationSamples ? "ps" : "",
                    this.isTblPropertiesSkipMode ? "idc" : ""
                    );
                    
       
    }

  

 

    public boolean isCacheClear() {
        return isCacheClear;
    }

    public boolean isTableCacheEnabled() {        
        return isTableCacheEnabled;
    }
    
    public boolean isTblPropertiesSkipMode() {
    	return isTblPropertiesSkipMode;
    }
    
    public boolean isMultiModel() {
        return isMultiModel;
    }

    /**
     * One-way switch; nothing here sets it back to false.
     */
    public void setIsSchemaValidated() {
        isSchemaValidated = true;
    }
    
    public boolean isSchemaValidated() {
        return isSchemaValidated;
    }
}
