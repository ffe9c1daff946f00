/*
 * Collects the TestCaseResults of one run, builds package names under its own base package, and
 * holds where the report went once TestReport.generateHTML has run. Callers set a title, add
 * results, then pass the manager to generateHTML. That method reads the title, results and overall
 * status and calls setReport. Until then the file name and directory getters return null.
 */
package norvora.util.reporting.testcases.testreport;

import norvora.util.reporting.internal.config.ReportingDBType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The results of a test run under one package, and where their report was written.
 */
public class TestScenarioManager {

  public static final String controlTablePackage = "controltables";

  public static final String etlNameTestPackage = "etlnames";

  private final String packageName;

  private String defaultTestName;

  /**
   * Insertion order is the report's row order. getTestResults hands out this list itself, not a
   * copy.
   */
  private final List<TestCaseResult> results = new ArrayList<TestCaseResult>();

  private String fileName;

  private File baseResultDirectoryFullPath;

  private String baseResultDirectoryName;

  public TestScenarioManager(final String inPackage) {
    packageName = inPackage;
  }

  public String getDefaultTestName() {
    return defaultTestName;
  }

  /**
   * @param inName the report's title
   */
  public void setDefaultTestName(final String inName) {
    defaultTestName = inName;
  }

  /**
   * The schema's logical name becomes the suffix of the package name.
   */
  public TestPackageName getControlTablePackageFor(final ReportingDBType inSchema) {
    return getPackageFor(inSchema.getSchemaLogicalName());
  }

  /**
   * Joins the base and the name with a dot. A manager made with "controltables" and the name "x"
   * gives "controltables.x".
   */
  public TestPackageName getPackageFor(final String inName) {
    return new TestPackageName(packageName + "." + inName);
  }

  public void addTestResult(final TestCaseResult inResult) {
    results.add(inResult);
  }

  public void addTestResult(final Collection<TestCaseResult> inResults) {
    results.addAll(inResults);
  }

  public List<TestCaseResult> getTestResults() {
    return results;
  }

  /**
   * @return FAILED when any result failed, else SUCCESS
   */
  public TestStatus getOverAllTestStatus() {
    // Only FAILED counts here. IGNORED and NEVEREXECUTED results, and an empty list, all give
    // SUCCESS.
    for (TestCaseResult result : results) {
      if (result.getState() == TestStatus.FAILED) {
        return TestStatus.FAILED;
      }
    }
    return TestStatus.SUCCESS;
  }

  /**
   * @return the report's page
   */
  public String getFileName() {
    return fileName;
  }

  public File getBaseResultDirectoryFullPath() {
    return baseResultDirectoryFullPath;
  }

  public String getBaseResultDirectoryName() {
    return baseResultDirectoryName;
  }

  /**
   * records where the report was written
   */
  void setReport(final File inDirectory, final File inPage) {
    // Package-private, so only this package, TestReport among it, sets these. The name is the last
    // path element, the time-named directory. The file name is the page's path as built, so it is
    // relative when the base directory was.
    baseResultDirectoryFullPath = inDirectory;
    baseResultDirectoryName = inDirectory.getName();
    fileName = inPage.getPath();
  }
}
