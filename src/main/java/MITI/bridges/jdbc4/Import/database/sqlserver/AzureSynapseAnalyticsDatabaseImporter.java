/*
 * Narrows the Azure SQL Database importer for Azure Synapse Analytics by making the synonym,
 * user-defined type and user-defined type feature loaders log a debug line and do nothing else.
 * Everything else is inherited from AzureDatabaseImporter, including the skipped triggers and
 * sequences and the reconnecting catalog switch.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.Pair;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashMap;

public class AzureSynapseAnalyticsDatabaseImporter extends AzureDatabaseImporter {

	public AzureSynapseAnalyticsDatabaseImporter(final ImportOptions options) throws MIRException {
		super(options);
	}

	@Override
	protected void loadSynonyms(
			final Connection connection,
			final Collection<Schema> objectsRegistry)
			throws MIRException {

		BLIB.DBG_DEBUG.log("Skip synonyms loading ...");
	}

	/**
	 * groupReg is left untouched, so it receives no user-defined type entries from this step.
	 */
	@Override
	protected void loadUserDefinedTypes(
			final Connection connection,
			final HashMap<Integer, Classifier> groupReg)
			throws MIRException {

		BLIB.DBG_DEBUG.log("Skip user-defined types loading ...");
	}

	@Override
	protected void loadUserDefinedTypesFeatures(
			final Connection connection,
			final HashMap<Pair<Integer, Integer>, Feature> objectsRegistry)
			throws MIRException {

		BLIB.DBG_DEBUG.log("Skip user-defined types features loading ...");
	}

}
