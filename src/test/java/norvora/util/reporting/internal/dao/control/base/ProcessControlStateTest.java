/*
 * Checks how ProcessControlState turns a ProcessControl row's last ETL date, extract start,
 * ignored flag and finish time into an ETL status and a run time.
 */
package norvora.util.reporting.internal.dao.control.base;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;

import org.junit.Test;

public class ProcessControlStateTest {

  private static final Timestamp kStart = Timestamp.valueOf("2026-12-01 02:00:00");

  @Test
  public void statusFollowsTheControlDates() {
    // The ignored flag wins even though the dates match.
    assertEquals(ExecutionState.IGNORED, state(kStart, kStart, true, null).getETLStatus());
    // No last ETL date means the ETL never ran.
    assertEquals(ExecutionState.NEVEREXECUTED, state(kStart, null, false, null).getETLStatus());
    // A separate Timestamp holding the same instant counts as success, so the dates are compared
    // by value, not identity.
    assertEquals(ExecutionState.SUCCESS,
        state(new Timestamp(kStart.getTime()), kStart, false, null).getETLStatus());
    // A last ETL date a day before the start is a failure, as is a missing last ETL date once a
    // start exists.
    assertEquals(ExecutionState.FAILED,
        state(Timestamp.valueOf("2026-11-30 02:00:00"), kStart, false, null).getETLStatus());
    assertEquals(ExecutionState.FAILED, state(null, kStart, false, null).getETLStatus());
  }

  @Test
  public void executionTimeIsWholeSecondsOrZero() {
    Timestamp finish = new Timestamp(kStart.getTime() + 90500);
    // 90500 ms between start and finish gives 90: the half second is dropped, not rounded.
    assertEquals(90, state(kStart, kStart, false, finish).getExecutionTimeInSeconds());
    assertEquals(0, state(kStart, kStart, false, null).getExecutionTimeInSeconds());
    // A missing finish or a missing start gives 0 rather than an error.
    assertEquals(0, state(null, null, false, finish).getExecutionTimeInSeconds());
  }

  private static ProcessControlState state(Timestamp inLastEtlDate, Timestamp inStart,
      boolean inIgnored, Timestamp inFinish) {
    return new ProcessControlState(
        new ProcessControl("S_SPONSOR_ETL", inLastEtlDate, inStart, inIgnored, inFinish));
  }
}
