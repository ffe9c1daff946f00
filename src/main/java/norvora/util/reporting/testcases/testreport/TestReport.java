/*
 * Writes a TestScenarioManager's results as one HTML page, index.html, in a new directory named
 * from the current time, then records that directory and page on the same manager. The page shows
 * a title, the overall status, and one row per result in list order, with the status cell coloured
 * by colour.
 */
package norvora.util.reporting.testcases.testreport;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes a test run's results as an HTML page.
 */
public class TestReport {

  /**
   * The time down to milliseconds keeps runs made close together in separate directories.
   */
  private static final String kDirectoryFormat = "yyyy_MM_dd_HH_mm_ss_SSS";

  /**
   * @param inOutputDirectory the results directory, a directory named from the time is made in it
   * @param inResults the results
   * @return the results, with the report's page and directory set
   */
  public TestScenarioManager generateHTML(final String inOutputDirectory,
      final TestScenarioManager inResults) throws IOException {
    File directory = new File(inOutputDirectory,
        new SimpleDateFormat(kDirectoryFormat).format(new Date()));
    // mkdirs also returns false when the directory already exists. Two reports made in the same
    // millisecond under the same base therefore end in an IOException.
    if (!directory.mkdirs()) {
      throw new IOException("could not create " + directory);
    }
    File page = new File(directory, "index.html");
    try (Writer out = new FileWriter(page)) {
      out.write("<html><head><title>" + inResults.getDefaultTestName()
          + "</title></head><body>\n<h1>" + inResults.getDefaultTestName() + "</h1>\n");
      out.write("<p>Overall status: " + inResults.getOverAllTestStatus().getStatus() + "</p>\n");
      out.write("<table border='1'><tr><th>Package</th><th>Name</th><th>Schema</th>"
          + "<th>Status</th><th>Message</th><th>Time</th></tr>\n");
      for (TestCaseResult result : inResults.getTestResults()) {
        // A null schema gives an empty cell. The time is written as the raw milliseconds held in
        // the result.
        out.write("<tr><td>" + result.getPackageName() + "</td><td>" + result.getName()
            + "</td><td>" + (result.getSchema() == null ? "" : result.getSchema()) + "</td>"
            + "<td bgcolor='" + colour(result.getState()) + "'>" + result.getState().getStatus()
            + "</td><td>" + result.getTestMessage() + "</td><td>" + result.getTimeInMilli()
            + "</td></tr>\n");
      }
      out.write("</table></body></html>\n");
    }
    // Runs only after the writer has closed, so the page recorded here is complete.
    inResults.setReport(directory, page);
    return inResults;
  }

  /**
   * Only SUCCESS and FAILED have their own colours. IGNORED and NEVEREXECUTED both fall through to
   * yellow.
   */
  private static String colour(final TestStatus inStatus) {
    switch (inStatus) {
    case SUCCESS:
      return "green";
    case FAILED:
      return "red";
    default:
      return "yellow";
    }
  }
}
