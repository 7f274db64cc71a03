package MITI.bridges.MicrosoftPowerBI.File.Import;

import MITI.bridges.MicrosoftPowerBI.File.ReportLayout.ExtensionMeasure;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelObjectCache;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelUtil;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRReportDataSet;
import MITI.util.log.MIRLogger;

import java.util.Collection;
import java.util.List;

/**
 * Parses the DAX of a report-level measure and resolves the names it refers to: another
 * report-level measure of the report, a column or measure of the imported model, or, for a report
 * on a live connection, an attribute of the connection's cube.
 */
class DAXExpressionParser extends MIRExpressionAnalyzer
{
    private MIRReportDataSet reportDataSet;
    private ExtensionMeasure measure;
    private TabularModelObjectCache tabularModelCache;
    private MIRConnectionPackage liveCubeConnection;

    DAXExpressionParser(MIRLogger logger, MIRReportDataSet reportDataSet, ExtensionMeasure measure, TabularModelObjectCache tabularModelCache, MIRConnectionPackage liveCubeConnection)
    {
        // DAX parser, case-insensitive names, as for the measures of the model itself
        super(logger, 22, 9);
        this.reportDataSet = reportDataSet;
        this.measure = measure;
        this.tabularModelCache = tabularModelCache;
        this.liveCubeConnection = liveCubeConnection;
    }

    /**
     * Tries in turn a report-level measure, a column of the model table, a model measure by name
     * alone, and then on a live connection a cube attribute. The first match wins.
     */
    @Override
    public void getSrcElements(LookupOptions lookupOptions, Collection<MIRClassifier> sourceClassifiers, Collection<MIRElement> acceptElements)
    {
        // The last name part is the name and the one before it is its table, so 'Sales'[Amount]
        // gives table Sales and name Amount; a bare [Total] is looked up under the report data
        // set's name.
        List<MIRElementNamePart> nameParts = lookupOptions.getNode().getElementNamePartByPosition();
        if (nameParts.isEmpty())
            return;
        String name = nameParts.get(nameParts.size() - 1).getName();
        String tableName = nameParts.size() > 1 ? nameParts.get(nameParts.size() - 2).getName() : reportDataSet.getName();
        MIRFeature feature = null;
        // a measure that the expression references by table and name may be another report-level measure
        if (tableName.equals(reportDataSet.getName()) || (measure != null && measure.getReferencedMeasure(tableName, name) != null))
            feature = reportDataSet.getFeature(name);
        if (feature == null)
        {
            MIRDimension table = tabularModelCache.getTabularModelTable(tableName, false);
            if (table != null)
                feature = table.getFeature(name);
        }
        if (feature == null)
            feature = tabularModelCache.getTabularModelMeasure(name);
        // The last argument is true only when the measure references a measure of that table and
        // name.
        if (feature == null && liveCubeConnection != null)
            feature = TabularModelUtil.createDimensionAttribute(TabularModelUtil.createConnectionDimension(liveCubeConnection, tableName), name, measure != null && measure.getReferencedMeasure(tableName, name) != null);
        if (feature != null && feature != fm.getDestinationFeature())
            acceptElements.add(feature);
    }
}
