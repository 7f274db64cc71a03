/*
 * Shared base for scanning a directory tree into a directory-structure model. A subclass walks its
 * file system in traverse, calls processDirectory when it enters a directory, and calls
 * addDesignContent(createDesignContent(...)) for each file that passes match. Each file path is
 * made relative to the root and tested against optional include and exclude glob patterns, both
 * normalized to the separator the subclass reports. Files go into the folder made by the latest
 * processDirectory call, or into the model root before any folder exists. A subclass must
 * therefore add a directory's files before it descends into that directory's subdirectories.
 */
package MITI.bridges.sqlscript.util;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;

import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;

public abstract class DirectoryTraversalBase {
	protected String rootDirectoryPath;
    private MIRDirectoryStructureModel model;
    protected String includeFilter = null;
    protected String excludeFilter = null;
    private PathMatcher includePathMatcher;
    private PathMatcher excludePathMatcher;
    /**
     * Number of design contents added through addDesignContent, reported by getCounter.
     */
    private int counter;
    /**
     * Folder made by the most recent processDirectory call; it stays null until the first call,
     * and until then files go to the model root.
     */
    protected MIRFolder folder;

    public int getCounter() {
		return counter;
	}
    
    public abstract byte[] readScriptText(String filePath);
    
    public abstract void traverse();
    
    /**
     * A file is accepted when it passes the include filter and fails the exclude filter; a
     * MIRException from glob matching is logged as a warning and the file is rejected.
     */
    protected boolean match(String filePath) {
    	try {
        	return isIncluded(filePath) && !isExcluded(filePath);
        } catch(MIRException e) {
            MBI_SQLSCRPT.WRN_MATCH.log(new Object[] { filePath });
        }
    	return false;
    }
    protected DirectoryTraversalBase(String rootDirectory, String includeFilter, String excludeFilter
			, MIRDirectoryStructureModel model ) {
            this.rootDirectoryPath = rootDirectory.replaceAll("\\\\", SEPARATOR);
            this.includeFilter = includeFilter;
            this.excludeFilter = excludeFilter;
            this.model = model;
            // Both filters must be non-null. An empty string means no filter, so no matcher is
            // built, and isIncluded and isExcluded then never reach the null matcher.
            if (!includeFilter.isEmpty()) {
               this.includePathMatcher = getBlobPathMatcher(includeFilter);
            }
            if (!excludeFilter.isEmpty()) { 
                this.excludePathMatcher = getBlobPathMatcher(excludeFilter);
            }
        }
    
    protected abstract String getFileSeparator();
    /**
     * This initializer runs during base construction, before the base constructor body uses
     * SEPARATOR, so getFileSeparator implementations must not depend on instance fields that the
     * subclass constructor sets.
     */
    private String SEPARATOR = getFileSeparator();
    
    private PathMatcher getBlobPathMatcher(String globPattern) { 
		// normalize glob path pattern to start with /
		globPattern = globPattern.replaceAll("\\\\", SEPARATOR);
		String glob = normalizeGlobPattern(globPattern);
		BLIB.DBG_DEBUG.log(new Object[] { "Set glob pattern " + glob });
		return FileSystems.getDefault().getPathMatcher("glob:" + glob); 
	}
    
	private String normalizeGlobPattern(String globPattern) {
		String pattern = globPattern.trim();
		if (pattern.contains(",") && !pattern.contains("{")) {
			// Wrap the pattern in a glob set syntax {}
			pattern = "{" + pattern + "}";
		}
		// Replace patterns with space in between comma with just comma
		pattern = pattern.replace(" ,", ",").replace(", ", ",");
		// if path is not absolute path, add leading '/' to path
		// and for the case when the string contains pattern separator '/'
		if (!pattern.startsWith(SEPARATOR)) {
			if (!pattern.startsWith("*") && pattern.contains(".") && !pattern.contains(SEPARATOR)) {
				pattern = SEPARATOR + "*" + pattern;
			}
			else {
				pattern = SEPARATOR + pattern;
			}
			
		}	
		return pattern;
	}

    
    protected MIRDiDesignContent createDesignContent(String filePath, String name, long modifiedTime) {
    	MBI_SQLSCRPT.DBG_PROCESSING_FILE.log(new Object[] { filePath });
    	MIRDiDesignContent dc = new MIRDiDesignContent();
    	dc.setName(name);
    	dc.setDescription(filePath);
    	dc.setNativeId(filePath);  
    	MIRDate date = new MIRDate(modifiedTime);
    	dc.setLastModificationTime(date);
    	dc.setExecutable(true);
    	// The model key is the modification time in string form, so it changes whenever the file's
    	// timestamp changes.
    	dc.setModelKey(date.toString());
    	return dc;
    }

    protected void processDirectory(String name) { 
        folder = new MIRFolder();
        folder.setName(name);
        // Folders are added flat to the model, not nested, so subclasses pass the joined path from
        // the root, such as "a/b", as the name.
        model.addFolderContent(folder);
    }
    
    protected void addDesignContent(MIRDiDesignContent dc) {
    	if (folder == null) {
    		model.addFolderContent(dc);
    	}
    	else {
    		folder.addFolderContent(dc);
    	}
    	counter++;
    }
    
    private boolean matchesGlob(String entryPath, PathMatcher pathMatcher) throws MIRException {
		return pathMatcher.matches(Paths.get(getRelativePath(entryPath)));
	}   
    
    /**
     * Get relative path for match purposes in glob
     */
    private String getRelativePath(String entryPath) {
    		// Every occurrence of the root string is removed, so entryPath must use the same form
    		// as rootDirectoryPath. For example, root "/data/sql" and entry "/data/sql/x/a.sql"
    		// give "/x/a.sql", and an entry equal to the root gives "", which becomes "/".
    		String relativePath = entryPath.replace(rootDirectoryPath, "");
    		if (relativePath.length() == 0) {
    			relativePath = SEPARATOR;
    		}
    		if (!relativePath.startsWith(SEPARATOR)) {
    			relativePath = SEPARATOR + relativePath;
    		}
    		return relativePath;
    }
    
    private boolean isExcluded(String entryPath) throws MIRException { 
        //If exclude filter is not defined then nothing is excluded so return false.
        if (excludeFilter.isEmpty()) {
            return false; 
        }
        return matchesGlob(entryPath, excludePathMatcher);
    }
		
	private boolean isIncluded(String entryPath) throws MIRException{ 
		return includeFilter.isEmpty() || matchesGlob(entryPath, includePathMatcher);
    }
}
