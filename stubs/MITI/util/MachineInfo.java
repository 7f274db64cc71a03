// Stand-in for the host's machine information.
package MITI.util;

public class MachineInfo {
	public static boolean isWindows() {
		return System.getProperty("os.name").toLowerCase().startsWith("windows");
	}
}
