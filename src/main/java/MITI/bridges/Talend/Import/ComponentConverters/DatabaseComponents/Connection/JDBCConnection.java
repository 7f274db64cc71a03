/*
 * Works out connection properties for a generic JDBC component and infers the target system type
 * from its connection URL. getPropertyMap picks the parameter keys for the URL and table,
 * setupConnectionNodeInformation resolves which node holds the connection, and getSystemType
 * resolves context entries in the URL and matches it against a static prefix table, falling back
 * to a generic JDBC type.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.NodeTypeWrapper;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalend.MBI_TALEND;

import java.util.HashMap;
import java.util.Map;

public class JDBCConnection extends AbstractConnectionProperties {
	public JDBCConnection(AbstractComponentConverter converter) {
		super(converter);
	}

	public JDBCConnection(INodeType structureNode, INodeType node, ProjectStructure projectStructure,
			ContextProcessor contextProcessor) {
		super(structureNode, node, projectStructure, contextProcessor);
	}

	protected PropertyMap getPropertyMap() {
		PropertyMap map = new PropertyMap();
		// Two parameter layouts are supported: a NodeTypeWrapper connection node uses short keys,
		// while any other node uses slash-separated paths under PROPERTIES to the stored values.
		if (_connectionNode instanceof NodeTypeWrapper) {
			map.setServer(new Property("URL"));
			map.setTable(new Property("TABLE", Property.Scope.Node));
		} else {
			map.setServer(new Property("PROPERTIES/connection/jdbcUrl/storedValue"));
			map.setTable(new Property("PROPERTIES/tableSelection/tablename/storedValue", Property.Scope.Node));
		}
		return map;
	}

	protected void setupConnectionNodeInformation() {
		// With the use-existing-connection parameter present the base class resolves the
		// connection; otherwise the referenced component's instance id is used, and if it is
		// absent connectionNodeId and _connectionNode keep their previous values.
		if (_node.isParameterExists(getUseExisingConnectionProperty())) {
			super.setupConnectionNodeInformation();
		} else {
			INodeParameter referencedComponent = _node
					.getParameter("PROPERTIES/referencedComponent/componentInstanceId/storedValue");
			if (referencedComponent != null) {
				connectionNodeId = referencedComponent.getValue();
				_connectionNode = getConnectionNode(_node, projectStructure, connectionNodeId);
			}
		}
	}

	/**
	 * Maps lowercase URL prefixes to system type names; it is filled once in the static
	 * initializer and shared by every instance.
	 */
	static Map<String, String> jdbc2SystemType;
	static {
		jdbc2SystemType = new HashMap<>();
		jdbc2SystemType.put("jdbc:as400", "AS/400");
		jdbc2SystemType.put("jdbc:redshift", "REDSHIFT");
		jdbc2SystemType.put("jdbc:pivotal:greenplum", "TALEND.GREENPLUM");
		jdbc2SystemType.put("jdbc:db2", "DB2/390");
		jdbc2SystemType.put("jdbc:informix-sqli", "INFORMIX");
		jdbc2SystemType.put("jdbc:sqlserver", "MICROSOFT SQL SERVER");
		jdbc2SystemType.put("jdbc:microsoft:sqlserver", "MICROSOFT SQL SERVER");
		jdbc2SystemType.put("jdbc:mysql", "MYSQL");
		jdbc2SystemType.put("jdbc:netezza", "NETEZZA");

		jdbc2SystemType.put("jdbc:oracle", "ORACLE");
		jdbc2SystemType.put("jdbc:phoenix", "JDBC");
		jdbc2SystemType.put("jdbc:postgresql", "POSTGRESQL");
		jdbc2SystemType.put("jdbc:sap", "SAP HANA");
		jdbc2SystemType.put("jdbc:sqlite", "SQL/DS");
		jdbc2SystemType.put("jdbc:snowflake", "SNOWFLAKE");
		jdbc2SystemType.put("jdbc:jtds:sybase", "SYBASE AS ENTERPRISE");
		jdbc2SystemType.put("jdbc:teradata", "TERADATA");
		jdbc2SystemType.put("dbc:ingres://:VW", "TALEND.VECTORWISE");

		jdbc2SystemType.put("jdbc:vertica", "HP VERTICA");
		jdbc2SystemType.put("jdbc:hive2", "HIVE");
		jdbc2SystemType.put("jdbc:odbc", "ODBC");
	}

	@Override
	public String getSystemType() {
		String duri = this.getServerName();
		String decodedUri = contextProcessor.parseContextEntries(_node, duri);

		// now we check if we know the driver
		String systemType = jdbc2SystemType.entrySet().stream().filter(e -> {
			return decodedUri.toLowerCase().startsWith((e.getKey()));
		}).map(m -> {
			return m.getValue();
		}).findAny().orElse(null);
		// When no prefix matches, a warning naming the URL and the node is logged and JDBC is
		// returned, so the method never returns null.
		if (systemType == null) {
			MBI_TALEND.WARNING_JDBC_DRIVER_NOT_RECOGNIZED.log(decodedUri, _node.getLabel(), _node.getId());
			BLIB.DBG_DEBUG.log(String.format("%s dbType of JDBC connection is not supported", duri));
			systemType = "JDBC";
		}
		return systemType;
	}

	@Override
	protected int getConnectionNameMask() {
		return SERVER;
	}
}
