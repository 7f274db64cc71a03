package MITI.bridges.jdbc4.Import.database;

import MITI.messages.MIRJdbcCommon.MBI_JDBC4;
import MITI.server.services.common.LogEvent;
import MITI.util.log.MIRLogger;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Controls duplicate log messages with the same code
 */
public class ControlledLogger {

	private List<Map.Entry<LogEvent, Integer>> controlledMessages = Collections.synchronizedList(new ArrayList<>());

	/**
	 * Checks whether the current logger level covers the given level.
	 *
	 * @param logLevel error log level
	 * @return true if the logger level is not lower than the given level
	 */
	private boolean isSuppressedLevel(int logLevel) {
		// This returns true when the logger level is at least the event level. Events with a
		// higher level than the logger are dropped before counting.
		return MIRLogger.getLogger().getLevel() >= logLevel;
	}

	/**
	 * Writes a message to the log only for the first occurrence of its code.
	 * Counts the occurrences of each message code.
	 *
	 * @param event log event
	 */
	public void showMessage(LogEvent event) {
		if (!isSuppressedLevel(event.getLevel())) {
			return;
		}

		Map.Entry<LogEvent, Integer> message = null;
		// The list is synchronized per call, but the find-then-add sequence is not atomic.
		// Concurrent callers can therefore add the same code twice.
		for (Map.Entry<LogEvent, Integer> entry : controlledMessages) {
			// Codes are compared case-insensitively, and only the first event seen for a code is
			// kept and logged. This is a linear scan over all stored entries.
			if (entry.getKey().getCode().equalsIgnoreCase(event.getCode())) {
				message = entry;
				break;
			}
		}
		if (message == null) {
			message = new AbstractMap.SimpleEntry<>(event, 1);
			controlledMessages.add(message);
			MIRLogger.getLogger().log(event);
		} else {
			message.setValue(message.getValue() + 1);
		}
	}

	/**
	 * Prints the summary of messages above level 4 and logs them again at level 3
	 */
	public void showMessagesSummary() {
		for (Map.Entry<LogEvent, Integer> message : controlledMessages) {
			LogEvent msg = message.getKey();
			// Entries above level 4 are re-logged at level 3. The stored event is changed in
			// place, so a second summary call skips them.
			if (msg.getLevel() > 4) {
				msg.setLevel(3);
				// The suppressed-count warning appears only when the code occurred more than once.
				if (message.getValue() > 1) {
					MBI_JDBC4.WRN_SUPPRESSED_SUMMARY.log(message.getValue());
				}
				MIRLogger.getLogger().log(msg);
			}
		}
	}
}
