// Plain stand-in for the host's data profiling options: no sampling and no limits (0 = none).
package MITI.bridges.dataquality;

public class DataQualityOptions {
	public int getSamplingRowCount() { return 0; }
	public int getProfilingRowCount() { return 0; }
	public long getProfilingVolumeLimit() { return 0; }
	public int getProfilingTimeLimit() { return 0; }
	public boolean isSamplingEnabled() { return false; }
	public boolean isLoadRandomSamples() { return false; }
	public boolean isProfileAllObjects() { return false; }
}
