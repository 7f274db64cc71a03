// Stand-in for the host's logger: writes each event at or under its level (1 fatal .. 6 debug,
// 5 info for the default logger) to standard error.
package MITI.util.log;

import MITI.server.services.common.LogEvent;
import MITI.util.text.MessageLiteral.MessageLevel;

public class MIRLogger {
	private static final MIRLogger LOGGER = new MIRLogger(MessageLevel.INFO.getLevel());
	private static final MIRLogger NULL_LOGGER = new MIRLogger(0);

	private final int level;

	private MIRLogger(int level) { this.level = level; }

	public static MIRLogger getLogger() { return LOGGER; }
	public static MIRLogger getNullLogger() { return NULL_LOGGER; }

	public int getLevel() { return level; }

	public void log(LogEvent event) {
		if (event.getLevel() <= level)
			System.err.println(MessageLevel.values()[Math.max(1, Math.min(6, event.getLevel())) - 1] + " " + event);
	}
}
