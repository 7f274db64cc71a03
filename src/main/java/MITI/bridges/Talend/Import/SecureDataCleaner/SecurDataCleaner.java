/*
 * Command-line tool that copies a Talend project folder into a destination, strips password values
 * from job, joblet, metadata, Storm and MapReduce folders, zips the copy and then deletes it. main
 * checks the arguments and hands off to cleanAndCompress. cleanAndCompress filters the top-level
 * children, picks CleanPasswords or JustCopy for each one, and leaves recursion to copyFolder. The
 * copy sits in a destination subfolder named after the project only until ZipUtil writes the
 * matching .zip beside it.
 */
package MITI.bridges.Talend.Import.SecureDataCleaner;

import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.messages.MIRModelBridge.BLIB;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class SecurDataCleaner {
	
	/**
	 * Top-level names excluded by cleanAndCompress; the filter sees direct children of the source
	 * folder only, so a nested folder named lib is still copied.
	 */
	static private HashSet<String> _unsupportedFolders = null;
	
	static {
		_unsupportedFolders = new HashSet<String>();
		_unsupportedFolders.add(".svn");
		_unsupportedFolders.add(".svnlog");
		_unsupportedFolders.add("code");
		_unsupportedFolders.add("sqlPatterns");
		_unsupportedFolders.add("context");
		_unsupportedFolders.add("lib");
		_unsupportedFolders.add("Rules");
		_unsupportedFolders.add("Patterns");
		_unsupportedFolders.add("Indicators");
	}
	
	public static void main(String[] args) {
		if (args.length == 2) {
			String sourcePath = args[0];
			String destinationPath = args[1];
			File sourceFolder = new File(sourcePath);
			// A source that is not a directory is skipped without any message.
			if (sourceFolder.isDirectory()) {
				System.out.println("Source: " + sourcePath);
				cleanAndCompress(sourceFolder, new File(destinationPath));
			}
		}
		else {
			System.out.println("Wrong arguments count (" + args.length + "). Please specify 'source' (project) folder and destination (zip file location) folder.");
		}
	}

	public static Set<String> getUnsupportedFolders() {
		return _unsupportedFolders;
	}

	public static void cleanAndCompress(File sourceFolder, File destinationFolder) {
		File[] children = sourceFolder.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return !getUnsupportedFolders().contains(file.getName());
			}
		});
		String name = sourceFolder.getName();
		File projectFolder = new File(destinationFolder, name);
		// mkdir creates one level only, so the destination folder must already exist; an existing
		// copy folder is reused and overwritten file by file.
		if (!projectFolder.exists()) {
			projectFolder.mkdir();
		}
		for (File folder : children) {
			// filter folders, copy files to output (destinationFolder) directure immediately (i.e. .zip) 
			if (folder.isDirectory()) {
				DirectoryProcessor.TalendFolderType folderType = DirectoryProcessor.TalendFolderType.getFolderType(folder.getName());
				switch (folderType) {
				case JobletDesign:
				case JobDesign:
				case Metadata:
				case StormJob:
				case MapReduceJob:
					try {
						// Complex folders (Jobs, Joblets and Metadata) - will ba cleaned out of passwords
						copyFolder(folder, new File(projectFolder, folder.getName()), new CleanPasswords());
					} catch (IOException e) {
						BLIB.DBG_DEBUG.log(e, e.getMessage());
					}
					break;
				// Folder types not listed above are left out of both the copy and the zip.
				default:
					break;
				}
			}
			else {
				try {
					// Plain files directly under the project folder are copied unchanged.
					copyFolder(folder, new File(projectFolder, folder.getName()), new JustCopy());
				} catch (IOException e) {
					BLIB.DBG_DEBUG.log(e, e.getMessage());
				}
			}
		}
		new ZipUtil().zipIt(projectFolder.getAbsolutePath(), projectFolder.getAbsolutePath() + ".zip");
		// Runs after zipping, so only the .zip remains in the destination.
		deleteDirectory(projectFolder);
	}
	
	/**
	 * Mirrors src under dest recursively, creating directories as it goes and applying method to
	 * each regular file.
	 */
	public static void copyFolder(File src, File dest, ICopyMethod method) throws IOException{
    	if(src.isDirectory()){
    		//if directory not exists, create it
    		if(!dest.exists()){
    		   dest.mkdir();
    		}
    		//list all the directory contents
    		String files[] = src.list();
    		for (String file : files) {
    		   //construct the src and dest file structure
    		   File srcFile = new File(src, file);
    		   File destFile = new File(dest, file);
    		   //recursive copy
    		   copyFolder(srcFile,destFile,method);
    		}
    	}else{
    		method.doCopy(src, dest);
    	}
    }
	
	/**
	 * Deletes files and recurses into subfolders before removing the folder itself; a file that
	 * cannot be deleted makes the final delete fail and the method returns false.
	 */
	public static boolean deleteDirectory(File directory) {
		if(directory.exists()){
			File[] files = directory.listFiles();
			if(null!=files){
				for(int i=0; i<files.length; i++) {
					if(files[i].isDirectory()) {
						deleteDirectory(files[i]);
					}
					else {
						files[i].delete();
					}
				}
			}
		}
		return(directory.delete());
	}
}
