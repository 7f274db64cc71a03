/*
 * Profiles the rows of one Hyper extract table and attaches the results to the classifier that the
 * import built for that table. process reads the column names and types from the table definition
 * and queries the whole table. It turns each row into strings with
 * MIRTableauExtractImport.getString and feeds them to a profiler until the rows run out or the
 * profiling row limit is reached. Profiler failures are logged as a warning under the classifier
 * name instead of being rethrown.
 */
package MITI.bridges.Tableau.Import.extract;

import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.dataquality.DataAnalyzerType;
import MITI.dataquality.MIRDataProfiler;
import MITI.dataquality.TabularDataSampler;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.sdk.MIRClassifier;

import com.tableau.hyperapi.Connection;
import com.tableau.hyperapi.Result;
import com.tableau.hyperapi.SqlType;
import com.tableau.hyperapi.TableDefinition;

import java.util.Date;

public class MIRTableauExtractDataQualityProcessor {

    public static void process(DataQualityBridgeOptions bridgeOptions, Connection connection, TableDefinition tableDefinition, MIRClassifier classifier) {
        String query = "SELECT * FROM" + tableDefinition.getTableName().toString();

        try (Result resultSet = connection.executeQuery(query)) {
            // nextRow moves onto the first row, so an empty table returns before any profiler is
            // created, and the do-while below can read the current row before advancing.
            if (!resultSet.nextRow())
                return;
            int columnCount = tableDefinition.getColumnCount();
            String[] columnNames = new String[columnCount];
            SqlType[] columnTypes = new SqlType[columnCount];
            for (int j = 0; j < columnCount; ++j) {
                TableDefinition.Column column = tableDefinition.getColumn(j);
                columnNames[j] = column.getName().getUnescaped();
                columnTypes[j] = column.getType();
            }

            // The sampler gets the sampling row count, the current date and the column names;
            // passing null analyzer types leaves the choice of analyzers to the profiler.
            try (MIRDataProfiler mirDataProfiler = new MIRDataProfiler(bridgeOptions , new TabularDataSampler(bridgeOptions.getSamplingRowCount(), new Date(), columnNames), (DataAnalyzerType[]) null) ) {
                mirDataProfiler.setClassifier(classifier);

                int rowsCount = 0;
                do {
                    String[] rowStringArray = new String[columnNames.length];
                    for (int j = 0; j < columnNames.length; ++j) {
                        rowStringArray[j] = MIRTableauExtractImport.getString(resultSet , j , columnTypes[j]);
                    }
                    mirDataProfiler.analyze(rowStringArray);
                    ++rowsCount;
                } while (resultSet.nextRow()
                        && (bridgeOptions.getProfilingRowCount() == 0 || rowsCount < bridgeOptions.getProfilingRowCount()));
            } catch (Exception e) {
                MBI_TABLEAU.WRN_EXTRACT_DP_FAILED_PROFILE_TABLE.log(classifier.getName(), e);
            }
        }
    }
}
