/*
 * Holds a story's description, empty until set, and its slides in a public list that callers fill
 * directly.
 */
package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

public class Story extends BaseQlikSenseObject {
	
	private String description = "";
	public List<Slide> slides = new ArrayList<Slide>();
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

}
