/*
 * Turns bridge options into import settings. The constructor reads the project folder, the
 * selected context and the context-file folder. It splits a semicolon-separated selection string
 * into folder, job-like and metadata sets, and parses the miscellaneous parameter string that the
 * getters look up by name. Metadata selections are dropped whenever any job or folder is selected.
 * Folder selections are resolved only when getUserSelectedJobs walks a ProjectStructure tree and
 * adds the master jobs under each matching folder to the job set.
 */
package MITI.bridges.Talend.Import;

import MITI.MIRException;
import MITI.bridges.Talend.Import.DirectoryProcessor.TalendFolderType;
import MITI.bridges.Talend.Import.ProjectStructure.ProjectFolder;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.util.MiscParams;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImportOptions {

    private File projectFolder;
    
    /**
     * Pairs a decoded selection id with its folder type. For folders the id is a
     * separator-prefixed relative path; for all other types it is the last path segment of the
     * entry.
     */
    public class ImportItems {
        private TalendFolderType _type;
        private String _id;
        public ImportItems(String id, TalendFolderType type) {
            this._id = id;
            this._type = type;
        }
        public String getId() {
            return this._id;
        }
        public TalendFolderType getType() {
            return this._type;
        }
    }
    
    private String userSelectedContext = "";
    private Set<String> userSelectedJobs;
    private Set<ImportItems> userSelectedFolders;
    private Set<ImportItems> userSelectedMetadata;

    private File contextFileFolder = null;
    /**
     * Assigned as the last step of decodeOptions, which the constructor runs, so every
     * misc-parameter getter relies on construction having finished.
     */
    private MiscParams micsParameters = null;
    private boolean isIncrementalImport;
    /**
     * Get the value for miscellaneous parameter.
     * @param id - The name of the parameter.
     * @return The value for parameter or <code>null</code> if parameter not set.
     */
    public String getMiscParameter(String id) {
        if (micsParameters.getMappedValues(id) != null) {
        }
        // Flag-style checks below only test this for non-null, so a parameter given without a
        // meaningful value still counts as set.
        return micsParameters.getValue(id);
    }
    public boolean isCacheClear() {
        return getMiscParameter("-cache.clear") != null;
    }
    
    public String getZipDestination() {
        String val = getMiscParameter("-zip");
        if (val != null) {
            return val;
        }
        return null;
    }

    public static String PARAMETER_NAME___DATAPREPARATION_BACKUP_FOLDER = "-talenddatapreparation.backup";
    public String getDataPreparationFolder() {
        String val = getMiscParameter(PARAMETER_NAME___DATAPREPARATION_BACKUP_FOLDER);
        if (val != null) {
            return val;
        }
        return null;
    }
    
	public static String PARAMETER_NAME___COMPONENT_PROPERTY_OVERRIDE = "-internal.parameter.overwrite";
	public Map<String, String> getComponentPropertyOverrideString() {
		// Unlike the other getters, this reads the parameter as key/value pairs rather than a
		// single value.
		return micsParameters.getMappedValues(PARAMETER_NAME___COMPONENT_PROPERTY_OVERRIDE);
	}
	
	
	/**
	 * Post-processing is on unless the user sets the -pprocOFF parameter.
	 */
	public boolean usePostProcessor() {
	    if (getMiscParameter("-pprocOFF") != null) {
	        return false;
	    }
	    return true;
	}

    /**
     * Creates the -backup directory and any missing parents. Returns null when the parameter is
     * absent, or when creation fails, in which case a warning is logged first.
     */
    public Path getBackupFolder() {
        String back2zip = getMiscParameter("-backup");
        Path p = null;
        if (back2zip != null) {
            p = Paths.get(back2zip);
            try {                // if folder does not exists, create one
                Files.createDirectories(p);
            } catch (IOException e) {
                MBI_TALEND.WARNING_BACKUP_LOCATION.log(back2zip);
                p = null;
            }
        } 
        return p;
    }
    
    /**
     * Creates nothing, unlike getBackupFolder: a -runtime.lineage path that does not exist is
     * logged and treated as unset.
     */
    public Path getRuntimeLineageFolder() {
        String folder = getMiscParameter("-runtime.lineage");
        Path path = null;
        if (folder != null) {
            path = Paths.get(folder);
            if (!Files.exists(path)) {
                MBI_TALEND.WARNING_LINEAGE_FOLDER_NOT_EXISTS.log(folder);
                path = null;
            }
        }
        return path;
    }

	public String getRuntimeLineageComponents() {
		return getMiscParameter("-runtime.lineage.components");
	}
    
    /**
     * Reads the content of the file given by the -script parameter.
     * If the parameter is not set or the file cannot be read, just return "". 
     */
    public String getAdditionalScript() {
        String val = getMiscParameter("-script");
        if (val != null) {
            Path p = Paths.get(val);
            try {
                byte[] bytes = Files.readAllBytes(p);
                // Decodes the bytes with the platform default charset.
                return new String(bytes);
            } catch (IOException e) {
                // A read failure is only logged at debug level, so the caller falls through to the
                // empty script.
                BLIB.DBG_DEBUG.log(e,e.getMessage());
            }
        }
        return "";
    }
    
	public String getContextFileDelimiter() {
		return getMiscParameter("-context.file.delimiter");
	}
    
    public File getProjectFolder() {
        return projectFolder;
    }
    
    public File getContextFileFolder() {
        return contextFileFolder;
    }
    
    public boolean isIncrementalImport() {
        return isIncrementalImport;
    }
    
    public String getUserSelectedContext() {
        return userSelectedContext;
    }
    
    public Set<ImportItems> getUserSelectedConnections() {
        return userSelectedMetadata;
    }
    
    /**
     * Expands each selected folder into its master jobs and merges them into the explicit job set.
     * That set is changed in place and returned, so repeated calls keep adding to the same set. A
     * folder id that matches no folder in the tree is logged and skipped.
     */
    public Set<String> getUserSelectedJobs(ProjectStructure pstruct) {
        ProjectFolder root = pstruct.getRootFolder();
        for (ImportItems item : userSelectedFolders) {
            ProjectFolder folder = findFolder(root, item.getId());
            if (folder != null) {
                userSelectedJobs.addAll(MasterJobFinder.getMasterJobs(folder, pstruct));
            } else {
                MBI_TALEND.WARN_FOLDER_NOT_FOUND.log(item.getId());
            }
        }
        return userSelectedJobs;
    }

    /**
     * Depth-first search that compares each folder's relative path with the id built by
     * decodeItemId and returns the first match, or null when nothing in the subtree matches.
     */
    private ProjectFolder findFolder(ProjectFolder root, String idPath) {
        if (root.getRelativePath().equals(idPath)) {
            return root;
        }
        for (ProjectFolder sub: root.getSubfolders()) {
            ProjectFolder f = findFolder(sub, idPath);
            if (f != null) {
                return f;
            }
        }
        return null;
    }
    
    public ImportOptions(BridgeOptions opts) throws MIRException {
        this.decodeOptions(opts);
    }

    /**
     * A trailing slash or backslash marks a folder selection. Otherwise the first segment names
     * the top-level repository folder and picks the type, and only the last segment is kept as the
     * id. Entries with fewer than two segments or an unrecognised first segment return null, and
     * the caller ignores them.
     */
    private ImportItems decodeItemId(String val) {
        ImportItems iit = null;
        if (val.endsWith("/") || val.endsWith("\\")) {
            val = val.substring(0, val.length() - 1);
            // Example with "/" as the separator: "Sales/Daily/" loses its trailing slash and
            // becomes "/Sales/Daily".
            iit = new ImportItems(File.separator + val.replace("/", File.separator), TalendFolderType.Folder);
        } else {
            String[] parts = val.split("/");
            if (parts.length < 2) {
                // Falls back to backslash separators when splitting on "/" gives only one segment.
                parts = val.split("\\\\");
            }
            if (parts.length >= 2) {
                if (parts[0].equals(TalendFolderType.JobDesign.getFolderName())) {
                    iit = new ImportItems(getItemNameFromId(val), TalendFolderType.JobDesign);
                } else if (parts[0].equals(TalendFolderType.MapReduceJob.getFolderName())) {
                    iit = new ImportItems(getItemNameFromId(val), TalendFolderType.MapReduceJob);
                } else if (parts[0].equals(TalendFolderType.StormJob.getFolderName())) {
                    iit = new ImportItems(getItemNameFromId(val), TalendFolderType.StormJob);
                } else if (parts[0].equals(TalendFolderType.JobletDesign.getFolderName())) {
                    iit = new ImportItems(getItemNameFromId(val), TalendFolderType.JobletDesign);
                } else if (parts[0].equals(TalendFolderType.Metadata.getFolderName())) {
                    // Under metadata, the second segment names the metadata kind, which must be
                    // one DirectoryProcessor supports. Unsupported kinds are warned about and
                    // yield null.
                    TalendFolderType key = TalendFolderType.getFolderType(parts[1]);
                    if (DirectoryProcessor.getSupportedMetadata().contains(key)) {
                        iit = new ImportItems(getItemNameFromId(val), TalendFolderType.getFolderType(parts[1]));
                    } else {
                        MBI_TALEND.WARN_UNSUPPORTED_METADATA_ITEM.log(getItemNameFromId(val), TalendFolderType.getFolderType(parts[1]).getDisplayName());
                    }
                    
                }
            }
        }
        return iit;
    }

    /**
     * Takes the text after the last "/", or the last "\" if there is no "/"; for example "a/b/c"
     * gives "c". When no separator is found, or it sits at index 0, the whole string is returned.
     */
    private String getItemNameFromId(String val) {
        String result = "";
        int pos = val.lastIndexOf("/");
        if (pos == -1) {
            pos = val.lastIndexOf("\\");
        }
        if (pos > 0) {
            result = val.substring(pos + 1);
        } else {
            result = val;
        }
        return result;
    }

    private void decodeOptions(BridgeOptions opts) throws MIRException {
		projectFolder = new File(opts.getValue(MBI_TALEND.BP_PROJECT_FOLDER, true));
        userSelectedContext = opts.getValue(MBI_TALEND.BP_JOB_CONTEXT, false);
        isIncrementalImport = false;
        String userDefinedContextFileLocation = opts.getValue(MBI_TALEND.BP_CONTEXT_FILE_DIR, false);
        // Without an explicit context-file directory, the project's "data" subfolder is used if it
        // exists; otherwise contextFileFolder stays null.
        if ((userDefinedContextFileLocation == null) || userDefinedContextFileLocation.isEmpty()) {
            Path defContextFolder = Paths.get(projectFolder.getPath(), "data");
            if (defContextFolder.toFile().exists()) {
                contextFileFolder = defContextFolder.toFile();
            }
        } else {
            contextFileFolder = new File(userDefinedContextFileLocation);
        }
        String jobsToImport = opts.getValue(MBI_TALEND.BP_JOBS_TO_IMPORT, false);
        // The three sets are created even when nothing is selected, so the getters can iterate
        // them without null checks.
        userSelectedJobs = new HashSet<String>();
        userSelectedFolders = new HashSet<ImportItems>();
        userSelectedMetadata = new HashSet<ImportItems>();
        // Entries are separated by ";". Empty entries, such as those from ";;" or a trailing ";",
        // are skipped.
        if (!jobsToImport.isEmpty()) {
            String[] ids = jobsToImport.split(";");
            for (int i = 0; i < ids.length; i++) {
                if (!ids[i].isEmpty()) {
                    ImportItems item = decodeItemId(ids[i]);
                    if (item != null) {
                        if (item.getType() == TalendFolderType.Folder) {
                            userSelectedFolders.add(item);
                        } else {
                            // Job-like types go into the job set as bare names, losing their type.
                            // Any other non-folder type is treated as metadata.
                            if (item.getType() == TalendFolderType.JobDesign
                                    || item.getType() == TalendFolderType.JobletDesign
                                    || item.getType() == TalendFolderType.MapReduceJob
                                    || item.getType() == TalendFolderType.StormJob
                                    ) {
                                userSelectedJobs.add(item.getId());
                            } else {
                                userSelectedMetadata.add(item);
                            }
                            
                        }
                    }
                }
            }
        }
        if ((userSelectedJobs.size() > 0) || (userSelectedFolders.size() > 0)) {
            // if either jobs or folders are selected, then ignore all connections
            userSelectedMetadata.clear();
        }
        // Parsed last, after the selection sets are filled.
        String strMisc = opts.getValue(MBI_TALEND.BP_MISCELLANEOUS);
        micsParameters = MiscParams.parse(strMisc);
    }
}
