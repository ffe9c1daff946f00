/*
 * Runs the control-table export against the staging rows that StagingControlRows inserts before
 * each test and deletes after. The first test checks the HTML page written into the reporting
 * dir's bin directory. The second runs the export from a directory whose path holds a space and
 * waits for the page's path to show up in browser.log.
 */
package norvora.util.reporting.testcases.buildenvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AntExportControlTablesTest {

  @Before
  public void insertControlRows() throws Exception {
    StagingControlRows.insert();
  }

  @After
  public void deleteControlRows() throws Exception {
    StagingControlRows.delete();
  }

  @Test
  public void writesStatusOfEachControlRowPerSchema() throws Exception {
    String reportingDir = System.getProperty("REPORTING_DIR");
    File bin = new File(reportingDir, "bin");
    // Earlier ETLControl files are removed so exactly one report is found afterwards.
    for (File old : bin.listFiles((inDir, inName) -> inName.startsWith("ETLControl"))) {
      old.delete();
    }
    AntExportControlTables.main(new String[] { reportingDir });

    File[] reports = bin.listFiles((inDir, inName) -> inName.matches("ETLControl.*\\.html"));
    assertEquals(1, reports.length);
    // The name must start with ETLControl, today's date as dd_MM_yyyy, and an underscore.
    String today = new SimpleDateFormat("dd_MM_yyyy").format(new Date());
    assertTrue(reports[0].getName(), reports[0].getName().startsWith("ETLControl" + today + "_"));
    String html = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
    StringBuilder captions = new StringBuilder();
    // Gathers the first word of each table caption, one caption per schema, in page order.
    Matcher caption = Pattern.compile("<caption>(\\w+) ").matcher(html);
    while (caption.find()) {
      captions.append(caption.group(1)).append(' ');
    }
    assertEquals("staging central datamart ", captions.toString());
    // status gives the cell's colour and text, so each check covers both.
    assertEquals("green succeeded", status(html, "S_OK_ETL"));
    // Timestamps are shown as day, short month name, year, then hours, minutes and seconds
    // separated by spaces.
    assertTrue(html.contains("<td>01 Dec 2026 23 00 00</td>"));
    assertEquals("red failed", status(html, "S_BROKEN_ETL"));
    // A row that never ran is shown red like a failure, with the text Never Executed.
    assertEquals("red Never Executed", status(html, "S_NEW_ETL"));
  }

  @Test
  public void opensTheReportInTheBrowserWhenItsPathHoldsASpace() throws Exception {
    // nanoTime keeps the directory unique. The spaces in its name are the case under test.
    File reportingDir = new File("reporting dir " + System.nanoTime()).getAbsoluteFile();
    new File(reportingDir, "bin").mkdirs();
    // Only the properties file is copied, so the export runs on an otherwise empty reporting dir.
    Files.copy(new File(ReportPages.kReportingDir, "reporting.properties").toPath(),
        new File(reportingDir, "reporting.properties").toPath());
    AntExportControlTables export = new AntExportControlTables();
    export.setReportingDir(reportingDir.getPath());
    export.execute();

    // bin holds only what the export wrote, so its first entry is the page. The canonical path is
    // the form looked for in the log.
    String page = new File(reportingDir, "bin").listFiles()[0].getCanonicalPath();
    File log = new File("browser.log");
    // Polls up to 100 times at 100 ms, about ten seconds, since the log line may appear only after
    // execute returns.
    for (int i = 0; i < 100 && !(log.exists() && Files.readAllLines(log.toPath()).contains(page));
        i++) {
      Thread.sleep(100);
    }
    assertTrue(Files.readAllLines(log.toPath()).contains(page));
  }

  private static String status(String inHtml, String inTarget) {
    // The target's cell must be followed directly by a status cell with a double-quoted bgcolor.
    // The result is colour and text, such as "green succeeded", or null when no row matches.
    Matcher row = Pattern.compile("<td>" + inTarget + "</td><td bgcolor=\"(\\w+)\">([^<]*)</td>")
        .matcher(inHtml);
    return row.find() ? row.group(1) + " " + row.group(2) : null;
  }
}
