/*
 * Records routine names so callers can check whether a routine exists. The shared instance starts
 * with an empty set; importRoutines replaces it with the keys of the project's routine items, and
 * hasRoutine then tests for an exact name.
 */
package MITI.bridges.Talend.Import.Processor;

import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RoutinesImport {
	
	private  static RoutinesImport instance = null;
	
	public static RoutinesImport getInstance() {
		if(instance == null) {
			instance = new RoutinesImport();
		}
		return instance;
	}

	private RoutinesImport() {
		
	}

	Set<String> routinesNames = new HashSet<>();

	public void importRoutines(ProjectStructure projectStructure) {
		Map<String, ProjectStructure.ProjectItem> routinesImport = projectStructure.getProjectItemsByType(DirectoryProcessor.TalendFolderType.Routines);
		// A null result keeps the set from the previous import.
		if (routinesImport != null) {
			routinesNames = routinesImport.keySet();
		}
	}

	public boolean hasRoutine(String routineName) {
		return routinesNames.contains(routineName);
	}
}
