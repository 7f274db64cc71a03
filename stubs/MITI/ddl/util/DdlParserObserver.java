// Stand-in for the host's DDL parser: the observer that adds what the parser recognizes to a
// model, under a schema.
package MITI.ddl.util;

import MITI.sdk.MIRModel;

public class DdlParserObserver {

	public DdlParserObserver(MIRModel model, String schemaName, String catalogName) {
	}
}
