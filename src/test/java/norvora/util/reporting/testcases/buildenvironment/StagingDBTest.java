/*
 * Checks, on the transaction inherited from ReportingDBTest, that the row count sees two inserted
 * code table items and that deleting the table's data brings it to zero.
 */
package norvora.util.reporting.testcases.buildenvironment;

import static org.junit.Assert.assertEquals;

import java.sql.Statement;

import org.junit.Test;

public class StagingDBTest extends ReportingDBTest {

  @Test
  public void countsAndDeletesTableRows() throws Exception {
    try (Statement statement = transaction.getConnection().createStatement()) {
      statement.executeUpdate("insert into S_CODETABLEITEM values"
          + " ('Gender', 'M', 'Male'), ('Gender', 'F', 'Female')");
    }
    // Holds only if S_CODETABLEITEM was empty beforehand.
    assertEquals(2, getNumberOfRowsOfData("S_CODETABLEITEM"));
    deleteTableData("S_CODETABLEITEM");
    assertEquals(0, getNumberOfRowsOfData("S_CODETABLEITEM"));
  }
}
