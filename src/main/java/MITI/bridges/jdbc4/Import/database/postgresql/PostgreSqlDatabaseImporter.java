/*
 * Reads PostgreSQL system catalogs and information_schema views through JDBC and turns the rows
 * into the importer's model objects: catalogs, schemas, tables, views and materialized views with
 * comments, columns, primary and foreign key columns, index members, functions with their
 * arguments and code, triggers, sequences and synonyms from a query given in the options. Most
 * load methods build one SQL text, append the schema, table and system-schema filters, run it on a
 * fresh Statement, pass each row to a base-class add method, and close the ResultSet and Statement
 * in finally, turning SQL errors into MIRException. Several queries branch on the server's major
 * and minor version. Index loading waits until classifier loading has finished and then asks JDBC
 * metadata table by table. loadChecksumData gives a change marker built from commit timestamps
 * when the server records them. The system-schema set is static and so shared by all instances.
 */
package MITI.bridges.jdbc4.Import.database.postgresql;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.ModelItemImporter;
import MITI.bridges.jdbc4.Import.database.SchemaChecksumData;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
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
import MITI.bridges.jdbc4.Import.options.JdbcImportOptions;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRJdbcPostgreSql.MBI_JDBCPOST;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDate;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

/**
 * PostgreSQL Loader<br>
 * 
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class PostgreSqlDatabaseImporter extends DatabaseImporter {
    // Schema names treated as system schemas; being static it is shared by every instance: the
    // constructor sets it to SYSTEM_SCHEMAS, the two-argument loadSchemas replaces it, and
    // buildPostgreSystemObjectCondition reads whatever set was stored last when it writes its NOT
    // IN list.
    protected static TreeSet<String> _systemSchemas;

    // Marks operations as overloadable, which fits the functions loaded below, since each carries
    // its oid as native or procedure id and same-named overloads stay apart; it also resets the
    // shared system-schema set to the default names and tags the importer with the POSTGRESQL
    // type.
    protected PostgreSqlDatabaseImporter(ImportOptions options) throws MIRException {
        super(options);
        supportsOperationsOverloading = true;
        _systemSchemas = SYSTEM_SCHEMAS;
        setDbType("POSTGRESQL");
    }


    @Override
    protected void loadProperties(Connection con) throws MIRException {
        vendorName = "Oracle Corporation";
        hostName = options.getHost();

        domainName = options.getConnectionString();
        dbName = "";
        dbDescription = "";

        // When the options name a catalog, the connection is switched to it and that name becomes
        // dbName, and a failure to switch stops the import as MIRException. Without the option the
        // connection's current catalog is read, and any error there is ignored, so dbName keeps
        // the empty string set above.
        String catalog = ((JdbcImportOptions)options).getCatalog();
        if (catalog != null) {
            try {
                con.setCatalog(catalog);
            } catch (SQLException e) {
                throw new MIRException(e);
            }
            dbName = catalog;
        } else {
            try {
                dbName = con.getCatalog();
            } catch (Exception e) {}
        }

        setCaseSensitive();
    }


    @Override
    protected void loadCatalogs(Connection con) throws MIRException {
        // Creates one Catalog per TABLE_CAT row of the JDBC catalog list; the result set is closed
        // in finally even when reading fails part way.
        ResultSet rs = null;

        try {
            DatabaseMetaData metaData = con.getMetaData();
            rs = metaData.getCatalogs();
            while (rs.next()) {
                String name  = rs.getString("TABLE_CAT");
                Catalog d = new Catalog(name);
                addCatalog(d);
            }
        } catch (SQLException e) {
            throw new MIRException(e);
        } finally {
            close(rs);
        }
    }


    @Override
    protected void loadSchemas(Connection con) throws MIRException {
        // Delegates with the current shared set, so a set stored by an earlier call of the
        // two-argument form still applies here.
        loadSchemas(con, _systemSchemas);
    }


    // Reads schema names from pg_namespace, with the current database as catalog for each, creates
    // one Schema per row, flags system schemas and registers each through addSchema.
    protected void loadSchemas(Connection con, TreeSet<String> systemSchemas) throws MIRException {
        // Storing the set first matters: buildPostgreSystemObjectCondition, called while the query
        // below is assembled, reads _systemSchemas, so the SQL filter and the setSystem test below
        // use the same names.
        _systemSchemas = systemSchemas;

        Statement statement = null;
        ResultSet rs = null;
        // WHERE 1=1 lets every appended condition begin with AND; the schema filter comes from the
        // options, and unless a column schema filter is set, system schemas and names matching
        // pg_% are also excluded in SQL.
        String sql = "SELECT " +
            "current_database(), " +
            "nspname " +
            "FROM pg_namespace " +
            "WHERE 1=1 " +
            buildSchemaCondition("nspname") + 
            buildPostgreSystemObjectCondition("nspname");
        try {
            statement = con.createStatement();
            rs = statement.executeQuery(sql);
            while (rs.next()) {
                String dbCatalog = rs.getString(1);

                // The name is trimmed before use, so the set lookup and the prefix test see the
                // bare name.
                String dbSchema = rs.getString(2).trim();
                Schema schema = new Schema(dbCatalog, dbSchema);

                // The set compares ignoring case, so PG_CATALOG matches pg_catalog, while the pg_
                // prefix test is case-sensitive. Rows reach this test as system schemas mainly
                // when the SQL system filter was left out because a column schema filter is set.
                if (systemSchemas.contains(dbSchema) || dbSchema.startsWith("pg_")) {
                    schema.setSystem(true);
                }
                addSchema(schema);
            }
        } catch (SQLException e) {
            // Hands both the query text and the SQL error to the base-class helper and throws the
            // exception it returns.
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(statement);
        }
    }


    // Key for the local lookup map in loadClassifiers, joining catalog, schema and name with dots;
    // for example mydb, public and orders give mydb.public.orders. The comment query builds the
    // same key to find its classifier.
    String buildUniqueClassifierId(String catalog, String schema, String name) {
        return catalog + "." + schema + "." + name;
    }


    // Runs three queries in order: tables, then views and materialized views, then table-level
    // comments. The third step relies on the first two having filled the local map, so their order
    // must stay.
    @Override
    protected void loadClassifiers(Connection con, Collection<Schema> objectList) throws MIRException {
        Statement statement = null;
        ResultSet rs = null;
        // Holds every table, view and materialized view created below, keyed by
        // buildUniqueClassifierId, only so the comment query can find them; it is cleared at the
        // end and not kept.
        Map<String, Classifier> classifiers = new HashMap<>();

        String sql;

        // Plain tables only (relkind r), leaving out any table listed as a child in pg_inherits,
        // so tables that inherit from another table are not loaded as separate classifiers.
        sql = "SELECT " +
              "current_database(), " +
              "n.nspname, " +
              "relname, " +
              "c.oid " +
            "FROM pg_class c " +
            "INNER JOIN pg_namespace n ON (n.oid=relnamespace) " +
            "WHERE NOT EXISTS (SELECT * FROM pg_inherits WHERE inhrelid=c.oid) AND relkind='r'" +
            buildSchemaCondition("n.nspname") + 
            buildTableCondition("relname") + 
            buildPostgreSystemObjectCondition("n.nspname");

        try {
            statement = con.createStatement();
            rs = statement.executeQuery(sql);
            while (rs.next()) {
                String dbCatalog = rs.getString(1);
                String schema = rs.getString(2);
                String classifierName = rs.getString(3);
                // The table oid is read as text and becomes the classifier's native id; views
                // below get none.
                String nativeId = rs.getString(4);

                Classifier classifier = createClassifier(dbCatalog, schema, classifierName, "TABLE", null, nativeId);
                classifiers.put(buildUniqueClassifierId(dbCatalog, schema, classifierName), classifier);

            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(statement);
        }

        // view - pg_views
        statement = null;
        rs = null;
        // Views come from pg_views with their definition text, which is stored as a VIEW SqlText
        // beside the classifier. The literal fourth column carries the type text that
        // createClassifier maps to a classifier kind.
        sql = "SELECT " +
                "current_database(), " +
                "schemaname, " +
                "viewname, " +
                "'VIEW', " +
                "definition " +
            "FROM pg_views " +
            "WHERE 1=1 " +
            buildSchemaCondition("schemaname") + 
            buildTableCondition("viewname") + 
            buildPostgreSystemObjectCondition("schemaname");

        // Materialized views exist from 9.3 on: for 9.2 the minor test fails, for 9.3 or 10.0 it
        // passes, and then a second SELECT with the same five columns is joined by UNION so the
        // loop below handles both kinds.
        if (getMajorVersion() >= 10 || (getMajorVersion() == 9 && getMinorVersion() > 2)) {

            // materialized view - pg_matviews
            sql += " UNION " +
                    "SELECT current_database(), " +
                    "schemaname, " +
                    "matviewname, " +
                    "'MATERIALIZED VIEW', " +
                    "definition " +
                "FROM pg_matviews " +
                "WHERE 1=1 " +
                buildSchemaCondition("schemaname") + 
                buildTableCondition("matviewname") + 
                buildPostgreSystemObjectCondition("schemaname");
        }

        try {
            statement = con.createStatement();
            rs = statement.executeQuery(sql);
            while (rs.next()) {
                String dbCatalog = rs.getString(1);
                String schema = rs.getString(2);
                String classifierName = rs.getString(3);
                String type = rs.getString(4);
                String viewText = rs.getString(5);

                // A null native id is passed, so views keep the classifier's default native id.
                Classifier classifier = createClassifier(dbCatalog, schema, classifierName, type, null, null);
                classifiers.put(buildUniqueClassifierId(dbCatalog, schema, classifierName), classifier);

                SqlText sqlText = new SqlText(dbCatalog, schema, classifierName);
                sqlText.setObjectType(SqlText.ObjectType.VIEW);
                sqlText.setSqlText(viewText);
                addSqlText(sqlText);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(statement);
        }

        // comments - both for tables and views

        sql = "SELECT " +
                "current_database(), " +
                "n.nspname, " +
                "relname, " +
                "d.description " + 
            "FROM pg_description d " +
            "INNER JOIN pg_class c ON d.objoid = c.oid " +
            "INNER JOIN pg_namespace n ON (n.oid=c.relnamespace) " +
            "WHERE d.objsubid=0 " +
            buildSchemaCondition("n.nspname") + 
            buildTableCondition("relname") + 
            buildPostgreSystemObjectCondition("n.nspname");

        try {
            statement = con.createStatement();
            rs = statement.executeQuery(sql);
            while (rs.next()) {
                String dbCatalog = rs.getString(1);
                String dbSchema = rs.getString(2);
                String classifierName = rs.getString(3);
                String comment = rs.getString(4);

                // Only table-level comments arrive, since objsubid 0 in the query excludes column
                // comments. Rows whose key is not in the map, such as comments on indexes or
                // sequences, which are also pg_class rows, are dropped here.
                Classifier classifier = classifiers.get(buildUniqueClassifierId(dbCatalog, dbSchema, classifierName));
                if (classifier != null) {
                    classifier.setComment(comment);
                }
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(statement);
        }

        // Only the lookup entries are released; the classifiers were already handed to
        // addClassifier.
        classifiers.clear();
    }


    // Builds, types and registers a classifier in one step and returns it so the caller can also
    // index it. The type text goes through getClassifierType, so TABLE, VIEW and MATERIALIZED VIEW
    // map to their kinds and anything else becomes UNKNOWN; a null native id leaves the
    // classifier's own value in place.
    protected Classifier createClassifier(String dbCatalog, String schema, String classifierName, String classifierType, String comment, String nativeId) {
        Classifier classifier = new Classifier(dbCatalog, schema, classifierName);
        classifier.setMIRType(getClassifierType(classifierType));
        classifier.setComment(comment);
        if (nativeId != null) {
            classifier.setNativeId(nativeId);
        }

        addClassifier(classifier);

        return classifier;
    }


    @Override
    protected void loadFeatures(Connection con, Collection<Schema> objectList) throws MIRException {
        Statement statement = null;
        ResultSet rs = null;

        // Follows the column logic of information_schema.columns on the raw catalogs: user columns
        // of tables and views, default text from pg_attrdef, nullability that also honours a NOT
        // NULL domain, and a type name that is ARRAY for array types, the formatted built-in type
        // for pg_catalog types (the base type for domains), or USER-DEFINED. Length, precision and
        // scale come from the information_schema helper functions on the true type and typmod.
        String sql = "" +
            "SELECT current_database(), " + //TABLE_CAT
            "		  nc.nspname, " +	  //TABLE_SCHEM
            "		  c.relname, " +			  //TABLE_NAME
            "		  a.attname, " +							     //COLUMN_NAME
            "		  a.attnum, " +							         //ORDINAL_POSITION
            "		  pg_get_expr(ad.adbin, ad.adrelid) AS column_default, " +
            "		  CASE " +
            "			WHEN a.attnotnull OR (t.typtype = 'd' AND t.typnotnull) THEN 'NO' " + 
            "			ELSE 'YES' " +
            "		  END AS is_nullable, " +
            "		  CASE " +
            "			WHEN t.typtype = 'd' THEN " +
            "				CASE " +
            "					WHEN bt.typelem <> 0 AND bt.typlen = (-1) THEN '" + ARRAY + "' " +
            "					WHEN nbt.nspname = 'pg_catalog' THEN format_type(t.typbasetype, NULL) " +
            "					ELSE 'USER-DEFINED' " +
            "				END " +
            "			ELSE " +
            "				CASE" +
            "						WHEN t.typelem <> 0 AND t.typlen = (-1) THEN '" + ARRAY + "' " +
            "					WHEN nt.nspname = 'pg_catalog' THEN format_type(a.atttypid, a.atttypmod) " +
            "					ELSE 'USER-DEFINED' " +
            "				END " +
            "		  END AS data_type, " +
            "		  information_schema._pg_char_max_length(information_schema._pg_truetypid(a.*, t.*), information_schema._pg_truetypmod(a.*, t.*)) AS character_maximum_length, " +
            "		  information_schema._pg_numeric_precision(information_schema._pg_truetypid(a.*, t.*), information_schema._pg_truetypmod(a.*, t.*)) AS numeric_precision, " +
            "		  information_schema._pg_numeric_scale(information_schema._pg_truetypid(a.*, t.*), information_schema._pg_truetypmod(a.*, t.*)) AS numeric_scale," +
            "		  c.relkind, " +
            "		  pg_catalog.col_description(c.oid, a.attnum::int) AS comment " +
            "FROM " +
            "	  pg_attribute a LEFT JOIN " + 
            " pg_attrdef ad ON a.attrelid = ad.adrelid AND a.attnum = ad.adnum, " +
            "			  pg_class c, " +
            "			  pg_namespace nc, " +
            "			  pg_type t JOIN pg_namespace nt ON t.typnamespace = nt.oid LEFT JOIN (pg_type bt JOIN pg_namespace nbt ON bt.typnamespace = nbt.oid) ON t.typtype = 'd' AND t.typbasetype = bt.oid " +
            "WHERE a.attrelid = c.oid AND " +
            "		 a.atttypid = t.oid AND " +
            "		 nc.oid = c.relnamespace " +
            getFilterSessionTemporaryObjectsCondition() + 
            "		 AND a.attnum > 0 AND NOT " +
            "		 a.attisdropped AND " +
            "		(c.relkind = ANY (ARRAY['r', 'v'])) " +
            buildSchemaCondition("nc.nspname") + 
            buildTableCondition("c.relname") + 
            buildPostgreSystemObjectCondition("nc.nspname");

        try {
            statement = con.createStatement();
            rs = statement.executeQuery(sql);
            while (rs.next()) {
                // The SELECT column order must match the positions read in createFeature.
                addFeature(createFeature(rs));
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(statement);
        }
    }


    /**
     * Create feature instance by ResultSet.
     * 
     * @param rs - ResultSet instance
     * @return feature - feature instance
     * @throws SQLException - in case of metadata query error
     */
    protected Feature createFeature(ResultSet rs) throws SQLException {
        // Reads by position, so the thirteen SELECT columns of loadFeatures must keep their order.
        String dbCatalog    = rs.getString(1);                       // dbCatalog
        String schema        = rs.getString(2);                      // schema
        String classifier_name = rs.getString(3);                    // classifier_name
        String name         = rs.getString(4);                       // name
        int    position     = rs.getInt(5);                          // position
        String default_value = rs.getString(6);                      // default_value
        String nullable     = rs.getString(7);                       // nullable
        String type_name    = rs.getString(8);                       // type_name
        // JDBC getInt gives 0 for SQL NULL, so a column with no character length starts with size
        // 0.
        int    size         = rs.getInt(9);                          // character_maximum_length
        int    precision    = rs.getInt(10);                         // numeric_precision
        // A positive numeric precision overrides the character length read just above: numeric
        // columns keep their decimal precision, the other number types get the digit count of
        // their binary precision from getLength.
        if (precision > 0) {
            // Example: numeric(10,2) reports precision 10 and keeps size 10; integer reports
            // binary precision 32 and gets size 10 from getLength; a text column reports precision
            // NULL, read as 0, so its character length stays.
            size = type_name.startsWith("numeric") ? precision : getLength(precision);
        }
        int    scale        = rs.getInt(11);                         // scale
        String relkind      = rs.getString(12);                      // relkind
        String comment = rs.getString(13);                           // Feature comment

        // The canonical name is the lower-cased column name from getNameCanonicalForm.
        Feature feature = new Feature(
            dbCatalog,
            schema,
            classifier_name,
            name,
            getNameCanonicalForm(name));
        feature.setTypeName(type_name);
        feature.setTypeDisplayName(type_name);
        feature.setSize(size);
        feature.setScale(scale);
        // The query's CASE always yields YES or NO; only YES, in any case, marks the feature
        // nullable.
        feature.setNullable(nullable.equalsIgnoreCase("YES") ? true : false);
        feature.setPosition(position);
        feature.setDefaultValue(default_value);
        feature.setFeatureClassifierType(getClassifierType(relkind));
        // Null or empty comments are skipped, leaving the feature's comment unset rather than
        // blank.
        if (comment != null && !comment.isEmpty()) {
            feature.setComment(comment);
        }

        return feature;
    }

    // Number of decimal digits needed for the largest value of the given binary precision
    private int getLength(int precision) {
        // Builds a string of precision ones, parses it in base 2 to get the largest value,
        // 2^precision - 1, and counts its decimal digits. Example: precision 32 gives 4294967295,
        // ten digits; precision 53 gives 9007199254740991, sixteen digits. Zero or negative
        // precision yields 0.
        int length = 0;
        if (precision > 0) {
            try {
                String s1 = String.format("%1$" + precision + "s", "");
                long l = Long.parseLong(s1.replace(' ', '1'), 2);
                length = String.valueOf(l).length();
            } catch (NumberFormatException e) {
                // From precision 64 up the all-ones value does not fit in a long and parseLong
                // throws, so the digit count is estimated as precision times log10(2), rounded: 64
                // gives round(19.27) = 19.
                length = (int)Math.round(Math.log10(2) * precision);
            }
        }
        return length;
    }

    // Compares exact, case-sensitive type texts; any other text yields UNKNOWN, and a null text
    // would throw NullPointerException.
    private Classifier.ClassifierType getClassifierType(String relkind) {
        if (relkind.equals("TABLE")) {
            return Classifier.ClassifierType.TABLE;
        } else if (relkind.equals("VIEW")) {
            return Classifier.ClassifierType.VIEW;
        } else if (relkind.equals("MATERIALIZED VIEW")) {
            return Classifier.ClassifierType.MATERIALIZED_VIEW;
        } else {
            return Classifier.ClassifierType.UNKNOWN;
        }
    }


    /**
     * Get condition for filtering session temporary objects.
     * 
     * @return - a String value
     */
    protected String getFilterSessionTemporaryObjectsCondition() {
        // Leaves out other sessions' temporary schemas, system and dropped columns, and limits
        // relations to tables, views and foreign tables; the caller's own relkind test then
        // narrows this to tables and views. The text starts with AND because it is spliced in
        // after the join conditions.
        return "		 AND ((((NOT pg_is_other_temp_schema(nc.oid)) AND (a.attnum > 0)) AND (NOT a.attisdropped)) AND (c.relkind = ANY (ARRAY['r'::\"char\", 'v'::\"char\", 'f'::\"char\"])))";
    }


    @Override
    protected void loadCandidateKeyColumns(Connection con, Collection<Schema> objectList) throws MIRException {
        Statement statement = null;
        ResultSet rs = null;

        // Reads primary key columns only (contype p) of plain tables. The inner query expands each
        // constraint's conkey array with _pg_expandarray into pairs of attribute number x and
        // index n; joining x to pg_attribute gives the column name, and n is its place in the key.
        // Example: conkey {3,1} yields attnum 3 at position 1 and attnum 1 at position 2.
        String sql = "" + 
            "SELECT " + 
            "ss.nc_nspname AS constraint_schema, " +
            "ss.table_name AS table_name, " +
            "ss.constraint_name AS constraint_name, " +
            "a.attname AS column_name, " +
            "(ss.x).n AS ordinal_position, " +
            "current_database() AS constraint_catalog," +
            "ss.condeferrable " + 
            "FROM pg_attribute a, " +
            "	( SELECT r.oid AS roid, " +
            "		  	 r.relname as table_name, " +
            "			 c.confrelid, " +
            "			 c.contype, " +
            "			 nc.nspname AS nc_nspname, " +
            "			 c.conname as constraint_name, " +
            "			 information_schema._pg_expandarray(c.conkey) AS x, " + 
            "         c.condeferrable " +
            "	  FROM pg_namespace nr, " +
            "		   pg_class r, " +
            "		   pg_namespace nc, " +
            "		   pg_constraint c " +
            "	  WHERE nr.oid = r.relnamespace AND " +
            "			r.oid = c.conrelid AND " +
            "			nc.oid = c.connamespace AND " +
            "			c.contype = 'p' AND r.relkind = 'r') ss " +
            "WHERE ss.roid = a.attrelid AND " +
            "	   a.attnum = (ss.x).x AND NOT " +
            "	   a.attisdropped " +
            buildSchemaCondition("ss.nc_nspname") + 
            buildTableCondition("ss.table_name") + 
            buildPostgreSystemObjectCondition("ss.nc_nspname");

        try {
            statement = con.createStatement();
            rs = statement.executeQuery(sql);
            while (rs.next()) {
                String constraintSchema = rs.getString(1);
                String tableName = rs.getString(2);
                String constraintName = rs.getString(3);
                String columnName = rs.getString(4);
                short ordinalPosition = rs.getShort(5);
                String constraintCatalog = rs.getString(6);
                String deferrableText = rs.getString(7);

                Boolean isDeferrable = parseDeferrable(deferrableText);

                KeyColumn candidateKeyColumn = new KeyColumn(constraintCatalog, constraintSchema, tableName,
                    constraintName, columnName);
                // Every row here comes from a primary key, so each column is marked both primary
                // and unique.
                candidateKeyColumn.setPosition(ordinalPosition);
                candidateKeyColumn.setPrimary(true);
                candidateKeyColumn.setUnique(true);
                candidateKeyColumn.setDisabled(isDeferrable);

                addCandidateKeyColumn(candidateKeyColumn);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(statement);
        }
    }


    // True only for the text YES in any case; the text must not be null, since equalsIgnoreCase
    // would then be called on null and throw.
    private boolean parseDeferrable(String deferrableText) {
        return deferrableText.equalsIgnoreCase("YES");
    }


    @Override
    protected void loadForeignKeyColumns(Connection con, Collection<Schema> objectList) throws MIRException {
        Statement statement = null;
        ResultSet rs = null;

        // Joins referential_constraints to the key column usage of both the foreign key and the
        // key it references, pairing columns of equal ordinal_position, so a two-column key gives
        // two rows, each referencing column beside the referenced column at the same place. The
        // schema and table filters apply to the referencing side.
        String sql = "" +
            "SELECT " + 
            "rc.constraint_catalog, " +
            "rc.constraint_name, " +
            "rc.constraint_schema, " +
            "tc_fk.table_name, " +
            "kcu_fk.column_name, " + 
            "rc.unique_constraint_catalog, " +
            "rc.unique_constraint_name, " +
            "rc.unique_constraint_schema, " +
            "tc_pk.table_name, " + 
            "kcu_pk.column_name, " +
            "rc.update_rule, " +
            "rc.delete_rule, " +
            "kcu_fk.position_in_unique_constraint, " +
            "tc_fk.is_deferrable, " +
            "tc_fk.initially_deferred " + 
            "FROM information_schema.referential_constraints rc " +
            "INNER JOIN information_schema.table_constraints tc_fk ON (tc_fk.constraint_catalog=rc.constraint_catalog AND " +
            "tc_fk.constraint_schema=rc.constraint_schema AND " +
            "tc_fk.constraint_name=rc.constraint_name) " +
            "INNER JOIN information_schema.key_column_usage kcu_fk ON (kcu_fk.constraint_catalog=rc.constraint_catalog AND " +
            "kcu_fk.constraint_schema=rc.constraint_schema AND " +
            "kcu_fk.constraint_name=rc.constraint_name) " +
            "INNER JOIN information_schema.table_constraints tc_pk ON (tc_pk.constraint_catalog=rc.unique_constraint_catalog AND " +
            "tc_pk.constraint_schema=rc.unique_constraint_schema AND " +
            "tc_pk.constraint_name=rc.unique_constraint_name) " +
            "INNER JOIN information_schema.key_column_usage kcu_pk ON (kcu_pk.constraint_catalog=rc.unique_constraint_catalog AND " +
            "kcu_pk.constraint_schema=rc.unique_constraint_schema AND " +
            "kcu_pk.constraint_name=rc.unique_constraint_name) " +
            "WHERE 1=1 AND " +
            "kcu_fk.ordinal_position = kcu_pk.ordinal_position AND " +
            "tc_fk.constraint_type = 'FOREIGN KEY' " +
            buildSchemaCondition("rc.constraint_schema") + 
            buildTableCondition("tc_fk.table_name") + 
            buildPostgreSystemObjectCondition("rc.constraint_schema");

        try {
            statement = con.createStatement();
            rs = statement.executeQuery(sql);
            while (rs.next()) {
                // Columns are read out of SELECT order: the constraint name is column 2 and the
                // schema column 3, and on the referenced side name is 7 and schema 8.
                String fkCatalog = rs.getString(1);
                String fkSchema = rs.getString(3);
                String fkTableName = rs.getString(4);
                String fkConstraintName = rs.getString(2);
                String fkColumnName = rs.getString(5);
                String pkCatalog = rs.getString(6);
                String pkSchema = rs.getString(8);
                String pkTableName = rs.getString(9);
                String pkConstraintName = rs.getString(7);
                String pkColumnName = rs.getString(10);
                // The referencing column's position in the referenced key,
                // position_in_unique_constraint, becomes the FK column's position.
                short ordinalPosition = rs.getShort(13);
                String updateRule = rs.getString(11);
                String deleteRule = rs.getString(12);
                String deferrableText = rs.getString(14);
                String initiallyDeferredText = rs.getString(15);
                // is_deferrable and initially_deferred are YES/NO texts in information_schema.
                Boolean isDeferrable = parseDeferrable(deferrableText);
                Boolean isInitiallyDeferred = parseDeferrable(initiallyDeferredText);

                KeyColumn fk = new KeyColumn(fkCatalog,
                    fkSchema,
                    fkTableName,
                    fkConstraintName,
                    fkColumnName);

                KeyColumn pk = new KeyColumn(pkCatalog, pkSchema, pkTableName, pkConstraintName, pkColumnName);

                fk.setPosition(ordinalPosition);

                // The association takes the referenced key column first and the referencing one
                // second.
                Association fkColumn = new Association(pk, fk);
                fkColumn.setUpdateRule(getRuleType(updateRule));
                fkColumn.setDeleteRule(getRuleType(deleteRule));
                
                // Both flags combine into the short code of getDeferrability.
                fkColumn.setDeferrability(getDeferrability(isDeferrable, isInitiallyDeferred));
                fkColumn.setDisabled(isDeferrable);
                
                addForeignKeyColumn(fkColumn);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(statement);
        }
    }


    @Override
    protected void loadIndexMembers(Connection con, Collection<Schema> objectList) throws MIRException {
        BLIB.DBG_DEBUG.log("Postponed indexes loading while not finished classifiers importing thread ...");
        // Blocks until classifier import has finished, because the loop below walks the loaded
        // classifiers and would otherwise miss tables still being read.
        waitForClassifiers();
        BLIB.DBG_DEBUG.log("Resumed indexes loading ...");

        // Raw double cast to view the base-class list as classifiers; the class-level
        // SuppressWarnings hides the unchecked warning.
        List<Classifier> classifiers = (List<Classifier>) (List) getClassifiers();
        for (Classifier classifier : classifiers) {
            // Only VIEW classifiers are skipped; tables and materialized views are queried for
            // indexes.
            if (classifier.getMIRType().equals(Classifier.ClassifierType.VIEW)) {
                continue;
            }

            ResultSet rs = null;
            try {
                if (classifier.getSchemaName() != null) {
                    // With a schema name, tables whose schema or name contains $ are not queried;
                    // rs stays null and the else branch below logs a debug line instead.
                    if ((classifier.getSchemaName().indexOf("$") == -1) && (classifier.getName().indexOf("$") == -1)) {
                        // Asks the JDBC driver for this one table's index rows; unique=false
                        // includes non-unique indexes, and approximate=true allows statistics that
                        // are not exact.
                        rs = con.getMetaData().getIndexInfo(
                            classifier.getCatalogName(),
                            classifier.getSchemaName(),
                            classifier.getName(),
                            /* unique = */false,
                            /* approximate = */true);
                    }
                } else {
                    // Without a schema name the metadata call is made with a null schema and no $
                    // check.
                    rs = con.getMetaData().getIndexInfo(
                        classifier.getCatalogName(),
                        classifier.getSchemaName(),
                        classifier.getName(),
                        /* unique = */false,
                        /* approximate = */true);
                }
                if (rs != null) {
                    while (rs.next()) {
                        String schema = classifier.getSchemaName();

                        // Positions follow the standard getIndexInfo layout: 4 NON_UNIQUE, 5
                        // INDEX_QUALIFIER, 6 INDEX_NAME, 7 TYPE, 8 ORDINAL_POSITION, 9
                        // COLUMN_NAME, 10 ASC_OR_DESC.
                        boolean nonUnique = rs.getBoolean(4);
                        boolean unique = !nonUnique;
                        String indexQualifier = rs.getString(5);
                        String indexName = rs.getString(6);
                        short type = rs.getShort(7);
                        short ordinalPosition = rs.getShort(8);
                        String columnName = rs.getString(9);
                        String ascOrDesc = rs.getString(10);

                        // Statistic rows describe the table as a whole, not an index column, so
                        // they produce no member.
                        if (type == DatabaseMetaData.tableIndexStatistic) {
                            continue;
                        }

                        IndexMember indexMember = new IndexMember(classifier.getCatalogName(), schema,
                            classifier.getName(), indexName, columnName);
                        indexMember.setPosition(ordinalPosition);
                        indexMember.setIndexQualifier(indexQualifier);
                        indexMember.setUnique(unique);
                        if (type == DatabaseMetaData.tableIndexClustered) {
                            indexMember.setClustered(true);
                        } else {
                            indexMember.setClustered(false);
                        }

                        // Only D counts as descending; A, null or any other value gives ascending.
                        if ((ascOrDesc != null) && ascOrDesc.equals("D")) {
                            indexMember.setAscending(false);
                        } else {
                            indexMember.setAscending(true);
                        }

                        addIndexMember(indexMember);
                    }
                } else {
                    BLIB.DBG_DEBUG.log("Can't load indexes for table '" + classifier.getSchemaName()
                        + "." + classifier.getName() + "' due to an error at [JDBC API].getIndexInfo(...)");
                }
            } catch (SQLException e) {
                // indexes that cannot be read are skipped
            } finally {
                // Each table has its own try, so an SQL error costs only that table's indexes and
                // the loop moves on to the next classifier.
                close(rs);
            }
        }
    }

    // Inserted literally into the IN lists of loadProcedures and loadArguments, so both queries
    // cover the same functions; functions in any other language are neither listed nor given
    // arguments.
    private final String supportedLanguages = "'sql', 'plpgsql'";

    @Override
    protected void loadProcedures(Connection con, Collection<Schema> objectList) throws MIRException {
        Statement statement = null;
        ResultSet rs = null;

        // The schema and system filters sit in the pg_namespace join's ON clause rather than
        // WHERE; with an inner join this filters the same rows. Column 1, the function oid,
        // becomes native id and procedure id.
        String sql = "" +
            "SELECT p.oid, " +
            "current_database(), " +
            "n.nspname, " +
            "proname, " +
            "	p.prosrc, " +
            "t.typname, " +
            "l.lanname " +
            "FROM pg_proc p " +
            "INNER JOIN pg_namespace n ON (n.oid=pronamespace " +
            buildSchemaCondition("n.nspname") +
            buildPostgreSystemObjectCondition("n.nspname") + ") " +
            "	INNER JOIN pg_type t ON (p.prorettype=t.oid) " +
            "	INNER JOIN pg_language l ON (p.prolang = l.oid) " +
            "WHERE l.lanname IN (" + supportedLanguages + ")";

        try {
            statement = con.createStatement();
            rs = statement.executeQuery(sql);
            while (rs.next()) {
                String funcOid = rs.getString(1);
                String dbCatalog = rs.getString(2);
                String dbSchema = rs.getString(3);
                String procName = rs.getString(4);
                String retType = rs.getString(6);
                String language = rs.getString(7);

                // Every pg_proc row becomes a FUNCTION with catalog and schema but no package;
                // same-named overloads stay apart through the oid native id.
                Procedure procedure = new Procedure(dbCatalog, dbSchema, null, procName, "FUNCTION");
                procedure.setNativeId(funcOid);
                addProcedure(procedure);

                // Code is attached only when stored procedure code import is enabled; prosrc holds
                // only the body, so amendFunctionCode adds the return type and language around it.
                if (options.isImportStoredProceduresCode()) {
                    String funcCode = amendFunctionCode(rs.getString(5), procName, dbSchema, retType, language);

                    SqlText sqlText = new SqlText(dbCatalog, dbSchema, procName);
                    sqlText.setObjectType(SqlText.ObjectType.PROCEDURE);
                    sqlText.setSqlText(funcCode);
                    // The procedure id ties the text to the function's oid, the same value
                    // loadArguments sets on each argument.
                    sqlText.setProcedureId(funcOid);
                    addSqlText(sqlText);
                }
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(statement);
        }
    }


    @Override
    protected void loadArguments(Connection con, Collection<Schema> objectList) throws MIRException {
        Statement statement = null;
        ResultSet rs = null;

        // The inner query unnests each function's name, mode and type arrays side by side, one row
        // per argument. When proargnames is null, names $1 to $n are generated from proargtypes;
        // when proargmodes is null, modes i1 to in are generated and LEFT(...,1) cuts them to i.
        // proallargtypes, which also lists OUT arguments, wins over proargtypes. Each row then
        // joins pg_type for name, length and default.
        String sql  = "" +
            "SELECT " +
            "		p.nspname, " +
            "		p.proname, " +
            "		p.paramname, " +
            "		LEFT(p.parammode,1) AS paramode, " +
            "		t.typname, " +
            "		p.oid, t.typlen, t.typdefault " +
            "FROM (" +
            "		SELECT " +
            "			p.oid, " +
            "			current_database(), " +
            "			p.proname, " +
            "			(CASE WHEN proargnames IS NOT NULL THEN unnest(proargnames) ELSE unnest(array(SELECT '$' || generate_series(1, array_length(proargtypes, 1), 1))) END) AS paramname, " +
            "			(CASE WHEN proargmodes IS NOT NULL THEN unnest(proargmodes) ELSE unnest(array(SELECT 'i' || generate_series(1, array_length(proargtypes, 1), 1))) END) AS parammode, " +
            "			(CASE WHEN proallargtypes IS NOT NULL THEN unnest(proallargtypes) ELSE unnest(proargtypes) END) AS paramtype, " +
            "			n.nspname " +
            "		FROM pg_proc p " +
            "		INNER JOIN pg_namespace n ON (n.oid=pronamespace " +
            buildSchemaCondition("n.nspname") + 
            buildPostgreSystemObjectCondition("n.nspname") + ") " +
            "			INNER JOIN pg_language l ON (p.prolang = l.oid) " +
            "		WHERE l.lanname IN (" + supportedLanguages + ")) p " +
            "INNER JOIN pg_type t ON paramtype=t.oid ";
        try {
            statement = con.createStatement();
            rs = statement.executeQuery(sql);
            // currentPosition and lastOid carry state across rows: consecutive rows with the same
            // function oid count up from 1, and a new oid restarts the count. Example: rows with
            // oids 100, 100, 101 get positions 1, 2, 1.
            int currentPosition = 0;
            String lastOid = "";
            while (rs.next()) {
                String dbSchema = rs.getString(1);
                String procName = rs.getString(2);
                String argName = rs.getString(3);
                String mode = rs.getString(4);
                String typname = rs.getString(5);
                String oid = rs.getString(6);
                int length = rs.getInt(7);
                String defaultValue = rs.getString(8);

                int position = 0;
                // Type names starting with an underscore are PostgreSQL array types, so they are
                // reported as ARRAY, as the column query does.
                if (typname.startsWith("_")) {
                    typname = ARRAY;
                }

                if (oid.equalsIgnoreCase(lastOid)) {
                    currentPosition++;
                    position = currentPosition;
                } else {
                    currentPosition = 1;
                    position = currentPosition;
                }

                // An unnamed argument inside a named list comes back as an empty string; it
                // becomes $ plus its position, for example $2, matching the generated names.
                if (argName.isEmpty()) {
                    argName = "$" + position;
                }
                
                // The argument gets no catalog or package and its name fills both name parameters;
                // the procedure id set below links it to its function by oid.
                Argument outArgument = new Argument(null, dbSchema, null, procName, argName, argName);
                outArgument.setTypeName(typname);
                outArgument.setTypeDisplayName(typname);
                outArgument.setCaseSensitive(false);
                outArgument.setProcedureId(oid);
                outArgument.setPosition(position);
                // typlen is the type's fixed byte length, or -1 for variable-length types.
                outArgument.setSize(length);
                outArgument.setDefaultValue(defaultValue);

                setArgumentMode(outArgument, mode);

                addArgument(outArgument);
                // Remembered after adding, so the next row can tell whether it continues the same
                // function.
                lastOid = oid;
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(statement);
        }
    }

    // Maps the pg_proc mode letters: i to IN, o to OUT, b to IN_OUT; v (variadic) and t (table
    // column) have no matching kind and become UNKNOWN, as does null. Any other letter leaves the
    // kind untouched.
    protected void setArgumentMode(Argument argument, String mode) {
        if (mode == null) {
            argument.setKind(Argument.ArgumentType.UNKNOWN);
            return;
        }
        switch (mode) {
        case "i":
            argument.setKind(Argument.ArgumentType.IN);
            break;
        case "o":
            argument.setKind(Argument.ArgumentType.OUT);
            break;
        case "b":
            argument.setKind(Argument.ArgumentType.IN_OUT);
            break;
        case "v":
            argument.setKind(Argument.ArgumentType.UNKNOWN);
            break;
        case "t":
            argument.setKind(Argument.ArgumentType.UNKNOWN);
            break;
        default:
            break;
        }
    }


    @Override
    protected void loadSynonyms(Connection con, Collection<Schema> schemaList) throws MIRException {
        // Synonyms come only from an SQL text given in the options; with none, nothing is loaded.
        String sql = ((JdbcImportOptions)options).getExtractSynonym();
        if (sql == null || sql.isEmpty()) {
            return;
        }
        
        SynonymResultProcessor processor = new SynonymResultProcessor();
        processQueryTemplate(con, schemaList, sql, processor);
    }
    
    // Every (?) in the template is replaced by the schema list text from getSchemaList, so a
    // template ending in IN (?) becomes IN (L) for list text L; an empty list leaves the template
    // unchanged.
    private void processQueryTemplate(Connection con, Collection<Schema> schemaList, String queryTemplate, 
            SynonymResultProcessor processor) throws MIRException {
        Statement statement = null;
        ResultSet rs = null;
        
        String schemas = getSchemaList(schemaList);
        
        String sql = null;
        if (schemas.isEmpty()) {
            sql = queryTemplate;
        } else {
            sql = queryTemplate.replace("(?)", "(" + schemas + ")");
        }
        
        if (sql == null || sql.length() == 0) {
            return;
        }

        try {
            statement = con.createStatement();
            // Reads forward only, fetching rows in batches of the fetch size from the options.
            statement.setFetchDirection(java.sql.ResultSet.FETCH_FORWARD);
            statement.setFetchSize(options.getFetchSize());
            rs = statement.executeQuery(sql);
            
            int columnCount = rs.getMetaData().getColumnCount();
            // A result wider than five columns is taken to begin with a catalog: six columns are
            // read as catalog, schema, name, reference schema and reference name; five columns are
            // read the same way without catalog, which stays null.
            boolean withCatalog = columnCount > processor.getMaxColumnsCount();

            while (rs.next()) {
                processor.process(rs, withCatalog);
            }

        } catch (SQLException e) {
            // Errors here are wrapped directly, without the query text.
            throw new MIRException(e);
        } finally {
            close(rs);
            close(statement);
        }
    }    
    
    // Turns one result row into a Synonym with no reference catalog and registers it through the
    // enclosing importer's addSynonym.
    class SynonymResultProcessor {
        public void process(ResultSet rs, boolean withCatalog) throws SQLException {
            int i = 1;
            String dbCatalog = withCatalog ? rs.getString(i++) : null;
            String schema = rs.getString(i++);
            String name = rs.getString(i++);
            String refSchema = rs.getString(i++);
            String refName = rs.getString(i++);
            
            Synonym synonym = new Synonym(dbCatalog, schema, name, null, refSchema, refName);
            addSynonym(synonym);
        }

        /**
         * Column count of a row without catalog, the threshold processQueryTemplate compares
         * against.
         */
        public int getMaxColumnsCount() {
            return 5;
        }
    }


    @Override
    protected void loadSqlTexts(Connection con, Collection<Schema> objectList) throws MIRException {
        // SQL Texts are not used for POSTGRESQL
    }


    @Override
    protected void loadTimeProperties(Connection con, Collection<Schema> objectList) throws MIRException {
        // No creation or modification times are read; both dates are set to the shared empty date.
        setDate(ModelItemImporter.EMPTY_DATE, ModelItemImporter.EMPTY_DATE);
    }


    @Override
    protected void loadTriggers(Connection con, Collection<Schema> objectList) throws MIRException {
        // Triggers are loaded only for PostgreSQL 9 and later
        if (getMajorVersion() < 9) {
            return;
        }

        Statement statement = null;
        ResultSet rs = null;

        // One row per trigger with its type bits, owner relkind, schema, table, optional comment
        // from the outer join, the source of the trigger function and the enabled flag.
        String sql = "SELECT t.tgname, t.tgtype, c.relkind, n.nspname, c.relname, d.description, s.prosrc, t.tgenabled " +
            "FROM pg_trigger t " +
            "	INNER JOIN pg_class c ON (t.tgrelid=c.oid) " +
            "	INNER JOIN pg_namespace n ON (c.relnamespace=n.oid) " +
            "	LEFT OUTER JOIN pg_description d ON (t.oid=d.objoid) " +
            "	INNER JOIN pg_proc s ON (t.tgfoid=s.oid) " +
            "WHERE 1=1 " +
            buildSchemaCondition("n.nspname") + 
            buildTableCondition("c.relname") + 
            buildPostgreSystemObjectCondition("n.nspname");

        try {
            statement = con.createStatement();
            rs = statement.executeQuery(sql);
            while (rs.next()) {
                // Catalog stays null for every trigger.
                String dbCatalog = null;
                String tr_name = rs.getString(1);
                int tr_type = rs.getInt(2);
                String relkind = rs.getString(3);
                String tr_schema = rs.getString(4);
                String tableName = rs.getString(5);
                String tr_comment = rs.getString(6);
                String tr_body = rs.getString(7);
                // tgenabled D means disabled; any other value counts as enabled.
                boolean isDisabled = rs.getString(8).startsWith("D");

                // tgtype bits as used here: 0x2 before, 0x4 insert, 0x8 delete, 0x10 update, 0x40
                // instead of. Example: 7 (row, before, insert) gives a BEFORE INSERT trigger; 28
                // has no before bit, so it is an AFTER trigger for insert, update and delete,
                // registered three times.
                int tgerType = (0x2 & tr_type);
                int tgerType2 = (0x4 & tr_type);
                int tgerType3 = (0x8 & tr_type);
                int tgerType4 = (0x10 & tr_type);
                int tgerType5 = (0x40 & tr_type);

                boolean tgtypeBefore = (2 == tgerType);
                boolean tgtypeAfter = (!tgtypeBefore);
                boolean tgtypeInsteadOf = (64 == tgerType5);

                // 0 = before, 1 = after, 2 = instead of
                byte triggerType = 1;
                // INSTEAD OF takes precedence over the before bit; with neither bit the type stays
                // after.
                if (tgtypeInsteadOf) {
                    triggerType = 2;
                } else if (tgtypeBefore) {
                    triggerType = 0;
                } else if (tgtypeAfter) {
                    triggerType = 1;
                }

                Trigger.TriggerOwnerType triggerOwnerType = Trigger.TriggerOwnerType.UNDEFINED;
                if (relkind == null) {
                    relkind = "";
                }
                // Only relkind r makes the owner a table; any other relkind, or a null one turned
                // into empty text, gives VIEW.
                if (relkind.trim().equalsIgnoreCase("r")) {
                    triggerOwnerType = Trigger.TriggerOwnerType.TABLE;
                } else {
                    triggerOwnerType = Trigger.TriggerOwnerType.VIEW;
                }

                // A trigger row is registered once per event it fires on; the flag keeps the
                // result of the last registration tried, and when no insert, update or delete bit
                // is set, or that last call returned false, the trigger is registered once with an
                // undefined event.
                boolean isTriggerRegistered = false;
                if (tgerType2 == 4) {
                    isTriggerRegistered = registerTrigger(triggerOwnerType, dbCatalog, tr_name, tr_schema, tableName, tr_comment, triggerType,
                        Trigger.TriggerEventType.INSERT, tr_body, isDisabled);
                }

                if (tgerType4 == 16) {
                    isTriggerRegistered = registerTrigger(triggerOwnerType, dbCatalog, tr_name, tr_schema, tableName, tr_comment, triggerType,
                        Trigger.TriggerEventType.UPDATE, tr_body, isDisabled);
                }

                if (tgerType3 == 8) {
                    isTriggerRegistered = registerTrigger(triggerOwnerType, dbCatalog, tr_name, tr_schema, tableName, tr_comment, triggerType,
                        Trigger.TriggerEventType.DELETE, tr_body, isDisabled);
                }

                if (!isTriggerRegistered) {
                    registerTrigger(triggerOwnerType, dbCatalog, tr_name, tr_schema, tableName, tr_comment, triggerType, Trigger.TriggerEventType.UNDEFINED,
                        tr_body, isDisabled);
                }
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(statement);
        }
    }


    @Override
    protected void loadSequences(Connection con, Collection<Schema> objectList) throws MIRException {
        // Example: 8.3 returns here; 8.4 and any 9 or later version continue.
        if (!((getMajorVersion() == 8) && (getMinorVersion() >= 4)) && (getMajorVersion() < 9)) {
            // Sequences are loaded only for PostgreSQL 8.4 and later
            return;
        }
        Statement statement = null;
        ResultSet rs = null;

        // From 9.1 on the start value is read; before, the minimum value takes its place in
        // column 4.
        String sql = "SELECT s.sequence_catalog, s.sequence_schema, s.sequence_name, " + (getMajorVersion() > 9 || (getMajorVersion() == 9 && getMinorVersion() > 0) ? "s.start_value" : "s.minimum_value") + ", "
            + "s.increment, s.minimum_value, s.maximum_value, s.cycle_option, s.numeric_precision, s.numeric_scale, s.data_type " + " FROM information_schema.sequences s WHERE 1=1 "
            + buildSchemaCondition("sequence_schema") + 
            buildPostgreSystemObjectCondition("s.sequence_schema");
        try {
            statement = con.createStatement();
            rs = statement.executeQuery(sql);
            while (rs.next()) {
                String dbCatalog = rs.getString(1);
                String schema = rs.getString(2);
                String name = rs.getString(3);
                // value_min, column 4, is passed to Sequence as its start value; value_min2 always
                // holds minimum_value.
                String value_min = rs.getString(4);
                String increment = rs.getString(5);
                String value_min2 = rs.getString(6);
                String value_max = rs.getString(7);
                String cycleoption = rs.getString(8);
                int numeric_precision = rs.getInt(9);
                int numeric_scale = rs.getInt(10);
                String datatype_name = rs.getString(11);
                // Older versions may return nulls for these values
                if ((getMajorVersion() == 8) || (getMajorVersion() == 9 && getMinorVersion() == 0)) {
                    if (value_min2 == null) {
                        value_min2 = "";
                    }
                    if (value_max == null) {
                        value_max = "";
                    }
                    if (increment == null) {
                        increment = "";
                    }
                    if (cycleoption == null) {
                        cycleoption = "";
                    }
                    if (value_min == null) {
                        value_min = "";
                    }
                }

                Sequence sequence = new Sequence(dbCatalog, schema, name, String.valueOf(value_min), String.valueOf(increment));
                sequence.setComment("");
                sequence.setMinValue(value_min2);
                sequence.setMaxValue(value_max);
                // cycle_option is the YES/NO text of information_schema; the empty text set for
                // old versions gives false.
                if (cycleoption != null) {
                    sequence.setCycleOption(cycleoption.equals("YES"));
                }

                // Size and scale take the numeric precision and scale of the sequence's data type;
                // getInt reads NULL as 0.
                sequence.setSize(numeric_precision);
                sequence.setScale(numeric_scale);
                sequence.setTypeName(datatype_name);
                sequence.setTypeDisplayName(datatype_name);
                // Sequences hang from their schema, not from a table.
                sequence.setParentIsSchema(true);
                addSequence(sequence);
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(statement);
        }
    }


    @Override
    protected JdbcSqlFilterPrinter getTablesPrinter() {
        // Returns the options' table filter only when it is a JdbcSqlFilterPrinter, otherwise
        // null.
        SqlFilterPrinter extendedFilter = options.getTablesPrinter();
        JdbcSqlFilterPrinter tablesPrinter = null;
        if (extendedFilter instanceof JdbcSqlFilterPrinter) {
            tablesPrinter = (JdbcSqlFilterPrinter)extendedFilter;
        }
        return tablesPrinter;
    }


    /**
     * System schemas.
     */
    private static final TreeSet<String> SYSTEM_SCHEMAS = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    static {
        // The set orders and compares ignoring case, so the repeated pg_catalog entry is stored
        // once and the set holds four names.
        Collections.addAll(SYSTEM_SCHEMAS, new String[] {
            "information_schema", "pgagent", "pg_catalog", "pg_catalog", "gp_toolkit"
        });
    }


    // When the options carry a column schema filter, no system filter is added. Otherwise the
    // result excludes the names in _systemSchemas and any name matching pg_% for the given schema
    // column, each part built by buildSystemObjectsCondition.
    protected String buildPostgreSystemObjectCondition(String dbSchema) {
        String schemasFilter = options.getSchemasFilter("column");
        if (schemasFilter != null && !schemasFilter.isEmpty()) {
            return "";
        }

        String systemSchemasStr = getCommaSeparatedList(_systemSchemas);
        return buildSystemObjectsCondition(dbSchema, " NOT IN ", '(' + systemSchemasStr + ')') +
            buildSystemObjectsCondition(dbSchema, " NOT LIKE ", "'pg_%'");
    }


    // Maps the information_schema rule texts, ignoring case; NO ACTION becomes NONE and any
    // unknown text UNSPECIFIED. A null text would throw NullPointerException.
    protected static Association.RuleType getRuleType(String ruleTypeName) {
        if (ruleTypeName.equalsIgnoreCase("NO ACTION")) {
            return Association.RuleType.NONE;
        } else if (ruleTypeName.equalsIgnoreCase("CASCADE")) {
            return Association.RuleType.CASCADE;
        } else if (ruleTypeName.equalsIgnoreCase("SET NULL")) {
            return Association.RuleType.SET_NULL;
        } else if (ruleTypeName.equalsIgnoreCase("SET DEFAULT")) {
            return Association.RuleType.SET_DEFAULT;
        } else if (ruleTypeName.equalsIgnoreCase("RESTRICT")) {
            return Association.RuleType.RESTRICT;
        } else {
            return Association.RuleType.UNSPECIFIED;
        }
    }


    // 1 = initially deferred, 2 = initially immediate, 3 = not deferrable
    protected static short getDeferrability(boolean isDeferrable, boolean isInitiallyDeferred) {
        // Example: DEFERRABLE INITIALLY IMMEDIATE passes true and false and gives 2; a
        // non-deferrable key gives 3 whatever the second flag says.
        if (isDeferrable) {
            if (isInitiallyDeferred) {
                return 1;
            }
            return 2;
        } else {
            return 3;
        }
    }


    // Type name for array columns in the column query and for underscore-prefixed argument types.
    protected static final String ARRAY = "ARRAY";


    /**
     * Appends prefix and postfix of the @funcCode if it is necessary.
     * 
     * @param funcCode - a function body
     * @param entityName - function name
     * @param schemaName - schema where a function is created
     * @param retType - return type of the function
     * @param language - language of the function code
     * @return - a modified function code
     */
    private String amendFunctionCode(String funcCode, String entityName, String schemaName, String retType, String language) {
        // Example: body BEGIN RETURN 1; END;, return type int4 and language plpgsql give a leading
        // space and line break, RETURNS int4 AS, the body between two --$BODY$ lines, and
        // --LANGUAGE plpgsql; with markers and language line written as SQL comments. A null or
        // empty body gives an empty string.
        StringBuilder newFuncCode = new StringBuilder();
        if (funcCode != null && !funcCode.isEmpty()) {
            newFuncCode.append(" " + System.lineSeparator() + "RETURNS " + retType + " AS" + System.lineSeparator());
            newFuncCode.append("--$BODY$" + System.lineSeparator() + funcCode + System.lineSeparator() + "--$BODY$" + System.lineSeparator());
            newFuncCode.append("--LANGUAGE " + language + ";");
        }
        return newFuncCode.toString();
    }

    class ArgumentInfo {
        String name;
        String type;
        Argument.ArgumentType mode;
    }


    @Override
    protected String getNameCanonicalForm(String entityName) {
        // Unquoted PostgreSQL identifiers fold to lower case; this gives names that form, using
        // the JVM's default locale.
        return entityName.toLowerCase();
    }


    @Override
    protected String getDatatypeMappingCode() {
        return "POSTGRESQL";
    }


    @Override
    protected JdbcDriverInfo getJdbcDriverInfo() {
        // Created on first call and kept in driverInfo, so later calls return the same object.
        if (driverInfo == null) {
            driverInfo = new JdbcDriverInfo(this, "PostgreSQL JDBC Driver", 9, 4, 4, 0);
        }
        return driverInfo;
    }

    // Static, so the missing track_commit_timestamp message is logged once for all importers in
    // the JVM, while the reload warning is logged on every such call.
    protected static boolean isPrintMessage = false;

    @Override
    public String buildQueryTableName(String schemaName, String tableName) {
        // Both parts are double-quoted so their case is kept: public and Orders give
        // "public"."Orders".
        return String.format("\"%s\".\"%s\"", schemaName, tableName);
    }

    @Override
    public String buildQueryColumnName(String schemaName, String tableName, String columnName) {
        // Only the quoted column name is returned; schema and table are not used.
        return String.format("\"%s\"", columnName);
    }

    @Override
    protected int getCaseSensitive() {
        return 0;
    }

    @Override
    public String getDataQueryTemplate() {
        // The placeholders @columns, @from and @recordsLimit are filled by the caller; LIMIT caps
        // the row count in PostgreSQL syntax.
        return "SELECT @columns FROM @from LIMIT @recordsLimit";
    }

    @Override
    public SchemaChecksumData loadChecksumData() throws MIRException {
        // The checksum is based on commit timestamps and needs track_commit_timestamp enabled;
        // otherwise a random checksum forces the schema to be loaded again

        if (getMajorVersion() <= 9 && getMinorVersion() <= 4) {
            BLIB.DBG_DEBUG.log("The PostgreSQL bridge doesn't checksum loading for PostgreSQL 9.4 and early versions.");
            return new SchemaChecksumData(getDefaultDate(), new Random().nextInt(Integer.MAX_VALUE), false);
        }
        // checksum loading
        SchemaChecksumData checksumData = new SchemaChecksumData(new MIRDate(1L), 0L);

        Statement statement = null;
        ResultSet rs = null;
        boolean track_commit_timestamp = false;
        String sql = "SHOW track_commit_timestamp";

        // Counts rows and takes the newest commit timestamp over tables and views, their live
        // columns and their primary key constraints, each limited by the table, schema and system
        // filters. pg_xact_commit_timestamp on a catalog row's xmin gives when that row was last
        // written. UNION drops duplicate name and timestamp pairs before counting.
        String sql1 = "SELECT count(f.name) AS count, MAX(f.modify_date) AS modify_date FROM (" 
                + "SELECT c.relname AS name, pg_xact_commit_timestamp(c.xmin) AS modify_date FROM pg_class c INNER JOIN pg_namespace n ON (n.oid=c.relnamespace) WHERE NOT EXISTS (SELECT * FROM pg_inherits i WHERE i.inhrelid=c.oid) AND c.relkind IN('r', 'v') " + buildTableCondition("c.relname") + buildSchemaCondition("n.nspname") + buildPostgreSystemObjectCondition("n.nspname")
                + " UNION SELECT a.attname AS name, pg_xact_commit_timestamp(a.xmin) AS modify_date FROM pg_attribute a INNER JOIN pg_class c ON (a.attrelid=c.oid) INNER JOIN pg_namespace n ON (c.relnamespace=n.oid) WHERE a.attnum>0 AND a.attisdropped='false'AND c.relkind IN('r', 'v') " + buildTableCondition("c.relname") + buildSchemaCondition("n.nspname") + buildPostgreSystemObjectCondition("n.nspname")
                + " UNION SELECT con.conname AS name, pg_xact_commit_timestamp(con.xmin) AS modify_date FROM pg_constraint con INNER JOIN pg_class c ON (con.conrelid=c.oid) INNER JOIN pg_namespace n ON (c.relnamespace=n.oid) WHERE con.contype IN ('p') AND c.relkind IN('r') " + buildTableCondition("c.relname") + buildSchemaCondition("n.nspname") + buildPostgreSystemObjectCondition("n.nspname");

        // Indexes count only when index import is enabled, filtered by the name of the table they
        // belong to.
        if (options.isImportIndexes()) {
            sql1 += " UNION SELECT c.relname AS name, pg_xact_commit_timestamp(c.xmin) AS modify_date FROM pg_class c INNER JOIN pg_namespace n ON (n.oid=c.relnamespace) INNER JOIN pg_index i ON (i.indexrelid=c.oid) INNER JOIN pg_class t ON (i.indrelid=t.oid) WHERE NOT EXISTS (SELECT * FROM pg_inherits i WHERE i.inhrelid=t.oid) AND c.relkind ='i' " + buildTableCondition("t.relname") + buildSchemaCondition("n.nspname") + buildPostgreSystemObjectCondition("n.nspname");
        }

        // Triggers and sequences (relkind S) are always included.
        String sql2 = sql1
            + " UNION SELECT t.tgname AS name, pg_xact_commit_timestamp(t.xmin) AS modify_date FROM pg_trigger t INNER JOIN pg_class c ON (t.tgrelid=c.oid) INNER JOIN pg_namespace n ON (c.relnamespace=n.oid) WHERE 1=1 " + buildTableCondition("c.relname") + buildSchemaCondition("n.nspname") + buildPostgreSystemObjectCondition("n.nspname") 
            + " UNION SELECT c.relname AS name, pg_xact_commit_timestamp(c.xmin) AS modify_date FROM pg_class c INNER JOIN pg_namespace n ON (n.oid=c.relnamespace) WHERE NOT EXISTS (SELECT * FROM pg_inherits i WHERE i.inhrelid=c.oid) AND c.relkind IN('S') " + buildSchemaCondition("n.nspname") + buildPostgreSystemObjectCondition("n.nspname");

        if (options.isImportStoredProcedures()) {
            // Functions count only when stored procedures are imported.
            sql2 += " UNION SELECT p.proname AS name, pg_xact_commit_timestamp(p.xmin) AS modify_date FROM pg_proc p INNER JOIN pg_namespace n ON (n.oid=p.pronamespace) WHERE 1=1 " + buildSchemaCondition("n.nspname") + buildPostgreSystemObjectCondition("n.nspname");
        }

        // Closes the derived table f opened at the start of sql1.
        String sql3 = sql2 + ") AS f";

        try {
            // Uses the environment's connection, not a parameter.
            statement = createStatement(dbEnv.getDbConnection());
            // First asks the server whether track_commit_timestamp is on; the timestamp query runs
            // only then, and an empty answer counts as off.
            rs = statement.executeQuery(sql);
            String result = "off";
            if (rs.next()) {
                result = rs.getString(1);
            }
            track_commit_timestamp = result.equalsIgnoreCase("on");
            if (track_commit_timestamp) {
                checksumData = getChecksumData(sql3);
            } else {
                if (!isPrintMessage) {
                    MBI_JDBCPOST.PARAMETER_TRACK_COMMIT_TIMESTAMP_IS_NOT_SET.log();
                    isPrintMessage = true;
                }
                checksumData = new SchemaChecksumData(getDefaultDate(), new Random().nextInt(Integer.MAX_VALUE), false);
                MBI_JDBCPOST.WRN_WILL_SCHEMA_LOADING_AGAIN.log(options.getSchemasText());
            }
        } catch (SQLException e) {
            throw prepareLoadDbObjectsException(sql, e);
        } finally {
            close(rs);
            close(statement);
        }

        return checksumData;
    }
    
    @Override
    public String buildQueryRandom(Connection con, String schema, String tableName, long l) throws MIRException {
        // Returns null; no random-sample query is built here.
        return null;
    }
}
