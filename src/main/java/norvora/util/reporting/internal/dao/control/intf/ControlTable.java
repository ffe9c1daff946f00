package norvora.util.reporting.internal.dao.control.intf;

import norvora.util.reporting.internal.dao.control.base.ProcessControl;
import norvora.util.reporting.internal.dao.control.base.ProcessControlState;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * The ETL control table of one schema.
 */
public interface ControlTable {

  /**
   * @return the schema's table prefix followed by ETLCONTROL
   */
  String getControlTableName();

  void insertData(ProcessControl inProcessControl) throws SQLException;

  /**
   * @return the row of that target, null when absent
   */
  ProcessControl read(String inTargetTableName) throws SQLException;

  List<ProcessControl> readAll() throws SQLException;

  /**
   * @return every row's state by target name
   */
  Map<String, ProcessControlState> readETLResults() throws SQLException;
}
