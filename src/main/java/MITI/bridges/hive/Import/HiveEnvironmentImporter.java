/*
 * Opens the Hive JDBC connection for the importer. When no keytab file is configured it uses the
 * inherited connection logic; otherwise it first logs in to Kerberos through Hadoop's
 * UserGroupInformation. On the Kerberos path, DriverManager.getConnection runs inside doAs,
 * optionally as an impersonated proxy user, so the driver sees the logged-in credentials. Each new
 * connection is passed to applyInitialSettings, and setConnectionSchema offers a best-effort
 * switch of the default database.
 */
package MITI.bridges.hive.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.session.Session;
import MITI.bridges.jdbc4.Import.database.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.options.IJDBConnectionOptions;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.SecurityUtil;
import org.apache.hadoop.security.UserGroupInformation;

public class HiveEnvironmentImporter extends DatabaseEnvironmentImporter implements Session {

    public HiveEnvironmentImporter(IJDBConnectionOptions opt, boolean canCreateConnection) throws MIRException, SQLException {
             super(opt, canCreateConnection);
    }

    @Override
    public Connection createConnection() throws MIRException {
        // The cast assumes the options passed to the constructor are HiveImportOptions; other
        // option types throw ClassCastException here.
        HiveImportOptions hiveOptions = (HiveImportOptions) options;
        final String connectString = options.getConnectionString();
        final String keytabFile = hiveOptions.getKeytabFile();
        final String kerberosUser =  hiveOptions.getKerberosUser();
        final String kerberosProxyUser =  hiveOptions.getKerberosProxyUser();
        BLIB.DBG_DEBUG.log("Connecting to '" + connectString  + "'");

        Connection connection = null;

        // A null or empty keytab path selects the plain connection path below.
        if (keytabFile != null && !keytabFile.isEmpty()) {
            BLIB.DBG_DEBUG.log("Loading keytab file '" + keytabFile + "'");

            // The Kerberos setting is written into UserGroupInformation's process-wide
            // configuration, so it also affects other Hadoop security calls in the same JVM.
            Configuration conf = new Configuration();
            SecurityUtil.setAuthenticationMethod(UserGroupInformation.AuthenticationMethod.KERBEROS, conf);
            UserGroupInformation.setConfiguration(conf);

            try {
                BLIB.DBG_DEBUG.log("Login from keytab file '" + keytabFile + "' with user '" + kerberosUser + "\'");

                if (kerberosProxyUser != null && !kerberosProxyUser.isEmpty()) {
                    BLIB.DBG_DEBUG.log("Use proxy user '" + kerberosProxyUser + "'");

                    // Logs the real principal in from the keytab, then wraps it as the proxy user
                    // so the connection is opened under that identity.
                    UserGroupInformation ugi = UserGroupInformation.loginUserFromKeytabAndReturnUGI(kerberosUser, keytabFile);
                    if (!kerberosProxyUser.isEmpty()) {
                        connection = UserGroupInformation.createProxyUser(kerberosProxyUser, ugi)
                                .doAs(new PrivilegedExceptionAction<Connection>() {
                                    @Override
                                    public Connection run() throws Exception {
                                        BLIB.DBG_DEBUG.log("Kerberos: Getting new proxy connection");
                                        return DriverManager.getConnection(connectString);
                                    }
                                });
                    }
                } else {
                    BLIB.DBG_DEBUG.log("Login from keytab file '" + keytabFile + "' with user '" + kerberosUser + "\'");
                    // Without a proxy user the connection is opened as the keytab principal
                    // itself.
                    connection = UserGroupInformation.loginUserFromKeytabAndReturnUGI(kerberosUser, keytabFile)
                            .doAs(new PrivilegedExceptionAction<Connection>() {
                                @Override
                                public Connection run() throws Exception {
                                    BLIB.DBG_DEBUG.log("Kerberos: Getting new connection");
                                    return DriverManager.getConnection(connectString);
                                }
                            });
                }
            } catch (IOException | InterruptedException ex) {
                throw new MIRException(ex.getMessage(), ex);
            }
        } else {
            connection = super.createConnection();
        }

        // Initial settings are applied only to a connection that was actually opened, on both
        // paths.
        if (connection != null) {
            BLIB.DBG_DEBUG.log("Connected to Hive");
            applyInitialSettings(connection);
        }

        return connection;
    }


    /**
     * Always returns false; the connection is made by createConnection, not here.
     */
    public boolean login() {
        return false;
    }

    public void logout() {
        closeConnection();
    }


    /**
     * Runs USE with the name unquoted, then compares the driver's reported schema to it. A
     * mismatch is only logged, and every Throwable is logged and swallowed, so callers cannot tell
     * whether the switch worked.
     */
    public static void setConnectionSchema(Connection conn, String schema) {
        try {
            Statement stmt = conn.createStatement();
            stmt.execute(String.format("USE %s", schema));

            if ((conn.getSchema() == null) || (!conn.getSchema().equals(schema))) {
                BLIB.DBG_DEBUG.log("The driver can't switch to the schema '" + schema + "'.");
            }

            BLIB.DBG_DEBUG.log("The connection default schema was changed to '" + schema + "'.");
        } catch (Throwable ignored) {
            BLIB.DBG_DEBUG.log("Resetting schema '" + schema + "' command failed.");
        }
    }
}
