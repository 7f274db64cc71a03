package MITI.bridges.Talend.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.EtlBridgeLib.parsing.EtlFeatureExpressionParser;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRTransformationDataSet;

public class TalendEtlFeatureExpressionParser extends EtlFeatureExpressionParser
{

	/**
	 * Call this constructor to instantiate a class object for processing Talend ETL
	 * column references in the passed transformation.
	 * 
	 * @param metaDataProcessor
	 * @param fSpecificationPatternCol
	 * @param parentTransformationPatternRow
	 */
	public TalendEtlFeatureExpressionParser(DesignTreeProcessor metaDataProcessor, int fSpecificationPatternCol, int parentTransformationPatternRow)
	{
		super(metaDataProcessor, fSpecificationPatternCol, parentTransformationPatternRow);
	}

@Override
	protected MIRFeature findElement(String name, String owner, MIRClassifierMap classifier)
	{
		MIRFeature feature = null;
		String nt = parsingInTransformation.getNativeType();
		//For the Java row it is not enough to look in the left and right side of the transformation
		if(parsingInTransformation.getInputTransformationDataSetCount()>0 &&
				((nt.equals("tJavaRow")) || nt.equals("tJava"))) //for Java component, also look in the MIR features.
		{
			// Only the first input data set is consulted, even when there are several.
			MIRTransformationDataSet transfDataSet = (MIRTransformationDataSet) parsingInTransformation.getInputTransformationDataSets().first();
			feature = transfDataSet.getFeature(name);
		}

		if (feature == null)
			feature = super.findElement(name, owner, classifier);

		return feature;
	}
}
