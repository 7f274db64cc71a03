// Plain stand-in for the host's sampler of text values: it keeps no samples.
package MITI.dataquality;

public class TextDataSampler {
	public void setSample(String sample) {
	}
}
