// Stand-in for Talend Studio's database types: the types a database connection can have, by the
// name it shows.
package org.talend.core.database;

public enum EDatabaseTypeName {
    ACCESS("Access"), GODBC("Generic ODBC"), GREENPLUM("Greenplum"), IBMDB2("IBM DB2"), IBMDB2ZOS("IBM DB2 ZOS"),
    INFORMIX("Informix"), MSSQL("Microsoft SQL Server"), MYSQL("MySQL"), NETEZZA("Netezza"), ORACLE_OCI("Oracle OCI"),
    PSQL("PostgreSQL"), SYBASEASE("Sybase ASE"), TERADATA("Teradata");

    private final String displayName;

    EDatabaseTypeName(String displayName) { this.displayName = displayName; }

    public String getDisplayName() { return displayName; }
}
