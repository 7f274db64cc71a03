/*
 * Common base for views and data sources that adds only the ELEMENT type code to DObject.
 */
package MITI.bridges.Denodo.Import.Objects;

import MITI.bridges.Denodo.Import.DenodoConstants;

public class Element extends DObject {
	
	private static final long serialVersionUID = -2162529069934248152L;

	public Element(String name, String description) {
		super(name, description);
	}

	@Override
	public short getElementType() {
		return DenodoConstants.ELEMENT;
	}
}
