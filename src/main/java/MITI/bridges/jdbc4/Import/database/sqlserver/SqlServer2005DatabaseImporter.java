/*
 * Imports from SQL Server 2005 using the 2008 importer's logic, changing only the metadata view
 * list, which leaves out sys.sql_expression_dependencies.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.database.DatabaseEnvironmentImporter;
import MITI.bridges.jdbc4.Import.options.ImportOptions;

public class SqlServer2005DatabaseImporter extends SqlServer2008DatabaseImporter {

	public SqlServer2005DatabaseImporter(
			final ImportOptions options)
			throws MIRException {
		super(options);
	}

	public SqlServer2005DatabaseImporter(
			final ImportOptions options,
			final DatabaseEnvironmentImporter dbEnv)
			throws MIRException {
		super(options, dbEnv);
	}

	/**
	 * This static field hides the parent's field of the same name, so only this override uses it;
	 * the parent's setMetadataTables calls the override only outside browse mode.
	 */
	static String metadataTables[] = { "sys.databases", "sys.extended_properties",
			"sys.database_principals", "sys.objects", "sys.types", "sys.columns",
			"sys.default_constraints", "sys.identity_columns", "sys.index_columns",
			"sys.key_constraints", "sys.foreign_key_columns", "sys.triggers",
			"sys.trigger_events", "sys.parameters", "sys.synonyms", "sys.sql_modules",
			"sys.all_objects" };

	@Override
	protected void setSQLServerMetadataTables() {
		this.setMetadataTables(metadataTables);
	}

	/**
	 * Remove reference to sys.sql_expression_dependencies
	 */

}
