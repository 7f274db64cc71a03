// Plain stand-in for the host's sampler of table rows: it takes no samples.
package MITI.dataquality;

import java.util.Date;

public class TabularDataSampler {
	public TabularDataSampler(int rows) {
	}

	public TabularDataSampler(int rows, Date date, String[] columns) {
	}
}
