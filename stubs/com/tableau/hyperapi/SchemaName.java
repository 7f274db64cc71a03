// Stand-in for the Tableau Hyper API name of a schema.
package com.tableau.hyperapi;

public class SchemaName {

    public SchemaName(String name) {
    }
}
