/*
 * Maps the short type codes of query elements to enum constants, each with a priority. A static
 * TreeMap keyed by code is built once from values() and backs fromIdValue;
 * BWQueryItemRef.trySetItemType compares priorities to decide whether a type may replace another.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import java.util.Map;
import java.util.TreeMap;

/**
 * The types of query elements.   
 */
public enum BWQueryItemType
{
    NO_LAYOUT("NIL", 0),
    SELECTION_OBJECT("SOB", 0),
    QUERY_SHEET("SHT", 0),
    ROW("ROW", 1),
    COLUMN("COL", 1),
    AGGREGATION("AGG", 1),
    FILTER("FIX", 2),
    CELL("CEL", 1),
    NAVIGATION("NAV", 1),
    STRUCTURE_ELEMENT("MBR", 1),
    OPERAND("OPD", 1),
    AREA("RNG", 1),
    INTERNAL_USE("REP", 1),
    FORMATTED_REPORTING_ORDER("FLT", 1),
    ORDER_ATTRIBUTE("ATR", 1),
    SEQUENCE_OF_QUERY_VARIAVLES("QVR", 1),
    VARIABLE_SEQUENCE("VAR", 3),
    SUBCOLUMN("SCOL", 2),
    SUBROW("SROW", 2);
    
    private final String _id;
    /**
     * Only a strictly higher priority replaces a type: ROW (1) can become FILTER (2) or
     * VARIABLE_SEQUENCE (3), but not COLUMN (1).
     */
    private final int _priority;
    private final static Map<String, BWQueryItemType> _map;
    
    static
    {
        _map = new TreeMap<String, BWQueryItemType>();
        for (BWQueryItemType queryItemType : values())
        {
            _map.put
            (
                queryItemType.getId(), 
                queryItemType
            );
        }
    }
    
    BWQueryItemType(String id, int priority)
    {
        _id = id;
        _priority = priority;
    }
    
    public String getId()
    {
        return _id;
    }
    
    public int getPriority()
    {
        return _priority;
    }

    /**
     * Unknown codes return NO_LAYOUT; value must not be null, since TreeMap.get rejects null keys.
     */
    public static BWQueryItemType fromIdValue(String value)
    {
        BWQueryItemType type =  _map.get(value);
        if (type == null)
        {
           type = NO_LAYOUT;
        }
        
        return type;
    }

}
