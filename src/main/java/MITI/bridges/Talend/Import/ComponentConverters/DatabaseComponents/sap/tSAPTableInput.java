/*
 * Reads an SAP table through the generic database reader, using SAPConnection properties and
 * building its query text from the node's output columns, its TABLE parameter and an optional
 * FILTER parameter.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap;

import MITI.bridges.Talend.Common.Wrappers.IColumn;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SAPConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

public class tSAPTableInput extends GenericDatabaseReader {

    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter){
        return new SAPConnection(converter);
    }

    /**
     * Returns Java concatenation text rather than plain SQL; the context-resolved filter only
     * decides whether a WHERE part is appended.
     */
    @Override
    protected String getQuery (INodeType node){
        String parsedFilter = node.getParameter("FILTER").getValue();
        parsedFilter = contextProcessor.parseContextEntries(node, parsedFilter);
        String query= generateQuery(node);

        //append filter if it's set
        if (!parsedFilter.isEmpty()) {
               // Rebuilds the base query and appends a quoted WHERE literal plus the FILTER value,
               // so columns ID and NAME, TABLE T and FILTER F give "Select ID, NAME FROM " + T + "
               // WHERE " +F.
               query = generateQuery(node) + " + \" WHERE \" +" + node.getParameter("FILTER").getValue();
        }
        return query;
    }

    private String generateQuery(INodeType node){
        IMetadata metaData = node.getOutputMetadataType(getConnectorName());
        String columns = "\"Select ";
        for (IColumn outColumn : metaData.getColumns()) {
            String outName = outColumn.getName();

            columns += outName+ ", " ;
        }
        // Cuts the trailing comma and space after the last column; with no columns lastIndexOf
        // returns -1 and substring throws.
        columns = columns.substring(0, columns.lastIndexOf(","));
        columns += " FROM \" + " + node.getParameter("TABLE").getValue();
        return columns;
    }
}
