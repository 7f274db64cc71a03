// Stand-in for the host's web service client log: sends a bridge run's log to a MIRLogger.
package MITI.sf.client.axis;

import MITI.util.log.MIRLogger;

public class LoggerStreamLog {
	private final MIRLogger logger;

	public LoggerStreamLog(MIRLogger logger, boolean forward) {
		this.logger = logger;
	}
}
