package MITI.bridges.jdbc4.Import.cache;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache manager for import objects. Allows to monitor cache and initializes cache structure.
 */
public abstract class CacheManager implements AutoCloseable {

	/**
	 * Process-wide switch shared by every CacheManager; it is read in the constructor, lookup and
	 * save paths, so toggling it affects all live managers at once.
	 */
	protected static boolean useCachedResults = false;

	protected MIMBCacheResourceFile resource = null;
	protected File cacheFile = null;
	protected boolean isInCache = false;

	protected String objectType;
	private String cacheResourceId;

	/**
	 * The mix manager, the cache and the cache directory are static, so the first manager created
	 * fixes them for every later instance.
	 */
	private static MIRMixManager mixManager = null;
	private static MIMBCache mimbCache = null;
	private static File cacheDir = null;

	/**
	 * Counts cache hits across all instances; it is never reset here, so it accumulates for the
	 * life of the class.
	 */
	protected static int objectsInCacheCount = 0;

	/**
	 * Creates cache manager for one cache object
	 *
	 * @param mixManager MIR Mix manager object (caches shared among all CacheManager instances)
	 * @param mimbCache MIMB cache object (caches shared among all CacheManager instances)
	 * @param objectType catalog object type
	 * @param resourceKey resource key (unique name for cached object)
	 */
	public CacheManager(MIRMixManager mixManager, MIMBCache mimbCache, String objectType, String resourceKey) {
		setMixManager(mixManager);
		setMimbCache(mimbCache);

		this.objectType = objectType;
		// The resource id joins type and key with an underscore, for example "TABLE" and "abc123"
		// give "TABLE_abc123". Two managers with the same pair share one cache entry.
		this.cacheResourceId = objectType + "_" + resourceKey;

		if (useCachedResults) {
			BLIB.DBG_DEBUG.log("Created cache manager for '" + objectType + " (" + resourceKey + ")'");
		}
	}

	/**
	 * Sets the use cache property, if it is false - clears existing cache
	 *
	 * @param useCache should use cache true|false
	 */
	public static void setUseCachedResults(boolean useCache) {
		CacheManager.useCachedResults = useCache;
		if(!useCache) {
			// Turning caching off only requests a reset from MIMBCache; files on disk are not
			// removed here.
			clear();
		}
	}

	/**
	 * Gets the use cache property
	 *
	 * @return should use cache true|false
	 */
	public static boolean isUseCachedResults() {
		return useCachedResults;
	}

	/**
	 * Sets mibm cache object for MIR Mix manager
	 *
	 * @param mimbCache MIMB cache object
	 */
	private void setMimbCache(MIMBCache mimbCache) {
		// The first non-null cache is kept. Every later manager must pass an equal object,
		// otherwise construction fails. Passing null as the first cache makes the equals call
		// throw NullPointerException.
		if (CacheManager.mimbCache == null) {
			CacheManager.mimbCache = mimbCache;
		}
		if (!CacheManager.mimbCache.equals(mimbCache)) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Sets MIR Mix manager to all cache objects
	 * @param mixManager MIR Mix manager object
	 */
	private void setMixManager(MIRMixManager mixManager) {
		// Same first-wins rule as the cache: a different mix manager in a later constructor raises
		// IllegalArgumentException.
		if (CacheManager.mixManager == null) {
			CacheManager.mixManager = mixManager;
		}
		if (!CacheManager.mixManager.equals(mixManager)) {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Checks if an object already exists in the cache.
	 *
	 * @param date cache structure date
	 * @return boolean true|false (true if exists in the cache).
	 * @throws MIRException throws MIR exception
	 */
	public boolean isObjectInCache(MIRDate date) throws MIRException {
		// The resource, file and shared cache directory are resolved before the useCachedResults
		// check. This lets saves and close work on a file even when lookups are disabled. Each
		// call overwrites the static cacheDir.
		resource = mimbCache.getXmiFile(cacheResourceId, date);
		cacheFile = resource.getFile();
		cacheDir = cacheFile.getParentFile();

		if (!useCachedResults) {
			return false;
		}

		BLIB.DBG_DEBUG.log(String.format("Checking cache for %s '%s' ...", objectType, cacheResourceId));

		// isInCache stays false when caching is disabled. close() then marks any non-empty file as
		// written.
		isInCache = resource.isWritten();
		if (isInCache) {
			objectsInCacheCount++;
			BLIB.DBG_DEBUG.log("\tfound in cache '" + objectType + "' with id " + cacheResourceId);
		} else {
			BLIB.DBG_DEBUG.log("\tnot found in cache - created new cache file: " + cacheFile.getName());
		}

		return isInCache;
	}

	protected abstract void unloadModel(MIRModel model);

	protected static MIRMixManager getMixManager() {
		return mixManager;
	}

	protected static MIMBCache getMimbCache() {
		return mimbCache;
	}

	@Override
	public void close() throws Exception {
		try {
			// Only freshly produced, non-empty files are marked written. A hit or an empty file
			// leaves the resource state unchanged.
			if (!isInCache && resource != null && resource.getFile().length() > 0) {
				BLIB.DBG_DEBUG.log("\trefresh cache for '" + objectType + "' with id " + cacheResourceId);
				resource.setWritten();
			}
		} catch (IOException e) {
			throw new MIRException("The 'setWritten' was failed: " + e.getMessage());
		}
	}

	/**
	 * Requests reset of the MIMB XMI and native caches
	 */
	private static void clear() {
		MIMBCache.setResetXmiCache(true);
		MIMBCache.setResetNativeCache(true);
		BLIB.DBG_DEBUG.log("Cleared bridge cache");
	}

	/**
	 * Deletes old model cache files from cache directory
	 */
	public static void clearOldCachedFiles() {
		// Nothing runs until some manager has resolved a cache file through isObjectInCache.
		if (cacheDir == null) {
			return;
		}
		// Files are grouped by getFilePrefix, and only the most recently modified file of each
		// group is kept. If two files have equal timestamps, the first one listed wins.
		Map<String, File> newestCacheFiles = new HashMap<>();
		File[] files = cacheDir.listFiles();
		for(File file : files) {
			String filePrefix = getFilePrefix(file.getName());
			File newestFile = newestCacheFiles.get(filePrefix);
			if(newestFile == null) {
				newestCacheFiles.put(filePrefix, file);
			} else {
				if(newestFile.lastModified() < file.lastModified()) {
					newestCacheFiles.put(filePrefix, file);
				}
			}
		}
		for(File file : files){
			if(!newestCacheFiles.values().contains(file)) {
				BLIB.DBG_DEBUG.log("Remove old cached file " + file.getName());
				file.delete();
			}
		}
	}

	static String getFilePrefix(String fileName) {
		// The prefix is everything before the first "-" that is followed by a digit. For example
		// "T_x-2024.xmi" gives "T_x", and a name without that pattern is kept whole.
		String[] name = fileName.split("-\\d");
		return name[0];
	}

	public String getCachedFileName() {
		return this.cacheResourceId;
	}

	public File getCacheDir() {
		return cacheDir;
	}

	public static int getObjectsInCache() {
		return objectsInCacheCount;
	}

}
