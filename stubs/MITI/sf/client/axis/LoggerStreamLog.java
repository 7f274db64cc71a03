// Stand-in for the host's web service client log of a bridge run; the run here (LocalMimbDriver)
// logs through MIRLogger itself.
package MITI.sf.client.axis;

import MITI.util.log.MIRLogger;

public class LoggerStreamLog {
	public LoggerStreamLog(MIRLogger logger, boolean forward) {
	}
}
