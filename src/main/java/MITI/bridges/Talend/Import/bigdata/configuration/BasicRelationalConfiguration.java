/*
 * Default connection properties for relational stores: placeholder strings for the connection and
 * table names, null for the schema, and fixed system, store and lineage values.
 */
package MITI.bridges.Talend.Import.bigdata.configuration;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;

public class BasicRelationalConfiguration extends Configuration {
    public BasicRelationalConfiguration(INodeType node, ContextProcessor contextProcessor) {
        super(node, contextProcessor);
    }
    public String getStoreConnectionName(){
        return "\"_unsupported_\"";
    }

    /**
     * Callers get null here when no schema is known, not a placeholder string like the connection
     * and table names.
     */
    public String getSchemaName(){
        return null;
    }
    public String getTableName() { return "\"_unknown_\""; }

    @Override
    public String getNativeType() { return DirectoryProcessor.TalendFolderType.DbConnection.getFolderName(); }

    @Override
    public String getSystemType() { return "SQLBASE"; }

    @Override
    public byte getStoreType() { return 0; }

    public int getLineageOption() { return 8192; }
}
