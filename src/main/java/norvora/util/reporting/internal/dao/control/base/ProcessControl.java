/*
 * Carries one control-table row: the target table, its last extraction date, the start and finish
 * of its last extract, and an ignored flag. ControlTableImpl builds these from query rows, and
 * ProcessControlState copies them to derive an execution state.
 */
package norvora.util.reporting.internal.dao.control.base;

import java.sql.Timestamp;

/**
 * One row of an ETL control table.
 */
public class ProcessControl {

  private final String targetTableName;

  private final Timestamp lastExtractionDate;

  private final Timestamp lastExtractStartDate;

  private final Timestamp lastExtractFinishDate;

  /**
   * the entry is not checked
   */
  protected final boolean ignored;

  /**
   * Left null by the constructor; ControlTableImpl.select sets it after building each row, and
   * ProcessControlState copies it across.
   */
  private String controlTableName;

  /**
   * The ignored flag sits between the start and finish dates, so callers passing arguments by
   * position must keep that order.
   */
  public ProcessControl(final String inTargetTableName, final Timestamp inLastExtractionDate,
      final Timestamp inLastExtractStartDate, final boolean inIgnored,
      final Timestamp inLastExtractFinishDate) {
    targetTableName = inTargetTableName;
    lastExtractionDate = inLastExtractionDate;
    lastExtractStartDate = inLastExtractStartDate;
    ignored = inIgnored;
    lastExtractFinishDate = inLastExtractFinishDate;
  }

  public String getTargetTableName() {
    return targetTableName;
  }

  public Timestamp getLastExtractionDate() {
    return lastExtractionDate;
  }

  public Timestamp getLastExtractStartDate() {
    return lastExtractStartDate;
  }

  public Timestamp getLastExtractFinishDate() {
    return lastExtractFinishDate;
  }

  public String getControlTableName() {
    return controlTableName;
  }

  public void setControlTableName(final String inControlTableName) {
    controlTableName = inControlTableName;
  }
}
