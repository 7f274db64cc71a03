/*
 * Holds a slide's rank, 0 until set, and the ids of its sheets in a public list.
 */
package MITI.bridges.qliksense.Import.QlikSenseObject;

import java.util.ArrayList;
import java.util.List;

public class Slide extends BaseQlikSenseObject {
	
	private int rank = 0;
	public List<String> sheetIds = new ArrayList<String>();
	
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}

}
