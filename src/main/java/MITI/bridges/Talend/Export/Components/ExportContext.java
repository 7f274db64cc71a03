package MITI.bridges.Talend.Export.Components;

import MITI.bridges.Talend.Export.Wrappers.ProcessTypeWrapper;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRParameterDefinition;

/**
 * Services a component exporter needs from the enclosing job export.
 */
public interface ExportContext 
{

	MIRDiModel getModel();
	
	/**
	 * Turns a model value into its context-parameter expression form.
	 */
	String mapToContextParameters(String value);
	
	/**
	 * Registers the definition on the context; returns the name of its context variable.
	 */
	String addParameterDefinition(MIRParameterDefinition definition);
	
	ProcessTypeWrapper getProcess();
}
