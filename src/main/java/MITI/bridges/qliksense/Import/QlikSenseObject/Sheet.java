/*
 * Holds a sheet's description, empty until set, and its sheet objects in a public list that
 * callers fill directly.
 */
package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

public class Sheet extends BaseQlikSenseObject {
	
	private String description = "";
	public List<SheetObject> sheetObjects = new ArrayList<SheetObject>();
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

}
