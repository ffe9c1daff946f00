/*
 * Runs ControlTableTestGenerator for component core and inspects the Java sources it writes. It
 * then compiles some of those classes with the system compiler and runs them under JUnit against
 * the database. The staging class runs before and after a control row for S_SPONSOR_ETL is
 * inserted. A finally block removes that row so the table is left as it was.
 */
package norvora.util.reporting.testcases.buildenvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.tools.ToolProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class ControlTableTestGeneratorTest {

  /**
   * The generated sources and the compiled classes are both placed relative to this directory.
   */
  private static final File kReportingDir = new File(ReportPages.kReportingDir);

  private static final File kGenDir = new File(kReportingDir,
      "components/core/tests/build/gen/source/norvora/test/core/etl");

  @Test
  public void generatesRunnableControlTableTestsPerSchema() throws Exception {
    // Removes output from an earlier run so each existence check sees only this run's files.
    // listFiles gives null when the directory is missing, which the loop allows.
    File[] earlier = kGenDir.listFiles();
    for (int i = 0; earlier != null && i < earlier.length; i++) {
      earlier[i].delete();
    }
    // Component core is the only argument. The classes below are expected for it.
    ControlTableTestGenerator.main(new String[] { "core" });

    File staging = new File(kGenDir, "ControlTableTestStaging.java");
    String source = read(staging);
    assertTrue(source.contains("package norvora.test.core.etl;"));
    assertTrue(source.contains("public class ControlTableTestStaging extends ReportingTestCase"));
    // The newlines on both sides show the call stands on a line of its own.
    assertTrue(source.contains("\nschemaGroup.setStaging();\n"));
    assertTrue(source.contains("@Test public void S_SPONSOR_ETL()"));
    assertTrue(source.contains("@Test public void S_PRODUCT_ETL()"));
    // No # may be left in the generated source.
    assertFalse(source.contains("#"));
    String central = read(new File(kGenDir, "ControlTableTestCentral.java"));
    assertTrue(central.contains("\nschemaGroup.setCentral();\n"));
    assertTrue(central.contains("@Test public void DW_CASE_ETL()"));
    // No control-table class is written for datamart, though an operational one is.
    assertFalse(new File(kGenDir, "ControlTableTestDatamart.java").exists());
    File operational = new File(kGenDir, "OperationalTableTestStaging.java");
    assertTrue(read(operational).contains("\nschemaGroup.setStaging();\n"));
    assertTrue(read(operational).contains("@Test public void S_ETLCONTROL()"));
    // DM_DIMPROGRAM is empty and DM_MISSING does not exist.
    Result missing = JUnitCore.runClasses(compile(new File(kGenDir, "OperationalTableTestDatamart.java"),
        "norvora.test.core.etl.OperationalTableTestDatamart"));
    // All three datamart tests run and two fail, the empty table and the missing one, as the
    // comment above says.
    assertEquals(3, missing.getRunCount());
    assertEquals(2, missing.getFailureCount());

    // Compiled once and reused, so later runs differ only by what the database holds.
    Class<?> testClass = compile(staging, "norvora.test.core.etl.ControlTableTestStaging");
    Result empty = JUnitCore.runClasses(testClass);
    assertEquals(3, empty.getRunCount());
    // Before the insert, the two ETL methods fail and the third test passes.
    assertEquals(2, empty.getFailureCount());

    // The last ETL date equals the extract start, the case ProcessControlStateTest shows as
    // success.
    ReportPages.execute("staging", "insert into S_ETLCONTROL (TARGETTABLENAME, LASTETLDATE,"
        + " EXTRACTSTART) values ('S_SPONSOR_ETL', '2024-01-01 02:00', '2024-01-01 02:00')");
    try {
      Result succeeded = JUnitCore.runClasses(testClass);
      // With its row present, S_SPONSOR_ETL now passes, leaving S_PRODUCT_ETL as the only failure.
      assertEquals(1, succeeded.getFailureCount());
      assertEquals("S_PRODUCT_ETL", succeeded.getFailures().get(0).getDescription().getMethodName());
      // S_ETLCONTROL now holds a row, so the operational staging test passes.
      assertTrue(JUnitCore.runClasses(compile(operational,
          "norvora.test.core.etl.OperationalTableTestStaging")).wasSuccessful());
    } finally {
      // Runs even when an assertion fails, so the inserted row never outlives the test.
      ReportPages.execute("staging", "delete from S_ETLCONTROL where TARGETTABLENAME = 'S_SPONSOR_ETL'");
    }
  }

  private static String read(final File inFile) throws Exception {
    return new String(Files.readAllBytes(inFile.toPath()), StandardCharsets.UTF_8);
  }

  private Class<?> compile(final File inSource, final String inClassName) throws Exception {
    // Class files go beside the reporting dir, away from the generated sources.
    File classes = new File(kReportingDir.getParentFile(), "control-table-test-classes");
    classes.mkdirs();
    // The compiler returns 0 on success. -proc:none turns off annotation processing. The test's
    // own class path lets the generated code see ReportingTestCase and JUnit.
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-proc:none",
        "-d", classes.getPath(), "-cp", System.getProperty("java.class.path"), inSource.getPath()));
    // This test's loader is the parent, so the loaded class shares JUnit and project classes. A
    // new loader per call picks up the freshly compiled class.
    URLClassLoader loader = new URLClassLoader(new URL[] { classes.toURI().toURL() },
        getClass().getClassLoader());
    return loader.loadClass(inClassName);
  }
}
