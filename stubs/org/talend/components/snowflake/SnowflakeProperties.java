// Stand-in for the Snowflake component definitions: what the Snowflake components share, the
// table and the connection's user.
package org.talend.components.snowflake;

import org.talend.daikon.properties.Properties;

public class SnowflakeProperties extends Properties {
    public static class Table extends Properties {
        public final Property<String> tableName = new Property<>();
        public Table(String name) { super(name); }
    }

    public static class UserPassword extends Properties {
        public final Property<String> userId = new Property<>();
        public UserPassword(String name) { super(name); }
    }

    public static class Connection extends Properties {
        public final UserPassword userPassword = new UserPassword("userPassword");
        public Connection(String name) { super(name); }
    }

    public final Table table = new Table("table");
    public final Connection connection = new Connection("connection");

    public SnowflakeProperties(String name) { super(name); }
}
