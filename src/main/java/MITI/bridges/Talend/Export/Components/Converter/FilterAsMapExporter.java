/*
 * Converts a filtering transformation into a tMap instead of a filter component. The single input
 * data set becomes an input table. Each output data set gets metadata and an output table, plus a
 * filter expression when its "FILTER CONDITION" feature is mapped. Columns are built by the
 * overridden addToTable, which takes each column's expression from the feature map that feeds it.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.Talend.Export.Wrappers.AbstractDataMapTableWrapper;
import MITI.bridges.Talend.Export.Wrappers.OutputTableWrapper;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilteringTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;

import java.util.Iterator;

import org.talend.designer.mapper.model.emf.mapper.MapperTableEntry;

public class FilterAsMapExporter extends AbstractComponentExporter {

	public FilterAsMapExporter() {
		super("tMap");
	}

	@Override
	protected void internalConvert(MIRTransformation element) {
		MIRFilteringTransformation mirETR = (MIRFilteringTransformation) element;
		
	
		addInputTable(mirETR.getInputTransformationDataSet());
		for (Iterator iterator = mirETR.getOutputTransformationDataSets().iterator(); iterator.hasNext();) {
			MIRTransformationDataSet dataset = (MIRTransformationDataSet) iterator.next();
			createMetadataFromDataSet(dataset, dataset.getName());
			OutputTableWrapper ot = addOutputTable(dataset);
			// The condition is carried as a feature of the data set, and only its feature map is
			// used. A data set without that feature, or whose feature has no map, gets an output
			// table with no filter.
			MIRFeature filterFeature = dataset.getFeature("FILTER CONDITION");
			if (filterFeature != null && filterFeature.getDestinationOfFeatureMap() != null) {
			
				ot.setExpressionFilter(convertExpression(filterFeature.getDestinationOfFeatureMap()), element);
			}
		}
	
	}
	
	/**
	 * Adds one table entry per data field. A non-empty operation is converted with
	 * convertExpression. An empty one copies the first source feature as Parent.name, except that
	 * parent "Variables" gives context.name and parent "StageVars" gives Var.name. A field with no
	 * feature map gets an entry with no expression.
	 */
	@Override
	protected void addToTable(AbstractDataMapTableWrapper table, MIRTransformationDataSet dataset) {
		for (Iterator forElement = dataset.getFeatures().iterator(); forElement.hasNext();) {
			MIRFeature field = (MIRFeature) forElement.next();
			if(isDataField(field)){
			MIRFeatureMap mirFM = field.getDestinationOfFeatureMap();
			String expression = null;
			if(mirFM != null) {
				expression = mirFM.getOperation();
				if(expression == null || expression.isEmpty()) {
					MIRFeature tmpf = (MIRFeature)mirFM.getSourceFeatures().first();
					if(tmpf != null) {
						String conv = "";
						try {
							// The store datatypes of source and target are compared. When they
							// differ, any id_ prefix is stripped, so id_Integer to id_String gives
							// TypeConvert.Integer2String(Parent.name).
							MIRDataTypeConverter dtc = BridgeUtils.getTypeConverter("TALEND", 4, 2, 0, "TALEND");
							MIRType ss = tmpf.getType();
							MIRType tt = field.getType();
							
							if(ss != null && tt != null) {
								String sSt = dtc.getExportType(ss).getStoreDatatype();
								String tSt = dtc.getExportType(tt).getStoreDatatype();
								if(!sSt.equals(tSt)) {
									if(sSt.startsWith("id_")) {
										sSt = sSt.substring(3);
									}
									if(tSt.startsWith("id_")) {
										tSt = tSt.substring(3);
									}
									conv = "TypeConvert." + sSt + "2" + tSt;
								}
							}
						} catch (MIRException e) {
							// When the converter throws, conv stays empty and the plain copy
							// expression is used.
							BLIB.DBG_DEBUG.log("Cannot convert MIR type to Talend type!");
						}
						if(!conv.isEmpty()) {
							expression = conv + "(" + tmpf.getParent().getName()+"."+tmpf.getName()+ ")";
						
						}else {
							expression = tmpf.getParent().getName()+"."+tmpf.getName();
							if(tmpf.getParent().getName().equals("Variables")) {
								expression = "context."+tmpf.getName();
							}
							if(tmpf.getParent().getName().equals("StageVars")) {
								expression = "Var."+tmpf.getName();
							}
						}
					}
					
				} else {
					expression = convertExpression(mirFM);
				}
			}
			MapperTableEntry mapperTableEntry= feature2TableEntry(table, field);
			if(expression != null) {
				mapperTableEntry.setExpression(expression);
			}
			table.setColumn(mapperTableEntry);
			}			
		}
	}

}
