package norvora.util.reporting.internal.config;

import norvora.util.reporting.internal.tasks.BILogger;

import java.io.InputStream;

/**
 * Finds configuration resources on the class path.
 */
public class ConfigTest {

  /**
   * @param inName the resource name
   * @param inReportMissing log an error when the resource is missing
   * @return the resource, or null
   */
  public InputStream findResourceAsStream(final String inName, final boolean inReportMissing) {
    InputStream stream = getClass().getClassLoader().getResourceAsStream(inName);
    if (stream == null && inReportMissing) {
      BILogger.error("resource not found on the class path: " + inName);
    }
    return stream;
  }
}
