/*
 * Hive importer that adds incremental refresh to cached models, tracked by checksum files kept in
 * the cache directory. After a model is produced, modelPostProcess serialises the current checksum
 * data to a lowercase "<server>_<database>.csm" file. When a cached model is reused,
 * cachedModelPostProcess reads that file back and compares its table list with the fresh
 * checksums. It imports only the new tables by narrowing the table filter, and deletes removed
 * tables from the model. Both methods must build the same file name for the pair to line up.
 */
package MITI.bridges.hive.Import.service;

import MITI.MIRException;
import MITI.bridges.cache.MIMBCache;
import MITI.bridges.hive.Import.HiveSqlFilterPrinter;
import MITI.bridges.hive.Import.ImportBridge;
import MITI.bridges.jdbc4.Import.cache.ModelCacheManager;
import MITI.bridges.jdbc4.Import.database.IMultiModelDatabaseBridge;
import MITI.bridges.jdbc4.Import.database.IMultiModelDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.ModelItemImporter;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class HiveModelItemImporter  extends ModelItemImporter
{

	public HiveModelItemImporter(IMultiModelDatabaseBridge bridge, boolean strictCatalogName)
	{
		super(bridge, strictCatalogName);
	}

	@Override
	protected String buildCacheId(String serverName, SchemaChecksumData checkSums)
	{
		// The cache id is the server name alone and the checksum data is ignored, so separating
		// databases relies on the per-database .csm file name.
		return String.format("%s", serverName);
	}

	@Override
	protected boolean cachedModelPostProcess(IMultiModelDatabaseBridge databaseBridge, MIRMixManager mixManager, MIMBCache cache, ModelCacheManager modelCacheManager,
			SchemaChecksumData schemaChecksumData, String serverName, MIRStoreContent databaseWithSchema, MIRStoreModel model)
	{
		BLIB.DBG_DEBUG.log("Post-processing cached model " + modelCacheManager.getCachedFileName() + " phase #1 ...");
		HiveDatabaseChecksumData originCheckSums = (HiveDatabaseChecksumData)schemaChecksumData;
		// Must match the name written by modelPostProcess. For example, server "Srv" and database
		// "Sales" give "srv_sales.csm".
		String fileName = serverName + "_" + databaseWithSchema.getName() + ".csm";
		fileName = fileName.toLowerCase();
		HiveDatabaseChecksumData cachedCheckSums = readCachedCheckSumData(modelCacheManager.getCacheDir(), fileName);
		
		List<String> newTables = cachedCheckSums.getNewTables(originCheckSums);
		List<String> removedTables = cachedCheckSums.getRemovedTables(originCheckSums);
		// Returning false means no table was added or removed; true means this method changed the
		// cached model.
		boolean reImport = !newTables.isEmpty() || !removedTables.isEmpty();

		if( !reImport ) {
			return false;
		}
		
		if( newTables.isEmpty() ) {
			BLIB.DBG_DEBUG.log("Hive model post-processing: not detected new tables");
		} else {
			BLIB.DBG_DEBUG.log("Hive model post-processing: importing new tables");

			try {
				IMultiModelDatabaseImporter importer = null;

				// Restrict the table filter to the new tables only
				StringBuilder sb = new StringBuilder();
				for(String tableName : newTables) {
					sb.append(tableName);
					sb.append(",");
				}
				// Drops the trailing comma. newTables is non-empty in this branch, so for
				// ["a","b"] the filter becomes "a,b".
				sb.setLength(sb.length()-1);
				String tablesFilter = sb.toString();

				// Replaces the bridge's table filter so that the following loadMetadata reads only
				// the new tables; the filter is not restored afterwards.
				HiveSqlFilterPrinter newPrinter = new HiveSqlFilterPrinter(new SqlFilterParser(tablesFilter), SqlFilterPrinter.TargetType.Table);
				((ImportBridge)databaseBridge).getOptions().setTablePrinter(newPrinter);

				BLIB.DBG_DEBUG.log("Tables filter was changed to '" + tablesFilter + "'");

				importer = databaseBridge.loadMetadata();
				((ImportBridge)databaseBridge).updateMultiModel(importer, databaseWithSchema, model);
			} catch(MIRException e) {
				// The overridden method declares no checked exceptions, so MIRException is wrapped
				// in an unchecked exception.
				throw new IllegalStateException("Can't load metadata for new tables", e);
			}
		}

		if( removedTables.isEmpty() ) {
			BLIB.DBG_DEBUG.log("Hive model post-processing: not detected deleted tables");
		} else {
			BLIB.DBG_DEBUG.log("Hive model post-processing: removing deleted tables ...");

			// Updates both the model and the table list held in cachedCheckSums.
			removeDeletedTables(model, databaseWithSchema.getName(), removedTables, cachedCheckSums);
		}

		return true;
	}

	/**
	 * Throws when the file is missing. A read or deserialisation error is printed and then also
	 * ends in IllegalStateException, because checkSums stays null.
	 */
	private HiveDatabaseChecksumData readCachedCheckSumData(File cacheDir, String fileName)
	{
		HiveDatabaseChecksumData checkSums = null;
		
		File oldCsmFile = new File(cacheDir, fileName);
		
		if( ! oldCsmFile.exists() ) {
			throw new IllegalStateException("The cached checksum file '" + oldCsmFile.getAbsolutePath() + "' doesn't exists ...");
		}

		ObjectInputStream ois = null;
		FileInputStream fis;
		try {
			fis = new FileInputStream(oldCsmFile);
			ois = new ObjectInputStream(fis);
			checkSums = (HiveDatabaseChecksumData) ois.readObject();
			ois.close();
		} catch(IOException | ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		if( checkSums == null ) {
			BLIB.DBG_DEBUG.log("Can't restore old checksum file " + oldCsmFile.getAbsolutePath());
			throw new IllegalStateException();
		} else {
			BLIB.DBG_DEBUG.log("Restored old checksum file " + oldCsmFile.getAbsolutePath());
		}
		return checkSums;
	}

	@Override
	protected void modelPostProcess(IMultiModelDatabaseBridge databaseBridge, MIRMixManager mixManager, MIMBCache cache, ModelCacheManager modelCacheManager,
			SchemaChecksumData schemaChecksumData, String serverName, MIRStoreContent databaseWithSchema, MIRStoreModel model)
	{
		
		BLIB.DBG_DEBUG.log("Post-processing model " + modelCacheManager.getCachedFileName() + " - phase #2 ...");
		
		// The checksum data passed in is what gets stored, and it becomes the baseline for the
		// next cached run's comparison.
		HiveDatabaseChecksumData checkSums = (HiveDatabaseChecksumData)schemaChecksumData;
		String fileName = serverName + "_" + databaseWithSchema.getName();
		fileName = fileName.toLowerCase();
		// The ".csm" suffix is added here, after lowercasing, so the result equals the name
		// readCachedCheckSumData looks for.
		File newCsmFile = new File(modelCacheManager.getCacheDir(), fileName + ".csm");
		saveCheckSumFile(newCsmFile, checkSums);
	}

	/**
	 * I/O errors are only printed and no exception reaches the caller. If no file was written, a
	 * later cached run then fails in readCachedCheckSumData.
	 */
	private void saveCheckSumFile(File csmFile, HiveDatabaseChecksumData checkSums)
	{
		ObjectOutputStream oos = null;
		FileOutputStream fout;
		try {
			fout = new FileOutputStream(csmFile);
			oos = new ObjectOutputStream(fout);   
			oos.writeObject(checkSums);

			oos.flush();
			oos.close();
			BLIB.DBG_DEBUG.log("Saved the checksum file " + csmFile.getAbsolutePath());
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removed tables missing from the schema's package are skipped. The kept list preserves the
	 * original order; for example, old [a,b,c] with removed [b] leaves [a,c].
	 */
	private void removeDeletedTables(MIRStoreModel model, String schemaName, List<String> removedTables, HiveDatabaseChecksumData oldCheckSums)
	{
		MIRDataPackage pachage = model.getDataPackage(schemaName);
		for(String tableName : removedTables) {
			MIRNamespaceElement namespaceElement = pachage.getNamespaceElement(tableName);
			if( namespaceElement != null ) {
				BLIB.DBG_DEBUG.log("\tremoved table " + namespaceElement);
				namespaceElement.delete();
			}
		}

		List<String> reminingTables = new ArrayList<String>();
		for(String tableName : oldCheckSums.getTables()) {
			if( !removedTables.contains(tableName) ) {
				reminingTables.add(tableName);
			}
		}
		oldCheckSums.setTables(reminingTables);
	}
}
