/*
 * Single-model counterpart of the multi-model processor: it subscribes itself to
 * MIRStoredProcedure creation and hands each created procedure to the inherited header-building
 * default.
 */
package MITI.bridges.jdbc4.Import.database.postgresql;

import MITI.bridges.jdbc4.Import.database.ModelProcessor;
import MITI.bridges.jdbc4.Import.options.ImportOptions;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRStoredProcedure;

/**
 * Single-model processor for PostgreSQL. 
 */
public class PostgreSQLSingleModelProcessor extends ModelProcessor implements IModelPostprocess, ModelProcessor.IObjectCreatedEvent {

	private Class<MIRStoredProcedure> OnProcedureCreatedEvent = MIRStoredProcedure.class;

	public PostgreSQLSingleModelProcessor(ImportOptions options) {
		super(options);

		addOnCreatedEventSubscriber(OnProcedureCreatedEvent, this);
	}

	public void onObjectCreated(MIRModelObject object) {
		// Compares exact runtime classes, so subclasses are ignored.
		if (object.getClass() == OnProcedureCreatedEvent) {
			onProcedureCreated((MIRStoredProcedure)object);
		}
	}

}
