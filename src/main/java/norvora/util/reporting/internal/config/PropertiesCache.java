package norvora.util.reporting.internal.config;

import norvora.util.reporting.internal.tasks.BILogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of the reporting directory's settings file, read once.
 */
public class PropertiesCache {

  private final Properties properties = new Properties();

  /**
   * @param inPropertyFile the settings file; a missing file leaves the settings empty
   */
  public PropertiesCache(final File inPropertyFile) {
    if (inPropertyFile == null || !inPropertyFile.exists()) {
      BILogger.error("settings file does not exist " + inPropertyFile);
      return;
    }
    try (InputStream in = new FileInputStream(inPropertyFile)) {
      properties.load(in);
    } catch (IOException e) {
      BILogger.error("could not read settings file " + inPropertyFile + ":" + e.getMessage());
    }
  }

  /**
   * @param inName the variable name
   * @return the system property of that name, else the environment variable
   */
  public EnvironmentVariable getEnv(final String inName) {
    String value = System.getProperty(inName);
    if (value == null) {
      value = System.getenv(inName);
    }
    return new EnvironmentVariable(value);
  }

  /**
   * @param inName the setting name
   * @return the system property of that name, else the setting of the file
   */
  public SystemProperty getProperty(final String inName) {
    return new SystemProperty(System.getProperty(inName, properties.getProperty(inName)));
  }
}
