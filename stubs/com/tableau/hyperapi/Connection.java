// Stand-in for the Tableau Hyper API connection to a .hyper database file. Without the Hyper
// engine the file cannot be read, so its catalog holds no tables and queries find none.
package com.tableau.hyperapi;

public class Connection implements AutoCloseable {

    private final String database;

    public Connection(String endpoint, String database) {
        this.database = database;
    }

    public Catalog getCatalog() {
        return new Catalog(database);
    }

    public Result executeQuery(String query) {
        throw new IllegalStateException("No table of " + database + " can be queried: " + query);
    }

    @Override
    public void close() {
    }
}
