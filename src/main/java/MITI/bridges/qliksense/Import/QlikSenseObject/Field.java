/*
 * Field entry with system and hidden flags, both false by default, and a public mutable list of
 * tag strings that callers fill directly.
 */
package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

public class Field extends BaseQlikSenseObject {
	
	private boolean system=false;
	private boolean hidden=false;
	public List<String> tags = new ArrayList<String>();
	
	public boolean getSystem() {
		return system;
	}
	public void setSystem(boolean system) {
		this.system = system;
	}
	public boolean getHidden() {
		return hidden;
	}
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

}
