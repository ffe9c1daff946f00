/*
 * Helpers for the report tests: row reads a generated page and asserts that exactly one line holds
 * a cell equal to the given name, returning that line, while execute runs one update statement on
 * a named schema's transaction and commits it.
 */
package norvora.util.reporting.testcases.buildenvironment;

import static org.junit.Assert.assertEquals;

import norvora.util.reporting.internal.persistence.transactions.Transaction;
import norvora.util.reporting.internal.persistence.transactions.TransactionFactory;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Reads the rows of the generated pages and prepares the control tables.
 */
final class ReportPages {

  /**
   * Read once when the class loads; null if the REPORTING_DIR system property is not set.
   */
  static final String kReportingDir = System.getProperty("REPORTING_DIR");

  private ReportPages() {
  }

  /**
   * @return the one table row of the page whose cell is the name
   */
  static String row(final File inPage, final String inName) throws IOException {
    List<String> rows = Files.readAllLines(inPage.toPath(), StandardCharsets.UTF_8).stream()
        .filter(line -> line.contains("<td>" + inName + "</td>")).collect(Collectors.toList());
    // Failing here on zero or several matches keeps get(0) from ever seeing an empty or ambiguous
    // list.
    assertEquals("rows of " + inName + " in " + inPage, 1, rows.size());
    return rows.get(0);
  }

  static void execute(final String inSchema, final String inSql) throws SQLException {
    Transaction transaction = TransactionFactory.getTransaction(inSchema);
    try (Statement statement = transaction.getConnection().createStatement()) {
      statement.executeUpdate(inSql);
    }
    transaction.commit();
  }
}
