package norvora.util.reporting.internal.dao.control.base;

/**
 * The outcome of an ETL's last execution.
 */
public enum ExecutionState {
  SUCCESS, FAILED, NEVEREXECUTED, IGNORED
}
