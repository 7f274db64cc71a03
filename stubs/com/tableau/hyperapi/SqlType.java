// Stand-in for the Tableau Hyper API type of a column.
package com.tableau.hyperapi;

public interface SqlType {

    TypeTag getTag();
}
