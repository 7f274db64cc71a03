// Stand-in for the host's model SDK (MITI.sdk): a date of the model (milliseconds since 1970);
// the empty date (0) is NONE. Text is read and written in ISO-8601 form.
package MITI.sdk;

import java.io.Serializable;
import java.time.*;
import java.util.Calendar;
import java.util.Date;

public class MIRDate implements Serializable, Comparable<MIRDate> {
  private static final long serialVersionUID = 1L;
  public static final MIRDate NONE = new MIRDate();
  private long time;

  public MIRDate() { this(0L); }
  public MIRDate(long time) { this.time = time; }
  public MIRDate(Date d) { this(d == null ? 0L : d.getTime()); }
  public MIRDate(Calendar c) { this(c == null ? 0L : c.getTimeInMillis()); }
  /** Parses an ISO-8601 date or date-time ('T' or a space between); anything else gives the empty date. */
  public MIRDate(String s) {
    if (s == null || s.trim().isEmpty()) return;
    String t = s.trim().replace(' ', 'T');
    try { time = OffsetDateTime.parse(t).toInstant().toEpochMilli(); return; } catch (DateTimeException e) { }
    try { time = LocalDateTime.parse(t).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(); return; } catch (DateTimeException e) { }
    try { time = LocalDate.parse(t).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(); } catch (DateTimeException e) { }
  }
  public static MIRDate getCurrentDate() { return new MIRDate(System.currentTimeMillis()); }
  public void set(Calendar c) { time = c.getTimeInMillis(); }
  public boolean isNull() { return time == 0L; }
  public long getTime() { return time; }
  public int compareTo(MIRDate o) { return Long.compare(time, o.time); }
  public boolean equals(Object o) { return o instanceof MIRDate && ((MIRDate) o).time == time; }
  public int hashCode() { return Long.hashCode(time); }
  public String toString() { return isNull() ? "" : Instant.ofEpochMilli(time).toString(); }
}
