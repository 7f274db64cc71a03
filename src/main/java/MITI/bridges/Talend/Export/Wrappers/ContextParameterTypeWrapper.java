/*
 * Wraps a context parameter model object and creates new ones of a given type with no prompt and
 * an empty prompt and comment. setValue quotes only values of type id_String: it puts a backslash
 * before each double quote and wraps the whole value in double quotes. Values of other types are
 * stored unchanged.
 */
package MITI.bridges.Talend.Export.Wrappers;

import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;

/**
 * @brief Wrapper class for ContextParameterType Eclipse EMF container
 */
public class ContextParameterTypeWrapper
{

	/**
	 * @brief ContextParameterType Eclipse EMF container
	 */
	protected ContextParameterType lclContextParameterType;

	public ContextParameterTypeWrapper(ContextParameterType param)
	{
		lclContextParameterType = param;
	}

	/**
	 * Creates context parameter with "id_String" type.
	 * @param name
	 * @return wrapper for newly created context parameter
	 */
	public static ContextParameterTypeWrapper create(String name){
		return create(name, "id_String");
	}
	
	public static ContextParameterTypeWrapper create(String name, String type){
		ContextParameterType contParam =  TalendFileFactory.eINSTANCE.createContextParameterType();
		
		contParam.setName(name);
		contParam.setType(type);
		
		contParam.setPromptNeeded(false);
		contParam.setPrompt("");
		contParam.setComment("");
		
		return new ContextParameterTypeWrapper(contParam);
	}
	
	public void setType(String type){
		lclContextParameterType.setType(type);
	}
	
	public void setValue(String value){
		String quote ="";
		// The type must be set before the value, since this check reads it to choose whether to
		// quote.
		if(lclContextParameterType.getType().equals("id_String")){
			quote = "\"";
			// Example: the text a"b becomes a\"b and is then stored wrapped in double quotes.
			value = value.replace("\"", "\\\"");
		}
		lclContextParameterType.setValue(quote+value+quote);
	}
	
	public ContextParameterType getContextParameterType()
	{
		return lclContextParameterType;
	}
}
