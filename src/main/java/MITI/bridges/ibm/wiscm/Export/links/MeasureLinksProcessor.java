package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.ASCLBI.OLAPAggregation;
import ASCLModel.ASCLBI.OLAPCubeMeasure;
import ASCLModel.ASCLBI.OLAPMember;
import ASCLModel.DataField;
import ASCLModel.MainObject;

import MITI.bridges.ibm.wiscm.Export.ExportUtil;
import MITI.bridges.ibm.wiscm.Export.SourceFeatureMapScanner;
import MITI.bridges.ibm.wiscm.annotations.AttrMap;
import MITI.bridges.ibm.wiscm.annotations.ClassMap;
import MITI.bridges.ibm.wiscm.annotations.ExportMap;
import MITI.sdk.MIRAggregationOperatorType;
import MITI.sdk.MIRAggregationRule;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRMeasure;

import java.util.Iterator;

/**
 * Post-processing links for Report Cube Measures.
 * This processor makes sure that source and aggregation rule links are set properly.
 */
public class MeasureLinksProcessor extends SourceFeatureMapScanner {

	private ExportUtil util = ExportUtil.getInstance();
		
	/** the single instance of this singleton class */
	private static MeasureLinksProcessor instance = null;
	
	/**
	 * Factory method that ensures only one instance of this processor exists.
	 */
	public static MeasureLinksProcessor getInstance()
	{
		if (instance == null)
		{
			instance = new MeasureLinksProcessor();
		}
		return instance;
	}
	
	/**
	 * Recreates the links from a source object to a member or measure.
	 * @return false if the link is not supported
	 */
	@ExportMap(
			{
				@ClassMap(
						mirClass=MIRFeatureMap.class,
						toolClass=DataField.class
						,attrs = {}
				),
				@ClassMap(
						mirClass=MIRFeatureMap.class,
						toolClass=OLAPMember.class,
						attrs = {}
				)
			}					
	)
	protected boolean recreateLinks(MainObject source, MainObject target, String value)
	{
		// The target may be neither a member nor a measure; such targets fall through both
		// branches and still count as a supported link.
		OLAPMember member = null;
		
		// if we have a dimensional attribute
		if (target instanceof OLAPMember)
		{
			member = (OLAPMember) target;
			
			if (source instanceof DataField)
			{
				member.getHasSource_DataField().add(source);
			}
			else if (source instanceof OLAPMember)
			{
				member.getHasSource_OLAPMember().add(source);
			}
			else
			{
				// unknown link.
				return false;
			}
		}
		
		// if we have a measure
		else if (target instanceof OLAPCubeMeasure)
		{
			OLAPCubeMeasure measure = (OLAPCubeMeasure) target;
			
			if (source instanceof OLAPMember)
			{
				member = (OLAPMember) source;
				
				// A measure is linked to the member it derives from rather than getting a source
				// list, so only one member source is kept per measure.
				measure.setIsa_OLAPMember(member);
				
				// if no name given, take the one from the member
				if (measure.getName() == null || measure.getName().length() == 0)
				{
					// An existing measure name wins over the member's name.
					measure.setName(source.getName());
				}
			}
			else
			{
				// unknown link.
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * This will get called after the measure has been processed.
	 * We want to create OLAPAggregations from the aggregation rules here.
	 */
	@ExportMap(
			@ClassMap(
					mirClass=MIRAggregationRule.class
					,toolClass=OLAPAggregation.class
					,attrs={@AttrMap(mirName="rule", toolName="aggregationRule")}
					,calls="MITI.bridges.ibm.wiscm.Export.ExportUtil.processNewObject"
			)
	)
	public void postProcessLinks(MIRMeasure mirMeasure)
	{
		// Use parent to process the source-feature-map links
		this.scanSourceFeatureMaps(mirMeasure);
		
		// first, get hold of the measure that we created.
		MainObject mdsObj = util.getMdsObject(mirMeasure);
		// Only mapped objects that are OLAPMembers get aggregations; a null or other mapped type
		// skips all rules silently.
		if (mdsObj instanceof OLAPMember)
		{
			OLAPMember mdsMember = (OLAPMember) mdsObj;

			// process the aggregation rules.
			Iterator<MIRAggregationRule> iter = mirMeasure.getAggregationRuleIterator();
			while (iter.hasNext())
			{
				MIRAggregationRule mirAggRule = iter.next();
				
				// get hold of the rule string
				String ruleStr = MIRAggregationOperatorType.toString(mirAggRule.getRule());

				// create a new aggregation
				OLAPAggregation aggregation = util.getBiFactory().createOLAPAggregation();				
				// Registering the aggregation before setting its links ties it to the MIR rule
				// first, so later lookups of the rule find this object.
				util.processNewObject(mirAggRule, aggregation, util.getDisplayName(mirAggRule));
				aggregation.setOf_OLAPMember(mdsMember);
				// The rule is stored as the operator's string form taken from
				// MIRAggregationOperatorType.
				aggregation.setAggregationRule(ruleStr);
			}
		}
	}
}
