/*
 * Checks ControlTableReader on a control CSV written for the test. It also checks that a schema
 * without a CSV gives null.
 */
package norvora.util.reporting.internal.policing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import norvora.util.reporting.internal.config.ComponentName;
import norvora.util.reporting.internal.config.ReportingDBType;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Arrays;

import org.junit.Test;

public class ControlTableReaderTest {

  @Test
  public void readsTheFirstFieldOfEachNonBlankLine() throws Exception {
    // The file goes beside the REPORTING_DIR directory, so that system property must be set for
    // the run.
    File csv = new File(new File(System.getProperty("REPORTING_DIR")).getParentFile(),
        "control-table-reader/S_ETLCONTROL.csv");
    csv.getParentFile().mkdirs();
    try (Writer out = new FileWriter(csv)) {
      // The lines are: a row with extra fields, an empty line, a line of spaces, a name padded
      // with spaces, and a name followed by an empty field.
      out.write("S_SPONSOR_ETL,2024-01-01,x\n\n   \n S_PRODUCT_ETL \nS_CASE_ETL,\n");
    }

    // Only the first field of each line is kept, trimmed, in file order, and blank lines give
    // nothing.
    assertEquals(Arrays.asList("S_SPONSOR_ETL", "S_PRODUCT_ETL", "S_CASE_ETL"),
        new ControlTableReader().readETLControl(ReportingDBType.getStaging(),
            new ComponentName("core"), csv.getPath()));
  }

  @Test
  public void noControlFileForASchemaWithoutCsv() {
    // Gives null, not an empty result, when datamart has no control file for component core.
    assertNull(ControlTableReader.controlFilePresent(ReportingDBType.getDatamart(),
        new ComponentName("core")));
  }
}
