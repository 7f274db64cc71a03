/*
 * Stores macro variable values under upper-cased names and resolves references to them. Lookups
 * and substitution ignore case because every key is upper-cased when it is added. Two sets can be
 * merged, with the second set's values winning on shared names.
 */
package MITI.bridges.sas.Import;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A variable class responsible for storing and merging variables
 */
class Variables
{
    Variables()
    {
    }

    private Variables(Variables variables)
    {
        for (Map.Entry<String, String> variableDescriptions : variables.variables.entrySet())
            add(variableDescriptions.getKey(), variableDescriptions.getValue());
    }

    /**
     * Insertion order is kept, and replaceByVarValue substitutes variables in that order.
     */
    private Map<String, String> variables = new LinkedHashMap<String, String>();    // upper-cased name -> value

    void add(String key, String value)
    {
        variables.put(key.toUpperCase() /* always upper case! */, value);
    }

    /**
     * Strips one leading '&' and one trailing '.' before the lookup. For example, "&schema." looks
     * up "SCHEMA". An unknown name returns null.
     */
    String getValue(String key)
    {
        if (key.startsWith("&"))
            key = key.substring(1);

        // Strip off trailing period
        if (key.endsWith("."))
            key = key.substring(0, key.length() - 1);

        return variables.get(key.toUpperCase());
    }

    static Variables merge(Variables a, Variables b)
    {
        // If either side is null, the other instance itself is returned, not a copy.
        if (a == null) return b;
        // values of "b" override those of "a"
        if (b == null) return a;
        // Copies a first, then puts b's entries, so a shared name ends with b's value.
        Variables merged = new Variables(a);
        for (Map.Entry<String, String> variableDescriptions : b.variables.entrySet())
            merged.add(variableDescriptions.getKey(), variableDescriptions.getValue());
        return merged;
    }

    /**
     * Replace macro variables by values, e.g. '&schema..&tab1' => 'sales2.trans'
     */
    String replaceByVarValue(String id)
    {
        // For each variable, only the first case-insensitive occurrence of "&NAME" is replaced.
        // For '&schema..&tab1' with SCHEMA=sales2 and TAB1=trans, the text becomes 'sales2.&tab1'
        // and then 'sales2.trans'.
        for (Map.Entry<String, String> variableDescriptions : variables.entrySet())
        {
            String varName = "&" + variableDescriptions.getKey();
            int pos = id.toUpperCase().indexOf(varName);
            if (pos != -1)
            {
                String varValue = variableDescriptions.getValue();

                // A reference followed by '.' consumes the name plus the '&' and the period (hence
                // +2). A reference at the very end consumes the name and the '&' (+1). A reference
                // followed by any other character is left as is.
                if (id.length() > pos + varName.length())
                {
                    if (id.charAt(pos + varName.length()) == '.')
                        id = id.substring(0, pos) + varValue + id.substring(pos + variableDescriptions.getKey().length() + 2);
                }
                else
                    id = id.substring(0, pos) + varValue + id.substring(pos + variableDescriptions.getKey().length() + 1);
            }
        }
        return id;
    }
}
