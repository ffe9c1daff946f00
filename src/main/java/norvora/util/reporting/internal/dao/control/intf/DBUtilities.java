package norvora.util.reporting.internal.dao.control.intf;

import norvora.util.reporting.internal.config.ReportingDBType;
import norvora.util.reporting.internal.dao.control.base.ProcessControlState;

import java.sql.SQLException;
import java.util.List;

/**
 * Table utilities on one schema.
 */
public interface DBUtilities {

  int getRowsInTable(String inTableName) throws SQLException;

  void truncateTable(String inTableName) throws SQLException;

  List<String> getAllTablesNamesInSchema(ReportingDBType inSchema) throws SQLException;

  /**
   * @return the state of every row of the schema's control table
   */
  List<ProcessControlState> readETLResults() throws SQLException;
}
