// Stand-in for Talend Studio's CWM helpers: creates database connections and adds catalogs,
// schemas and files to a connection's packages.
package org.talend.cwm.helper;

import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.ConnectionFactory;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;

import orgomg.cwm.objectmodel.core.Package;
import orgomg.cwm.resource.relational.Catalog;
import orgomg.cwm.resource.relational.Schema;

public class ConnectionHelper {
    public static DatabaseConnection createDatabaseConnection(String name) {
        DatabaseConnection connection = ConnectionFactory.eINSTANCE.createDatabaseConnection();
        connection.setName(name);
        return connection;
    }

    public static boolean addCatalog(Catalog catalog, Connection connection) { return addPackage(catalog, connection); }
    public static boolean addSchema(Schema schema, Connection connection) { return addPackage(schema, connection); }
    public static boolean addPackage(Package pack, Connection connection) { return connection.getDataPackage().add(pack); }
}
