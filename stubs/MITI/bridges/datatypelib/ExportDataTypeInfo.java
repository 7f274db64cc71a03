// Stand-in for the host's exported data type: the type name in the target (store data type), the tool's own data for
// it (for a Talend target the database type, else empty) and whether it takes a length and a scale.
package MITI.bridges.datatypelib;

public class ExportDataTypeInfo {
	private final String storeDatatype, toolData;
	private final boolean hasLength, hasScale;

	ExportDataTypeInfo(String storeDatatype, String toolData, boolean hasLength, boolean hasScale) {
		this.storeDatatype = storeDatatype;
		this.toolData = toolData;
		this.hasLength = hasLength;
		this.hasScale = hasScale;
	}

	public String getStoreDatatype() { return storeDatatype; }
	public String getToolData() { return toolData; }
	public boolean getHasLength() { return hasLength; }
	public boolean getHasScale() { return hasScale; }
}
