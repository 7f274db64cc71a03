// Stand-in for Talend Studio's CWM helpers: adds columns to a table.
package org.talend.cwm.helper;

import java.util.Collection;

import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.cwm.relational.TdColumn;

public class TableHelper {
    public static boolean addColumns(MetadataTable table, Collection<TdColumn> columns) { return table.getFeature().addAll(columns); }
}
