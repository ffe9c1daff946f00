package norvora.util.reporting.internal.persistence.transactions;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A connection to one reporting schema, with auto-commit off.
 */
public class Transaction {

  private final Connection connection;

  private final String schemaName;

  public Transaction(final Connection inConnection, final String inSchemaName)
      throws SQLException {
    connection = inConnection;
    schemaName = inSchemaName;
    connection.setAutoCommit(false);
  }

  public Connection getConnection() {
    return connection;
  }

  /**
   * @return the logical name of the schema
   */
  public String getSchemaName() {
    return schemaName;
  }

  public void commit() throws SQLException {
    connection.commit();
  }

  public void rollback() throws SQLException {
    connection.rollback();
  }
}
