// Plain stand-in for the host's data profiling setup: the profiler's own jars are not needed here (the profiler is a
// stand-in in this program), so nothing is added to the class path.
package MITI.bridges.dataquality;

import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.ClassPath;
import MITI.util.log.MIRLogger;

public class DataQualityUtil {
	public static void resolveExternalDependencies(BridgeEnvironment environment, ClassPath classPath, MIRLogger logger) {
	}
}
