/*
 * Declares what a JDBC connection needs: driver class, connection string, host, port, driver
 * properties, schema names and credentials, which can also be reset.
 */
package MITI.bridges.jdbc4.Import.options;

import java.util.Properties;
import java.util.Set;

public interface IJDBConnectionOptions
{
	String getConnectionString();

	String getDriverClassName();

	String getUser();

	String getPassword();

	void setUser(String user);

	void setPassword(String pwd);

	Set<String> getSchemas();

	Properties getDriverProperties();

	String getHost();

	String getPort();
}
