package norvora.util.reporting.internal.config;

import java.io.File;

/**
 * Hands out the one shared reader of the settings file.
 */
public final class PropertyReaderFactory {

  private static PropertiesCache connectionPropertyReader;

  private PropertyReaderFactory() {
  }

  /**
   * @return the settings of REPORTING_DIR's settings file
   */
  public static synchronized PropertiesCache getConnectionPropertyReader() {
    if (connectionPropertyReader == null) {
      connectionPropertyReader = new PropertiesCache(new File(
          DataWarehouseConstants.kBaseDirectory + DataWarehouseConstants.kPropertyFile));
    }
    return connectionPropertyReader;
  }
}
