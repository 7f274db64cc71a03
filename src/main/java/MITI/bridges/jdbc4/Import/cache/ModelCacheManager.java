package MITI.bridges.jdbc4.Import.cache;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.cache.MIMBCache;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.mix.checksum.MixChecksum;
import MITI.util.file.FileUtil;

import java.io.File;

/**
 * Cache Manager for MIR Model object. Allows to monitor cache and initialize cache data.
 */
public class ModelCacheManager extends CacheManager {

	/**
	 * Creates cache manager for MIR Model object
	 *
	 * @param mixManager MIR Mix manager object (caches shared among all CacheManager instances)
	 * @param mimbCache MIMB cache object (caches shared among all CacheManager instances)
	 * @param objectType catalog object type
	 * @param resourceKey resource key (unique name for cached object)
	 */
	public ModelCacheManager(MIRMixManager mixManager, MIMBCache mimbCache, String objectType, String resourceKey) {
		super(mixManager, mimbCache, objectType, resourceKey);
	}

	/**
	 * Copies the cached model into the content if it is in the cache,
	 * otherwise exports the model to the cache file and unloads it.
	 *
	 * @param modelContent model content object
	 * @param checksum checksum object
	 * @throws MIRException model saving or copying exception
	 */
	public void saveModelToCache(MIRContent modelContent, MixChecksum checksum) throws MIRException {
		MIRMixManager mixManager = getMixManager();
		// On a hit the cached file is copied into the content. On a miss the model is written out
		// and then unloaded to free memory.
		if (isInCache) {
			mixManager.copyModel(modelContent, cacheFile);
			BLIB.DBG_DEBUG.log("\tloaded from cache '" + objectType + "' file:" + cacheFile.getName());
		} else if(cacheFile != null) {
			File file = mixManager.saveModel(modelContent);
			BLIB.DBG_DEBUG.log("\tsaved model '" + modelContent.getModel().getName() + "' to cache");
			if (FileUtil.copy(file, cacheFile)) {
				unloadModel(modelContent.getModel());
			} else {
				throw new MIRException(BLIB.DBG_ERROR_COPYING_FILE.getMessage(file.getAbsolutePath(), cacheFile.getAbsolutePath()));
			}
		}
	}

	@Override
	protected void unloadModel(MIRModel model) {
		// The model is detached from its content before it is deleted.
		MIRContent content = model.getContent();
		if (content != null) {
			content.removeModel();
		}
		model.delete();
	}

	/**
	 * Writes cached model file to the model destination directory.
	 *
	 * @param modelContent model content header object
	 */
	public void restoreFromCache(MIRContent modelContent) {
		try {
			File targetFile = getMixManager().getFile(modelContent);
			if (!MIRBridgeLib.copyFile(cacheFile, targetFile)) {
				throw new MIRException(BLIB.DBG_ERROR_COPYING_FILE.getMessage(cacheFile.getAbsolutePath(), targetFile.getAbsolutePath()));
			}
			BLIB.DBG_DEBUG.log(String.format("Loaded '%s (%s)' model from cache '%s'.",
					modelContent.getName(), targetFile.getAbsolutePath(), cacheFile.getAbsolutePath()));
		} catch (MIRException e) {
			e.printStackTrace();
		}
	}

	public void setOwerwriteMode() {
		// Forces the next save to rewrite the cache file even after a hit. close() will then mark
		// that file as written again.
		isInCache = false;
	}

}
