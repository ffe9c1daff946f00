package norvora.util.reporting.internal.config;

import java.io.File;

/**
 * Locations shared by the build environment tools.
 */
public final class DataWarehouseConstants {

  /**
   * the settings file, relative to the reporting directory
   */
  public static final String kPropertyFile = File.separator + "reporting.properties";

  /**
   * the reporting directory, the REPORTING_DIR system property or else the environment variable
   */
  public static final String kBaseDirectory = System.getProperty("REPORTING_DIR") != null ? System
      .getProperty("REPORTING_DIR") : System.getenv("REPORTING_DIR");

  private DataWarehouseConstants() {
  }
}
