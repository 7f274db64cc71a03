/*
 * Checks how CatalogQualifier splits a synonym's target name into catalog, schema and table. A
 * missing catalog is filled from the importer's database name, Sales, and a missing schema from
 * the synonym's schema, app. One importer, built without a connection, serves every case.
 */
package MITI.bridges.jdbc4;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MITI.bridges.jdbc4.Import.database.DatabaseImporter;
import MITI.bridges.jdbc4.Import.database.jdbc.JdbcDatabaseImporter;
import MITI.bridges.jdbc4.Import.database.sqlserver.CatalogQualifier;
import MITI.bridges.jdbc4.Import.options.JdbcImportOptions;

import org.junit.jupiter.api.Test;

/** How the SQL Server bridge splits the object a synonym refers to (sys.synonyms.base_object_name). */
class CatalogQualifierTest {

	static String split(DatabaseImporter importer, String name) {
		CatalogQualifier qualifier = new CatalogQualifier(importer, name, "app");
		// Gives "catalog|schema|table", or "invalid" when the qualifier rejects the name.
		return qualifier.hasValidState() ? qualifier.getCatalog() + "|" + qualifier.getSchema() + "|" + qualifier.getTable() : "invalid";
	}

	@Test
	void missingPartsComeFromTheDatabaseAndTheSynonymSchema() throws Exception {
		// The flag is off only while the importer is built, so no connection is needed, and it is
		// set back to true right after.
		DatabaseImporter.isRequireDatabaseConnection = false;
		DatabaseImporter importer = new JdbcDatabaseImporter(null, new JdbcImportOptions("", ""));
		DatabaseImporter.isRequireDatabaseConnection = true;
		importer.setDbName("Sales");
		assertEquals("Other|dbo|Orders", split(importer, "[Other].[dbo].[Orders]"));
		assertEquals("Sales|hr|Employee", split(importer, "hr.Employee"));
		// Inside brackets "]]" is an escaped "]", and the dot stays part of the name.
		assertEquals("Sales|app|Order.Lines]", split(importer, "[Order.Lines]]]"));
		// The empty middle part takes the synonym's schema.
		assertEquals("Other|app|Orders", split(importer, "\"Other\"..Orders"));
		// A four-part name with a server, and a bracket left unclosed, are both rejected.
		assertEquals("invalid", split(importer, "srv.Other.dbo.Orders"));
		assertEquals("invalid", split(importer, "[Other].[dbo"));
	}
}
