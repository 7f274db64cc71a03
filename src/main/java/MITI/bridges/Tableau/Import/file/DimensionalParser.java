package MITI.bridges.Tableau.Import.file;

import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.util.Map;

/**
 * Reads the SQL of a custom SQL data set (a view of a data source) in the language of the database
 * that the view runs on: the system type of the store connection whose package imports the view.
 */
class DimensionalParser extends MIRExpressionAnalyzer
{
    DimensionalParser(MIRLogger logger, MIRStoreModel model, MIRClassifier view, int parserFlags,
            int implicitExtractionFlags, Map<String, MIRClassifier> parameters)
    {
        // The database type is fixed here, from the view's connection, before any SQL is read.
        super(logger, parserFlags, getExpressionDatabaseType(getSystemType(view)));
    }

    /**
     * True when the language writes names in square brackets and may quote strings in double
     * quotes (SQL Server), so that parameter references are written [Parameters].[name].
     */
    boolean supportDoubleQuoteStrings()
    {
        return getDatabaseType() == 2;
    }

    /**
     * Goes through the imported-by packages and walks up the parents of each. The first store
     * connection found gives the system type, and an empty string is returned when none is found.
     */
    private static String getSystemType(MIRClassifier view)
    {
        for (MIRPackage pkg : view.getImportedByPackages())
        {
            for (MIRObject parent = pkg; parent != null; parent = parent.getParent())
            {
                if (parent instanceof MIRStoreConnection)
                {
                    return ((MIRStoreConnection)parent).getSystemType();
                }
            }
        }
        return "";
    }
}
