/*
 * Sets the basic tJDBCInput parameters from a connected transformation. The database name comes
 * from its context-mapped connection name and the table name from its connection data sets, plus
 * the user name and query. The password is an empty quoted string. getTypeConverter supplies the
 * ODBC-to-Talend converter.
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

public class tJDBCInput
        extends AbstractConnectedComponent {
    public tJDBCInput() {
        super("tJDBCInput");
    }

    protected void setupProperties(MIRTransformation node) {
        // This cast is unchecked, so any node that is not a MIRConnectedTransformation throws
        // ClassCastException.
        MIRConnectedTransformation ctn = (MIRConnectedTransformation) node;
        String query = getQuery(node);
        String dbName = this.context.mapToContextParameters(ctn.getConnectionName());
        String username = getUserName(node);
        String tablename = "";
        // Casting through the raw SortedSet assumes every element is a MIRConnectionDataSet; any
        // other element type fails with ClassCastException inside the loop.
        SortedSet<MIRConnectionDataSet> cdss = (SortedSet<MIRConnectionDataSet>) (SortedSet) ctn.getConnectionDataSets();
        // Each pass overwrites tablename, so the last data set in sort order wins: with data sets
        // A and B the table gets B's mapped name, and with none it stays "".
        for (MIRConnectionDataSet cds : cdss) {
            tablename = this.context.mapToContextParameters(cds.getName());
        }

        this.nodeType.setParameter("TEXT", "DBNAME", dbName);
        this.nodeType.setParameter("TEXT", "USER", username);
        this.nodeType.setParameter("TEXT", "PASS", "\"\"");
        this.nodeType.setParameter("DBTABLE", "TABLE", tablename);
        this.nodeType.setParameter("MEMO_SQL", "QUERY", query);
    }

    protected MIRDataTypeConverter getTypeConverter() {
        try {
            // On MIRException the error is logged at debug level and null is returned.
            return BridgeUtils.getTypeConverter("ODBC", 2, 0, 0, "TALEND");
        } catch (MIRException ex) {
            BLIB.DBG_DEBUG.log(ex, new Object[]{ex.getMessage()});
        }
        return null;
    }


}
