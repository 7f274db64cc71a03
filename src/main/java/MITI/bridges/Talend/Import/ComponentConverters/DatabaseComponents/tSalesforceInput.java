/*
 * Converts tSalesforceInput as a database read over a tSalesforceConnection, using an
 * MIRReaderTransformation and the MAIN connector. getQuery returns either the user's manual query
 * or a generated SELECT over the output columns with the condition appended. It reads the JSON
 * PROPERTIES parameter when present, and otherwise the flat MANUAL_QUERY, QUERY and CONDITION
 * parameters. It takes the table name from _connectionProperties, so that field must be set before
 * getQuery runs.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.JsonParameterTypeWrapper;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.tSalesforceConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformation;

import java.util.List;
import java.util.stream.Collectors;

public class tSalesforceInput extends GenericDatabaseReader
{
    @Override
    protected MIRTransformation createMirTransformation(final INodeType node)
    {
        return new MIRReaderTransformation();
    }

    @Override
    protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter)
    {
        return new tSalesforceConnection(converter);
    }

    @Override
    protected String getConnectorName()
    {
        return "MAIN";
    }

    @Override
    protected String getQuery(final INodeType node)
    {
        // Remains empty when neither a manual query nor a usable condition is present.
        String query = "";
        final INodeParameter parameterObject = node.getParameter("PROPERTIES");
        if (parameterObject != null)
        {
            // The cast assumes the sub-element is a JsonParameterTypeWrapper. A missing flag
            // counts as automatic mode.
            final JsonParameterTypeWrapper manualQuery =
                (JsonParameterTypeWrapper) parameterObject.getSubElement("/manualQuery/storedValue/value");
            if (manualQuery != null && manualQuery.asBool())
            {
                final INodeParameter queryParameter =
                    parameterObject.getSubElement("/query/storedValue");
                query = queryParameter.getValue();
            }
            else
            {
                final INodeParameter conditionParameter =
                    parameterObject.getSubElement("/condition/storedValue");
                final String condition = conditionParameter.getValue();
                // A condition of two characters or fewer is ignored, so a bare empty literal ""
                // produces no query.
                if (condition != null && condition.length() > 2)
                {
                    query = generateQuery(node, this._connectionProperties.getTableName());
                    // The query is Java expression text: columns Id and Name, table "Account" and
                    // condition "Id>0" give "Select Id, Name FROM " + "Account" + " WHERE " +
                    // "Id>0".
                    query += " + \" WHERE \" + " + condition;
                }
            }

        }
        else
        {
            final INodeParameter manualQuery = node.getParameter("MANUAL_QUERY");
            // In the flat layout a missing MANUAL_QUERY parameter also counts as automatic mode.
            if (manualQuery != null && manualQuery.asBool())
            {
                query = node.getParameter("QUERY").getValue();
            }
            else
            {
                final String condition = node.getParameter("CONDITION").getValue();
                if (condition != null && condition.length() > 2)
                {
                    query = generateQuery(node, this._connectionProperties.getTableName());
                    query += " + \" WHERE \" + " + condition;
                }
            }
        }
        return query;
    }

    private String generateQuery(final INodeType node, final String tableName)
    {
        final List<IMetadata> outList = node.getOutputMetadataList();
        // Only the first output metadata is used; when the node has no output metadata, the method
        // returns null.
        final IMetadata currMetadata = (outList.size() > 0) ? outList.get(0) : null;
        String result = null;
        if (currMetadata != null)
        {
            // The opening quote starts a string literal that is closed after FROM, so the table
            // name is concatenated as an expression.
            String columns = "\"Select "
                             + currMetadata.getColumns().stream().map(x -> x.getName())
                                 .collect(Collectors.joining(", "));
            columns += " FROM \" + " + tableName;
            result = columns;
        }
        return result;
    }
}
