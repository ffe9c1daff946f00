/*
 * Seeds staging.S_CODETABLEITEM with two ProductType items and one Gender item, runs the demo data
 * generator, and checks the SQL file it writes: one line for each ProductType item, with keys 100
 * and 101. The lines are then executed on the datamart and the DM_DIMPROGRAM names read back
 * before that transaction is rolled back, so nothing stays in the datamart. The staging rows are
 * committed before each test and deleted after it.
 */
package norvora.util.reporting.testcases.buildenvironment.testcasereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import norvora.util.reporting.internal.persistence.transactions.Transaction;
import norvora.util.reporting.internal.persistence.transactions.TransactionFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DemoDataGeneratorTest {

  @Before
  public void insertCodeTableItems() throws SQLException {
    updateStaging("insert into staging.S_CODETABLEITEM values"
        + " ('ProductType', 'PT1', 'Child''s Benefit'), ('ProductType', 'PT2', 'Housing Support'),"
        + " ('Gender', 'M', 'Male')");
  }

  @After
  public void deleteCodeTableItems() throws SQLException {
    updateStaging("delete from staging.S_CODETABLEITEM where CODE in ('PT1', 'PT2', 'M')");
  }

  @Test
  public void writesLoadableInsertPerProductType() throws Exception {
    new File("c:").mkdirs();
    DemoDataGenerator.main(new String[0]);

    List<String> lines = Files.readAllLines(new File("c://testdemodata.sql").toPath(),
        StandardCharsets.UTF_8);
    // Two lines, so the Gender item yields no insert.
    assertEquals(2, lines.size());
    String all = String.join("\n", lines);
    assertTrue(all, all.contains("VALUES (100,") && all.contains("VALUES (101,"));

    Transaction datamart = TransactionFactory.getTransaction("datamart");
    try (Statement statement = datamart.getConnection().createStatement()) {
      for (String line : lines) {
        statement.executeUpdate(line);
      }
      ResultSet rs = statement.executeQuery("select string_agg(PROGRAM, '|' order by PROGRAMCODE)"
          + " from datamart.DM_DIMPROGRAM where PROGRAMCODE in ('PT1', 'PT2')");
      rs.next();
      // string_agg ordered by PROGRAMCODE joins the names as PT1 then PT2, so both rows and their
      // exact text are checked at once.
      assertEquals("Child's Benefit|Housing Support", rs.getString(1));
    } finally {
      datamart.rollback();
    }
  }

  private static void updateStaging(String inSql) throws SQLException {
    Transaction staging = TransactionFactory.getTransaction("staging");
    try (Statement statement = staging.getConnection().createStatement()) {
      statement.executeUpdate(inSql);
    }
    staging.commit();
  }
}
