/*
 * Creates a new variable table from the mapper factory, named "Var" with intermediate size state,
 * and exposes it typed as VarTable through the base wrapper's table field.
 */
package MITI.bridges.Talend.Export.Wrappers;

import org.talend.designer.mapper.model.emf.mapper.MapperFactory;
import org.talend.designer.mapper.model.emf.mapper.SizeState;
import org.talend.designer.mapper.model.emf.mapper.VarTable;

public class VarTableWrapper extends AbstractDataMapTableWrapper {
	public VarTableWrapper(){
		super(MapperFactory.eINSTANCE.createVarTable());
		getVarTable().setSizeState(SizeState.INTERMEDIATE);
		getVarTable().setName("Var");
	}
	public VarTable getVarTable(){
		return (VarTable)_table;
	}
}
