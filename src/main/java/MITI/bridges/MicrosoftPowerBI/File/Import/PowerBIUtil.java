package MITI.bridges.MicrosoftPowerBI.File.Import;

import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportDataSet;

/**
 * Power BI report helpers.
 */
public class PowerBIUtil
{
    /**
     * The report data set of that name, which holds the report-level measures of a model table;
     * created when asked for and missing, otherwise null when missing.
     */
    public static MIRReportDataSet getReportDataSet(MIRReport report, String name, boolean create)
    {
        MIRClassifier classifier = report.getClassifier(name);
        // A classifier of that name that is not a report data set counts as missing; with create,
        // a report data set of the same name is added beside it.
        if (classifier instanceof MIRReportDataSet)
            return (MIRReportDataSet) classifier;
        if (!create)
            return null;
        MIRReportDataSet reportDataSet = new MIRReportDataSet();
        reportDataSet.setName(name);
        report.addClassifier(reportDataSet);
        return reportDataSet;
    }
}
