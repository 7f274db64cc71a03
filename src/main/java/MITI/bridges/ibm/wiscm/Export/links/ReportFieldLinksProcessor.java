package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.ASCLBI.ReportDataItem;
import ASCLModel.ASCLBI.ReportDef;
import ASCLModel.ASCLBI.ReportDrillThrough;
import ASCLModel.ASCLBI.ReportField;
import ASCLModel.MainObject;

import MITI.bridges.ibm.wiscm.Export.ExportUtil;
import MITI.bridges.ibm.wiscm.annotations.ClassMap;
import MITI.bridges.ibm.wiscm.annotations.ExportMap;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRReportField;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Post-processing of links for ReportFields.
 * Links the field to its ReportDataItem and creates drill-throughs to referenced reports.
 */
public class ReportFieldLinksProcessor {

    /** the ExportUtil utility instance */
	private ExportUtil util = ExportUtil.getInstance();
		
	/** the single instance of this singleton class */
	private static ReportFieldLinksProcessor instance = null;
	
	/**
	 * Factory method that ensures only one instance of this processor exists.
	 */
	public static ReportFieldLinksProcessor getInstance()
	{
		if (instance == null)
		{
			instance = new ReportFieldLinksProcessor();
		}
		return instance;
	}
	
	@ExportMap(
	        {
            @ClassMap(
                    mirClass=MIRReportField.class
                    ,toolClass=ReportDrillThrough.class
                    ,description="using special UDP to resolve reference"
                    ,attrs={}
            )
	        }
	)
    public void postProcessLinks(MIRReportField mirField, HashMap<String, ReportDef> refMap)
    {
        // set the link to the ReportDataItem
        MIRFeature mirFeature = mirField.getFeature();

        // Lookup happens before the feature check because the drill-through loop below also needs
        // the field, even when the field has no feature.
        ReportField mdsField = (ReportField) util.getMdsObject(mirField);
                
        if (mirFeature != null)
        {
            MainObject mdsDataItem = util.getMdsObject(mirFeature);

            if (mdsDataItem == null)
            {
                // it's possible that the feature of the report field is unmapped, although its
                // destination feature map is mapped to something.
                MIRFeatureMap mirFm = mirFeature.getDestinationOfFeatureMap();
                // The fallback is used only for exactly one source feature; with several sources
                // the data item would be ambiguous, so the field stays unbound.
                if (mirFm != null && (mirFm.getSourceFeatureCount() == 1))
                {
                    mdsDataItem = util.getMdsObject(mirFm.getSourceFeature(null));
                }
            }
            
            // A mapped object of any other type leaves the field unbound and unnamed.
            if (mdsDataItem != null && (mdsDataItem instanceof ReportDataItem))
            {
                mdsField.setBoundBy_ReportDataItem((ReportDataItem) mdsDataItem);
                // take the name from the data item if none was given
                if (mdsField.getName() == null || mdsField.getName().length() == 0)
                {
                    mdsField.setName(mdsDataItem.getName());
                }                        
            }
        }                    

        // handle drill-through
        Iterator<MIRPropertyValue> iter = mirField.getPropertyValueIterator();
        while (iter.hasNext())
        {
            MIRPropertyValue mirPV = iter.next();

            // handle drill-through stuff
            if ("Report Reference".equals(mirPV.getName()))
            {
                // The property value is the key into refMap; a value with no matching ReportDef
                // creates no drill-through.
                ReportDef mdsReference = refMap.get(mirPV.getValue());
                if (mdsReference != null)
                {
                    ReportDrillThrough rdt = util.getBiFactory().createReportDrillThrough();
                    
                    // generate an id for the drill-through
                    util.assignId(rdt);
                    // One drill-through is created per matching "Report Reference" property, so
                    // duplicate properties yield duplicate drill-throughs.
                    rdt.setOf_ReportField(mdsField);
                    rdt.setReferences_ReportDef(mdsReference);
                }
            }
        }
    }
}
