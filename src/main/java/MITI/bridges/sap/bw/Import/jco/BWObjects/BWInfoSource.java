/*
 * Models an info source with a set of communication fields deduplicated by info object.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

public class BWInfoSource extends BWObject {

	public static class InfoSourceField extends BWField {
		
		public InfoSourceField() {
			super();
		}
		
		/**
		 * Equality and hash use only the info object, so it must be set and non-null before a
		 * field goes into the set, and must not change afterwards.
		 */
		@Override
		public boolean equals(final Object o) {
			if (o instanceof InfoSourceField) {
				final InfoSourceField field = (InfoSourceField) o;
				
				return this.getInfoObject().equals(field.getInfoObject());
			}
			else {
				return false;
			}
		}
		
		@Override
		public int hashCode() {
			return this.getInfoObject().hashCode();
		}
	}
 
	public BWInfoSource(final String name) {
		super(name, BWObjectType2.INFOSOURCE);
	}

	private java.util.Set<InfoSourceField> communicationFields = new java.util.HashSet<BWInfoSource.InfoSourceField>();
	
	public java.util.Set<InfoSourceField> getCommunicationFields() {
		return communicationFields;
	}
}
