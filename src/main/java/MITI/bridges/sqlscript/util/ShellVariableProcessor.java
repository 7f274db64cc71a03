/*
 * Keeps per-script shell variable values in a YAML parameters file. If the file exists, process
 * loads it into common variables and per-script maps. Otherwise process creates an empty file and
 * switches to collecting mode, in which addScriptVariables gathers each script's variables and
 * writeYaml moves values shared by all scripts into the common section before writing the file.
 * getShellVariables answers a lookup by merging the common map with the script's own map. The mode
 * is fixed by yamlExists, so process must run before the other methods.
 */
package MITI.bridges.sqlscript.util;

import MITI.MIRException;
import MITI.ddl.util.ShellParameters;
import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class ShellVariableProcessor {

    private File shellVariableFile;
    /**
     * Variables that apply to every script, taken from the top-level scalar entries of the YAML or
     * filled in by fillCommonVariables.
     */
    Map<String, String> commonVariables = new HashMap<>();
    /**
     * Per-script maps keyed by the script path exactly as it is written in the YAML or passed to
     * addScriptVariables.
     */
    Map<String, Map<String, String>> scriptVariables = new HashMap<>();
    /**
     * True once an existing file has been read; addScriptVariables and writeYaml then do nothing.
     */
    private boolean yamlExists;

    public ShellVariableProcessor(String fileName) {
        shellVariableFile = new File(fileName);
    }

    public void process() throws MIRException {
        if (shellVariableFile.exists() && shellVariableFile.isFile()) {
            readYaml();
            yamlExists = true;
        } else {
            try {
                shellVariableFile.createNewFile();
                yamlExists = false;
            } catch (IOException e) {
                throw new MIRException(e.getMessage(), e);
            }
        }
    }

    public boolean isYamlExist() {
    	return yamlExists;
    }
    
    private void readYaml() {
        try (
                FileInputStream inStream = new FileInputStream(shellVariableFile);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "UTF8"));
        ) {
            // SafeConstructor limits the loaded document to standard YAML types such as maps,
            // lists and scalars.
            Yaml yaml = new Yaml(new SafeConstructor());
            @SuppressWarnings("unchecked")
            Map<String, Object> document = (LinkedHashMap<String, Object>) yaml.load(reader);
            if (document != null) {
                for (String key : document.keySet()) {
                    Object value = document.get(key);
                    // SnakeYAML builds mappings as LinkedHashMap; any other value is stored as its
                    // string form. A key without a value is stored as an empty string. A non-string
                    // key in a script map ends in an exception.
                    if (value instanceof LinkedHashMap) {
                        @SuppressWarnings("unchecked")
                        Map<Object, Object> input = (Map<Object, Object>) value;
                        Map<String, String> scriptMap = new HashMap<>();
                        for (Object obj : input.keySet()) {
                            String curKey = (String) obj;
                            Object scriptValue = input.get(obj);
                            scriptMap.put(curKey, scriptValue == null ? "" : scriptValue.toString());
                        }
                        scriptVariables.put(key, scriptMap);
                    } else {
                        commonVariables.put(key, value == null ? "" : value.toString());
                    }
                }
            }
        } catch (IOException e) {
            MBI_SQLSCRPT.ERR_FAILED_LOAD_FILE.log(new Object[] { shellVariableFile });
        } catch (ClassCastException e) {
            MBI_SQLSCRPT.ERR_YAML_INVALID.log(new Object[] {shellVariableFile});
        }
    }

    /**
     * Returns the common shell parameters merged with the script specific ones.
     * In case of conflict, the script specific shell parameters overwrite the common ones.
     */
    public Map<String, String> getShellVariables(String scriptPath) {
    	Map<String,String> result = new HashMap<>();
        Map<String,String> variables = new HashMap<>();
        for(String name : commonVariables.keySet()) {
        	variables.put(name, commonVariables.get(name));
        }
        // The lookup uses the exact path string, so a path written differently from the YAML key
        // gets only the common values.
        Map<String,String> specificVariablesMap = scriptVariables.get(scriptPath);
        if(specificVariablesMap != null) {
            for(String name : specificVariablesMap.keySet()) {
            	variables.put(name, specificVariablesMap.get(name));
            }
        }
        for(String name : variables.keySet()) {
        	// Each name is passed through ShellParameters.getShellParameter, and every call
        	// returns a new map.
        	result.put(ShellParameters.getShellParameter(name), variables.get(name));
        }
        return result;
    }

    public void addScriptVariables(String scriptPath, Map<String, String> variables)  {
        if (!yamlExists) {
            // The caller's map is stored without copying, so fillCommonVariables later removes the
            // common keys from it; a repeated script path replaces the earlier map.
            scriptVariables.put(scriptPath, variables);
        }
    }

    /**
     * Drops scripts without variables, then moves every key that is defined with the
     * same value in all remaining scripts to the common map and removes
     * it from the script maps.
     */
    private void fillCommonVariables() {
        LinkedList<String> removables = new LinkedList<>();
        for (String scriptPath : scriptVariables.keySet()) {
            // An empty map would keep every key's count below the number of scripts, so no key
            // could ever become common.
            if (scriptVariables.get(scriptPath).isEmpty()) {
                removables.add(scriptPath);
            }
        }
        for (String scriptPath : removables) {
            scriptVariables.remove(scriptPath);
        }
        Map<String, Integer> keyValueCountMap = new HashMap<>();
        Map<String, String> keyValueMap = new HashMap<>();
        // Example: A {x=1, y=2} and B {x=1, y=3}, left after an empty C is dropped, give x a count
        // of 2 and y a count of 1, so x=1 moves to the common map and y stays in both scripts.
        for (String scriptPath : scriptVariables.keySet()) {
            Map<String, String> currentMap = scriptVariables.get(scriptPath);
            for (String currentKey : currentMap.keySet()) {
                String currentValue = currentMap.get(currentKey);
                Integer currentCount = keyValueCountMap.get(currentKey);
                if (currentCount == null) {
                    keyValueCountMap.put(currentKey, 1);
                    keyValueMap.put(currentKey, currentValue);
                } else if (Objects.equals(keyValueMap.get(currentKey), currentValue)) {
                    // Counts only the scripts defining a key with the same value as the first one
                    // found, so a key with differing values stays in the script maps.
                    keyValueCountMap.put(currentKey, ++currentCount);
                }
            }
        }
        for (String key : keyValueCountMap.keySet()) {
            int count = keyValueCountMap.get(key);
            // With a single script, every key reaches the count of 1 and moves to the common map.
            if (count == scriptVariables.size()) {
                commonVariables.put(key, keyValueMap.get(key));
                for (String scriptPath : scriptVariables.keySet()) {
                    Map<String, String> currentMap = scriptVariables.get(scriptPath);
                    currentMap.remove(key);
                }
            }
        }
    }
    
    private String getYamlValidItem(String s) {
    	String result = s;
    	// A plain YAML scalar cannot start with '%', the directive indicator, so such keys and
    	// values are double-quoted; all other text is written unquoted.
    	if(s.startsWith("%"))
    		result = "\"" + s + "\"";
    	return result;
    }
    
    /*
     * Parameters file format:
     * common variables
     * one map per script for the variables that are not common to all scripts
     */
    public void writeYaml() {
        if (!yamlExists) {
            // Changes the script maps before writing them. The output has the form readYaml reads
            // back: scalar entries become common variables and nested maps become script
            // variables.
            fillCommonVariables();
            try (
            		FileOutputStream outStream = new FileOutputStream(shellVariableFile);
            		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outStream, "UTF8"));
            ) {
                writer.write("# common shell parameter map\n");
                for (String key : commonVariables.keySet()) {
                	String value = getYamlValidItem(commonVariables.get(key));
                	key = getYamlValidItem(key);
                	writer.write(key + ": " + value + "\n");
                }
                // with a single script all variables are already in the common section
                if (scriptVariables.keySet().size() != 1) {
	                writer.write("# individual script maps\n");
                	for (String scriptPath : scriptVariables.keySet()) {
						Map<String,String> currentMap = scriptVariables.get(scriptPath);
                		// Maps emptied by fillCommonVariables are left out, so those scripts rely
                		// on the common section alone.
                		if (!currentMap.isEmpty()) {
                			// escape \ in path
                			scriptPath = scriptPath.replace("\\", "\\\\");
                			writer.write("\"" + scriptPath + "\":\n");
							for (String key : currentMap.keySet()) {
								String value = getYamlValidItem(currentMap.get(key));
								key = getYamlValidItem(key);
								writer.write("  " + key + ": " + value + "\n");
							}
						}
					}
                }
            } catch (IOException e) {
            	MBI_SQLSCRPT.ERR_FAILED_LOAD_FILE.log(new Object[] { shellVariableFile });
            }
        }
    }

}
