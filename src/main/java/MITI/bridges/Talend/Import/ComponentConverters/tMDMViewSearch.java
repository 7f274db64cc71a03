/*
 * Converts an MDM view search node into a reader transformation. Its FLOW output data set is fed
 * by one connection data set named after the VIEWNAME parameter, with context entries resolved.
 * That connection data set holds a single attribute called result. The classifier map links the
 * view data set to the output data set and records the view name as its operation; no feature maps
 * are created.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.MDMConnection;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

public class tMDMViewSearch extends AbstractComponentConverter {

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
		_connectionProperties = getConnectionProperties(this, node);
		MIRReaderTransformation readTransformation = (MIRReaderTransformation) mirTransformation;

		// output metadata
		IMetadata outputMetaData = node.getOutputMetadataType("FLOW");
		MIRTransformationDataSet dataSet = convertToDataSet(mirModel, true,
				new MIRTransformationDataSet(), outputMetaData, node);

		MIRClassifierMap map = new MIRClassifierMap();

		// When no data set is produced, the classifier map is still added but has no destination.
		if (dataSet != null) {
			readTransformation.addOutputTransformationDataSet(dataSet);
			map.addDestinationClassifier(dataSet);
		}

		readTransformation.addClassifierMap(map);

		_connectionProperties.setTransformationSystemData(mirModel, readTransformation);

		// Set the connection name
		readTransformation.setConnectionName(_connectionProperties.getConnectionNameString(mirModel));

		// Context entries in the view name are resolved so that the data set name and the
		// operation use the actual value.
		String viewName = contextProcessor.parseContextEntries(node, node.getParameter("VIEWNAME").getValue());

		MIRConnectionDataSet ds = new MIRConnectionDataSet();
		ds.setName(viewName);
		readTransformation.addConnectionDataSet(ds);
		map.setOperation(viewName);

		map.addSourceClassifier(ds);

		// The view carries only this one attribute, and it is not mapped to any output attribute.
		MIRConnectionDataAttribute featureResult = new MIRConnectionDataAttribute();
		featureResult.setName("result");
		ds.addFeature(featureResult);
	}

}
