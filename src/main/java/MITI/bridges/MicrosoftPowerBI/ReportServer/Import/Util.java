/*
 * Converts date strings from the report server into MIRDate values, choosing a parse pattern by
 * string length.
 */
package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import MITI.sdk.MIRDate;
import MITI.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Util
{
  
  /**
   * Pattern with milliseconds and an offset such as +01:00, used for any string longer than 20
   * characters.
   */
  private static final String POWERBI_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
  private static final String POWERBI_DATE_FORMAT_UTC = "yyyy-MM-dd'T'HH:mm:ss'Z'";
  private static SimpleDateFormat dateFormat = new SimpleDateFormat(POWERBI_DATE_FORMAT);
  /**
   * Shared formatters are built once per class load and reused by every call.
   */
  private static SimpleDateFormat dateFormatUtc = new SimpleDateFormat(POWERBI_DATE_FORMAT_UTC);
  static
  {
    // The literal 'Z' in the UTC pattern carries no zone, so the formatter's time zone must be set
    // for the parse to be read as UTC.
    dateFormatUtc.setTimeZone(TimeZone.getTimeZone("UTC"));
  }
  
  public static MIRDate convertDate(String pbiDate)
  {
    MIRDate outputDate = null;
    // A null input gives a default MIRDate, while a non-null string shorter than 20 characters
    // matches no branch and returns null.
    if (pbiDate == null)
    {
      outputDate = new MIRDate();
    }
    // 20 is the length of a UTC date such as 2020-01-31T12:00:00Z
    else if (pbiDate.length() == 20)
    {
      Date date = DateUtil.parseDate(pbiDate, dateFormatUtc);
      outputDate = new MIRDate(date);
    }
    else if (pbiDate.length() > 20)
    {
      Date date = DateUtil.parseDate(pbiDate, dateFormat);
      outputDate = new MIRDate(date);
    }
    
    return outputDate;
  }

}
