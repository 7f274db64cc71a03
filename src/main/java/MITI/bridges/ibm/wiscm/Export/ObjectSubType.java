/*
 * Lookup tables that pair short MIR type codes with subtype names. Each array covers one model
 * family and holds Map entries whose fields are set only in the constructor.
 */
package MITI.bridges.ibm.wiscm.Export;

public class ObjectSubType {

	/**
	 * Both 14 and 26 map to Column, so looking up by name is ambiguous. The same code can also
	 * carry different names in other arrays, such as 13 in LOGICAL, XML and COBOL.
	 */
	public static final Map RELATIONAL[] = {
		new Map((short) 13, "Table")
		, new Map((short) 25, "View")
		, new Map((short) 14, "Column")
		, new Map((short) 26, "Column")
		, new Map((short) 20, "Key")
	};
	
	public static final Map LOGICAL[] = {
		new Map((short) 13, "Entity")
		, new Map((short) 14, "Attribute")
		, new Map((short) 20, "Key")
	};

	public static final Map XML[] = {
		new Map((short) 142, "XSDSchema")
		, new Map((short) 13, "XSDComplexElement")
		, new Map((short) 14, "XSDAttribute")
		, new Map((short) 5, "XSDSimpleType")
	};

	public static final Map COBOL[] = {
		new Map((short) 207, "COBOLCopybook")
		, new Map((short) 13, "COBOLRecord")
		, new Map((short) 14, "COBOLField")
	};

	public static class Map {
		
		private short mirType;
		private String subType;
		
		public Map(short mirType, String subType) {
			this.mirType = mirType;
			this.subType = subType;
		}

		public short getMirType() {
			return mirType;
		}

		public String getSubType() {
			return subType;
		}
		
	}
	
}
