/*
 * Resolves the parameter values of one Talend job context and evaluates job expressions against
 * them on a restricted Nashorn engine. A constructor picks the named or default context of a
 * project item and loads each parameter as JavaScript literal text, taking linked repository
 * values through a static cache shared by all instances. mergeFrom, overrideParameter and
 * applyParameterFiles later replace values and mark them overridden. initJavaScriptClass must then
 * run: it evaluates the script files loaded once from the bridge template directory, followed by a
 * generated ContextClass whose properties hold the current values. Values changed afterwards reach
 * scripts only after another initJavaScriptClass call.
 */
package MITI.bridges.Talend.Import.Processor;

import MITI.MIRException;
import MITI.bridges.Talend.Common.Wrappers.ContextParameterTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.ContextTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.ProcessTypeWrapper;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.bridges.mimb.MIRSetup;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRParameterDefinition;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;
import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

public class ContextProcessor {

	private String jobName = "";

	/**
	 * Built once when the class loads and evaluated again by each instance's initJavaScriptClass;
	 * it stays empty when the directory or its files cannot be read.
	 */
	private static StringBuilder staticCode = loadJsFiles();

	/**
	 * Keyed by parameter name, and each value holds JavaScript literal text. For example, a string
	 * parameter db is stored as "db" with its quotes, so buildClassForContext can paste it in as
	 * it is.
	 */
	Map<String, Parameter> contextParameters = new HashMap<String, ContextProcessor.Parameter>();

	ProjectStructure _structure = null;

	/**
	 * Keyed by repository item id only and static, so it lasts across instances and jobs; it also
	 * stores null when no item has that id.
	 */
	private static Map<String, ContextTypeWrapper> repositoryContextCache = new HashMap<String, ContextTypeWrapper>();

	private String contextName = "";

	public String getContextName() {
		return contextName;
	}

	/**
	 * Set by initJavaScriptClass even when an evaluation fails; parseContextEntriesEx refuses to
	 * run until it is true.
	 */
	private boolean isInitialized = false;

	/**
	 * One context parameter; value starts as the raw design value and is rewritten by formatting,
	 * merges and overrides.
	 */
	class Parameter {
		String value;
		String name;

		public Parameter(ContextParameterTypeWrapper contextParameter) {
			value = contextParameter.getRawValue();
			name = contextParameter.getName();
			type = contextParameter.getType();
		}

		private Parameter() {
		}

		/**
		 * Type kept by parameters built with the private constructor, such as a new name given to
		 * setParameter; the wrapper constructor replaces it.
		 */
		String type = "id_String";

		/**
		 * True once a merge, override or parameter file has replaced the value;
		 * getParameterDefinitions(true) keeps only these.
		 */
		boolean isOverride = false;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getType() {
			return type;
		}
		
		public boolean isOverride() {
			return isOverride;
		}

		public void setOverride(boolean isOverride) {
			this.isOverride = isOverride;
		}

		/**
		 * Copies all four fields into a new Parameter, so the copy constructor can change values
		 * without touching the source.
		 */
		@Override
		protected Object clone() throws CloneNotSupportedException {
			Parameter parameter = new Parameter();
			parameter.isOverride = this.isOverride;
			parameter.name = this.name;
			parameter.type = this.type;
			parameter.value = this.value;
			return parameter;
		}

	}

	/**
	 * Parameters are cloned one by one, so overrides on the copy leave the source unchanged. The
	 * copy gets a new engine and no project structure, and it is not initialized, so
	 * initJavaScriptClass must run again before parseContextEntriesEx.
	 */
	public ContextProcessor(ContextProcessor copy) {
		jobName = copy.jobName;
		contextName = copy.contextName;
		contextParameters = copy.contextParameters.entrySet().stream().
				collect(Collectors.toMap(e -> e.getKey(), e-> {
					try {
						return (Parameter)e.getValue().clone();
					} catch (CloneNotSupportedException e1) {
						e1.printStackTrace();
					}
					return new Parameter();
				}));
	}

	public ContextProcessor(String jobName) {
		this.jobName = jobName;
	}

	public ContextProcessor(ProjectStructure.ProjectItem project, String _contextName) {
		jobName = project.getName();
		_structure = project.getFolder().getStructure();
		ContextTypeWrapper.NamedParameterSet context = getContext(project, _contextName);
		// With no context at all, the name becomes Unknown and the parameter map stays empty.
		contextName = context!=null?context.getName():"Unknown";
		// Runs after contextName is set, because loadDesignParameters looks up repository
		// parameters by that name.
		contextParameters = loadDesignParameters(context);
	}

	/**
	 * When true, buildClassForContext skips its debug log.
	 */
	boolean silentClass = false;

	/**
	 * Replaces every value with the quoted text context.<name>, so an expression evaluates to the
	 * names it uses rather than their values; for example, host becomes "context.host".
	 */
	public void setValuesToNames() {
		for (Parameter parameter : contextParameters.values()) {
			parameter.setValue("\"context." + parameter.getName() + "\"");
		}
		silentClass=true;
	}

	String buildClassForContext = "";

	/**
	 * Starts from a fresh engine, so earlier script state is dropped. The loaded files run first,
	 * because the generated class calls TalendString and only code evaluated earlier on the engine
	 * can define it. Each failure is logged as a warning, and the next step still runs.
	 */
	public void initJavaScriptClass() {
		engine = newEngine();
		try {
			engine.eval(staticCode.toString());
		} catch (Exception e) {
			MBI_TALEND.WARN_JS_EVALUATION_ERROR.log(staticCode.toString(), e.getMessage(), "project's JavaScript",
					jobName);
		}
		buildClassForContext = buildClassForContext();

		try {
			engine.eval(buildClassForContext);
		} catch (Exception e) {
			MBI_TALEND.WARN_JS_EVALUATION_ERROR.log(buildClassForContext, e.getMessage(), "job's JavaScript", jobName);
		}
		isInitialized = true;
	}

	public boolean isInitialized() {
		return isInitialized;
	}

	/**
	 * A non-empty name that the job lacks falls back to the default context, with a warning only
	 * when a default exists and the job has a name. A null or empty name takes the default
	 * directly. The result may be null.
	 */
	private static ContextTypeWrapper.NamedParameterSet getContext(ProjectStructure.ProjectItem project,
			String _contextName) {
		String jobName = project.getName();
		ProcessTypeWrapper job = project.getProcess();
		ContextTypeWrapper.NamedParameterSet context = null;
		if (_contextName != null && !_contextName.isEmpty()) {
			context = job.getContext(_contextName);
			if (context == null) {
				context = job.getDefaultContext();
				if (context != null && jobName != null)
					MBI_TALEND.WARN_USER_CONTEXT_NOT_FOUND.log(new Object[] { _contextName, context.getName(),
							jobName });
			}
		} else
			context = job.getDefaultContext();
		return context;
	}

	/**
	 * Loads the parameters of the given context, taking values from linked
	 * repository contexts where available
	 */
	private Map<String, Parameter> loadDesignParameters(ContextTypeWrapper.NamedParameterSet namedParameterSet) {
		Map<String, Parameter> result = new HashMap<String, Parameter>();
		if (namedParameterSet != null)
			for (ContextParameterTypeWrapper contextParameter : namedParameterSet.getParameters()) {
				Parameter parameter = new Parameter(contextParameter);
				result.put(parameter.getName(), parameter);
				// An empty id means the parameter is not linked to a repository context.
				String id = contextParameter.getRepositoryContextId();
				if (!id.isEmpty()) {
					ContextTypeWrapper contextType = repositoryContextCache.get(id);
					if (contextType == null) {
						ProjectStructure.ProjectItem item = _structure.getProjectItemById(id);
						if (item != null)
							contextType = item.getContext();
						repositoryContextCache.put(id, contextType);
					}
					if (contextType != null) {
						// The repository context is matched by the job's own context name, and its
						// parameter by name; when any lookup fails, the design value stays.
						ContextTypeWrapper.NamedParameterSet set = contextType.getNamedParameterSet(contextName);
						if (set != null) {
							ContextParameterTypeWrapper repositoryContextParameter = set.getParameters().stream()
									.filter(p -> p.getName().equals(contextParameter.getName())).findAny().orElse(null);
							if (repositoryContextParameter != null) {
								parameter.setValue(repositoryContextParameter.getRawValue());
							}
						}
					}
				}
				// Quotes the value and checks its type. For example, the string raw value C:\dir
				// becomes "C:\\dir", and the integer value abc becomes null with a warning.
				parameter.setValue(getDesignParameterValue(parameter, true));
			}
		return result;
	}

	/**
	 * Overrides existing parameters with values from another context
	 */
	public void mergeFrom(ContextProcessor context) {
		BLIB.DBG_DEBUG.log("Merging from context " + context.jobName);
		for (Map.Entry<String, Parameter> pair : context.contextParameters.entrySet()) {
			Parameter localParameter = contextParameters.get(pair.getKey());
			// Values are copied as already formatted text, and names the local context lacks are
			// ignored.
			if (localParameter != null) {
				localParameter.setValue(pair.getValue().getValue());
				localParameter.setOverride(true);
			}
		}
	}

	/**
	 * Unknown names are ignored. The value is quoted and escaped for its type, for example string
	 * x"y becomes "x\"y", but it is not type-checked.
	 */
	public void overrideParameter(String name, String value) {
		Parameter localParameter = contextParameters.get(name);
		if (localParameter != null) {
			localParameter.setValue(value);
			String _value = value;
			localParameter.setValue(formatValue(value, localParameter.getType(), true, ""));
			localParameter.setOverride(true);
		}
	}

	/**
	 * Only this entry point checks for initialization; the other overloads evaluate against
	 * whatever the engine holds.
	 */
	public String parseContextEntriesEx(String value) {
		if (!isInitialized())
			throw new IllegalStateException("Context is not initialized");
		return parseContextEntries(value, false);
	}

	/**
	 * Strips one pair of quotes only when both ends have one; for example, "a" becomes a.
	 */
	public String removeQuotes(final INodeType node, String value) {
		if (value.startsWith("\"") && value.endsWith("\"")) {
			value = value.substring(1, value.length() - 1);
		}
		return value;
	}

	/**
	 * Returns null or empty input unchanged, and returns the input itself when evaluation fails or
	 * yields null. With addQuotes a non-empty result is wrapped; for example, context.host + "/x"
	 * with host db gives "db/x".
	 */
	public String parseContextEntries(String value, boolean addQuotes) {
		if (value == null || value.isEmpty())
			return value;
		BLIB.DBG_DEBUG.log("Input Expression:\n" + value);
		String data = evaluateExpression(value);
		if (data == null) {
			data = value;
		} else if (addQuotes && !data.isEmpty())
			return '"' + data + '"';
		return data;
	}

	public String parseContextEntries(final INodeType src, String expression) {
		return parseContextEntries(expression, false);
	}

	/**
	 * Each parameter becomes a property of ContextClass: id_String values are wrapped in
	 * TalendString, id_Integer and id_Double in Number, and all other types are pasted raw. Values
	 * go in unescaped, so they must already be valid literals; for example, host with value "db"
	 * gives this.host = new TalendString("db");. getProperty reads the global context object at
	 * call time.
	 */
	private String buildClassForContext() {
		StringBuilder classCode = new StringBuilder();
		classCode.append("var jobName=\"" + jobName + "\";\n");
		classCode.append("var pid=1;\n");
		classCode.append("var projectName=\"projectName\";\n");
		classCode.append("function ContextClass() {\n");
		classCode.append("this.getProperty = function(name) {\n");
		classCode.append("\treturn context[name];\n");
		classCode.append("}\n");
		for (Parameter parameter : contextParameters.values()) {
			String name = parameter.getName();
			String value = parameter.getValue();
			switch (parameter.getType()) {
			case "id_String":
				classCode.append(String.format("this.%s = new TalendString(%s);\n", name, value));
				break;
			case "id_Integer":
			case "id_Double":
				classCode.append(String.format("this.%s = new Number(%s);\n", name, value));
				break;
			default:
				classCode.append(String.format("this.%s = %s;\n", name, value));
			}
		}
		classCode.append("}\n");
		classCode.append("var context = new ContextClass();\n");
		// Any additional script from the import options runs after the context object exists, so
		// it can read context.
		if (MIRTalendImport._options != null)
			classCode.append(MIRTalendImport._options.getAdditionalScript());
		if (!silentClass) {
			BLIB.DBG_DEBUG.log("Building context class\r\n" + classCode.toString());
		}
		return classCode.toString();
	}

	public void applyParameterFiles() {
		applyParameterFiles(jobName);
	}

	/**
	 * Looks up override values from parameter files by job name. Each value found is type-checked
	 * on its raw text, then quoted for its type, and marked as an override.
	 */
	private void applyParameterFiles(String processName) {
		for (Parameter parameter : contextParameters.values()) {
			String value = MIRTalendImport.fileParameters.getOverrideValue(processName, parameter.getName());
			if (value != null) {
				value = formatValue(checkType(parameter, value), parameter.getType(), true, value);
				parameter.setOverride(true);
				parameter.setValue(value);
			}
		}
	}

	/**
	 * Returns whether the name already existed. A new name gets a bare Parameter typed id_String.
	 * The value is stored as given, without formatting, and the override flag is left unchanged.
	 */
	public boolean setParameter(String name, String value) {
		Parameter parameter = contextParameters.get(name);
		boolean isContainedParameter = parameter != null;
		if (!isContainedParameter) {
			parameter = new Parameter();
			parameter.name = name;
			contextParameters.put(name, parameter);
		}
		parameter.setValue(value);
		return isContainedParameter;
	}

	private String getDesignParameterValue(Parameter parameter, boolean addQuotes) {
		return checkType(parameter, formatValue(parameter.getValue(), parameter.getType(), addQuotes, getDefaultValue(parameter)));
	}
	
	
	/**
	 * Quoting types first lose one pair of surrounding quotes and get them back at the end. With
	 * addQuotes, backslashes are escaped before quotes so the new escapes are not doubled. For
	 * id_Date, text up to the first semicolon is dropped unless the semicolon is at position 0;
	 * for example, p;v becomes "v". A null value takes the default, and every $EMPTY$ marker is
	 * removed, so a string $EMPTY$ yields two quote characters.
	 */
	private String formatValue(String value, String type, boolean addQuotes, String defaultValue) {
		String quotes = "";
		if (type.equals("id_Character") || type.equals("id_String") || type.equals("id_Password")
				|| type.equals("id_Directory") || type.equals("id_File") || type.equals("id_Date")
				|| type.equals("id_Object") || type.equals("id_List Of Value")) {
			quotes = "\"";
			if (value != null && !value.isEmpty() && value.endsWith("\"") && value.startsWith("\"")
					&& value.length() > 1)
				value = value.substring(1, value.length() - 1);
		}
		String _defaultValue = defaultValue != null ? defaultValue : "";

		if (addQuotes && value != null) {
			value = value.replace("\\", "\\\\");
			value = value.replace("\"", "\\\"");
			if (type.equals("id_Date")) {
				int idx = value.indexOf(';');
				if (idx > 0) {
					value = value.substring(idx + 1);
				}
			}
		}
		if (value == null)
			value = _defaultValue;
		value = value.replaceAll("\\$EMPTY\\$", "");
		return quotes + value + quotes;
	}

	/**
	 * Concatenates every .js file in Talend/js under the bridge template directory, each preceded
	 * by a comment line with its path, in whatever order listFiles returns. Unreadable files and a
	 * failing setup lookup are logged and skipped.
	 */
	private static StringBuilder loadJsFiles() {
		final String JS_SUFFIX = ".js";
		final String DIRECTORY_FOR_JS_FILES = "Talend/js/";
		final StringBuilder params = new StringBuilder();
		try {
			File directory = new File(MIRSetup.getDefault().getBridgeTemplateDirectory(), DIRECTORY_FOR_JS_FILES);
			File[] files = directory.listFiles(new FileFilter() {

				@Override
				public boolean accept(File file) {
					return !file.isDirectory() && file.getName().endsWith(JS_SUFFIX);
				}
			});

			// listFiles returns null when the directory is missing
			if (files != null) {
				for (File file1 : files) {
					try {
						// Decoded with the platform default charset.
						String content = new String(Files.readAllBytes(Paths.get(file1.getAbsolutePath())));
						params.append(System.lineSeparator() + "//" + file1.getAbsolutePath() + System.lineSeparator());
						params.append(content);
					} catch (IOException e) {
						BLIB.DBG_DEBUG.log(e, e.getMessage());
					}
				}
			}
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
		BLIB.DBG_DEBUG.log("Project javaScript:" + params);
		return params;
	}

	/**
	 * Strips casts, surrounding space and one trailing semicolon before running; any exception is
	 * logged and gives null. For example, (int)context.port; runs as context.port.
	 */
	private String evaluateExpression(String expression) {
		String result = null;
		try {
			expression = removeTypeCasting(expression);
			expression = expression.trim();

			if (expression.endsWith(";"))
				expression = expression.substring(0, expression.length() - 1);

			result = executeEx(expression);

		} catch (Exception e) {
			BLIB.DBG_DEBUG
					.log(String.format("Failed to evaluate '%s', job '%s', %s", expression, jobName, e.toString()));
		}
		return result;
	}

	public static String removeTypeCasting(String expression) {
		if (expression != null && !expression.isEmpty()) {
			expression = TalendHelper.replaceGlobalMap(expression);
			// Removes casts to the listed types, including any inner spaces; for example, (
			// Integer )x becomes x. Casts to other types stay in the text.
			expression = expression.replaceAll(
					"\\(\\s*(boolean|Boolean|byte|Byte|char|Character|short|Short|int|Integer|long|Long|float|Float|double|Double|String|Date)\\s*\\)",
					"");
		}
		return expression;
	}

	/** The only Java classes that the project's expressions may reach: values and their methods. */
	private static final Set<String> SCRIPT_CLASSES = Set.of("java.lang.Boolean", "java.lang.Byte", "java.lang.Character",
			"java.lang.Double", "java.lang.Float", "java.lang.Integer", "java.lang.Long", "java.lang.Math", "java.lang.Number",
			"java.lang.Short", "java.lang.String", "java.lang.StringBuilder", "java.math.BigDecimal", "java.math.BigInteger",
			"java.util.Date");

	/**
	 * The engine for the project's expressions: they reach no other Java class, nor the engine itself (named by the
	 * global "engine" or given by the __noSuchProperty__ hook; its factory makes unfiltered engines), nor Nashorn's exit
	 * and load functions.
	 */
	private static ScriptEngine newEngine() {
		ScriptEngine engine = new NashornScriptEngineFactory().getScriptEngine(SCRIPT_CLASSES::contains);
		Bindings global = engine.getBindings(ScriptContext.ENGINE_SCOPE);
		for (String name : new String[] { "engine", "__noSuchProperty__", "exit", "quit", "load", "loadWithNewGlobal" })
			global.put(name, null);
		return engine;
	}

	/**
	 * Each instance starts with its own engine, which holds no context class until
	 * initJavaScriptClass replaces it.
	 */
	ScriptEngine engine = newEngine();

	/**
	 * The with block lets the expression use java.lang names such as Math unqualified, within the
	 * class filter. The eval result is the value of the last statement: script objects are
	 * converted to String, other values use toString, and null stays null, which
	 * parseContextEntries treats as failure.
	 */
	public String executeEx(String expression) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append("var javaLang = new JavaImporter(java.lang);\n");
		sb.append("with (javaLang){\n");
		sb.append(expression);
		sb.append("}\n");

		BLIB.DBG_DEBUG.log(sb.toString());

		Object expressionResult = engine.eval(sb.toString());

		if (expressionResult instanceof ScriptObjectMirror) {
			ScriptObjectMirror scriptObj = (ScriptObjectMirror) expressionResult;
			return scriptObj.to(String.class);
		} else if (expressionResult != null)
			return expressionResult.toString();
		return null;
	}

	/**
	 * Lists each parameter with its current formatted value; with changedOnly, only those flagged
	 * as overridden.
	 */
	public Set<MIRParameterDefinition> getParameterDefinitions(boolean changedOnly) {
		Set<MIRParameterDefinition> result = new HashSet<MIRParameterDefinition>();
		for (Parameter parameter : contextParameters.values()) {
			if (changedOnly && !parameter.isOverride)
				continue;
			MIRParameterDefinition def = new MIRParameterDefinition();
			def.setName(parameter.getName());
			def.setValue(parameter.getValue());
			result.add(def);
		}
		return result;
	}

	/**
	 * Numeric types are trimmed and unquoted, then must parse as a float; for example, "3.5"
	 * becomes 3.5, and abc becomes null with a warning. A null or empty boolean becomes false, and
	 * other types pass unchanged.
	 */
	public static String checkType(Parameter parameter, String value) {
		String type = parameter.getType();
		boolean isNumber = type.equals("id_Double") || type.equals("id_Float") || type.equals("id_BigDecimal")
				|| type.equals("id_Integer") || type.equals("id_Long") || type.equals("id_Short");
		if (isNumber) {
			value = value.trim();
			if (value.startsWith("\"") && value.endsWith("\""))
				value = value.substring(1, value.length() - 1);
			try {
				float f = Float.parseFloat(value);
				if (f > 0)
					;
			} catch (NumberFormatException e) {
				String _value = value;
				value = "null";
				MBI_TALEND.WARNING_CONTEXT_PARAMETER_TYPE_MISMATCH.log(parameter.getName(), value, _value);
			}
		}
		if ("id_Boolean".equals(type) && (value == null || value.isEmpty())) {
			value = "false";
		}

		return value;
	}

	/**
	 * Always gives the empty string, which formatValue then uses when a design value is null.
	 */
	public static String getDefaultValue(Parameter parameter) {
		return "";
	}

}
