package MITI.bridges.Talend.Import;

import static MITI.messages.MIRModelBridge.BLIB.DBG_DEBUG;
import static MITI.messages.MIRTalend.MBI_TALEND.ERROR_CONTEXT_FILES_FOLDER_NOT_EXISTS;
import static java.lang.String.format;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Processes file tree with context parameter override files.
 * Allows to substitute parameters with values from files.
 */
public class ContextParameterOverride {

    /**
     * Represents parameter value from context file.
     */
    static class FileParameter {
        private String parameterName = "";
        private String parameterValue = "";

        public FileParameter(String parameterName, String parameterValue) {
            this.parameterName = parameterName;
            this.parameterValue = parameterValue;
        }

        public String getValue() {
            return this.parameterValue;
        }

        public String getName() {
            return parameterName;
        }
    }

    /**
     * Holds the collection of parameters stored in context override file(s) for the given job.
     */
    static class FileParameterSet {
        String jobName;
        // overriding parameters that has the same name
        Map<String, FileParameter> parameters = new HashMap<>();

        void add(Set<FileParameter> fileParameters) {
            for (FileParameter parameter : fileParameters) {
                FileParameter existing = parameters.put(parameter.parameterName, parameter);
                if (existing != null) {
                    DBG_DEBUG.log(format("Duplicate parameter %s value %s replaced with %s", parameter.getName(), existing.getValue(), parameter.getValue()));

                }
            }
        }

        String getValue(String name) {
            FileParameter parameter = parameters.get(name);
            if (parameter != null) {
                return parameter.parameterValue;
            }
            return null;
        }
    }

    /**
     * Parameters from files placed directly in the context folder; they apply to every job.
     */
    private FileParameterSet globalOverride = new FileParameterSet();
    /**
     * Keyed by subfolder name, which is taken as the job name.
     */
    private Map<String, FileParameterSet> jobOverride = new HashMap<>();

    /**
     * Returns value of context file parameter from corresponding file if found for job or global parameters,
     * null otherwise.
     */
    public String getOverrideValue(String jobName, String parameterName) {
        // A job-specific value takes precedence, and any name missing for the job falls back to
        // the global set.
        String result = null;

        FileParameterSet fileParameterSet = jobOverride.get(jobName);
        if (fileParameterSet != null) {
            result = fileParameterSet.getValue(parameterName);
        }
        if (result == null) {
            result = globalOverride.getValue(parameterName);
        }

        return result;
    }

    /**
     * Returns FileFilter that accepts files with .txt, .prm and .csv extension only.
     */
    private static FileFilter getTxtFilter() {
        return new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Only regular files whose names end with these lowercase extensions are read;
                // directories are handled by traverseTree.
                if (file.isFile() &&
                        (file.getName().endsWith(".txt") || file.getName().endsWith(".prm") || file.getName().endsWith(".csv"))
                        ) {
                    return true;
                }
                return false;
            }
        };
    }

    private ContextParameterOverride() {}

    /**
     * Initializes content of ContextParameterOverride object. Returns an empty override if the folder is not set
     * or does not exist.
     */
    public static ContextParameterOverride processFileTree(File contextDir) {
        ContextParameterOverride result = new ContextParameterOverride();

        // A missing folder setting is not an error; the override is simply empty.
        if (contextDir == null) {
            DBG_DEBUG.log("Context files folder is not set.");
            return result;
        }

        if (contextDir.exists()) {
            DBG_DEBUG.log("Reading Context files folder " + contextDir.getPath());

            // handle the situation where folder contains all parameter override files,
            // this is an alternative to providing a separate sub-folder for each job
            // get all context files from this folder and handle parameters as global override that applies for all jobs
            for (File contextFile : contextDir.listFiles(getTxtFilter())) {
                Set<ContextParameterOverride.FileParameter> parameters = new HashSet<>();
                readFile(contextFile, parameters);
                // set freshest values, may override duplicate parameters
                result.globalOverride.add(parameters);
                for (FileParameter parameter : parameters) {
                    DBG_DEBUG.log(format("Added global context parameter %s=%s", parameter.parameterName, parameter.getValue()));
                }
            }
            // Runs after the global files, so subfolders only fill the per-job map and never
            // change global values.
            result.traverseTree(contextDir);
        } else {
            ERROR_CONTEXT_FILES_FOLDER_NOT_EXISTS.log(contextDir.getAbsolutePath());
        }
        return result;
    }

    /**
     * Gathers context files from subfolders of the main folder.
     * Assumes that each subfolder represents a separate job and the main folder can contain multiple subfolders.
     * Creates context parameter overrides and stores in job to parameters override collection.
     *
     * @param mainFolder is the folder with subfolders for each separate job
     */
    private void traverseTree(File mainFolder) {
        for (File subfolder : mainFolder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        })) {
            // get all context files from subfolder and use them as parameter overrides for job that mapped to subfolder
            File[] files = subfolder.listFiles(getTxtFilter());
            // A subfolder without context files adds no job entry but is still searched below.
            if (files.length > 0) {
                FileParameterSet parameterSet = new FileParameterSet();
                parameterSet.jobName = subfolder.getName();
                DBG_DEBUG.log(format("Processing files for %s job", subfolder.getName()));
                for (File contextFile : files) {
                    Set<ContextParameterOverride.FileParameter> parameters = new HashSet<>();
                    readFile(contextFile, parameters);
                    if (parameters.size() > 0) {
                        parameterSet.add(parameters);
                        for (FileParameter parameter : parameters) {
                            DBG_DEBUG.log(format("Added context parameter %s=%s", parameter.parameterName, parameter.getValue()));
                        }
                    } else {
                        DBG_DEBUG.log("No context variables found");
                    }
                }
                // Only job sets with at least one parameter are registered.
                if (parameterSet.parameters.size() > 0) {
                    // a later subfolder with the same job name replaces the earlier one
                    jobOverride.put(parameterSet.jobName, parameterSet);
                }
            }
            // Recurses into every depth, so a nested folder also becomes a job named after itself
            // and does not inherit its parent's values.
            traverseTree(subfolder);
        }
    }

    /**
     * The key may hold letters, digits, "_" and "."; the first delimiter ends it and everything
     * after it becomes the value, including further delimiters.
     */
    static String regexTemplate = "^\\s*([a-zA-Z_0-9\\.]+)\\s*(?:%s)(.*)$";

    // default delimiters
    static String delimiterString = "\\||=|:|,|;|\t";
    static Pattern pattern = Pattern.compile(format(ContextParameterOverride.regexTemplate, delimiterString));

    /**
     * Set specific character as delimiter between key and value in context files.
     */
    public static void setDelimiter(String delimiter) {
        // The delimiter is quoted so it is matched literally; this replaces the static pattern for
        // all later reads.
        delimiterString = Pattern.quote(delimiter);
        String pat = format(ContextParameterOverride.regexTemplate, delimiterString);
        DBG_DEBUG.log("Appying context file delimiter " + delimiter + ". Pattern " + pat);
        pattern = Pattern.compile(pat);
    }

    /**
     * Reads one file.
     */
    private static void readFile(File f, Set<FileParameter> parameters) {
        DBG_DEBUG.log("Reading Context file " + f.getPath());

        try (BufferedReader in = new BufferedReader(new FileReader(f))) {
            String line;

            // Reading line by line
            while ((line = in.readLine()) != null) {
                // Using regex to find key-value pairs.
                Matcher matcher = pattern.matcher(line);

                // Lines that do not match, such as blank lines or keys with other characters, are
                // skipped.
                if (matcher.find()) {
                    String key = matcher.group(1).trim();
                    // The value is not trimmed: "db.host = localhost" gives key "db.host" and
                    // value " localhost".
                    String value = matcher.group(2);

                    ContextParameterOverride.FileParameter parameter = new ContextParameterOverride.FileParameter(key, value);

                    parameters.add(parameter);
                }
            }
        } catch (IOException e) {
            // A read failure is only logged; parameters read before the failure are still used.
            DBG_DEBUG.log(e, e.getMessage());
        }
    }
}
