package norvora.util.reporting.internal.persistence.transactions;

import norvora.util.reporting.internal.config.PropertiesCache;
import norvora.util.reporting.internal.config.PropertyReaderFactory;
import norvora.util.reporting.internal.tasks.BILogger;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands out one open transaction per reporting schema, kept for later requests.
 */
public final class TransactionFactory {

  private static final String kDefault = "default";

  private static final List<String> kSchemas = Arrays.asList("staging", "central", "datamart");

  private static final Map<String, Transaction> transactions = new HashMap<String, Transaction>();

  /**
   * the schema that "default" stands for
   */
  private static String defaultSchema = "staging";

  private TransactionFactory() {
  }

  /**
   * @param inSchemaName the schema that later requests for "default" are given
   */
  public static synchronized void overRideRequestforDefaultTransactions(final String inSchemaName) {
    defaultSchema = inSchemaName;
  }

  /**
   * @param inName a schema's logical name, or "default"
   * @return the open transaction of that schema
   * @throws SQLException for an unknown name or when the schema cannot be reached
   */
  public static synchronized Transaction getTransaction(final String inName) throws SQLException {
    String schema = kDefault.equalsIgnoreCase(inName) ? defaultSchema : inName;
    schema = schema == null ? null : schema.toLowerCase();
    if (!kSchemas.contains(schema)) {
      throw new SQLException("unknown schema " + inName);
    }
    Transaction transaction = transactions.get(schema);
    if (transaction == null || transaction.getConnection().isClosed()) {
      PropertiesCache settings = PropertyReaderFactory.getConnectionPropertyReader();
      String url = settings.getProperty(schema + ".url").getValue();
      if (url == null) {
        throw new SQLException("no setting " + schema + ".url");
      }
      BILogger.debug("connecting to " + url);
      transaction = new Transaction(DriverManager.getConnection(url,
          settings.getProperty(schema + ".user").getValue(),
          settings.getProperty(schema + ".password").getValue()), schema);
      transactions.put(schema, transaction);
    }
    return transaction;
  }
}
