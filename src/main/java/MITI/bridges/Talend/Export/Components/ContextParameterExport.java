/*
 * Turns parameter references inside imported values into Talend context-variable expressions, and
 * keeps the registry of context variable names for one model. replaceVarToContext picks a token
 * pattern from the model's bridge name. replaceVar gathers the model's used parameters, runs the
 * static splitter, and then registers every parameter it referenced so that each gets a unique
 * Java-style name. Used parameters and parameter definitions draw on one pool of names, and
 * getContextParameters turns both registries into context parameter wrappers that carry the model
 * values.
 */
package MITI.bridges.Talend.Export.Components;

import MITI.bridges.Talend.Export.Wrappers.ContextParameterTypeWrapper;
import MITI.messages.MIRTalend.MBE_TALEND;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRUsedParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContextParameterExport 
{
	/**
	 * Holds every name handed out by either registry, so a used parameter and a definition are not
	 * given the same context variable name.
	 */
	Set<String> usedNames = new HashSet<String>();
	/**
	 * Maps each used parameter to its registered context name; replaceVar reads names back from
	 * here after registering them, and getContextParameters emits them.
	 */
	Map<MIRUsedParameter, String> usedParameters = new HashMap<MIRUsedParameter, String>();
	/**
	 * Maps each definition to its registered context name and is filled only by
	 * addParameterDefinition.
	 */
	Map<MIRParameterDefinition, String> definionParameters = new HashMap<MIRParameterDefinition, String>();
	
	MIRDiModel model;
	
	String bridgeName = "";
	
	public ContextParameterExport(MIRDiModel model) 
	{
		super();
		this.model = model;
		// Read once here; replaceVarToContext matches this name to choose between the two token
		// patterns.
		bridgeName = this.model.getMetadataOrigin().getBridgeName();
	}
	/**
	 * An unknown name only logs a warning and registers nothing, so a later lookup of that
	 * parameter in usedParameters finds no entry.
	 */
	public void addUsesParameter(String name)
	{
		MIRUsedParameter usedParameter = model.getUsedParameter(name);
		if(null!=usedParameter)
		{
			addUsesParameter(usedParameter);
		}
		else
		{
			MBE_TALEND.WARN_COULD_NOT_FIND_USED_PARAMETER.log(name);
		}
	}
	/**
	 * Registers a parameter once; later calls keep the first name, because calling getUniqueName
	 * again would reserve a second, suffixed name.
	 */
	public void addUsesParameter(MIRUsedParameter parameter)
	{
		if(!usedParameters.containsKey(parameter))
		{
			String uniqueName = getUniqueName(toJavaNaming(parameter.getName()));
			usedParameters.put(parameter, uniqueName);
		}
	}
	/**
	 * Registers the definition the same way as a used parameter and returns the stored name. For
	 * example, "$$a.table" becomes "atable", or "atable1" if "atable" is already taken.
	 */
	public String addParameterDefinition(MIRParameterDefinition definition)
	{
		if(!definionParameters.containsKey(definition))
		{
			String uniqueName = getUniqueName(toJavaNaming(definition.getName()));
			definionParameters.put(definition, uniqueName);
		}	
		return definionParameters.get(definition);
	}
	/**
	 * Appends an increasing counter to the root until the name is free, then reserves it. With
	 * "ab" and "ab1" taken, "ab" tries "ab1" and then yields "ab2".
	 */
	private String getUniqueName(String name)
	{
		int count = 0;
		String root = name;
		while(usedNames.contains(name))
		{
			name = root + (++count);
		}
		usedNames.add(name);
		return name;
	}
	
	/**
	 * Creates one wrapper per registered used parameter and definition, named by its registered
	 * name and valued with the model object's value; the result is a hash set, so its order is not
	 * defined.
	 */
	public Set<ContextParameterTypeWrapper> getContextParameters()
	{
		Set<ContextParameterTypeWrapper> contextParameters = new HashSet<ContextParameterTypeWrapper>();
		
		for (Map.Entry<MIRUsedParameter, String> entry : usedParameters.entrySet()) 
		{
			ContextParameterTypeWrapper param = ContextParameterTypeWrapper.create(entry.getValue());
			param.setValue(entry.getKey().getValue());
			contextParameters.add(param);
		}
		for (Map.Entry<MIRParameterDefinition, String> entry : definionParameters.entrySet()) 
		{
			ContextParameterTypeWrapper param = ContextParameterTypeWrapper.create(entry.getValue());
			param.setValue(entry.getKey().getValue());
			contextParameters.add(param);
		}
		return contextParameters;
	}
	/**
	 * Strips any leading run of characters other than letters or underscore, then every run of
	 * non-word characters anywhere. So "$$a.table" becomes "atable" and "$PathHashFile" becomes
	 * "PathHashFile".
	 */
	public static String toJavaNaming(String name)
	{
		name = name.replaceAll("^[^A-Za-z_]+|\\W+", "");
		return name;
	}
	
	/**
	 * Runs both sample conversions and prints each result to standard output.
	 */
	public static void main(String[] args) 
	{
		testInformaticaExpressionExport();
		testDataStageExpressionExport();
	}
	private static void testDataStageExpressionExport() 
	{
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("a.query", "select \"a\",b,c, #colName# from \"#a.table#\" ");
		parameters.put("a.table", "table_name");
		parameters.put("colName", "column_z");
		parameters.put("$PathHashFile", "$PROJDEF");
		
		List<String> list = new ArrayList<>();
		list.add("#a.query#");
		list.add("select \"a\",b,c,#colName# from \"#a.table#\" ");
		list.add("select \"a\",b,c from \"table\" ");
		list.add("#$PathHashFile#\\HAIM_POLICY_COLLECTIVE_HASH");
		Map<String, String> names = new HashMap<String, String>();
		for (String string : list) 
		{
			// Cleared for each sample because replaceVarStatic only adds names with putIfAbsent,
			// so a previous sample's choice would otherwise win.
			names.clear();
			// Under this pattern "#a.query#" is not expanded: the whole token is not a key, only
			// the inner "a.query" is, so the output is context.aquery.
			String replacedVar = replaceVarStatic(string, dataStageRegExPattern, parameters, names);
			System.out.println(replacedVar);
		}
	}
	private static void testInformaticaExpressionExport() 
	{
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("$$a.query", "select \"a\",b,c, $colName from \"$$a.table\" ");
		parameters.put("$$a.table", "table_name");
		parameters.put("$colName", "column_z");
		
		List<String> list = new ArrayList<>();
		list.add("$$a.query");
		list.add("select \"a\",b,c,$colName from \"$$a.table\" ");
		list.add("select \"a\",b,c from \"table\" ");
		Map<String, String> names = new HashMap<String, String>();
		for (String string : list) 
		{
			names.clear();
			// Here "$$a.query" is a key that starts with "$" and contains a dot, so its value is
			// expanded in place rather than referenced.
			String replacedVar = replaceVarStatic(string, informaticaRegExPattern, parameters, names);
			System.out.println(replacedVar);
		}
	}
	/**
	 * Builds a name-to-value map from the model's used parameters, so tokens are recognised and
	 * dotted "$" parameters can be expanded. It then converts once with an empty name map, which
	 * the conversion fills with every parameter name it referenced.
	 */
	private String replaceVar(String btValue, String regex) 
	{
		Map<String, String> parameters = new HashMap<String, String>();
		SortedSet<MIRUsedParameter> usedParameters = (SortedSet<MIRUsedParameter>) (SortedSet) model.getUsedParameters();
		for (MIRUsedParameter mirUsedParameter : usedParameters) 
		{
			parameters.put(mirUsedParameter.getName(), mirUsedParameter.getValue());
		}
		
		Map<String, String> names = new HashMap<String, String>();
		String replacedVar = replaceVar(btValue, regex, parameters, names);
		Map<String, String> contextNames = new HashMap<String, String>();
		for (String string : names.keySet()) 
		{
			// Registering here is what puts the parameter into the getContextParameters output.
			addUsesParameter(string);
			// Reads back the unique name just assigned, for example "ab1" when "a.b" reduces to
			// "ab" and "ab" is already taken.
			contextNames.put(string, this.usedParameters.get(model.getUsedParameter(string)));
		}
		// A parameter whose name was taken was registered with a suffix; the expression is built
		// again so that it reads the registered names.
		if (!contextNames.equals(names))
			replacedVar = replaceVar(btValue, regex, parameters, contextNames);
		return replacedVar;
	}
	/**
	 * A value with no recognised token comes back from the splitter unchanged and is emitted as a
	 * Java string literal, with backslashes and quotes escaped and outer quotes added.
	 */
	private String replaceVar(String btValue, String regex, Map<String, String> parameters, Map<String, String> names) 
	{
		String outValue = replaceVarStatic(btValue, regex, parameters, names);
		
		if(outValue.equals(btValue))
		{
			outValue = "\""+ btValue.replace("\\", "\\\\").replace("\"", "\\\"") +"\"";
		}
		else
		{
			if(btValue.trim().isEmpty())
			{
				outValue = "\"\"";
			}
		}
		return outValue;
	}
	/**
	 * Splits the value at each token match into literal pieces and context references, inlines the
	 * recursively expanded values of dotted "$" parameters, and joins the pieces as a Java
	 * concatenation. A single piece is returned as it stands, so a lone token yields just
	 * context.name and plain text stays unquoted.
	 */
	private static String replaceVarStatic(String btValue, String regex, Map<String, String> parameters, Map<String, String> names) 
	{
		String outValue = btValue;
		List<String> splited = new ArrayList<String>();
		// Inlined recursive results that are already built expressions rather than plain text.
		Set<String> expressions = Collections.newSetFromMap(new IdentityHashMap<String, Boolean>());
		
		String yetToProcess = btValue;
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(btValue);
		while(matcher.find())
		{
			// Group 1 is the whole token with its delimiters and group 2 is just the name. In the
			// samples, Informatica parameters are keyed by the whole token ("$colName") and
			// DataStage ones by the name ("colName").
			String groupValue = matcher.group(1);
			// An Informatica token at the end of a sentence, such as "$$a.table.", captures the
			// trailing dot, which is dropped so the key lookup matches.
			if(groupValue.endsWith("."))
			{
				groupValue = groupValue.substring(0, groupValue.length()-1);
			}
			
			boolean isRecurs = false;
			String recursValue = "";
			if(parameters.containsKey(groupValue))
			{
				// Only dotted tokens that start with "$" are expanded; the recursion shares the
				// same names map, so names found inside the expansion are collected too.
				if(groupValue.contains(".") && groupValue.startsWith("$"))
				{
					isRecurs = true;
					recursValue = replaceVarStatic(parameters.get(groupValue), regex, parameters, names);
				}
				else
				{
					names.putIfAbsent(groupValue, toJavaNaming(groupValue));
				}
			}
			
			String innerValue = matcher.group(2);
			// A DataStage token's whole text is not a key, so its name is registered through the
			// inner value instead.
			if(parameters.containsKey(innerValue))
			{
				names.putIfAbsent(innerValue, toJavaNaming(innerValue));
			}
			
			// Everything in the unprocessed text before the token is literal text.
			int pos = yetToProcess.indexOf(groupValue);
			
			String string = yetToProcess.substring(0, pos);
			if(!string.isEmpty())
			{
				splited.add(string);
			}
			if(isRecurs)
			{
				if(!recursValue.isEmpty())
				{
					// A value that expands to itself, such as "table_name", is plain text and
					// stays out of expressions so it merges with the neighbouring literals. The
					// identity set also keeps a literal whose text equals an expression from being
					// treated as one.
					if(!recursValue.equals(parameters.get(groupValue)))
					{
						expressions.add(recursValue);
					}
					splited.add(recursValue);
				}
			}
			else
			{
				// Every match becomes a reference, even a token the map does not know. The name is
				// looked up by inner value, then by whole token, and otherwise comes from
				// toJavaNaming, so an unknown "$foo" gives context.foo.
				splited.add("context." + names.getOrDefault(innerValue, names.getOrDefault(groupValue, toJavaNaming(innerValue))));
			}
			// Moves past the token so the next indexOf searches only unprocessed text.
			yetToProcess = yetToProcess.substring(pos + groupValue.length());
		}
		if(!yetToProcess.isEmpty())
		{
			splited.add(yetToProcess);
		}
		if(splited.size()>1)
		{
			// Adjacent literal pieces, including inlined recursive results that stayed plain text,
			// are merged so each run becomes a single quoted literal.
			List<String> spliied2 = new ArrayList<String>();
			String tmp = "";
			for (final String s : splited) 
			{
				if(s.startsWith("context.") || expressions.contains(s))
				{
					if(!tmp.isEmpty())	
					{
						spliied2.add(tmp);
						tmp = "";
					}
					spliied2.add(s);
				}
				else
				{
					tmp+=s;
				}
			}
			if(!tmp.isEmpty())	
			{
				spliied2.add(tmp);
			}
			// Joins the pieces with " + ", skipping whitespace-only ones; expressions are appended
			// raw, and literals are escaped and quoted. For example, from "$$a.table" with the
			// sample value table_name merges into one quoted literal reading from \"table_name\".
			outValue = "";
			for (String string : spliied2) 
			{
				if(string.trim().length()==0)
					continue;
				{
					if(!outValue.isEmpty())
					{
						outValue += " + ";
					}
					if(expressions.contains(string))
					{
						outValue += string;
						continue;
					}
					
					string = string.replace("\\", "\\\\").replace("\"", "\\\"");
					if(string.startsWith("context."))
					{
						outValue += string;
					}
					else
					{
						outValue += " \"" + string + "\" ";
					}
				}
			}
		}
		else if(splited.size()>0)
		{
			outValue = splited.get(0);
		}
		return outValue;
	}
	/**
	 * An Informatica token is one or two "$" or a "~", then a name running up to the first
	 * excluded punctuation or whitespace, with an optional closing "~".
	 */
	final static String informaticaRegExPattern = "((?:[\\$]{1,2}|\\~)([^,;()\\[\\]+\\-=*/|\\\\\\\"\\'!`~%^&$#?<>\\s]+)\\~{0,1})";
	/**
	 * A DataStage token is a name enclosed between two "#", as in "#a.table#".
	 */
	final static String dataStageRegExPattern = "(#([^]()\\[+*/|\\\\\"'!`~%^&#@?<>=\\s-]+)#)";
	/**
	 * Static, so the unsupported-bridge warning is logged once for all instances of the loaded
	 * class.
	 */
	static boolean singleWarn = false;
	/**
	 * If the argument names a used parameter, that parameter's value is converted instead. When
	 * the bridge name contains both words, the DataStage pattern wins because it is checked
	 * second. With neither word, the value is returned unchanged and unquoted.
	 */
	public String replaceVarToContext(String variableNameOrValue)
	{
		
		MIRUsedParameter usedParameters = model.getUsedParameter(variableNameOrValue);
		if(usedParameters!=null)
			variableNameOrValue = usedParameters.getValue();

		String pattern = null;
		if(bridgeName.toLowerCase().contains("informatica"))
			pattern = informaticaRegExPattern;
		
		if(bridgeName.toLowerCase().contains("datastage"))
			pattern = dataStageRegExPattern;
			
		
		String newValue = variableNameOrValue;
		
		if(pattern==null)
		{
			if(!singleWarn)
			{
				singleWarn = true;
				MBE_TALEND.WARN_UNSUPPORTED_IMPORT_BRIDGE.log(bridgeName);
			}
		}
		else
			newValue = replaceVar(variableNameOrValue, pattern);
		
		return newValue;
	}
}
