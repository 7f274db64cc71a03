/*
 * Forwards each Log4j 2 event into a MIRLogger as a debug-style bridge log event, converting the
 * Log4j level into the numeric level that the MIRLogger event uses.
 */
package MITI.bridges.Denodo.Import;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.log.MIRLogger;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;

public class Log4jAppender extends AbstractAppender {

	private MIRLogger logger;

	{
		logger = MIRLogger.getLogger();
	}

	public Log4jAppender(MIRLogger logger) {
		// Registers with an empty name and no filter or layout. The final true makes Log4j ignore
		// exceptions thrown while appending.
		super("", null, null, true, null);
		this.logger = logger;
	}

	@Override
	public void append(LogEvent event) {
		Level level = event.getLevel();
		// Defaults to 6, so DEBUG, TRACE and any other level all share it. FATAL maps to 1, ERROR
		// to 2, WARN to 3 and INFO to 5; 4 is never produced.
		int msrc = 6;
		if (level.equals(Level.FATAL)) {
			msrc = 1;
		} else if (level.equals(Level.ERROR)) {
			msrc = 2;
		} else if (level.equals(Level.WARN)) {
			msrc = 3;
		} else if (level.equals(Level.INFO)) {
			msrc = 5;
		} else if (level.equals(Level.DEBUG)) {
			msrc = 6;
		} else if (level.equals(Level.TRACE)) {
			msrc = 6;
		}

		MITI.server.services.common.LogEvent logEvent = BLIB.DBG_DEBUG.generateLogEvent((Object) null, event.getMessage().toString());
		logEvent.setLevel(msrc);

		logger.log(logEvent);
	}
}
