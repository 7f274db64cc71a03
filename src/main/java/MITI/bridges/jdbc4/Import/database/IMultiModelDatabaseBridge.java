package MITI.bridges.jdbc4.Import.database;

import MITI.MIRException;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;

import java.util.Set;

/**
 * A bridge that builds one model per database item of a multi-model import (see
 * ModelItemImporter).
 */
public interface IMultiModelDatabaseBridge {
	/**
	 * Loads the metadata of the current item and returns the importer that holds it.
	 */
	IMultiModelDatabaseImporter loadMetadata() throws MIRException;

	/**
	 * Builds a new model in the content from the metadata the importer holds.
	 */
	MIRStoreModel createMultiModel(IMultiModelDatabaseImporter importer, MIRStoreContent content) throws MIRException;

	/**
	 * Adds the metadata held by the importer to a model built earlier; bridges that rebuild their
	 * models do nothing here.
	 */
	default void updateMultiModel(IMultiModelDatabaseImporter importer, MIRStoreContent content, MIRStoreModel model) throws MIRException {
	}

	/**
	 * Adds the importer's profiling data for its item to the model.
	 */
	void importProfilingData(IMultiModelDatabaseImporter importer, MIRStoreModel model) throws MIRException;

	/**
	 * Names of the items imported by this run, so links to them stay inside the directory model.
	 */
	Set<String> getInternalConnections();

	MIRMetadataOrigin generateMetadataOrigin();
}
