// Stand-in for the Tableau Hyper API name of a schema.
package com.tableau.hyperapi;

public class SchemaName {

    private final String name;

    public SchemaName(String name) {
        this.name = name;
    }
}
