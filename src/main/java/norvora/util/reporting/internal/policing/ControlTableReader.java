package norvora.util.reporting.internal.policing;

import norvora.util.reporting.internal.config.ComponentName;
import norvora.util.reporting.internal.config.DataWarehouseConstants;
import norvora.util.reporting.internal.config.ReportingDBType;
import norvora.util.reporting.internal.tasks.BILogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a component's ETL control file, data_manager/&lt;prefix&gt;ETLCONTROL.csv, one control
 * row a line with the ETL name first.
 */
public class ControlTableReader {

  /**
   * @return the component's control file of the schema, or null when absent
   */
  public static File controlFilePresent(final ReportingDBType inSchema,
      final ComponentName inComponentName) {
    File controlFile = new File(DataWarehouseConstants.kBaseDirectory + File.separator
        + "components" + File.separator + inComponentName.getComponentName() + File.separator
        + "data_manager", inSchema.getTablePrefix() + "ETLCONTROL.csv");
    return controlFile.exists() ? controlFile : null;
  }

  /**
   * @param inFile the control file
   * @return the ETL name of each non-blank line
   */
  public ArrayList<String> readETLControl(final ReportingDBType inSchema,
      final ComponentName inComponentName, final String inFile) throws IOException {
    ArrayList<String> etlNames = new ArrayList<String>();
    try (BufferedReader in = new BufferedReader(new FileReader(inFile))) {
      String line;
      while ((line = in.readLine()) != null) {
        if (line.trim().length() > 0) {
          etlNames.add(line.split(",")[0].trim());
        }
      }
    }
    BILogger.debug(etlNames.size() + " " + inSchema + " ETLs in " + inComponentName + " " + inFile);
    return etlNames;
  }
}
