// Plain stand-in for the host's sampler of JSON values.
package MITI.dataquality;

import java.util.Date;

public class JsonDataSampler extends TextDataSampler {
	public JsonDataSampler(int rows, Date date) {
	}
}
