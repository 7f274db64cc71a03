/*
 * Loads runtime lineage logs once, at construction, from a folder laid out as root/job/run/... For
 * each job it reads a single file: the regular file whose path sorts last within the run directory
 * that sorts last. Each line of that file is a JSON LineageLogRecord, and only records that carry
 * a query are kept. Lookups then filter these records by job name and group their queries by
 * component.
 */
package MITI.bridges.Talend.Import.lineagelog;

import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.messages.MIRModelBridge.BLIB;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class LineageLogReader {

    /**
     * Keyed by job folder name. A job whose chosen run has no regular file gets no entry.
     */
    Map<String,Set<LineageLogRecord>> readLineageLog = null;

    private LineageLogReader(Path rootLineageLogFolder) {
        readLineageLog = readLineageLog(rootLineageLogFolder.toString());
    }

    /**
     * Returns null when no folder is configured, which LineageLogHelper treats as runtime lineage
     * being disabled.
     */
    public static LineageLogReader create() {
        Path folder = MIRTalendImport._options.getRuntimeLineageFolder();
        if (folder == null) {
            return null;
        }

        return new LineageLogReader(folder);
    }

    public boolean hasJob(String job) {
        return readLineageLog.containsKey(job);
    }

    public Map<String,List<String>> getComponentQueries(String job) {
        Map<String,List<String>> ret = new HashMap<String,List<String>>();
        Set<LineageLogRecord> jobLog = readLineageLog.get(job);
        if (jobLog != null) {
            // Keeps only records whose job_name equals the folder name exactly, with case
            // mattering.
            List<LineageLogRecord> records = jobLog.stream().filter(e -> e.getCustomInfo().getJobName().equals(job))
                    .collect(Collectors.toList());
            for (LineageLogRecord tmp : records) {
                // Example: job "Job1" and connector_id "tMap_1" give the key "Job1.tMap_1".
                // Queries with the same key keep their file order.
                String nodeId = job + "." + tmp.getCustomInfo().getComponentId();
                List<String> tmpQueries = ret.get(nodeId);
                if (tmpQueries == null) {
                    tmpQueries = new ArrayList<String>();
                    ret.put(nodeId, tmpQueries);
                }
                tmpQueries.add(tmp.getCustomInfo().getQuery());
            }

        }
        return ret;
    }

    /**
     * Returns the queries of one component of one job, in file order.
     */
    public List<String> getRuntimeQueries(String job, String componentId) {

        List<String> ret = readLineageLog.get(job).stream()
                .filter(e -> e.getCustomInfo().getJobName().equals(job)
                        && e.getCustomInfo().getComponentId().equals(componentId))
                .map(e -> e.getCustomInfo().getQuery()).collect(Collectors.toList());
        return ret;
    }

    private static Map<String,Set<LineageLogRecord>> readLineageLog(String rootLogLocation) {
        Map<String,Set<LineageLogRecord>> ret = new HashMap<String,Set<LineageLogRecord>>();

        File[] listOfFiles = new File(rootLogLocation).listFiles();
        if (listOfFiles != null) {
            for (File aFile : listOfFiles) {
                if (aFile.isDirectory()) {
                    String jobName = aFile.getName();
                    File[] jobFiles = aFile.listFiles(new FileFilter() {

                        @Override
                        public boolean accept(File pathname) {
                            return pathname.isDirectory();
                        }
                    });
                    // latest run directory of the job
                    File lastDir = Arrays.stream(jobFiles).sorted(Comparator.reverseOrder()).findFirst().orElse(null);
                    if (lastDir == null) {
                        continue;
                    }
                    try {
                        // The walk is recursive, so the chosen file can sit in a subfolder of the
                        // run directory.
                        Path lastFile = Files.walk(lastDir.toPath())
                                .filter(Files::isRegularFile)
                                .sorted(Comparator.reverseOrder())
                                .findFirst().orElse(null);

                        if (lastFile != null) {
                            Set<LineageLogRecord> runtimeJobRecords = readLineageLogFile(lastFile);
                            ret.put(jobName, runtimeJobRecords);
                        }
                    } catch (IOException e) {
                        BLIB.DBG_DEBUG.log(e, e.getMessage());
                    }

                }
            }
        }
        return ret;
    }

    static ObjectMapper mapper = new ObjectMapper();

    /**
     * The LinkedHashSet keeps line order. LineageLogRecord does not override equals, so identical
     * lines still become separate records. A parse error stops reading at that line but keeps the
     * records read before it.
     */
    private static Set<LineageLogRecord> readLineageLogFile(Path lastFile) {
        Set<LineageLogRecord> ret = new LinkedHashSet<LineageLogRecord>();

        try (FileReader fr = new FileReader(lastFile.toFile());
                BufferedReader br = new BufferedReader(fr)) {
            String line = "";

            while ((line = br.readLine()) != null) {
                LineageLogRecord record = mapper.readValue(line, LineageLogRecord.class);
                if (record != null && record.getCustomInfo() != null && record.getCustomInfo().getQuery() != null) {
                    ret.add(record);
                }
            }

        } catch (FileNotFoundException e) {
            BLIB.DBG_DEBUG.log(e, e.getMessage());
        } catch (JsonParseException e) {
            BLIB.DBG_DEBUG.log(e, e.getMessage());
        } catch (JsonMappingException e) {
            BLIB.DBG_DEBUG.log(e, e.getMessage());
        } catch (IOException e) {
            BLIB.DBG_DEBUG.log(e, e.getMessage());
        }

        return ret;
    }

}
