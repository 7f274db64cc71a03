/*
 * Sets up a generic database input component from a connected transformation. The database name
 * comes from the connection name and the table comes from the connection data sets. The query
 * comes from getQuery, and ODBC data types are converted for the output.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRTransformation;

import java.util.SortedSet;

public class tDBInput extends AbstractConnectedComponent {

	/**
	 *
	 * C'tor
	 */
	public tDBInput() {
		super("tDBInput");
	}

	@Override
	protected void setupProperties(MIRTransformation transformation) {
		// This cast requires a connected transformation; any other type fails here.
		MIRConnectedTransformation t = (MIRConnectedTransformation) transformation;

		String query = getQuery(transformation);

		String connectionName = context.mapToContextParameters(t.getConnectionName());
		String userName = getUserName(transformation);
		String tableName = "";
		// The raw collection is cast to a typed set. Each data set overwrites the name, so the
		// last one wins and the table stays empty when there are none.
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
			// On failure only a debug line is logged and null is returned.
			return BridgeUtils.getTypeConverter("ODBC", 2, 0, 0, "TALEND");
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
		return null;
	}

}
