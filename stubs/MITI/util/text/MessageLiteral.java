// Stand-in for the host's message literals: an identified, leveled message text with {0}-style
// arguments, written through MIRLogger.
package MITI.util.text;

import MITI.server.services.common.LogEvent;
import MITI.util.log.MIRLogger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageLiteral {
	public enum MessageLevel {
		FATAL(1), ERROR(2), WARNING(3), STATUS(4), INFO(5), DEBUG(6);

		private final int level;

		MessageLevel(int level) { this.level = level; }
		public int getLevel() { return level; }
	}

	private static final Pattern ARGUMENT = Pattern.compile("\\{(\\d+)\\}");

	private final String id;
	private final TextLiteralCollection.TextLiteral literal;
	private final String text;
	private final MessageLevel level;

	public MessageLiteral(String id, TextLiteralCollection.TextLiteral text, MessageLevel level) {
		this.id = id;
		this.literal = text;
		this.text = null;
		this.level = level;
	}

	/** For the host's own messages, whose texts have no literal collection here. */
	public MessageLiteral(String id, String text, MessageLevel level) {
		this.id = id;
		this.literal = null;
		this.text = text;
		this.level = level;
	}

	public String getText() { return literal != null ? literal.getText() : text; }

	/** The text with {n} replaced by the n-th argument; references to missing arguments stay. */
	public String getMessage(Object... args) {
		String t = getText();
		if (args == null || args.length == 0 || t == null)
			return t;
		Matcher m = ARGUMENT.matcher(t);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			int i = Integer.parseInt(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(i < args.length ? String.valueOf(args[i]) : m.group()));
		}
		return m.appendTail(sb).toString();
	}

	/** An event for this message; the context object is not part of the text. */
	public LogEvent generateLogEvent(Object context, Object... args) {
		return new LogEvent(id, level.getLevel(), getMessage(args));
	}

	public void log(Object... args) { log(MIRLogger.getLogger(), null, args); }
	public void log(MIRLogger logger, Object... args) { log(logger, null, args); }
	public void log(Throwable e, Object... args) { log(MIRLogger.getLogger(), e, args); }

	public void log(MIRLogger logger, Throwable e, Object... args) {
		logger.log(generateLogEvent(null, args));
		if (e != null && level.getLevel() <= Math.min(logger.getLevel(), MessageLevel.ERROR.getLevel()))
			e.printStackTrace();
	}

	@Override public String toString() { return getMessage(); }
}
