package MITI.bridges.file.common.bridge;

import MITI.MIRException;
import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.util.Exec;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Universal import options to be used in both Linux and Win version.
 */
public class ImportOptions 
{
	/** Flag for cache clearing. */
	protected  boolean cacheClear;
	/** file to import. */
	protected String filePath = null;
	/** the file encoding. */
	protected String fileEncoding = StandardCharsets.UTF_8.name();
	/** M option string. */
	protected String memoryOption = null;
	/** Hadoop options. */
	protected HashMap<String, String> hadoopOptions = new HashMap<String, String>();
	/** J option string. */
	protected String javaOptions = null;
	/** miscellaneous options. */
	protected String misc = null;
	/** files count limit. */
	protected int filesCountLimit = 0;
	/** time limit (seconds). */
	protected int timeLimit = 0;
    /** data quality bridge specific options. */
    protected DataQualityBridgeOptions profileOptions = new DataQualityBridgeOptions();
    /** -simpleModelName command line option flag. */
    private boolean simpleMidelName;
	/** threads count. */
	private int threadsCount = 30;
    /** flag of incremental debug mode. */
	private boolean isIncementalDebugMode;
    /** miscOptionsMap contain key-value pairs of miscellaneous options. */
    private Map<String, String> miscOptionsMap = new HashMap<String, String>();
    /** replacement value. */
    private String substReplacement;
    /** seek for string value. */
    private String substSeekFor;
    /** bridge root value */
    private String substRootName;
    /** root element name (see subclasses for the implementation). */
    protected String rootElementName;
	private boolean loadFreshPartitionsModels = false;
	private boolean disablePartiionsAutodetect;

	/** @return flag  to load existent partition models
	 */
		public boolean getLoadFreshPartitionsModels()
		{
			return loadFreshPartitionsModels;
		}
    
    /** @return root element name (see subclasses for the implementation)
	 */
	public String getRootElementName() {
		return rootElementName;
	}

	/** @return flag to clear the cache or not
	 */
	public boolean isCacheClearSet() 
	{
		return cacheClear;
	}

	/** @return parsed miscellaneous options
	 */
	public Map<String, String> getMiscOptionsMap() {
		return miscOptionsMap;
	}

	/** miscellaneous options processor 
	 * @param misc	string with mescellaneous options
	 * @throws MIRException		just forwarding of exception
	 */
	public void setMiscellaneous(String misc) throws MIRException 
	{
		
		this.misc = misc;

		// Some xtraction of parameters and re-initialization
		miscOptionsMap = Exec.getMiscellaneousArguments( misc );
		
		OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
		Integer availableProcessors = new Integer(os.getAvailableProcessors());
		
		try {
			// merged values of old and new option names for threads count and max time
			String tpsValue = miscOptionsMap.get("-processing.max.threads");
			if (tpsValue == null)
				tpsValue = miscOptionsMap.get("-tps");
			if (tpsValue == null)
				tpsValue = miscOptionsMap.get("-threads.count");
			threadsCount = Integer.valueOf(tpsValue);
		} catch (Exception e) { }
		// Values below 1 fall back to the number of available processors.
		if (threadsCount < 1)
		{
			threadsCount = availableProcessors;
		}
		
		String encoding = miscOptionsMap.get("-file.encoding");
		if (encoding != null){			
			// Surrounding spaces and quotes are removed, so "\"UTF-16\"" becomes UTF-16.
			fileEncoding = encoding.trim().replace("\"", "").replace("'", "");
		}
		memoryOption = miscOptionsMap.get("-m");
		javaOptions = miscOptionsMap.get("-j");
		try
		{
			String timeLimitString = miscOptionsMap.get("-tl");
			if (timeLimitString == null)
				timeLimitString = miscOptionsMap.get("-processing.max.time"); //$NON-NLS-1$
			
			// The last character is a unit and the rest is a number. "90m" gives 5400 seconds and
			// "2h" gives 7200. An unknown unit, a non-number or a single character leaves the
			// limit unchanged (0 by default).
			if (timeLimitString != null && timeLimitString.length() > 1)
			{
				timeLimitString = timeLimitString.toLowerCase();
				char timeLimitPrecision = timeLimitString.charAt(timeLimitString.length() - 1);
				String timeLimitNumber =  timeLimitString.substring(0, timeLimitString.length()  -1);
				if (timeLimitPrecision == 's')
					this.timeLimit = Integer.valueOf(timeLimitNumber);
				if (timeLimitPrecision == 'm')
					this.timeLimit = Integer.valueOf(timeLimitNumber) * 60;
				if (timeLimitPrecision == 'h')
					this.timeLimit = Integer.valueOf(timeLimitNumber) * 60 * 60;
			}
		} catch (Exception e) {}
		
		try {
			// "-fl" takes precedence over "-processing.max.files". If neither is present, or the
			// value is not a number, the limit is unchanged.
			String fileLimit = miscOptionsMap.get("-fl");
			if (fileLimit == null)
				fileLimit = miscOptionsMap.get("-processing.max.files");
			this.filesCountLimit = Integer.valueOf(fileLimit);
		} catch (Exception e) { }
		
		try {
				// Only presence matters. The option's value is ignored.
				isIncementalDebugMode = miscOptionsMap.get("-incrementalDebug") != null ;
		} catch (Exception e) { }

		{
			// "-hadoop" takes precedence over "-hadoop.key".
			String tmp = miscOptionsMap.get("-hadoop");
			if( tmp == null)
				tmp = miscOptionsMap.get("-hadoop.key");
			parseHadoopOptions(tmp);
		}
		
		// The raw string is also passed to the profiling options, which parse their own keys.
		profileOptions.setMiscellaneous(misc);
		
		// both the old and the new option names are accepted
		loadFreshPartitionsModels = (miscOptionsMap.get("-fresh.partition.models") != null || miscOptionsMap.get("-partitions.refresh") != null);
		disablePartiionsAutodetect = (miscOptionsMap.get("-disable.partitions.autodetection") != null || miscOptionsMap.get("-partitions.disable.detection") != null);

		cacheClear = (miscOptionsMap.get("-cache.clear") != null);
	}
	
	/**
	 * @param s - params of HADOOP connection 
	 */
	private void parseHadoopOptions(String s) 
	{
		if (s == null || s.equals("") )
				return;
	
		// The expected format is "key=value" pairs separated by ';', for example "a=1;b=2". Pairs
		// without '=' are ignored, and a repeated key keeps its last value.
		String[] parts = s.split(";");
		for (String part : parts)
		{
			if (part.contains("="))
			{
				String key = (part.split("=", 2))[0];
				String value = (part.split("=", 2))[1];
				this.hadoopOptions.put(key, value);
			}
		}
	}	
	
	/** step 1 of replacements. takes "-subst" or "path.substitute" scommand option
	 */
	public void calculateSubstitutes()
    {
	String param = getMiscOptionsMap().get("-subst");
	if( param == null)
		param = getMiscOptionsMap().get("-path.substitute");
		if (param == null)
			return;
		
		// The expected form is "replacement [seekFor]". If a plain space split gives more than two
		// parts, the string is re-split on "\" \"" for quoted values that contain spaces. If that
		// still gives more than two parts, substitution is not set up.
		String parts[] = param.split(" ");
		
		// something went wrong - possibly substitute string with "'
		if (parts.length > 2 )
			parts = param.split("\" \"");
		
		// something went wrong - possibly substitute string with "'
		if (parts.length > 2 )
			return;
			
		substReplacement = parts[0].replace("\\", "/").replace("\"", ""); 
		// With no second value, the root element name is the text to replace.
		substSeekFor = getRootElementName();
		if (parts.length > 1)
		{			
			substSeekFor = parts[1].replace("\\", "/").replace("\"", "");
		}
		
		int index =   substReplacement.indexOf("/");
		substRootName = substReplacement;
		if ( index != -1 && index != 0)
			substRootName = substRootName.substring(0, index);
		if ( index == 0)
			substRootName = "/";
		
		// e.g. root = 's3:///' 
		if (substRootName.endsWith(":"))
			substRootName = substRootName + "/";
		
		if (substReplacement.endsWith(":"))
			substReplacement = substReplacement + "/";
		
		// One trailing slash is dropped from both values so they join cleanly with the path that
		// follows.
		if (substReplacement.endsWith("/"))
			substReplacement = substReplacement.substring(0, substReplacement.length()-1);
		if (substSeekFor.endsWith("/"))
			substSeekFor = substSeekFor.substring(0, substSeekFor.length()-1);
	
    }
	
	/** step 2 - executes the replacement for the string specified by parameters
	 * @param source 			the original string 
	 * @return					the modified string
	 */
	public String substituteRoot(String source)	
	{
		// Substitution is a no-op until calculateSubstitutes has set both values.
		if( substSeekFor == null || substReplacement == null)
			return source;
		// The seek value is used as a regex and only its first match is replaced. The first "///"
		// in the result is then collapsed to "//".
		return source.replaceFirst(substSeekFor, substReplacement).replaceFirst("///", "//");
	}
    
	/** @return the original string that was replaced
	 */
	public String getSubstSeekFor() {
		return substSeekFor;
	}

	/** @return the replacement  string
	 */
	public String getSubstReplacement() {
		return substReplacement;
	}

	/** @return the new root name
	 */
	public String gegtSubstRootName() {
		return substRootName;
	}

	/** getter for hadoop options
	 * @return the valid hadoop options
	 */
	public HashMap<String, String> getHadoopOptions() {
		return hadoopOptions;
	}

	/** get the string containing all miscellaneous options
	 * @return the string containing all miscellaneous options
	 */
	public String getMisc() {
		return misc;
	}

	/** getter of the 'time limit' option 
	 * @return  parsed 'time limit' option (seconds)
	 */
	public int getTimeLimit() {
		return timeLimit;
	}

	/** getter for the files count limit
	 * @return  files count limit
	 */
	public int getFilesCountLimit() {
		return filesCountLimit;
	}

	/** getter for the source file name
	 * @return the source file name
	 */
	public String getFilePath() {
		return filePath;
	}

	/** setter for the source file name
	 * @param filePath the source file name
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/** getter for file encoding
	 * @return file encoding
	 */
	public String getFileEncoding() {
		return fileEncoding;
	}

	/** setter for file encoding
	 * @param fileEncoding file encoding
	 */
	public void setFileEncoding(String fileEncoding) {
		this.fileEncoding = fileEncoding;
	}

	/** getter for the command line memory option
	 * @return memory option
	 */
	public String getMemoryOption() {
		return memoryOption;
	}
	
	/** getter for the command line Java options
	 * @return Java options
	 */
	public String getJavaOptions() {
		return javaOptions;
	}
	
    /** @return flag  if data profiler has been ordered
     */
    public boolean isDataProfilingEnabled()  
    {
    	return profileOptions.isImportProfilngData();
    }

	/** getter for the data quality options object
	 * @return  data quality options object
	 */
	public DataQualityBridgeOptions getDataQualityOptions() {
		return profileOptions;
	}

	/** retrieves the sampling rows count from the profiling options
	 * @return The sampling rows count
	 */
	public int getSamplingRowCount() {
		return profileOptions.getSamplingRowCount();
	}

	/** @return The hash of the profile options
	 */
	public String getProfileOptionsHash() {
		return profileOptions.getProfileOptionsHash();
	}

	/** @return Retrieves the profiling rows count from the profiling options
	 */
	public long getProfilingRowCount() {
		return profileOptions.getProfilingRowCount();
	}

	/** @return Retrieves the profiling row volume limit from the profiling options
	 */
	public long getDataQualityVolume() {
		return profileOptions.getProfilingVolumeLimit();
	}

	/** @return Returns the profiling time limit
	 */
	public long getDataQualityTimeLimit() {
		return profileOptions.getProfilingTimeLimit();
	}

	/** Checks if the item is filtered - is in the list of the profiling filter to mark as not profile
	 * @param dir			the 1th level directory name relative to input path
	 * @param schemaNode	the 2nd level name
	 * @param nodeType		the node type 
	 * @return				true if the item should not e profiled
	 */
	public boolean isDataQualityObjectFiltered(String dir, String schemaNode, String nodeType) {
		return profileOptions.dirFilter.isFiltered(dir, schemaNode, nodeType);
	}
	
	/** Checks if the directory should be included into the scope of the objects that should be profiled
	 * @param value	the 1th level directory name relative to input path
	 * @return true if the folder should be included into the scope of the objects that should be profiled
	 */
	public boolean isDirectoryRelatedToRequestedDataQualityObjects(String value) {
		return profileOptions.dirFilter.isRelated(value);
	}
	
	/** @return isProfileAll property of the dirFilter
	 */
	public boolean isDataQualityProfiletAll() {
		return profileOptions.dirFilter.isProfileAllObjects();
	}

	/** sets the -simpleModelName flag
	 * @param isSimpleModelName		the flag value
	 */
	public void setSimpleModelName(boolean isSimpleModelName) 
	{
		simpleMidelName = isSimpleModelName;
	}

	/** getter for the -simpleModelName command line option
	 * @return the -simpleModelName command line option value
	 */
	public boolean isSimpleModelName() 
	{
		return simpleMidelName;
	}
	
	/** Utility function to trim trailing or leading slashes in the input parameters of the importers
	* @param path
	* @return
	*/
	protected  String trimSlashes(String path) 
	{
		// At most one leading and one trailing slash or backslash is removed.
		if (path.startsWith("/") || path.startsWith("\\"))
			path = path.substring(1);

		if (path.endsWith("/") || path.endsWith("\\"))
			path = path.substring(0, path.length() - 1);
		
		return path;
	}

	protected  String replaceSlashes(String filePathParam) {
		return filePathParam.replace("\\", "/");
	}

	public int getThreadsCount() {
		return threadsCount;
	}

	public boolean isIncementalDebugMode() {
		return isIncementalDebugMode;
	}
	
	public boolean isDisablePartiionsAutodetect() {
		return disablePartiionsAutodetect;
	}
}
