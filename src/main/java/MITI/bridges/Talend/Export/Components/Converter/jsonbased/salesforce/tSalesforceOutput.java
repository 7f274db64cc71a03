/*
 * Builds the output component's settings through the Talend component library. The module name
 * comes from getTableName, and the schema is filled from the metadata of the first input data set
 * using the input component's fillSchema. After the query store and connection format parameters
 * are added, the serialized properties are written as PROPERTIES.
 */
package MITI.bridges.Talend.Export.Components.Converter.jsonbased.salesforce;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Components.Converter.Database.AbstractConnectedComponent;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.Talend.Export.Wrappers.MetadataTypeWrapper;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import org.apache.avro.Schema;
import org.talend.components.salesforce.tsalesforceoutput.TSalesforceOutputProperties;

public class tSalesforceOutput extends AbstractConnectedComponent {

	public tSalesforceOutput() {
		super("tSalesforceOutput");

	}

	@Override
	protected void setupProperties(MIRTransformation transformation) {
		// The first input data set is used here, where the input component uses its first output
		// data set.
		MIRTransformationDataSet dataSet = (MIRTransformationDataSet) transformation.getInputTransformationDataSets()
				.first();

		TSalesforceOutputProperties parameter = new TSalesforceOutputProperties("");
		parameter.init();
		// The module name holds the quoted destination name, or an empty string, from the override
		// below.
		parameter.module.moduleName.setValue(getTableName(transformation));
		Schema schema = parameter.module.main.schema.getValue();
		// Fill schema
		tSalesforceInput.fillSchema(schema, getTransformationMetadataMap().get(dataSet));
		parameter.module.main.schema.setValue(schema);

		nodeType.setParameter("QUERYSTORE_TYPE", "QUERYSTORE", "\"\""); //$NON-NLS-1$
		nodeType.setParameter("TECHNICAL", "QUERYSTORE:REPOSITORY_QUERYSTORE_TYPE", ""); //$NON-NLS-1$
		nodeType.setParameter("TECHNICAL", "QUERYSTORE:QUERYSTORE_TYPE", "BUILT_IN"); //$NON-NLS-1$

		nodeType.setParameter("TEXT", "CONNECTION_FORMAT", "row"); //$NON-NLS-1$

		String xml = parameter.toSerialized();
		nodeType.setParameter(null, "PROPERTIES", xml); //$NON-NLS-1$

	}

	/**
	 * Returns null after logging at debug level if the converter cannot be built.
	 */
	@Override
	protected MIRDataTypeConverter getTypeConverter() {
		MIRDataTypeConverter converter = null;
		try {
			converter = BridgeUtils.getTypeConverter("TALEND", 4, 2, 0, "TALEND");
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
		return converter;
	}

	/**
	 * This uses the same classifier map choice as the input component. It needs at least one
	 * source classifier, but the name it quotes and returns is the destination classifier's. When
	 * the check fails, it returns an empty string.
	 */
	@Override
	protected String getTableName(MIRTransformation transformation) {
		MIRClassifierMap map = tSalesforceInput.getClassifierMap(transformation);
		if (map != null && map.getSourceClassifiers().size() > 0) {
			MIRClassifier mirClassifier = (MIRClassifier) map.getDestinationClassifier();
			if (mirClassifier != null) {
				return "\"" + mirClassifier.getName() + "\"";
			}
		}
		return "";
	}

}
