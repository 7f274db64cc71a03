/*
 * Keeps a table's fields in insertion order; getFileds returns the live backing list, not a copy.
 */
package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

public class Table extends BaseQlikSenseObject {
	private List<Field> fileds = new ArrayList<Field>();
	
	public List<Field> getFileds() {
		return fileds;
	}
	
	public void addFileds(Field field) {
		fileds.add(field);
	}

}
