package MITI.bridges.jdbc4.Import.database;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.options.IJDBConnectionOptions;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * The JDBC connection of an import and what the server tells of itself (product, version, how it
 * stores identifiers). Without a connection (a restore), the values are set from the backup.
 */
public class DatabaseEnvironmentImporter {
	protected IJDBConnectionOptions options;

	/**
	 * Final: an environment built without a connection never opens one, not even through
	 * getDbConnection.
	 */
	private final boolean canConnect;
	private Connection dbConnection = null;
	/**
	 * These defaults ("" and 0) stay until the server is read or the backup calls the setters.
	 */
	private String productName = "";
	private String strVersion = "";
	private int databaseMajorVersion = 0;
	private int databaseMinorVersion = 0;
	/**
	 * Stays false when the driver can't report identifier storage; the five stores flags then
	 * carry no information.
	 */
	private boolean isCaseSensitivePropertiesLoaded = false;
	private boolean storesLowerCase = false;
	private boolean storesLowerCaseQuoted = false;
	private boolean storesMixedCase = false;
	private boolean storesMixedCaseQuoted = false;
	private boolean storesUpperCase = false;
	private boolean isCriticalErrorOccured = false;

	/**
	 * With connect set, opens the connection and reads the server's properties; a connection
	 * failure is thrown as MIRException with the connection-failed message.
	 */
	public DatabaseEnvironmentImporter(IJDBConnectionOptions options, boolean connect) throws MIRException, SQLException {
		this.options = options;
		this.canConnect = connect;
		if (connect) {
			dbConnection = createConnection();
			loadServerProperties(dbConnection.getMetaData());
		}
	}

	private void loadServerProperties(DatabaseMetaData metaData) throws SQLException {
		productName = metaData.getDatabaseProductName();
		strVersion = metaData.getDatabaseProductVersion();
		databaseMajorVersion = metaData.getDatabaseMajorVersion();
		databaseMinorVersion = metaData.getDatabaseMinorVersion();
		MBI_JDBC4.MSG_DATABASE_INFO.log(productName, strVersion, databaseMajorVersion, databaseMinorVersion);
		// Drivers may not support these calls. A failure is only logged, and flags read before it
		// keep their values.
		try {
			storesLowerCase = metaData.storesLowerCaseIdentifiers();
			storesLowerCaseQuoted = metaData.storesLowerCaseQuotedIdentifiers();
			storesMixedCase = metaData.storesMixedCaseIdentifiers();
			storesMixedCaseQuoted = metaData.storesMixedCaseQuotedIdentifiers();
			storesUpperCase = metaData.storesUpperCaseIdentifiers();
			// Set last, so it is true only when all five calls succeeded.
			isCaseSensitivePropertiesLoaded = true;
		} catch (SQLException | RuntimeException e) {
			BLIB.DBG_DEBUG.log("The driver does not report how identifiers are stored: " + e.getMessage());
		}
	}

	/**
	 * Opens a new connection with the options' driver, URL, user, password and driver
	 * properties, then applies the initial settings to it.
	 */
	public Connection createConnection() throws MIRException {
		String driverClassName = options.getDriverClassName();
		if (driverClassName != null && !driverClassName.isEmpty()) {
			try {
				// Initializing the class lets a driver register itself with DriverManager. With no
				// class name, the driver must already be known to DriverManager.
				Class.forName(driverClassName, true, Thread.currentThread().getContextClassLoader());
			} catch (ClassNotFoundException | NoClassDefFoundError e) {
				throw new MIRException(MBI_JDBC4.MSG_LOAD_DRIVER_FAILED.getMessage(driverClassName));
			}
		}
		// Driver properties go in first, so a user or password given below replaces any in them.
		Properties properties = new Properties();
		if (options.getDriverProperties() != null) {
			properties.putAll(options.getDriverProperties());
		}
		// An empty user or password is not sent at all.
		if (options.getUser() != null && !options.getUser().isEmpty()) {
			properties.put("user", options.getUser());
		}
		if (options.getPassword() != null && !options.getPassword().isEmpty()) {
			properties.put("password", options.getPassword());
		}
		Connection connection;
		try {
			connection = DriverManager.getConnection(options.getConnectionString(), properties);
		} catch (SQLException e) {
			throw new MIRException(MBI_JDBC4.MSG_CONNECTION_FAILED.getMessage(options.getConnectionString(), e.getMessage()), e);
		}
		MBI_JDBC4.DBG_CONNECTED.log();
		// Runs before the connection is returned, so every caller gets a connection with the
		// settings applied.
		applyInitialSettings(connection);
		return connection;
	}

	/**
	 * Settings a database needs on each new connection; none by default.
	 */
	protected void applyInitialSettings(Connection connection) throws MIRException {
	}

	/**
	 * The shared connection, opened again when it was closed; null when this environment may not
	 * connect or the connection fails (the failure is logged).
	 */
	public Connection getDbConnection() {
		try {
			// A closed connection is replaced by a new one, so callers should not keep the
			// returned object across failures.
			if (canConnect && (dbConnection == null || dbConnection.isClosed())) {
				dbConnection = createConnection();
			}
		} catch (MIRException | SQLException e) {
			BLIB.DBG_DEBUG.log(e.getMessage());
			// Cleared on failure, so the next call tries to connect again.
			dbConnection = null;
		}
		return dbConnection;
	}

	public void closeConnection() {
		if (dbConnection != null) {
			try {
				dbConnection.close();
			} catch (SQLException e) {
				BLIB.DBG_DEBUG.log(e.getMessage());
			}
			// Cleared so that the next getDbConnection opens a new connection.
			dbConnection = null;
		}
	}

	/**
	 * Runs a statement that returns no rows, such as "use warehouse X".
	 */
	public void runCommandDirect(Connection connection, String command) throws MIRException {
		BLIB.DBG_DEBUG.log("Running '" + command + "'");
		// The statement is closed even when execution fails.
		try (Statement statement = connection.createStatement()) {
			statement.execute(command);
		} catch (SQLException e) {
			throw new MIRException(MBI_JDBC4.ERR_SQL_QUERY_FAILED.getMessage(e.getMessage(), command), e);
		}
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getStrVersion() {
		return strVersion;
	}

	public void setStrVersion(String strVersion) {
		this.strVersion = strVersion;
	}

	public int getDatabaseMajorVersion() {
		return databaseMajorVersion;
	}

	public void setDatabaseMajorVersion(int databaseMajorVersion) {
		this.databaseMajorVersion = databaseMajorVersion;
	}

	public int getDatabaseMinorVersion() {
		return databaseMinorVersion;
	}

	public void setDatabaseMinorVersion(int databaseMinorVersion) {
		this.databaseMinorVersion = databaseMinorVersion;
	}

	public boolean isCaseSensitivePropertiesLoaded() {
		return isCaseSensitivePropertiesLoaded;
	}

	public boolean getStoresLowerCase() {
		return storesLowerCase;
	}

	public boolean getStoresLowerCaseQuoted() {
		return storesLowerCaseQuoted;
	}

	public boolean getStoresMixedCase() {
		return storesMixedCase;
	}

	public boolean getStoresMixedCaseQuoted() {
		return storesMixedCaseQuoted;
	}

	public boolean getStoresUpperCase() {
		return storesUpperCase;
	}

	/**
	 * Marks that a connection-level error occurred, so later work can stop.
	 */
	public void setCriticalErrorOn() {
		isCriticalErrorOccured = true;
	}

	public boolean isCriticalErrorOccured() {
		return isCriticalErrorOccured;
	}
}
