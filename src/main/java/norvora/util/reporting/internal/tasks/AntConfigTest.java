package norvora.util.reporting.internal.tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Checks the settings that the Ant tasks need from a reporting directory's settings file.
 */
public class AntConfigTest {

  private static final String kBrowser = "browser";

  private final String reportingDir;

  private final String propertyFile;

  public AntConfigTest(final String inReportingDir, final String inPropertyFile) {
    reportingDir = inReportingDir;
    propertyFile = inPropertyFile;
  }

  /**
   * @param inRequired throw when the browser does not exist
   * @return the browser program named by the settings file, null when unset
   * @throws Exception when the browser is required and does not exist
   */
  public File checkExplorerPath(final boolean inRequired) throws Exception {
    Properties properties = new Properties();
    try (InputStream in = new FileInputStream(propertyFile)) {
      properties.load(in);
    } catch (IOException e) {
      BILogger.error("could not read " + propertyFile + " in " + reportingDir);
    }
    String browser = properties.getProperty(kBrowser);
    File explorer = browser == null ? null : new File(browser);
    if (explorer == null || !explorer.exists()) {
      String message = "browser does not exist [" + browser + "], see " + kBrowser + " in "
          + propertyFile;
      if (inRequired) {
        throw new Exception(message);
      }
      BILogger.error(message);
    }
    return explorer;
  }
}
