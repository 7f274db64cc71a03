/*
 * Turns the ELT components of a job into model content by treating each one as an ordinary extract
 * or load step. importELTComponents takes the nodes whose component name starts with tELT and
 * records their outgoing data and activity links in the caller's sets. For each input, output or
 * map node it asks getConverter for a converter and runs it against the shared model, context and
 * project structure. Input and output converters wrap a reader or writer whose connection class
 * takes the table and schema from the node's own ELT_TABLE_NAME and ELT_SCHEMA_NAME parameters.
 * getConnectionNode walks the data links from an input or output until a map resolves the
 * connection component, and getConnection uses the MAPPING parameter to pick a connection class
 * for the generic tELTInput and tELTOutput. A failure on one node is logged and the loop moves on
 * to the next node.
 */
package MITI.bridges.Talend.Import.Processor.elt;

import MITI.bridges.Talend.Common.Wrappers.ConnectionTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.ProcessTypeWrapper;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AS400Connection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties.Property;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties.Property.Scope;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties.PropertyMap;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AccessConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AuroraConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.CassandraConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.GreenplumConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.InformixConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.JDBCConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.MSSQLConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.MySqlConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.NetezzaConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.OracleConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.PostgresqlConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.RedShiftConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SAPConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SQLiteConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SnowflakeConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SybaseConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.TeradataConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.VectorWiseConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.VerticaConnection;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.tHiveConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseWriter;
import MITI.bridges.Talend.Import.ComponentConverters.IComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.Processor.FlowProcessor.JobComponent;
import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRSqlQuery;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ELTasETL {


	/**
	 * Maps each MAPPING value handled in getConnection's switch to a system type name; both hold
	 * the same twenty keys, so keep the two lists in step when a mapping is added. Several keys
	 * share a value: amazon_aurora_id and mysql_id both give MYSQL, and sqlite_id gives ORACLE.
	 * The map is static, public and mutable, so it is shared by every instance.
	 */
	static public Map<String, String> mappingType2SystemType = new HashMap<String, String>();
	static {
		mappingType2SystemType.put("snowflake_id", "SNOWFLAKE");
		mappingType2SystemType.put("greenplum_id", "TALEND.GREENPLUM");
		mappingType2SystemType.put("hive_id", "HIVE");
		mappingType2SystemType.put("mysql_id", "MYSQL");
		mappingType2SystemType.put("id_MSSQL", "MICROSOFT SQL SERVER");
		mappingType2SystemType.put("netezza_id", "NETEZZA");
		mappingType2SystemType.put("oracle_id", "ORACLE");
		mappingType2SystemType.put("postgres_id", "POSTGRESQL");
		mappingType2SystemType.put("sybase_id", "SYBASE AS ENTERPRISE");
		mappingType2SystemType.put("teradata_id", "TERADATA");
		mappingType2SystemType.put("vertica_id", "HP VERTICA");
		mappingType2SystemType.put("informix_id", "INFORMIX");
		mappingType2SystemType.put("amazon_aurora_id", "MYSQL");
		mappingType2SystemType.put("vectorwise_id", "TALEND.VECTORWISE");
		mappingType2SystemType.put("sqlite_id", "ORACLE");
		mappingType2SystemType.put("redshift_id", "REDSHIFT");
		mappingType2SystemType.put("cassandra_id", "APACHE CASSANDRA");
		mappingType2SystemType.put("access_id", "ACCESS");
		mappingType2SystemType.put("as400_id", "AS/400");
		mappingType2SystemType.put("sap_id", "SAP_BW");
		
	}
	
	/**
	 * The model, project structure and context are set once by the constructor and handed
	 * unchanged to every converter's Convert call and to every connection object built in this
	 * class.
	 */
	private MIRDiModel model;
	private ProjectStructure projectStructure;
	private ContextProcessor context;

	/**
	 * Only stores the references; nothing is read from the project until importELTComponents runs.
	 */
	public ELTasETL( MIRDiModel model, ProjectStructure projectStructure, ContextProcessor context) {
		this.model = model;
		this.projectStructure = projectStructure;
		this.context = context;
	}

	/**
	 * Processes one job item. Every tELT node adds its outgoing data links to collected and its
	 * outgoing activity links to dependencies. Because both are caller-owned sets, a link reached
	 * from two nodes is kept once under the wrapper's equality. Then a converter is chosen from
	 * the component name, and the converter is run.
	 */
	public void importELTComponents(ProjectStructure.ProjectItem projectItem, Set<ConnectionTypeWrapper> collected, Set<ConnectionTypeWrapper> dependencies) {

		List<INodeType> nodes = getELTNodes(projectItem.getProcess());

		for (INodeType node : nodes) {
			try {
				// Links are recorded before the connection lookup or the conversion can throw, so
				// a node that fails below still leaves its links in the caller's sets.
				collected.addAll(node.getOutputDataConnections());
				dependencies.addAll(node.getOutputActivityConnections());
				IComponentConverter c = null;
				// Input and output nodes first need the component they are connected through.
				// getConnectionNode throws when it finds none, which sends control to the catch
				// below, and the node is skipped. A name with one of these suffixes but no case in
				// getConverter still runs this lookup and then yields null.
				if (node.getComponentName().endsWith("Output")) {
					c = getConverter(node, getConnectionNode(node));
				}
				if (node.getComponentName().endsWith("Input")) {
					c = getConverter(node, getConnectionNode(node));
				}
				// Map nodes get no connection node. A name cannot end with more than one of Input,
				// Output and Map, so at most one of the three branches assigns c.
				if (isELTMap(node)) {
					c = getConverter(node, null);
				}
				// Null means getConverter has no case for the component name; such a node is
				// passed over with no log entry.
				if (c != null) {					
					// Each converter gets a fresh JobComponent around the node, together with the
					// shared model, context and project structure.
					c.Convert(projectItem, new JobComponent(node), model, context, projectStructure);
				}

			} catch (Exception ex) {
				// report failed components
				StringWriter sw = new StringWriter();
				// The full stack trace goes only to the debug log. The user-facing error carries
				// just the label and id, for example Failed to import "target"
				// (tELTOracleOutput_1).
				ex.printStackTrace(new PrintWriter(sw));
				BLIB.DBG_DEBUG.log(String.format("Failed to import compomemt (%s) . %s", node.getId(), sw));
				MBI_TALEND.ERR_FAILED_TO_IMPORT
						.log(node.getLabel(), String.format("Failed to import \"%s\" (%s)", node.getLabel(), node.getId()));
			}
		}
	}

	/**
	 * Returns a converter for one ELT component name, or null for any other name. Every listed map
	 * variant shares ELTMap. Each database input becomes a GenericDatabaseReader and each output a
	 * GenericDatabaseWriter, both with connector name TABLE. Their anonymous connection classes
	 * point the property map's table, and for most databases also its schema, at the Node-scoped
	 * ELT_TABLE_NAME and ELT_SCHEMA_NAME parameters. Output connections also replace getTableName
	 * with getOutputTableName. node and connectionNode are captured, so each connection is built
	 * only when the converter calls getConnectionProperties.
	 */
	private IComponentConverter getConverter(INodeType node, INodeType connectionNode) {
		
		switch (node.getComponentName()) {
		
		case "tELTMysqlMap":
		case "tELTMSSqlMap":
		case "tELTHiveMap":
		case "tELTMap":
		case "tELTNetezzaMap":
		case "tELTOracleMap":
		case "tELTPostgresqlMap":
		case "tELTSybaseMap":
		case "tELTTeradataMap":
		case "tELTVerticaMap":
		case "tELTGreenplumMap":
			// ELTMap is built without the node or the connection node; it reaches the node through
			// the JobComponent passed to Convert.
			return new ELTMap();
		case "tELTMSSqlInput":	
			// Reader for MSSQL: the base MSSQLConnection property map is taken, and its table and
			// schema entries are set to the node's ELT_TABLE_NAME and ELT_SCHEMA_NAME.
			return new GenericDatabaseReader() {				
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					return new MSSQLConnection(node,connectionNode, projectStructure, context) {
						protected PropertyMap getPropertyMap() {
							PropertyMap eltProprs = super.getPropertyMap();
							eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
							eltProprs.setSchema(new Property("ELT_SCHEMA_NAME", Scope.Node));
							return eltProprs;
							}
					};
				}
				// Every reader and writer in this switch returns the same TABLE connector name.
				protected String getConnectorName() {
					return "TABLE";
				}
			};	
		case "tELTMSSqlOutput":	
			// Differs from the MSSQL reader only by the getTableName override, which makes the
			// written table come from getOutputTableName instead of the base class method.
			return new GenericDatabaseWriter() {
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					return new MSSQLConnection(node, connectionNode, projectStructure, context) {
						protected PropertyMap getPropertyMap() {							
							PropertyMap eltProprs = super.getPropertyMap();
							eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
							eltProprs.setSchema(new Property("ELT_SCHEMA_NAME", Scope.Node));
							return eltProprs;
							}
						@Override
						public String getTableName() {
							return getOutputTableName(node);
						}
					};
				}
				protected String getConnectorName() {
					return "TABLE";
				}
			};	
		case "tELTMysqlInput":	
			return new GenericDatabaseReader() {
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					// MySQL input and output set only the table entry; the schema entry of the
					// base MySqlConnection map is left unchanged.
					return new MySqlConnection(node,connectionNode, projectStructure, context) {
						protected PropertyMap getPropertyMap() {
							PropertyMap eltProprs = super.getPropertyMap();
							eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
							return eltProprs;
							}
					};
				}	
				protected String getConnectorName() {
					return "TABLE";
				}
			};	
		case "tELTMysqlOutput":	
			return new GenericDatabaseWriter() {
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					return new MySqlConnection(node,connectionNode, projectStructure, context) {
						protected PropertyMap getPropertyMap() {
							PropertyMap eltProprs = super.getPropertyMap();
							eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
							return eltProprs;
							}
						@Override
						public String getTableName() {
							return getOutputTableName(node);
						}
					};
				}	
				protected String getConnectorName() {
					return "TABLE";
				}
			};	
		case "tELTHiveInput":	
			return new GenericDatabaseReader() {
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					// Hive uses tHiveConnection, with both table and schema set to the node
					// parameters.
					return new tHiveConnection(node,connectionNode, projectStructure, context) {
						protected PropertyMap getPropertyMap() {
							PropertyMap eltProprs = super.getPropertyMap();
							eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
							eltProprs.setSchema(new Property("ELT_SCHEMA_NAME", Scope.Node));
							return eltProprs;
							}
					};
				}	
				protected String getConnectorName() {
					return "TABLE";
				}
			};	
		case "tELTHiveOutput":	
			return new GenericDatabaseWriter() {
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					return new tHiveConnection(node,connectionNode, projectStructure, context) {
						protected PropertyMap getPropertyMap() {
							PropertyMap eltProprs = super.getPropertyMap();
							eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
							eltProprs.setSchema(new Property("ELT_SCHEMA_NAME", Scope.Node));
							return eltProprs;
							}
						@Override
						public String getTableName() {
							return getOutputTableName(node);
						}
					};
				}	
				protected String getConnectorName() {
					return "TABLE";
				}
			};	
		// The generic tELTInput has no fixed database; getConnection chooses the connection class
		// from the node's MAPPING parameter or keeps a JDBC one.
		case "tELTInput":		
			return new GenericDatabaseReader() {
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					return getConnection(node, connectionNode);
				}	
				protected String getConnectorName() {
					return "TABLE";
				}
			};	
		case "tELTOutput":		
			return new GenericDatabaseWriter() {
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					// The connection is chosen by getConnection from MAPPING, and for output nodes
					// most of its classes name the table through getOutputTableName because the
					// node name ends with Output.
					AbstractConnectionProperties connectionProps = getConnection(node, connectionNode);
					if (connectionProps == null) {
						connectionProps = new JDBCConnection(node, connectionNode, projectStructure, context) {
							@Override
							protected PropertyMap getPropertyMap() {
								PropertyMap eltProprs = super.getPropertyMap();
								eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
								eltProprs.setSchema(new Property("ELT_SCHEMA_NAME", Scope.Node));
								return eltProprs;
							}
							@Override
							public String getTableName() {
								return getOutputTableName(node);
							}
						};
					}
					return connectionProps;
				}	
				protected String getConnectorName() {
					return "TABLE";
				}
			};
		case "tELTNetezzaInput":	
			return new GenericDatabaseReader() {
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					// Netezza, like MySQL, sets only the table entry and keeps the base schema
					// entry.
					return new NetezzaConnection(node,connectionNode, projectStructure, context) {
						protected PropertyMap getPropertyMap() {
							PropertyMap eltProprs = super.getPropertyMap();
							eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
							return eltProprs;
							}
					};
				}
				protected String getConnectorName() {
					return "TABLE";
				}
			};	
		case "tELTNetezzaOutput":	
			return new GenericDatabaseWriter() {
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					return new NetezzaConnection(node,connectionNode, projectStructure, context) {
						protected PropertyMap getPropertyMap() {							
							PropertyMap eltProprs = super.getPropertyMap();
							eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
							return eltProprs;
							}
						@Override
						public String getTableName() {
							return getOutputTableName(node);
						}
					};
				}
				protected String getConnectorName() {
					return "TABLE";
				}
			};	
		// Oracle, PostgreSQL, Sybase, Teradata, Vertica and Greenplum follow the MSSQL pattern:
		// table and schema are both set on input, and output adds the getOutputTableName override.
		case "tELTOracleInput":	
			return new GenericDatabaseReader() {
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					return new OracleConnection(node,connectionNode, projectStructure, context) {
						protected PropertyMap getPropertyMap() {
							PropertyMap eltProprs = super.getPropertyMap();
							eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
							eltProprs.setSchema(new Property("ELT_SCHEMA_NAME", Scope.Node));
							return eltProprs;
							}
					};
				}
				protected String getConnectorName() {
					return "TABLE";
				}
			};	
		case "tELTOracleOutput":	
			return new GenericDatabaseWriter() {
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					// The getTableName override is the only difference from the tELTOracleInput
					// case above.
					return new OracleConnection(node,connectionNode, projectStructure, context) {
						protected PropertyMap getPropertyMap() {
							 PropertyMap eltProprs = super.getPropertyMap();
							eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
							eltProprs.setSchema(new Property("ELT_SCHEMA_NAME", Scope.Node));
							return eltProprs;
							}
						@Override
						public String getTableName() {
							return getOutputTableName(node);
						}
					};
				}
				protected String getConnectorName() {
					return "TABLE";
				}
			};	
		case "tELTPostgresqlInput":	
			return new GenericDatabaseReader() {
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					return new PostgresqlConnection(node,connectionNode, projectStructure, context) {
						protected PropertyMap getPropertyMap() {
							PropertyMap eltProprs = super.getPropertyMap();
							eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
							eltProprs.setSchema(new Property("ELT_SCHEMA_NAME", Scope.Node));
							return eltProprs;
							}
					};
				}
				protected String getConnectorName() {
					return "TABLE";
				}
			};	
		case "tELTPostgresqlOutput":	
			return new GenericDatabaseWriter() {
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					return new PostgresqlConnection(node,connectionNode, projectStructure, context) {
						protected PropertyMap getPropertyMap() {
							PropertyMap eltProprs = super.getPropertyMap();
							eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
							eltProprs.setSchema(new Property("ELT_SCHEMA_NAME", Scope.Node));
							return eltProprs;
							}
						@Override
						public String getTableName() {
							return getOutputTableName(node);
						}
					};
				}
				protected String getConnectorName() {
					return "TABLE";
				}
			};	
		case "tELTSybaseInput":	
			return new GenericDatabaseReader() {
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					return new SybaseConnection(node,connectionNode, projectStructure, context) {
						protected PropertyMap getPropertyMap() {
							PropertyMap eltProprs = super.getPropertyMap();
							eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
							eltProprs.setSchema(new Property("ELT_SCHEMA_NAME", Scope.Node));
							return eltProprs;
							}
					};
				}
				protected String getConnectorName() {
					return "TABLE";
				}
			};	
		case "tELTSybaseOutput":	
			return new GenericDatabaseWriter() {
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					return new SybaseConnection(node,connectionNode, projectStructure, context) {
						protected PropertyMap getPropertyMap() {
							PropertyMap eltProprs = super.getPropertyMap();
							eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
							eltProprs.setSchema(new Property("ELT_SCHEMA_NAME", Scope.Node));
							return eltProprs;
							}
						@Override
						public String getTableName() {
							return getOutputTableName(node);
						}
					};
				}
				protected String getConnectorName() {
					return "TABLE";
				}
			};	
		case "tELTTeradataInput":	
			return new GenericDatabaseReader() {
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					return new TeradataConnection(node,connectionNode, projectStructure, context) {
						protected PropertyMap getPropertyMap() {
							PropertyMap eltProprs = super.getPropertyMap();
							eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
							eltProprs.setSchema(new Property("ELT_SCHEMA_NAME", Scope.Node));
							return eltProprs;
							}
					};
				}
				protected String getConnectorName() {
					return "TABLE";
				}
			};	
		// Teradata writer: a TeradataConnection with table and schema set to the node parameters,
		// plus output table naming.
		case "tELTTeradataOutput":	
			return new GenericDatabaseWriter() {
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					return new TeradataConnection(node,connectionNode, projectStructure, context) {
						protected PropertyMap getPropertyMap() {
							PropertyMap eltProprs = super.getPropertyMap();
							eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
							eltProprs.setSchema(new Property("ELT_SCHEMA_NAME", Scope.Node));
							return eltProprs;
						}
						@Override
						public String getTableName() {
							return getOutputTableName(node);
						}
					};
				}
				protected String getConnectorName() {
					return "TABLE";
				}
			};
		case "tELTVerticaInput":	
			return new GenericDatabaseReader() {
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					return new VerticaConnection(node,connectionNode, projectStructure, context) {
						protected PropertyMap getPropertyMap() {
							PropertyMap eltProprs = super.getPropertyMap();
							eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
							eltProprs.setSchema(new Property("ELT_SCHEMA_NAME", Scope.Node));
							return eltProprs;
							}
					};
				}
				protected String getConnectorName() {
					return "TABLE";
				}
			};	
		case "tELTVerticaOutput":	
			return new GenericDatabaseWriter() {
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					return new VerticaConnection(node,connectionNode, projectStructure, context) {
						protected PropertyMap getPropertyMap() {
							PropertyMap eltProprs = super.getPropertyMap();
							eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
							eltProprs.setSchema(new Property("ELT_SCHEMA_NAME", Scope.Node));
							return eltProprs;
						}
						@Override
						public String getTableName() {
							return getOutputTableName(node);
						}
					};
				}
				protected String getConnectorName() {
					return "TABLE";
				}
			};
		case "tELTGreenplumInput":	
			return new GenericDatabaseReader() {
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					return new GreenplumConnection(node,connectionNode, projectStructure, context) {
						protected PropertyMap getPropertyMap() {
							PropertyMap eltProprs = super.getPropertyMap();
							eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
							eltProprs.setSchema(new Property("ELT_SCHEMA_NAME", Scope.Node));
							return eltProprs;
							}
					};
				}
				protected String getConnectorName() {
					return "TABLE";
				}
			};	
		// Last case. Any name without a case, including other names with the tELT prefix, leaves
		// the switch and gets null.
		case "tELTGreenplumOutput":	
			return new GenericDatabaseWriter() {
				@Override
				protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter) {
					return new GreenplumConnection(node,connectionNode, projectStructure, context) {
						protected PropertyMap getPropertyMap() {
							PropertyMap eltProprs = super.getPropertyMap();
							eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
							eltProprs.setSchema(new Property("ELT_SCHEMA_NAME", Scope.Node));
							return eltProprs;
						}
						@Override
						public String getTableName() {
							return getOutputTableName(node);
						}
					};
				}
				protected String getConnectorName() {
					return "TABLE";
				}
			};	
		
		}
		
		// A null result makes importELTComponents skip the node silently.
		return null;		
	}

	/**
	 * Output table name. When USE_DIFFERENT_TABLE exists and is true, DIFFERENT_TABLE_NAME is
	 * returned exactly as stored. Otherwise the label of the node's input metadata is wrapped in
	 * double quote characters. For example, a label orders gives "orders" with the quotes
	 * included, while a DIFFERENT_TABLE_NAME of sales.orders comes back with no quotes added.
	 */
	private String getOutputTableName(INodeType node) {
		if (node.isParameterExists("USE_DIFFERENT_TABLE") &&
				node.getParameter("USE_DIFFERENT_TABLE").asBool()) {
			// specify table name
			return node.getParameter("DIFFERENT_TABLE_NAME").getValue();
		}
		// use output name
		return "\"" + node.getInputMetadata().getLabel() + "\"";
	}

	/**
	 * Builds the connection for the generic tELTInput and tELTOutput. It starts from a JDBC
	 * connection and returns that when the connection node is tJDBCConnection or exactly tELTMap.
	 * Otherwise the node's MAPPING value picks a database class. Every chosen class except
	 * Snowflake merges the ELT table and schema entries into its base property map. Every chosen
	 * class except SQLite gives output nodes the table name from getOutputTableName. The result is
	 * never replaced by null inside this method.
	 */
	private AbstractConnectionProperties getConnection(INodeType node, INodeType connectionNode) {		
		
		// Built once per call and captured by every anonymous class below. updateFrom copies these
		// two entries into the base class's map each time getPropertyMap is called.
		PropertyMap eltProprs = new PropertyMap();
		eltProprs.setTable(new Property("ELT_TABLE_NAME", Scope.Node));
		eltProprs.setSchema(new Property("ELT_SCHEMA_NAME", Scope.Node));
		
		// Default result, with the ELT entries merged in. It is also what comes back when MAPPING
		// holds a value with no case below.
		AbstractConnectionProperties retVal  = new JDBCConnection(node, connectionNode, projectStructure, context) {
			@Override
			protected PropertyMap getPropertyMap() {				
				PropertyMap jdbc_props_map = super.getPropertyMap();				
				jdbc_props_map.updateFrom(eltProprs);
				return jdbc_props_map;
			}
			// Output nodes take their table from getOutputTableName; input nodes keep the table
			// name of the JDBC base class.
			@Override
			public String getTableName() {
				// for output alway use proper table name
				if (node.getComponentName().endsWith("Output")) {
					return getOutputTableName(node);
				}
				return super.getTableName();
			}
		};
		
		// connectionNode is dereferenced here, so it must not be null. The check runs before
		// MAPPING is read, so a node linked to tJDBCConnection or tELTMap never needs that
		// parameter. The equality is exact: a connection node named tELTOracleMap does not match
		// and goes on to the MAPPING switch.
		if (connectionNode.getComponentName().equals("tJDBCConnection") || connectionNode.getComponentName().equals("tELTMap")) {
			return retVal;
		}

		// MAPPING must exist here because its value is dereferenced. For example, oracle_id gives
		// an OracleConnection, and an unknown value keeps the JDBC default.
		switch (node.getParameter("MAPPING").getValue()) {
		case "snowflake_id":
			// Snowflake is the only case that leaves its property map untouched; instead it reads
			// ELT_SCHEMA_NAME and ELT_TABLE_NAME directly from the node.
			retVal = new SnowflakeConnection(node, connectionNode, projectStructure, context) {
				@Override
				public String getSchema() {
					// The schema is read the same way for input and output nodes.
					return node.getParameter("ELT_SCHEMA_NAME").getValue();
				}
				@Override
				public String getTableName() {
					// for output alway use proper table name
					if (node.getComponentName().endsWith("Output")) {
						return getOutputTableName(node);
					}
					// Input nodes return the raw ELT_TABLE_NAME value, with no quoting added.
					return node.getParameter("ELT_TABLE_NAME").getValue();
				}};
			break;
		// From here on, each case wraps its class the same way as the JDBC default: a merged
		// property map plus output table naming.
		case "greenplum_id":
			retVal = new GreenplumConnection(node, connectionNode, projectStructure, context) {	
				@Override
				protected PropertyMap getPropertyMap() {				
					PropertyMap jdbc_props_map = super.getPropertyMap();				
					jdbc_props_map.updateFrom(eltProprs);
					return jdbc_props_map;
				}
				@Override
				public String getTableName() {
					// for output alway use proper table name
					if (node.getComponentName().endsWith("Output")) {
						return getOutputTableName(node);
					}
					return super.getTableName();
				}};

			break;
		case "hive_id":
			retVal = new tHiveConnection(node, connectionNode, projectStructure, context) {
				@Override
				protected PropertyMap getPropertyMap() {				
					PropertyMap jdbc_props_map = super.getPropertyMap();				
					jdbc_props_map.updateFrom(eltProprs);
					return jdbc_props_map;
				}
				@Override
				public String getTableName() {
					// for output alway use proper table name
					if (node.getComponentName().endsWith("Output")) {
						return getOutputTableName(node);
					}
					return super.getTableName();
				}};
			break;
		case "mysql_id":
			retVal = new MySqlConnection(node, connectionNode, projectStructure, context) {
				@Override
				protected PropertyMap getPropertyMap() {				
					PropertyMap jdbc_props_map = super.getPropertyMap();				
					jdbc_props_map.updateFrom(eltProprs);
					return jdbc_props_map;
				}
				@Override
				public String getTableName() {
					// for output alway use proper table name
					if (node.getComponentName().endsWith("Output")) {
						return getOutputTableName(node);
					}
					return super.getTableName();
				}};
			break;
		case "id_MSSQL":
			retVal = new MSSQLConnection(node, connectionNode, projectStructure, context) {
				@Override
				protected PropertyMap getPropertyMap() {				
					PropertyMap jdbc_props_map = super.getPropertyMap();				
					jdbc_props_map.updateFrom(eltProprs);
					return jdbc_props_map;
				}
				@Override
				public String getTableName() {
					// for output alway use proper table name
					if (node.getComponentName().endsWith("Output")) {
						return getOutputTableName(node);
					}
					return super.getTableName();
				}};
			break;
		case "netezza_id":
			retVal = new NetezzaConnection(node, connectionNode, projectStructure, context) {
				@Override
				protected PropertyMap getPropertyMap() {				
					PropertyMap jdbc_props_map = super.getPropertyMap();				
					jdbc_props_map.updateFrom(eltProprs);
					return jdbc_props_map;
				}
				@Override
				public String getTableName() {
					// for output alway use proper table name
					if (node.getComponentName().endsWith("Output")) {
						return getOutputTableName(node);
					}
					return super.getTableName();
				}};
			break;
		case "oracle_id":
			retVal = new OracleConnection(node, connectionNode, projectStructure, context) {
				@Override
				protected PropertyMap getPropertyMap() {				
					PropertyMap jdbc_props_map = super.getPropertyMap();				
					jdbc_props_map.updateFrom(eltProprs);
					return jdbc_props_map;
				}
				@Override
				public String getTableName() {
					// for output alway use proper table name
					if (node.getComponentName().endsWith("Output")) {
						return getOutputTableName(node);
					}
					return super.getTableName();
				}};
			break;
		case "postgres_id":
			retVal = new PostgresqlConnection(node, connectionNode, projectStructure, context) {
				@Override
				protected PropertyMap getPropertyMap() {				
					PropertyMap jdbc_props_map = super.getPropertyMap();				
					jdbc_props_map.updateFrom(eltProprs);
					return jdbc_props_map;
				}
				@Override
				public String getTableName() {
					// for output alway use proper table name
					if (node.getComponentName().endsWith("Output")) {
						return getOutputTableName(node);
					}
					return super.getTableName();
				}};
			break;
		case "sybase_id":
			retVal = new SybaseConnection(node, connectionNode, projectStructure, context) {
				@Override
				protected PropertyMap getPropertyMap() {				
					PropertyMap jdbc_props_map = super.getPropertyMap();				
					jdbc_props_map.updateFrom(eltProprs);
					return jdbc_props_map;
				}
				@Override
				public String getTableName() {
					// for output alway use proper table name
					if (node.getComponentName().endsWith("Output")) {
						return getOutputTableName(node);
					}
					return super.getTableName();
				}};
			break;
		case "teradata_id":
			retVal = new TeradataConnection(node, connectionNode, projectStructure, context) {
				@Override
				protected PropertyMap getPropertyMap() {				
					PropertyMap jdbc_props_map = super.getPropertyMap();				
					jdbc_props_map.updateFrom(eltProprs);
					return jdbc_props_map;
				}
				@Override
				public String getTableName() {
					// for output alway use proper table name
					if (node.getComponentName().endsWith("Output")) {
						return getOutputTableName(node);
					}
					return super.getTableName();
				}};
			break;
		case "vertica_id":
			retVal = new VerticaConnection(node, connectionNode, projectStructure, context) {
				@Override
				protected PropertyMap getPropertyMap() {				
					PropertyMap jdbc_props_map = super.getPropertyMap();				
					jdbc_props_map.updateFrom(eltProprs);
					return jdbc_props_map;
				}
				@Override
				public String getTableName() {
					// for output alway use proper table name
					if (node.getComponentName().endsWith("Output")) {
						return getOutputTableName(node);
					}
					return super.getTableName();
				}};
			break;
		case "informix_id":
			retVal = new InformixConnection(node, connectionNode, projectStructure, context) {
				@Override
				protected PropertyMap getPropertyMap() {				
					PropertyMap jdbc_props_map = super.getPropertyMap();				
					jdbc_props_map.updateFrom(eltProprs);
					return jdbc_props_map;
				}
				@Override
				public String getTableName() {
					// for output alway use proper table name
					if (node.getComponentName().endsWith("Output")) {
						return getOutputTableName(node);
					}
					return super.getTableName();
				}};
			break;
		// Aurora gets its own connection class here, although mappingType2SystemType gives it the
		// MYSQL system type.
		case "amazon_aurora_id":
			retVal = new AuroraConnection(node, connectionNode, projectStructure, context) {
				@Override
				protected PropertyMap getPropertyMap() {				
					PropertyMap jdbc_props_map = super.getPropertyMap();				
					jdbc_props_map.updateFrom(eltProprs);
					return jdbc_props_map;
				}
				@Override
				public String getTableName() {
					// for output alway use proper table name
					if (node.getComponentName().endsWith("Output")) {
						return getOutputTableName(node);
					}
					return super.getTableName();
				}};
			break;
		case "vectorwise_id":
			retVal = new VectorWiseConnection(node, connectionNode, projectStructure, context) {
				@Override
				protected PropertyMap getPropertyMap() {				
					PropertyMap jdbc_props_map = super.getPropertyMap();				
					jdbc_props_map.updateFrom(eltProprs);
					return jdbc_props_map;
				}
				@Override
				public String getTableName() {
					// for output alway use proper table name
					if (node.getComponentName().endsWith("Output")) {
						return getOutputTableName(node);
					}
					return super.getTableName();
				}};
			break;
		// SQLite keeps the base getTableName, so for an SQLite-mapped output this class does not
		// consult USE_DIFFERENT_TABLE or the input metadata label.
		case "sqlite_id":
			retVal = new SQLiteConnection(node, connectionNode, projectStructure, context) {
				@Override
				protected PropertyMap getPropertyMap() {				
					PropertyMap jdbc_props_map = super.getPropertyMap();				
					jdbc_props_map.updateFrom(eltProprs);
					return jdbc_props_map;
				}};
			break;
		case "redshift_id":
			retVal = new RedShiftConnection(node, connectionNode, projectStructure, context) {
				@Override
				protected PropertyMap getPropertyMap() {				
					PropertyMap jdbc_props_map = super.getPropertyMap();				
					jdbc_props_map.updateFrom(eltProprs);
					return jdbc_props_map;
				}
				@Override
				public String getTableName() {
					// for output alway use proper table name
					if (node.getComponentName().endsWith("Output")) {
						return getOutputTableName(node);
					}
					return super.getTableName();
				}};
			break;
		case "cassandra_id":
			retVal = new CassandraConnection(node, connectionNode, projectStructure, context) {
				@Override
				protected PropertyMap getPropertyMap() {				
					PropertyMap jdbc_props_map = super.getPropertyMap();				
					jdbc_props_map.updateFrom(eltProprs);
					return jdbc_props_map;
				}
				@Override
				public String getTableName() {
					// for output alway use proper table name
					if (node.getComponentName().endsWith("Output")) {
						return getOutputTableName(node);
					}
					return super.getTableName();
				}};
			break;
		case "access_id":
			retVal = new AccessConnection(node, connectionNode, projectStructure, context) {
				@Override
				protected PropertyMap getPropertyMap() {				
					PropertyMap jdbc_props_map = super.getPropertyMap();				
					jdbc_props_map.updateFrom(eltProprs);
					return jdbc_props_map;
				}
				@Override
				public String getTableName() {
					// for output alway use proper table name
					if (node.getComponentName().endsWith("Output")) {
						return getOutputTableName(node);
					}
					return super.getTableName();
				}};
			break;
		case "as400_id":
			retVal = new AS400Connection(node, connectionNode, projectStructure, context) {
				@Override
				protected PropertyMap getPropertyMap() {				
					PropertyMap jdbc_props_map = super.getPropertyMap();				
					jdbc_props_map.updateFrom(eltProprs);
					return jdbc_props_map;
				}
				@Override
				public String getTableName() {
					// for output alway use proper table name
					if (node.getComponentName().endsWith("Output")) {
						return getOutputTableName(node);
					}
					return super.getTableName();
				}};
			break;
		// SAP is the last mapping; mappingType2SystemType pairs it with SAP_BW.
		case "sap_id":
			retVal = new SAPConnection(node, connectionNode, projectStructure, context) {
				@Override
				protected PropertyMap getPropertyMap() {				
					PropertyMap jdbc_props_map = super.getPropertyMap();				
					jdbc_props_map.updateFrom(eltProprs);
					return jdbc_props_map;
				}
				@Override
				public String getTableName() {
					// for output alway use proper table name
					if (node.getComponentName().endsWith("Output")) {
						return getOutputTableName(node);
					}
					return super.getTableName();
				}};
			break;

		// Unmatched MAPPING values leave retVal as the JDBC connection built above.
		default:
			break;
		}
		
		return retVal;
	}

	/**
	 * Finds the component that supplies the database connection for an ELT node by walking data
	 * links recursively. An input follows its outgoing links to their targets, and an output
	 * follows its incoming links to their sources. Each step recurses until a map resolves the
	 * connection. A node that is none of the three by suffix returns null. A node whose links give
	 * nothing to follow throws.
	 */
	private INodeType getConnectionNode(INodeType node) throws Exception {

		List<ConnectionTypeWrapper> connections = null;
		// Inputs look downstream along outgoing data links; outputs look upstream along incoming
		// ones.
		if (isELTInput(node)) {
			// get output connection
			connections = node.getOutputDataConnections();
		}
		if (isELTOutput(node)) {
			// get input connections
			connections = node.getInputDataConnections();
		}
		if (isELTMap(node)) {
			// The show attribute of USE_EXISTING_CONNECTION decides how a map finds its
			// connection. A missing parameter, an empty attribute, or a value that Boolean.valueOf
			// reads as true hands the lookup to AbstractConnectionProperties.getConnectionNode and
			// ends the walk. Any other value, such as false, continues through the map's outgoing
			// data links.
			INodeParameter useExisting = node.getParameter("USE_EXISTING_CONNECTION");
			String connectionDefined = "";
			if (useExisting != null) {
				connectionDefined = useExisting.getAttribute("show");
			}
			if (connectionDefined.isEmpty() || Boolean.valueOf(connectionDefined)) {
				return AbstractConnectionProperties.getConnectionNode(node, projectStructure);
			} else {
				connections = node.getOutputDataConnections();
			}
		}

		// Reached by a node whose name ends with none of the three suffixes. There is nothing to
		// follow, so the walk stops with null.
		if (connections == null) {
			return null;
		}

		// scan all connections
		for (ConnectionTypeWrapper conn : connections) {

			// Only the first link with a usable far end is followed; the method returns from
			// inside the loop, so later links are never looked at.
			INodeType find = null;
			// for output start at its head
			if (isELTOutput(node)) {
				find = conn.getSourceNode();
			}

			if (isELTInput(node)||isELTMap(node)) {
				find = conn.getTargetNode();
			}

			// A map skips targets that are outputs, because recursing into such an output would
			// follow its incoming link back to this same map without end. For example, a map with
			// links to output O and to map N skips O and recurses into N.
			if (find == null || (isELTMap(node) && isELTOutput(find))) {
				continue;
			}

			return getConnectionNode(find);
		}

		// Reached when the list is empty or every link was skipped; importELTComponents catches
		// this and logs the node as failed.
		throw new Exception(node.getId() + " not connected");
	}

	/**
	 * These suffix tests apply to any component name, not only tELT ones; tELTMap and
	 * tELTOracleMap both count as maps.
	 */
	private static boolean isELTMap(INodeType node) {
		return node.getComponentName().endsWith("Map");
	}

	private static boolean isELTInput(INodeType node) {
		return node.getComponentName().endsWith("Input");
	}

	private static boolean isELTOutput(INodeType node) {
		return node.getComponentName().endsWith("Output");
	}

	/**
	 * Keeps the process's node order and selects by the tELT prefix alone, so ELT components that
	 * getConverter has no case for are returned too.
	 */
	private List<INodeType> getELTNodes(ProcessTypeWrapper process) {

		List<INodeType> nodes = new ArrayList<>();

		for (INodeType node : process.getNodes()) {
			if (node.getComponentName().startsWith("tELT")) {
				nodes.add(node);
			}
		}
		return nodes;
	}

	/**
	 * Starts empty for each instance and is visible to other classes in this package.
	 */
	Map<String, MIRSqlQuery> node2Query = new HashMap<String, MIRSqlQuery>();

}
