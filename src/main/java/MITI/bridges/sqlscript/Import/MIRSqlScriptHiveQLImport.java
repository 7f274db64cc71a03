/*
 * Imports HiveQL scripts, using language code 11. Scripts are read from a local directory, or
 * through HDFS traversal when an HDFS configuration directory is given. processOptions must run
 * before getDirectoryTraversal, because it sets hdfsConfigDir, which decides the traversal.
 * Variables from Hive set statements in a script file are added to the shell variables.
 */
package MITI.bridges.sqlscript.Import;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.sqlscript.util.DirectoryTraversalBase;
import MITI.bridges.sqlscript.util.HdfsDirectoryTraversal;
import MITI.bridges.sqlscript.util.HiveShellVariablesProcessor;
import MITI.bridges.sqlscript.util.ScriptDirectoryTraversal;
import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;
import MITI.sdk.MIRDirectoryStructureModel;

import java.io.File;
import java.util.Map;

public class MIRSqlScriptHiveQLImport extends MIRSqlScriptImportBase
{
	/**
	 * An empty string means local scripts; any other value selects HDFS traversal.
	 */
	private String hdfsConfigDir;
	@Override
	public int getLangType()
	{
		return 11;
	}
	@Override
	protected void processOptions(BridgeOptions options) throws MIRException
	{
		this.hdfsConfigDir = options.getValue(MBI_SQLSCRPT.BP_HDFS_CONFIG_DIR).trim();
		this.directoryPath = options.getValue(MBI_SQLSCRPT.BP_HIVE_SCRIPT_DIR_PATH).trim();

		// The script path is checked on the local file system only when no HDFS configuration is
		// given. A missing path, or a path that is a file, is logged and raises MIRException.
		if (hdfsConfigDir.isEmpty())
		{
			File scriptDir = new File(this.directoryPath);

			if (!scriptDir.exists() || scriptDir.isFile())
			{
				MBI_SQLSCRPT.ERR_MISSING_REQUIRED_DIRECTORY.log(this.directoryPath);
				throw new MIRException(MBI_SQLSCRPT.ERR_MISSING_REQUIRED_DIRECTORY.getMessage(this.directoryPath));
			}
		}
	}

	@Override
	protected DirectoryTraversalBase getDirectoryTraversal(String topFolderPath, MIRDirectoryStructureModel rootModule)
	{
		// The same empty-string test as processOptions picks the traversal class; both get the
		// same filters and root module.
		if (hdfsConfigDir.isEmpty())
			return new ScriptDirectoryTraversal(topFolderPath, this.options.includeFilter, this.options.excludeFilter, rootModule);
		else
			return new HdfsDirectoryTraversal(topFolderPath, this.options.includeFilter, this.options.excludeFilter, rootModule);
	}

	@Override
	protected void addShellVariablesFromSet(String fileName, Map<String, String> shellVariables)
	{
		HiveShellVariablesProcessor processor = new HiveShellVariablesProcessor(fileName);
		processor.process();
		Map<String, String> shellVarsFromFile = processor.getHiveShellVariables();

		if(!shellVarsFromFile.isEmpty())
		{
			if(shellVariables == null)
				shellVariables = shellVarsFromFile;
			else
			{
				// Entries already present take priority; a file value is added only when the key
				// is absent or maps to null. With HOST=a already set and a file giving HOST=b and
				// DB=c, HOST stays a and DB=c is added.
				for (Map.Entry<String, String> line : shellVarsFromFile.entrySet())
					if (shellVariables.get(line.getKey()) == null)
						shellVariables.put(line.getKey(), line.getValue());
			}
		}
	}
}
