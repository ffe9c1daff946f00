/*
 * Checks the ETLOperationalTables page that the initialdata row-count export writes into
 * REPORTING_DIR/bin, once by calling the exporter directly and once through the Ant data tests
 * task. Before each test, earlier pages are deleted so that exactly one page is expected, and two
 * S_ETLCONTROL rows are inserted into staging, which tearDown deletes again.
 */
package norvora.util.reporting.testcases.buildenvironment;

import static norvora.util.reporting.testcases.buildenvironment.ReportPages.execute;
import static norvora.util.reporting.testcases.buildenvironment.ReportPages.kReportingDir;
import static norvora.util.reporting.testcases.buildenvironment.ReportPages.row;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.apache.tools.ant.Project;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TableRowCountsReportTest {

  private final File bin = new File(kReportingDir, "bin");

  @Before
  public void setUp() throws Exception {
    for (File report : reports()) {
      // The delete result is ignored; a page that survives would make the later length check fail.
      report.delete();
    }
    execute("staging", "insert into S_ETLCONTROL (TARGETTABLENAME)"
        + " values ('S_SPONSOR_ETL'), ('S_PRODUCT_ETL')");
  }

  @After
  public void tearDown() throws Exception {
    execute("staging", "delete from S_ETLCONTROL where TARGETTABLENAME in"
        + " ('S_SPONSOR_ETL', 'S_PRODUCT_ETL')");
  }

  @Test
  public void reportsTheRowsOfEachTargetTable() throws Exception {
    AntExportTableRowCounts.main(new String[] { kReportingDir, "initialdata" });

    assertEquals(1, reports().length);
    File page = reports()[0];
    // The two S_ETLCONTROL rows inserted in setUp are counted here; the cells must read 2 and 2
    // with SUCCESS.
    assertThat(row(page, "S_ETLCONTROL"), containsString("<td>2</td><td>2</td><td>SUCCESS</td>"));
    // Only asserts that DW_ETLCONTROL appears exactly once; its cells are not checked.
    row(page, "DW_ETLCONTROL");
    // The cells 99 and 0 differ, and the row is reported FAILED.
    assertThat(row(page, "DM_DIMPROGRAM"), containsString("<td>99</td><td>0</td><td>FAILED</td>"));
    assertThat(row(page, "DM_MISSING"), containsString("does not exist"));
  }

  @Test
  public void dataTestsTaskRendersTheReport() throws Exception {
    Project project = new Project();
    project.init();
    AntExecuteDataTests task = new AntExecuteDataTests();
    task.setProject(project);
    task.setReportingDir(kReportingDir);
    task.setTestType("initialdata");
    task.execute();

    assertEquals(1, reports().length);
    row(reports()[0], "S_ETLCONTROL");
  }

  private File[] reports() {
    return bin.listFiles((inDir, inName) -> inName.startsWith("ETLOperationalTables"));
  }
}
