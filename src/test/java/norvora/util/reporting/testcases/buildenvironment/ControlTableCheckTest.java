/*
 * Inserts the staging control rows before each test and deletes them after. Between these, the
 * rows are read through ControlTableTest.readETLControlTable into a map keyed by target table. The
 * tests check the statuses read, that ControlTableTest passes as a JUnit class, and that
 * checkControlTableEntry passes only for a succeeded ETL.
 */
package norvora.util.reporting.testcases.buildenvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import norvora.util.reporting.internal.config.ReportingDBType;
import norvora.util.reporting.internal.dao.control.base.ExecutionState;
import norvora.util.reporting.internal.dao.control.base.ProcessControlState;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class ControlTableCheckTest {

  /**
   * Target table name to its control state. A name with no row has no entry.
   */
  private Map<String, ProcessControlState> entries;

  @Before
  public void readControlRows() throws Exception {
    StagingControlRows.insert();
    // Read after the insert so the map holds the test rows.
    entries = ControlTableTest.readETLControlTable(ReportingDBType.getStaging());
  }

  @After
  public void deleteControlRows() throws Exception {
    StagingControlRows.delete();
  }

  @Test
  public void readsStagingStatusesAndRunsUnderJUnit() {
    assertEquals(ExecutionState.SUCCESS, entries.get("S_OK_ETL").getETLStatus());
    assertEquals(ExecutionState.FAILED, entries.get("S_BROKEN_ETL").getETLStatus());
    assertEquals(ExecutionState.NEVEREXECUTED, entries.get("S_NEW_ETL").getETLStatus());

    // Runs ControlTableTest on its own under JUnit. The failure list is the assertion message when
    // the run does not pass.
    Result result = JUnitCore.runClasses(ControlTableTest.class);
    assertTrue(result.getFailures().toString(), result.wasSuccessful());
  }

  @Test
  public void checkPassesOnlyForSucceededEtl() {
    ControlTableTest check = new ControlTableTest();
    check.checkControlTableEntry(entries.get("S_OK_ETL"));
    // S_MISSING_ETL has no row, so entries.get gives null, and the check must throw AssertionError
    // for null as well.
    for (String target : new String[] { "S_BROKEN_ETL", "S_NEW_ETL", "S_MISSING_ETL" }) {
      assertThrows(target, AssertionError.class,
          () -> check.checkControlTableEntry(entries.get(target)));
    }
  }
}
