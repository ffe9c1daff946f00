/*
 * Points OperationalTableTest at staging and checks that it passes under JUnit. It also checks
 * that checkControlTableEntry passes only for a table holding rows. Control rows are deleted after
 * each test.
 */
package norvora.util.reporting.testcases.buildenvironment;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import norvora.util.reporting.internal.config.ReportingDBType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class OperationalTableCheckTest {

  @Before
  public void selectStaging() throws Exception {
    // The schema group is set through a static method before each test, so the instance JUnit
    // creates later sees it too.
    OperationalTableTest.setSchemaGroup(ReportingDBType.getStaging());
  }

  @After
  public void deleteControlRows() throws Exception {
    StagingControlRows.delete();
  }

  @Test
  public void runsUnderJUnitOnStaging() {
    // Runs with no control rows inserted and must still pass.
    Result result = JUnitCore.runClasses(OperationalTableTest.class);
    assertTrue(result.getFailures().toString(), result.wasSuccessful());
  }

  @Test
  public void checkPassesOnlyForTableWithRows() throws Exception {
    // Rows are inserted only in this test, so S_ETLCONTROL holds rows.
    StagingControlRows.insert();
    OperationalTableTest check = new OperationalTableTest();
    check.checkControlTableEntry("S_ETLCONTROL");
    // An empty table, a table that does not exist, and null must all throw AssertionError.
    for (String table : new String[] { "S_CODETABLEITEM", "S_MISSING", null }) {
      assertThrows(table, AssertionError.class, () -> check.checkControlTableEntry(table));
    }
  }
}
