/*
 * Models a classic info set: a structure name and a set of field descriptions, each holding name,
 * structure name, position, domName and rollName values, and short and long descriptions, all as
 * strings.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.HashSet;
import java.util.Set;

public class BWInfoSetClassic extends BWObject {
	
	/**
	 * Inner class: creating one needs an enclosing info set instance, as in infoSet.new
	 * InfoSetField(...).
	 */
	public class InfoSetField {
		
		private final String _name;
		private final String _structureName;
		/**
		 * Position is kept as text, so any ordering by it would compare strings, placing "10"
		 * before "2".
		 */
		private final String _position;
		private final String _domName;
		private final String _rollName;
		private final String _sDescription;
		private final String _lDescription;

		public InfoSetField(final String name, final String structureName, final String position,
				final String domName, final String rollName, final String sDescription, final String lDescription) {
			_name = name;
			_structureName = structureName;
			_position = position;
			_domName = domName;
			_rollName = rollName;
			_sDescription = sDescription;
			_lDescription = lDescription;
		}
		
		public String getName() {
			return _name;
		}
		
		public String getStructureName() {
			return _structureName;
		}
		
		public String getPosition() {
			return _position;
		}
		
		public String getDomName() {
			return _domName;
		}
		
		public String getRollName() {
			return _rollName;
		}
		
		public String getSDescription() {
			return _sDescription;
		}
		
		public String getLDescription() {
			return _lDescription;
		}

	}
	
	public BWInfoSetClassic(final String name) {
		super(name, BWObjectType2.CLASSICINFOSET);
	}
	
	/**
	 * Fields keep identity equality, so two fields with identical values both stay in the set;
	 * iteration order is unspecified.
	 */
	private final Set<InfoSetField> _fields = new HashSet<InfoSetField>();
	public Set<InfoSetField> getFields() {
		return _fields;
	}
	
	private String _structName;
	public void setStructName(final String structName) {
		_structName = structName;
	}
	
	public String getStructName() {
		return _structName;
	}
}
