// Stand-in for the Tableau Hyper API catalog of a database: it holds no tables (see Connection).
package com.tableau.hyperapi;

import java.util.ArrayList;
import java.util.List;

public class Catalog {

    private final String database;

    Catalog(String database) {
        this.database = database;
    }

    public List<TableName> getTableNames(SchemaName schema) {
        return new ArrayList<>();
    }

    public TableDefinition getTableDefinition(TableName table) {
        throw new IllegalArgumentException("No table " + table + " in " + database);
    }
}
