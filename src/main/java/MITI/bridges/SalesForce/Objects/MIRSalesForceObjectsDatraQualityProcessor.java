/*
 * Samples rows of one Salesforce object through a REST query and feeds each row to a data
 * profiler. process builds the column list from the class's features, requests up to the
 * configured sampling row count, reads the "records" array of the JSON reply, and passes one value
 * array per record to the profiler after cleaning each value with cleanXmlInvalidChars. The
 * profiler is closed on every exit, and a failure while closing is attached to any earlier error.
 */
package MITI.bridges.SalesForce.Objects;

import MITI.bridges.dataquality.DataQualityBridgeOptions;
import MITI.dataquality.DataAnalyzerType;
import MITI.dataquality.MIRDataProfiler;
import MITI.dataquality.TabularDataSampler;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRFeature;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Date;
import java.util.SortedSet;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;

/**
 * Class that samples the data of a Salesforce object and runs data profiling on it.
 */
public class MIRSalesForceObjectsDatraQualityProcessor {
    static String cleanXmlInvalidChars(String s) {
        if (s != null && !s.isEmpty()) {
            StringBuffer sb = new StringBuffer(s.length());

            for (int i = 0; i < s.length(); ++i) {
                char c = s.charAt(i);
                // Kept chars are tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD, so U+FEFF survives
                // while U+FFFE and any surrogate half become "?".
                if (c == '\t' || c == '\n' || c == '\r' || c >= 32 && c <= '\ud7ff' || c >= '\ue000' && c <= '\ufffd' || c >= 65536 && c <= 1114111) {
                    sb.append(c);
                } else {
                    sb.append("?");
                }
            }

            return sb.toString();
        } else {
            return null;
        }
    }

    protected static void process(String miscellaneous, MIRSalesForceObjectsImport.RestRequest restReq, MIRClass mirClass, String objectName, MIRSalesForceObjectsImport.RestRequest.Entry[] headers, Path logfile) throws Exception {
        // Names follow the iteration order of getFeatures(), the same order used for the SELECT
        // list below, so vals[col] lines up with featureNames[col] and with the sampler's columns.
        String[] featureNames = new String[mirClass.getFeatures().size()];

        for (int index = 0; index < mirClass.getFeatures().size(); ++index) {
            MIRFeature feature = (MIRFeature)mirClass.getFeatures().toArray()[index];
            featureNames[index] = feature.getName();
        }

        // Shared by all records: each record overwrites every slot before analyze, so no value
        // carries over.
        String[] vals = new String[mirClass.getFeatures().size()];
        DataQualityBridgeOptions dqOptions = new DataQualityBridgeOptions();
        dqOptions.setMiscellaneous(miscellaneous);
        TabularDataSampler sampler = new TabularDataSampler(dqOptions.getSamplingRowCount(), new Date(), featureNames);
        MIRDataProfiler analyzer = new MIRDataProfiler(dqOptions, sampler, (DataAnalyzerType[])null);
        Throwable primaryError = null;

        try {
            analyzer.setClassifier(mirClass);
            String featureList = "";

            for (MIRFeature feature : (SortedSet<MIRFeature>) (SortedSet) mirClass.getFeatures()) {
                featureList = featureList + (!featureList.isEmpty() ? "," : "") + feature.getName();
            }

            // For features Id and Name, object Account and a row count of 100 this yields
            // "/services/data/v41.0/query?q=SELECT+Id,Name+from+Account+LIMIT+100"; with a count
            // of 0 or less there is no LIMIT clause.
            String samplingEndpoint = "/services/data/v41.0/query?q=SELECT+" + featureList + "+from+" + objectName + (dqOptions.getSamplingRowCount() > 0 ? "+LIMIT+" + dqOptions.getSamplingRowCount() : "");
            BLIB.DBG_DEBUG.log(new Object[]{"Sampling request:'" + samplingEndpoint + "'"});
            StringBuilder sbError = new StringBuilder();
            String sampleResponse = restReq.send(samplingEndpoint, "GET", headers, null, null, null, sbError);
            if (logfile != null) {
                // APPEND without CREATE needs the log file to exist already, or Files.write
                // throws.
                Files.write(logfile, ("\n\nSAMPLES REQUEST:\n" + sbError.toString() + "\n\nSAMPLES RESPONSE:\n" + sampleResponse).getBytes(), StandardOpenOption.APPEND);
            }

            // A null or empty reply skips profiling, but the analyzer is still closed in finally.
            if (sampleResponse != null && !sampleResponse.isEmpty()) {
                Object sampleParse = (new JSONParser()).parse(sampleResponse);
                JSONArray samples = MIRSalesForceObjectsImport.getJsonArray(sampleParse, "records");

                for (Object record : samples) {
                    for (int col = 0; col < mirClass.getFeatures().size(); ++col) {
                        vals[col] = MIRSalesForceObjectsImport.getJsonStr(record, featureNames[col]);
                        if (logfile != null) {
                            Files.write(logfile, ("\nvals[" + col + "]=" + vals[col]).getBytes("UTF8"), StandardOpenOption.APPEND);
                        }

                        if (vals[col] != null) {
                            // Checked both before and after cleaning, so the debug log shows
                            // U+FFFE being replaced while U+FEFF passes through.
                            if (vals[col].contains("\ufffe")) {
                                BLIB.DBG_DEBUG.log(new Object[]{"Before cleanup the data contains 0xFFFE:'" + vals[col].replace("\ufffe", "\\uFFFE") + "'"});
                            }

                            if (vals[col].contains("\ufeff")) {
                                BLIB.DBG_DEBUG.log(new Object[]{"Before cleanup the data contains 0xFEFF:'" + vals[col].replace("\ufeff", "\\uFEFF") + "'"});
                            }
                        }

                        vals[col] = cleanXmlInvalidChars(vals[col]);
                        if (vals[col] != null) {
                            if (vals[col].contains("\ufffe")) {
                                BLIB.DBG_DEBUG.log(new Object[]{"After cleanup the data contains 0xFFFE:'" + vals[col].replace("\ufffe", "\\uFFFE") + "'"});
                            }

                            if (vals[col].contains("\ufeff")) {
                                BLIB.DBG_DEBUG.log(new Object[]{"After cleanup the data contains 0xFEFF:'" + vals[col].replace("\ufeff", "\\uFEFF") + "'"});
                            }
                        }
                    }

                    // Called once per record, after every column has been filled and cleaned.
                    analyzer.analyze(vals);
                }
            }
        } catch (Throwable error) {
            // Remembers the first failure so finally can tell whether a close error must be
            // suppressed rather than thrown.
            primaryError = error;
            throw error;
        } finally {
            if (analyzer != null) {
                if (primaryError != null) {
                    try {
                        analyzer.close();
                    } catch (Throwable closeError) {
                        // Keeps the original error as the one thrown, with the close error
                        // available through getSuppressed.
                        primaryError.addSuppressed(closeError);
                    }
                } else {
                    // With no earlier error, an exception from close propagates to the caller.
                    analyzer.close();
                }
            }

        }

    }
}
