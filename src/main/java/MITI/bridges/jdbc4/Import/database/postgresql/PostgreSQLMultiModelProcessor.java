/*
 * PostgreSQL multi-model processor that subscribes itself to the creation of MIRStoredProcedure
 * objects in its constructor. Each created procedure is then passed to the IModelPostprocess
 * default, which adds a CREATE header to its semantics.
 */
package MITI.bridges.jdbc4.Import.database.postgresql;

import MITI.bridges.jdbc4.Import.database.ModelProcessor;
import MITI.bridges.jdbc4.Import.database.MultiModelSchemaProcessor;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRStoredProcedure;

/**
 * Multi-model schema processor for PostgreSQL. 
 */
public class PostgreSQLMultiModelProcessor extends MultiModelSchemaProcessor implements IModelPostprocess, ModelProcessor.IObjectCreatedEvent {

	private Class<MIRStoredProcedure> OnProcedureCreatedEvent = MIRStoredProcedure.class;

	public PostgreSQLMultiModelProcessor(ImportOptions options) {
		super(options);

		addOnCreatedEventSubscriber(OnProcedureCreatedEvent, this);
	}

	public void onObjectCreated(MIRModelObject object) {
		// Exact class match: objects of a MIRStoredProcedure subclass are not handled.
		if (object.getClass() == OnProcedureCreatedEvent) {
			onProcedureCreated((MIRStoredProcedure)object);
		}
	}

}
