/*
 * Loads procedure arguments and table or view columns straight from the PostgreSQL system
 * catalogs. Argument loading first reads every pg_type row into a map keyed by type oid. It then
 * reads one pg_proc row per function in the selected schemas, splits its packed name, type and
 * mode arrays, and creates one Argument per position. Column loading runs a single catalog query
 * that derives nullability, data type, lengths and comments per column.
 */
package MITI.bridges.jdbc4.Import.database.postgresql;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.messages.MIRModelBridge.BLIB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * PostgreSql database importer.
 */
public class PostgreSql_8_3_DatabaseImporter extends PostgreSqlDatabaseImporter {
	protected PostgreSql_8_3_DatabaseImporter(ImportOptions options) throws MIRException {
		super(options);
	}

	/**
	 * Per-type properties from pg_type: name, typlen (negative for variable-length types) and
	 * default.
	 */
	class TypeProperty {
		public int len;
		public String defaultValue;
		public String typeName;
		
		public TypeProperty(String typeName, int len, String defaultValue) {
			super();
			this.typeName = typeName;
			this.len = len;
			this.defaultValue = defaultValue;
		}
		
	}
	/**
	 * Maps each type's oid, read as a string, to its properties; the keys match the oid strings
	 * split out of pg_proc arrays in loadArguments.
	 */
	private Map<String, TypeProperty> loadAllTypes(Connection connection) throws MIRException {
		Map<String, TypeProperty> types = new HashMap<String, TypeProperty>();
		Statement statement = null;
		ResultSet resultSet = null;
		String query = "SELECT oid, typname, typlen, typdefault FROM pg_type";
		try {
			statement = connection.createStatement();
			resultSet = statement.executeQuery(query);
			while (resultSet.next()) {
				String dataTypeId = resultSet.getString(1);
				String dataTypeName = resultSet.getString(2);
				int len = resultSet.getInt(3);
				String defaultValue = resultSet.getString(4);
				types.put(dataTypeId, new TypeProperty(dataTypeName, len, defaultValue));
			}
		} catch (SQLException e) {
			 // Any SQL failure is rethrown as a MIRException that includes the query; the finally
			 // block closes the result set and statement in both cases.
			 throw prepareLoadDbObjectsException(query, e);
		} finally {
			close(resultSet);
			close(statement);
		}
		
		return types;
	}

	@Override
	protected void loadArguments(Connection connection, Collection<Schema> schemas) throws MIRException {
		// Types are loaded up front so each argument's type oid is resolved by a map lookup
		// instead of another query.
		Map<String, TypeProperty> allTypes = loadAllTypes(connection);
		/** TODO create type properies "pool" */
		BLIB.DBG_DEBUG.log("loaded " + allTypes.size() + " database types");

		Statement statement = null;
		ResultSet resultSet = null;
		
		// One row per function in the selected, non-system schemas; each array is joined with
		// '&@&' to fit in one string column. proallargtypes, which includes output arguments, is
		// used when present; otherwise proargtypes, which holds input arguments only, is used.
		// proargmodes is null when all arguments are inputs.
		String query = "SELECT p.oid, " + 
				  "\tcurrent_database(), " + 
				  "\tn.nspname, " + 
				  "\tp.proname, " + 
				  "\tarray_to_string(proargnames, '&@&'), " + // returns null for arguemnts without name
				  "\tCASE WHEN proallargtypes IS NOT NULL THEN array_to_string(proallargtypes, '&@&') ELSE array_to_string(proargtypes, '&@&') END, " + 
				  "\tarray_to_string(proargmodes, '&@&') " + 
				  "FROM pg_proc p " + 				  
				  "INNER JOIN pg_namespace n ON (n.oid=pronamespace "
				  	+ buildSchemaCondition("n.nspname") + buildPostgreSystemObjectCondition("n.nspname") + ") ";
		try {
			statement = connection.createStatement();
			resultSet = statement.executeQuery(query);
			while (resultSet.next()) {
				String procedureId = resultSet.getString(1);
				String schemaName = resultSet.getString(3);
				String procedureName = resultSet.getString(4);
				String argumentNamesString = resultSet.getString(5);
				String argumentDataTypesString = resultSet.getString(6);
				String argumentModesString	= resultSet.getString(7);

				// A function without arguments yields an empty type array; two packed oids split
				// into a two-element array.
				String[] argumentDataTypes = argumentDataTypesString != null && !argumentDataTypesString.isEmpty() ? argumentDataTypesString.split("&@&") : new String[0];
				// Missing names or modes become null-filled arrays of the type array's length, so
				// the indexes line up per position.
				String[] argumentNames = argumentNamesString != null && !argumentNamesString.isEmpty() ? argumentNamesString.split("&@&") : new String[argumentDataTypes.length];
				String[] argumentModesArray = argumentModesString != null && !argumentModesString.isEmpty() ? argumentModesString.split("&@&") : new String[argumentDataTypes.length];

				for (int i = 0; i < argumentNames.length; i++) {
					int p =  i + 1;
					// Unnamed arguments are called by their 1-based position, e.g. the second
					// unnamed one becomes "$2".
					String anonym = "$" + p;
					String argumentName = argumentNames[i] != null && !argumentNames[i].isEmpty() ? argumentNames[i] : anonym;
					argumentName = argumentName.trim();
					// Without a mode the argument gets "i", the input mode code of proargmodes.
					String argumentMode = (argumentModesArray[i] == null || argumentModesArray[i].isEmpty()) ? "i" : argumentModesArray[i];
					String dataTypeId = argumentDataTypes[i];					
		    
					// argumentName is passed for two constructor parameters; the procedure oid
					// links the argument back to its function.
					Argument a = new Argument(null, schemaName, null, procedureName, argumentName, argumentName); // TODO fill tables / views name
					a.setProcedureId(procedureId);
					
					/** Apply type feature if type can be resolved. */					
					TypeProperty tp = allTypes.get(dataTypeId);
					// Type name, display name, case sensitivity, position, size and default are
					// set only when the oid is found in pg_type.
					if (tp != null) {
						String dataTypeName = dataTypeId.startsWith("_") ? "ARRAY" : ""; // Support for user defined types is not currently provided
						a.setTypeName(tp.typeName);                 
						a.setTypeDisplayName(tp.typeName);	
						a.setCaseSensitive(false);                     
						a.setPosition(p);                             
						// Size is pg_type.typlen, so variable-length types get a negative size.
						a.setSize(tp.len);
						a.setDefaultValue(tp.defaultValue);
					}

					// The mode is set for every argument, resolved or not, before the argument is
					// registered.
					setArgumentMode(a, argumentMode);

					addArgument(a);
				}
			}
		} catch (SQLException e) {
			 throw prepareLoadDbObjectsException(query, e);
		} finally {
			close(resultSet);
			close(statement);
		}
	}

	/**
	 * Loads columns of ordinary tables and views ('r' and 'v') in the selected schemas and tables,
	 * skipping system columns (attnum not positive), dropped columns and other sessions' temporary
	 * schemas. Domains report their base type, array types report 'ARRAY', and types outside
	 * pg_catalog report 'USER-DEFINED'. is_nullable is 'NO' when the column or its domain is
	 * declared NOT NULL.
	 */
	@Override
	protected void loadFeatures(Connection connection, Collection<Schema> schemas) throws MIRException {
		Statement statement = null;
		ResultSet resultSet = null;
		String query = "SELECT current_database(), " + 
				  "\t\t  nc.nspname, " + 
				  "\t\t  c.relname, " + 
				  "\t\t  a.attname, " + 
				  "\t\t  a.attnum, " + 
				  "\t\t  pg_get_expr(ad.adbin, ad.adrelid) AS column_default, " + 
				  "\t\t  CASE " + 
				  "\t\t\tWHEN a.attnotnull OR (t.typtype = 'd' AND t.typnotnull) THEN 'NO' " + 
				  "\t\t\tELSE 'YES' " + 
				  "\t\t  END AS is_nullable, " + 
				  "\t\t  CASE " + 
				  "\t\t\tWHEN t.typtype = 'd' THEN " + 
				  "\t\t\t\tCASE " + 
				  "\t\t\t\t\tWHEN bt.typelem <> 0 AND bt.typlen = (-1) THEN 'ARRAY' " + 
				  "\t\t\t\t\tWHEN nbt.nspname = 'pg_catalog' THEN format_type(t.typbasetype, NULL) " + 
				  "\t\t\t\t\tELSE 'USER-DEFINED' " + 
				  "\t\t\t\tEND " + 
				  "\t\t\tELSE " + 
				  "\t\t\t\tCASE" + 
				  "\t\t\t\t\t\tWHEN t.typelem <> 0 AND t.typlen = (-1) THEN 'ARRAY' " + 
				  "\t\t\t\t\tWHEN nt.nspname = 'pg_catalog' THEN format_type(a.atttypid, NULL) " + 
				  "\t\t\t\t\tELSE 'USER-DEFINED' " + 
				  "\t\t\t\tEND " + 
				  "\t\t  END AS data_type, " + 
				  "\t\t  information_schema._pg_char_max_length(information_schema._pg_truetypid(a.*, t.*), information_schema._pg_truetypmod(a.*, t.*)) AS character_maximum_length, " + 
				  "\t\t  information_schema._pg_numeric_precision(information_schema._pg_truetypid(a.*, t.*), information_schema._pg_truetypmod(a.*, t.*)) AS numeric_precision, " + 
				  "\t\t  information_schema._pg_numeric_scale(information_schema._pg_truetypid(a.*, t.*), information_schema._pg_truetypmod(a.*, t.*)) AS numeric_scale," +
				  "\t\t  c.relkind," +
				  "\t\t  pg_catalog.col_description(c.oid, a.attnum::int) AS comment " + 
				  "FROM " + 
				  "\t  pg_attribute a LEFT JOIN  pg_attrdef ad ON a.attrelid = ad.adrelid AND a.attnum = ad.adnum, " + 
				  "\t\t\t  pg_class c, " + 
				  "\t\t\t  pg_namespace nc, " + 
				  "\t\t\t  pg_type t JOIN pg_namespace nt ON t.typnamespace = nt.oid LEFT JOIN (pg_type bt JOIN pg_namespace nbt ON bt.typnamespace = nbt.oid) ON t.typtype = 'd' AND t.typbasetype = bt.oid " + 
				  "WHERE a.attrelid = c.oid AND " + 
				  "\t\t a.atttypid = t.oid AND " + 
				  "\t\t nc.oid = c.relnamespace AND NOT " + 
				  "\t\t pg_is_other_temp_schema(nc.oid) AND " + 
				  "\t\t a.attnum > 0 AND NOT " + 
				  "\t\t a.attisdropped AND " + 
				  "\t\t(c.relkind = ANY (ARRAY['r', 'v'])) "  
				  	+ buildSchemaCondition("nc.nspname") + buildTableCondition("c.relname")				  
				  	+ buildPostgreSystemObjectCondition("nc.nspname");
		try {
			statement = connection.createStatement();
			resultSet = statement.executeQuery(query);
			while (resultSet.next()) {
				// Each row is turned into one feature through the inherited createFeature and
				// addFeature.
				addFeature(createFeature(resultSet));
			}
		} catch (SQLException e) {
			 throw prepareLoadDbObjectsException(query, e);
		} finally {
			close(resultSet);
			close(statement);
		}
	}

}
