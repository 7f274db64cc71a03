// Stand-in for the host's log event: one message occurrence (code, level 1=fatal .. 6=debug, text) that MIRLogger writes.
package MITI.server.services.common;

public class LogEvent {
	private final String code, text;
	private int level;

	public LogEvent(String code, int level, String text) { this.code = code; this.level = level; this.text = text; }

	public String getCode() { return code; }
	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }
	@Override public String toString() { return code == null || code.isEmpty() ? text : code + " " + text; }
}
