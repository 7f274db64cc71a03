// Stand-in for the Tableau Hyper API kinds of column types.
package com.tableau.hyperapi;

public enum TypeTag {
    BIG_INT, BOOL, CHAR, DATE, DOUBLE, GEOGRAPHY, INT, INTERVAL, NUMERIC, SMALL_INT, TEXT, TIME, VARCHAR
}
