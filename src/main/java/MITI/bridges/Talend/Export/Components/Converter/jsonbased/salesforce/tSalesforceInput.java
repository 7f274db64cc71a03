/*
 * Builds the input component's settings through the Talend component library rather than as
 * separate flat parameters. The data set and query chosen depend on the import tool recorded in
 * MIRTalendExport.smvImportTool. An Avro schema is filled from the metadata stored for that data
 * set, and the whole properties object is then serialized into one PROPERTIES parameter. The
 * static helpers fillSchema and getClassifierMap are shared with the output component, which uses
 * the same schema filling and classifier map choice.
 */
package MITI.bridges.Talend.Export.Components.Converter.jsonbased.salesforce;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Components.Converter.Database.AbstractConnectedComponent;
import MITI.bridges.Talend.Export.MIRTalendExport;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.Talend.Export.Wrappers.ColumnTypeWrapper;
import MITI.bridges.Talend.Export.Wrappers.MetadataTypeWrapper;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.lang.reflect.Field;

import org.apache.avro.Schema;
import org.talend.components.salesforce.tsalesforceinput.TSalesforceInputProperties;

import sun.misc.Unsafe;

public class tSalesforceInput extends AbstractConnectedComponent {

	public tSalesforceInput() {
		super("tSalesforceInput");
	}

	/**
	 * Silences the JDK illegal reflective access logger.
	 */
	public static void disableWarning() {
		try {
			Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
			theUnsafe.setAccessible(true);
			Unsafe u = (Unsafe) theUnsafe.get(null);

			Class cls = Class.forName("jdk.internal.module.IllegalAccessLogger");
			Field logger = cls.getDeclaredField("logger");
			u.putObjectVolatile(cls, u.staticFieldOffset(logger), null);
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	protected void setupProperties(MIRTransformation transformation) {

		// Empty parameters
		nodeType.setParameter("QUERYSTORE_TYPE", "QUERYSTORE", "\"\""); //$NON-NLS-1$
		nodeType.setParameter("TECHNICAL", "QUERYSTORE:REPOSITORY_QUERYSTORE_TYPE", ""); //$NON-NLS-1$
		nodeType.setParameter("TECHNICAL", "QUERYSTORE:QUERYSTORE_TYPE", "BUILT_IN"); //$NON-NLS-1$
		nodeType.setParameter("TEXT", "CONNECTION_FORMAT", "row"); //$NON-NLS-1$

		// The default data set is the first output data set. Its metadata fills the schema unless
		// the branch below replaces it.
		MIRTransformationDataSet dataSet = (MIRTransformationDataSet) transformation.getOutputTransformationDataSets()
				.first();
		boolean manualQuery = false;
		String sql = "";
		String table = "";

		// For the itInformatica tool, the data set becomes the destination classifier of the
		// chosen classifier map when one exists, the query is built from the data set and flagged
		// as manual, and the table name is filled in. For every other tool, only the query comes
		// from the inherited helper, and the table stays empty.
		if (MIRTalendExport.smvImportTool == MIRTalendExport.ImportTools.itInformatica) {
			// use the destination classifier of the classifier map as data set
			MIRClassifierMap map = getClassifierMap(transformation);
			if (map != null) {
				map.getOperation();
				dataSet = (MIRTransformationDataSet) map.getDestinationClassifier();
			}
			sql = createQueryFromDataset(transformation);
			manualQuery = true;
			table = getTableName(transformation);
		} else
			sql = getQuery(transformation);

		// init() is called on the new properties object before any of its values are set.
		TSalesforceInputProperties parameter = new TSalesforceInputProperties("");
		parameter.init();

		parameter.queryMode.setValue(TSalesforceInputProperties.QueryMode.Query);
		parameter.manualQuery.setValue(manualQuery);
		parameter.query.setValue(sql);
		parameter.module.moduleName.setValue(table);
		// The schema is taken out of the properties, filled in place, and then set back before
		// serializing, so the written form includes the added fields.
		Schema schema = parameter.module.main.schema.getValue();
		// Fill schema
		fillSchema(schema, getTransformationMetadataMap().get(dataSet));
		parameter.module.main.schema.setValue(schema);

		String xml = parameter.toSerialized();
		// The serialized properties object is written with a null type argument, unlike the typed
		// parameters set above.
		nodeType.setParameter(null, "PROPERTIES", xml); //$NON-NLS-1$
	}

	/**
	 * Adds one Avro field per column, in column order. The counter elem inserts each field just
	 * after the previous one at the front of the list, so existing fields [x] plus columns a and b
	 * give [a, b, x]. A null wrapper leaves the schema unchanged.
	 */
	public static void fillSchema(Schema schema, MetadataTypeWrapper metadataTypeWrapper) {
		int elem = 0;
		if (metadataTypeWrapper != null)
			for (ColumnTypeWrapper column : metadataTypeWrapper.getColumns()) {
				String name = column.getName();
				String type = column.getType();
				// map the Talend type id to an Avro type, STRING by default
				Schema.Type typed = Schema.Type.STRING;
				// The column type must not be null, because a switch on a null String throws
				// NullPointerException. Any type id not listed, such as a date id, keeps the
				// STRING default.
				switch (type) {
				case "id_Boolean":
					typed = Schema.Type.BOOLEAN;
					break;
				case "id_byte[]":
					typed = Schema.Type.BYTES;
					break;
				case "id_Double":
					typed = Schema.Type.DOUBLE;
					break;
				case "id_Float":
					typed = Schema.Type.FLOAT;
					break;
				case "id_Integer":
					typed = Schema.Type.INT;
					break;
				case "id_Long":
					typed = Schema.Type.LONG;
					break;
				case "id_String":
					typed = Schema.Type.STRING;
					break;
				default:
					break;
				}
				// Each field gets an empty doc string and a null default value.
				Schema.Field field = new Schema.Field(name, Schema.create(typed), "", null);
				schema.getFields().add(elem++, field);
			}
	}

	/**
	 * getConnectorName and getMetadataName both return MAIN in this component.
	 */
	@Override
	protected String getConnectorName() {
		return "MAIN";
	}

	@Override
	protected String getMetadataName() {
		return "MAIN";
	}

	/**
	 * Returns the first classifier map whose native type is neither SqlPostQuery nor SqlPreQuery,
	 * or null if there is none. Each map's native type must be non-null, because equals is called
	 * on it.
	 */
	public static MIRClassifierMap getClassifierMap(MIRTransformation transformation) {
		return transformation.getClassifierMaps().stream().filter(
				e -> !e.getNativeType().equals("SqlPostQuery") && !e.getNativeType().equals("SqlPreQuery")).findFirst()
				.orElse(null);
	}

	@Override
	protected String getTableName(MIRTransformation transformation) {
		MIRClassifierMap map = getClassifierMap(transformation);
		if (map != null && map.getSourceClassifiers().size() > 0) {
			MIRClassifier mirClassifier = (MIRClassifier) map.getSourceClassifiers().first();
			if (mirClassifier != null) {
				return "\"" + mirClassifier.getName() + "\"";
			}
		}
		return "";
	}

	@Override
	protected MIRDataTypeConverter getTypeConverter() {
		// Any MIRException is logged at debug level, and null is returned in that case.
		MIRDataTypeConverter converter = null;
		try {
			converter = BridgeUtils.getTypeConverter("TALEND", 4, 2, 0, "TALEND");
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
		return converter;
	}
}
