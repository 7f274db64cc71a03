/*
 * Writes one Talend context repository item for each data integration design that has parameters,
 * turning each parameter definition into a string context parameter. For each design, export
 * builds the context resource and a property resource, saves both, and records the property with
 * its context in a static map. The static lookups search every context recorded by any export run
 * in the same JVM. They return the first match by parameter name, or null if nothing matches or
 * export has not run.
 */
package MITI.bridges.Talend.Export.Components;

import MITI.MIRException;
import MITI.bridges.Talend.Export.MIRTalendExport;
import MITI.bridges.Talend.Export.Utils.TalendProjectStructure;
import MITI.bridges.Talend.Export.Utils.TalendStringValidator;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.util.ObjectCollector;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.talend.core.model.properties.ContextItem;
import org.talend.core.model.properties.ItemState;
import org.talend.core.model.properties.PropertiesFactory;
import org.talend.core.model.properties.Property;
import org.talend.core.model.properties.User;
import org.talend.designer.core.model.utils.emf.talendfile.ContextParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.ContextType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;

public class ParameterModelExporter{
	
	private static Map<Property, ContextType> repositoryContexts = new HashMap<Property, ContextType>();
	
	/**
	 * Returns the repository id of a context that holds a parameter with this name; when several
	 * contexts do, which one is found depends on hash map order.
	 */
	public static  String getRepositoryContextId(String parameterName) {
		for(Map.Entry<Property, ContextType> entry : repositoryContexts.entrySet()){
			for(Object contextParameterTypeObj : entry.getValue().getContextParameter()){
				ContextParameterType contextParameterType = (ContextParameterType)contextParameterTypeObj;
				if (contextParameterType.getName().equals(parameterName))
					return entry.getKey().getId();
			}
		}
		return null;
	}
	
	/**
	 * Runs the same search as getRepositoryContextId but returns the parameter itself.
	 */
	public static ContextParameterType getParameterType(String parameterName) {
		for(Map.Entry<Property, ContextType> entry : repositoryContexts.entrySet()){
			for(Object contextParameterTypeObj : entry.getValue().getContextParameter()){
				ContextParameterType contextParameterType = (ContextParameterType)contextParameterTypeObj;
				if (contextParameterType.getName().equals(parameterName))
					return contextParameterType;
			}
		}
		return null;
	}

	public void export(MIRDirectoryStructureModel mirModel) throws MIRException
	{			
		// collect all DI design contents of the directory structure
		Set<MIRDiDesignContent> designSet = (Set<MIRDiDesignContent>) (Set) new ObjectCollector(new short[]{278}).collect(mirModel);
		
		for(MIRDiDesignContent design: designSet){	
			if (design.getParameterOfDiDesignContentCount() == 0)
				continue; //we only want files that have some parameters

			// Backslashes and colons become underscores, so a design named dir\job:1 gives the
			// context name dir_job_1.
			String contextName = design.getName().replace("\\", "_").replace(":", "_");
			
			/*create context*/
			XMIResourceImpl  itemResource   = TalendProjectStructure.createContextResource(contextName, ".item");
			ContextType contextType = TalendFileFactory.eINSTANCE.createContextType();
			// Must equal the default context set on the item in createContextProperties; both take
			// it from getDefaultContextName.
			contextType.setName(getDefaultContextName());
			// Loads the design's full model so that its parameter definitions can be read.
			MIRDiModel diModel = (MIRDiModel)  MIRTalendExport.xmiManager.loadModel(design);
			for(MIRParameterDefinition parameterDefinition : (SortedSet<MIRParameterDefinition>) (SortedSet) diModel.getParameterDefinitions()){
				ContextParameterType contextParameter = TalendFileFactory.eINSTANCE.createContextParameterType();
				TalendStringValidator contextNaming = new TalendStringValidator();
				contextParameter.setName(contextNaming.getValidString(contextNaming.talendConnectionName, parameterDefinition.getName()));
				// Every parameter is exported as a string, and its value is the definition's value
				// wrapped in double quotes.
				contextParameter.setType("id_String");
				contextParameter.setValue("\"" + parameterDefinition.getValue() + "\"");
				contextParameter.setComment("");
				contextParameter.setPromptNeeded(false);
				contextParameter.setPrompt("");
				contextType.getContextParameter().add(contextParameter);
			}
			itemResource.getContents().add(contextType);
			
			/* create property*/
			XMIResourceImpl propertyResource = TalendProjectStructure.createContextResource(contextName, ".properties");
			Property contextProperties = createContextProperties(propertyResource,
										contextType,
										TalendProjectStructure.getUser(),
										contextName,		
										"");
			// Recorded before the save, so the lookups see this context even if saving then fails.
			repositoryContexts.put(contextProperties, contextType);
			try {
				itemResource.save(null);
				propertyResource.save(null);
			} catch (IOException e) {
				BLIB.DBG_DEBUG.log(e, e.getMessage());
				// A failed save ends the export, so later designs are not written.
				throw new MIRException(e.getMessage());				
			}
		}
			
	}
	/**
	 * Puts the context item, its item state and the property into the one properties resource, and
	 * links the item and property both ways. The property gets a freshly generated UUID, which
	 * getRepositoryContextId returns.
	 */
	private static Property createContextProperties(XMIResourceImpl propertyResource, ContextType contextType, User contextAuthor, String name, String description) 
	{
		EList contents = propertyResource.getContents();
		ContextItem contextItem = PropertiesFactory.eINSTANCE.createContextItem();	
		
		contextItem.getContext().add(contextType);
		contextItem.setDefaultContext(getDefaultContextName());
		contents.add(contextItem);
		
		Property properties = PropertiesFactory.eINSTANCE.createProperty();
		properties.setAuthor(contextAuthor);
		ItemState stateType = PropertiesFactory.eINSTANCE.createItemState();
		stateType.setPath("");
		contents.add(stateType);
		contextItem.setState(stateType);
		properties.setId(EcoreUtil.generateUUID());
		properties.setLabel(name);
		properties.setDescription(description); 
		properties.setStatusCode("DEV");
		properties.setItem(contextItem);
		properties.setVersion("0.1"); 
		contents.add(properties);

		contextItem.setProperty(properties);
		return properties;
	}

	private static String getDefaultContextName()
	{
		return "Default";
	}
	
}
