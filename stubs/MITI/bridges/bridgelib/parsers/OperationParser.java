// Stand-in for the host's SQL data-integration parser: builds the lineage of the stored
// procedures and functions of a database model from their code. Plain: the model is left as is.
package MITI.bridges.bridgelib.parsers;

import MITI.sdk.MIROperation;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRSystemPackage;
import MITI.util.log.MIRLogger;

public class OperationParser {

	/** Where the names that an operation's code does not qualify are looked up. */
	public static class OperationParserParams {
		public String getDefaultSchema(MIROperation operation) {
			return null;
		}

		public MIRSystemPackage getDefaultCatalog(MIROperation operation) {
			return null;
		}
	}

	public static void processOperations(MIRLogger logger, MIRStoreModel model) {
	}

	public static void processOperations(MIRLogger logger, MIRStoreModel model, int parserType, int databaseType,
			OperationParserParams params) {
	}
}
