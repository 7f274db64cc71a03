/*
 * Declares two operations: processing one project item, and loading a model from a trigger file
 * into given folders.
 */
package MITI.bridges.Talend.Import.Processor;

import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.sdk.MIRFolder;

import java.io.File;

public abstract class TalendAbstractProcessor {
	
	public abstract void processCWModel(ProjectStructure.ProjectItem projectItem);
	public abstract void loadCWModel(MIRFolder rootFolder, File cwmTriggerFile, MIRFolder jobfolder) throws Exception;

}
