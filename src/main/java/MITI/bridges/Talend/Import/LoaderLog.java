/*
 * Counts, per job, how many times each component name is logged, and writes per-job counts and
 * then totals to the debug log. Callers begin a job with logProcessBegin and then call
 * LogComponent once per component occurrence. Components logged before any job has begun are
 * ignored. The shared instance keeps every job recorded since it was created, and outputLog
 * reports all of them.
 */
package MITI.bridges.Talend.Import;

import MITI.messages.MIRTalend.MBI_TALEND;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that logs the number of times a component of a certain type
 * appears in each processed job, and the totals for the project as well
 */
public class LoaderLog {
	/**
	 * Counter keyed by name: equality and hash use only the component name, and a new entry starts
	 * at one usage.
	 */
	private class ComponentInfo {
		private String _componentName;
		private int _usageCnt;
		
		ComponentInfo(String componentName) {
			_componentName = componentName;
			_usageCnt = 1;
		}
		String getComponentName() {
			return _componentName;
		}
		int getUsageCount() {
			return _usageCnt;
		}
		
		void addRef() {
			++_usageCnt;
		}
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof ComponentInfo) {
				ComponentInfo ci = (ComponentInfo)obj;
				return ci.getComponentName().equals(this.getComponentName());
			}
			return false;
		}
		@Override
		public int hashCode() {
			return _componentName.hashCode();
		}
	}
	private class JobInfo {
		String _jobPath;  // Directory/jobname
		List<ComponentInfo> _jobComponents = new ArrayList<ComponentInfo>();
		
		JobInfo(String jobname) {
			_jobPath = jobname;
		}

		/**
		 * Linear search by name. A repeated name increments the existing counter, so three calls
		 * with the same name give one entry with count 3. Entries keep first-seen order.
		 */
		void addComponent(String componentName) {
			boolean alreadyInserted = false;
			for (ComponentInfo ci : _jobComponents) {
				if (ci.getComponentName().equals(componentName)) {
					ci.addRef();
					alreadyInserted = true;
					break;
				}
			}
			
			if (!alreadyInserted) {
				ComponentInfo ci = new ComponentInfo(componentName);
				_jobComponents.add(ci);
			}
		}
		
		List<ComponentInfo> getComponents() {
			return _jobComponents;
		}
		
		String getJobName() {
			return _jobPath;
		}
	}	
	private List<JobInfo> _jobs = new ArrayList<JobInfo>();
	private JobInfo _currentJob;
	private static LoaderLog _instance;
	
	private LoaderLog() {
		super();
	}
	
	/**
	 * Created lazily on the first call.
	 */
	public static LoaderLog getInstance() {
		if (_instance == null) {
			_instance = new LoaderLog();
		}
		return _instance;
	}

	/**
	 * Each call starts a new entry, even for a path already seen. Later LogComponent calls go to
	 * this entry.
	 */
	public void logProcessBegin(String jobPathName) {
		_currentJob = new JobInfo(jobPathName);
		_jobs.add(_currentJob);
	}
	
	public void logProcessEnd() {
		
	}
	
	public void LogComponent(String componentName) {
		if (_currentJob != null) {
			_currentJob.addComponent(componentName);
		}
	}
	
	public void outputLog() {
		JobInfo jiTotal = new JobInfo("Total");
		MBI_TALEND.DBG.log("--------------------------------------------");
		for (JobInfo ji : _jobs) {
			List<ComponentInfo> cil = ji.getComponents();
			// Jobs with no logged components get no header and list no components.
			if (cil.size() > 0) {
				MBI_TALEND.DBG.log("Job Name: " + ji.getJobName());
			}
			for (int i = 0; i < cil.size(); i++) {
				ComponentInfo ci = cil.get(i);
				MBI_TALEND.DBG.log("\t" + ci.getComponentName() + " #" + ci.getUsageCount());
				jiTotal.addComponent(ci.getComponentName());
			}
		}
		// Display the total usage number
		MBI_TALEND.DBG.log("--------------------------------------------");		
		List<ComponentInfo> cil = jiTotal.getComponents();
		if (cil.size() > 0) {
			MBI_TALEND.DBG.log("Job Name: " + jiTotal.getJobName());
		}
		for (int i = 0; i < cil.size(); i++) {
			ComponentInfo ci = cil.get(i);
			MBI_TALEND.DBG.log("\t" + ci.getComponentName() + " #" + ci.getUsageCount());
			jiTotal.addComponent(ci.getComponentName());
		}
		MBI_TALEND.DBG.log("--------------------------------------------");				
	}
}
