package MITI.bridges.Talend.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.EtlBridgeLib.parsing.MappingExpressionParser;
import MITI.sdk.MIRFeature;

public class TalendMappingExpressionParser extends MappingExpressionParser
{

	/**
	 * Call this constructor to instantiate a class object for processing Talend ETL
	 * column references in the passed transformation.
	 * 
	 * @param metaDataProcessor
	 * @param mappingSpecificationPatternCol
	 * @param parentTransformationPatternRow
	 */
	public TalendMappingExpressionParser(DesignTreeProcessor metaDataProcessor, int mappingSpecificationPatternCol, int parentTransformationPatternRow)
	{
		super(metaDataProcessor, mappingSpecificationPatternCol, parentTransformationPatternRow);
	}

	@Override
	protected boolean customMatchCondition(MIRFeature feat, String fName, String fCont, String ownersName, String ownerCont)
	{
		//Without a feature container, match only on name
		if (fCont.isEmpty())
			return feat.getName().equals(fName);
		else
			return super.customMatchCondition(feat, fName, fCont, ownersName, ownerCont);

	}
}
