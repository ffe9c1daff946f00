/*
 * Runs the inherited transformation tests against the staging database type and, once all of them
 * have finished, checks that staging.S_ETLCONTROL holds no row for S_TESTETL.
 */
package norvora.util.reporting.testcases.buildenvironment;

import static org.junit.Assert.assertEquals;

import norvora.util.reporting.internal.config.ReportingDBType;
import norvora.util.reporting.internal.persistence.transactions.Transaction;
import norvora.util.reporting.internal.persistence.transactions.TransactionFactory;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.AfterClass;

/**
 * Runs the transformation tests on staging.
 */
public class StagingTransformationTest extends TransformationTest {

  public StagingTransformationTest() {
    super(ReportingDBType.getStaging());
  }

  @AfterClass
  public static void leavesNoTestEtlRow() throws Exception {
    Transaction staging = TransactionFactory.getTransaction("staging");
    try (Statement statement = staging.getConnection().createStatement()) {
      ResultSet rs = statement.executeQuery(
          "select count(*) from staging.S_ETLCONTROL where TARGETTABLENAME = 'S_TESTETL'");
      // count(*) always yields one row, so the result of next() need not be checked.
      rs.next();
      assertEquals(0, rs.getInt(1));
    } finally {
      // Only a read was made, so the transaction is rolled back whether the assertion passes or
      // throws.
      staging.rollback();
    }
  }
}
