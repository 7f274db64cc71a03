// Stand-in for the host's SQL data-integration parser: builds the lineage of the views of a
// database model from their SQL. Plain: the model is left as is.
package MITI.bridges.bridgelib.parsers;

import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.util.List;

public class SQLViewParser {

	/** What to build for each view. */
	public static class SQLViewParserParams {
	}

	public static void processSqlViewAssociations(MIRLogger logger, MIRStoreModel model, List<MIRSQLViewEntity> views,
			int parserType, int databaseType, SQLViewParserParams params) {
	}

	public static void processSqlViewAssociations(MIRLogger logger, MIRStoreModel model, boolean createSources,
			boolean createDestinations, boolean rebuild, int parserType, int databaseType) {
	}
}
