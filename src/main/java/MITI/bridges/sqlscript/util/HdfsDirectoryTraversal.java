/*
 * Walks a directory tree on the Hadoop default file system, taken from the configuration on the
 * classpath, and fills the model through the base class. traverse adds the root's matching files
 * at the model root, then recurses with traverseInternal. traverseInternal creates one folder per
 * subdirectory, named by its '/'-joined path from the root, and adds that directory's files before
 * recursing further. readScriptText later loads a file's bytes through the same FileSystem.
 */
package MITI.bridges.sqlscript.util;

import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;
import MITI.sdk.MIRDirectoryStructureModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataInputStream;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class HdfsDirectoryTraversal extends DirectoryTraversalBase {
	private Path directoryPath;
	private String rootDirectory;
    private FileSystem fileSystem;

    public HdfsDirectoryTraversal(String rootDirectory, String includeFilter, String excludeFilter, MIRDirectoryStructureModel model ) {  
    	super(rootDirectory, includeFilter, excludeFilter, model);
    	this.directoryPath = new Path(rootDirectory);
    	this.rootDirectory = this.directoryPath.toString();
        this.includeFilter = includeFilter;
        this.excludeFilter = excludeFilter;
        Configuration conf;
		try {
			conf = new Configuration();
			// Switches off the log4j root logger for the whole process, which also silences Hadoop
			// client logging.
			Logger.getRootLogger().setLevel(Level.OFF);
			// If this throws, the error is logged and construction still completes, with
			// fileSystem left unset.
			this.fileSystem = FileSystem.get(conf);
		} catch (IOException e) {
	        MBI_SQLSCRPT.ERR_FAILED_LOAD_FILE.log(new Object[] { rootDirectory });
		}
        
        
    }
    
    private boolean match(Path p) {
    	return match(p.toString());
    }
    
    protected void processFile(FileStatus fs) {
    	addDesignContent(createDesignContent(fs.getPath().toString(), fs.getPath().getName(), fs.getModificationTime()));
    }
    
    @Override
    public void traverse() {
    	try {
            // The root is replaced by the path the file system reports for it, which has the same
            // form as the paths in the listed FileStatus entries, so getRelativePath can strip the
            // root from them before glob matching.
            rootDirectoryPath = fileSystem.getFileStatus(directoryPath).getPath().toString();
    		Path folder = fileSystem.getFileStatus(directoryPath).getPath();
            // A missing root makes getFileStatus throw, and that is logged in the catch below; a
            // root that is a plain file is logged here with the same message.
            if (fileSystem.exists(folder) && !fileSystem.getFileStatus(folder).isFile() ) { 
            	FileStatus[] fileStatus = fileSystem.listStatus(folder);
            	List<FileStatus> subDirectories = new ArrayList<>();
            	// Root files are added before any processDirectory call, so they land at the model
            	// root; subdirectories are collected and walked only afterwards.
            	for(FileStatus fs : fileStatus) {
            		Path path = fs.getPath();
            		if (fs.isDirectory()) {
                        subDirectories.add(fs);
                        continue;
                    }
            		else if(match(path)) {	
            			processFile(fs);
            		}
            	}
            	for(FileStatus subDirectory : subDirectories) {
                    traverseInternal(subDirectory, "");
            	}
            }
            else {
            	MBI_SQLSCRPT.ERR_MISSING_REQUIRED_DIRECTORY.log(new Object[] { rootDirectory });
            }
       } catch (IOException e) {
           MBI_SQLSCRPT.ERR_MISSING_REQUIRED_DIRECTORY.log(new Object[] { rootDirectory });
       }
    }
    
    private void traverseInternal(FileStatus dir, String parentName) {    
        // For example, root/a/b produces the folders "a" and then "a/b".
        String path = parentName.isEmpty() ? dir.getPath().getName() : parentName + "/" + dir.getPath().getName(); 
    	processDirectory(path);
    	try {
    		List<FileStatus> subDirectories = new ArrayList<>();
    		FileStatus[] fileStatus = fileSystem.listStatus(dir.getPath());
   	
    		// Files must be added before recursing, because each recursive call replaces the
    		// current folder.
    		for(FileStatus fs : fileStatus) {
    			Path p = fs.getPath();
				if (fs.isDirectory()) {
            		subDirectories.add(fs);
    			} else if(match(p)) {
           			processFile(fs);
    			}
    		}

            for(FileStatus subDirectory : subDirectories) {
                traverseInternal(subDirectory, path);
            }          		
    	} catch (IOException e) {
			// A listing failure skips this directory's contents and subtree, but the folder
			// created above stays in the model.
			MBI_SQLSCRPT.WRN_TRAVERS_DIR.log(new Object[] {  e.getMessage()  });
    	}
    }
    
    @Override
    public byte[] readScriptText(String filePath) {
    	byte[] content = new byte[0];
    	Path f = new Path(filePath);
    	 try {
    		 FSDataInputStream in = fileSystem.open(f);
    		 // The buffer is sized from available(); on any IOException the method returns
    		 // whatever content holds at that point, which is the empty array unless the failure
    		 // came after allocation.
    		 content = new byte[in.available()];
    		 in.readFully(content);
    		 in.close();
    	 } catch (IOException e) {
    		 MBI_SQLSCRPT.ERR_FAILED_LOAD_FILE.log(new Object[] { filePath });
    	 }	 
    	 return content;
    }

	@Override
	protected String getFileSeparator() {
		return "/";
	}
}
