/*
 * Reads a Teradata data dictionary over JDBC into the inherited importer model: schemas, tables,
 * views, routines, columns, arguments, keys, indexes, constraints, SQL texts, triggers and dates.
 * Each load method builds a query on DBC views, appends the schema and table filters from the
 * import options, runs it with a plain Statement, and hands each row to an add or register method
 * of the base class. Routines and their arguments are read together with classifiers and features,
 * so loadProcedures and loadArguments are empty. loadSqlTexts first reads stored text and then
 * fills gaps with SHOW statements. The constructor turns the static system schema list into the
 * string used to exclude system databases when no Schemas filter is set.
 */
package MITI.bridges.jdbc4.Import.database.teradata;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.FilterValidator;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Constraint;
import MITI.bridges.jdbc4.Import.database.objects.DbObject;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

public class TeradataDatabaseImporter extends DatabaseImporter {
    /**
     * Case-insensitive ordering makes contains match any spelling, so a schema returned as dbc or
     * Dbc is still flagged as system in loadSchemas.
     */
    private static final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    //Stores a comma separated string containing all known system schemas. This string will be used when
    // filtering DB objects (not to import them as they're assumed unwanted).
    protected static String systemSchemes = null;

    static {
        // Database names treated as system schemas; the constructor joins them into systemSchemes
        // for the NOT IN exclusion, and loadSchemas checks each loaded name against this set.
        Collections.addAll(SYSTEM_SCHEMAS,
                "All",
                "Crashdumps",
                "DBC",
                "dbcmngr",
                "Default",
                "EXTUSER",
                "LockLogShredder",
                "PUBLIC",
                "SQLJ",
                "Sys_Calendar",
                "SysAdmin",
                "SYSBAR",
                "SYSJDBC",
                "SYSLIB",
                "SYSSPATIAL",
                "SystemFe",
                "SYSUDTLIB",
                "SYSUIF",
                "TD_SYSFNLIB",
                "TD_SYSGPL",
                "TD_SYSXML",
                "TDPUSER",
                "TDQCD",
                "TDStats",
                "twm",
                "tdwm",
                "twm_source");
    }

    /**
     * Procedure type string given to Procedure objects built from rows whose kind is M.
     */
    private static final String MACRO = "MACRO";

    // The set of metadata tables that are necessary for the import.
    protected void setMetadataTables() {
        // Registers the static list of dictionary objects below with the base class.
        setMetadataTables(metadataTables);
    }

    /**
     * Dictionary tables and views read by the queries of this class; handed to the base class by
     * setMetadataTables.
     */
    static String[] metadataTables = new String[] {
            "dbc.DatabasesV",
            "dbc.TVM",
            "dbc.dbase",
            "dbc.Table_LevelConstraints",
            "dbc.TVFields",
            "dbc.UDTInfo",
            "dbc.IdCol",
            "dbc.Indices",
            "dbc.ALL_RI_Children",
            "dbc.TableTextV",
            "dbc.triggers",
            "dbc.UDFInfo"
        };

    public TeradataDatabaseImporter(ImportOptions options) throws MIRException {
        super(options);
        // systemSchemes is static, so every construction rewrites it; the value is the same each
        // time because SYSTEM_SCHEMAS is only filled in the static block.
        systemSchemes = getCommaSeparatedList(SYSTEM_SCHEMAS);
        setDbType("TERADATA");
    }

    /**
     * Return Schema Filter condition (if any present)
     * does upper the value
     */
    protected String buildSchemaCondition(String column) {
        // Wraps the column in Upper() before asking the options for the schema filter, so the
        // filter compares against upper-cased names; for d.DatabaseName the options receive
        // Upper(d.DatabaseName). The padding spaces keep the fragment apart from the SQL around
        // it, and an empty filter yields only blanks.
        return " " + options.getSchemasFilter("Upper(" + column + ")") + " ";
    }

    /**
     * Return Table Filter condition (if any present)
     * does upper the value
     */
    protected String buildTableCondition(String column) {
        // Same as buildSchemaCondition but for the table filter; for example m.TVMName becomes
        // Upper(m.TVMName).
        return " " + options.getTableFilter("Upper(" + column + ")") + " ";
    }

    /**
     * Reads the name and comment of the session's current database; domain and host names are
     * always set to empty strings. When no row comes back, dbName and dbDescription keep what they
     * held before. setCaseSensitive runs after the statement is closed, also when no row was
     * found, but not when the query fails, since the exception leaves the method first.
     */
    protected void loadProperties(Connection connection) throws MIRException {
        Statement statement = null;
        ResultSet resultSet = null;
                    
        // DATABASE is the session's current default database, so the WHERE selects that one row;
        // LOCKING ROW FOR ACCESS, used on the dictionary queries throughout this class, reads
        // under an access lock rather than a read lock.
        String sql = "LOCKING ROW FOR ACCESS " +
                     "SELECT DATABASE, CommentString " +
                     "FROM dbc.DatabasesV " +
                     "WHERE DatabaseName=DATABASE";
                     
        try {
            domainName = "";
            hostName = "";

            statement = connection.createStatement();
            resultSet = statement.executeQuery(sql);
            if (resultSet.next()) {
                dbName = resultSet.getString(1);
                dbDescription = resultSet.getString(2);
            }
        } catch (SQLException e) {
            // Converts the driver error into an MIRException that carries the failing SQL; the
            // finally block still closes the result set and the statement.
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(resultSet);
            close(statement);
        }

        setCaseSensitive();
    }

    @Override
    public Set<String> validateSchemaOption(DatabaseImporter dbi, boolean exception) throws MIRException {
        // Validates the Schemas option text against this importer and always passes true, whatever
        // dbi and exception are given.
        return new FilterValidator(options.getSchemasText(), false).validateSchema(this, true);
    }    
    
    /**
     * No catalog level is loaded; schemas are created with a null catalog in loadSchemas.
     */
    protected void loadCatalogs(Connection connection) throws MIRException {
    }
    
    /**
     * Builds the schema part of a WHERE clause: columnName goes through the Upper()-wrapped
     * Schemas filter, and only when that result is blank does trimmedColumnName get the system
     * exclusion, built from NOT IN ( and the systemSchemes list. Example: with no Schemas filter,
     * DatabaseName yields an exclusion on TRIM(DatabaseName); with a filter set, no system
     * exclusion is added here.
     */
    private String buildTeradataSchemaCondition(String columnName, String trimmedColumnName) {
        String condition = buildSchemaCondition(columnName).trim();
        
        // The option "Schemas" has priority over the importSystemObjects option
        if (condition.isEmpty()) {
            // By default, skip unwanted system objects
            condition = buildSystemObjectsCondition(trimmedColumnName, "NOT IN (", systemSchemes + ")");
        }
        
        return condition;
    }
        
    protected void loadSchemas(Connection connection) throws MIRException {
        ResultSet resultSet = null;
        Statement statement = null;
        
        String sql = "LOCKING ROW FOR ACCESS " +
                     "SELECT TRIM(DatabaseName), CommentString " +
                     "FROM dbc.DatabasesV " + 
                     "WHERE 1=1 " + buildTeradataSchemaCondition("DatabaseName", "TRIM(DatabaseName)");
        
        // Removes the 1=1 placeholder when the appended condition starts with AND, so the WHERE
        // begins with the condition itself; when nothing is appended the 1=1 stays and keeps the
        // WHERE valid.
        sql = sql.replace(" 1=1 AND ",  " ");
                
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sql);
            while (resultSet.next()) {
                // Trimmed again in Java even though the query applies TRIM, so the name used for
                // the schema and the system check carries no padding.
                String name = resultSet.getString(1).trim();
                String comment = resultSet.getString(2);

                Schema s = new Schema(null, name);
                s.setComment(comment);

                // A system schema can arrive here, for example when the Schemas filter names it,
                // because a non-empty filter replaces the system exclusion; such schemas are still
                // added, only marked as system.
                if (SYSTEM_SCHEMAS.contains(name)) {
                    s.setSystem(true);
                }
                
                addSchema(s);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(resultSet);
            close(statement);
        }
    }

    /**
     * Turns a byte array into lowercase hex, two digits per byte, or null for a null array; used
     * to form native ids from TVMId and TableId. Example: bytes 0x0A and 0xFF give 0aff.
     */
    private static String toHexadecimal(byte[] bytes) {
        if (bytes == null) return null;
        String retval = "";
        for (byte b: bytes) {
            int value = (int)b & 0xFF;
            // The padding test uses the signed byte: for 0 to 15 toHexString gives one digit and a
            // zero is prepended, while negative bytes give eight digits so no zero is added and
            // the masked value prints two digits anyway. Example: 0x05 yields 05, and 0xFF, which
            // is -1 signed, yields ff.
            if (Integer.toHexString(b).length() == 1) {
                retval += "0";
            }
            retval += Integer.toHexString(value);
        }
        return retval;
    }

    /**
     * Maps a one-letter TableKind code to a readable label; loadClassifiers stores the label as a
     * classifier's native type or as a procedure's Routine type property.
     */
    private static Map<String, String> tableKindMap = new HashMap<String, String>();
    static {
        tableKindMap.put("A", "Aggregate function");
        tableKindMap.put("B", "Combined aggregate and ordered analytical function");
        tableKindMap.put("C", "Table operator parser contract function");
        tableKindMap.put("D", "JAR");
        tableKindMap.put("E", "External procedure");
        tableKindMap.put("F", "Standard function");
        tableKindMap.put("G", "Trigger");
        tableKindMap.put("H", "Instance method or constructor method");
        tableKindMap.put("I", "Join index");
        tableKindMap.put("J", "Journal");
        tableKindMap.put("L", "User-defined table operator");
        tableKindMap.put("M", "Macro");
        tableKindMap.put("N", "Hash index");
        tableKindMap.put("O", "NoPI");
        tableKindMap.put("P", "SQL procedure");
        tableKindMap.put("Q", "Queue");
        tableKindMap.put("R", "Table function");
        tableKindMap.put("S", "Ordered analytical function");
        tableKindMap.put("T", "Permanent");
        tableKindMap.put("U", "User defined data type");
        tableKindMap.put("V", "View");
        tableKindMap.put("X", "Authorization object");
        tableKindMap.put("Y", "GLOP set");
    }

    /**
     * TableKind codes loaded as classifiers, already quoted for use inside IN(...): T and O become
     * tables, V becomes views.
     */
    private static final String tablesTypes = "'T','O','V'";
    /**
     * Routine kinds loaded as procedures when stored procedures are imported.
     */
    private static final List<String> procedureTypes = new ArrayList<>(Arrays.asList("E", "P"));
    /**
     * Routine kinds loaded as functions; M is listed here so macros are selected by the same IN
     * list, and loadClassifiers then splits M out as MACRO.
     */
    private static final List<String> functionTypes = new ArrayList<>(Arrays.asList("A", "B", "D", "F",
            "H",
            "R", "S", "M"));

    //value:nativeRepresentation
    private static final HashMap<String, String> FIELD_TYPES = new HashMap<>();
    static {
        // Maps a trimmed FieldType code to the native type name given to features and arguments;
        // codes not listed end as undefined in loadFeatures, and UT, the user-defined case, is
        // resolved apart.
        FIELD_TYPES.put("I8", " BIGINT");
        FIELD_TYPES.put("BO", " BLOB");
        FIELD_TYPES.put("BF", " BYTE");
        FIELD_TYPES.put("I1", " BYTEINT");
        FIELD_TYPES.put("CF", " CHAR");
        FIELD_TYPES.put("CO", " CLOB");
        FIELD_TYPES.put("DA", " DATE");
        FIELD_TYPES.put("D", " DECIMAL");
        FIELD_TYPES.put("F", " FLOAT");
        FIELD_TYPES.put("I", " INTEGER");
        FIELD_TYPES.put("YR", " INTERVAL YEAR");
        FIELD_TYPES.put("YM", " INTERVAL YEAR TO MONTH");
        FIELD_TYPES.put("MO", " INTERVAL MONTH");
        FIELD_TYPES.put("DY", " INTERVAL DAY");
        FIELD_TYPES.put("DH", " INTERVAL DAY TO HOUR");
        FIELD_TYPES.put("DM", " INTERVAL DAY TO MINUTE");
        FIELD_TYPES.put("DS", " INTERVAL DAY TO SECOND");
        FIELD_TYPES.put("HR", " INTERVAL HOUR");
        FIELD_TYPES.put("HM", " INTERVAL HOUR TO MINUTE");
        FIELD_TYPES.put("HS", " INTERVAL HOUR TO SECOND");
        FIELD_TYPES.put("MI", " INTERVAL MINUTE");
        FIELD_TYPES.put("MS", " INTERVAL MINUTE TO SECOND");
        FIELD_TYPES.put("SC", " INTERVAL SECOND");
        FIELD_TYPES.put("CV", " VARCHAR");
        FIELD_TYPES.put("I2", " SMALLINT");
        FIELD_TYPES.put("AT", " TIME");
        FIELD_TYPES.put("TS", " TIMESTAMP");
        FIELD_TYPES.put("BV", " VARBYTE");
        FIELD_TYPES.put("JN", " JSON");
        FIELD_TYPES.put("XM", " XML");
        FIELD_TYPES.put("N", " NUMBER");
        FIELD_TYPES.put("PD", " PERIOD");
        FIELD_TYPES.put("PT", " PERIOD(TIME)");
        FIELD_TYPES.put("PZ", " PERIOD(TIME WITH TIME ZONE)");
        FIELD_TYPES.put("PS", " PERIOD(TIMESTAMP)");
        FIELD_TYPES.put("PM", " PERIOD(TIMESTAMP WITH TIME ZONE)");
        FIELD_TYPES.put("TZ", " TIME WITH TIME ZONE");
        FIELD_TYPES.put("SZ", " TIMESTAMP WITH TIME ZONE");
    }

    /**
     * User-defined type names used directly as the type name, without parsing the type's CREATE
     * text.
     */
    private static final List<String> userPredefinedTypes = new ArrayList<>(Arrays.asList("MBR", "MBB",
            "ST_GEOMETRY"));

    /**
     * Loads tables, views and, with the stored procedure option, routines from DBC.TVM in one
     * query, creating Classifier or Procedure objects. Table-level constraints are loaded first
     * and view column comments last. The table filter is appended only to the first branch, so
     * routines are limited by schema alone.
     */
    protected void loadClassifiers(Connection connection, Collection<Schema> schemas) throws MIRException {
        loadTableLevelConstraints(connection, schemas);
        
        Statement statement = null;
        ResultSet resultSet = null;
        
        // The empty SpecificName and the QueueFlag column give this branch the same eight columns
        // as the routine branch appended below, which the UNION requires.
        String sql = "LOCKING ROW FOR ACCESS " + 
                     "SELECT d.DatabaseName, m.TVMName, m.TableKind, m.CommentString,  m.TVMId, m.LastAlterTimeStamp, '' AS SpecificName, m.QueueFlag  " +
                     "FROM DBC.TVM m INNER JOIN dbc.dbase d " +
                     " ON(m.DatabaseId=d.DatabaseId)  " +
                     "WHERE m.TableKind IN(" + tablesTypes + ") " +
                     
                     buildTableCondition("m.TVMName") + 
                     buildTeradataSchemaCondition("d.DatabaseName", "TRIM(d.DatabaseName)");
        
        if (options.isImportStoredProcedures()) {
            // Routine branch: the outer join to UDFInfo supplies FunctionName where a match
            // exists, and a fixed 'N' queue flag keeps routine rows from being turned into queue
            // tables.
            sql +=  " UNION "+
                    "SELECT d.DatabaseName, m.TVMName, m.TableKind, m.CommentString , m.TVMId, m.LastAlterTimeStamp, FunctionName AS SpecificName, 'N' " +
                    "FROM DBC.TVM m INNER JOIN dbc.dbase d " +
                    " ON(m.DatabaseId=d.DatabaseId) " +
                    "LEFT OUTER JOIN dbc.UDFInfo " +
                    " ON FunctionId=TVMId " +
                    "WHERE m.TableKind IN (" + getCommaSeparatedList(procedureTypes) + "," + getCommaSeparatedList(functionTypes) + ") "+
                    buildTeradataSchemaCondition("d.DatabaseName", "TRIM(d.DatabaseName)");
        
            // Adds the procedure bit to the loadClassifierTargets flags, recording that this pass
            // also covers routines.
            loadClassifierTargets |= DatabaseObjectType.Procedure.getInt();
        }
        
		try {
	        statement = connection.createStatement();
	        resultSet = statement.executeQuery(sql);
	        while (resultSet.next()) {
				String schema = makeUpper(resultSet.getString(1));				//DatabaseName
	            String name = makeUpper(resultSet.getString(2));				//TVMName
				String tableKind = resultSet.getString(3);						//TableKind
	            String comment = resultSet.getString(4);						//CommentString
	            String nativeObjId = toHexadecimal(resultSet.getBytes(5));		//TVMId
                resultSet.getTimestamp(6);										//LastAlterTimeStamp

                String specificName = makeUpper(resultSet.getString(7));		
                // A queue flag starting with Y turns the kind into Q; otherwise the first
                // character of TableKind is used. Example: TableKind T with QueueFlag Y gives Q,
                // which falls to the table branch below and is labeled Queue from tableKindMap.
                String kind = resultSet.getString(8).startsWith("Y") ? "Q" : tableKind.substring(0, 1);
                Classifier.ClassifierType mirType = null;
				String procedureType = null;
				DbObject table = null;
				
                // V gives a view, E or P a procedure, M a macro, the other function kinds a
                // function, and anything else, such as T, O or Q, a table, so exactly one of
                // mirType and procedureType ends up set.
                if (kind.startsWith("V")) {
					mirType = Classifier.ClassifierType.VIEW;
                } else if (procedureTypes.contains(kind)) {
					procedureType = "PROCEDURE";
                } else if (functionTypes.contains(kind) && !kind.toUpperCase().startsWith("M")) {
					procedureType = "FUNCTION";
                } else if (functionTypes.contains(kind) && kind.toUpperCase().startsWith("M")) {
					procedureType = MACRO;
                } else {
                    mirType = Classifier.ClassifierType.TABLE;
                }

				if (procedureType != null) {
					Procedure procedure = new Procedure(null, schema, null, name, procedureType);
					// The Routine type property takes its label from tableKindMap, for example P
					// gives SQL procedure and M gives Macro.
					procedure.addUDP("Routine type", tableKindMap.get(kind));
					addProcedure(procedure);
					table = procedure;
				} else if (mirType != null) {
					Classifier classifier = new Classifier(null, schema, name);
                    classifier.setMIRType(mirType);
                    // The native type is the tableKindMap label, for example T gives Permanent, O
                    // gives NoPI and V gives View.
                    classifier.setNativeType(tableKindMap.get(kind));
					addClassifier(classifier);
					table = classifier;
				}
                
				// The hex TVMId becomes the native id of either object; empty comment strings are
				// not stored.
				if (table != null) {
					table.setNativeId(nativeObjId);
		            if (comment != null && !comment.isEmpty()) {
                        table.setComment(comment);
                    }
				}
	        }
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException(sql, e);
		} finally {
            close(resultSet);
            close(statement);
		}
		
		// Runs after this method's objects are added; the comments it reads are copied only onto
		// features already present when it runs.
		loadViewFeaturesComments(connection, schemas);
    }
    
    //To prevent uppercasing when case sensitive
    String makeUpper(String in){
        // Returns the name unchanged, so schema, table and column names keep the case the
        // dictionary returns in the loaders that call this.
        return in;
    }

    /**
     * Reads table-level constraint text from Table_LevelConstraintsV for the schemas in scope and
     * adds one Constraint per row; no table filter is appended, so constraints of tables outside
     * the table filter are read too.
     */
    private void loadTableLevelConstraints(Connection connection, Collection<Schema> schemas) throws MIRException {
        Statement statement = null;
        ResultSet resultSet = null;
        
        String sql = "LOCKING ROW FOR ACCESS " +
                     "SELECT DatabaseName, TableName, ConstraintName, ConstraintText " + 
                     " FROM dbc.Table_LevelConstraintsV " +
                     "WHERE 1=1 " +
                     buildTeradataSchemaCondition("DatabaseName", "TRIM(DatabaseName)");
        
        sql = sql.replace(" 1=1 AND ",  " ");
               
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sql);
            while (resultSet.next()) {
                String schemaName = makeUpper(resultSet.getString(1));
                String tableName = makeUpper(resultSet.getString(2));
                String cName = resultSet.getString(3);
                String cBody = resultSet.getString(4);
                
                Constraint c = new Constraint(schemaName, tableName, cName, cBody);
                addConstraint(c);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(resultSet);
            close(statement);
        }
    }

    /**
     * Loads table and view columns as Feature objects and, with the stored procedure option,
     * routine parameters as Argument objects, from one query over TVM and TVFields. Rows are
     * sorted by schema, table and FieldId so a running counter can assign positions, and each row
     * is turned into a size, scale, type name and, for identity columns, identity settings.
     */
    protected void loadFeatures(Connection connection, Collection<Schema> schemas) throws MIRException {
        Statement statement = null;
        ResultSet resultSet = null;
        
        // The left joins bring in the defining text of a user-defined column type, through UDTInfo
        // and the type's own TVM row, and the identity settings from IdCol; for ordinary columns
        // they add nulls. Column 16 carries that type text in this branch.
        String sql = "LOCKING ROW FOR ACCESS " +
                     "SELECT d.DatabaseName, t.TVMName, f.FieldName, TRIM(f.FieldType), f.TotalDigits, f.ImpliedPoint, TRIM(f.Nullable), f.DefaultValue, t.TableKind, f.FieldId, f.FieldTitle, f.SPParameterType, f.CommentString, f.MaxLength, f.UDTName, tvm.RequestText, idc.StartValue,  idc.MaxValue, idc.Increment, f.IdColType   , f.TableId, f.CharType  , f.FieldFormat  " +
                     "FROM DBC.TVM t " +
                     	"INNER JOIN DBC.TVFields f ON(t.TVMId=f.TableId) " +
        
                     	"INNER JOIN dbc.dbase d ON(t.DatabaseId=d.DatabaseId) " +
        
                     	"LEFT JOIN DBC.UDTInfo udt ON (f.UDTName = udt.TypeName) " +
                     	"LEFT JOIN DBC.TVM tvm ON (udt.TypeId = tvm.TVMId) " +
		    			"   LEFT JOIN DBC.IdCol idc ON (idc.DatabaseId = d.DatabaseId AND idc.TableId = f.TableId) " +
                     "WHERE t.TableKind IN(" + tablesTypes + ") " + buildTableCondition("t.TVMName") + 
                     buildTeradataSchemaCondition("d.DatabaseName", "TRIM(d.DatabaseName)");
		                    
        if (options.isImportStoredProcedures()) {
			// Routine branch: it has no UDT joins and puts the routine's own RequestText in column
			// 16, so parameter rows see routine text where table rows see type text.
			sql +=  " UNION "+
					"SELECT d.DatabaseName, t.TVMName, f.FieldName, TRIM(f.FieldType), f.TotalDigits, f.ImpliedPoint, TRIM(f.Nullable), f.DefaultValue, t.TableKind, f.FieldId, f.FieldTitle, f.SPParameterType, f.CommentString, f.MaxLength, f.UDTName, t.RequestText, idc.StartValue,  idc.MaxValue, idc.Increment, f.IdColType   , f.TableId, f.CharType  , f.FieldFormat  " +
					"FROM DBC.TVM t " +
					"	INNER JOIN DBC.TVFields f ON(t.TVMId=f.TableId) " +
                     	"INNER JOIN dbc.dbase d ON(t.DatabaseId=d.DatabaseId) " +
                     	"   LEFT JOIN DBC.IdCol idc ON (idc.DatabaseId = d.DatabaseId AND idc.TableId = f.TableId) " +
					"WHERE t.TableKind IN(" + getCommaSeparatedList(procedureTypes) + "," + getCommaSeparatedList(functionTypes) + ") "+
                    buildTeradataSchemaCondition("d.DatabaseName", "TRIM(d.DatabaseName)");
        }

        // Order fields in proper position (otherwise order is weird and function detection based on argument kind is flawed)
        sql += " ORDER BY 1,2,10";

        try {
            statement = connection.createStatement();

            resultSet = statement.executeQuery(sql);

            // Position is 1-based within each table and restarts whenever the table name changes;
            // the ORDER BY on schema, table and FieldId makes the count follow FieldId order.
            int position = 0;
			String previousTableName = "";

            while (resultSet.next()) {
                // Identity settings from the IdCol join: column 17 is StartValue, 19 Increment and
                // 18 MaxValue; a non-null IdColType is what marks the column as identity.
                final String seedSql = resultSet.getString(17);
                final String incrementSql = resultSet.getString(19);
                final String lastAssignedSql = resultSet.getString(18);
                final boolean identity = resultSet.getString(20) != null;

                String schema = makeUpper(resultSet.getString(1));						//DatabaseName
                String table = makeUpper(resultSet.getString(2));						//TVMName
                String columnName = makeUpper(resultSet.getString(3));					//FieldName
                String type = resultSet.getString(4);									//FieldType
                int totalDigits = resultSet.getInt(5);									//TotalDigits; size
                int impliedPoint = resultSet.getInt(6);									//ImpliedPoint; scale
                // Only Y counts as nullable; any other value, null included, makes the column not
                // nullable.
                boolean nullable = "Y".equals(resultSet.getString(7));					//Nullable
                String def = resultSet.getString(8); 									//DefaultValue; default value
                String tableKind = resultSet.getString(9);								//TableKind - to separate stored procedure parameters
				// Example: consecutive rows for tables A, A and B get positions 1, 2 and 1; the
				// comparison ignores case.
				if (!table.equalsIgnoreCase(previousTableName)) {
					position = 0;
					previousTableName = table;
				}
				position++; 															//ColumnPosition

				int nativeFId = resultSet.getInt(10);									//FieldId - prepare NativeID => FieldID may be key of feature

                // Null comments and titles become empty strings, while a null parameter type stays
                // null and later maps to UNKNOWN.
                String columnComments = resultSet.getString(13) != null? resultSet.getString(13): "";	//CommentString											
                String columnTitle = resultSet.getString(11) != null? resultSet.getString(11): "";		//FieldTitle		
				String spParameterType = resultSet.getString(12) != null?					//SPParameterType									
						resultSet.getString(12).trim() : null;
				
                int maxLength = resultSet.getInt(14);									//MaxLength
                String udTypeName = resultSet.getString(15);							//UDTName
                String table_text = resultSet.getString(16);							//Table Text (containing script which specifies UD type) 
                String tableNativeId = toHexadecimal(resultSet.getBytes(21));			//tableId, Table Id (to form nativeId)
				int charType = resultSet.getInt(22);									//CharType
                String fieldFormat = resultSet.getString(23);                           //FieldFormat 

                int size, scale = 0;

				// When TotalDigits is 0, including a null read as 0 by getInt, the size comes from
				// MaxLength. Example: TotalDigits 10 with ImpliedPoint 2 gives size 10 and scale
				// 2; TotalDigits 0 with MaxLength 100 gives size 100.
				if (totalDigits != 0) {
					size = totalDigits;
				} else {
					size = maxLength;
				}
				
				// For CV, CF and CO columns with CharType 2 the stored length is halved, for
				// example a MaxLength of 200 gives size 100; other character types and other
				// column types keep the stored size.
				if ((type != null)
						&& (type.equals("CV") || type.equals("CF") || type.equals("CO"))
						&& charType == 2){
					size = size/2;										//UTF16 - 2bytes on one char
				}
				if (type != null) {
					// For UT columns the type name is the UDT name when it is in
					// userPredefinedTypes, otherwise the part after AS in the type's CREATE text;
					// with no text the type stays UT.
					if (type.equals("UT")) { // Case of user-defined type
						if (userPredefinedTypes.contains(udTypeName)) {
							type = udTypeName;
						} else if (table_text != null) {
							type = parseUDType(table_text)[1]; // By default, it parses and saves the user defined type
						} 
					} else {
						// An unknown or null code ends as undefined, so type is never null after
						// this block and always has a value for setTypeName.
						type = FIELD_TYPES.get(type);

						if (type == null) {
							type = "undefined";
						}
					}
				} else {
					type = "undefined";
				}

				// if table, view
                if (tableKind.startsWith("T") 
                		|| tableKind.startsWith("O")
						|| tableKind.startsWith("V")) {
                    // Only T, O and V rows become features; rows whose kind matches neither this
                    // test nor the routine test below produce no object.
                    Feature f = new Feature(null, schema, table, columnName, getNameCanonicalForm(columnName));
                    f.setComment(columnComments);
		            f.setTitle(columnTitle);
					f.setTypeName(type);
                    // A UDT column shows its UDT name and is flagged user-defined, while the type
                    // name keeps the resolved underlying type.
                    if (udTypeName == null) {
                        f.setTypeDisplayName(type);
                    } else {
                        f.setTypeDisplayName(udTypeName);
                        f.setUserDefinedType(true);
                    }
                    f.setSize(size);
					f.setScale(impliedPoint);
					// check NOT NULL
                    f.setNullable(nullable);
                    // set position
                    f.setPosition(position);
                    // set defaultValue
                    f.setDefaultValue(def);
                    // set nativeId
					if (tableNativeId != null) {
						// The native id joins the table's hex TableId and the FieldId as <hex
						// TableId>.<FieldId>; it is left unset when TableId is null.
						f.setNativeId(tableNativeId + "." + String.valueOf(nativeFId));
					}
                    // For Teradata we need to verify if Identity. An attribute is identity when its value is auto generated and starts with StartValue and keeps on incrementing up to MaxValue
                    if (identity){ //We are in presece of an identity... updating feature
                        // Passes the raw IdCol values, start, increment and max, to the base class
                        // helper.
                        updateFeatureAsIdentity(f, seedSql, incrementSql, lastAssignedSql);
                    }

                    // Stores FieldFormat as a user property, null included.
                    f.addUDP("Field Format", fieldFormat);

                    // store created feature
                    addFeature(f);
		        // If stored procedure
                } else if (tableKind.startsWith("P") 
						|| tableKind.startsWith("M") 
						|| tableKind.startsWith("F")) {
					// P, M and F rows become arguments; other routine kinds such as E or A produce
					// no arguments even though their rows are read. An argument's display name is
					// always the resolved type, never the UDT name.
					Argument arg = new Argument(null, schema, null, table, columnName, getNameCanonicalForm(columnName));
					arg.setTypeName(type);

					arg.setTypeDisplayName(type);
                    arg.setSize(size);
					arg.setScale(impliedPoint);
					arg.setDefaultValue(def);
					// set position
					arg.setPosition(position);

                    // For Teradata we need to verify if Identity. An attribute is identity when its value is auto generated and starts with StartValue and keeps on incrementing up to MaxValue
                    if (identity){ //We are in presece of an identity... updating feature
                        updateFeatureAsIdentity(arg, seedSql, incrementSql, lastAssignedSql);
                    }

					if ("I".equals(spParameterType)) {
						arg.setKind(Argument.ArgumentType.IN);
					} else if ("O".equals(spParameterType)) {
						arg.setKind(Argument.ArgumentType.OUT);
                    } else if ("B".equals(spParameterType)) {
						if (tableKind.startsWith("P")) {
							arg.setKind(Argument.ArgumentType.IN_OUT);
                        } else
                            arg.setKind(Argument.ArgumentType.UNKNOWN);
                    } else if ("C".equals(spParameterType)) {
                        arg.setKind(Argument.ArgumentType.RESULT);
					} else {
						arg.setKind(Argument.ArgumentType.UNKNOWN);
					}
					// Store any macro as an INPUT Argument
					if (tableKind.startsWith("M")) {
						// Runs after the mapping above, so every macro parameter ends as IN
						// whatever SPParameterType said.
						arg.setKind(Argument.ArgumentType.IN);
					}

					// store created argument
                    arg.setComment(columnComments);
					addArgument(arg);
                }
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(resultSet);
            close(statement);
        }
    }
    
	/**
	 * Copies non-null comments of view columns onto matching features, comparing schema, view and
	 * column names without regard to case. Each row scans every feature loaded so far, so the cost
	 * grows with rows times features, and rows without a match are ignored. The elapsed time is
	 * logged at debug level.
	 */
	protected void loadViewFeaturesComments(Connection connection, Collection<Schema> schemas) throws MIRException {
        final long start = System.currentTimeMillis();
        Statement statement = null;
        ResultSet resultSet = null;
        
        String sql = "LOCKING ROW FOR ACCESS " +
                     "SELECT d.DatabaseName, t.TVMName, f.FieldName, f.CommentString  " +
                     "FROM DBC.TVM t " +
                     	"INNER JOIN DBC.TVFields f ON(t.TVMId=f.TableId) " +
                     	"INNER JOIN dbc.dbase d ON(t.DatabaseId=d.DatabaseId) " +
                     "WHERE t.TableKind IN('V') AND f.CommentString IS NOT NULL " + buildTableCondition("t.TVMName") + 
                     buildTeradataSchemaCondition("d.DatabaseName", "TRIM(d.DatabaseName)");

        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sql);
            while (resultSet.next()) {
                String schemaName = makeUpper(resultSet.getString(1));                               
                String name = makeUpper(resultSet.getString(2));                               

                String columnName = makeUpper(resultSet.getString(3));
                String description = resultSet.getString(4);

                Optional<Feature> feature = getFeatures().stream().filter(f -> f.getSchemaName().equalsIgnoreCase(schemaName)
                            && f.getClassifierName().equalsIgnoreCase(name) && f.getName().equalsIgnoreCase(columnName)).findAny();
                if (feature.isPresent()) {
                    feature.get().setComment(description);
                }
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(resultSet);
            close(statement);
        }
        final long finish = System.currentTimeMillis();
        // Converts milliseconds to seconds, for example 1500 ms is logged as 1.5 sec.
        BLIB.DBG_DEBUG.log(new Object[]{"Imported Views columns comments - " + ((finish - start) / 1000f) + " sec."});
	}

    /**
     * Splits a CREATE TYPE text into name and base type: returns the two parts when exactly one '
     * AS ' separates them, otherwise the first part and an empty string after logging a debug
     * note.
     */
    private String[] parseUDType(String table_text) {
        // Example: CREATE TYPE Money AS DECIMAL(18,2) FINAL; loses the prefix and everything from
        // " FINAL", leaving Money AS DECIMAL(18,2), which splits into Money and DECIMAL(18,2).
        // Line breaks are deleted without inserting a space and the prefix match is
        // case-sensitive, so text laid out differently may not split into two parts.
        table_text = table_text.replaceAll("\r","")
                                          .replaceAll("\n","")
                                          .replaceFirst("^CREATE TYPE ", "")
                                          .replaceFirst(" FINAL.*", "");
        String[] nameAndType = table_text.split(" AS ");
        if (nameAndType.length != 2) {
            BLIB.DBG_DEBUG.log(new Object[]{"Type was not parsed: " + table_text});
            return new String[]{nameAndType[0], ""};
        }
        return nameAndType;
    }

	/**
	 * Adds one unique KeyColumn per column of each unique index of type P, K, Q or U within the
	 * filters; type K also marks the key as primary. DISTINCT drops duplicate rows.
	 */
	protected void loadCandidateKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException {
        Statement statement = null;
        ResultSet resultSet = null;
        
        String sql = "LOCKING ROW FOR ACCESS " +
                     "SELECT DISTINCT d.DatabaseName, i.TableName, i.IndexName, i.IndexNumber, i.ColumnName, i.ColumnPosition, i.IndexType " +
                     "FROM DBC.Dbase d " +
                     	"INNER JOIN DBC.TVM t ON (d.DatabaseId=t.DatabaseId) " +
                     	"INNER JOIN DBC.IndicesV i ON (i.DatabaseName=d.DatabaseName AND i.TableName=t.TVMName) " +
                     "WHERE UniqueFlag = 'Y' " +
                     	"AND IndexType IN ('P','K','Q','U') " + 
                        buildTableCondition("i.TableName") +
                        buildTeradataSchemaCondition("d.DatabaseName", "TRIM(d.DatabaseName)");
        
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sql);
            while (resultSet.next()) {
                String schemaName = makeUpper(resultSet.getString(1));
				String table = makeUpper(resultSet.getString(2));
				String indexName = resultSet.getString(3);
				int indexNumber = resultSet.getInt(4);
				String columnName = resultSet.getString(5);
                short position = resultSet.getShort(6);
				String indexType = resultSet.getString(7);

                // In case of index type = N, indexName can be null or empty
				if (indexName == null || indexName.isEmpty()) {
					// Unnamed indexes get the trimmed table name, an underscore and the
					// IndexNumber, for example table ORDERS with index 1 gives ORDERS_1;
					// loadForeignKeyColumns and loadIndexMembers use the same pattern.
					indexName = table.trim() + "_" + String.valueOf(indexNumber);
				}

				KeyColumn kc = new KeyColumn(null, schemaName, table, indexName, columnName);
                kc.setPosition(position);

				if (indexType.startsWith("K")) {
					kc.setPrimary(true);
				}

                kc.setUnique(true);
                addCandidateKeyColumn(kc);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(resultSet);
            close(statement);
        }
    }

    /**
     * Builds one parent-to-child Association per referencing column from ALL_RI_ChildrenV, joined
     * to the parent's index of type P, K, Q or U on that column. The table filter checks the
     * parent table, the Schemas filter checks the child database, and the system exclusion checks
     * the parent database. Only the child key column gets a position.
     */
    protected void loadForeignKeyColumns(Connection connection, Collection<Schema> schemas) throws MIRException {
        Statement statement = null;
        ResultSet resultSet = null;
        
        String sql = "LOCKING ROW FOR ACCESS " +
                     "SELECT d.DatabaseName, i.TableName, i.IndexName, i.IndexNumber, i.ColumnName, f.ChildDB, f.ChildTable, f.IndexName, f.IndexID, f.ChildKeyColumn, i.ColumnPosition " +
                     "FROM dbc.ALL_RI_ChildrenV f " +
                     	"INNER JOIN DBC.DatabasesV d ON (f.ParentDB=d.DatabaseName) " +
                     	"INNER JOIN DBC.IndicesV i ON (i.DatabaseName=d.DatabaseName AND f.ParentTable=i.TableName AND f.ParentKeyColumn=i.ColumnName) " +
                     "WHERE 1=1 " +
                     	"AND i.IndexType IN ('P','K','Q','U') " +
                        buildTableCondition("i.TableName") +
                        buildTeradataSchemaCondition("f.ChildDB", "TRIM(d.DatabaseName)");
        
        sql = sql.replace(" 1=1 AND ", " ");
        
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sql);
            while (resultSet.next()) {
                String parentSchemaName = makeUpper(resultSet.getString(1));
				String parentTable = makeUpper(resultSet.getString(2));
				String parentIndexName = resultSet.getString(3);
				int parentIndexNumber = resultSet.getInt(4);
				String parentColumnName = makeUpper(resultSet.getString(5));//Case Insensitive

				String childSchemaName = makeUpper(resultSet.getString(6));
				String childTable = makeUpper(resultSet.getString(7));
				String childIndexName = resultSet.getString(8);
				short childIndexNumber = resultSet.getShort(9);
				String childColumnName = makeUpper(resultSet.getString(10));
                short childPosition = resultSet.getShort(11);

				// In case of index type = N, indexName can be null or empty
				if (parentIndexName == null || parentIndexName.isEmpty()) {
					// Same fallback naming as for candidate keys; the child side uses IndexID from
					// the RI view, read as a short.
					parentIndexName = parentTable.trim() + "_" + String.valueOf(parentIndexNumber);
				}
				if (childIndexName == null || childIndexName.isEmpty()) {
					childIndexName = childTable.trim() + "_" + String.valueOf(childIndexNumber);
				}

				KeyColumn parent = new KeyColumn(null, parentSchemaName, parentTable, parentIndexName, parentColumnName);
				KeyColumn child = new KeyColumn(null, childSchemaName, childTable, childIndexName, childColumnName);
                child.setPosition(childPosition);
                
                Association fkc = new Association(parent, child);
                addForeignKeyColumn(fkc);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(resultSet);
            close(statement);
        }
    }
    
    /**
     * Adds an IndexMember for every column of every index in scope, unique or not; UniqueFlag Y
     * makes it unique and index type Q marks it clustered.
     */
    protected void loadIndexMembers(Connection connection, Collection<Schema> schemas) throws MIRException {
        Statement statement = null;
        ResultSet resultSet = null;
      
        String sql = "LOCKING ROW FOR ACCESS " +
                     "SELECT DatabaseName, TableName, ColumnName, ColumnPosition, IndexName, UniqueFlag, IndexType, IndexNumber, IndexMode " +
                     "FROM dbc.indicesV " +
                     "WHERE 1=1 " +
                     buildTableCondition("TableName") +
                     buildTeradataSchemaCondition("DatabaseName", "TRIM(DatabaseName)");

        sql = sql.replace(" 1=1 AND ", " ");
        
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sql);
            while (resultSet.next()) {
                
				String schemaName = makeUpper(resultSet.getString(1));
				String table = makeUpper(resultSet.getString(2));
				String columnName = makeUpper(resultSet.getString(3));//Case Insensitive
                short position = resultSet.getShort(4);
				String indexName = resultSet.getString(5);
				boolean unique = resultSet.getString(6).startsWith("Y");
				String indexType = resultSet.getString(7);
				short indexNumber = resultSet.getShort(8);

                // In case of index type = N, indexName can be null or empty
				if (indexName == null || indexName.isEmpty()) {
					indexName = table.trim() + "_" + indexNumber;
				}
                boolean clustered = indexType.startsWith("Q");

                IndexMember indexMember = new IndexMember(null, schemaName, table, indexName, columnName);
				indexMember.setPosition(position);
                indexMember.setUnique(unique);
                indexMember.setClustered(clustered);
                
                addIndexMember(indexMember);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(resultSet);
            close(statement);
        }
    }
    
    /**
     * Procedures are loaded together with the classifiers, so nothing is done here.
     */
    protected void loadProcedures(Connection connection, Collection<Schema> schemas) throws MIRException {
    }
    
    /**
     * Arguments are loaded together with the features, so nothing is done here.
     */
    protected void loadArguments(Connection connection, Collection<Schema> schemas) throws MIRException {
    }
    
    /**
     * Synonyms are not loaded.
     */
    protected void loadSynonyms(Connection connection, Collection<Schema> schemas) throws MIRException {
    }

    /**
     * Query of the SQL text of views and triggers; subclasses may override it.
     */
    protected String getQueryOfRequestTextForViewsTriggers() {
        // View (V) and trigger (G) text from TableTextV, one row per stored line, ordered so the
        // lines of each object come in LineNo order.
        String sql = "LOCKING ROW FOR ACCESS " +
                     "SELECT DatabaseName, TableName, TableKind, LineNo, TRIM(RequestText) " +
                     "FROM DBC.TableTextV " +
                     "WHERE 1=1 " + 
                     " AND TableKind IN('V','G') " +

                     buildTeradataSchemaCondition("DatabaseName", "TRIM(DatabaseName)") + 
                     " ORDER BY DatabaseName, TableName, LineNo";

        sql = sql.replace(" 1=1 AND ", " ");
        
        return sql;
    }

    /**
     * Adds one SqlText per text line with its LineNo as position, then loads routine code and
     * fallback texts through the overload below.
     */
    @Override
    protected void loadSqlTexts(Connection connection, Collection<Schema> schemas) throws MIRException {
        Statement statement = null;
        ResultSet resultSet = null;
        String sql = getQueryOfRequestTextForViewsTriggers();
        
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sql);
            while (resultSet.next()) {
                String schema = makeUpper(resultSet.getString(1));
                String table = makeUpper(resultSet.getString(2));
                String tableKind = resultSet.getString(3);
                int lineNo = resultSet.getInt(4);
                String text = resultSet.getString(5);

                SqlText query = new SqlText(null, schema, table);
                query.setObjectType(getSqlTextType(tableKind));
                query.setSqlText(text);
                query.setPosition(lineNo);
                addSqlText(query);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(resultSet);
            close(statement);
        }

        loadSqlTexts(connection);
    }
    
    /**
     * Runs in up to three steps: with the procedure code option, routine lines from TableTextV;
     * always, whole texts from TVM for views and triggers and, with the option, routines that have
     * no TableTextV rows; and with the option, SHOW statements for procedures and macros. Names
     * read here do not pass through makeUpper.
     */
    protected void loadSqlTexts(Connection connection) throws MIRException {
        Statement statement = null;
        ResultSet resultSet = null;
        String sql = "";
        
        if (options.isImportStoredProceduresCode()) {
            // Routine lines are added without a position, unlike the view and trigger lines.
            sql = "LOCKING ROW FOR ACCESS " +
                  "SELECT DatabaseName, TableName, TableKind, LineNo, TRIM(RequestText) " +
                  "FROM DBC.TableTextV " +
                  "WHERE 1=1 " + 
                  " AND TableKind IN('P','F','M') " +
                  buildTeradataSchemaCondition("DatabaseName", "TRIM(DatabaseName)") +
                  " ORDER BY DatabaseName, TableName, LineNo";
            
            sql = sql.replace(" 1=1 AND ", " ");
            
            try {
                //Preparing
                statement = connection.createStatement();

                resultSet = statement.executeQuery(sql);

                while (resultSet.next()) {
                    String schema = resultSet.getString(1);
                    String table = resultSet.getString(2);
                    String tableKind = resultSet.getString(3);
                    String text = resultSet.getString(5);
                    SqlText query = new SqlText(null, schema, table);
                    query.setObjectType(getSqlTextType(tableKind));
                    query.setSqlText(text);
                    addSqlText(query);
                }
            } catch (SQLException e) {
                throw prepareLoadDbObjectsException(sql, e);
            } finally {
                close(resultSet);
                close(statement);
            }
        }

        // COALESCE takes RequestText and falls back to CreateText, and each NOT EXISTS skips
        // objects that already have TableTextV lines so they are not added twice. With the code
        // option, kinds P, F and M whose UDFInfo SrcFileLanguage is 'S', and procedures and macros
        // without UDFInfo, are added the same way; UNION drops rows repeated across branches.
        sql = "LOCKING ROW FOR ACCESS " +
              "SELECT d.DatabaseName, m.TVMName, m.TableKind, COALESCE(m.RequestText, m.CreateText) " +
              "FROM DBC.TVM m INNER JOIN dbc.dbase d " +
                 "ON(m.DatabaseId=d.DatabaseId) " +
              "WHERE 1=1 " +
              "AND m.TableKind IN('V','G') " +
              buildTeradataSchemaCondition("d.DatabaseName", "TRIM(d.DatabaseName)") +
              "AND NOT EXISTS (SELECT * FROM DBC.TableTextV t " +
                 "WHERE t.DatabaseName=d.DatabaseName " +
                 "AND t.TableName=m.TVMName)" +
              (options.isImportStoredProceduresCode() ? 
                  "UNION " +
                  "SELECT d.DatabaseName, m.TVMName, m.TableKind, COALESCE(m.RequestText, m.CreateText) " +
                  "FROM DBC.TVM m INNER JOIN dbc.dbase d " +
                     "ON(m.DatabaseId=d.DatabaseId) " +
                  "INNER JOIN dbc.UDFInfo u ON (u.FunctionId = m.TVMId) " +
                  "WHERE 1=1 " +
                  buildTeradataSchemaCondition("d.DatabaseName", "TRIM(d.DatabaseName)") +
                  "AND m.TableKind IN('P','F','M') " +
                  "AND NOT EXISTS (SELECT * FROM DBC.TableTextV t " +
                     "WHERE t.DatabaseName=d.DatabaseName " +
                     "AND t.TableName=m.TVMName) " +
                  "AND u.SrcFileLanguage = 'S' " +
                  "UNION " +
                  "SELECT d.DatabaseName, m.TVMName, m.TableKind, COALESCE(m.RequestText, m.CreateText) " +
                  "FROM DBC.TVM m INNER JOIN dbc.dbase d " +
                     "ON(m.DatabaseId=d.DatabaseId) " +
                  "WHERE 1=1 " + 
                  buildTeradataSchemaCondition("d.DatabaseName", "TRIM(d.DatabaseName)") +
                  "AND NOT EXISTS (SELECT * FROM DBC.TableTextV t " +
                     "WHERE t.DatabaseName=d.DatabaseName " +
                     "AND t.TableName=m.TVMName) " + 
                  "AND m.TableKind IN ('P','M') "
                  : "");

        sql = sql.replace(" 1=1 AND ", " ");

        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sql);
            while (resultSet.next()) {
                String schema = resultSet.getString(1);
                String table = resultSet.getString(2);
                String tableKind = resultSet.getString(3);
                String text = resultSet.getString(4);
                SqlText query = new SqlText(null, schema, table);
                query.setObjectType(getSqlTextType(tableKind));
                query.setSqlText(text);

                addSqlText(query);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(resultSet);
            close(statement);
        }

        if (options.isImportStoredProceduresCode()) {
            // Holds name, schema and kind of one procedure or macro between the list query and the
            // SHOW loop.
            class PlsqlProcedure {
                String procedureName;
                String schemaName;
                String kind;
    
                PlsqlProcedure(String procedureName, String schemaName, String kind) {
                    this.procedureName = procedureName;
                    this.schemaName = schemaName;
                    this.kind = kind;
                }
            }
    
            //Get list procedureName + schemaName for all stored procedures which code has been already loaded, and which require native procedures to show its code
            List<PlsqlProcedure> procsUycase = new ArrayList<>();
    
            statement = null;
            resultSet = null;
            // Lists every procedure and macro in scope, name and kind trimmed, as candidates for
            // SHOW.
            sql = "LOCKING ROW FOR ACCESS " +
                  "SELECT d.DatabaseName, m.TVMName, m.TableKind " +
                  "FROM DBC.TVM m INNER JOIN dbc.dbase d " +
                     "ON(m.DatabaseId=d.DatabaseId) " +
                  "WHERE m.TableKind IN ('P','M') " +
                  buildTeradataSchemaCondition("d.DatabaseName", "TRIM(d.DatabaseName)");
            try {
                statement = connection.createStatement();
                resultSet = statement.executeQuery(sql);
                while (resultSet.next()) {
                    String schema = resultSet.getString(1);
                    String table = resultSet.getString(2).trim();
                    String kind = resultSet.getString(3).trim();

                    procsUycase.add(new PlsqlProcedure(table, schema, kind));
                }
            } catch (SQLException e) {
                throw prepareLoadDbObjectsException(sql, e);
            } finally {
                close(resultSet);
                close(statement);
            }
    
            //sequential import of sql texts via SHOW statements
            for (int i = 0; i < procsUycase.size(); i++) {
                final PlsqlProcedure plsqlProcedure = procsUycase.get(i);
                final String procedureName = plsqlProcedure.procedureName;
                final String schemaName = plsqlProcedure.schemaName;
                final String kind = plsqlProcedure.kind;

                // Looks up the text collected so far; a procedure is always re-read with SHOW,
                // while a macro is re-read only when it has no SqlText, a null text, or a text of
                // at least 12000 characters.
                final SqlText query = getSqlText(procedureName, schemaName);
                //if query shown incompletely import it using native procedures
                if (
                    //if does not exists - this is bad issue
                    query == null
                    || query.getSqlText() == null
                    //above max length
                    || query.getSqlText().length() >= 12000 
                    //if 'macro', skip
                    || !kind.toUpperCase().startsWith("M")) {

                    statement = null;
                    resultSet = null;

                    //Get sourcecode via native procedures
                    sql = "";
                    // The list holds only P and M kinds, so the else branch issues SHOW MACRO.
                    if (kind.equalsIgnoreCase("P")) {
                        sql = "SHOW PROCEDURE " + schemaName + "." + procedureName;
                    } else {
                        sql = "SHOW MACRO " + schemaName + "." + procedureName;
                    }

                    String sqlText = "";
                    try {
                        statement = connection.createStatement();
                        resultSet = statement.executeQuery(sql);

                        while (resultSet.next()) {
                            String line = resultSet.getString(1);
                            // Lines returned by SHOW are concatenated with no separator added.
                            sqlText += line;
                        }
                        BLIB.DBG_DEBUG.log(new Object[]{"Statement '" + sql + "' was executed"});
                    } catch (SQLException e) {
                        throw prepareLoadDbObjectsException(sql, e);
                    } finally {
                        close(resultSet);
                        close(statement);
                    }
                    // The first SqlText found by name gets the SHOW text in place; otherwise a new
                    // one is added with its type derived from the kind.
                    if (query != null) {
                        query.setSqlText(sqlText);
                    } else {
                        SqlText added = new SqlText(null, schemaName, procedureName);
                        added.setObjectType(getSqlTextType(kind));
                        added.setSqlText(sqlText);
                        addSqlText(added);
                    }
                }
            }
        } 
    }
    
    @SuppressWarnings({"unchecked", "rawtypes"})
    SqlText getSqlText(String objectName, String schemaName){
        // Views the base class's collection as a list of SqlText through a raw cast.
        List<SqlText> sqlTexts = (List<SqlText>) (List) getSqlTexts();
        for (SqlText sqlText: sqlTexts) {
            // Returns the first entry whose object and schema names are exactly equal, case
            // included, or null when none matches.
            if (
                objectName.equals(sqlText.getObjectName())
                    &&
                schemaName.equals(sqlText.getSchemaName())
            ) {
                return sqlText;
            }
        }
        return null;
    }
    
    /**
     * V gives VIEW, G gives TRIGGER, P, F, M or E gives PROCEDURE, and anything else UNKNOWN; for
     * example M, a macro, is stored as PROCEDURE.
     */
    protected SqlText.ObjectType getSqlTextType(String tableKind) {
        SqlText.ObjectType objectType;
        if (tableKind.startsWith("V")) {
            objectType = SqlText.ObjectType.VIEW;
        } else if (tableKind.startsWith("G")) {
            objectType = SqlText.ObjectType.TRIGGER;
        } else if (tableKind.startsWith("P")
                || tableKind.startsWith("F")
                || tableKind.startsWith("M")
                // External routines are marked as procedures as well
				|| tableKind.startsWith("E")) {
            objectType = SqlText.ObjectType.PROCEDURE;
        } else {
            objectType = SqlText.ObjectType.UNKNOWN;
        }
        return objectType;
    }
    
    /**
     * Reads a creation date and a last modification date for the scope and passes both to setDate,
     * each starting from the default date.
     */
    protected void loadTimeProperties(Connection connection, Collection<Schema> schemas) throws MIRException {
        MIRDate cDate, modDate;
        cDate = getDefaultDate();
        modDate = getDefaultDate();

        Statement statement = null;
        ResultSet resultSet = null;
        
        String sql = "LOCKING ROW FOR ACCESS " +
                     "SELECT CreateTimeStamp " + 
                     "FROM dbc.DatabasesV " +
                        "WHERE 1=1 " +
                        buildTeradataSchemaCondition("DatabaseName", "TRIM(DatabaseName)");
        
        sql = sql.replace(" 1=1 AND ", " ");
                     
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sql);
            // Every row overwrites cDate, so it ends as the creation date of the last row read;
            // with no rows it keeps the default.
            while (resultSet.next()) {
                // getDate keeps only the date part of CreateTimeStamp.
                cDate = new MIRDate(resultSet.getDate(1));
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(resultSet);
            close(statement);
        }
        
		// Both branches feed one column, and ORDER BY 1 DESC puts the latest alteration first,
		// whether of an object in TVM or of a database itself. The first branch applies only the
		// Schemas filter, while the second also applies the system exclusion.
		sql = "LOCKING ROW FOR ACCESS " +
              "SELECT m.LastAlterTimeStamp " +
              "FROM DBC.TVM m LEFT OUTER JOIN dbc.dbase d " +
                  "ON(m.DatabaseId=d.DatabaseId) " +
              "WHERE 1=1 " +
              buildSchemaCondition("d.DatabaseName") + 
              "UNION " +
              "SELECT d.LastAlterTimeStamp " +
              "FROM dbc.dbase d " +
              "WHERE 1=1 " + 
              buildTeradataSchemaCondition("d.DatabaseName", "TRIM(d.DatabaseName)") + 
              "ORDER BY 1 DESC";


        sql = sql.replace(" 1=1 AND ", " ");        
        
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sql);
            // Only the first, latest row is read; with no rows modDate keeps the default.
            if (resultSet.next()) modDate = new MIRDate(resultSet.getDate(1));
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(resultSet);
            close(statement);
        }
        
        setDate(cDate, modDate);
    }
    
    /**
     * Registers each trigger from TriggersV once per event it fires on, as a table trigger whose
     * time type follows ActionTime. Schema filtering uses the subject table's database, and no
     * table filter is appended.
     */
    @SuppressWarnings("unused")
	protected void loadTriggers(Connection connection, Collection<Schema> schemas) throws MIRException {
        Statement statement = null;
        ResultSet resultSet = null;

        String sql = "LOCKING ROW FOR ACCESS " +
                     "SELECT SubjectTableDataBaseName, " +
                          	"TriggerName, " +
	                     	"ActionTime, " +
							"Event, " +
							"SubjectTableDataBaseName, " +
							"TableName, " +
							"TriggerComment, " +
							"RequestText, " +
							"EnabledFlag " +
					 "FROM DBC.TriggersV " +
                     "WHERE 1=1 " +
                     
                     buildTeradataSchemaCondition("SubjectTableDataBaseName", "TRIM(SubjectTableDataBaseName)");
        
        sql = sql.replace(" 1=1 AND ", " ");
        
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(sql);
            while (resultSet.next()) {
                
            	boolean beforeTrigger = false, afterTrigger = false, isPerRow = false;
				String actionTime = "";
            	
				String schemaOfTrigger = makeUpper(resultSet.getString(1));		//SubjectTableDataBaseName
				String nameOfTrigger = makeUpper(resultSet.getString(2));		//TriggerName
	            actionTime = resultSet.getString(3);					        //ActionTime
	            
	            // ActionTime starting with B or A sets the flag that chooses time type 0 or 1
	            // below.
	            if (actionTime.startsWith("B")) beforeTrigger = true;			//triggerTime='B'							       
	            if (actionTime.startsWith("A")) afterTrigger = true;			//triggerTime='A'							       
	            
				String event = resultSet.getString(4);							//Event
				boolean isUpdate = event.contains("U");							//eventManipulation='U'
				boolean isDelete = event.contains("D");							//eventManipulation='D'
				boolean isInsert = (event.contains("I"))? true : false;			//eventManipulation='I'	
										
				String schemaOfTable = makeUpper(resultSet.getString(5));		//SubjectTableDataBaseName
				String nameOfTable = makeUpper(resultSet.getString(6));			//TableName
	            	
				String triggerComment = resultSet.getString(7);					//TriggerComment
				String requestText = resultSet.getString(8);					//RequestText
				
				// The flag is true when EnabledFlag is "Y".
				boolean enabled = resultSet.getString(9).equalsIgnoreCase("Y");

	            // Trigger time code: 0 before, 1 after (default), 2 per row
	            byte procedureType = 1;
	            // Example: ActionTime B gives 0, A gives 1, and any other value keeps the default
	            // 1.
	            if (isPerRow) {
	                procedureType = 2;
	            } else if (beforeTrigger) {
	                procedureType = 0;
	            } else if (afterTrigger) {
	                procedureType = 1;
	            }
	           
	            Trigger.TriggerOwnerType triggerType = Trigger.TriggerOwnerType.TABLE;	            
	            
	            boolean isRegistered = false;
	            if (isInsert) {
					isRegistered = 	registerTrigger(	
							triggerType,				//triggerType
						    schemaOfTrigger,			//schemaName
						    nameOfTrigger,				//name
						    triggerComment,				//comment	
						    schemaOfTable,				//targetSchemaName
						    nameOfTable,				//targetObjectName	
						    procedureType,				//triggerTimeType	
						    Trigger.TriggerEventType.INSERT,			//triggerEventType	
						    requestText,				//body
	                        enabled                     //enabled
						);


	            }
	            if (isUpdate) {
					isRegistered = 	registerTrigger(	
							triggerType,				//triggerType
						    schemaOfTrigger,			//schemaName
						    nameOfTrigger,				//name
						    triggerComment,				//comment	
						    schemaOfTable,				//targetSchemaName
						    nameOfTable,				//targetObjectName	
						    procedureType,				//triggerTimeType	
						    Trigger.TriggerEventType.UPDATE,			//triggerEventType	
						    requestText,				//body
	                        enabled                     //enabled
						);

	            }
	            if (isDelete) {
					isRegistered = 	registerTrigger(	
							triggerType,				//triggerType
						    schemaOfTrigger,			//schemaName
						    nameOfTrigger,				//name
						    triggerComment,				//comment	
						    schemaOfTable,				//targetSchemaName
						    nameOfTable,				//targetObjectName	
						    procedureType,				//triggerTimeType	
						    Trigger.TriggerEventType.DELETE,			//triggerEventType	
						    requestText,				//body
	                        enabled                     //enabled
						);

	            }	            
	            // isRegistered holds only the result of the last registerTrigger call, so the
	            // UNDEFINED registration runs when no event letter matched or the last attempt
	            // returned false.
	            if (!isRegistered) {
					isRegistered = 	registerTrigger(	
							triggerType,				//triggerType
						    schemaOfTrigger,			//schemaName
						    nameOfTrigger,				//name
						    triggerComment,				//comment	
						    schemaOfTable,				//targetSchemaName
						    nameOfTable,				//targetObjectName	
						    procedureType,				//triggerTimeType	
						    Trigger.TriggerEventType.UNDEFINED,			//triggerEventType	
						    requestText,				//body
	                        enabled                     //enabled
						);

	            }
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(resultSet);
            close(statement);
        }
    }    

	/**
	 * Names the data type mapping for this database, the same string as the db type set in the
	 * constructor.
	 */
	protected String getDatatypeMappingCode() {
		return "TERADATA";
	}

    protected JdbcDriverInfo getJdbcDriverInfo() {
        // Created on first use and cached in driverInfo, so later calls return the same object.
        if (driverInfo == null) {
            driverInfo = new JdbcDriverInfo(this, "com.teradata.jdbc.TeraDriver", 12, 0, 2, 1);
        }
        
        return driverInfo;
    }
    
    protected int getCaseSensitive() {
        //2 - Case Insensitive
        return 2;
    }
    
    public String buildQueryTableName(String schemaName, String tableName) {
        // Double-quotes both parts, for example schema Sales and table Orders give
        // "Sales"."Orders".
        return String.format("\"%s\".\"%s\"", schemaName, tableName);
    }
    
    public String buildQueryColumnName(String schemaName, String tableName, String columnName) {
        // Only the column name is used, double-quoted; schema and table are ignored.
        return String.format("\"%s\"", columnName);
    }
    
    /**
     * Builds one query giving a row count and the latest LastAlterTimeStamp over the objects in
     * scope: tables and views passing the table filter, triggers whose subject table passes the
     * filters and the system exclusion, and, with the procedure option, routines. getChecksumData
     * runs the finished SQL.
     */
    public SchemaChecksumData loadChecksumData() throws MIRException {
    	String sql = "LOCKING ROW FOR ACCESS "+
        		"SELECT count(*) AS cnt, "+ 
        		"MAX(m.LastAlterTimeStamp) AS modify_date "+
 			    "FROM DBC.TVM m INNER JOIN dbc.dbase d "+
 			    "ON(m.DatabaseId=d.DatabaseId) "+
                "WHERE ( "+
             	"		((m.TableKind IN('T','O','V') )"+ 
                          buildTableCondition("m.TVMName") +
             	"	)"+
             	"	OR "+
             	"	(m.TableKind='G' AND "+
             	"		m.TVMName IN( "+
             	"			SELECT t.TriggerName FROM DBC.TriggersV t WHERE 1=1 " + 
                             buildTableCondition("t.TableName") +
                             buildSchemaCondition("t.SubjectTableDataBaseName") +
                             buildSystemObjectsCondition("TRIM(SubjectTableDataBaseName)", "NOT IN (", systemSchemes + ")") +
             	"		)"+
             	"	) ";
        
        if (options.isImportStoredProcedures()) {
			sql +=  "OR "+
						"(m.TableKind IN (" + getCommaSeparatedList(procedureTypes) + "," + getCommaSeparatedList(functionTypes) + ") )"
            ;
        }
        
        // Closes the outer WHERE group before appending the Schemas filter on the database, so
        // that filter applies to every branch of the OR.
        sql += ") " +
        		buildSchemaCondition("d.DatabaseName");
        
        return getChecksumData(sql);
    }

	@Override
	public String buildQueryRandom(java.sql.Connection connection, String schemaName, String tableName, long limit) throws MIRException {
		return null;
	}
	
	@Override
	public String getDataQueryTemplate() {
		// TOP is Teradata's row limit syntax; the @-prefixed placeholders are returned unreplaced.
		return "SELECT TOP @recordsLimit @columns FROM @from";
	}
}
