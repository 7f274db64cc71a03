package MITI.bridges.sap.bw.Import.jco.BWObjects;

import java.util.Map;
import java.util.TreeMap;

/**
 * An ABAP routine: its code lines, kept in the order of their line numbers. The routine's name is
 * given to the constructor; nothing reads it back.
 */
public class ABAP {
	/**
	 * Keys are integers, so "9" sorts before "10", which string order would reverse.
	 */
	private final Map<Integer, String> _lines = new TreeMap<Integer, String>();

	public ABAP(String name) {
	}

	/**
	 * The line number is a decimal string such as "000010"; a second line with the same number
	 * replaces the first.
	 */
	public void addCodeLine(String lineNumber, String code) {
		// A blank or non-numeric number throws NumberFormatException; a null one throws
		// NullPointerException.
		_lines.put(Integer.valueOf(lineNumber.trim()), code);
	}

	/**
	 * Returns the lines in line number order, each ended by a new line.
	 */
	public String getCode() {
		StringBuilder code = new StringBuilder();
		for (String line : _lines.values())
			code.append(line).append('\n');
		return code.toString();
	}
}
