/*
 * Runs schema-level utilities on the connection of the transaction held by its ReportingDBType:
 * row counts, truncation, table listing and ETL results. Table names are concatenated into the SQL
 * as given.
 */
package norvora.util.reporting.internal.dao.control.impl;

import norvora.util.reporting.internal.config.ReportingDBType;
import norvora.util.reporting.internal.dao.control.base.ProcessControl;
import norvora.util.reporting.internal.dao.control.base.ProcessControlState;
import norvora.util.reporting.internal.dao.control.intf.DBUtilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Table utilities on a schema, through the schema's transaction.
 */
public class DBUtilitiesImpl implements DBUtilities {

  private final ReportingDBType reportingDBType;

  public DBUtilitiesImpl(final ReportingDBType inReportingDBType) {
    reportingDBType = inReportingDBType;
  }

  private Connection getConnection() {
    return reportingDBType.getTransaction().getConnection();
  }

  @Override
  public int getRowsInTable(final String inTableName) throws SQLException {
    try (Statement statement = getConnection().createStatement()) {
      ResultSet rs = statement.executeQuery("select count(*) from " + inTableName);
      // count(*) yields exactly one row, so a single next call positions the result set on the
      // count.
      rs.next();
      return rs.getInt(1);
    }
  }

  @Override
  public void truncateTable(final String inTableName) throws SQLException {
    try (Statement statement = getConnection().createStatement()) {
      statement.executeUpdate("truncate table " + inTableName);
    }
  }

  @Override
  public List<String> getAllTablesNamesInSchema(final ReportingDBType inSchema)
      throws SQLException {
    List<String> tables = new ArrayList<String>();
    // The logical name, such as staging, is the schema pattern, and % matches every table name;
    // only entries of type TABLE are returned.
    ResultSet rs = getConnection().getMetaData().getTables(null,
        inSchema.getSchemaLogicalName(), "%", new String[] { "TABLE" });
    while (rs.next()) {
      tables.add(rs.getString("TABLE_NAME"));
    }
    rs.close();
    return tables;
  }

  @Override
  public List<ProcessControlState> readETLResults() throws SQLException {
    List<ProcessControlState> results = new ArrayList<ProcessControlState>();
    // Reads the same schema's control table in name order; unlike ControlTable.readETLResults,
    // this list keeps every row, including rows that share a target name.
    for (ProcessControl record : new ControlTableImpl(reportingDBType).readAll()) {
      results.add(new ProcessControlState(record));
    }
    return results;
  }
}
