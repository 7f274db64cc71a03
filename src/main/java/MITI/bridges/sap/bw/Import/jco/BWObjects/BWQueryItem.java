/*
 * Describes one item of a query: its physical name, a flat position, a stub flag, the kind of
 * requirement it serves and the physical names of its assigned characteristics. The requirement
 * kind arrives as numeric text and is resolved to RequiredType through a lookup from code to
 * constant.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class BWQueryItem extends BWObject implements Cloneable
{
	
	public enum RequiredType
	{
	    undefined(0,"UND"),
	    selection(3,"SEL"),
		condition(1,"COND"),
		exception(2,"EXC"),
		localInvoice(4,"LINV");
		
	    private final int _id;
	    private final String _name;
	    
	    /**
	     * Filled once in the static block, mapping each constant's numeric code to the constant.
	     */
	    private static TreeMap<Integer, RequiredType> _map = new TreeMap<Integer, RequiredType>();
	    static 
	    {
	        for (RequiredType r : RequiredType.values()) 
	        	_map.put(new Integer(r.toIntValue()), r);
	    }	    
	    RequiredType(int id, String name)
	    {
	    	_id = id;
	    	_name = name;
	    }
	    public int toIntValue() 
	    {
	    	return _id;
	    }
	    public String getName()
	    {
	    	return _name;
	    }
	    public static RequiredType fromIntValue(int value)
	    {
	        // Returns null for a code that matches no constant.
	        return _map.get(new Integer(value));
	    }
		
	}
	private boolean _isStub;
	private String _physicalName;
	private int _flatPosn;
	private RequiredType _requiredType;
	private List<String> _assignedChracteristicsPhysicalNames = new ArrayList<String>();

	public int get_flatPosn() {
		return _flatPosn;
	}
	public BWQueryItem(String name) 
	{
		super(name,BWObjectType2.QUERYELEMENTITEM);
	}
	public void set_physicalName(String physicalName) 
	{
		// Example: for an item named "X", physical names "X" and then "Y" are both accepted, but a
		// later "Z" is ignored once "Y" is kept.
		if (physicalName == null)
			return;
		// keep an already assigned physical name unless it is just the item name
		if (_physicalName != null && _physicalName.length() != 0 && !_physicalName.equals(this.getName()))
		{
			return;
		}
		_physicalName = physicalName.trim();
	}
	public void set_isStub(boolean _isStub)
	{
		this._isStub = _isStub;
	}
	public boolean is_isStub()
	{
		return _isStub;
	}
	public void set_requiredType(String requiredType) 
	{
		// Blank or null text maps to undefined. Other text is parsed as is, so non-numeric text
		// throws NumberFormatException and an unknown code such as "9" stores null. "3" gives
		// selection.
		if (requiredType == null || requiredType.trim().length() == 0)
			set_requiredType(RequiredType.undefined);
		else
			set_requiredType(RequiredType.fromIntValue(Integer.parseInt(requiredType)));
	}
	private void set_requiredType(RequiredType reqType)
	{
		_requiredType = reqType;
	}
	public RequiredType get_requiredType() 
	{
		return _requiredType;
	}
	public void set_assignedChracteristicsPhysicalNames(List<String> _assignedChracteristicsPhysicalNames) 
	{
		// Stores the given list reference itself, so later changes to that list show through the
		// getter.
		this._assignedChracteristicsPhysicalNames = _assignedChracteristicsPhysicalNames;
	}
	public List<String> get_assignedChracteristicsPhysicalNames() 
	{
		return _assignedChracteristicsPhysicalNames;
	}
	
}
