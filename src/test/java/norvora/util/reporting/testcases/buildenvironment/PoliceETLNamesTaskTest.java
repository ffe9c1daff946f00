/*
 * Checks AntPoliceETLNames, which compares ETL names from InfoSphere with those in each
 * component's OWB exports. One test runs it as an Ant task and reads the report page and failure
 * property. The other reads all results through readAll and checks the status and message of each
 * kind of naming fault.
 */
package norvora.util.reporting.testcases.buildenvironment;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import norvora.util.reporting.testcases.testreport.TestCaseResult;
import norvora.util.reporting.testcases.testreport.TestStatus;

import java.io.File;
import java.util.List;

import org.apache.tools.ant.Project;
import org.junit.Test;

public class PoliceETLNamesTaskTest {

  /**
   * A field initialiser, so readAll runs again for every test instance.
   */
  private final List<TestCaseResult> results = new AntPoliceETLNames().readAll().getTestResults();

  @Test
  public void writesTheReportAndFlagsTheFailure() throws Exception {
    File dir = new File("police-" + System.nanoTime());
    dir.mkdirs();
    Project project = new Project();
    project.init();
    AntPoliceETLNames task = new AntPoliceETLNames();
    task.setProject(project);
    task.setReportingDir(ReportPages.kReportingDir);
    task.setResultsBaseDir(dir.getPath());
    task.setOutputDirProperty("police.dir");
    task.setTestResultProperty("police.failed");
    // Writes the report under the results dir and sets both named properties.
    task.execute();

    File page = new File(new File(dir, project.getProperty("police.dir")), "index.html");
    // Rows are named in lower case, matching the names readAll reports.
    assertThat(ReportPages.row(page, "s_sponsor_etl"), containsString(">Success</td>"));
    assertEquals("true", project.getProperty("police.failed"));

    Project failedOnly = new Project();
    failedOnly.init();
    task.setProject(failedOnly);
    // With no output-dir property name, this task still runs without a BuildException.
    task.setOutputDirProperty(null);
    task.execute();
    // The failure property is still set on the new project when no page location is requested.
    assertEquals("true", failedOnly.getProperty("police.failed"));
  }

  @Test
  public void reportsEachKindOfNamingFault() {
    // Messages are matched with containsString, so each expected text only needs to appear within
    // the full message.
    assertResult("s_sponsor_etl", TestStatus.SUCCESS, "found in InfoSphere and OWB[core]");
    assertResult("dw_case_etl", TestStatus.FAILED, "found in OWB[core] missing in InfoSphere");
    assertResult("x_bad_etl", TestStatus.FAILED, "invalid prefix");
    assertResult("s_product_etl", TestStatus.FAILED, "matching Data Flow is missing");
    // A misnamed OWB export is reported with its component and file name in brackets.
    assertResult("s_misnamed", TestStatus.FAILED,
        "OWB, ETL name does not confirm to naming convention [core S_MISNAMED.mdl]");
    assertResult("dm_account_sp", TestStatus.FAILED, "Only in InfoSphere, missing in OWB[core]");
    // A name that may appear twice in InfoSphere is reported as a possible duplicate.
    assertResult("dm_program_sp", TestStatus.FAILED, "possible duplicate(in InfoSphere)");
    // The schema name itself is never reported as an ETL.
    assertNull(find("staging"));
    // Exactly seven results, one for each name checked above.
    assertEquals(7, results.size());
  }

  private void assertResult(final String inName, final TestStatus inState,
      final String inMessage) {
    TestCaseResult result = find(inName);
    assertNotNull(inName, result);
    assertEquals(inName, inState, result.getState());
    assertThat(result.getTestMessage(), containsString(inMessage));
  }

  private TestCaseResult find(final String inName) {
    // Gives the first result whose name matches exactly, including case, or null when none does.
    return results.stream().filter(result -> result.getName().equals(inName)).findFirst()
        .orElse(null);
  }
}
