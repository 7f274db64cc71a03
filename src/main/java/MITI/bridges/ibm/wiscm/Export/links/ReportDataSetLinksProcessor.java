package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.ASCLBI.OLAPCollection;
import ASCLModel.ASCLBI.OLAPFilter;
import ASCLModel.ASCLBI.OLAPMember;
import ASCLModel.ASCLBI.ReportDataItem;
import ASCLModel.ASCLBI.ReportDataSet;
import ASCLModel.ASCLBI.ReportDef;
import ASCLModel.Alias;
import ASCLModel.DataCollection;
import ASCLModel.DataField;
import ASCLModel.MainObject;

import MITI.bridges.ibm.wiscm.Export.ExportUtil;
import MITI.bridges.ibm.wiscm.Export.SourceClassifierMapScanner;
import MITI.bridges.ibm.wiscm.Export.SourceFeatureMapScanner;
import MITI.bridges.ibm.wiscm.annotations.ClassMap;
import MITI.bridges.ibm.wiscm.annotations.ExportMap;
import MITI.messages.MIRIbmWisCm9Xml.MBC_IBMCM;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportDataSet;

import java.util.Iterator;

/**
 * Post-processing links for ReportDataSets.
 */
public class ReportDataSetLinksProcessor extends SourceClassifierMapScanner {
    
    private ExportUtil util = ExportUtil.getInstance();
        
    /** the single instance of this singleton class */
    private static ReportDataSetLinksProcessor instance = null;
    
    /**
     * Factory method that ensures only one instance of this processor exists.
     */
    public static ReportDataSetLinksProcessor getInstance()
    {
        if (instance == null)
        {
            instance = new ReportDataSetLinksProcessor();
        }
        return instance;
    }
        
    /**
     * Recreates the links from a source object to a ReportDataSet.
     * @return false if the link is not supported
     */
    @Override
    protected boolean recreateLinks(MainObject source, MainObject target, String value)
    {
        // The cast assumes every classifier map scanned here targets a ReportDataSet; any other
        // target throws ClassCastException.
        ReportDataSet dataSet = (ReportDataSet) target;
        
        // A non-empty map value becomes the query expression even when the link below is rejected,
        // and each later map overwrites the previous value.
        if ((value != null) && (value.length() > 0))
        {
            dataSet.setQueryExpression(value);
        }
        
        // if it's an alias, we'll fix the target tool object to its source
        if (source instanceof Alias)
        {
            // find the target tool object by traversing all aliases to the last
            while((source != null) && (source instanceof Alias))
            {
                // Follows an alias chain to its end, for example Alias A -> Alias B -> Table T
                // yields T; a chain ending in null rejects the link, and a cyclic chain never
                // ends.
                source = ((Alias) source).getOf_MainObject();
            }
        }
        
        // must have a source
        if (source == null)
        {
            return false;
        }

        // handle different types of sources
        if (source instanceof OLAPFilter)
        {
            // Filters are attached as used filters, not as sources, unlike the other source types
            // below.
            dataSet.getUses_OLAPFilter().add(source);
        }
        else if (source instanceof DataCollection)
        {
            dataSet.getHasSource_DataCollection().add(source);
        }
        else if (source instanceof OLAPCollection)
        {
            dataSet.getHasSource_OLAPCollection().add(source);
        }
        else if (source instanceof ReportDataSet)
        {
            dataSet.getHasSource_ReportDataSet().add(source);
        }
        else
        {
            // unsupported link
            MBC_IBMCM.WRN_UNSUPPORTED_LINK.log(
                    new Object[] 
                            {
                            source.getName()
                            , source.getClass().getName()
                            , target.getName()
                            , target.getClass().getName()
                            });
            // Only this branch logs a warning; a null source returns false without logging.
            return false;
        }
        
        return true;
    }

    /**
     * Post-process a ReportDataSet.
     */
    public void postProcessLinks(MIRClassifier mirClassifier)
    {
        // delegate for generic processing
        scanSourceClassifierMaps(mirClassifier);
        
        // traverse children -- map from ReportDataItem to ReportDataItem
        Iterator<MIRFeature> iter = mirClassifier.getFeatureIterator();
        while (iter.hasNext())
        {
            MIRFeature mirFeature = iter.next();
            // A new scanner per feature is built here, and unlike the MIRReportDataSet overload,
            // unmapped features are scanned as well.
            new ReportDataItemMapProcessor().scanSourceFeatureMaps(mirFeature);
        }

        // fix up the link to the report
        MainObject mdsObj = util.getMdsObject(mirClassifier);
        if (mdsObj != null && mdsObj instanceof ReportDataSet)
        {
            ReportDataSet dataset = (ReportDataSet) mdsObj;
            
            // if we don't have the ReportDef yet
            if (dataset.getOf_ReportDef() == null)
            {
                // find the report from the package
                MIRReport mirReport = ExportUtil.traceToReport(mirClassifier);
                if (mirReport != null)
                {
                    ReportDef mdsDef = (ReportDef) util.getMdsObject(mirReport);
                    if (mdsDef != null)
                    {
                        dataset.setOf_ReportDef(mdsDef);
                    }
                }
            }
        }
    }

    /**
     * Post-processor for ReportDataSets that are direct children of ReportDef's.
     */
    public void postProcessLinks(MIRReportDataSet mirReportDataSet)
    {
        // delegate for generic processing
        scanSourceClassifierMaps(mirReportDataSet);
        
        // traverse children -- map from ReportDataItem to ReportDataItem
        Iterator<MIRFeature> iter = mirReportDataSet.getFeatureIterator();
        while (iter.hasNext())
        {
            MIRFeature mirFeature = iter.next();

            // skip ones that didn't get mapped
            if (util.getMdsObject(mirFeature) == null)
                continue;
            
            new ReportDataItemMapProcessor().scanSourceFeatureMaps(mirFeature);
        }
    }
            
    /**
     * Map SourceFeatureMaps to ReportDataItems.
     */
    @ExportMap(
            {
                @ClassMap(
                        mirClass=MIRFeatureMap.class
                        ,toolClass=DataField.class
                        ,attrs = {}
                )
                ,@ClassMap(
                        mirClass=MIRFeatureMap.class
                        ,toolClass=OLAPMember.class
                        ,attrs = {}
                )
                ,@ClassMap(
                        mirClass=MIRFeatureMap.class
                        ,toolClass=ReportDataItem.class
                        ,attrs = {}
                )
            }                   
    )
    private class ReportDataItemMapProcessor extends SourceFeatureMapScanner
    {                
        protected boolean recreateLinks(MainObject source, MainObject target, String value)
        {        
            // The cast assumes feature maps scanned here always target a ReportDataItem.
            ReportDataItem item = (ReportDataItem) target;
            
            // A non-empty map value overwrites the item's value expression even if the link is
            // later rejected.
            if ((value != null) && (value.length() > 0))
            {
                item.setValueExpression(value);
            }
            
            if (source instanceof DataField)
            {
                item.getHasSource_DataField().add(source);
            }
            else if (source instanceof OLAPMember)
            {
                item.getHasSource_OLAPMember().add(source);
            }
            else if (source instanceof ReportDataItem)
            {
                item.getHasSource_ReportDataItem().add(source);
            }
            else
            {
                // unsupported link
                return false;
            }
            return true;
        }
    }
}
