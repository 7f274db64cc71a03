// Stand-in for the Tableau Hyper API qualified name of a table.
package com.tableau.hyperapi;

public interface TableName {

    Name getName();
}
