package norvora.util.reporting.internal.transformations.prepost.intf;

import java.sql.SQLException;

/**
 * The step an ETL runs before it extracts.
 */
public interface ETLPreProcess {

  /**
   * Marks the start of the ETL of the target table in its control table.
   */
  void executePreProcess(String inTargetTableName) throws SQLException;
}
