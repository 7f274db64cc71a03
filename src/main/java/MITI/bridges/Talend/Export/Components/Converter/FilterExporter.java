/*
 * Builds a tFilterRow node from a filtering transformation. CONDITIONS is set to empty. When the
 * first output data set holds a condition feature with a non-empty operation, the converted text
 * becomes ADVANCED_COND and USE_ADVANCED is turned on. Default, REJECT and FILTER metadata are all
 * created from that same first output data set. The nested converter rewrites operators and
 * parameter names for the generated condition.
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.bridges.Talend.Export.Wrappers.ColumnTypeWrapper;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilteringTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.Iterator;

import org.eclipse.emf.common.util.EList;
import org.talend.designer.core.model.utils.emf.talendfile.ElementValueType;

public class FilterExporter extends AbstractComponentExporter {

	public FilterExporter() {
		super("tFilterRow");
	}

	@Override
	protected void internalConvert(MIRTransformation element) {
		MIRFilteringTransformation mirFTR = (MIRFilteringTransformation) element;

		MIRTransformationDataSet mirInputTDS = mirFTR.getInputTransformationDataSet();

		MIRClassifierMap mirCMInput = mirInputTDS.getDestinationOfClassifierMap();

		
		if(mirCMInput != null && mirCMInput.getSourceClassifiers().size() > 0) {
			
		}
		nodeType.setParameter("TABLE", "CONDITIONS", "");

		
		/* the condition feature map is looked up in the first output data set */
		MIRFeatureMap mirConditionFeatureMap = getConditionFeatureMap((MIRTransformationDataSet)mirFTR.getOutputTransformationDataSets().first());
		
		if( mirConditionFeatureMap != null) {
			if(mirConditionFeatureMap.getOperation() != null && !mirConditionFeatureMap.getOperation().isEmpty()) {
				String cond = convertExpression(mirConditionFeatureMap);
				nodeType.setParameter("MEMO_JAVA", "ADVANCED_COND", cond);
				nodeType.setParameter("CHECK", "USE_ADVANCED", "true");
			}
		}
		
		MIRTransformationDataSet mirOutputTDS = (MIRTransformationDataSet) mirFTR.getOutputTransformationDataSets().first();

		createMetadataFromDataSet(mirOutputTDS);
		// Only the REJECT schema returned here gets the extra column: a nullable, non-key
		// id_String named errorMessage with length 255.
		ColumnTypeWrapper errorColumn = createMetadataFromDataSet(mirOutputTDS, "REJECT", "REJECT").createColumn();
		errorColumn.setName("errorMessage");
		errorColumn.setType("id_String");
		errorColumn.setKey(false);
		errorColumn.setNullable(true);
		errorColumn.setLength(255);
		createMetadataFromDataSet(mirOutputTDS, "FILTER", "FILTER");

	}

	public static class FilterConditionConverter extends ConditionConverter {

		public FilterConditionConverter(EList<ElementValueType> elementOperation) {
			super(elementOperation);
		}

		/**
		 * Comparison operators are mapped to Java: <> becomes != and = becomes ==. Any other
		 * operator, such as <=, is returned unchanged.
		 */
		@Override
		protected String foundOperator(String param, String operator, String paramq) {
			if (operator.compareTo("<>") == 0) {
				return "!=";
			} else if (operator.compareTo("=") == 0) {
				return "==";
			} else {
				return operator;
			}
		}

		@Override
		protected String getElementName(MIRElement parameter) {
			// An element of type 255 named amount becomes input_row.amount; any other element
			// keeps its bare name.
			if(parameter.getElementType() == 255) {
				return "input_row." + parameter.getName();
			}else {
				return parameter.getName();
			}
		}
	}
	
	/**
	 * Scans the features in iteration order and returns the feature map of the first one whose
	 * element type is 84. Returns null when no feature matches.
	 */
	private MIRFeatureMap getConditionFeatureMap(MIRTransformationDataSet first) {
		for (Iterator forElement = first.getFeatures().iterator(); forElement.hasNext();) {
			final MIRFeature mirElement = (MIRFeature) forElement.next();
			if(mirElement.getElementType() == 84) {
				return mirElement.getDestinationOfFeatureMap();
			}
		}
		return null;
	}
}
