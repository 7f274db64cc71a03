/*
 * Describes an ADLS Gen2 file location as a Java string-concatenation expression, so Azure storage
 * reader and writer components report where their data lives. getPathInfoInternal reads four
 * dataset parameters from the node, falling back to defaults when one is absent. It passes each
 * value through ensureConstantQuoted and joins them into an https URL expression. getNativeType
 * tags the connection with the Azure storage folder type.
 */
package MITI.bridges.Talend.Import.files.azure.adls;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.FileConnection;
import MITI.bridges.Talend.Import.DirectoryProcessor;

public class AdlsGen2InputOutputConnection extends FileConnection
{
    public AdlsGen2InputOutputConnection(AbstractComponentConverter converter)
    {
        super(converter);
    }
    @Override
    public String getNativeType()
    {
        return DirectoryProcessor.TalendFolderType.AzureStorage.toString();
    }
    @Override
    public String getPathInfoInternal()
    {
        // Account, filesystem and blob path fall back to the literal "unknown", so the URL can
        // still be built when a parameter is missing.
        String accountName = "unknown";
        if (_node.isParameterExists("configuration.dataSet.connection.accountName")) {
            accountName = _node.getParameter("configuration.dataSet.connection.accountName").getValue();
        }

        // Unlike the other parts, a missing endpoint suffix gets the public DFS suffix rather than
        // "unknown".
        String endpointSuffix = "dfs.core.windows.net";
        if (_node.isParameterExists("configuration.dataSet.connection.endpointSuffix")) {
            endpointSuffix = _node.getParameter("configuration.dataSet.connection.endpointSuffix").getValue();
        }

        String filesystem = "unknown";
        if (_node.isParameterExists("configuration.dataSet.filesystem")) {
            filesystem = _node.getParameter("configuration.dataSet.filesystem").getValue();
        }

        String blobPath = "unknown";
        if (_node.isParameterExists("configuration.dataSet.blobPath")) {
            blobPath = _node.getParameter("configuration.dataSet.blobPath").getValue();
        }

        return String.format("\"https://\" + %s + \".\" + %s + \"/\" + %s + \"/\" + %s",
                ensureConstantQuoted(accountName),
                ensureConstantQuoted(endpointSuffix),
                ensureConstantQuoted(filesystem),
                ensureConstantQuoted(blobPath));
    }

    @Override
    public int getLineageOption()
    {
        return 8192;
    }

    /**
     * Trims the value, then wraps it in double quotes unless it already starts with a quote or
     * refers to a context variable; those are kept as expressions.
     */
    private static String ensureConstantQuoted(String expr)
    {
        expr = expr.trim();
        if (!expr.startsWith("context.") && !expr.startsWith("\""))
        {
            expr = "\"" + expr + "\"";
        }
        return expr;
    }
}
