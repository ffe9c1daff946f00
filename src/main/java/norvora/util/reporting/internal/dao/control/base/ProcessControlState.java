package norvora.util.reporting.internal.dao.control.base;

/**
 * A control table row with the state of its ETL's last execution.
 */
public class ProcessControlState extends ProcessControl {

  public ProcessControlState(final ProcessControl inProcessControl) {
    super(inProcessControl.getTargetTableName(), inProcessControl.getLastExtractionDate(),
        inProcessControl.getLastExtractStartDate(), inProcessControl.ignored,
        inProcessControl.getLastExtractFinishDate());
    setControlTableName(inProcessControl.getControlTableName());
  }

  /**
   * @return IGNORED when ignored, NEVEREXECUTED with no start date, SUCCESS when the last
   *         extraction date equals the start date, else FAILED
   */
  public ExecutionState getETLStatus() {
    if (ignored) {
      return ExecutionState.IGNORED;
    }
    if (getLastExtractStartDate() == null) {
      return ExecutionState.NEVEREXECUTED;
    }
    if (getLastExtractStartDate().equals(getLastExtractionDate())) {
      return ExecutionState.SUCCESS;
    }
    return ExecutionState.FAILED;
  }

  /**
   * @return whole seconds from start to finish, 0 when either is missing
   */
  public long getExecutionTimeInSeconds() {
    if (getLastExtractStartDate() == null || getLastExtractFinishDate() == null) {
      return 0;
    }
    return (getLastExtractFinishDate().getTime() - getLastExtractStartDate().getTime()) / 1000;
  }
}
