/*
 * Reads the metadata of a SQL Server database from the older system tables (sysobjects,
 * syscolumns, sysusers, sysindexes, sysindexkeys, sysforeignkeys, syscomments, sysproperties) and
 * passes it to the DatabaseImporter base class as catalogs, schemas, classifiers, features, keys,
 * indexes, procedures, arguments and SQL texts. The load methods that query build one SQL string,
 * run it, read each row's columns by position into an object, and hand that object to the matching
 * add method. The statement and result set are closed in a finally block. Schema-scoped queries
 * splice getSchemaList(schemas) into an IN list, so only the chosen schemas are read.
 * loadTimeProperties uses the newer sys catalog views instead, and its first query is the only one
 * that binds a parameter.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.objects.Argument;
import MITI.bridges.jdbc4.Import.database.objects.Association;
import MITI.bridges.jdbc4.Import.database.objects.Catalog;
import MITI.bridges.jdbc4.Import.database.objects.Classifier;
import MITI.bridges.jdbc4.Import.database.objects.Feature;
import MITI.bridges.jdbc4.Import.database.objects.IndexMember;
import MITI.bridges.jdbc4.Import.database.objects.KeyColumn;
import MITI.bridges.jdbc4.Import.database.objects.Procedure;
import MITI.bridges.jdbc4.Import.database.objects.Schema;
import MITI.bridges.jdbc4.Import.database.objects.SqlText;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.sdk.MIRDate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;

public class SqlServerOldDatabaseImporter extends DatabaseImporter {
	/**
	 * Read only by getCaseSensitive, where false maps to 2 and true maps to 1.
	 */
	private boolean isCaseSensitive = false;
	
	// constructors
	public SqlServerOldDatabaseImporter(ImportOptions options) throws MIRException {
		super(options);
	
		// Labels the importer with the database type, in the same way in both constructors.
		setDbType("MICROSOFT SQL SERVER");		
	}
	public SqlServerOldDatabaseImporter(ImportOptions options, DatabaseEnvironmentImporter dbEnvImporter) throws MIRException {
		super(options, dbEnvImporter);
	
		setDbType("MICROSOFT SQL SERVER");
	}
	
	// load methods
	@Override protected void loadProperties( Connection connection) throws MIRException {
		Statement	statement	= null;
		ResultSet	resultSet	= null;
		String		query;

		// Returns one row holding the server name and the current database name. If no row comes
		// back, hostName and dbName keep whatever values they had before.
		query ="SELECT @@SERVERNAME, DB_NAME()";
		try {
			vendorName	= "Microsoft Corporation";
			domainName	= "unknown.domain";
			statement	= connection.createStatement();
			resultSet	= statement.executeQuery( query);
			while (resultSet.next()) {
				hostName	= resultSet.getString( 1);
				dbName		= resultSet.getString( 2);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException( query, e);
		} finally { close( resultSet); close( statement);}

		// The database-level description is the MS_Description row whose id, smallid and type are
		// all 0. The value is cast to NVARCHAR(4000) so that getString can read it as text, and
		// dbDescription stays unchanged when no such row exists.
		query = 
			"SELECT CAST(value AS NVARCHAR(4000)) " 
				+ "FROM dbo.sysproperties " 
				+ "WHERE name='MS_Description' " 
					+ "AND id=0 " 
					+ "AND smallid=0 "
					+ "AND type=0";
		try {
			statement = connection.createStatement();
			resultSet = statement.executeQuery( query);
			while (resultSet.next()) {
				dbDescription = resultSet.getString( 1);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException( query, e);
		} finally { close( resultSet); close( statement);}
		
		// determine db case sensitivity
		setCaseSensitive();
	}
	@Override protected void loadCatalogs( Connection connection) throws MIRException {
		Statement	statement	= null;
		ResultSet	resultSet	= null;
		String		query;

		// Each database name becomes one Catalog, except rows whose owner sid is 0x01.
		query ="SELECT name FROM master.dbo.sysdatabases WHERE sid <> 0x01";
		try {
			statement = connection.createStatement();
			resultSet = statement.executeQuery( query);
			while (resultSet.next()) {
				String catalogName	= resultSet.getString( 1);
				Catalog	catalog		= new Catalog( catalogName);
				addCatalog	( catalog);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException( query, e);
		} finally { close( resultSet); close( statement);}
	}
	@Override protected void loadSchemas( Connection connection) throws MIRException {
		Statement	statement	= null;
		ResultSet	resultSet	= null;
		String		query;
		
		// Only sysusers rows with a non-null sid other than 0x00 become schemas. Each schema is
		// created without a catalog.
		query ="SELECT s.name FROM dbo.sysusers s WHERE s.sid IS NOT NULL AND s.sid <> 0x00";
		try {
			statement = connection.createStatement();
			resultSet = statement.executeQuery( query);
			while (resultSet.next()) {
				String	schemaName	= resultSet.getString( 1);
				Schema	schema		= new Schema( null, schemaName);
				addSchema	( schema);
				}
		} catch (SQLException e) {
			prepareLoadDbObjectsException( query, e);
		} finally { close( resultSet); close( statement);}
	}
	@Override protected void loadClassifiers(Connection connection, Collection<Schema> schemas) 
			throws MIRException {
		Statement	statement	= null;
		ResultSet	resultSet	= null;
		String		query;

		// Selects tables (U) and views (V) with a positive status in the chosen schemas. The
		// scalar subquery picks the object-level description, so the fourth column is null when
		// the object has no MS_Description property.
		query ="SELECT s.name, o.name, o.type, " +
					"\t(SELECT CAST(p.value AS NVARCHAR(4000)) " +
					"FROM dbo.sysproperties p " +
					"WHERE p.name='MS_Description' " +
					"AND p.id=o.id and p.smallid=0 " +
					"AND type=3) " +
				"FROM dbo.sysobjects o " +
					"INNER JOIN dbo.sysusers s ON (o.uid=s.uid) " +
				"WHERE o.type IN ('U', 'V') " +
				"AND o.status > 0 " +
				"AND s.name IN ("+getSchemaList(schemas)+")";
		try {
			statement = connection.createStatement();
			resultSet = statement.executeQuery( query);
			while (resultSet.next()) {
				String		schemaName		= resultSet.getString(1);
				String		classifierName	= resultSet.getString(2);
				String		classifierType	= resultSet.getString(3);
				String		classifierDesc	= resultSet.getString(4);
				Classifier	classifier		= new Classifier( null, schemaName, classifierName);
				// The WHERE clause admits only U and V, so one of these two branches always sets
				// the MIR type.
				if (classifierType.equals("U"))	classifier.setMIRType( Classifier.ClassifierType.TABLE);else
				if (classifierType.equals("V"))	classifier.setMIRType( Classifier.ClassifierType.VIEW);
				classifier.setComment( classifierDesc);
				addClassifier( classifier);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException( query, e);
		} finally { close( resultSet); close( statement);}
	}
	@Override protected void loadFeatures(Connection connection, Collection<Schema> schemas) 
			throws MIRException {
		Statement	statement	= null;
		ResultSet	resultSet	= null;
		String		query;

		// The fifth column is the precision when xprec is non-zero and otherwise the stored
		// length. For example, decimal(10,2) gives size 10 with scale 2, and varchar(50) gives
		// size 50. The description subquery matches the column through smallid=colid.
		query ="SELECT s.name, o.name, c.name, t.name, CASE when c.xprec = 0 THEN c.length ELSE c.xprec END, c.xscale, c.isnullable, c.colid, CAST(c.autoval AS VARCHAR(4000)), " +
					"\t(SELECT CAST(p.value AS NVARCHAR(4000)) " +
					"FROM dbo.sysproperties p " +
					"WHERE p.name='MS_Description' " +
					"AND p.id=c.id and p.smallid=c.colid " +
					"AND type=4) " +
				"FROM dbo.syscolumns c " +
					"INNER JOIN dbo.sysobjects o ON (c.id=o.id) " +
					"  INNER JOIN dbo.sysusers s ON (o.uid=s.uid) " +
					"  INNER JOIN dbo.systypes t ON (c.xusertype=t.xusertype) " +
				"WHERE o.type IN ('U', 'V') " +
				"AND s.name IN ("+getSchemaList(schemas)+")";
		try {
			statement = connection.createStatement();
			resultSet = statement.executeQuery( query);
			while (resultSet.next()) {
				String	schemaName			= resultSet.getString( 1);
				String	classifierName		= resultSet.getString( 2);
				String	featureName			= resultSet.getString( 3);
				String	featureTypeName		= resultSet.getString( 4);
				int 	featureSize			= resultSet.getInt	 ( 5);
				int		featureScale		= resultSet.getInt   ( 6);
				// A nullable column has isnullable 1. A SQL NULL would read as 0 through getInt
				// and so count as not nullable.
				boolean	isFeatureNullable	= resultSet.getInt   ( 7)==1;
				int		position			= resultSet.getInt	 ( 8);
				// The autoval value is cast to text and stored as the default value. It is null
				// for columns where autoval is null.
				String	defaultValue		= resultSet.getString( 9);
				String	featureDesc			= resultSet.getString(10);
				// The canonical form of the column name comes from getNameCanonicalForm in the
				// base class, which is also used for argument names.
				Feature	feature	= new Feature(null, schemaName, classifierName, featureName, getNameCanonicalForm(featureName));
				feature.setComment( featureDesc);
				feature.setTypeName( featureTypeName);		// set feature type to original database type
				feature.setTypeDisplayName( featureTypeName);	// set feature type to original database type
				feature.setSize( featureSize);
				feature.setScale( featureScale);
				feature.setNullable( isFeatureNullable);
				feature.setPosition( position);
				feature.setDefaultValue(defaultValue);
				
				addFeature( feature);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException( query, e);
		} finally { close( resultSet); close( statement);}
	}
	@Override protected void loadCandidateKeyColumns(Connection connection, Collection<Schema> schemas) 
			throws MIRException {
		Statement	statement	= null;
		ResultSet	resultSet	= null;
		String		query;

		// The key name is taken from the index row, while PK or UQ comes from k.xtype, the
		// sysobjects row of the constraint with that name on the table the index belongs to.
		query ="SELECT s.name, o.name, i.name, c.name, m.keyno, k.xtype " +
				"FROM dbo.sysindexkeys m " +
					"INNER JOIN dbo.sysindexes i ON (m.id=i.id AND m.indid=i.indid) " +
					"  INNER JOIN dbo.sysobjects o ON (i.id=o.id) " +
					"  INNER JOIN dbo.syscolumns c ON (o.id=c.id AND m.colid=c.colid) " +
					"  INNER JOIN dbo.sysusers s ON (o.uid=s.uid) " +
					"  INNER JOIN dbo.sysobjects k ON (k.parent_obj=o.id AND k.name=i.name) " +
				"WHERE k.xtype IN ('PK','UQ') " +
				"AND s.name IN ("+getSchemaList(schemas)+")";
		try {
 			statement = connection.createStatement();
 			resultSet = statement.executeQuery( query);
			while (resultSet.next()) {
				String		schemaName					= resultSet.getString( 1);
				String		classifierName				= resultSet.getString( 2);
				String		candidateKeyName			= resultSet.getString( 3);
				String	 	candidateKeyColumnName		= resultSet.getString( 4);
				short		position					= resultSet.getShort ( 5);
				String		objectType					= resultSet.getString( 6);
				
				KeyColumn	candidateKeyColumn	= new KeyColumn(null, schemaName, classifierName, candidateKeyName, candidateKeyColumnName);
				candidateKeyColumn.setPosition( position);
				// The WHERE clause restricts xtype to PK or UQ, so setUnique always receives true
				// and only setPrimary separates the two kinds.
				candidateKeyColumn.setPrimary( objectType.equals( "PK"));
				candidateKeyColumn.setUnique ( objectType.equals( "PK") || objectType.equals( "UQ")); 
 				addCandidateKeyColumn( candidateKeyColumn);	
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException( query, e);
		} finally { close( resultSet); close( statement);}
	}
	@Override protected void loadForeignKeyColumns(Connection connection, Collection<Schema> schemas) 
			throws MIRException {
		Statement	statement	= null;
		ResultSet	resultSet	= null;
		String		query;
		
		// The query yields one row per column pair of each foreign key (xtype F) in the chosen
		// schemas. The parent key name is taken from the referenced table's primary key constraint
		// (parent_obj equal to rkeyid with xtype PK), so a referenced table without a primary key
		// contributes no rows. ObjectProperty returns 1 when the constraint cascades on delete or
		// on update.
		query ="SELECT ps.name, po.name, pk.name, pc.name, " +
				"  fs.name, fo.name, fk.name, fc.name, " +
				"  m.keyno, ObjectProperty(m.constid, 'CnstIsDeleteCascade'), ObjectProperty(m.constid, 'CnstIsUpdateCascade') " +
				"FROM dbo.sysforeignkeys m " +
					"INNER JOIN dbo.sysobjects fk ON (fk.id=m.constid) " +
					"  INNER JOIN dbo.sysobjects fo ON (fo.id=m.fkeyid) " +
					"  INNER JOIN dbo.sysusers fs ON (fs.uid=fo.uid) " +
					"  INNER JOIN dbo.syscolumns fc ON (fc.id=m.fkeyid AND fc.colid=m.fkey) " +
					"  INNER JOIN dbo.sysobjects pk ON (pk.parent_obj=m.rkeyid AND pk.xtype='PK') " +
					"  INNER JOIN dbo.sysobjects po ON (po.id=m.rkeyid) " +
					"  INNER JOIN dbo.sysusers ps ON (ps.uid=po.uid) " +
					"  INNER JOIN dbo.syscolumns pc ON (pc.id=m.rkeyid AND pc.colid=m.rkey) " +
				"WHERE fk.xtype = 'F' " +
				"AND fs.name IN ("+getSchemaList(schemas)+")";
		try {
			statement = connection.createStatement();
			resultSet = statement.executeQuery( query);
			while (resultSet.next()) {
				String	parentKeySchema			= resultSet.getString( 1);
				String	parentKeyClassifier		= resultSet.getString( 2);
				String	parentKeyName			= resultSet.getString( 3);
				String	parentKeyColumn			= resultSet.getString( 4);
				String	foreignKeySchema		= resultSet.getString( 5);
				String	foreignKeyClassifier	= resultSet.getString( 6);
				String	foreignKeyName			= resultSet.getString( 7);
				String	foreignKeyColumn		= resultSet.getString( 8);
				short	position				= resultSet.getShort ( 9);
				int		cascadeDeleteFlag		= resultSet.getInt   (10);
				int		cascadeUpdateFlag		= resultSet.getInt   (11);
			
				KeyColumn pKeyColumn = new KeyColumn (null, parentKeySchema, parentKeyClassifier, parentKeyName, parentKeyColumn);
				KeyColumn fKeyColumn = new KeyColumn (null, foreignKeySchema, foreignKeyClassifier, foreignKeyName, foreignKeyColumn);
				// Only the foreign-side column gets the keyno position; the parent-side column is
				// left without one.
				fKeyColumn.setPosition( position);
				Association association = 
					new Association( pKeyColumn, fKeyColumn);
					// set cascade delete and update rules to NONE if not CASCADE
					if (cascadeDeleteFlag==1) {
						association.setDeleteRule( Association.RuleType.CASCADE);
					} else { association.setDeleteRule( Association.RuleType.NONE);}
					if (cascadeUpdateFlag==1) {
						association.setUpdateRule( Association.RuleType.CASCADE);
					} else { association.setUpdateRule( Association.RuleType.NONE);}		
				addForeignKeyColumn( association);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException( query, e);
		} finally { close( resultSet); close( statement);}
	}
	@Override protected void loadIndexMembers(Connection connection, Collection<Schema> schemas) 
			throws MIRException {
		Statement	statement	= null;
		ResultSet	resultSet	= null;
		String		query;
		
		// The query has no object type filter, so it reads every index column of every object in
		// the chosen schemas, one row per column, with keyno as the position. IsClustered and
		// IsUnique are read per index, while IsDescending is read per key column.
		query ="SELECT s.name, o.name, i.name, c.name, m.keyno, IndexProperty(i.id, i.name, 'IsClustered'), IndexProperty(i.id, i.name, 'IsUnique'), " +
					"IndexKey_Property(m.id, m.indid, m.keyno, 'IsDescending') " +
				"FROM dbo.sysindexkeys m " +
					"INNER JOIN dbo.sysindexes i ON (m.id=i.id AND m.indid=i.indid) " +
					"  INNER JOIN dbo.sysobjects o ON (i.id=o.id) " +
					"  INNER JOIN dbo.syscolumns c ON (o.id=c.id AND m.colid=c.colid) " +
					"  INNER JOIN dbo.sysusers s ON (o.uid=s.uid) " +
				"WHERE s.name IN ("+getSchemaList(schemas)+")";
		try {
 			statement = connection.createStatement();
 			resultSet = statement.executeQuery( query);
			while (resultSet.next()) {
				String	schemaName					= resultSet.getString( 1);
				String	classifierName				= resultSet.getString( 2);
				String	indexName					= resultSet.getString( 3);
				String	indedxMemberName			= resultSet.getString( 4);
				short	position					= resultSet.getShort ( 5);
				boolean	isClustered					= resultSet.getInt   ( 6)==1;
				boolean	isUnique					= resultSet.getInt   ( 7)==1;
				// A column counts as ascending when IsDescending is 0. A NULL also reads as 0
				// through getInt, so it counts as ascending too.
				boolean	isAscending					= resultSet.getInt   ( 8)==0;
				
				IndexMember indexMember = 
					new IndexMember(null, schemaName, classifierName, indexName, indedxMemberName);
				indexMember.setPosition( position);
				indexMember.setUnique( isUnique);
				indexMember.setClustered( isClustered);
				indexMember.setAscending( isAscending);
 				addIndexMember( indexMember);	
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException( query, e);
		} finally { close( resultSet); close( statement);}
	}
	@Override protected void loadProcedures(Connection connection, Collection<Schema> schemas)	
			throws MIRException {
		Statement	statement	= null;
		ResultSet	resultSet	= null;
		String		query;
		
		// Stored procedures (P) and scalar functions (FN) in the chosen schemas are read together.
		// The description comes from the object-level MS_Description property and is null when
		// that property is absent.
		query ="SELECT s.name, o.name, " +
					"\t(SELECT CAST(p.value AS NVARCHAR(4000)) " +
					"FROM dbo.sysproperties p " +
					"WHERE p.name='MS_Description' " +
					"AND p.id=o.id and p.smallid=0 " +
					"AND type=3) " +
				"FROM dbo.sysobjects o " +
					"INNER JOIN dbo.sysusers s ON (o.uid=s.uid) " +
				"WHERE o.type IN ('P', 'FN') " +
				"AND s.name IN ("+getSchemaList(schemas)+")";
		try {
			statement = connection.createStatement();
			resultSet = statement.executeQuery( query);
			while (resultSet.next()) {
				String		schemaName	  = resultSet.getString( 1);
				String		procedureName = resultSet.getString( 2);
				String		procedureDesc = resultSet.getString( 3);
				// Both procedures and functions are recorded with the kind "PROCEDURE" and without
				// a catalog.
				Procedure	procedure	  = new Procedure( null, schemaName, null, procedureName, "PROCEDURE");
				procedure.setComment( procedureDesc);
				addProcedure( procedure);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException( query, e);
		} finally { close( resultSet); close( statement);}
	}
	@Override protected void loadArguments(Connection connection, Collection<Schema> schemas)		
			throws MIRException {
		Statement	statement	= null;
		ResultSet	resultSet	= null;
		String		query;

		// The parameters of procedures and functions are read from syscolumns rows that belong to
		// P and FN objects. Size follows the same rule as for table columns: the precision when
		// xprec is non-zero, otherwise the length.
		query ="SELECT s.name, o.name, p.name, t.name, CASE when p.xprec = 0 THEN p.length ELSE p.xprec END, p.xscale, p.isnullable, p.colid, CAST(p.autoval AS VARCHAR(4000)), p.isoutparam " +
				"FROM dbo.syscolumns p " +
					"INNER JOIN dbo.sysobjects o ON (p.id=o.id) " +
					"  INNER JOIN dbo.sysusers s ON (o.uid=s.uid) " +
					"  INNER JOIN dbo.systypes t ON (p.xusertype=t.xusertype) " +
				"WHERE o.type IN ('P', 'FN') " +
				"AND s.name IN ("+getSchemaList(schemas)+")";
		try {
			statement = connection.createStatement();
			resultSet = statement.executeQuery( query);
			while (resultSet.next()) {
				String	schemaName			= resultSet.getString( 1);
				String	procedureName		= resultSet.getString( 2);
				String	argumentName		= resultSet.getString( 3);
				String	argumentTypeName	= resultSet.getString( 4);
				int 	argumentSize		= resultSet.getInt	 ( 5);
				int		argumentScale		= resultSet.getInt   ( 6);
				// The position comes from colid, the parameter's ordinal within its procedure.
				int		position			= resultSet.getInt	 ( 8);
				String	defaultValue		= resultSet.getString( 9);
				Argument	argument	= new Argument(null, schemaName, null, procedureName, argumentName, getNameCanonicalForm(argumentName));
				argument.setTypeName( argumentTypeName);		// set argument type to original database type
				argument.setTypeDisplayName( argumentTypeName);	// set argument type to original database type
				argument.setSize( argumentSize);
				argument.setScale( argumentScale);
				argument.setPosition( position);
				argument.setDefaultValue(defaultValue);
				addArgument( argument);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException( query, e);
		} finally { close( resultSet); close( statement);}
	}
	@Override protected void loadSynonyms( Connection connection, Collection<Schema> schemas)		throws MIRException {}
	@Override protected void loadSqlTexts(Connection connection, Collection<Schema> schemas)		
			throws MIRException {
		Statement	statement	= null;
		ResultSet	resultSet	= null;
		String		query;
		
		// syscomments can hold the text of one object across several rows numbered by colid.
		// Ordering by id and then colid hands these pieces to addSqlText one object at a time, in
		// text order. Each row still becomes its own SqlText.
		query ="SELECT s.name, o.name, o.type, t.text " +
				"FROM dbo.syscomments t " +
					"INNER JOIN dbo.sysobjects o ON (t.id=o.id) " +
					"  INNER JOIN dbo.sysusers s ON (o.uid=s.uid) " +
				"WHERE o.type IN ('V', 'P', 'FN') " +
				"AND s.name IN ("+getSchemaList(schemas)+") "+
				"ORDER BY t.id, t.colid";
		try {
			statement = connection.createStatement();
			resultSet = statement.executeQuery( query);
			while (resultSet.next()) {
				String schemaName	= resultSet.getString( 1);
				String objectName	= resultSet.getString( 2);
				String objectType	= resultSet.getString( 3);
				String sqlText		= resultSet.getString( 4);				
				SqlText sql = new SqlText( null, schemaName, objectName);
					// Procedures and functions are both typed PROCEDURE. Every other row is a V,
					// so the else branch gives VIEW.
					if(objectType.equals( "P") || objectType.equals( "FN"))	{sql.setObjectType( SqlText.ObjectType.PROCEDURE);
					}else													{sql.setObjectType( SqlText.ObjectType.VIEW);}
					sql.setSqlText( sqlText);
				addSqlText( sql);
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException( query, e);
		} finally { close( resultSet); close( statement);}
	}
	@Override protected void loadTimeProperties(Connection connection, Collection<Schema> schemas)	
			throws MIRException {
		
		// Both dates start at the default date and keep it when the matching query returns no row.
		MIRDate minDate	= getDefaultDate();
		MIRDate	maxDate	= getDefaultDate();

		Statement	statement	= null;
		ResultSet	resultSet	= null;
		// Initialized here because the first assignment happens inside the try block, and the
		// catch block needs query to be definitely assigned.
		String		query		= "";

		try {query =
				"SELECT create_date " +
				"FROM sys.databases " +
				"WHERE name=?";
			PreparedStatement preparedStatement = connection.prepareStatement( query);
			statement = preparedStatement;
			// The database name to look up is the connection's current catalog, bound as a
			// parameter rather than spliced into the SQL string.
			preparedStatement.setString( 1, connection.getCatalog());
			resultSet = preparedStatement.executeQuery();
			while (resultSet.next()) {
				minDate = new MIRDate( resultSet.getDate(1));
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException( query, e);
		} finally { close( resultSet); close( statement);}

		// MAX over sys.all_objects returns a single row: the latest modify_date of any object in
		// the chosen schemas.
		query =
			"SELECT MAX(o.modify_date) " +
			"FROM sys.all_objects o " +
				"INNER JOIN sys.schemas s ON o.schema_id = s.schema_id " +
			"WHERE s.name IN ("+getSchemaList(schemas)+")";
		try {
			statement = connection.createStatement();
			resultSet = statement.executeQuery( query);
			while (resultSet.next()) {
				maxDate = new MIRDate( resultSet.getDate(1));
			}
		} catch (SQLException e) {
			throw prepareLoadDbObjectsException( query, e);
		} finally { close( resultSet); close( statement);}
		
		// database creation date and latest object modification date
		setDate( minDate, maxDate);
	}

	@Override protected String getDatatypeMappingCode() {
	    return "MICROSOFT SQL SERVER";
	}
	
	public String buildQueryTableName(String schemaName, String tableName) {
		// Wraps both parts in square brackets. For example, ("dbo", "Order") gives
		// "[dbo].[Order]".
		return String.format("[%s].[%s]", schemaName, tableName);
	}
	
	public String buildQueryColumnName(String schemaName, String tableName, String columnName) {
		// Only the column name is used, and the schema and table arguments are ignored. For
		// example, "Total" gives "[Total]".
		return String.format("[%s]", columnName);
	}
	// 1 = case sensitive, 2 = not case sensitive
	protected int getCaseSensitive() {
		return (isCaseSensitive ?
			1 :
			2);
	}
	@Override
	public String buildQueryRandom(Connection connection, String schemaName, String classifierName, long recordsLimit)
			throws MIRException {
		return null;
	}
	@Override
	public String getDataQueryTemplate() {
        // @recordsLimit, @columns and @from are placeholders in the template. TOP limits the
        // result to the number of rows put in place of @recordsLimit.
        return "SELECT TOP @recordsLimit @columns FROM @from";
	}
}
