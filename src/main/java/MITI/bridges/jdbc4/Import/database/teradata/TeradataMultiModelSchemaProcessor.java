/*
 * Processes multi-model Teradata schemas with the shared logic, changing only the step that
 * handles SQL view associations. At that step it registers the external sources of views in the
 * current model for cross-model linking.
 */
package MITI.bridges.jdbc4.Import.database.teradata;

import MITI.bridges.jdbc4.Import.database.MultiModelSchemaProcessor;
import MITI.bridges.jdbc4.Import.database.teradata.viewcolumn.CrossModelLinksProcessor;
import MITI.bridges.jdbc4.Import.options.ImportOptions;

// ==============================================================================
public class TeradataMultiModelSchemaProcessor extends MultiModelSchemaProcessor
{
	// -------------------------------------------------------------------------
	public TeradataMultiModelSchemaProcessor(ImportOptions options)
	{
		super(options);
	}

	// -------------------------------------------------------------------------
	@Override
	protected void postprocessSqlViewAssociations()
	{
		// View associations are not resolved here; the sources are only registered, and the bridge
		// later resolves column datatypes across the directory.
		CrossModelLinksProcessor.registerExternalViewsSources(model);
	}	
}
