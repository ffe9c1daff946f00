/*
 * Checks that TransactionFactory keeps one Transaction per schema name, and that "default"
 * resolves to staging until overridden. It also checks that an unknown schema throws SQLException.
 */
package norvora.util.reporting.internal.persistence.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Test;

public class TransactionFactoryTest {

  @After
  public void restoreDefault() {
    // The override is shared static state. It is reset to staging after each test so it cannot
    // leak into later tests.
    TransactionFactory.overRideRequestforDefaultTransactions("staging");
  }

  @Test
  public void defaultFollowsTheOverrideAndTransactionsAreKept() throws SQLException {
    Transaction central = TransactionFactory.getTransaction("central");
    assertEquals("staging", TransactionFactory.getTransaction("default").getSchemaName());
    TransactionFactory.overRideRequestforDefaultTransactions("central");
    // After the override, default returns the very transaction made for central earlier, not a new
    // one.
    assertSame(central, TransactionFactory.getTransaction("default"));
    assertSame(central, TransactionFactory.getTransaction("central"));
    // current_schema() on the connection shows the transaction is bound to the central schema.
    ResultSet schema = central.getConnection().createStatement()
        .executeQuery("select current_schema()");
    schema.next();
    assertEquals("central", schema.getString(1));
    // Rolls back the work the query opened on the shared transaction.
    central.rollback();
  }

  @Test(expected = SQLException.class)
  public void anUnknownSchemaFails() throws SQLException {
    // A schema with no configured transaction fails here rather than on first use.
    TransactionFactory.getTransaction("warehouse");
  }
}
