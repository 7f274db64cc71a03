/*
 * Maps HOSTNAME, CLIENT, USERID and the node-scoped TABLE parameter into connection slots and sets
 * a folder-based native type; no port or schema is mapped.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class SAPConnection extends AbstractConnectionProperties {
	public SAPConnection(AbstractComponentConverter converter) {
		super(converter);
	}

	public SAPConnection(INodeType structureNode, INodeType node, ProjectStructure projectStructure,
			ContextProcessor contextProcessor) {
		super(structureNode, node, projectStructure, contextProcessor);
	}

	protected PropertyMap getPropertyMap() {
		PropertyMap map = new PropertyMap();
		map.setServer(new Property("HOSTNAME"));
		// CLIENT fills the database slot.
		map.setDatabase(new Property("CLIENT"));
		map.setTable(new Property("TABLE", Property.Scope.Node));
		map.setUser(new Property("USERID"));
		return map;
	}

	@Override
	protected int getConnectionNameMask() {
		return 35;
	}

	@Override
	public String getSystemType() {
		return "SAP_BW";
	}

	@Override
	public String getNativeType() {
		// The native type comes from the Sap folder type, while SAPHanaConnection returns the same
		// system type string but keeps the inherited native type.
		return DirectoryProcessor.TalendFolderType.Sap.toString();
	}
}
