/*
 * Turns a writer transformation into the parameters of a Talend tJDBCOutput node. The SQL comes
 * from the first classifier map, the database name from the connection name, and the table from
 * the connection data sets, with each name mapped through the context parameters before it is
 * written to nodeType. getTypeConverter supplies an ODBC-to-Talend data type converter, or null if
 * the lookup fails.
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

/**
 * Talend tJDBCOutput component converter.
 */
public class tJDBCOutput extends AbstractConnectedComponent {

    public tJDBCOutput() {
        super("tJDBCOutput");
    }

    // ****************************************************************
    // * Inherited from AbstractConnectedComponent
    // ****************************************************************

    @Override
    protected void setupProperties(MIRTransformation transformation) {
        // The cast requires a MIRWriterTransformation; any other transformation type throws
        // ClassCastException here.
        MIRWriterTransformation writerTransformation = (MIRWriterTransformation) transformation;
        // The query stays empty when the transformation has no classifier maps.
        String query = "";
        if (transformation.getClassifierMapCount() > 0) {
            // Only the first map in the collection's iteration order is used; the operations of
            // any further maps are ignored.
            MIRClassifierMap firstClassifierMap = (MIRClassifierMap) transformation.getClassifierMaps().toArray()[0];
            query = firstClassifierMap.getOperation();
        }
        String dbName = context.mapToContextParameters(writerTransformation.getConnectionName());
        String userName = getUserName(writerTransformation);
        // Stays empty if there are no connection data sets, so TABLE is written as an empty
        // string.
        String tableName = "";
        // the last connection data set gives the table name
        for (MIRConnectionDataSet set : (SortedSet<MIRConnectionDataSet>) (SortedSet) writerTransformation.getConnectionDataSets()) {
            tableName = context.mapToContextParameters(set.getName());
        }
        nodeType.setParameter("TEXT", "DBNAME", dbName);
        nodeType.setParameter("TEXT", "USER", userName);
        // The password is written as a quoted empty literal, not taken from the model.
        nodeType.setParameter("TEXT", "PASS", "\"\"");
        nodeType.setParameter("DBTABLE", "TABLE", tableName);
        nodeType.setParameter("MEMO_SQL", "QUERY", query);
    }

    @Override
    protected MIRDataTypeConverter getTypeConverter() {
        try {
            return BridgeUtils.getTypeConverter("ODBC", 2, 0, 0, "TALEND");
        } catch (MIRException ex) {
            BLIB.DBG_DEBUG.log(ex, ex.getMessage());
            // Lookup failures are only logged at debug level, and callers receive null instead of
            // an exception.
            return null;
        }
    }
}
