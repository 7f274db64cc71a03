/*
 * Interface for a component node of a job or joblet. It covers the node's ids and label, its
 * component name, its parameters looked up by name, and its enclosing process. It also gives the
 * data and activity connections going in and out, and the schemas on its connectors.
 */
package MITI.bridges.Talend.Common.Wrappers;

import MITI.bridges.Talend.Common.Wrappers.Db.DbMapDataWrapper;

import java.util.List;

/**
 * A component node of a job or joblet, read from its .item file.
 */
public interface INodeType {
	String getDebugId();

	String getId();

	String getLabel();

	String getComponentName();

	INodeParameter getParameter(String parameterName);

	boolean isParameterExists(String parameterName);

	boolean isEnabled();

	ProcessTypeWrapper getProcess();

	List<ConnectionTypeWrapper> getOutputDataConnections();

	List<ConnectionTypeWrapper> getOutputActivityConnections();

	List<ConnectionTypeWrapper> getInputDataConnections();

	INodeType getTargetNode(String connectorName);

	INodeType getTargetNode(String connectorName, int linkNameToSknip);

	IMetadata getInputMetadata();

	List<IMetadata> getInputMetadataList();

	IMetadata getOutputMetadataType(String connectorName, String metaName);

	IMetadata getOutputMetadataType(String connectorName);

	List<IMetadata> getOutputMetadataList(String connectorName);

	List<IMetadata> getOutputMetadataList();

	List<INodeParameter> getElementsByTag(String tagName);

	DbMapDataWrapper getDbMapperData();
}
