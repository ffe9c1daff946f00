/*
 * Runs the database procedure PREPROCESSETL for one target table on the connection of the
 * transaction named default, then logs the timestamp the procedure hands back.
 */
package norvora.util.reporting.internal.transformations.prepost.impl;

import norvora.util.reporting.internal.persistence.transactions.TransactionFactory;
import norvora.util.reporting.internal.tasks.BILogger;
import norvora.util.reporting.internal.transformations.prepost.intf.ETLPreProcess;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Calls the database's PREPROCESSETL on the default transaction.
 */
public class ETLPreProcessImpl implements ETLPreProcess {

  @Override
  public void executePreProcess(final String inTargetTableName) throws SQLException {
    // Try-with-resources closes only the statement. The connection belongs to the shared default
    // transaction, whose schema follows TransactionFactory's override.
    try (CallableStatement statement = TransactionFactory.getTransaction("default")
        .getConnection().prepareCall("{call PREPROCESSETL(?,?)}")) {
      statement.setString(1, inTargetTableName);
      // The out parameter must be registered before the call runs, or getTimestamp(2) below has
      // nothing to read.
      statement.registerOutParameter(2, Types.TIMESTAMP);
      statement.executeUpdate();
      BILogger.debug(inTargetTableName + " last ETL date " + statement.getTimestamp(2));
    }
  }
}
