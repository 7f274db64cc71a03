// Stand-in for the host's code analyzer: one parsed script ready to run. Plain: running it calls
// no handler.
package MITI.code.analyzer;

import MITI.MIRException;
import MITI.code.FunctionParameters;
import MITI.code.astree.Node;

import java.io.File;
import java.util.Set;

public class CompilationEntry {

	public CompilationEntry(String code, Node root, File tempDir, BootstrapModuleLoaderCache cache) {
	}

	public void execute(ExecutionTreeAnalyzer analyzer, Set<FunctionParameters> parameters) throws MIRException {
	}
}
