package MITI.bridges.Talend.Import;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRNamedParameterContext;
import MITI.sdk.MIRParameterContext;
import MITI.sdk.MIRParameterDefinition;
import MITI.util.log.MIRLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Reads a parameters file line by line into parameter definitions of a global
 * model, of scoped models and of their named parameter contexts.
 * </p>
 * 
 * <p>
 * A line "[model.context]" switches the current context; other lines are
 * "name=value" pairs (the delimiter may also be ";", ":" or ","); lines starting
 * with "#" or ";" are comments.
 * </p>
 */

public class ParameterFileReader
{
	private MIRDiModel globalModel = null;

	private MIRElement currentContext = null;
	
	Map<String,MIRDiModel> scopeModels = new HashMap<String, MIRDiModel>();

	private static final String CONTEXT_NAME_START = "[";    // TALEND - This line starts DEFAULT or [model].[context]
	private static final String CONTEXT_NAME_END = "]";      // TALEND - See above
	private static final String CONTEXT_NAME_DELIMITER = "."; // TALEND - See above section
	private static final String CONTEXT_NAME_PART_PATTERN = "[a-zA-Z0-9_\\(\\)]+"; // TALEND - Varialbe in Paranthesis
	private static final String CONTEXT_NAME_PATTERN = "[a-zA-Z0-9_\\(\\)"
			+ Pattern.quote(CONTEXT_NAME_DELIMITER) + "]+"; // TALEND - Model/[model].[context] matching
	private static final Pattern CONTEXT_MATCH_PATTERN = // TALEND - Regex Pattern for "[string]" to "string"
			Pattern.compile("^\\s*" + Pattern.quote(CONTEXT_NAME_START) + "\\s*"
					+ "(" + CONTEXT_NAME_PATTERN + ")" + "\\s*"
							+ Pattern.quote(CONTEXT_NAME_END) + "\\s*");

	private static String[] keyValueDelimiters = { "=", ";", ":", ","};

	/**
	 * This method is used to instantiate an instance of this class with the
	 * specified model map as usual.
	 * 
	 * @param model The default MIRDiModel object to write parameters to
	 * @param scopeModels Map of scoped MIRDiModels indexed by String (models name)
	 */

	public ParameterFileReader(MIRDiModel model, Map<String,MIRDiModel> scopeModels)
	{
		// A null model or map is replaced with a fresh one, so currentContext starts non-null and
		// lines before any section go to the global model.
		if (model == null)
		{
			model = new MIRDiModel();
		}
		this.globalModel = model;
		this.currentContext = globalModel;

		if (scopeModels == null)
		{
			scopeModels = new HashMap<String, MIRDiModel>();
		}
		this.scopeModels = scopeModels;

	}

	/**
	 * Get or create a MIRDiModel from the scopeModels map
	 * @param model_name The name of the scoped model
	 * @return the model from the scoped map or a new model
	 */

	public MIRDiModel getModel (String model_name) {

		MIRDiModel model = scopeModels.get(model_name);
		// Unknown model names are created and stored in the shared map, so every section header
		// names a model that exists afterwards.
		if (model == null) {
			model = new MIRDiModel();
			model.setName(model_name);
			scopeModels.put(model_name, model);
		}
		return model;
		
	}

	/**
	 * Call this method to read a file into the model.
	 * 
	 * @param logger
	 * @param inFile
	 * @throws MIRException
	 */
	public void readFile(MIRLogger logger, File inFile) throws MIRException 
	{
		// Fails before opening when the path is missing, a directory or unreadable.
		if (!inFile.exists() || inFile.isDirectory() || !inFile.canRead())
		{
			throw new MIRException(BLIB.ERR_CANT_OPEN_PARAMETERS_FILE.getMessage(inFile.getName()));
		}

		BLIB.MSG_LOADING_VARS.log(logger, inFile.getPath());

        try
        {
	        FileInputStream in_stream = new FileInputStream(inFile);
	        BufferedReader reader = new BufferedReader(new InputStreamReader( in_stream, "UTF-8"));
	
	        // Now, just READ the submitted file, line by line ... processing each line
	        String iDataLine = null;
	
	        while ((iDataLine = reader.readLine()) != null)
	        {
	        	processLine(iDataLine);
	        }

	        // The reader is closed only on normal completion; an IOException while reading skips
	        // this close.
	        reader.close();
        }
        catch (IOException e)
        {
        	throw new MIRException(e);
		}
        
        return;

	}

	public void processLine(String line) {

    	//Ignore blank lines
    	if (line.length() == 0) return;

    	//Ignore comments
    	if (isCommentLine(line)) return;

    	//See if this is a new context
    	String contextname = getContextName(line);
    	// A matched header always ends processing of the line; if no context resolves, the
    	// previous context stays current.
    	if (contextname != null) {
    		MIRElement context = this.getContext(contextname);
    		if (context != null) {
    			this.currentContext = context;
    		}
    		return;
    	}

    	//No parameter context means no parameter set (Talend behavior)
    	if (currentContext == null) return;

    	// Parse the tabular line read (expecting "DBKey=label" format)
        MIRParameterDefinition parameterDefinition = readParameterDefinition(line);

        if (parameterDefinition != null)
        {
        	MIRElement parametersOwner = currentContext;
        	// A dotted key such as "ctx.name=v" is stored under the "ctx" context instead of the
        	// current one, with the key shortened to "name".
        	String parameterContextName = getParameterContextName(parameterDefinition);
        	if (parameterContextName != null) {
        		parametersOwner = getContext(parameterContextName);
        	}
        	setParameterValue(parametersOwner, parameterDefinition);

        }
        
		return;
	}

	
	// Element type 258 is a MIRDiModel, 303 a MIRParameterContext
	private static MIRParameterContext getNamedContext (MIRElement owner, String contextName)
	{
		MIRParameterContext context = null;

        // Contexts can hang under a model or under another parameter context; any other owner type
        // gets no lookup and no attachment.
        if (owner.isInstanceOf((short) 258))
        {
    		context = ((MIRDiModel)owner).getParameterContext(contextName);
        } 
        else if (owner.isInstanceOf((short) 303)) 
        { 
    		context = ((MIRParameterContext)(Object)owner).getChildParameterContext(contextName);
        }
        
		if (context == null) {
    		context = new MIRNamedParameterContext();
    		context.setName(contextName);
            if (owner.isInstanceOf((short) 258))
            {
        		((MIRDiModel)owner).addParameterContext (context);
            } else if (owner.isInstanceOf((short) 303)) 
            { 
        		((MIRParameterContext)(Object)owner).addChildParameterContext (context);
            }
		}
		
		return context;
	}

	protected String getContextName (String line) {

		String contextName = null;

		if (line == null || line.isEmpty() ) {
			return contextName;
		}

		// find() with a leading ^ accepts text after the closing bracket, so "[a.b] x" still
		// yields "a.b".
		Matcher contextMatcher = CONTEXT_MATCH_PATTERN.matcher(line);

		if (contextMatcher.find()) {
			contextName = contextMatcher.group(1);
		}

		return contextName;
	}

	protected MIRElement getContext (String contextName) {

		MIRElement context = null;

		// The first name part picks a model, each later part a nested named context: "job.Default"
		// gives context Default inside model job.
		Pattern namePartPattern = Pattern.compile(CONTEXT_NAME_PART_PATTERN);
		Matcher contextNamePartMatcher = namePartPattern.matcher(contextName);
		while (contextNamePartMatcher.find()) {
			String contextPartName = contextNamePartMatcher.group();
			if (context != null)
			{
				context = (MIRElement)(Object)getNamedContext (context, contextPartName);
			} else {
				context = getModel(contextPartName);
				if (context == null) break;
			}
		}

		return context;
	}
	
	protected String getParameterContextName (MIRParameterDefinition pd) 
	{
		String parameterContextName = null;

		String name = pd.getName();
		// lastIndexOf splits on the final dot, so "a.b.c" becomes context "a.b" and name "c".
		int parameterContextDelimIndex = name.lastIndexOf(CONTEXT_NAME_DELIMITER);
		if (parameterContextDelimIndex>=0) {
			pd.setName(name.substring(parameterContextDelimIndex+1));
			parameterContextName = name.substring(0,parameterContextDelimIndex).trim();
		}
		
		return parameterContextName;
	}

	/**
	 * This method is used to capture the input TABULAR line data and translate
	 * it into business properties for processing.
	 * 
	 * @param iDataLine
	 * @return the MIRParameterDefinition containing the Key-Value pair.
	 */

	protected MIRParameterDefinition readParameterDefinition(String iDataLine)
	{
		MIRParameterDefinition parameterDefinition = null;

		// Parse the tabular line read (expecting "DBKey=label" format)
		int delimiterIndex;
		String key;
		String value;

		iDataLine = iDataLine.trim();

		delimiterIndex = getDelimieterIndex(iDataLine);
		// The second test can never fail because indexOf returns at most length-1; a line ending
		// in the delimiter gives an empty value, stored as "\"\"".
		if (delimiterIndex !=  -1 && delimiterIndex != iDataLine.length())
		{
			// Parse the submitted line for processing the raw values
			key = iDataLine.substring(0, delimiterIndex).trim();
			value = iDataLine.substring(delimiterIndex + 1);

			// Parse the values into MIRParameterDefinition object

			parameterDefinition = new MIRParameterDefinition();

			parameterDefinition.setName(key);
			parameterDefinition.setValue(preProcessParameterValue(key, value));

		}

		return (parameterDefinition);
	}

	/**
	 * Pre-processes a parameter value. This method will add double quotes around
	 * the trimmed String value unless it is already quoted.
	 * 
	 * @param name
	 * @param value
	 * @return
	 */
	protected String preProcessParameterValue(String name, String value)	
	{
		String preProcessedValue = value.trim();
		// A value that is exactly one quote character passes both tests and is left as is.
		if (!(preProcessedValue.startsWith("\"") && preProcessedValue.endsWith("\""))) {
			preProcessedValue = "\"" + preProcessedValue + "\"";
		}

		return preProcessedValue;
	}

	/**
	 * <pre>
	 * <code>ParameterFileReader.setDelimiter()</code>
	 * </pre>
	 *     Set the delimiter used to separate variable names from values.
	 * <p>
	 * 
	 * @param delimiter  characters which mark the break between name and value in the parameters property file.
	 */
	public static void setDelimiter(String delimiter)
	{
		// Static, so the replacement applies to every reader in the process, not just one
		// instance.
		keyValueDelimiters = new String[] {delimiter};
	}

	/**
	 * The earliest delimiter wins; a delimiter at position 0 is ignored, so ";x" does not split
	 * there (and is a comment line anyway).
	 */
	public static int getDelimieterIndex(String input) {
		return Arrays.stream(keyValueDelimiters)
			.map(keyValueDelimiter -> input.indexOf(keyValueDelimiter))
			.filter(minIndex -> minIndex.intValue() > 0).min(Integer::compareTo).orElse(-1);
	}
	/**
	 * Test the first non-blank character of submitted line for indication it is
	 * a "COMMENT" marker line (starts with &quot;#&quot; or &quot;;&quot;). This method will
	 * return "true" if the submitted &quot;line&quot; starts with one of these
	 * characters, otherwise "false" will be returned.
	 * 
	 * @param line
	 * @return true if the submitted parameter line is just a comment
	 */
	protected boolean isCommentLine(String line)
	{
		line = line.trim();

		// ... dump out NULL length lines ...
		if (line.length() == 0)
		{
			return (false);
		}

		// ... detect "comment lines" by returning the first position character
		// ... if it isn't equal to "#" or ";" (comment characters) then ...
		String firstChar = line.substring(0, 1);
		if (!firstChar.equals("#") && !firstChar.equals(";"))
		{
			return (false);
		}

		return (true);
	}

	/**
	 * This method is called to set the value of the specified MIRParameterDefinition,
	 * in the context or model
	 * 
	 * @param context
	 * @param definition
	 */
	protected void setParameterValue (MIRElement context, MIRParameterDefinition definition)
	{
		MIRParameterDefinition currentDef = null;
		String name = definition.getName();

		if (context.isInstanceOf((short) 258))
		{
			currentDef = ((MIRDiModel)context).getParameterDefinition(name);
		} 
		else if (context.isInstanceOf((short) 303))
		{
			currentDef = ((MIRParameterContext)(Object)context).getParameterDefinition(name);
		}

		// A repeated name overwrites the earlier value instead of adding a second definition.
		if (currentDef == null)
		{
			MIRParameterDefinition newDef = definition;
			if (context.isInstanceOf((short) 258)) {
				((MIRDiModel)context).addParameterDefinition(newDef);
			} else if (context.isInstanceOf((short) 303)) {
				((MIRParameterContext)(Object)context).addParameterDefinition(newDef);
			}

		} else
		{
			currentDef.setValue(definition.getValue());
		}
		
		return;		

	}

	protected MIRElement getCurentContext(){
		return currentContext;
	}
	
	protected MIRDiModel getParameterModel() {
		return this.globalModel;
	}

}
