/*
 * Reads the structure of a database through the standard JDBC DatabaseMetaData calls and hands
 * each catalog, schema, table, column, key, index, procedure and argument to the add methods of
 * DatabaseImporter. Each load method opens its result sets with try-with-resources and wraps any
 * SQLException with the name of the metadata call that failed. isSchemalessSystem decides whether
 * catalogs stand for schemas: it switches the catalog and schema arguments passed to
 * DatabaseMetaData and which result column supplies the schema name. loadFeatures and the key and
 * index loaders read the classifiers already added, so they must run after loadClassifiers;
 * loadSchemas on a schemaless server likewise needs loadCatalogs first.
 */
package MITI.bridges.jdbc4.Import.database.jdbc;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.ImportBridge;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.bridges.jdbc4.Import.options.JdbcImportOptions;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Importer of any JDBC database through java.sql.DatabaseMetaData: catalogs, schemas, tables and
 * views, columns, primary and foreign keys, indexes, procedures and their arguments. Importers of
 * particular databases override the loaders their server answers better.
 */
public class JdbcDatabaseImporter extends DatabaseImporter {

	public JdbcDatabaseImporter(ImportBridge bridge, ImportOptions options) throws MIRException {
		// Passes false, so this constructor never loads the driver class itself.
		this(bridge, options, false);
	}

	/**
	 * With isInstallDriver set, the driver class is loaded (installDriver) before connecting.
	 */
	public JdbcDatabaseImporter(ImportBridge bridge, ImportOptions options, boolean isInstallDriver) throws MIRException {
		super(options, null);
		// The driver is loaded only when asked for and when the import needs a live connection; it
		// must happen before init, which may connect.
		if (isInstallDriver && isRequireDatabaseConnection) {
			installDriver();
		}
		init(options);
	}

	protected void installDriver() throws MIRException {
		try {
			// Class.forName loads and initializes the driver class, which is how JDBC drivers that
			// do not self-register through the service loader register with DriverManager. A
			// missing class and a class whose dependency is missing both end in the same error
			// naming the driver class.
			Class.forName(options.getDriverClassName());
		} catch (ClassNotFoundException | NoClassDefFoundError e) {
			throw new MIRException(MBI_JDBC4.MSG_LOAD_DRIVER_FAILED.getMessage(options.getDriverClassName()));
		}
	}

	/**
	 * 0 when the server's case mode is not known.
	 */
	public byte getServerCaseSensitive() {
		return 0;
	}

	@Override
	protected void loadProperties(Connection connection) throws MIRException {
		try {
			vendorName = connection.getMetaData().getDatabaseProductName();
			hostName = options.getHost();
			domainName = options.getConnectionString();
			String catalog = options.getCatalog();
			// An explicit catalog option is applied to the connection; without it, dbName is
			// whatever catalog the connection is currently on, which may be null.
			if (catalog != null) {
				connection.setCatalog(catalog);
			}
			dbName = catalog != null ? catalog : connection.getCatalog();
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException("DatabaseMetaData", e);
		}
		setCaseSensitive();
	}

	/**
	 * A server is schemaless when the options say so (-schemaless): its catalogs then stand for the
	 * schemas.
	 */
	@Override
	protected boolean checkSchemaless(Connection connection) {
		// Plain ImportOptions never make a server schemaless; only JdbcImportOptions with the
		// schemaless flag do.
		return options instanceof JdbcImportOptions && ((JdbcImportOptions) options).isSchemaless();
	}

	private String getSchemaName(ResultSet rs, String prefix) throws SQLException {
		// For a prefix "TABLE_" this reads TABLE_SCHEM, or TABLE_CAT when catalogs stand for
		// schemas, so names here match the names loadSchemas gave.
		return rs.getString(prefix + (isSchemalessSystem ? "CAT" : "SCHEM"));
	}

	/**
	 * The name as a DatabaseMetaData search pattern that matches only itself.
	 */
	private static String namePattern(DatabaseMetaData metaData, String name) throws SQLException {
		if (name == null) {
			return null;
		}
		// The escape is doubled before the wildcards are escaped, so the escapes added for "_" and
		// "%" are not doubled again. With escape "\", "A_B" becomes "A\_B" and "50%" becomes
		// "50\%".
		String escape = metaData.getSearchStringEscape();
		return name.replace(escape, escape + escape).replace("_", escape + "_").replace("%", escape + "%");
	}

	/**
	 * Catalog and schema pattern of the schema for the DatabaseMetaData calls.
	 */
	private String[] scope(DatabaseMetaData metaData, Schema schema) throws SQLException {
		// On a schemaless server the schema's name is the catalog and the schema pattern is null,
		// which DatabaseMetaData reads as "do not narrow by schema". The catalog argument is not a
		// pattern, so it is passed unescaped.
		return isSchemalessSystem ? new String[] { schema.getName(), null }
				: new String[] { schema.getCatalogName(), namePattern(metaData, schema.getName()) };
	}

	@Override
	protected void loadCatalogs(Connection connection) throws MIRException {
		try (ResultSet rs = connection.getMetaData().getCatalogs()) {
			while (rs.next()) {
				addCatalog(new Catalog(rs.getString("TABLE_CAT")));
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException("DatabaseMetaData.getCatalogs", e);
		}
	}

	/**
	 * Loads the schemas that pass the schema filter (the catalogs, for a schemaless server).
	 */
	@Override
	protected void loadSchemas(Connection connection) throws MIRException {
		// Any other kind of schema printer is ignored, and then every schema found is added.
		JdbcSqlFilterPrinter filter = options.getSchemaPrinter() instanceof JdbcSqlFilterPrinter
				? (JdbcSqlFilterPrinter) options.getSchemaPrinter() : null;
		List<Schema> found = new ArrayList<>();
		try {
			if (isSchemalessSystem) {
				// Reads the catalogs added earlier by loadCatalogs; each becomes a schema whose
				// catalog and name are the same.
				for (Catalog catalog : getCatalogs()) {
					found.add(new Schema(catalog.getName(), catalog.getName()));
				}
			} else {
				try (ResultSet rs = connection.getMetaData().getSchemas()) {
					while (rs.next()) {
						found.add(new Schema(rs.getString("TABLE_CATALOG"), rs.getString("TABLE_SCHEM")));
					}
				}
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException("DatabaseMetaData.getSchemas", e);
		}
		// Filtering runs after the result set is closed, on the collected list.
		for (Schema schema : found) {
			if (filter == null || filter.isPrinted(schema.getName())) {
				addSchema(schema);
			}
		}
	}

	/**
	 * Loads the tables, views and materialized views (or the table types of the options) that pass
	 * the table filter.
	 */
	@Override
	protected void loadClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException {
		// Custom types go straight to getTables; null asks the driver for every type and the loop
		// then drops the ones getClassifierType does not know.
		String[] types = options instanceof JdbcImportOptions ? ((JdbcImportOptions) options).getCustomTablesTypes() : null;
		JdbcSqlFilterPrinter filter = getTablesPrinter();
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			for (Schema schema : schemas) {
				String[] scope = scope(metaData, schema);
				try (ResultSet rs = metaData.getTables(scope[0], scope[1], "%", types)) {
					while (rs.next()) {
						String name = rs.getString("TABLE_NAME");
						String type = rs.getString("TABLE_TYPE");
						// With no custom types, a row of type "SYSTEM TABLE" is skipped; any row
						// whose table name fails the table filter is skipped whatever the type.
						if ((types == null && getClassifierType(type) == Classifier.ClassifierType.UNKNOWN)
								|| (filter != null && !filter.isPrinted(name))) {
							continue;
						}
						createClassifier(rs.getString("TABLE_CAT"), getSchemaName(rs, "TABLE_"), name, type, rs.getString("REMARKS"));
					}
				}
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException("DatabaseMetaData.getTables", e);
		}
	}

	/**
	 * Adds a classifier of a table type as DatabaseMetaData names them; a type other than a view
	 * becomes a table.
	 */
	protected Classifier createClassifier(String catalog, String schema, String name, String tableType, String comment) {
		Classifier classifier = new Classifier(catalog, schema, name, getNameCanonicalForm(name));
		Classifier.ClassifierType type = getClassifierType(tableType);
		// UNKNOWN is only reached here for rows kept by custom table types; those are stored as
		// tables, so their keys and indexes are loaded too.
		classifier.setMIRType(type == Classifier.ClassifierType.UNKNOWN ? Classifier.ClassifierType.TABLE : type);
		classifier.setComment(comment);
		addClassifier(classifier);
		return classifier;
	}

	/**
	 * Tables, views and materialized views; UNKNOWN for any other type (system table, index,
	 * sequence...).
	 */
	private static Classifier.ClassifierType getClassifierType(String tableType) {
		// Matching ignores case and a null type is treated as empty, so "base table" gives TABLE
		// and null gives UNKNOWN.
		String type = tableType == null ? "" : tableType.toUpperCase();
		if (type.equals("VIEW")) {
			return Classifier.ClassifierType.VIEW;
		} else if (type.equals("MATERIALIZED VIEW")) {
			return Classifier.ClassifierType.MATERIALIZED_VIEW;
		} else if (type.equals("TABLE") || type.equals("BASE TABLE")) {
			return Classifier.ClassifierType.TABLE;
		}
		return Classifier.ClassifierType.UNKNOWN;
	}

	private String getClassifierKey(String schema, String table) {
		// For schema "S" and table "T" the key is "S.T"; loadFeatures uses it to match column rows
		// to loaded classifiers.
		return schema + "." + table;
	}

	/**
	 * Loads the columns of the classifiers loaded before.
	 */
	@Override
	protected void loadFeatures(Connection connection, Collection<Schema> schemas) throws MIRException {
		Set<String> tables = new HashSet<>();
		// Only columns of classifiers kept by loadClassifiers are loaded; columns of filtered
		// tables and unknown types are dropped by the check below.
		getClassifiers().forEach(c -> tables.add(getClassifierKey(c.getSchemaName(), c.getName())));
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			for (Schema schema : schemas) {
				String[] scope = scope(metaData, schema);
				// One getColumns call per schema covers all its tables, rather than one call per
				// table.
				try (ResultSet rs = metaData.getColumns(scope[0], scope[1], "%", "%")) {
					while (rs.next()) {
						String schemaName = getSchemaName(rs, "TABLE_");
						String table = rs.getString("TABLE_NAME");
						if (!tables.contains(getClassifierKey(schemaName, table))) {
							continue;
						}
						String name = rs.getString("COLUMN_NAME");
						Feature feature = new Feature(rs.getString("TABLE_CAT"), schemaName, table, name, getNameCanonicalForm(name));
						feature.setTypeName(rs.getString("TYPE_NAME"));
						feature.setTypeDisplayName(rs.getString("TYPE_NAME"));
						// getInt and getShort return 0 for SQL NULL, so a missing size or scale is
						// stored as 0.
						feature.setSize(rs.getInt("COLUMN_SIZE"));
						feature.setScale(rs.getInt("DECIMAL_DIGITS"));
						// Only columnNoNulls gives false; columnNullableUnknown counts as
						// nullable.
						feature.setNullable(rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls);
						feature.setComment(rs.getString("REMARKS"));
						feature.setDefaultValue(rs.getString("COLUMN_DEF"));
						feature.setPosition(rs.getInt("ORDINAL_POSITION"));
						addFeature(feature);
					}
				}
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException("DatabaseMetaData.getColumns", e);
		}
	}

	/**
	 * The loaded tables (views have no keys or indexes).
	 */
	private List<Classifier> getTables() {
		// Keeps only classifiers typed TABLE; views and materialized views are left out of the key
		// and index loaders.
		List<Classifier> tables = new ArrayList<>();
		for (Classifier classifier : getClassifiers()) {
			if (classifier.getMIRType() == Classifier.ClassifierType.TABLE) {
				tables.add(classifier);
			}
		}
		return tables;
	}

	private String catalogOf(Classifier classifier) {
		// The key and index calls take a plain catalog and schema, not patterns; on a schemaless
		// server the classifier's schema name is that catalog and the schema argument is null.
		return isSchemalessSystem ? classifier.getSchemaName() : classifier.getCatalogName();
	}

	private String schemaOf(Classifier classifier) {
		return isSchemalessSystem ? null : classifier.getSchemaName();
	}

	@Override
	protected void loadCandidateKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException {
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			for (Classifier table : getTables()) {
				// One getPrimaryKeys call per table, each returning one row per key column.
				try (ResultSet rs = metaData.getPrimaryKeys(catalogOf(table), schemaOf(table), table.getName())) {
					while (rs.next()) {
						String keyName = rs.getString("PK_NAME");
						KeyColumn column = new KeyColumn(table.getCatalogName(), table.getSchemaName(), table.getName(),
								keyName != null ? keyName : "PK_" + table.getName(), rs.getString("COLUMN_NAME"));
						// KEY_SEQ is the 1-based place of the column in the key.
						column.setPosition(rs.getShort("KEY_SEQ"));
						column.setPrimary(true);
						column.setUnique(true);
						addCandidateKeyColumn(column);
					}
				}
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException("DatabaseMetaData.getPrimaryKeys", e);
		}
	}

	@Override
	protected void loadForeignKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException {
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			for (Classifier table : getTables()) {
				try (ResultSet rs = metaData.getImportedKeys(catalogOf(table), schemaOf(table), table.getName())) {
					while (rs.next()) {
						// The referenced side is built only from the row's PKTABLE columns; its
						// key name is taken as given, with no fallback when it is null.
						KeyColumn pk = new KeyColumn(rs.getString("PKTABLE_CAT"), getSchemaName(rs, "PKTABLE_"),
								rs.getString("PKTABLE_NAME"), rs.getString("PK_NAME"), rs.getString("PKCOLUMN_NAME"));
						KeyColumn fk = new KeyColumn(table.getCatalogName(), table.getSchemaName(), table.getName(),
								rs.getString("FK_NAME"), rs.getString("FKCOLUMN_NAME"));
						// Only the foreign key side gets a position; both sides of a row share the
						// same KEY_SEQ.
						fk.setPosition(rs.getShort("KEY_SEQ"));
						Association association = new Association(pk, fk);
						association.setUpdateRule(getRuleType(rs.getShort("UPDATE_RULE")));
						association.setDeleteRule(getRuleType(rs.getShort("DELETE_RULE")));
						association.setDeferrability(rs.getShort("DEFERRABILITY"));
						addForeignKeyColumn(association);
					}
				}
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException("DatabaseMetaData.getImportedKeys", e);
		}
	}

	/**
	 * Maps the JDBC rule codes; importedKeyNoAction becomes NONE and any code not listed becomes
	 * UNSPECIFIED.
	 */
	private static Association.RuleType getRuleType(short rule) {
		switch (rule) {
		case DatabaseMetaData.importedKeyCascade:
			return Association.RuleType.CASCADE;
		case DatabaseMetaData.importedKeySetNull:
			return Association.RuleType.SET_NULL;
		case DatabaseMetaData.importedKeySetDefault:
			return Association.RuleType.SET_DEFAULT;
		case DatabaseMetaData.importedKeyRestrict:
			return Association.RuleType.RESTRICT;
		case DatabaseMetaData.importedKeyNoAction:
			return Association.RuleType.NONE;
		default:
			return Association.RuleType.UNSPECIFIED;
		}
	}

	@Override
	protected void loadIndexMembers(Connection connection, Collection<Schema> schemas) throws MIRException {
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			for (Classifier table : getTables()) {
				// unique=false asks for every index, not just unique ones; approximate=true lets
				// the driver answer from cached or estimated data.
				try (ResultSet rs = metaData.getIndexInfo(catalogOf(table), schemaOf(table), table.getName(), false, true)) {
					while (rs.next()) {
						short type = rs.getShort("TYPE");
						// tableIndexStatistic rows describe the table's statistics, not an index;
						// rows with no column name have nothing to add as a member.
						if (type == DatabaseMetaData.tableIndexStatistic || rs.getString("COLUMN_NAME") == null) {
							continue;
						}
						IndexMember member = new IndexMember(table.getCatalogName(), table.getSchemaName(), table.getName(),
								rs.getString("INDEX_NAME"), rs.getString("COLUMN_NAME"));
						member.setPosition(rs.getShort("ORDINAL_POSITION"));
						member.setIndexQualifier(rs.getString("INDEX_QUALIFIER"));
						member.setUnique(!rs.getBoolean("NON_UNIQUE"));
						member.setClustered(type == DatabaseMetaData.tableIndexClustered);
						// ASC_OR_DESC is "A", "D" or null; only "D" gives descending, so null
						// (order not supported) is stored as ascending.
						member.setAscending(!"D".equals(rs.getString("ASC_OR_DESC")));
						addIndexMember(member);
					}
				}
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException("DatabaseMetaData.getIndexInfo", e);
		}
	}

	@Override
	protected void loadProcedures(Connection connection, Collection<Schema> schemas) throws MIRException {
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			for (Schema schema : schemas) {
				String[] scope = scope(metaData, schema);
				try (ResultSet rs = metaData.getProcedures(scope[0], scope[1], "%")) {
					while (rs.next()) {
						// Only procedureReturnsResult makes a FUNCTION; procedureNoResult and
						// procedureResultUnknown give PROCEDURE.
						boolean isFunction = rs.getShort("PROCEDURE_TYPE") == DatabaseMetaData.procedureReturnsResult;
						Procedure procedure = new Procedure(rs.getString("PROCEDURE_CAT"), getSchemaName(rs, "PROCEDURE_"), null,
								rs.getString("PROCEDURE_NAME"), isFunction ? "FUNCTION" : "PROCEDURE");
						procedure.setComment(rs.getString("REMARKS"));
						// SPECIFIC_NAME tells overloads with the same name apart; loadArguments
						// stores the same column on each argument as its procedure id.
						procedure.setNativeId(rs.getString("SPECIFIC_NAME"));
						addProcedure(procedure);
					}
				}
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException("DatabaseMetaData.getProcedures", e);
		}
	}

	@Override
	protected void loadArguments(Connection connection, Collection<Schema> schemas) throws MIRException {
		try {
			DatabaseMetaData metaData = connection.getMetaData();
			for (Schema schema : schemas) {
				String[] scope = scope(metaData, schema);
				try (ResultSet rs = metaData.getProcedureColumns(scope[0], scope[1], "%", "%")) {
					while (rs.next()) {
						String name = rs.getString("COLUMN_NAME");
						Argument argument = new Argument(rs.getString("PROCEDURE_CAT"), getSchemaName(rs, "PROCEDURE_"), null,
								rs.getString("PROCEDURE_NAME"), name, name == null ? null : getNameCanonicalForm(name));
						argument.setKind(getArgumentType(rs.getShort("COLUMN_TYPE")));
						argument.setTypeName(rs.getString("TYPE_NAME"));
						argument.setTypeDisplayName(rs.getString("TYPE_NAME"));
						argument.setSize(rs.getInt("PRECISION"));
						// PRECISION fills the size; a NULL SCALE is read by getShort as 0.
						argument.setScale(rs.getShort("SCALE"));
						argument.setComment(rs.getString("REMARKS"));
						argument.setPosition(rs.getInt("ORDINAL_POSITION"));
						argument.setProcedureId(rs.getString("SPECIFIC_NAME"));
						addArgument(argument);
					}
				}
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException("DatabaseMetaData.getProcedureColumns", e);
		}
	}

	private static Argument.ArgumentType getArgumentType(short columnType) {
		switch (columnType) {
		case DatabaseMetaData.procedureColumnIn:
			return Argument.ArgumentType.IN;
		case DatabaseMetaData.procedureColumnOut:
			return Argument.ArgumentType.OUT;
		case DatabaseMetaData.procedureColumnInOut:
			return Argument.ArgumentType.IN_OUT;
		case DatabaseMetaData.procedureColumnReturn:
		// A return value and a column of a returned result set both become RESULT.
		case DatabaseMetaData.procedureColumnResult:
			return Argument.ArgumentType.RESULT;
		default:
			return Argument.ArgumentType.UNKNOWN;
		}
	}

	/**
	 * DatabaseMetaData has no synonyms.
	 */
	@Override
	protected void loadSynonyms(Connection connection, Collection<Schema> schemas) throws MIRException {
	}

	/**
	 * DatabaseMetaData has no view or procedure code.
	 */
	@Override
	protected void loadSqlTexts(Connection connection, Collection<Schema> schemas) throws MIRException {
	}

	@Override
	protected void loadTimeProperties(Connection connection, Collection<Schema> schemas) throws MIRException {
		// DatabaseMetaData gives no creation or change times, so both dates are the default date.
		setDate(getDefaultDate(), getDefaultDate());
	}

	@Override
	public String buildQueryRandom(Connection connection, String from, String columns, long recordsLimit) throws MIRException {
		// No random sampling query is built for a generic JDBC server.
		return null;
	}

	/**
	 * The data query template of the options (-dp.query-template), else one without a row limit.
	 */
	@Override
	public String getDataQueryTemplate() {
		String template = options instanceof JdbcImportOptions ? ((JdbcImportOptions) options).getDataSamplesQueryTemplate() : null;
		// The built-in template has no row limit and keeps the @columns and @from placeholders as
		// they are.
		return template != null ? template : "SELECT @columns FROM @from";
	}

	@Override
	protected String getDatatypeMappingCode() {
		// Data type mapping is chosen by the database type code.
		return getDbType();
	}

	/**
	 * The case mode of the options (0 by default).
	 */
	@Override
	protected int getCaseSensitive() {
		// Plain ImportOptions always give 0; only JdbcImportOptions carry a case mode.
		return options instanceof JdbcImportOptions ? ((JdbcImportOptions) options).getCaseSensitive() : 0;
	}
}
