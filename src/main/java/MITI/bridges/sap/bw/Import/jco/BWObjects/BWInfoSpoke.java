/*
 * Models an InfoSpoke as a BWObject of type INFOSPOKE, gathering its output attributes and its
 * selection conditions. Attributes sit in a set keyed by info object, and selections are grouped
 * per info object in lists that keep insertion order.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BWInfoSpoke extends BWObject {

	public static class Selection {
		private final short _position;
		private final String _infoObject;
		private final String _selectionType;
		private final String _fromValue;
		private final String _toValue;

		public Selection(String selectionType, String fromValue, String toValue, String infoObject, String position) {
			_selectionType = selectionType;
			_fromValue = fromValue;
			_toValue = toValue;
			_infoObject = infoObject;
			// A null or empty position becomes 0; other text goes through Short.valueOf, so
			// non-numeric text or values above 32767 throw NumberFormatException.
			if(position != null && position.length() > 0)
				_position = Short.valueOf(position);
			else
				_position = 0;
		}
		
		public String getInfoObject() {
			return _infoObject;
		}
		
		public short getPosition() {
			return _position;
		}

		@Override
		public String toString() {
			String result;
			// Both bounds set, e.g. type "T", from "1", to "5", gives "T(1, 5);"; only a from
			// value gives "T(1);"; no from value gives an empty string even when a to value
			// exists.
			if(_fromValue != null && _fromValue.length() > 0 && _toValue != null && _toValue.length() > 0)
				result = String.format("%s(%s, %s);", _selectionType, _fromValue, _toValue);
			else if(_fromValue != null && _fromValue.length() > 0)
				result = String.format("%s(%s);", _selectionType, _fromValue);
			else
				result = "";
			return result;
		}

	}

	public static class InfoSpokeAttribute {

		private final String _infoObjectName;
		private final String _infoObject;
		private final short _position;
		private final boolean _navigationAttributeFlag;

		public InfoSpokeAttribute(String infoObjectName, String infoObject, String position, String navigationFlag) {
			_infoObjectName = infoObjectName;
			_infoObject = infoObject;
			// navigationFlag and position must be non-null, since both are dereferenced; only "X"
			// sets the flag.
			_navigationAttributeFlag = navigationFlag.equals("X");
			if(position.length() > 0)
				_position = Short.valueOf(position);
			else
				_position = 0;
		}
		
		public String getInfoObjectName() {
			return _infoObjectName;
		}

		public String getInfoObject() {
			return _infoObject;
		}
		
		public short getPosition() {
			return _position;
		}
		
		public boolean isNavigationAttributeFlag() {
			return _navigationAttributeFlag;
		}
		
		@Override
		public boolean equals(Object obj) {
			// Only the info object counts, so attributes differing in name, position or flag are
			// still duplicates in the attribute set.
			if(obj instanceof InfoSpokeAttribute) {
				InfoSpokeAttribute attrB = (InfoSpokeAttribute) obj;
				return getInfoObject().equals(attrB.getInfoObject());
			}
			return false;
		}

		@Override
		public int hashCode() {
			return getInfoObject().hashCode();
		}
		
	}

	public BWInfoSpoke(String name) {
		super(name, BWObjectType2.INFOSPOKE);
	}

	private final Set<InfoSpokeAttribute> _attributes;
	private final Map<String, List<Selection>> _selections;

	{
		_attributes = new HashSet<InfoSpokeAttribute>();
		_selections = new HashMap<String, List<Selection>>();
	}

	/**
	 * Returns false when an attribute with the same info object is already present.
	 */
	public boolean addAttribute(InfoSpokeAttribute attribute) {
		return _attributes.add(attribute);
	}
	
	public Iterator<InfoSpokeAttribute> getAttributes() {
		return _attributes.iterator();
	}
	
	public void addSelection(Selection selection) {
		if(selection == null)
			return;

		// The list for an info object is created on first use, then each later selection is
		// appended.
		List<Selection> list = _selections.get(selection.getInfoObject());
		if(list == null) {
			list = new ArrayList<Selection>();
			_selections.put(selection.getInfoObject(), list);
		}
		list.add(selection);
	}
	
	/**
	 * Returns the stored list itself, or null for an info object with no selections.
	 */
	public List<Selection> getSelections(String infoObject) {
		return _selections.get(infoObject);
	}
}
