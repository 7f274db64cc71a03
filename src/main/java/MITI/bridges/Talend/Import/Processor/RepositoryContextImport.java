/*
 * Holds the project structure passed at construction and a string-keyed map of MIRDiDesignContent,
 * which starts empty.
 */
package MITI.bridges.Talend.Import.Processor;

import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.sdk.MIRDiDesignContent;

import java.util.HashMap;
import java.util.Map;

public class RepositoryContextImport {

	ProjectStructure projectStructure;
	Map<String, MIRDiDesignContent> importedContexts = new HashMap<>();
	
	public RepositoryContextImport(ProjectStructure projectStructure) {
		this.projectStructure = projectStructure;
	}

}
