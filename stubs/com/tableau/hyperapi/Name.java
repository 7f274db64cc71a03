// Stand-in for the Tableau Hyper API name of a database object.
package com.tableau.hyperapi;

public interface Name {

    String getUnescaped();
}
