// Stand-in for the Tableau Hyper API definition of a table and its columns.
package com.tableau.hyperapi;

public interface TableDefinition {

    TableName getTableName();

    int getColumnCount();

    Column getColumn(int index);

    interface Column {

        Name getName();

        SqlType getType();
    }
}
