package MITI.bridges.jdbc4.Import.cache;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.jdbc4.Import.options.IOptionsHash;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.file.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * Cache manager for model directory structure object.
 */
public class DirectoryCacheManager extends CacheManager {

	private MIRDirectoryStructureModel cachedDirectoryStructure = null;


	/**
	 * Creates cache manager for directory structure object
	 *
	 * @param mixManager MIR Mix manager object (caches shared among all CacheManager instances)
	 * @param mimbCache MIMB cache object (caches shared among all CacheManager instances)
	 * @param objectType catalog object type
	 * @param resourceKey resource key (unique name for cached object)
	 */
	public DirectoryCacheManager(MIRMixManager mixManager, MIMBCache mimbCache, String objectType, String resourceKey) {
		super(mixManager, mimbCache, objectType, resourceKey);
	}

	/**
	 * Gets directory structure object from the cache.
	 *
	 * @return cached directory structure
	 */
	public MIRDirectoryStructureModel getCachedDirectoryStructure() {
		return cachedDirectoryStructure;
	}

	@Override
	public boolean isObjectInCache(MIRDate date) throws MIRException {
		super.isObjectInCache(date);
		if(isInCache) {
			if(cachedDirectoryStructure != null) {
				return isInCache;
			}
			// Only one load per manager is allowed. A second hit on the same instance keeps the
			// structure already held, so an already loaded structure is never replaced.
			cachedDirectoryStructure = new MIRMixManager(cacheFile).loadDirectoryStructure();
			BLIB.DBG_DEBUG.log("The directory structure model '" + cachedDirectoryStructure + "' has beed loaded from cache '" + cacheFile.getName() + "'");
		}
		return isInCache;
	}

	/**
	 * Exports MIR Mix directory model object to cache directory.
	 *
	 * @param directoryStructure directory structure object to cache
	 * @throws IOException IO exception
	 * @throws MIRException MIR exception
	 */
	public void saveDirectoryToCache(MIRDirectoryStructureModel directoryStructure) throws IOException, MIRException {
		// When caching is off this returns without writing, and getCachedDirectoryStructure keeps
		// whatever it held before.
		if (!useCachedResults) {
			return;
		}
		// The structure is first saved through the shared mix manager and then copied into the
		// cache file. A failed copy throws and leaves the resource unwritten.
		File file = getMixManager().saveDirectoryStructure(directoryStructure);
		if(FileUtil.copy(file, cacheFile)) {
			try {
				BLIB.DBG_DEBUG.log("The directory structure model '" + directoryStructure + "' has beed added to cache '" + cacheFile.getName() + "'");
				resource.setWritten();
			} catch (IOException e) {
				throw new MIRException("Cache saving error: " + e.getMessage());
			}
			// The structure is only remembered after setWritten succeeds, so a save error leaves
			// no cached reference.
			this.cachedDirectoryStructure = directoryStructure;
		} else {
			throw new MIRException(BLIB.DBG_ERROR_COPYING_FILE.getMessage(file.getAbsolutePath(), cacheFile.getAbsolutePath()));
		}
	}

	/**
	 * Builds cache identifier from the import options hash.
	 *
	 * @param importOptions import options
	 * @return Cache identifier
	 */
	public static String buildCacheId(IOptionsHash importOptions) {
		// The cache id is the options hash as returned, so imports with identical options share
		// one cache entry.
		return importOptions.getOptionsHash();
	}

	@Override
	protected void unloadModel(MIRModel model) {
	}

}
