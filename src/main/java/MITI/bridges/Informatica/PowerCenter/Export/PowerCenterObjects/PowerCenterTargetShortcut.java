/*
 * Wraps a target definition as a shortcut, printing the base shortcut attributes, then the target
 * owner's name and fixed target type attributes.
 */
package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import java.io.IOException;

public class PowerCenterTargetShortcut extends PowerCenterShortcut {

	private PowerCenterTarget object;
	
	public void setObject(PowerCenterTarget object) {
		this.object = object;
	}
	
	public PowerCenterNamedObject getObject() {
		return object;
	}

	public ShortcutType getType() {
		return ShortcutType.TARGET_SHORTCUT;
	}

	protected void printObjectAttributes() throws IOException {
		super.printObjectAttributes();		
		// setObject must run before printing, because the folder name is read from the referenced
		// target's owner.
		printXmlAttribute("FOLDERNAME", ((PowerCenterTarget)getObject()).getOwner().getName(), false);
		printXmlAttribute("OBJECTTYPE", "TARGET", false);	
		printXmlAttribute("OBJECTSUBTYPE", "Target Definition", false);			
	}
}
