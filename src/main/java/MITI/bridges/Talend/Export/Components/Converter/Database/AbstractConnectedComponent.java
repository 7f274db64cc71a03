/*
 * Converts a connected transformation (reader, writer, lookup or generic) into a Talend database
 * component. internalConvert drives the work in a fixed order. First the subclass's
 * setupProperties writes the component parameters. Then createRepositoryConnection registers a
 * repository connection in the shared field. Then the repository and writer-action setters
 * overwrite parameters that setupProperties wrote. Last, metadata is built from the chosen data
 * set. Subclasses supply setupProperties and the type converter, and use the table, user and query
 * helpers to fill their parameters.
 */
package MITI.bridges.Talend.Export.Components.Converter.Database;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Components.Converter.AbstractComponentExporter;
import MITI.bridges.Talend.Export.Components.Converter.ConnectedConverterFactory;
import MITI.bridges.Talend.Export.Metadata.MetadataExporter;
import MITI.bridges.Talend.Export.Stat.UserNotes;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalend.MBE_TALEND;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRLookupTransformation;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRWriterTransformation;

import java.util.Iterator;
import java.util.SortedSet;

public abstract class AbstractConnectedComponent extends AbstractComponentExporter {

	/**
	 * Assigned by createRepositoryConnection inside internalConvert and read afterwards by the
	 * reader and writer repository setters, so those setters must run after it.
	 */
	private ConnectionData connectionData;

	/**
	 *
	 * Holds the repository connection identifier
	 *
	 */
	public static class ConnectionData {

		/**
		 * May stay null when the connection could not be created in the repository; callers then
		 * publish a null id.
		 */
		private String repositoreConnectionId = null;

		public ConnectionData(String repositoreConnectionId) {
			this.repositoreConnectionId = repositoreConnectionId;
		}

		/**
		 *
		 * @return the repository connection identifier
		 */
		public String getTalendConnectionId() {
			return repositoreConnectionId;
		}

	}

	/**
 * C'tor
 *
 * @param name
 */
public AbstractConnectedComponent(String name) {
		super(name);
	}
	
	/**
	 * Reader and writer types get both repository properties, and writers also get a data action;
	 * lookups only pick a data set. Each instanceof test is independent, so a later matching
	 * branch replaces the data set an earlier one chose. For a generic transformation, output data
	 * sets win over input ones.
	 */
	@Override
	protected void internalConvert(MIRTransformation transformation) {
		setupProperties(transformation);
		createRepositoryConnection((MIRConnectedTransformation) transformation);
		MIRTransformationDataSet dataSet = null;
		if (transformation instanceof MIRReaderTransformation) {
			dataSet = (MIRTransformationDataSet) transformation.getOutputTransformationDataSets().first();
			setupReaderRepositoryProperties(transformation);
		}
		if (transformation instanceof MIRWriterTransformation) {
			dataSet = (MIRTransformationDataSet) transformation.getInputTransformationDataSets().first();
			setupWriterRepositoryProperties(transformation);
			setWriterAction(transformation);
		}
		if (transformation instanceof MIRLookupTransformation) {
			dataSet = ((MIRLookupTransformation) transformation).getDataTransformationDataSet();
		}
		if (transformation instanceof MIRGenericConnectedTransformation) {
			MIRGenericConnectedTransformation transformation1 = (MIRGenericConnectedTransformation) transformation;
			if (transformation1.getOutputTransformationDataSetCount() > 0) {
				dataSet = (MIRTransformationDataSet) transformation1.getOutputTransformationDataSetIterator().next();
				setupReaderRepositoryProperties(transformation);
			} else if (transformation1.getInputTransformationDataSetCount() > 0) {
				dataSet = (MIRTransformationDataSet) transformation1.getInputTransformationDataSetIterator().next();
				setupWriterRepositoryProperties(transformation);
			}
		}
		// Subclasses that return both a connector name and a metadata name get the named overload;
		// if either is null the default overload is used.
		if (dataSet != null) {
			String connectorName = getConnectorName();
			String metadataName = getMetadataName();
			if (connectorName != null && metadataName != null) {
				createMetadataFromDataSet(dataSet, connectorName, metadataName, true);
			} else {
				createMetadataFromDataSet(dataSet, true);
			}
		} else {
			MBE_TALEND.ERR.log("No dataset defined. Can not build metadata");
		}
		// A reader's error data set gets a second metadata block named REJECT under this node's
		// id.
		if (transformation instanceof MIRReaderTransformation) {
			MIRTransformationDataSet errorTransformationDataSet = ((MIRReaderTransformation) transformation)
					.getErrorTransformationDataSet();
			if (errorTransformationDataSet != null) {
				createMetadataFromDataSet(errorTransformationDataSet, nodeType.getId(), "REJECT", true);
			}
		}
	}

	/**
	 * Hook returning null by default; overriding only one of this and getMetadataName still leaves
	 * the default metadata path in use.
	 */
	protected String getConnectorName() {
		return null;
	}

	protected String getMetadataName() {
		return null;
	}

	/**
	 * Starts from INSERT and changes only on an ActionOnData value ending in DD_UPDATE or
	 * DD_DELETE. Any other value keeps INSERT and adds a user warning, and a missing property
	 * keeps INSERT silently. Because this runs after setupProperties, it overrides any DATA_ACTION
	 * a subclass wrote there.
	 */
	private void setWriterAction(MIRTransformation transformation) {
		nodeType.setParameter("CLOSED_LIST", "DATA_ACTION", "INSERT");
		
		MIRPropertyValue propertyValue = transformation.getPropertyValue("ActionOnData");
		if (propertyValue != null) {
			String value = propertyValue.getValue();
			if (value.endsWith("DD_UPDATE")) {
				nodeType.setParameter("CLOSED_LIST", "DATA_ACTION", "UPDATE");
			} else if (value.endsWith("DD_DELETE")) {
				nodeType.setParameter("CLOSED_LIST", "DATA_ACTION", "DELETE");
			} else {
				UserNotes.noteWarn("Check the 'Action on Data' property ", transformation);
			}
		}
	}

	/**
	 *
	 * @param transformation
	 *
	 */
	private void createRepositoryConnection(MIRConnectedTransformation transformation) {
		/**
		 * First try to get connection info from the connection data set, which
		 * is more specific.
		 */
		for (Iterator iterator = transformation.getConnectionDataSets().iterator(); iterator.hasNext();) {
			// Each connection data set reassigns the field, so the last one in iteration order
			// decides the result.
			MIRConnectionDataSet element = (MIRConnectionDataSet) iterator.next();
			connectionData = createRepositoryConnection(element);
		}

		/**
		 * If nothing has been defined as connection dataset.
		 */
		if (connectionData == null || connectionData.repositoreConnectionId == null) {
			/**
			 * then connection data are  connection properties.
			 */
			
			MIRStoreConnection connection = ConnectedConverterFactory.getStoreConnection(transformation);
			// Reached when no data set produced a connection id; the store connection found
			// through the factory is registered instead.
			connectionData = createRepositoryConnection(connection);
		}
	}

	/**
	 *
	 * @param connection
	 * @return ConnectionData
	 *
	 */
	protected ConnectionData createRepositoryConnection(MIRStoreConnection connection) {
		int index = -1;
		String connectionId = null;
		Object tableIds = null;
		if (connection != null) {
			// The store name, system type and store type are passed to the metadata exporter,
			// which returns the id used as the repository property.
			byte storeType = connection.getStoreType();
			String storeName = connection.getName();
			String connectionSystem = connection.getSystemType();

			try {
				connectionId = MetadataExporter.INSTANCE().createConnection(storeName, connectionSystem, storeType);
			} catch (MIRException e) {
				// On failure only a debug line is logged and the returned ConnectionData holds a
				// null id.
				BLIB.DBG_DEBUG.log("");
			}
			return new ConnectionData(connectionId);
		}
		// Null only when no store connection was given, which leaves the caller free to fall back.
		return null;
	}

	/**
	 *
	 * @param connectionDataSet
	 * @return ConnectionData
	 *
	 */
	protected ConnectionData createRepositoryConnection(MIRConnectionDataSet connectionDataSet) {
		// Without a connection data package no store connection can be looked up, so null is
		// returned and the caller falls back.
		if (connectionDataSet.getConnectionDataPackage() != null) {
			return createRepositoryConnection(MIRBridgeLib.getStoreConnection(connectionDataSet.getConnectionDataPackage()));
		} else {
			return null;
		}
	}

	protected abstract void setupProperties(MIRTransformation transformation);

	/**
	 * Skipped when no connection was made. Otherwise it switches the component to repository mode,
	 * replacing the BUILT_IN value a subclass may have set, because it runs after setupProperties.
	 */
	protected void setupReaderRepositoryProperties(MIRTransformation transformation) {
		if (connectionData == null) {
			return;
		}
		nodeType.setParameter("TECHNICAL", "PROPERTY:PROPERTY_TYPE", "REPOSITORY");
		nodeType.setParameter("TECHNICAL", "PROPERTY:REPOSITORY_PROPERTY_TYPE", connectionData.getTalendConnectionId());
	}

	/**
	 * Writes the same two parameters as the reader variant, under the same null guard.
	 */
	protected void setupWriterRepositoryProperties(MIRTransformation transformation) {
		if (connectionData == null) {
			return;
		}
		nodeType.setParameter("TECHNICAL", "PROPERTY:PROPERTY_TYPE", "REPOSITORY");
		nodeType.setParameter("TECHNICAL", "PROPERTY:REPOSITORY_PROPERTY_TYPE", connectionData.getTalendConnectionId());
	}

	@Override
	protected abstract MIRDataTypeConverter getTypeConverter();

	protected String getTableName(MIRTransformation transformation) {

		// The TABLE property wins. When it is absent or empty, the physical name of the first
		// connection data set is used. This cast assumes every caller passes a connected
		// transformation.
		MIRPropertyValue propertyValue = transformation.getPropertyValue("TABLE");
		String tableName = "";
		if (propertyValue != null) {
			tableName = propertyValue.getValue();
		}

		if (BridgeUtils.isNullOrEmpty(tableName)) {
			MIRConnectedTransformation t = (MIRConnectedTransformation) transformation;
			if (t.getConnectionDataSetIterator().hasNext()) {
				MIRConnectionDataSet dataset = (MIRConnectionDataSet) t.getConnectionDataSetIterator().next();
				if (dataset != null) {
					tableName = MIRBridgeLib.getPhysicalName(dataset);
				}
			}
		}
		// The name, possibly empty, is rewritten through the context so literal values can become
		// context parameters.
		return context.mapToContextParameters(tableName);
	}

	protected String getUserName(MIRTransformation transformation) {
		MIRPropertyValue propertyValue = transformation.getPropertyValue("USER");
		String userName = "";
		if (propertyValue != null) {
			// The value is mapped through the context, then trimmed; with no USER property the
			// result is an empty string.
			userName = context.mapToContextParameters(transformation.getPropertyValue("USER").getValue());
		}
		userName = context.mapToContextParameters(userName);
		return userName.trim();
	}
	
	protected String getSchemaName(MIRConnectedTransformation transformation) {
		// Always returns an empty string.
		String schema = "";
		//TODO Lire le nom de sh√©ma dans une propriete
		return schema;
	}

	/**
	 * Create string which is composed of a SELECT statement containing as columns the dataset features
	 * of element type 242, 255 or 261
	 *
	 * @param transformation
	 * @return SQL SELECT statement
	 */
	protected String createQueryFromDataset(MIRTransformation transformation) {

		// Only readers and lookups provide features; any other type returns the empty query.
		SortedSet<MIRFeature> features = null;
		String query = "";

		if (transformation instanceof MIRReaderTransformation) {
			MIRReaderTransformation reader = (MIRReaderTransformation) transformation;
			// Readers take the columns of their first connection data set, while lookups use their
			// data transformation data set.
			if (reader.getConnectionDataSetIterator().hasNext()) {
				features = ((MIRConnectionDataSet) reader.getConnectionDataSetIterator().next()).getFeatures();
			}
		} else if (transformation instanceof MIRLookupTransformation) {
			MIRLookupTransformation lookup = (MIRLookupTransformation) transformation;
			MIRTransformationDataSet lookupDataTransformationDataSet = lookup.getDataTransformationDataSet();
			if (lookupDataTransformationDataSet != null) {
				features = lookupDataTransformationDataSet.getFeatures();
			}
		}

		if (features != null) {
			String firstPartOfQuery = "SELECT ";

			for (MIRFeature feature : features) {
				int idFeature = feature.getElementType();

				if (idFeature == 242 || idFeature == 255 || idFeature == 261) {

					String physicalName = feature.getPhysicalName();
					// An empty physical name falls back to the logical name; the physical name is
					// assumed non-null.
					String featureName = physicalName.isEmpty() ? feature.getName() : physicalName;
					if (featureName.contains(" ")) {
						// multi word column names need to be enclosed in double quotes
						featureName = "\"" + featureName + "\"";
					}
					firstPartOfQuery += featureName + ",";
				}

			}
			// Only the trailing comma is replaced. For example, columns ID and First Name give
			// SELECT ID,"First Name" followed by FROM and the table. With no matching features the
			// text becomes SELECT  FROM and the table.
			firstPartOfQuery = firstPartOfQuery.replaceFirst(",$", " ");
			query = firstPartOfQuery + " FROM " + getTableName(transformation);

		}

		return query;
	}
	
	protected String getQuery(MIRTransformation transformation) {
		String query = null;

		// Query may contain both pre query, query and post query
		// Only query is processed by Talend
		if (transformation.getClassifierMapCount() > 1) {
			// With several classifier maps, the first whose native type is neither SqlPreQuery nor
			// SqlPostQuery supplies the operation, in the collection's iteration order.
			MIRClassifierMap map = (MIRClassifierMap) transformation.getClassifierMaps().stream().filter(cm -> !((MIRClassifierMap) cm).getNativeType().equals("SqlPostQuery") && (!((MIRClassifierMap) cm).getNativeType().equals("SqlPreQuery"))).findFirst().orElse(null);
			if (map != null) query = map.getOperation();
		} else if (transformation.getClassifierMapCount() > 0) {
			// With exactly one classifier map, its operation is taken whatever its native type.
			query = ((MIRClassifierMap) transformation.getClassifierMaps().toArray()[0]).getOperation();
		}
		// A missing or empty operation falls back to a SELECT built from the data set columns.
		if (query == null || query.isEmpty()) {
			query = createQueryFromDataset(transformation);
		}

		return context.mapToContextParameters(query);
	}
}
