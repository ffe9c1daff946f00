package norvora.util.reporting.internal.config;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats dates for reports; templates reach it as $dateFormatTool.
 */
public class DateFormatter {

  private static final String kFormat = "dd MMM yyyy HH:mm:ss";

  public DateFormatter() {
  }

  /**
   * @param inDate the date, may be null
   * @return the formatted date, "" for null
   */
  public static String getDate(final Date inDate) {
    if (inDate == null) {
      return "";
    }
    return new SimpleDateFormat(kFormat).format(inDate);
  }
}
