/*
 * Sets up a generic database output component from a writer transformation. It writes the database
 * name, user, table and query, and uses the ODBC type converter.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRWriterTransformation;

import java.util.SortedSet;

public class tDBOutput extends AbstractConnectedComponent {

	/**
	 *
	 * C'tor
	 */
	public tDBOutput() {
		super("tDBOutput");
	}

	@Override
	protected void setupProperties(MIRTransformation transformation) {
		// Only writer transformations are accepted; any other type fails on this cast.
		MIRWriterTransformation t = (MIRWriterTransformation) transformation;

		// Get query
		String query = "";
		// Only the first classifier map's operation is used, with no pre or post query filtering
		// and no generated SELECT fallback; without maps the query stays empty.
		if (transformation.getClassifierMapCount() > 0) {
			query = ((MIRClassifierMap) transformation.getClassifierMaps().toArray()[0]).getOperation();
		}

		String connectionName = context.mapToContextParameters(t.getConnectionName());
		String userName = getUserName(t);
		String tableName = "";
		// Each connection data set overwrites the table name, so the last one wins and the name is
		// empty when there are none.
		for (MIRConnectionDataSet dataset : (SortedSet<MIRConnectionDataSet>) (SortedSet) t.getConnectionDataSets()) {
			tableName = context.mapToContextParameters(dataset.getName());
		}

		nodeType.setParameter("TEXT", "DBNAME", connectionName);
		nodeType.setParameter("TEXT", "USER", userName);
		nodeType.setParameter("TEXT", "PASS", "\"\"");
		nodeType.setParameter("DBTABLE", "TABLE", tableName);
		nodeType.setParameter("MEMO_SQL", "QUERY", query);

	}

	@Override
	protected MIRDataTypeConverter getTypeConverter() {
		try {
			// Returns null after a debug log if the ODBC converter cannot be built.
			return BridgeUtils.getTypeConverter("ODBC", 2, 0, 0, "TALEND");
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
		return null;
	}

}
