/*
 * Finds the jobs that no other job starts. Every item in the folder tree is a candidate, and any
 * item named by an enabled tRunJob node through PROCESS:PROCESS_TYPE_PROCESS is removed for good.
 * The result is the set of names of the remaining items. The static sets persist across calls for
 * the same ProjectStructure object, so results for several root folders of one project accumulate.
 */
package MITI.bridges.Talend.Import;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.ProcessTypeWrapper;
import MITI.bridges.Talend.Import.ProjectStructure.ProjectFolder;
import MITI.bridges.Talend.Import.ProjectStructure.ProjectItem;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class MasterJobFinder {
	
	/**
	 * Static state is kept across the calls for the folders of one project structure and cleared
	 * when a call comes with another one, so each import starts empty.
	 */
	static Set<ProjectItem> rootModel = new HashSet<>();
	/**
	 * Ids already seen as tRunJob targets; an id here keeps its item out of rootModel even when it
	 * is visited later, so the outcome does not depend on visiting order.
	 */
	static Set<String> calledModelsIds = new HashSet<>();
	/**
	 * Compared by reference, so a different structure object clears the sets even if it holds the
	 * same project.
	 */
	static ProjectStructure lastProjectStructure;
	
	
	public static Set<String> getMasterJobs(ProjectFolder rootFolder,ProjectStructure projectStructure) {
		if (projectStructure != lastProjectStructure) {
			rootModel.clear();
			calledModelsIds.clear();
			lastProjectStructure = projectStructure;
		}
		return collectMasterJobs(rootFolder, projectStructure);
	}
	
	private static Set<String> collectMasterJobs(ProjectFolder rootFolder,ProjectStructure projectStructure) {
		
		// Example: if A runs B, B is dropped whether it was visited before A (added, then removed)
		// or after A (never added).
		for (ProjectItem pi : rootFolder.getFolderItems().values()) {
			if (!calledModelsIds.contains(pi.getId()) && !rootModel.contains(pi)) {
				rootModel.add(pi);
			}
			ProcessTypeWrapper ptw = pi.getProcess();
			
			// An item without a process stays a candidate; only its node scan is skipped.
			if (ptw == null) continue;
			
			for (INodeType n : ptw.getNodes()) {
				if (!n.getComponentName().equals("tRunJob")) continue;
				if (!n.isEnabled()) continue;
				
				if (!n.isParameterExists("PROCESS:PROCESS_TYPE_PROCESS")) continue;
				
				// Targets not found in the project structure are ignored and remove nothing.
				ProjectItem pi2=projectStructure.getProjectItemById(n.getParameter("PROCESS:PROCESS_TYPE_PROCESS").getValue());
				
				if (pi2 == null) continue ;
				
				String modelId=pi2.getId();
				
				
				// Only the first sighting of an id removes the item; later sightings have nothing
				// left to remove.
				boolean isCalled=calledModelsIds.stream().anyMatch((id) -> (id.equals(modelId)));
				if (!isCalled) {
					calledModelsIds.add(modelId);
					rootModel.removeIf((mo) -> mo.getId().equals(modelId));
				}
				
			}
			
		}
		
		// Subfolder results are discarded; recursion only updates the shared sets, which the
		// top-level call then reads.
		for (ProjectFolder pf : rootFolder.getSubfolders()) {
			collectMasterJobs(pf,projectStructure);
		}
		
		// Names rather than ids are returned, so two remaining items with the same name yield one
		// entry.
		return rootModel.stream().map((mo) -> mo.getName()).collect(Collectors.toSet());
		
	}
	
}
