/*
 * Wraps a context model object, either an existing one or an empty one made by the factory in
 * create, and returns it through getContextType.
 */
package MITI.bridges.Talend.Export.Wrappers;

import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;

public class ContextTypeWrapper
{

	protected ContextType type;

	public ContextTypeWrapper(ContextType ctxType){
		type = ctxType;
	}
	
	public static ContextTypeWrapper create(){
		ContextType newCtx = TalendFileFactory.eINSTANCE.createContextType();
		return new ContextTypeWrapper(newCtx);
	}
	
	public ContextType getContextType()
	{
		return type;
	}
}
