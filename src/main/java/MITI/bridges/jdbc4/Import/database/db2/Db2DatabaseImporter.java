/*
 * Reads the metadata of a DB2 database from its SYSCAT catalog views over JDBC and passes each
 * object it builds to the base importer through the add* and register* calls. Each load method
 * builds one SQL query, or a UNION of several, narrows it with the schema and table conditions
 * derived from the import options, maps the single-letter catalog codes onto model enums, and
 * closes its result set and statement in a finally block. Every SQLException is rethrown through
 * prepareLoadDbObjectsException together with the failing query text. Several queries change shape
 * with the server major version from getMajorVersion. Synonyms are built while classifiers are
 * loaded, so loadSynonyms is empty. The class also supplies quoted table names, a row-limited data
 * query template and a checksum query over the selected objects.
 */
package MITI.bridges.jdbc4.Import.database.db2;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.Sequence;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.database.objects.Synonym;
import MITI.bridges.jdbc4.Import.database.objects.Trigger;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Importer for DB2/UDB databases.
 */
public class Db2DatabaseImporter extends DatabaseImporter {
    /**
     * Metadata tables for import objects.
     */
    static String[] metadataTables = new String[]{
            "syscat.tables",        // TABLES

            "syscat.packages",      // PKG
            "syscat.columns",       // FEATURES

            "syscat.keycoluse",     // KEYNAMES
            "syscat.tabconst",      // CONSTNAMES - PK/FK/UQ constraints
            "syscat.references",    // FK JOIN INFO

            "syscat.indexes",       // INDNAMES

            "syscat.ROUTINES",      // PROCNAMES
            "syscat.ROUTINEPARMS",  // ARGNAMES

            "syscat.views",         // SQLTEXT
            "syscat.TABLESPACES",   // DB creation time

            "syscat.triggers",      // TRIGGERS
            "syscat.SEQUENCES",     // Sequences
            "syscat.DATATYPES",     // Datatypes
    };

    /**
     * Hands the shared static list of catalog views to the base importer. Every instance passes
     * the same array object.
     */
    @Override
    protected void setMetadataTables() {
        setMetadataTables(metadataTables);
    }

    /*
        Constructor
    */
    public Db2DatabaseImporter(ImportOptions options) throws MIRException {
        // The base constructor runs first and stores the options that every query builder below
        // reads through the options field.
        super(options);
        // The same label is returned by getDatatypeMappingCode, so the database type and the
        // datatype mapping code agree.
        setDbType("DB2/UDB");
    }

    /**
     * Load database globals.
     *
     * @param conn Connection.
     * @throws MIRException Exception.
     */
    @Override
    protected void loadProperties(Connection conn) throws MIRException {
        ResultSet rs = null;
        Statement stmt = null;
        // The single row holds the server name, the instance name and the host name in its three
        // columns. If no row comes back, the fields keep their previous values.
        String sql = "SELECT (current server), INSTANCEINFO.inst_name, SYSTEMINFO.host_name FROM SYSIBM.SYSDUMMY1, " +
                "TABLE(SYSPROC.ENV_GET_INST_INFO()) AS INSTANCEINFO, " +
                "TABLE(SYSPROC.ENV_GET_SYS_INFO()) AS SYSTEMINFO";
        try {
            // The description is cleared before the query runs, so it is empty even when the query
            // returns a row.
            dbDescription = "";

            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            // Only the first row is read. SYSIBM.SYSDUMMY1 joined with the two table functions is
            // expected to yield a single row.
            if (rs.next()) {
                dbName = rs.getString(1);
                // An empty server name falls back to the catalog given in the import options, so
                // dbName is never left as an empty string when a row is read.
                if (dbName.isEmpty()) {
                    dbName = options.getCatalog();
                }

                domainName = rs.getString(2);

                hostName = rs.getString(3);
            }

        } catch (SQLException e) {
            // The query text goes into the exception so the failing statement can be seen in the
            // error.
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            // The closes run in finally, so the result set and statement are released on both
            // success and failure.
            close(rs);
            close(stmt);
        }
        // Runs after the query whether or not a row came back, but it is not reached when the
        // query fails, because the catch block rethrows.
        setCaseSensitive();
    }

    /**
     * No catalog objects are created, and schemas in this class are built with a null catalog to
     * match.
     */
    @Override
    protected void loadCatalogs(Connection conn) throws MIRException {
        // no any catalog object for the database
    }

    /**
     * System schema names; matching schemas are flagged as system.
     */
    private static final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

    static {
        // The set compares names without regard to case, so a schema read as "sysibm" or "SysIbm"
        // is still flagged. Names such as QSYS, SQLJ and NULLID are listed because they do not
        // start with SYS.
        Collections.addAll(SYSTEM_SCHEMAS, new String[]{
                "QSYS", "QSYS2", "SQLJ", "NULLID", "SYSCAT", "SYSFUN",
                "SYSIBM", "SYSPROC", "SYSSTAT", "SYSTOOLS", "SYSIBMADM", "SYSPUBLIC"
        });
    }

    /**
     * Build WHERE sub-clause for schemas filter.
     *
     * @param name Column name.
     * @return Condition.
     */
    @Override
    protected String buildSchemaCondition(String name) {
        // to process DB columns/data rows like '  v_owner  '
        return (options.getSchemasFilter(String.format(" TRIM(%s) ", name)));
    }

    /**
     * Load DB schemas names list.
     *
     */
    @Override
    protected void loadSchemas(Connection conn) throws MIRException {
        ResultSet rs = null;
        Statement stmt = null;
        String sql = "";

        // Major versions above 9 read SYSCAT.SCHEMATA, which also returns remarks. Version 9 and
        // lower derive schema names from the distinct table schemas, so a schema without tables is
        // not listed there, and the remarks column is the literal ''.
        if (getMajorVersion() > 9) {
            sql = "SELECT SCHEMANAME, REMARKS FROM SYSCAT.SCHEMATA WHERE 1=1 "
                    + buildSchemaCondition("SCHEMANAME")
                    + buildSystemObjectsCondition("SCHEMANAME", "NOT LIKE", "'SYS%'");
            // After the schema and system-object conditions are appended, this removes the "1=1
            // AND " placeholder pair wherever a condition follows it. When nothing follows, "WHERE
            // 1=1" is kept and matches every row.
            sql = sql.replace(" 1=1 AND ", " ");
        } else {
            sql = "SELECT DISTINCT tabschema, '' FROM syscat.tables WHERE 1=1 "
                    + buildSchemaCondition("tabschema")
                    + buildSystemObjectsCondition("tabschema", "NOT LIKE", "'SYS%'");
        }
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                // Catalog schema names can carry trailing blanks, so the name is trimmed before it
                // is used as the schema key and before the system-schema lookup.
                String schemaName = rs.getString(1).trim();
                String remarks = rs.getString(2);

                Schema schema = new Schema(null, schemaName);

                // Remarks can be null, and the older query returns ''. A comment is only set when
                // something other than blanks remains after trimming.
                if (remarks != null) {
                    String comment = remarks.trim();

                    if (!comment.isEmpty()) {
                        schema.setComment(comment);
                    }
                }
                // The query applies a NOT LIKE 'SYS%' condition through
                // buildSystemObjectsCondition. Any system schema that is still returned is kept
                // and only flagged here.
                if (SYSTEM_SCHEMAS.contains(schemaName)) {
                    schema.setSystem(true);
                }

                addSchema(schema);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    @Override
    protected void loadClassifiers(Connection conn, Collection<Schema> schemas) throws MIRException {
        ResultSet rs = null;
        Statement stmt = null;
        // Tables, views, aliases and type 'S' rows are combined with packages, which get a fixed
        // type 'P'. The two NULLs are cast to VARCHAR(128) so the column types of both halves line
        // up. The table-name condition applies only to the first half, and UNION drops identical
        // rows.
        String sql = "SELECT tabschema, tabname, type, remarks, base_tabschema, base_tabname "     //  TABLESNAME
                + "FROM syscat.tables WHERE type IN ('T', 'V', 'A', 'S') "
                + buildSchemaCondition("tabschema")
                + buildTableCondition("tabname")
                + " UNION SELECT pkgschema AS tabschema, pkgname AS tabname, 'P' AS type, remarks, " // PKG
                + "cast(NULL as VARCHAR(128)), cast(NULL as VARCHAR(128)) "
                + "FROM syscat.packages "
                + " WHERE 1=1 "
                + buildSchemaCondition("pkgschema");

        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                String schemaName = rs.getString(1);
                String name = rs.getString(2);
                String type = rs.getString(3);
                String comment = rs.getString(4);

                Object object = null;
                // 'T' becomes a table, 'V' and 'S' both become views, 'A' becomes a synonym and
                // 'P' becomes a package. The WHERE clause admits only these codes, so every row
                // matches one branch.
                if (type.equals("T")) {
                    object = new Classifier(null, schemaName, name);
                    ((Classifier) object).setMIRType(Classifier.ClassifierType.TABLE);
                } else if (type.equals("V") || type.equals("S")) {
                    object = new Classifier(null, schemaName, name);
                    ((Classifier) object).setMIRType(Classifier.ClassifierType.VIEW);
                } else if (type.equals("A")) {
                    // Only alias rows carry base_tabschema and base_tabname. They name the object
                    // the synonym points to and are passed to the Synonym constructor as its
                    // target.
                    String synonymTabSchema = rs.getString(5);
                    String synonymTabName = rs.getString(6);

                    object = new Synonym(null, schemaName, name, null, synonymTabSchema, synonymTabName);
                } else if (type.equals("P")) {
                    object = new Classifier(null, schemaName, name);
                    ((Classifier) object).setMIRType(Classifier.ClassifierType.PACKAGE);
                }

                // Only classifiers receive the remarks as a comment. Synonyms are stored without
                // one.
                if (object instanceof Classifier) {
                    ((Classifier) object).setComment(comment);
                    addClassifier((Classifier) object);
                } else if (object instanceof Synonym) {
                    addSynonym((Synonym) object);
                }
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    /**
     * Unlike the other loaders, this one uses the class's own createStatement, so the column scan
     * is forward-only and read-only and uses the fetch size from the options.
     */
    @Override
    protected void loadFeatures(Connection conn, Collection<Schema> schemas) throws MIRException {
        ResultSet rs = null;
        Statement stmt = null;
        String sql = "SELECT tabschema, tabname, colname, "  //  FIELDNAMES
                + "typename, length, scale, nulls, colno, '', " +
                "remarks " +
                "FROM syscat.columns" +
                " WHERE 1=1 " +
                buildSchemaCondition("tabschema") + buildTableCondition("tabname");
        try {
            // The read-only flag is set on the shared connection and stays in effect for every
            // load that runs after this one.
            conn.setReadOnly(true);
            stmt = createStatement(conn);
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                String tableSchemaName = rs.getString(1);
                String tableName = rs.getString(2);
                String columnName = rs.getString(3);
                String typeName = rs.getString(4);
                int size = rs.getInt(5);
                // The SCALE column is held in a variable named precision, but it is passed to
                // setScale.
                int precision = rs.getInt(6);
                // Only the value "Y" makes a column nullable. Any other value gives a non-nullable
                // feature.
                boolean nullable = rs.getString(7).equals("Y");
                // The catalog column number is shifted by one, so colno 0 becomes position 1 and
                // colno 4 becomes position 5.
                int position = rs.getInt(8) + 1;
                // Column 9 is the constant '' in the query, so no actual column default is read
                // from the catalog.
                String defaultValue = rs.getString(9);
                String comment = rs.getString(10);

                // The canonical name form comes from the base importer and is stored alongside the
                // raw column name.
                Feature feature = new Feature(null, tableSchemaName, tableName, columnName, getNameCanonicalForm(columnName));
                feature.setComment(comment);
                feature.setTypeName(typeName);
                feature.setTypeDisplayName(typeName);
                feature.setSize(size);
                feature.setScale(precision);
                feature.setNullable(nullable);
                feature.setPosition(position);
                feature.setDefaultValue(defaultValue);

                addFeature(feature);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    @Override
    protected void loadCandidateKeyColumns(Connection conn, Collection<Schema> schemas) throws MIRException {
        ResultSet rs = null;
        Statement stmt = null;
        // DISTINCT collapses duplicate rows from the join. The join matches on constraint name and
        // table name, and only primary key ('P') and unique ('U') constraints pass the filter.
        String sql =
                // TODO not only P /U Keys !!!!!!!!!!!  C ( Check - ?) F FK also ?!
                "SELECT DISTINCT k.tabschema, k.tabname, k.constname, k.colname, k.colseq, t.type, t.enforced FROM " +
                        "syscat.keycoluse k, syscat.tabconst t " +
                        "WHERE t.type IN ('P', 'U') AND k.constname = t.constname AND k.tabname = t.tabname " +
                        buildSchemaCondition("k.tabschema") + buildTableCondition("k.tabname");
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                String schemaName = rs.getString(1);
                String tableName = rs.getString(2);
                String name = rs.getString(3);
                String columnName = rs.getString(4);
                short position = rs.getShort(5);
                String type = rs.getString(6);
                // An enforced value beginning with "N" marks the key as disabled.
                boolean disable = rs.getString(7).startsWith("N");

                KeyColumn kc = new KeyColumn(null, schemaName, tableName, name, columnName);
                kc.setPosition(position);
                // A column is primary only for 'P'. Because the query admits only 'P' and 'U',
                // setUnique always receives true here.
                kc.setPrimary(type.equals("P"));
                kc.setUnique(type.equals("P") || type.equals("U"));
                kc.setDisabled(disable);

                addCandidateKeyColumn(kc);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    @Override
    protected void loadForeignKeyColumns(Connection conn, Collection<Schema> schemas) throws MIRException {
        ResultSet rs = null;
        Statement stmt = null;
        // references holds one row per foreign key, with both column lists packed into single
        // strings. The join with tabconst on schema, table and constraint name supplies the
        // enforced flag.
        String sql = "SELECT r.reftabschema, r.reftabname, r.refkeyname, r.pk_colnames, " +
                "\tr.tabschema, r.tabname, r.constname, r.fk_colnames, " +
                "\tr.deleterule, r.updaterule, " +
                "\tr.colcount, c.enforced FROM syscat.references r JOIN syscat.tabconst c " +
                "ON (c.tabschema = r.tabschema AND r.tabname = c.tabname AND r.constname = c.constname) WHERE 1=1 " +
                buildSchemaCondition("r.tabschema") + buildTableCondition("r.tabname");
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                String pkSchemaName = rs.getString(1);
                String pkTableName = rs.getString(2);
                String pkKeyName = rs.getString(3);
                String pkColumnsStr = rs.getString(4);

                String schemaName = rs.getString(5);
                String tableName = rs.getString(6);
                String fkKeyName = rs.getString(7);
                String fkColumnsStr = rs.getString(8);

                String deleteRule = rs.getString(9);
                String updateRule = rs.getString(10);

                Association.RuleType deleteRuleDescr = Association.RuleType.UNSPECIFIED;
                Association.RuleType updateRuleDescr = Association.RuleType.UNSPECIFIED;

                // Delete rules map as follows: 'C' becomes CASCADE, 'N' becomes SET_NULL and 'A'
                // becomes NONE. Any other code keeps UNSPECIFIED.
                if (deleteRule.equals("C")) {
                    deleteRuleDescr = Association.RuleType.CASCADE;
                } else if (deleteRule.equals("N")) {
                    deleteRuleDescr = Association.RuleType.SET_NULL;
                } else if (deleteRule.equals("A")) {
                    deleteRuleDescr = Association.RuleType.NONE; // - TODO NO ACTION
                }
                // Only the update rule 'N' is mapped. Every other update code stays UNSPECIFIED.
                if (updateRule.equals("N")) { // SET NULL
                    updateRuleDescr = Association.RuleType.SET_NULL;
                }

                short length = rs.getShort(11);
                // As with candidate keys, an enforced value starting with "N" disables the
                // association.
                boolean disable = rs.getString(12).startsWith("N");

                // The key column lists are split on whitespace. An empty parse of either list
                // skips the whole foreign key, and a debug line is logged.
                List<String> pkColumns = getKeyColumnNames(pkColumnsStr);
                if (pkColumns.size() > 0) {
                    List<String> fkColumns = getKeyColumnNames(fkColumnsStr);
                    if (fkColumns.size() > 0) {
                        // Both lists must have the same length, and that length must equal
                        // colcount. For example, pk "ID  CODE", fk "DEPT_ID DEPT_CODE" and
                        // colcount 2 give two associations that pair ID with DEPT_ID at position 1
                        // and CODE with DEPT_CODE at position 2.
                        if ((fkColumns.size() == pkColumns.size()) && (pkColumns.size() == length)) {
                            for (int i = 0; i < fkColumns.size(); i++) {
                                int position = i + 1;
                                String pkColumnName = pkColumns.get(i).trim();
                                String fkColumnName = fkColumns.get(i).trim();

                                KeyColumn pkColumn =
                                        new KeyColumn(null, pkSchemaName, pkTableName, pkKeyName, pkColumnName);
                                KeyColumn fkColumn =
                                        new KeyColumn(null, schemaName, tableName, fkKeyName, fkColumnName);
                                // Only the foreign-key side carries the position. The primary-key
                                // side is identified by its key and column name alone.
                                fkColumn.setPosition((short) position);

                                Association association = new Association(pkColumn, fkColumn);
                                association.setDeleteRule(deleteRuleDescr);
                                association.setUpdateRule(updateRuleDescr);
                                association.setDisabled(disable);

                                addForeignKeyColumn(association);
                            }
                        } else {
                            // A count mismatch is only logged at debug level. The foreign key is
                            // skipped and loading goes on with the next row.
                            BLIB.DBG_DEBUG.log("Error: PK columns count is different from FK columns count: " +
                                    "[" + pkColumnsStr + "] vs [" + fkColumnsStr + "]. " + "Metadata Size:" + length);
                        }
                    } else {
                        BLIB.DBG_DEBUG.log("Can't parse FK columns names:" + fkColumnsStr);
                    }
                } else {
                    BLIB.DBG_DEBUG.log("Can't parse PK columns names:" + pkColumnsStr);
                }
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    // Column names in key column lists are separated by whitespace
    private static final Pattern keyNamesTemplate = Pattern.compile("[^\\s]+");
    /**
     * Returns an empty list for a null or empty string. Otherwise each run of non-blank characters
     * is one name, so "  ID   NAME " yields [ID, NAME], in the original order.
     */
    private List<String> getKeyColumnNames(String columnsStr) {
        List<String> columnNames = new ArrayList<>();

        if ((columnsStr != null) && !columnsStr.isEmpty()) {
            Matcher m = keyNamesTemplate.matcher(columnsStr);
            while (m.find()) {
                String columnName = m.group();
                columnNames.add(columnName);
            }
        }
        return columnNames;
    }

    @Override
    protected void loadIndexMembers(Connection conn, Collection<Schema> schemas) throws MIRException {
        ResultSet rs = null;
        Statement stmt = null;

        // The join with indexcoluse on index schema and name yields one row per indexed column.
        // The schema and table filters apply to the index schema and the indexed table name.
        String sql = "SELECT i.indschema, i.indname, i.indextype, i.unique_colcount, " +
                "\ti.tabschema, i.tabname, " +
                "\tu.colname, u.colseq, u.colorder FROM syscat.indexes AS i " +
                "\tINNER JOIN syscat.indexcoluse AS u " +
                "\tON (i.indschema = u.indschema AND i.indname = u.indname) WHERE 1=1 " +
                buildSchemaCondition("i.indschema") + buildTableCondition("i.tabname");
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                String indexSchemaName = rs.getString(1);
                String indexName = rs.getString(2);
                // Only the index type "CLUS" counts as clustered.
                boolean isClustered = rs.getString(3).equals("CLUS");
                // A unique_colcount of -1 means the index is not unique. Any other value,
                // including 0, marks it unique.
                boolean isUnique = rs.getShort(4) != -1;

                String tableSchemaName = rs.getString(5);
                String tableName = rs.getString(6);
                String columnName = rs.getString(7);
                short position = rs.getShort(8);
                // A colorder of "A", in either case, is ascending. Every other order code is
                // treated as descending.
                boolean asc = rs.getString(9).equalsIgnoreCase("A");

                // The member is attached to the table's schema. The index's own schema is kept
                // separately as its qualifier.
                IndexMember indexMember = new IndexMember(null, tableSchemaName, tableName, indexName, columnName);
                indexMember.setPosition(position);
                indexMember.setIndexQualifier(indexSchemaName);
                indexMember.setUnique(isUnique);
                indexMember.setClustered(isClustered);
                indexMember.setAscending(asc);

                addIndexMember(indexMember);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    @Override
    protected void loadProcedures(Connection conn, Collection<Schema> schemas) throws MIRException {
        ResultSet rs = null;
        Statement stmt = null;

        // The first half selects routines whose names do not appear among package-bound routines,
        // meaning those with a ROUTINEDEP row of BTYPE 'K' that joins to a package, and gives them
        // a NULL package name. UNION ALL appends the package-bound routines with their package
        // name. The NOT IN check compares names only, so an unbound routine that shares a name
        // with a bound one is only returned by the second half. When code import is off, ''
        // replaces the routine text.
        String sql = "SELECT R.ROUTINESCHEMA, R.ROUTINENAME, " +
                (options.isImportStoredProceduresCode() ? "R.TEXT, " : "'' AS TEXT, ") +
                "R.ROUTINETYPE, R.REMARKS, cast(NULL as VARCHAR(128)) AS PKGNAME " +
                "FROM SYSCAT.ROUTINES R " +
                "WHERE 1=1 " + buildSchemaCondition("R.ROUTINESCHEMA") + "AND R.ROUTINENAME NOT IN ((" +
                "SELECT R.ROUTINENAME FROM SYSCAT.ROUTINES AS R " +
                "INNER JOIN SYSCAT.ROUTINEDEP AS RD ON (R.SPECIFICNAME = RD.SPECIFICNAME) " +
                "INNER JOIN SYSCAT.PACKAGES AS P ON (RD.BNAME = P.PKGNAME AND RD.BSCHEMA = P.PKGSCHEMA) " +
                "WHERE 1=1 " + buildSchemaCondition("R.ROUTINESCHEMA") + " AND RD.BTYPE = 'K')) " +
                "UNION ALL SELECT R.ROUTINESCHEMA, R.ROUTINENAME, " +
                (options.isImportStoredProceduresCode() ? "R.TEXT, " : "'' AS TEXT, ") +
                "R.ROUTINETYPE, R.REMARKS, P.PKGNAME " +
                "FROM SYSCAT.ROUTINES AS R " +
                "INNER JOIN SYSCAT.ROUTINEDEP AS RD ON (R.SPECIFICNAME = RD.SPECIFICNAME) " +
                "INNER JOIN SYSCAT.PACKAGES AS P ON (RD.BNAME = P.PKGNAME AND RD.BSCHEMA = P.PKGSCHEMA) " +
                "WHERE 1=1 " + buildSchemaCondition("R.ROUTINESCHEMA") + " AND RD.BTYPE = 'K'";
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                String schemaName = rs.getString(1);
                String name = rs.getString(2);
                String body = rs.getString(3);
                String type = rs.getString(4);
                String objectType;
                // Routine types 'P' and 'M' become PROCEDURE. Every other type, functions
                // included, becomes FUNCTION.
                if (type.equals("P") || type.equals("M")) {
                    objectType = "PROCEDURE";
                } else {
                    objectType = "FUNCTION";
                }
                String comment = rs.getString(5);
                String pkgName = rs.getString(6);

                // The package name is null for routines from the first half of the union and set
                // for package-bound routines, so the same routine name can appear under different
                // packages.
                Procedure procedure = new Procedure(null, schemaName, pkgName, name, objectType);
                procedure.setComment(comment);
                addProcedure(procedure);

                // The same option that chose between R.TEXT and '' in the query decides whether a
                // SqlText is stored, so an empty body is never saved as code.
                if (options.isImportStoredProceduresCode()) {
                    SqlText sqlText = new SqlText(null, schemaName, name, pkgName);
                    sqlText.setObjectType(SqlText.ObjectType.PROCEDURE);
                    sqlText.setSqlText(body);
                    addSqlText(sqlText);
                }
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    @Override
    protected void loadArguments(Connection conn, Collection<Schema> schemas) throws MIRException {
        ResultSet rs = null;
        Statement stmt = null;
        // This mirrors the split in loadProcedures. Parameters of routines that are not
        // package-bound get the literal '' as package name, and those of package-bound routines
        // get the package name from the join.
        String sql = "SELECT RP.ROUTINESCHEMA, RP.ROUTINENAME, RP.PARMNAME, RP.ORDINAL, RP.TYPENAME, RP.LENGTH, RP.SCALE, RP.ROWTYPE, '' PKGNAME"
                + " FROM SYSCAT.ROUTINEPARMS RP"
                +" WHERE 1=1 " + buildSchemaCondition("RP.ROUTINESCHEMA")
                + "AND RP.ROUTINENAME NOT IN ((SELECT R.ROUTINENAME FROM SYSCAT.ROUTINES AS R "
                + "INNER JOIN SYSCAT.ROUTINEDEP AS RD ON (R.SPECIFICNAME = RD.ROUTINENAME) "
                + "INNER JOIN SYSCAT.PACKAGES AS P ON (RD.BNAME = P.PKGNAME AND RD.BSCHEMA = P.PKGSCHEMA) "
                + "WHERE 1=1 " + buildSchemaCondition("R.ROUTINESCHEMA")
                + "AND RD.BTYPE = 'K')) "
                // Plus PACKAGE procs arguments
                + "UNION ALL SELECT RP.ROUTINESCHEMA, RP.ROUTINENAME, RP.PARMNAME, RP.ORDINAL, RP.TYPENAME, RP.LENGTH, RP.SCALE, RP.ROWTYPE, P.PKGNAME "
                + "FROM syscat.ROUTINEPARMS RP "
                + "INNER JOIN SYSCAT.ROUTINES AS R ON (RP.ROUTINENAME = R.ROUTINENAME AND RP.SPECIFICNAME = R.SPECIFICNAME)"
                + "INNER JOIN SYSCAT.ROUTINEDEP AS RD ON (R.SPECIFICNAME = RD.ROUTINENAME) "
                + "INNER JOIN SYSCAT.PACKAGES AS P ON (RD.BNAME = P.PKGNAME AND RD.BSCHEMA = P.PKGSCHEMA) "
                + "WHERE 1=1 " + buildSchemaCondition("RP.ROUTINESCHEMA") + "AND RD.BTYPE = 'K'";
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                String schemaName = rs.getString(1);
                String procName = rs.getString(2);
                String argName = rs.getString(3);
                // The ordinal is used as the position without an offset, unlike column numbers in
                // loadFeatures.
                int position = rs.getInt(4);
                String typeName = rs.getString(5);
                int size = rs.getInt(6);
                int scale = rs.getInt(7);
                String kind = rs.getString(8);

                String pkgName = rs.getString(9);

                Argument argument = new Argument(
                        null, schemaName, pkgName, procName, argName, getNameCanonicalForm(argName));
                argument.setTypeName(typeName);
                argument.setTypeDisplayName(typeName);
                argument.setSize(size);
                argument.setScale(scale);
                argument.setPosition(position);

                // ROWTYPE 'P' is an input, 'O', 'C' and 'R' are outputs, and 'B' is in-out. Any
                // other code leaves the kind unset, and the argument is still added.
                if (kind.equals("P")) {
                    argument.setKind(Argument.ArgumentType.IN);
                } else if (kind.equals("O") || kind.equals("C") || kind.equals("R")) { // C - cursor result
                    argument.setKind(Argument.ArgumentType.OUT);
                } else if (kind.equals("B")) {
                    argument.setKind(Argument.ArgumentType.IN_OUT);
                }

                addArgument(argument);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    /**
     * Rows with type 'A' from loadClassifiers are already turned into synonyms, so nothing is
     * queried here.
     */
    @Override
    protected void loadSynonyms(Connection conn, Collection<Schema> schemas) throws MIRException {
        // Loaded inside the method loadClassifiers()
    }

    @Override
    protected void loadSqlTexts(Connection conn, Collection<Schema> schemas) throws MIRException {
        ResultSet rs = null;
        Statement stmt = null;
        // Only the schema condition is applied, so every view in the selected schemas gets its
        // text loaded, whatever the table filter says.
        String sql = "SELECT " +
                "viewschema, viewname, text " +
                "FROM syscat.views " +
                "WHERE 1=1 " +
                buildSchemaCondition("viewschema");
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                String sqlSchemaName = rs.getString(1);
                String sqlName = rs.getString(2);
                String sqlText = rs.getString(3);

                // View texts use the constructor without a package name, unlike routine texts.
                SqlText sqlTextView = new SqlText(null, sqlSchemaName, sqlName);
                sqlTextView.setObjectType(SqlText.ObjectType.VIEW);
                sqlTextView.setSqlText(sqlText);
                addSqlText(sqlTextView);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    @Override
    protected void loadTimeProperties(Connection conn, Collection<Schema> schemas) throws MIRException {
        // Both dates start at the default, so a query that returns no row leaves the default in
        // place.
        MIRDate createDate = getDefaultDate();
        MIRDate modifyDate = getDefaultDate();
        ResultSet rs = null;
        Statement stmt = null;

        // The earliest creation time among tablespaces owned by SYSIBM serves as the database
        // creation date.
        String sql = "SELECT MIN(create_time) FROM syscat.TABLESPACES WHERE owner = 'SYSIBM'";
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                createDate = new MIRDate(rs.getDate(1));
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(stmt);
        }

        // The modification date is the latest ALTER_TIME among tables in the selected schemas. The
        // statement and result set from the first query are closed before these variables are
        // reused.
        sql = "SELECT MAX(ALTER_TIME) from syscat.TABLES WHERE 1=1 " + buildSchemaCondition("TABSCHEMA");
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                modifyDate = new MIRDate(rs.getDate(1));
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(stmt);
        }

        // Reached only when both queries succeed, since each catch block rethrows.
        setDate(createDate, modifyDate);
    }

    @Override
    protected void loadTriggers(Connection conn, Collection<Schema> schemas) throws MIRException {
        ResultSet rs = null;
        Statement stmt = null;
        // The join with syscat.tables supplies the owning object's type. Major versions above 9
        // read three separate Y/N event columns, and older versions read a single one-character
        // trigevent code.
        String sql = "SELECT t.trigschema, t.trigname, " +
                "\t    t.trigtime, " +
                "\t    t.tabschema, t.tabname, c.type, " +
                "\t\tt.remarks, " +
                "\t    t.text, " +
                (getMajorVersion() > 9 ? "\tt.eventupdate, t.eventdelete, t.eventinsert " : " t.trigevent "
                ) + "FROM syscat.triggers AS t INNER JOIN syscat.tables AS c " +
                "ON(t.tabschema=c.tabschema AND t.tabname=c.tabname) " +
                "WHERE 1=1 " +
                buildSchemaCondition("t.tabschema");
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                String schemaName = rs.getString(1);
                String name = rs.getString(2);
                String tgBeforeCode = rs.getString(3);
                // Only the first letter of trigtime is checked: "B" means before, "A" means after
                // and "I" means instead of.
                boolean trigerBefore = tgBeforeCode.startsWith("B"); // Before
                boolean trigerAfter = tgBeforeCode.startsWith("A"); // After
                boolean trigerINSTEAD = tgBeforeCode.startsWith("I"); // Instead of
                String tableSchemaName = rs.getString(4);
                String tableName = rs.getString(5);
                String tableType = rs.getString(6);
                String comment = rs.getString(7);
                String body = rs.getString(8);
                // Event type - for old versions is 1-char and all parameters it's single value
                boolean onUpdate, onDelete, onInsert;
                // For version 10 and later, each flag is set by a column starting with "Y", so one
                // trigger can fire on several events. On older versions exactly one code is read,
                // so at most one flag is true.
                if (getMajorVersion() > 9) {
                    onUpdate = rs.getString(9).startsWith("Y"); // 9 U
                    onDelete = rs.getString(10).startsWith("Y"); // 10 D;
                    onInsert = rs.getString(11).startsWith("Y"); // 11 I;
                } else {
                    String tgEventCode = rs.getString(9);
                    onUpdate = tgEventCode.startsWith("U");
                    onDelete = tgEventCode.startsWith("D");
                    onInsert = tgEventCode.startsWith("I");
                }

                // Timing: 0 - before, 1 - after, 2 - instead of
                int tgTimingValue = 1; //  Default value
                // INSTEAD OF is checked first. For example, "B" gives 0, "A" gives 1, "I" gives 2,
                // and an unrecognised code keeps the default 1.
                if (trigerINSTEAD) {
                    tgTimingValue = 2;
                } else if (trigerBefore) {
                    tgTimingValue = 0;
                } else if (trigerAfter) {
                    tgTimingValue = 1;
                }

                Trigger.TriggerOwnerType tgOwnerValue = Trigger.TriggerOwnerType.TABLE;
                // Only an owner whose type starts with "V" is recorded as a view. Every other
                // owner type is recorded as a table.
                if (tableType.startsWith("V")) {
                    tgOwnerValue = Trigger.TriggerOwnerType.VIEW;
                }

                // Each set event registers a separate entry under the same trigger name. For
                // example, eventinsert "Y" and eventupdate "Y" give an INSERT call and then an
                // UPDATE call. The flag keeps whatever the most recent registerTrigger call
                // returned.
                boolean anyTriggerEvent = false;
                if (onInsert) {
                    anyTriggerEvent = registerTrigger(tgOwnerValue, schemaName, name, comment,
                            tableSchemaName, tableName, (byte) tgTimingValue,
                            Trigger.TriggerEventType.INSERT, body, false);
                }
                if (onUpdate) {
                    anyTriggerEvent = registerTrigger(tgOwnerValue, schemaName, name, comment,
                            tableSchemaName, tableName, (byte) tgTimingValue,
                            Trigger.TriggerEventType.UPDATE, body, false);
                }
                if (onDelete) {
                    anyTriggerEvent = registerTrigger(tgOwnerValue, schemaName, name, comment,
                            tableSchemaName, tableName, (byte) tgTimingValue,
                            Trigger.TriggerEventType.DELETE, body, false);
                }
                // When no event call set the flag, the trigger is still registered once with the
                // UNDEFINED event, so it is not dropped.
                if (!anyTriggerEvent) { // All false
                    registerTrigger(tgOwnerValue, schemaName, name, comment,
                            tableSchemaName, tableName, (byte) tgTimingValue,
                            Trigger.TriggerEventType.UNDEFINED, body, false);
                }
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(stmt);
        }
    }


    @Override
    protected void loadSequences(Connection conn, Collection<Schema> schemas) throws MIRException {
        // Servers with a major version below 9 skip sequence import entirely. Only a debug line is
        // logged, and no query runs.
        if (getMajorVersion() < 9) {
            BLIB.DBG_DEBUG.log("Ignored sequences import for database version " + getMajorVersion());
            return;
        }

        ResultSet rs = null;
        Statement stmt = null;

        // Only sequence types 'I' and 'S' are read. The LEFT OUTER JOIN keeps a sequence even when
        // no datatype row matches its DATATYPEID; its type fields then come back null.
        String sql = "SELECT s.SEQSCHEMA, s.SEQNAME, " +
                "\ts.\"START\", s.\"INCREMENT\", s.\"MINVALUE\", s.\"MAXVALUE\", " +
                "\ts.\"CYCLE\",s.\"CACHE\", s.\"ORDER\", " +
                "\tt.TYPENAME, t.\"LENGTH\", t.\"SCALE\", \"PRECISION\", " +
                "\ts.REMARKS FROM syscat.SEQUENCES s LEFT OUTER JOIN SYSCAT.DATATYPES t ON s.DATATYPEID = t.TYPEID " +
                "WHERE s.SEQTYPE IN('I','S') " +
                buildSchemaCondition("s.SEQSCHEMA");
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                String schemaName = rs.getString(1);
                String name = rs.getString(2);
                String start = rs.getString(3);
                String increment = rs.getString(4);
                String minValue = rs.getString(5);
                String maxValue = rs.getString(6);
                // Only a CYCLE value beginning with "Y" enables cycling.
                boolean isCycle = rs.getString(7).startsWith("Y");
                String cache = rs.getString(8);
                String type = rs.getString(10);
                int size = rs.getInt(11);
                // The datatype SCALE column is held in precision and passed to setScale, mirroring
                // loadFeatures.
                int precision = rs.getInt(12);

                Sequence sequence = new Sequence(null, schemaName, name, start, increment);
                // The comment is always set to an empty string. The REMARKS column is not read.
                sequence.setComment("");
                sequence.setTypeName(type);
                sequence.setTypeDisplayName(type);
                sequence.setSize(size);
                sequence.setScale(precision);
                sequence.setMinValue(minValue);
                sequence.setMaxValue(maxValue);
                sequence.setCycleOption(isCycle);
                sequence.setCacheOption(cache);

                addSequence(sequence);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(stmt);
        }
    }

    /**
     * Get Datatype Mapping Code.
     */
    @Override
    protected String getDatatypeMappingCode() {
        // Matches the database type set in the constructor.
        return "DB2/UDB";
    }

    @Override
    protected JdbcDriverInfo getJdbcDriverInfo() {
        // The driver description is built on first use and kept in driverInfo. Later calls return
        // the same object.
        if (driverInfo == null) {
            driverInfo = new JdbcDriverInfo(this, "IBM Data Server Driver for JDBC and SQLJ", 4, 16, 4, 1);
        }
        return driverInfo;
    }

    /**
     * Get case sensitive flag.
     */
    @Override
    protected int getCaseSensitive() {
        // A fixed value, not read from the server.
        return 0;
    }

    /**
     * Build SQL name.
     * @param schemaName - schemeName name
     * @param tableName - table name
     * @return SQL name.
     */
    @Override
    public String buildQueryTableName(String schemaName, String tableName) {
        // Both parts are wrapped in double quotes, so schema SALES and table ORDERS give
        // "SALES"."ORDERS".
        return String.format("\"%s\".\"%s\"", schemaName, tableName);
    }

    /**
     * Get SELECT query template to get table data.
     *
     * @return Query template (string).
     */
    @Override
    public String getDataQueryTemplate() {
        // The caller fills in @columns, @from and @recordsLimit. FETCH FIRST n ROWS ONLY limits
        // the row count, so a limit of 100 returns at most 100 rows.
        return "SELECT @columns FROM @from FETCH FIRST @recordsLimit ROWS ONLY";
    }

    /**
     * Create statement.
     *
     * @param connection Connection.
     * @return the statement
     * @throws java.sql.SQLException
     */
    @Override
    protected Statement createStatement(Connection connection) throws SQLException {
        // A forward-only, read-only cursor lets rows stream in batches of the configured fetch
        // size.
        Statement statement =
                connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        statement.setFetchSize(options.getFetchSize());
        return statement;
    }

    @Override
    public SchemaChecksumData loadChecksumData() throws MIRException {
        // The outer query counts names and takes the latest modify date across a UNION of catalog
        // objects. UNION removes identical name and date pairs, so two objects with the same name
        // and time count once. In the first part, the table condition limits types T, V and S, but
        // aliases ('A') are included regardless of the table filter.
        String sql = "SELECT count(f.name) AS count, MAX(f.modify_date) AS modify_date FROM (SELECT tb.tabname AS name, " +
                "tb.alter_time AS modify_date FROM syscat.tables tb WHERE " +
                "((tb.type IN('T', 'V', 'S') " + buildTableCondition("tb.tabname") + ") OR (tb.TYPE IN('A')) ) "
                + buildSchemaCondition("tb.tabschema");
        if(options.isImportIndexes()) {
            // Indexes are added only when index import is enabled. Only uniquerule values 'D' and
            // 'U' are included.
            sql += " UNION SELECT i.indname AS name, i.create_time AS modify_date FROM syscat.indexes AS i WHERE " +
                    "i.uniquerule in('D', 'U') " + buildSchemaCondition("i.indschema") + buildTableCondition("i.tabname");
        }
        // && binds tighter than ||, so the test is major ≥ 11, or major ≥ 10 with minor ≥ 1. For
        // example, 11.1 and 10.5 include triggers, while 10.0 and 9.7 do not.
        if (getMajorVersion() >= 11 || getMajorVersion() >= 10 && getMinorVersion() >= 1) {
            sql += " UNION SELECT tr.trigname AS name, tr.alter_time AS modify_date FROM syscat.triggers tr WHERE 1=1 "
                    + buildSchemaCondition("tr.tabschema") + buildTableCondition("tr.tabname");
        }
        if(options.isImportStoredProcedures()) {
            // Stored procedures ('P') and functions ('F') are added only when stored procedure
            // import is enabled.
            sql +=" UNION SELECT r.routinename AS name, r.alter_time AS modify_date FROM syscat.routines r " +
                    "WHERE r.routinetype IN('P', 'F') " + buildSchemaCondition("r.routineschema");
        }
        // The sequence part is always appended and closes the derived table with ") AS f". It must
        // stay last, because every optional part is inserted before it.
        sql += " UNION SELECT s.seqname AS name, s.alter_time AS modify_date FROM syscat.sequences s WHERE " +
                "s.seqtype IN('I','S') " + buildSchemaCondition("s.seqschema") + ") AS f";
        // The finished query goes to the base importer, which turns its count and date into the
        // checksum data.
        return getChecksumData(sql);
    }

    /**
     * Build SQL query to get random records.
     * @param connection Connection object.
     * @param schemaName - schemeName name
     * @param tableName  - tableName name
     * @param rowCount   - RowCount
     * @return SQL query
     * @throws MIRException the exception
     */
    @Override
    public String buildQueryRandom(Connection connection, String schemaName, String tableName, long rowCount) throws MIRException {
        return null;
    }

}
