/*
 * Builds a SQL script of INSERT statements for DM_DIMPROGRAM from the ProductType rows of
 * s_codetableitem in the staging database. generate recreates the output file, reads each code and
 * description, and writes one statement per row. Any failure is logged and rethrown as
 * SQLException, and the statement and writer are closed in the finally block either way.
 */
package norvora.util.reporting.testcases.buildenvironment.testcasereader;

import norvora.util.reporting.internal.persistence.transactions.TransactionFactory;
import norvora.util.reporting.internal.tasks.BILogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DemoDataGenerator {
  public static void main(String[] args) throws Exception {
    DemoDataGenerator demoDataGenerator = new DemoDataGenerator();
    demoDataGenerator.generate();
  }
  public void generate() throws Exception {
    PreparedStatement statement = null;

    File outputFile = new File("c://testdemodata.sql");
    outputFile.delete();
    outputFile.createNewFile();
    BufferedWriter out = new BufferedWriter(new FileWriter(outputFile));
    
    try {
      Connection connection = TransactionFactory.getTransaction("staging").getConnection();

      statement = connection.prepareStatement(
          "select code, description from s_codetableitem where codetablename = ?");
      statement.setString(1, "ProductType");
        
      ResultSet rs = statement.executeQuery();
      String prefix ="INSERT INTO DM_DIMPROGRAM (DIMPROGRAMKEY,PROGRAMCODE,PROGRAM,DISPLAYNAME) VALUES (";
      // Keys follow result order: the first row gets 100, the second 101, and so on.
      int nextRowIndex = 100;
      while (rs.next()) {
        String code = escapeQuotes(rs.getString(1));
        String desc = escapeQuotes(rs.getString(2));
        // Example: code AB and description Don't give VALUES (100,'AB','Don''t','Don''t'); with
        // the description filling both PROGRAM and DISPLAYNAME. A null column becomes the text
        // null inside quotes.
        out.write(prefix + nextRowIndex++
            + ",'"+ code +"','" + desc + "','" + desc +  "');");
        out.newLine();
      }
    } catch (Exception e) {
      BILogger.error("ControlTableImpl:readAll:" + e);
      throw new SQLException("ControlTableImpl:readAll:" + e.getMessage());
    } finally {
      if (statement != null) {
        statement.close();
      }
      if (out != null) {
        out.flush();
        out.close();
      }
    }
  }

  // doubles single quotes so values stay valid SQL string literals
  private static String escapeQuotes(final String inValue) {
    return inValue == null ? null : inValue.replace("'", "''");
  }

}
