/*
 * Loads a project's structure from the configured project folder and runs the import on it. Before
 * processing, if a backup folder is set, it copies the project's metadata folder and the files of
 * each user-selected job into that folder. It also follows the jobs those jobs call through
 * tRunJob and the joblets they use. It then loads code routine names and passes the same structure
 * to ETLProcessor2, which processes models first and connections second.
 */
package MITI.bridges.Talend.Import;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.ConverterFactory;
import MITI.bridges.Talend.Import.Processor.ETLProcessor2;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDirectoryStructureModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashSet;
import java.util.Set;

public class TalendModelLoaderEx {
	ImportOptions _options;
	ProjectStructure projectStruct;
	/**
	 * Items already copied in this run; checking it before recursing stops jobs that reach each
	 * other in a cycle from recursing forever.
	 */
	Set<ProjectStructure.ProjectItem> backedup = new HashSet<>();
	File projectFolder;
	Path backupFolder;
	
	
	public TalendModelLoaderEx(ImportOptions options){
		_options = options;
		projectFolder = _options.getProjectFolder();
		backupFolder = _options.getBackupFolder();
	}

	public MIRDirectoryStructureModel browse() {
		return this.getProjectStructure().getDirectoryStructureForBrowse();
	}
	
	
	public void importModel()
	{
		// Must be assigned before backupImport, which reads projectStruct to resolve the selected
		// jobs.
		projectStruct = this.getProjectStructure();
		
		backupImport();
		
		TalendDesignTreeProcessor.loadCodeRoutinesNames(projectStruct);

		ETLProcessor2 processor = new ETLProcessor2(_options, projectStruct);
		
		processor.processModels(projectStruct);
		processor.processConnection(projectStruct);

	}


	private void backupImport() {
		if (backupFolder == null) return;
		try {
			// The old backup is deleted first so files from an earlier import don't linger; a
			// failure here is only logged, and job backup below still runs.
			clearPath(backupFolder);
			copyFolder(Paths.get(projectFolder.toString(), "metadata"), Paths.get(backupFolder.toString(), "metadata"));
		} catch (IOException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
		
		for (String jobName : _options.getUserSelectedJobs(projectStruct)) {
			backupProjectItem(projectStruct.getJobItem(jobName));
		}
	}


	public static void copyFolder(Path sourceFolder, Path targetFolder) throws IOException {
		if(!Files.exists(sourceFolder)) return;
		Files.walk(sourceFolder).forEach(source -> {
			try {
				// Maps each walked path onto the target tree, e.g. source/a/b.xml becomes
				// target/a/b.xml; Files.walk yields a directory before its contents, so folders
				// exist before files are copied into them.
				Path target = targetFolder.resolve(sourceFolder.relativize(source));
				if (Files.isDirectory(source)) {
					if(!Files.exists(target)) Files.createDirectories(target);
				} else {
					Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
				}
			} catch (Exception e) {
			}
		});
	}
	
	private void backupProjectItem(ProjectStructure.ProjectItem item) {
		if (item == null) return;
		if (backedup.contains(item)) return;
		backedup.add(item);
		
		String itemFilePath = item.getItemFilePath();
		String propertiesFilePath = item.getPropertiesFilePath();
		
		Path itemPath = Paths.get(itemFilePath);
		// The backup location mirrors the item's place under the project folder, e.g. project /p
		// with item /p/process/j.item gives backupFolder/process/j.item.
		Path itemBackupPath = Paths.get(backupFolder.toString(), itemFilePath.replace(projectFolder.getPath(), ""));
		
		Path propertiesPath = Paths.get(propertiesFilePath);
		Path propertiesBackupPath = Paths.get(backupFolder.toString(), propertiesFilePath.replace(projectFolder.getPath(), ""));

		try {
			Files.createDirectories(itemBackupPath);
			Files.copy(itemPath, itemBackupPath, StandardCopyOption.REPLACE_EXISTING);
			Files.copy(propertiesPath, propertiesBackupPath, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
		}
		
		// Also back up the jobs called via tRunJob and the joblets used by this item
		for (INodeType node : item.getProcess().getNodes()) {
			// A called job is found by the id stored in its process parameter, while a joblet is
			// found by its component name used as a job name; both recurse, so their own
			// dependencies are backed up too.
			if (node.getComponentName().contains("tRunJob")) {
				
				if (node.isParameterExists("PROCESS:PROCESS_TYPE_PROCESS")) {
					
					String value = node.getParameter("PROCESS:PROCESS_TYPE_PROCESS").getValue();
					backupProjectItem(projectStruct.getProjectItemById(value));
				}
			}else if(ConverterFactory.isJoblet(node)){
				String componentName = node.getComponentName();
				backupProjectItem(projectStruct.getJobItem(componentName));
			}
		}
	}
	
	/**
	 * Deletes the whole tree bottom-up, including the root itself: files are deleted as they are
	 * visited, and each directory after its contents. Any IOException, such as a missing path,
	 * ends the walk silently.
	 */
	private static void clearPath(Path path) {
		if (path == null) return;
		try {
			Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
					Files.delete(dir);
					return FileVisitResult.CONTINUE;
				}
				
				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
					Files.delete(file);
					return FileVisitResult.CONTINUE;
				}
				
			});
		} catch (IOException e) {
		}
	}

	
	/**
	 * Each call loads a fresh structure from disk, so browse and importModel do not share one.
	 */
	private ProjectStructure getProjectStructure()
	{
		ProjectStructure projectStruct = new ProjectStructure();
		projectStruct.LoadStructure(_options.getProjectFolder());
		return projectStruct;
	}
	
}
