package norvora.util.reporting.internal.policing;

import norvora.util.reporting.internal.config.ComponentName;
import norvora.util.reporting.internal.config.DataWarehouseConstants;
import norvora.util.reporting.internal.config.PropertyReaderFactory;
import norvora.util.reporting.internal.tasks.model.ReportingFile;
import norvora.util.reporting.internal.tasks.model.ReportingInfoSphereFile;
import norvora.util.reporting.internal.tasks.model.ReportingOWBFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ETLs of the reporting directory's components: the OWB and InfoSphere exports on disk and
 * the ETLs that the settings mark as deprecated.
 */
public final class ETLConfigurationManager {

  private static final ETLConfigurationManager kInstance = new ETLConfigurationManager();

  private ETLConfigurationManager() {
  }

  public static ETLConfigurationManager getInstance() {
    return kInstance;
  }

  /**
   * @return a file for each OWB mapping (etl/owb/etl) and schema file (etl/owb/schema)
   */
  public List<ReportingFile> readETLNames() {
    List<ReportingFile> files = new ArrayList<ReportingFile>();
    for (File component : list(new File(DataWarehouseConstants.kBaseDirectory, "components"))) {
      ComponentName componentName = new ComponentName(component.getName());
      for (File file : list(new File(component, path("etl", "owb", "etl")))) {
        files.add(new ReportingOWBFile(file, componentName, false));
      }
      for (File file : list(new File(component, path("etl", "owb", "schema")))) {
        files.add(new ReportingOWBFile(file, componentName, true));
      }
    }
    return files;
  }

  /**
   * @return a file for each InfoSphere export (etl/infosphere)
   */
  public List<ReportingFile> readETLNamesInfoSphere() {
    List<ReportingFile> files = new ArrayList<ReportingFile>();
    for (File component : list(new File(DataWarehouseConstants.kBaseDirectory, "components"))) {
      for (File file : list(new File(component, path("etl", "infosphere")))) {
        files.add(new ReportingInfoSphereFile(file, new ComponentName(component.getName())));
      }
    }
    return files;
  }

  /**
   * @return true when the ETL is named, in any case, by the setting deprecated.etls
   */
  public boolean isDeprecatedControlEntry(final String inETLName) {
    String deprecated = PropertyReaderFactory.getConnectionPropertyReader()
        .getProperty("deprecated.etls").getValue();
    if (deprecated != null) {
      for (String name : deprecated.split(",")) {
        if (name.trim().equalsIgnoreCase(inETLName)) {
          return true;
        }
      }
    }
    return false;
  }

  private static String path(final String... inNames) {
    return String.join(File.separator, inNames);
  }

  private static List<File> list(final File inDirectory) {
    File[] files = inDirectory.listFiles();
    if (files == null) {
      return new ArrayList<File>();
    }
    Arrays.sort(files);
    return Arrays.asList(files);
  }
}
