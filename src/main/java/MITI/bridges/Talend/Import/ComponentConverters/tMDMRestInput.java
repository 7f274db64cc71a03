/*
 * Converts an MDM REST input node into a reader transformation whose output data set comes from
 * the node's FLOW metadata. One classifier map feeds that data set from connection data sets
 * derived by parsing the node's QUERY_TEXT with MDMQuery. Each query field with a parent name
 * yields a connection data set per parent, held in the store connection's empty-named package, and
 * a string-typed attribute per field name. That attribute is mapped into the output attribute
 * found by the field's alias. A parse failure is logged and leaves only the output data set and
 * connection settings.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.MDMConnection;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.Processor.MDMQuery.MDMQuery;
import MITI.bridges.Talend.Import.Processor.TalendHelper;
import MITI.bridges.Talend.Import.TypeImporter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;

import org.json.simple.parser.ParseException;

public class tMDMRestInput extends AbstractComponentConverter {

	private AbstractConnectionProperties	_connectionProperties	= null;

	protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter, INodeType t) {
		return new MDMConnection(converter);
	}

	@Override
	protected MIRTransformation createMirTransformation(INodeType t) {
		return new MIRReaderTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation mirTransformation, INodeType node, MIRDiModel mirModel) {

		// Created on every conversion before the store connection, system data and connection name
		// are read from it.
		_connectionProperties = getConnectionProperties(this, node);
		MIRReaderTransformation readTransformation = (MIRReaderTransformation) mirTransformation;

		// output metadata
		IMetadata outputMetaData = node.getOutputMetadataType("FLOW");
		MIRTransformationDataSet dataSet = convertToDataSet(mirModel, true,
				new MIRTransformationDataSet(), outputMetaData, node);

		readTransformation.addOutputTransformationDataSet(dataSet);

		// This single map collects every parent data set as a source and every field mapping
		// below.
		MIRClassifierMap map = new MIRClassifierMap();
		map.addDestinationClassifier(dataSet);

		readTransformation.addClassifierMap(map);

		// Get the database connection properties.
		MIRStoreConnection store = _connectionProperties.getStoreConnection(mirModel);
		// The store is fetched first because the connection package lookup below depends on it.
		_connectionProperties.setTransformationSystemData(mirModel, readTransformation);
		// Set the connection name
		readTransformation.setConnectionName(_connectionProperties.getConnectionNameString(mirModel));

		// get the all the MDM infomation from the store connection
		MIRConnectionPackage connectionPakage = store.getConnectionPackage("");
		// Gets or creates the empty-named package so that all parent data sets of this node share
		// one package.
		if (connectionPakage == null) {
			connectionPakage = new MIRConnectionPackage();
			connectionPakage.setName("");
			store.addConnectionPackage(connectionPakage);
		} // No else, the package exist!

		String queryText = node.getParameter("QUERY_TEXT").getValue();

		// Order of steps: single quotes become escaped double quotes, then TalendHelper.replaceRN
		// runs, then context entries are resolved, then replaceRNPlaceHolder runs before
		// MDMQuery.buildQuery parses the text.
		try {
			// single quotes are turned into escaped double quotes before parsing
			MDMQuery mdmQuery = MDMQuery.buildQuery(TalendHelper.replaceRNPlaceHolder(contextProcessor.parseContextEntries(node,
					TalendHelper.replaceRN(queryText.replace("'", "\\\"")))));

			for (MDMQuery.MDMField f : mdmQuery.getFields().getFields()) {
				final String parentName = f.getParentName();
				// Fields without a parent name are ignored and produce no attributes or mappings.
				if (parentName != null) {
					// Data sets are keyed by parent name, so fields of the same parent share one
					// data set that is registered once in the map and the package.
					MIRConnectionDataSet ds = readTransformation.getConnectionDataSet(parentName);
					if (ds == null) {
						ds = new MIRConnectionDataSet();
						ds.setName(parentName);
						readTransformation.addConnectionDataSet(ds);
						map.addSourceClassifier(ds);
						connectionPakage.addClassifier(ds);
					} // No else, use the ds found

					String name = f.getName();

					MIRFeature attr = ds.getFeature(name);
					if (attr == null) {
						attr = new MIRConnectionDataAttribute();
						attr.setName(name);
						attr.addType(
								TypeImporter.importType(MIRTalendImport.mirTypeConverter, mirModel, "id_String", 0, 0, null));
						ds.addFeature(attr);
					}

					// The output attribute is looked up by the field's alias; when it is missing,
					// a string-typed attribute named after the field name is added.
					MIRFeature alias = dataSet.getFeature(f.getAlias());
					if (alias == null) {
						alias = new MIRTransformationDataAttribute();
						alias.setName(name);
						alias.addType(
								TypeImporter.importType(MIRTalendImport.mirTypeConverter, mirModel, "id_String", 0, 0, null));
						dataSet.addFeature(alias);
					}

					// Each output attribute keeps one feature map, so every further field
					// resolving to it adds another source attribute to that map.
					MIRFeatureMap featureMap = alias.getDestinationOfFeatureMap();
					if (featureMap == null) {
						featureMap = new MIRFeatureMap();
						map.addFeatureMap(featureMap);
						featureMap.addDestinationFeature(alias);
					}

					featureMap.addSourceFeature(attr);
				}
			}
		} catch (ParseException e) {
			// The exception goes to the debug log, and the error message carries the original
			// query text.
			BLIB.DBG_DEBUG.log(e, new Object[] { e.getMessage() });
			MBI_TALEND.ERR_MDM_QUERY_PARSING_FAILED.log(new Object[] { queryText, e.toString() });
		}
	}

}
