/*
 * Checks that a manager's overall status stays SUCCESS while its results are SUCCESS, IGNORED or
 * NEVEREXECUTED, and becomes FAILED once a single FAILED result is added.
 */
package norvora.util.reporting.testcases.testreport;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OverallStatusTest {

  @Test
  public void onlyAFailedResultFailsTheRun() {
    TestScenarioManager manager = new TestScenarioManager(TestScenarioManager.etlNameTestPackage);
    for (TestStatus state : new TestStatus[] { TestStatus.SUCCESS, TestStatus.IGNORED,
        TestStatus.NEVEREXECUTED }) {
      manager.addTestResult(result(manager, state));
    }
    assertEquals(TestStatus.SUCCESS, manager.getOverAllTestStatus());

    manager.addTestResult(result(manager, TestStatus.FAILED));
    assertEquals(TestStatus.FAILED, manager.getOverAllTestStatus());
  }

  private static TestCaseResult result(final TestScenarioManager inManager,
      final TestStatus inState) {
    // Each result takes the package for check and the state's name, and then has that same state
    // set explicitly.
    TestCaseResult result = new TestCaseResult(inManager.getPackageFor("check"), inState.name());
    result.setState(inState);
    return result;
  }
}
