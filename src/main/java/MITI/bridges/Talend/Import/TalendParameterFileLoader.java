/*
 * Builds parameter models from context files and answers lookups of override values by job and
 * parameter name. Files ending .txt, .prm or .csv directly in the context folder are read into one
 * global model. Each subfolder at any depth that holds such files gets its own model, keyed by the
 * folder's name. Component property overrides from the import options are then fed as key=value
 * lines through a reader that holds the global model and the job map. Instances come only from
 * processFileTree, since the constructor is private.
 */
package MITI.bridges.Talend.Import;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRParameterContext;
import MITI.sdk.MIRParameterDefinition;
import MITI.util.log.MIRLogger;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.Map;

public class TalendParameterFileLoader {
	/** Global parameter definitions and contexts*/
	private MIRDiModel globalParametersModel = new MIRDiModel();
	
	/** Map of MIRDiModel elements. Key model corresponds to job name*/
	private Map<String,MIRDiModel> jobParameterModels = new HashMap<String,MIRDiModel>();
	
	/**
	 * Reads component property overrides from the import options, removing spaces from the keys.
	 */
	private static Map<String, String> readMiscParameters(ImportOptions options) {
		Map<String, String> retval = new HashMap<String, String>();

		Map<String, String> props = options.getComponentPropertyOverrideString();
		if (props != null) {
			for(Map.Entry<String, String> entry : props.entrySet()) {
				// Spaces are stripped from keys only, e.g. the key "a b" becomes "ab" while its
				// value is kept as is.
				retval.put(entry.getKey().replaceAll(" ", ""), entry.getValue());
			}
		}
		
		return retval;
	}
	
	public String getOverrideValue(String jobName, String paramName)
	{
		MIRParameterDefinition _def = null;
		
		MIRDiModel _modelForJob = jobParameterModels.get(jobName);
		
		//Search for job specific parameters
		if(_modelForJob != null)
		{
			_def = _modelForJob.getParameterDefinition(paramName);
		}
		
		//Search for global parameters
		if(_def == null)
		{
			// A global context named after the job is tried next. If that context exists but lacks
			// the parameter, the global definitions are not searched.
			MIRParameterContext _cont = globalParametersModel.getParameterContext(jobName);
			if(_cont != null)
			{
				_def = _cont.getParameterDefinition(paramName);
			}
			else
			{
				//Still nothing found. Search for global parameters
				_def = globalParametersModel.getParameterDefinition(paramName);
			}
		}
		
		// Stays null when neither the job model nor the global model defines the parameter.
		String value = null;
		if(_def != null)
		{
			value = _def.getValue();
		}		
		return value;
	}
	
	public MIRDiModel getGlobalParameterModel()
	{
		return globalParametersModel;
	}
	
	public MIRDiModel getJobParameterModel(String jobName)
	{
		return jobParameterModels.get(jobName);
	}
	
	private TalendParameterFileLoader()
	{
		
	}
	
	public static TalendParameterFileLoader processFileTree(File contextFolder, ImportOptions options)
	{
		TalendParameterFileLoader _fileLoader = new TalendParameterFileLoader();
		File[] fileslist = null;
		if (contextFolder != null)
		{
			if(contextFolder.exists())
			{
				BLIB.DBG_DEBUG.log("Reading Context files folder " + contextFolder.getPath());
				// Non-recursive listing; the filter accepts only regular files with one of the
				// three extensions.
				fileslist = contextFolder.listFiles(getTxtFilter());
				
				for (File fileentry : fileslist) {
					// readFileEx returns the same model it was given, so this reassignment keeps
					// one shared global model across all files.
					_fileLoader.globalParametersModel = readFileEx(fileentry, _fileLoader.globalParametersModel, _fileLoader.jobParameterModels);
				}
				
				_fileLoader.traverseTree(contextFolder);
			}
			else
			{
				MBI_TALEND.ERROR_CONTEXT_FILES_FOLDER_NOT_EXISTS.log(contextFolder.getAbsolutePath());
			}
		}
		else
		{
			BLIB.DBG_DEBUG.log("Context files folder is not set.");
		}
		
		//Processing Overridden Values from Hash Map
		Map<String, String> miscParameters = readMiscParameters(options);
		ParameterFileReader reader = getFileLoader(_fileLoader.globalParametersModel, _fileLoader.jobParameterModels);
		for(Map.Entry<String, String> entry : miscParameters.entrySet()) {
			// Each override is rebuilt into the same key=value line form as file content and
			// processed after all files have been read.
			reader.processLine(entry.getKey() + "=" + entry.getValue());
		}
		return _fileLoader;
	}
	
	private static FileFilter getTxtFilter()
	{
		return new FileFilter() {
			public boolean accept(File file) {
				if (file.isFile()) {
					if (file.getName().endsWith(".txt") 
						|| file.getName().endsWith(".prm")
						|| file.getName().endsWith(".csv")) {
						return true;
					}
				}
				return false;
			}
		};
	}
	
	private void traverseTree(File rootFolder)
	{
		File[] folders = rootFolder.listFiles(new FileFilter() {
			public boolean accept(File file) {
				return file.isDirectory();
		    }
		});

		// Recurses into every subfolder. Because the key is only the folder's own name, two
		// folders with the same name at different depths share a key, and the later put replaces
		// the earlier.
		for (File folder: folders) {
			File[] fileslist = folder.listFiles(getTxtFilter());
			if(fileslist.length > 0)
			{
				String jobName = folder.getName();
				BLIB.DBG_DEBUG.log(String.format("Processing files for %s job", folder.getName()));
				MIRDiModel _model = new MIRDiModel();
				for(File fileentry : fileslist)
				{
					_model = readFileEx(fileentry, _model, jobParameterModels);
				}
				
				// Models with no definitions and no contexts are not stored, so
				// getJobParameterModel returns null for such folders.
				if(_model.getParameterDefinitionCount() > 0 || _model.getParameterContextCount() > 0)
				{
					jobParameterModels.put(jobName, _model);
				}
			}
			traverseTree(folder);
		}
	}
	
	private static ParameterFileReader getFileLoader(MIRDiModel model, Map<String,MIRDiModel> map)
	{
		return new ParameterFileReader(model, map);
	}
	
	private static MIRDiModel readFileEx(File contextFile, MIRDiModel _model, Map<String,MIRDiModel> _jobParameterModels) {
		ParameterFileReader reader = getFileLoader(_model, _jobParameterModels);
		try {
			// A MIRException is only logged; the model is returned with whatever was read before
			// the failure.
			reader.readFile(MIRLogger.getLogger(), contextFile);
		}
		catch(MIRException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
		return _model;
	}

}
