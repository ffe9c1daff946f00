/*
 * Reads and writes a schema's ETLCONTROL table over the connection of the transaction held by its
 * ReportingDBType, so that type must have been built from a Transaction. For central the table is
 * DW_ETLCONTROL. read, readAll and readETLResults all go through select, while insertData writes
 * one row. Nothing here commits, since the Transaction turns auto-commit off, so the transaction's
 * owner must commit or roll back.
 */
package norvora.util.reporting.internal.dao.control.impl;

import norvora.util.reporting.internal.config.ReportingDBType;
import norvora.util.reporting.internal.dao.control.base.ProcessControl;
import norvora.util.reporting.internal.dao.control.base.ProcessControlState;
import norvora.util.reporting.internal.dao.control.intf.ControlTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ETL control table of a schema, read through the schema's transaction.
 */
public class ControlTableImpl implements ControlTable {

  /**
   * This order fixes both the insert placeholders and the getTimestamp indexes in select, so
   * reordering it changes which value lands in which field.
   */
  private static final String kColumns = "TARGETTABLENAME, LASTETLDATE, EXTRACTSTART, EXTRACTFINISH";

  private final ReportingDBType reportingDBType;

  public ControlTableImpl(final ReportingDBType inReportingDBType) {
    reportingDBType = inReportingDBType;
  }

  private Connection getConnection() {
    return reportingDBType.getTransaction().getConnection();
  }

  @Override
  public String getControlTableName() {
    return reportingDBType.getTablePrefix() + "ETLCONTROL";
  }

  @Override
  public void insertData(final ProcessControl inProcessControl) throws SQLException {
    try (PreparedStatement statement = getConnection().prepareStatement("insert into "
        + getControlTableName() + " (" + kColumns + ") values (?, ?, ?, ?)")) {
      statement.setString(1, inProcessControl.getTargetTableName());
      statement.setTimestamp(2, inProcessControl.getLastExtractionDate());
      statement.setTimestamp(3, inProcessControl.getLastExtractStartDate());
      statement.setTimestamp(4, inProcessControl.getLastExtractFinishDate());
      statement.executeUpdate();
    }
  }

  @Override
  public ProcessControl read(final String inTargetTableName) throws SQLException {
    // The condition has one placeholder, which select binds from the target name; when several
    // rows match, the first one returned is used.
    List<ProcessControl> records = select(" where TARGETTABLENAME = ?", inTargetTableName);
    return records.isEmpty() ? null : records.get(0);
  }

  @Override
  public List<ProcessControl> readAll() throws SQLException {
    // The condition has no placeholder, so a null name tells select to bind nothing.
    return select(" order by TARGETTABLENAME", null);
  }

  @Override
  public Map<String, ProcessControlState> readETLResults() throws SQLException {
    Map<String, ProcessControlState> results = new HashMap<String, ProcessControlState>();
    for (ProcessControl record : readAll()) {
      // Entries are keyed by target name, so when a target name repeats, only the row returned
      // last is kept.
      results.put(record.getTargetTableName(), new ProcessControlState(record));
    }
    return results;
  }

  private List<ProcessControl> select(final String inCondition, final String inTargetTableName)
      throws SQLException {
    List<ProcessControl> records = new ArrayList<ProcessControl>();
    try (PreparedStatement statement = getConnection().prepareStatement("select " + kColumns
        + " from " + getControlTableName() + inCondition)) {
      // Whether the condition holds a placeholder decides this, so callers pass a name only
      // together with a condition that has one.
      if (inTargetTableName != null) {
        statement.setString(1, inTargetTableName);
      }
      ResultSet rs = statement.executeQuery();
      while (rs.next()) {
        // Rows read from the table are never marked ignored.
        ProcessControl record = new ProcessControl(rs.getString(1), rs.getTimestamp(2),
            rs.getTimestamp(3), false, rs.getTimestamp(4));
        record.setControlTableName(getControlTableName());
        records.add(record);
      }
    }
    return records;
  }
}
