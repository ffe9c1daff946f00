/*
 * Checks that the default test case reader for the core component returns its four test cases in
 * order, with table, schema, exclusion flag, expected rows and description, and that reading an
 * unknown component raises IOException.
 */
package norvora.util.reporting.testcases.buildenvironment.testcasereader;

import static org.junit.Assert.assertEquals;

import norvora.util.reporting.internal.config.ComponentName;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TestCaseReaderTest {

  /**
   * Core component's tests directory under REPORTING_DIR, passed to the reader's main.
   */
  private static final File kTestsDir = new File(System.getProperty("REPORTING_DIR"),
      "components" + File.separator + "core" + File.separator + "tests");

  @Test
  public void readsTheComponentsTestCases() throws Exception {
    TestScenarios scenarios = ReaderFactory.getDefaultTestCaseReader(new ComponentName("core"))
        .read();

    List<String> cases = new ArrayList<String>();
    for (TestCase testCase : scenarios.getTestCases()) {
      cases.add(testCase.getTargettable() + " " + testCase.getTargetSchema() + " "
          + testCase.isExcluded() + " " + testCase.getExpectedRows() + " " + testCase.getDoc());
    }
    assertEquals(Arrays.asList(
        "DM_DIMPROGRAM datamart true 99 programs",
        "DM_MISSING datamart false 1 a table the datamart lacks",
        "DW_ETLCONTROL central false 1 central control rows",
        "S_ETLCONTROL staging false 2 staging control rows"), cases);

    // Only checks that main runs on the tests directory without throwing; its output is not
    // asserted.
    TestCaseReader.main(new String[] { kTestsDir.getPath() });
  }

  @Test(expected = IOException.class)
  public void readingAMissingTestsFileFails() throws Exception {
    ReaderFactory.getDefaultTestCaseReader(new ComponentName("nosuchcomponent")).read();
  }
}
