/*
 * Walks a local directory tree into the model through the base class and follows symbolic links.
 * The root's own files go to the model root, and each subdirectory gets a folder named by its path
 * from the root joined with the system separator. A directory's matching files are added before
 * its subdirectories are walked. Links to directories are not followed in place: they are queued
 * with their parent name and walked after the rest of the tree, and directoriesProcessed stops a
 * real directory from being walked a second time through a link. Paths are matched with '/'
 * separators on every platform.
 */
package MITI.bridges.sqlscript.util;

import MITI.ddl.util.ScriptTextReader;
import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.util.Pair;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ScriptDirectoryTraversal extends DirectoryTraversalBase{

	private String rootDirectory;
	
    public ScriptDirectoryTraversal(String rootDirectory, String includeFilter, String excludeFilter, MIRDirectoryStructureModel model ) {  
        super(rootDirectory, includeFilter, excludeFilter, model);
        this.rootDirectory = rootDirectory;
        // This uses the same normalization as the base constructor; match(File) puts absolute
        // entry paths into the same '/' form so that the root prefix can be stripped.
        this.rootDirectoryPath = rootDirectory.replaceAll("\\\\", FILE_SEPARATOR);
        this.includeFilter = includeFilter;
        this.excludeFilter = excludeFilter;
    }

    private boolean match(File f) {
    	return match(f.getAbsolutePath().replaceAll("\\\\", FILE_SEPARATOR));

    }
    
    private void processFile(File f) {
    	// The path as built from the root argument, not the absolute path, becomes the description
    	// and native id.
    	addDesignContent(createDesignContent(f.getPath().toString(), f.getName(), f.lastModified()));
    }
    
    private void traverseDirectory(String parentName, File dir, List<Pair<String,File>> followLaterQueue,int[] fileCounter) {
    	List<File> subDirectories = new ArrayList<>();
    	
	    if(dir.listFiles() != null) {
            for(File entry: dir.listFiles()) {
                File realFile = entry;
                // handle symbolic links
                if(Files.isSymbolicLink(entry.toPath())) {
                    try {
                        // resolveSibling resolves a relative link target against the link's parent
                        // directory and takes an absolute target as it is.
                        realFile = entry.toPath().resolveSibling(Files.readSymbolicLink(entry.toPath())).toFile();
                        // if entry is symlink to directory, add to queue for following later 
                        if(realFile.isDirectory()) {
                        	// The link entry itself, not its target, is queued, so the folder
                        	// later carries the link's name.
                        	followLaterQueue.add(new Pair<>(parentName,entry));
                        }
                    }
                    catch(IOException e) {
                        MBI_SQLSCRPT.ERR_FAILED_LOAD_FILE.log(new Object[] { entry.getAbsolutePath() });
                        // An unreadable link ends the listing of this directory, so later entries
                        // and the subdirectories collected so far are not walked.
                        return; // symlink not traversed
                    }
                }
                
                // Only real directories are walked now. A link to a file is counted, matched and
                // added under its link path, and a dangling link is neither a file nor a
                // directory, so it is ignored.
                if(entry == realFile && entry.isDirectory()) { //not a symbolic link
                    subDirectories.add(entry);
                }
                else if(realFile.isFile()) {
                    // Counts every regular file scanned, whether it matches or not; the
                    // single-element array lets all recursive calls share one count.
                    fileCounter[0]++;
                    if(fileCounter[0] % 1000 == 0) {
                    	MBI_SQLSCRPT.DBG_SCANNED_FILES.log(new Object[] { String.valueOf(fileCounter[0]) });
                    }
                    if(match(entry)) {
                        processFile(entry);
                    }
                }
                
            }
        }
	    
		for(File subDirectory : subDirectories) { // make sure we traverse at least the non-symlinked entries
            traverseInternal(parentName, subDirectory, followLaterQueue, fileCounter);
		}
    }

	@Override
    public void traverse() {
    	int[] fileCounter = {0};
        File dir = new File(rootDirectory);
        List<Pair<String,File>> followLaterQueue = new LinkedList<>();
        
        traverseDirectory("", dir, followLaterQueue, fileCounter);
        
        //process the followLaterQueue
	    while(!followLaterQueue.isEmpty()) {
	    	// Walking a queued link can queue further links, so the loop runs until none remain.
	    	Pair<String,File> entry = followLaterQueue.remove(0);
	    	
	    	traverseInternal(entry.obj1, entry.obj2, followLaterQueue, fileCounter);
	    }
	    MBI_SQLSCRPT.DBG_SCANNED_FILES.log(new Object[] { String.valueOf(fileCounter[0]) });
    }
	
	/**
	 * Records the absolute paths of walked plain directories and the real paths of walked links.
	 */
	Set<String> directoriesProcessed = new HashSet<>();
	
    private void traverseInternal(String parentName, File dir, List<Pair<String,File>> followLaterQueue,int[] fileCounter) {
    		MBI_SQLSCRPT.DBG_PROCESSING_DIRECTORY.log(new Object[] { dir.getAbsolutePath() });
    		//check we have processed this directory before, e.g. if it was followed as a linked as well as an actual entry
    		try {
    			if(Files.isSymbolicLink(dir.toPath())) {// check real directory already processed
    				// A link is skipped when its real path is already recorded; a plain directory
    				// is recorded without this check.
    				if(!directoriesProcessed.add(dir.toPath().toRealPath().toAbsolutePath().toString())) {
    					MBI_SQLSCRPT.WRN_DIRECTORY_PROCESSED.log(new Object[] { dir.getAbsolutePath() });
    					return;
    				}
    			}
    			else { // plain directory
    				directoriesProcessed.add(dir.getAbsolutePath());
    			}
			} catch (IOException e) {
				MBI_SQLSCRPT.ERR_FAILED_LOAD_FILE.log(new Object[] { dir.getAbsolutePath() });
				return;
			}
    		
        // For example, parent "a" and directory "b" give "a/b" on Unix and "a\b" on Windows.
        String path = parentName.isEmpty() ? dir.getName() : parentName + File.separator + dir.getName(); //Use system file separator 
        processDirectory(path);
        traverseDirectory(path, dir, followLaterQueue, fileCounter);
    }
    
    @Override
    public byte[] readScriptText(String filePath) {
        return ScriptTextReader.readScriptText(filePath);	
    }
	
    private static String FILE_SEPARATOR = "/"; // normalized separator independent from system
	@Override
	protected String getFileSeparator() {
		return FILE_SEPARATOR;
	}
}
