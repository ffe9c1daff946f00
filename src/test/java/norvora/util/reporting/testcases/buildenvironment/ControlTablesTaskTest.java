/*
 * Runs the AntTestControlTables task in an Ant Project against control rows inserted into staging
 * and central before each test and deleted after. The first test checks the HTML page written and
 * the properties set. The second checks that the task throws BuildException when told to halt on
 * failure, when the results dir is missing, or when no output-dir property name is given.
 */
package norvora.util.reporting.testcases.buildenvironment;

import static norvora.util.reporting.testcases.buildenvironment.ReportPages.execute;
import static norvora.util.reporting.testcases.buildenvironment.ReportPages.row;
import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.fail;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ControlTablesTaskTest {

  /**
   * nanoTime gives each test instance its own results directory.
   */
  private final File results = new File("controltables-" + System.nanoTime());

  private final Project project = new Project();

  @Before
  public void setUp() throws Exception {
    results.mkdirs();
    // init sets up the project before the task reads or sets its properties.
    project.init();
    // S_SPONSOR_ETL has a last ETL date equal to its start and a finish 90 seconds later, so it
    // should succeed. S_PRODUCT_ETL's last ETL date is a day before its start, so it should fail.
    execute("staging", "insert into S_ETLCONTROL values"
        + " ('S_SPONSOR_ETL', '2026-12-01 02:00', '2026-12-01 02:00', '2026-12-01 02:01:30'),"
        + " ('S_PRODUCT_ETL', '2026-11-30 02:00', '2026-12-01 02:02', null)");
    // Both central rows have no dates. One is expected as Never Executed, the other as Ignored
    // because its ETL is deprecated.
    execute("central", "insert into DW_ETLCONTROL values"
        + " ('DW_CASE_ETL', null, null, null), ('DW_OLDCASE_ETL', null, null, null)");
  }

  @After
  public void tearDown() throws Exception {
    execute("staging", "delete from S_ETLCONTROL where TARGETTABLENAME in"
        + " ('S_SPONSOR_ETL', 'S_PRODUCT_ETL')");
    execute("central", "delete from DW_ETLCONTROL where TARGETTABLENAME in"
        + " ('DW_CASE_ETL', 'DW_OLDCASE_ETL')");
  }

  @Test
  public void reportsEachControlRecordAndFlagsTheFailure() throws Exception {
    task(results.getPath()).execute();

    // controltables.dir holds the report directory's name within the results directory.
    File page = new File(new File(results, project.getProperty("controltables.dir")), "index.html");
    // Set to "true" because at least one row failed.
    assertEquals("true", project.getProperty("controltables.failed"));
    assertThat(row(page, "S_SPONSOR_ETL"), containsString(">Success</td>"));
    assertThat(row(page, "S_PRODUCT_ETL"), containsString(">Failed</td>"));
    assertThat(row(page, "DW_CASE_ETL"), containsString(">Failed</td><td>Never Executed</td>"));
    assertThat(row(page, "DW_OLDCASE_ETL"),
        containsString(">Ignored</td><td>Ignored, ETL is deprecated</td>"));
    // The return value is unused. The call is here for the checks row makes that the datamart
    // control table appears.
    row(page, "Datamart-DM_ETLCONTROL");
  }

  @Test
  public void stopsTheBuildOnFailureOrMissingSettings() {
    AntTestControlTables halting = task(results.getPath());
    halting.setHaltOnFailure(true);
    // Halting on failure turns the failed row into a BuildException.
    assertBuildFails(halting);

    // A results directory that does not exist also fails the build.
    assertBuildFails(task(new File(results, "missing").getPath()));

    AntTestControlTables unnamed = task(results.getPath());
    unnamed.setOutputDirProperty(null);
    int reports = results.list().length;
    assertBuildFails(unnamed);
    // The failed build adds no entry to the results directory, so the missing property is caught
    // before anything is written.
    assertEquals(reports, results.list().length);
  }

  private AntTestControlTables task(final String inResultsDir) {
    AntTestControlTables task = new AntTestControlTables();
    task.setProject(project);
    task.setReportingDir(ReportPages.kReportingDir);
    task.setResultsBaseDir(inResultsDir);
    task.setOutputDirProperty("controltables.dir");
    task.setTestResultProperty("controltables.failed");
    return task;
  }

  private static void assertBuildFails(final AntTestControlTables inTask) {
    try {
      inTask.execute();
      fail("no BuildException");
    } catch (BuildException e) {
      // expected
    }
  }
}
