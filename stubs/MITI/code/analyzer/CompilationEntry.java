// Stand-in for the host's code analyzer: one parsed script ready to run through an analyzer.
package MITI.code.analyzer;

import MITI.MIRException;
import MITI.code.FunctionParameters;
import MITI.code.astree.Node;

import java.io.File;
import java.util.Set;

public class CompilationEntry {
	private final Node root;

	public CompilationEntry(String code, Node root, File tempDir, BootstrapModuleLoaderCache cache) {
		this.root = root;
	}

	/** Runs the script's tree; a script that gave no tree runs nothing. */
	public void execute(ExecutionTreeAnalyzer analyzer, Set<FunctionParameters> parameters) throws MIRException {
		if (root != null) {
			analyzer.evaluate(root);
		}
	}
}
