// Stand-in for Talend Studio's CWM helpers: creates schemas and adds tables and views to them.
package org.talend.cwm.helper;

import java.util.Collection;

import org.talend.cwm.relational.TdTable;
import org.talend.cwm.relational.TdView;

import orgomg.cwm.resource.relational.RelationalFactory;
import orgomg.cwm.resource.relational.Schema;

public class SchemaHelper {
    public static Schema createSchema(String name) {
        Schema schema = RelationalFactory.eINSTANCE.createSchema();
        schema.setName(name);
        return schema;
    }

    public static boolean addTables(Collection<TdTable> tables, Schema schema) { return schema.getOwnedElement().addAll(tables); }
    public static boolean addViews(Collection<TdView> views, Schema schema) { return schema.getOwnedElement().addAll(views); }
}
