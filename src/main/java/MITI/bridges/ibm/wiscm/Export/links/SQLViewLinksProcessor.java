package MITI.bridges.ibm.wiscm.Export.links;

import ASCLModel.DataCollection;
import ASCLModel.DataField;
import ASCLModel.MainObject;

import MITI.bridges.ibm.wiscm.Export.SourceClassifierMapScanner;
import MITI.bridges.ibm.wiscm.Export.SourceFeatureMapScanner;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRSQLViewEntity;

import java.util.SortedSet;

/**
 * Post-processing of links in SQLViews.
 */
public class SQLViewLinksProcessor extends SourceClassifierMapScanner {

    /** the single instance of this singleton class */
    private static SQLViewLinksProcessor instance = null;
    
    /**
     * Factory method that ensures only one instance of this processor exists.
     */
    public static SQLViewLinksProcessor getInstance()
    {
        if (instance == null)
        {
            instance = new SQLViewLinksProcessor();
        }
        return instance;
    }
    
    /**
     * Feature-level counterpart of the outer processor, linking view columns to the columns they
     * are built from.
     */
    private static class SQLViewAttributeProcessor extends SourceFeatureMapScanner
    {
        private static SQLViewAttributeProcessor instance = null;
        
        /**
         * Factory method that ensures only one instance of this processor exists.
         */
        private static SQLViewAttributeProcessor getInstance()
        {
            if (instance == null)
            {
                instance = new SQLViewAttributeProcessor();
            }
            return instance;
        }

        /**
         * Each view attribute is scanned on its own, so column links are made feature by feature
         * after the view-level links.
         */
        private void postProcessLinks(MIRFeature mirFeature)
        {
            scanSourceFeatureMaps(mirFeature);
        }

        @Override
        protected boolean recreateLinks(MainObject source, MainObject target, String value)
        {
            // Only column-to-column maps are supported; any other pairing is reported back as
            // unsupported.
            if (source instanceof DataField && target instanceof DataField)
            {
                // the source field is viewed by the target field
                ((DataField) source).getIsViewedBy_DataField().add(target);
                return true;
            }
            else
                return false;
        }
    }

    /**
     * Post-processing of links in SQLViews.
     */
    public void postProcessLinks(MIRSQLViewEntity mirSQLView)
    {
        // process source-classifier maps
        this.scanSourceClassifierMaps(mirSQLView);
        
        // process source-feature maps
        // for each attribute of the view, check if it's mapped from the original table
        for (MIRFeature mirFeature : (SortedSet<MIRFeature>) (SortedSet) mirSQLView.getFeatures())
        {
            // The unchecked double cast assumes getFeatures returns a SortedSet of MIRFeature;
            // other element types fail with ClassCastException.
            SQLViewAttributeProcessor.getInstance().postProcessLinks(mirFeature);
        }
    }

    /**
     * Recreates links between DataCollections.
     * The source collection is viewed by the target collection.
     */
    @Override
    protected boolean recreateLinks(MainObject source, MainObject target, String value)
    {
        // Only collection-to-collection maps become view links; the link is recorded on the source
        // side, as viewed by the target.
        if (source instanceof DataCollection && target instanceof DataCollection)
        {
            ((DataCollection) source).getIsViewedBy_DataCollection().add(target);
            return true;
        }
        else
            return false;
    }
}
