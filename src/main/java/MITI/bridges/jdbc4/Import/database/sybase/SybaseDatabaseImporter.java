/*
 * Reads Sybase ASE catalog metadata over JDBC and turns it into the base importer's model objects.
 * It loads schemas from sysusers, procedures and functions from sysobjects, and view, trigger and
 * procedure source from syscomments. Triggers come through each table's insert, update and delete
 * trigger links, candidate keys from sysindexes, check constraints through sp_helpconstraint, and
 * foreign keys from sysreferences matched against sp_helpindex. Each loader splices the given
 * schema list and the option table filter into a SQL string, runs it, maps rows into objects
 * passed to inherited add or register methods, and wraps SQLException with the query text. Case
 * sensitivity is detected once in the constructor and then drives name canonicalization and the
 * reported server mode.
 */
package MITI.bridges.jdbc4.Import.database.sybase;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.jdbc.JdbcDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Constraint;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class SybaseDatabaseImporter extends JdbcDatabaseImporter {

	/**
	 * Database names that must never be imported as schemas; they are copied into SYSTEM_SCHEMAS
	 * by the static block below.
	 */
	static String[] systemObjects = {
			"master",
			"model",
			"sybsystemprocs",
			"sybsystemdb",
			"tempdb",
			"sybsecurity",
			"dbccdb",
			"sybmgmtdb"
		};

	/**
	 * Ordered with String.CASE_INSENSITIVE_ORDER, so a row named "Master" or "TEMPDB" is still
	 * recognized as a system name.
	 */
	private static final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

	static {
		Collections.addAll(SYSTEM_SCHEMAS, systemObjects);
	}
	
	/**
	 * Defaults to true and stays true unless loadCaseSensitiveSettings finds driver properties or
	 * a server answer that says otherwise.
	 */
	private boolean isCaseSensitive = true;

	/**
	 * Case detection runs last because it reads the inherited dbEnv connection and properties,
	 * which the super call prepares before this method uses them.
	 */
	protected SybaseDatabaseImporter(SybaseImportBridge importBridge, ImportOptions options) throws MIRException {
		super(importBridge, options, true);
		setDbType("SYBASE AS ENTERPRISE");
		loadCaseSensitiveSettings();
	}
	
	/* ===========================
	 * Implementation of base methods
	 * =========================== */

	@Override
	protected String getNameCanonicalForm(String name) {
		// In case-insensitive mode names are folded to upper case, so "Orders" and "ORDERS" get
		// the same canonical key; the name must be non-null on that path.
		if (this.isCaseSensitive) {
			return name;
		}
		return name.toUpperCase();
	}

	/**
	 * Returning false means a Sybase connection is never treated as schemaless, whatever
	 * connection is passed, so owner-based schemas are always loaded.
	 */
	@Override
	protected boolean checkSchemaless(Connection connection) {
		return false;
	}

	/**
	 * Two-stage detection: the driver's stores-mixed-case flag sets the mode if those properties
	 * were loaded, then the server query below overrides it whenever it returns a row.
	 */
	private void loadCaseSensitiveSettings() {
		Connection connection = dbEnv.getDbConnection();
		// When the properties are not loaded the field keeps its initial value of true until the
		// query result arrives.
		if (dbEnv.isCaseSensitivePropertiesLoaded()) {
			if (dbEnv.getStoresMixedCase()) {
				isCaseSensitive = true;
			} else {
				isCaseSensitive = false;
			}
		}
		BLIB.DBG_DEBUG.log("Sybase driver is in case-" + (isCaseSensitive ? "" : "in") + "sensitive mode.");

		// This compares the two spellings under the server's sort order. The count is 1 when the server's
		// sort order folds case and 0 when it keeps case distinct.
		final String isCaseInsensitiveQuery = "SELECT count(*) AS IsCaseInsensitive " +
				"WHERE 'sybase' = 'SYBASE'";
		Statement stmt = null;
		ResultSet rs = null;
		// If the query throws, the SQLException is swallowed and the mode keeps whatever value the
		// driver properties gave.
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(isCaseInsensitiveQuery);
			if (rs.next()) {
				// A count of 0 means the two spellings differ, giving case-sensitive; a count of 1
				// gives case-insensitive.
				isCaseSensitive = ((rs.getInt(1) == 0) ? true : false);
			}
		} catch (SQLException e) {
		} finally {
			close(rs);
			close(stmt);
		}
		BLIB.DBG_DEBUG.log("Detected Sybase ASE case-" + (isCaseSensitive ? "" : "in") + "sensitive mode.");
	}	
	
	@Override
	protected void loadSchemas(Connection conn) throws MIRException {
		String schemasQuery;
		Statement st = null;
		ResultSet rs = null;
		List<Schema> tmpSchemas = new ArrayList<>();
		// The schema-list and system-object fragments are concatenated straight after the gid
		// condition with no connector, so each must carry its own leading operator or be empty.
		String whereSchemaList = buildSchemaCondition("name");
		String sysSchemasCondition = buildSystemObjectsCondition("name", "NOT LIKE", "'information_schema'");
		// Rows with gid 0 are kept, and dbo is kept explicitly even if its gid differs.
		String whereGid0 = "(gid=0 OR name='dbo')" + whereSchemaList + sysSchemasCondition;
		schemasQuery = 
			"SELECT name FROM dbo.sysusers WHERE " + whereGid0;

		try {
			st = conn.createStatement();
			rs = st.executeQuery(schemasQuery);
			while (rs.next()) {
				String description = null;
				String schemaNameCandidate = rs.getString(1);
				Schema schema = new Schema(description , schemaNameCandidate);
				
				// System databases are dropped again on the client side, case-insensitively, even
				// if the SQL condition let them through.
				if (SYSTEM_SCHEMAS.contains(schemaNameCandidate)) {
					continue;
				}
				tmpSchemas.add(schema);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(schemasQuery, e);
		} finally {
			close(rs);
			close(st);
		}
		
		// With a JDBC filter printer each schema must pass isPrinted before addSchema; with any
		// other printer every schema is appended straight to getSchemas() without addSchema.
		SqlFilterPrinter filter = options.getSchemaPrinter();		
		if (filter instanceof JdbcSqlFilterPrinter) {
			JdbcSqlFilterPrinter jf = (JdbcSqlFilterPrinter)filter;
			for (Schema sch : tmpSchemas) {
				if (jf.isPrinted(sch.getName())) {
					addSchema(sch);
				}
			}
		} else {
			getSchemas().addAll(tmpSchemas);		
		}
	}
	
	/**
	 * sysobjects type codes shared by loadProcedures and loadSqlTexts, so procedure source is
	 * fetched for exactly the types parseProcedureType recognizes.
	 */
	private final String supportedProceduresTypes = "'SF', 'P'";
	@Override
	protected void loadProcedures(Connection conn, Collection<Schema> schemas)	throws MIRException {
		// An empty schema list would produce "IN ()", which is not valid SQL, so loading stops
		// early.
		if (schemas.isEmpty()) {
			return; // No schemas - no stored procedures
		}

		Statement st = null;
		ResultSet rs = null;
		String proceduresQuery =
				"SELECT s.name, o.name, o.type " +
				"FROM dbo.sysobjects o " +
				"INNER JOIN dbo.sysusers s ON s.uid=o.uid " +
				"WHERE o.type IN (" + supportedProceduresTypes + ") " +
				"AND s.[name] IN (" + getSchemaList(schemas) + ")";
				
		try {
			st = conn.createStatement();
			rs = st.executeQuery(proceduresQuery);
			while (rs.next()) {
				String schName = rs.getString(1);
				String procName = rs.getString(2);
				String procType = rs.getString(3);
				// The subtype string comes from parseProcedureType; an unrecognized code yields an
				// empty subtype rather than an error.
				Procedure procedure = new Procedure(null, schName, null, procName, parseProcedureType(procType));
				addProcedure(procedure);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(proceduresQuery, e);
		} finally {
			close(rs);
			close(st);
		}
	}
	
	/**
	 * The code is trimmed before matching, so a padded value such as "P " becomes "P" and maps to
	 * PROCEDURE; any other code logs a debug message and returns "".
	 */
	private String parseProcedureType(String pType) {
		String subType = "";
		switch (pType.trim()) {
		case "SF":
			subType = "FUNCTION";
			break;
		case "P":
			subType = "PROCEDURE";
			break;
		default:
			BLIB.DBG_DEBUG.log("The procedure type '" + pType + "' does not supported (parseProcedureType)");
			break;
		}
		return subType;
	}
	
	/**
	 * Returns the option's filter fragment for the given column expression, or "" when it is null
	 * or empty, so callers can concatenate the result unconditionally.
	 */
	private String buildTablesFilter(String objNameCol) {
		String tablesFilterCondition = options.getTableFilter(objNameCol);
		if (tablesFilterCondition != null && tablesFilterCondition.isEmpty() == false) {
			return tablesFilterCondition;
		} else {
			return "";
		}
	}

	@Override
	protected void loadSqlTexts(Connection conn, Collection<Schema> schemas)	throws MIRException {
		Statement st = null;
		ResultSet rs = null;
		final String tablesTypes = "'V', 'TR'";
		
		// contains views and triggers, plus stored procedure code if needed
		String sQuery =
				"SELECT o.id, c.colid, u.[name], o.[name], o.[type], c.[text], " +
				"\tcoalesce(user_name(rdo.uid), user_name(rio.uid), user_name(ruo.uid), user_name(rso.uid)) AS ParentSchemaName, " +
				"\tcoalesce(rdo.[name], rio.[name], ruo.[name], rso.[name]) AS ParentTableName " +
				"FROM dbo.sysobjects o " +
				"\tINNER JOIN dbo.sysusers u ON u.uid=o.uid " +
				"\tINNER JOIN dbo.syscomments c ON c.id = o.id " +
				"\tLEFT OUTER JOIN dbo.sysobjects rdo ON rdo.id = o.deltrig " +
				"\tLEFT OUTER JOIN dbo.sysobjects rio ON rio.id = o.instrig " +
				"\tLEFT OUTER JOIN dbo.sysobjects ruo ON ruo.id = o.updtrig " +
				"\tLEFT OUTER JOIN dbo.sysobjects rso ON rso.id = o.seltrig " +
				"WHERE o.[type] IN (" + tablesTypes + ((options.isImportStoredProceduresCode()) ? (", " + supportedProceduresTypes) : "") + ") " +
				"AND u.[name] IN(" + getSchemaList(schemas) + ") " +
				buildTablesFilter("o.[name]") + " " +
				"ORDER BY o.id, c.colid";
		try {
			st = conn.createStatement();
			rs = st.executeQuery(sQuery);
			while (rs.next()) {
				// Columns 1 and 2 (object id and colid) are selected only for the ordering and are
				// not read.
				String schName = rs.getString(3);
				String tableName = rs.getString(4);
				String type = rs.getString(5);
				String text = rs.getString(6);
				String parentSchName = rs.getString(7);
				String parentTableName = rs.getString(8);
				SqlText sqlText = new SqlText(null, schName, tableName, parentSchName, parentTableName);
				sqlText.setObjectType(getSqlTextType(type));
				sqlText.setSqlText(text);
				addSqlText(sqlText);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sQuery, e);
		} finally {
			close(rs);
			close(st);
		}
	}
	
	/**
	 * Matching is by prefix, so padded codes still resolve; "SF" is checked beside "P" because
	 * both are procedure kinds, and anything unmatched becomes UNKNOWN.
	 */
	private SqlText.ObjectType getSqlTextType(String type) {
		if (type.startsWith("P") || type.startsWith("SF")) {
			return SqlText.ObjectType.PROCEDURE;
		} else if (type.startsWith("V")) {
			return SqlText.ObjectType.VIEW;
		} else  if (type.startsWith("TR")) {
			return SqlText.ObjectType.TRIGGER;
		} else {
			return SqlText.ObjectType.UNKNOWN;
		}
	}

	@Override
	protected void loadTriggers(Connection conn, Collection<Schema> schemas) throws MIRException {
		Statement st = null;
		ResultSet rs = null;
		// A three-part UNION, one part per trigger link (instrig, updtrig, deltrig). Each part
		// tags its rows with event code 1, 2 or 4 and masks sysstat2 with that event's own bit
		// into the disabled column. A trigger linked to several events yields one row per event,
		// while UNION removes exact duplicate rows.
		String sQuery = 
			"SELECT user_name(tobj.uid) AS triggerSchema, " +
			"\ttobj.[name] AS triggerName, " +
			"\tuser_name(o.uid) AS tableSchema, " +
			"\to.[name] AS tableName, " +
			"\t1 AS triggerType, " +
			"\to.sysstat2 & 1048576 AS disabled " +
			"FROM dbo.sysobjects o " +
			"INNER JOIN dbo.sysobjects tobj ON tobj.id = o.instrig AND tobj.[type] = ('TR') " +
			"WHERE user_name(o.uid) IN(" + getSchemaList(schemas) + ") " +
			"\t\tUNION " +
			"SELECT user_name(tobj.uid) AS triggerSchema, " +
			"\ttobj.[name] AS triggerName, " +
			"\tuser_name(o.uid) AS tableSchema, " +
			"\to.[name] AS tableName, " +
			"\t2 AS triggerType, " +
			"\to.sysstat2 & 4194304 AS disabled " +
			"FROM dbo.sysobjects o " +
			"INNER JOIN dbo.sysobjects tobj ON tobj.id = o.updtrig AND tobj.[type] = ('TR') " +
			"WHERE user_name(o.uid) IN(" + getSchemaList(schemas) + ") " +
			"\t\tUNION " +
			"SELECT user_name(tobj.uid) AS triggerSchema, " +
			"\ttobj.[name] AS triggerName, " +
			"\tuser_name(o.uid) AS tableSchema, " +
			"\to.[name] AS tableName, " +
			"\t4 AS triggerType, " +
			"\to.sysstat2 & 2097152 AS disabled " +
			"FROM dbo.sysobjects o " +
			"INNER JOIN dbo.sysobjects tobj ON tobj.id = o.deltrig AND tobj.[type] = ('TR') " +
			"WHERE user_name(o.uid) IN(" + getSchemaList(schemas) + ") ";
		try {
			st = conn.createStatement();
			rs = st.executeQuery(sQuery);
			while (rs.next()) {
				String triggerSchema = rs.getString(1);
				String triggerName = rs.getString(2);
				String tableSchema = rs.getString(3);
				String tableName = rs.getString(4);
				int triggerType = rs.getInt(5);
				// The masked value is either 0 or the bit itself, for example 1048576 for an
				// insert trigger, so any positive value marks the trigger disabled.
				boolean disabled = (rs.getInt(6) > 0);
				// Owner type, owner code, owner name and script are fixed for every row: each
				// trigger is registered as a table trigger with an empty script.
				int ownerTypeCode = 1;
				Trigger.TriggerOwnerType ownerType = Trigger.TriggerOwnerType.TABLE;
				String ownerName = "";
				Trigger.TriggerEventType eventType = Trigger.TriggerEventType.UNDEFINED;
				// Maps the event code from the query; the query only emits 1, 2 or 4, and any
				// other value would stay UNDEFINED.
				switch (triggerType) {
				case 1: eventType = Trigger.TriggerEventType.INSERT; break;
				case 2: eventType = Trigger.TriggerEventType.UPDATE; break;
				case 4: eventType = Trigger.TriggerEventType.DELETE; break;
				default:
					break;
				}
				String script = "";
				registerTrigger(ownerType, triggerSchema, triggerName, ownerName, tableSchema, tableName, (byte)ownerTypeCode,
					eventType, script, disabled);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sQuery, e);
		} finally {
			close(rs);
			close(st);
		}
	}
	
	@Override
	protected void loadCandidateKeyColumns(Connection conn, Collection<Schema> schemas) throws MIRException {
		Statement st = null;
		ResultSet rs = null;
		// One row per index with index id above 0 and status2 bit 2 set. KeyType is 'PK' when
		// status bit 2048 is set and 'UK' otherwise. IdxCol1..IdxCol16 call index_col only up to
		// keycnt and are null beyond it, so a three-column key fills IdxCol1..IdxCol3 and leaves
		// the rest null.
		String sQuery = 
			"SELECT s.name, o.name, i.name, " +
			"(CASE status & 2048 WHEN 2048 THEN 'PK' ELSE 'UK' END) " +
			"as KeyType, " +
			"index_col(o.name, i.indid, 1) " +
			"IdxCol1, " +
			"case when i.keycnt > 1 then index_col(o.name, i.indid, 2) " +
				"else null end IdxCol2, " +
			"case when i.keycnt > 2 then index_col(o.name, i.indid, 3) " +
				"else null end IdxCol3, " +
			"case when i.keycnt > 3 then index_col(o.name, i.indid, 4) " +
				"else null end IdxCol4, " +
			"case when i.keycnt > 4 then index_col(o.name, i.indid, 5) " +
				"else null end IdxCol5, " +
			"case when i.keycnt > 5 then index_col(o.name, i.indid, 6) " +
				"else null end IdxCol6, " +
			"case when i.keycnt > 6 then index_col(o.name, i.indid, 7) " +
				"else null end IdxCol7, " +
			"case when i.keycnt > 7 then index_col(o.name, i.indid, 8) " +
				"else null end IdxCol8, " +
			"case when i.keycnt > 8 then index_col(o.name, i.indid, 9) " +
				"else null end IdxCol9, " +
			"case when i.keycnt > 9 then index_col(o.name, i.indid, 10) " +
				"else null end IdxCol10, " +
			"case when i.keycnt > 10 then index_col(o.name, i.indid, 11) " +
				"else null end IdxCol11, " +
			"case when i.keycnt > 11 then index_col(o.name, i.indid, 12) " +
				"else null end IdxCol12, " +
			"case when i.keycnt > 12 then index_col(o.name, i.indid, 13) " +
				"else null end IdxCol13, " +
			"case when i.keycnt > 13 then index_col(o.name, i.indid, 14) " +
				"else null end IdxCol14, " +
			"case when i.keycnt > 14 then index_col(o.name, i.indid, 15) " +
				"else null end IdxCol15, " +
			"case when i.keycnt > 15 then index_col(o.name, i.indid, 16) " +
				"else null end IdxCol16 FROM sysindexes i " +
			"INNER JOIN dbo.sysobjects o ON o.id = i.id " +
			"INNER JOIN dbo.sysusers s ON s.uid=o.uid " +
			"WHERE indid > 0 " +
			"AND status2 & 2 = 2 " +
			"AND s.name IN(" + getSchemaList(schemas) + ")" +
			buildTablesFilter("o.name");			

		try {
			st = conn.createStatement();
			rs = st.executeQuery(sQuery);
			while (rs.next()) {
				String tableSchema = rs.getString(1);
				String tableName = rs.getString(2);
				String candidateKeyName = rs.getString(3);
				String primType = rs.getString(4);
				String allColumns="";
				// key columns follow in IdxCol1..IdxCol16; the first null ends the key
				for (int columnIndex = primaryKeyColumnsStartIndex; columnIndex < (primaryKeyColumnsStartIndex + maxPrimaryKeyColumns); columnIndex++) {
					String colname = rs.getString(columnIndex);
					if (colname == null) break;
					KeyColumn keyColumn = new KeyColumn(null, tableSchema, tableName, candidateKeyName, colname);
					// The result column is turned into a 1-based key position: column 5 gives
					// position 1 and column 7 gives position 3.
					keyColumn.setPosition((short) (columnIndex - primaryKeyColumnsStartIndex + 1));
					keyColumn.setPrimary((primType.equals("PK") ? true : false));
					// Since KeyType is only ever 'PK' or 'UK', every key column loaded here is
					// marked unique.
					keyColumn.setUnique((primType.equals("PK") || primType.equals("UK")) ? true : false);
					addCandidateKeyColumn(keyColumn);
				}
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sQuery, e);
		} finally {
			close(rs);
			close(st);
		}
		
		// Loads check constraints, those whose sysconstraints status has bit 128 set. Their text
		// is fetched per row through getCheckConstraintText on a separate call while this result
		// set is still open.
		String checkConstraints = "select u.name, t.name, c.name from sysconstraints sc " +
				"inner join sysobjects t ON t.id=sc.tableid " +
				"inner join sysobjects c ON c.id=sc.constrid " +
				"INNER JOIN dbo.sysusers u ON u.uid=t.uid " +
				"where sc.status & 128= 128 " +
				"AND u.name IN (" + getSchemaList(schemas) + ")" +
				buildTablesFilter("t.name");
		try {
			st = conn.createStatement();
			rs = st.executeQuery(checkConstraints);
			while (rs.next()) {
				String tableSchema = rs.getString(1);
				String tableName = rs.getString(2);
				String constraintName = rs.getString(3);
				String constraintText = getCheckConstraintText(conn, tableName, constraintName);
				Constraint constraint = new Constraint(tableSchema, tableName, constraintName,
						constraintText);
				addConstraint(constraint);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(checkConstraints, e);
		} finally {
			close(rs);
			close(st);
		}
	}
	
	/**
	 * Result-set column of IdxCol1, after schema, table, index name and KeyType.
	 */
	static final int primaryKeyColumnsStartIndex = 5;
	/**
	 * Matches the sixteen IdxCol columns built into the key query.
	 */
	static final int maxPrimaryKeyColumns = 16;

	/**
	 * Runs sp_helpconstraint for the table and returns column 2 of the first row whose column 1
	 * equals the constraint name exactly; returns null when no row matches. Only the table name is
	 * passed, not its schema.
	 */
	String getCheckConstraintText(Connection conn, String tableName, String constraintName) throws MIRException {
		String result=null;
		CallableStatement st = null;
		ResultSet rs = null;	
		String checkIdentityQuery = "{call sp_helpconstraint(?)}";
		try {
			st = conn.prepareCall(checkIdentityQuery);
			st.setString(1, tableName);
			rs = st.executeQuery();
			while(rs.next()) {
				String name = rs.getString(1);
				if (name.equals(constraintName)) {
					result = rs.getString(2);
					break;
				}
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(checkIdentityQuery, e);
		} finally {
			close(rs);
			close(st);
		}
		return result;
	}

	/**
	 * Runs sp_helpindex on the referenced table and looks for the index whose comma-separated key
	 * list, after trimming, equals keycolumns in order. For example [id, code] matches "id, code"
	 * but not "code, id". result is updated on every row read, and the loop stops at the first
	 * match.
	 */
	private String getKeyName(Connection conn, String tableName, ArrayList<String> keycolumns) throws MIRException {
		String result=null;
		CallableStatement st = null;
		ResultSet rs = null;	
		String checkIdentityQuery = "{call sp_helpindex(?)}";
		try {
			st = conn.prepareCall(checkIdentityQuery);
			st.setString(1, tableName);
			rs = st.executeQuery();
			while(rs.next()) {
				result = rs.getString(1);
				String[] candidateKeyColumns = rs.getString(2).split(",");
				for (int i = 0; i < candidateKeyColumns.length; i++)
					candidateKeyColumns[i] = candidateKeyColumns[i].trim();
				ArrayList<String> innerCandidateKeyColumns = new ArrayList<String>(Arrays.asList(candidateKeyColumns));
				if (innerCandidateKeyColumns.equals(keycolumns)) {
					break;
				}
			}
		} catch (SQLException e) {
			// This one SQL state is only logged, so the method returns whatever result holds;
			// every other SQLException is rethrown with the procedure call text.
			if (e.getSQLState().equalsIgnoreCase("JZ0R2")) {
				BLIB.DBG_DEBUG.log("Can't load table keys details for table '" + tableName + "'");
			} else
				throw prepareLoadDbObjectsException(checkIdentityQuery, e);
		} finally {
			close(rs);
			close(st);
		}
		return result;
	}
	
	@Override
	protected void loadForeignKeyColumns(Connection conn, Collection<Schema> schemas) throws MIRException {
		Statement st = null;
		ResultSet rs = null;
		// Columns 1 to 5 name the constraint's schema, table, constraint and referenced schema and
		// table, and column 6 is keycnt. The pair fkN/pkN then sits at columns 7+2(N-1) and
		// 8+2(N-1), so fk1 is column 7, pk1 is column 8, and fk3/pk3 are columns 11 and 12.
		String fkQuery = 
			"select s.name as schema_of_fk, " +
			"object_name(r.tableid) as table_of_fk, " +
			"o.name as constr_name, " +
			"sr.name as ref_schema, " +
			"object_name(r.reftabid) as ref_table, " +
			"r.keycnt, " +
			"col_name(r.tableid,r.fokey1) as fk1, col_name(r.reftabid,r.refkey1) as pk1, " +
			"col_name(r.tableid,r.fokey2) as fk2, col_name(r.reftabid,r.refkey2) as pk2, " +
			"col_name(r.tableid,r.fokey3) as fk3, col_name(r.reftabid,r.refkey3) as pk3, " +
			"col_name(r.tableid,r.fokey4) as fk4, col_name(r.reftabid,r.refkey4) as pk4, " +
			"col_name(r.tableid,r.fokey5) as fk5, col_name(r.reftabid,r.refkey5) as pk5, " +
			"col_name(r.tableid,r.fokey6) as fk6, col_name(r.reftabid,r.refkey6) as pk6, " +
			"col_name(r.tableid,r.fokey7) as fk7, col_name(r.reftabid,r.refkey7) as pk7, " +
			"col_name(r.tableid,r.fokey8) as fk8, col_name(r.reftabid,r.refkey8) as pk8, " +
			"col_name(r.tableid,r.fokey9) as fk9, col_name(r.reftabid,r.refkey9) as pk9, " +
			"col_name(r.tableid,r.fokey10) as fk10, col_name(r.reftabid,r.refkey10) as pk10, " +
			"col_name(r.tableid,r.fokey11) as fk11, col_name(r.reftabid,r.refkey11) as pk11, " +
			"col_name(r.tableid,r.fokey12) as fk12, col_name(r.reftabid,r.refkey12) as pk12, " +
			"col_name(r.tableid,r.fokey13) as fk13, col_name(r.reftabid,r.refkey13) as pk13, " +
			"col_name(r.tableid,r.fokey14) as fk14, col_name(r.reftabid,r.refkey14) as pk14, " +
			"col_name(r.tableid,r.fokey15) as fk15, col_name(r.reftabid,r.refkey15) as pk15, " +
			"col_name(r.tableid,r.fokey16) as fk16, col_name(r.reftabid,r.refkey16) as pk16 " +
			"from dbo.sysreferences r " +
			"inner join dbo.sysobjects o on o.id = r.constrid " +
			"inner join dbo.sysusers s on s.uid=o.uid " +  
			"inner join dbo.sysobjects oref on oref.id = r.reftabid " +
			"inner join dbo.sysusers sr on sr.uid=oref.uid " + 
			"AND s.name IN (" + getSchemaList(schemas) + ")" +
			buildTablesFilter("object_name(r.tableid)");
		try {
			st = conn.createStatement();
			rs = st.executeQuery(fkQuery);
			while (rs.next()) {
				String fkSchema = rs.getString(1);
				String fkTableName = rs.getString(2);
				String fkConstraintName = rs.getString(3);
				String refSchema = rs.getString(4);
				String refTable = rs.getString(5);
				int keycnt = rs.getInt(6);
				// Column of fk1; the loops below step by 2 from here.
				int keyadd = 7;
				ArrayList<String> refkeys = new ArrayList<String>();
				// Collects the referenced columns in key order: i = 0 reads column 8, and i = 1
				// reads column 10.
				for (int i = 0; i < keycnt; i++) {
					refkeys.add(rs.getString(keyadd + 1 + i*2));
				}
				// The referenced key name is found by matching this column list against the
				// referenced table's indexes.
				String refKey = getKeyName(conn, refTable, refkeys);
				// When no referenced key name is found, none of this foreign key's column pairs
				// are added.
				if (refKey != null) {
					for (int i = 0; i < keycnt; i++) {
						String fkFieldName = rs.getString(keyadd + i*2);
						String pkFieldName = rs.getString(keyadd + 1 + i*2);
						KeyColumn pk = new KeyColumn(null, refSchema, refTable, refKey, pkFieldName);
						KeyColumn fk = new KeyColumn(null, fkSchema, fkTableName, fkConstraintName, fkFieldName);
						// Positions start at 1 and are set only on the foreign-key side of each
						// pair.
						fk.setPosition((short) (i+1));
						Association ass = new Association(pk, fk);
						addForeignKeyColumn(ass);
					}
				}
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(fkQuery, e);
		} finally {
			close(rs);
			close(st);
		}
	}

	@Override
	protected DatabaseImporter.JdbcDriverInfo getJdbcDriverInfo() {
		// Created on first call and cached in driverInfo, so later calls return the same object.
		if (driverInfo == null) {
			driverInfo = new DatabaseImporter.JdbcDriverInfo(this, "jConnect (TM) for JDBC (TM)", 6, 0, 3, 0);
		}
		return driverInfo;
	}

	@Override
	protected int getCaseSensitive() {
		// Returns 1 regardless of the detected mode; the detected server mode is reported
		// separately by getServerCaseSensitive.
		return 1;
	}
	
	@Override
	public String getDataQueryTemplate() {
		// The caller replaces @recordsLimit, @columns and @from; the row limit uses TOP syntax.
		return "SELECT TOP @recordsLimit @columns FROM @from";
	}
	/**
	 * Install driver
	 * 
	 * @throws MIRException
	 */
	@Override
	protected void installDriver() throws MIRException {
		try {
			// Loads and instantiates the configured driver class. A missing class, an access
			// failure, a class-definition error or an instantiation failure all become the same
			// load-failed MIRException naming that class.
			Class.forName(options.getDriverClassName()).newInstance();
		} catch (ClassNotFoundException | IllegalAccessException e) {
			throw new MIRException(MBI_JDBC4.MSG_LOAD_DRIVER_FAILED.getMessage(options.getDriverClassName()));
		} catch (NoClassDefFoundError e) {
			throw new MIRException(MBI_JDBC4.MSG_LOAD_DRIVER_FAILED.getMessage(options.getDriverClassName()));
		} catch (InstantiationException e) {
			throw new MIRException(MBI_JDBC4.MSG_LOAD_DRIVER_FAILED.getMessage(options.getDriverClassName()));
		}
	}
	@Override
	public byte getServerCaseSensitive() {
		// Reports 1 for a case-sensitive server and 2 for a case-insensitive one, following the
		// mode detected at construction.
		return this.isCaseSensitive ? (byte)1 : (byte)2; 
	}
}
