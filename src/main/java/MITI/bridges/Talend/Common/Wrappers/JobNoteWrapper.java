package MITI.bridges.Talend.Common.Wrappers;

import org.w3c.dom.Element;

/**
 * A note on a job's design: a "note" element. Missing numbers read as 0.
 */
public class JobNoteWrapper {
	private Element _element;

	public JobNoteWrapper(Element element) {
		_element = element;
	}

	private int getInt(String name) {
		String v = _element.getAttribute(name);
		// A missing attribute reads "", hence 0. Non-numeric text throws NumberFormatException.
		return v.isEmpty() ? 0 : Integer.parseInt(v);
	}

	public String getText() {
		return _element.getAttribute("text");
	}

	public int getPosX() {
		return getInt("posX");
	}

	public int getPosY() {
		return getInt("posY");
	}

	public int getHeight() {
		return getInt("sizeHeight");
	}

	public int getWidth() {
		return getInt("sizeWidth");
	}
}
