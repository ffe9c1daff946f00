package norvora.util.reporting.testcases.buildenvironment;

import norvora.util.reporting.internal.config.DataWarehouseConstants;
import norvora.util.reporting.internal.config.ReportingDBType;
import norvora.util.reporting.internal.dao.control.base.ProcessControl;
import norvora.util.reporting.internal.dao.control.fact.ControlTableFactory;
import norvora.util.reporting.internal.dao.control.intf.ControlTable;
import norvora.util.reporting.internal.persistence.transactions.Transaction;
import norvora.util.reporting.internal.persistence.transactions.TransactionFactory;
import norvora.util.reporting.internal.tasks.AntConfigTest;
import norvora.util.reporting.internal.tasks.BILogger;
import norvora.util.reporting.internal.tasks.model.SchemaGroup;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Generates a report on the status of the ETL Control tables for the reporting
 * database schemas configured by the AppBuild environment - from the current
 * transaction properties.
 * 
 * Before obtaining the connection to the database the default transaction
 * settings may be overridden for each schema.
 * 
 */
public class AntExportControlTables {

  /**
   * Day, month, year and the 24-hour time; on 17 December at 14:05:09 it is "17_12_2026_14_05_09".
   */
  final String formatforFileName = "dd_MM_yyyy_HH_mm_ss";

  /**
   * MMM gives the short month name; HH is the 24-hour clock.
   */
  final String outputFormat = "dd MMM yyyy HH mm ss";

  private File outputFileName;

  /**
   * the directory where reporting resides (../../Reporting)
   */

  private String reportingDir;

  /**
   * @param inArguments optionally the reporting directory
   */
  public static void main(String[] inArguments) throws Exception {
    AntExportControlTables export = new AntExportControlTables();

    // The REPORTING_DIR system property wins; the argument is used only when the property is
    // unset.
    export.reportingDir = System.getProperty("REPORTING_DIR");

    // Exactly one argument is required unless the property is set.
    if (inArguments.length != 1 && export.reportingDir == null) {
      throw new Exception(
          " invalid argument, either pass in the Reporing dir as a parameter or use -DREPORTING_DIR=");
    }
    if (export.reportingDir == null) {
      export.reportingDir = inArguments[0];
    }

    export.execute();

  }

  public void execute() throws Exception {
    Transaction transaction = null;
    boolean failed = false;
    Date now = new Date(System.currentTimeMillis());
    BufferedWriter writer = null;

    try {
      String propertyFile = reportingDir + DataWarehouseConstants.kPropertyFile;
      AntConfigTest configTest = new AntConfigTest(this.reportingDir,
          propertyFile);
      // The returned browser executable is run at the end to open the report.
      File iExplorer = configTest.checkExplorerPath(true);
      SchemaGroup schemaGroup = new SchemaGroup();
      schemaGroup.setStaging();
      schemaGroup.setCentral();
      schemaGroup.setDatamart();

      // All three schema groups are selected, so the report covers staging, central and datamart.
      List<ReportingDBType> schemas = schemaGroup.getDataSourcesSelected();

      SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
          formatforFileName);

      // The report is written to <reportingDir>/bin/ETLControl<timestamp>.html.
      this.outputFileName = new File(
          this.reportingDir + File.separator + "bin" + File.separator
              + "ETLControl" + simpleDateFormat.format(now) + ".html");

      try {
        // Create a report, for each db schema e.g. one page per db schema
        // that contains a table, control tables as rows.
        ControlTable controlTable;
        // If the file already exists createNewFile leaves it alone, and the FileWriter below
        // truncates it.
        outputFileName.createNewFile();

        // One writer serves every schema, and write emits a complete html document for each, so
        // the file holds one document per schema in sequence.
        writer = new BufferedWriter(new FileWriter(outputFileName));
        for (int i = 0; i < schemas.size(); i++) {
          // override the default transaction settings if necessary
          ReportingDBType dataSourceName = schemas.get(i);
          // The override must run before getTransaction so the connection picks up the
          // schema-specific settings.
          TransactionFactory.overRideRequestforDefaultTransactions(
              dataSourceName.getSchemaLogicalName());

          // This variable is reused on each pass; only the last schema's transaction reaches the
          // finally block.
          transaction = TransactionFactory
              .getTransaction(dataSourceName.getSchemaLogicalName());

          BILogger.info("Exporting..." + dataSourceName);

          ReportingDBType reportingDBType = new ReportingDBType(transaction);

          controlTable = ControlTableFactory.newInstance(reportingDBType);
          try {
            List<ProcessControl> entries = controlTable.readAll();
            write(entries, writer, dataSourceName.getSchemaLogicalName(),
                controlTable);
            transaction.commit();
          } catch (SQLException e) {
            // A failing schema is rolled back and logged and the loop moves on, so its part of the
            // report may be partial or missing.
            transaction.rollback();
            BILogger.error("Warning: verify the schema/database ["
                + dataSourceName + "] is available and build, "
                + "try appbuild " + "configtest");

          }
        }

        // The writer is closed before the browser starts so that it opens a complete file.
        writer.close();
        try {
          Runtime rt = Runtime.getRuntime();
          // The program and the page are passed as separate arguments, so spaces in either path
          // are kept.
          rt.exec(new String[] { iExplorer.getAbsolutePath(),
              outputFileName.getCanonicalPath() });
        } catch (java.io.IOException ioe) {
          // A launch failure is only logged; the report stays on disk.
          BILogger.error(ioe.getMessage());
        }

      } catch (Exception e) {
        failed = true;
        throw e;
      } finally {
        if (writer != null) {
          writer.close();
        }
        // Applies to the last schema's transaction only; the earlier ones were already committed
        // or rolled back in the loop. Any failure has set failed by now.
        if (transaction != null) {
          if (failed) {
            transaction.rollback();
          } else {
            transaction.commit();

          }
        }
      }
    } catch (Exception e) {
      failed = true;
      // Every failure is rethrown with a class prefix and the original message only.
      throw new Exception("Error:AntExportControlTables:" + e.getMessage());
    }
  }

  /**
   * 
   * Generate the HTML Table that contains the results. Each ProcessControl
   * containing the extract is a row in a table. If successful display a colour
   * of Green otherwise Red,
   * 
   * @param inRecords
   * @param writer
   * @param schema
   * @param inControlTable
   *
   * @throws Exception
   */
  public void write(List<ProcessControl> inRecords, BufferedWriter writer,
      String schema, ControlTable inControlTable) throws Exception {

    // Written on every call, with the schema name as the table caption.
    String header = new StringBuilder().append("<html> <body> <table border='6'>")
        .append("<caption>").append(schema)
        .append(" last execution status</caption>")
        .append("<tr>  <td>Control table name</td>  <td>ETL name </td>  <td>Status</td> " + "<td>Date ETL last executed</td>")
        .append("<td>performance(seconds)</td>" + "<td>ETL start date</td>  <td>ETL finish date</td></tr>")
        .toString();
    String trailer = "</table></body></html>";

    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(this.outputFormat);
    StringBuffer html = new StringBuffer();
    try {
      Iterator<ProcessControl> controlRecords = inRecords.iterator();
      writer.write(header);

      while (controlRecords.hasNext()) {
        html = new StringBuffer();
        html.append("<tr>");
        ProcessControl record = controlRecords.next();
        String colour;
        String status;
        // Green and "succeeded" only when the last extraction date equals the last extract start
        // date; a null extraction date counts as failed.
        if (record.getLastExtractionDate() != null && record
            .getLastExtractionDate().equals(record.getLastExtractStartDate())) {
          colour = "\"" + "green" + "\"";
          status = "succeeded";

        } else {
          colour = "\"" + "red" + "\"";
          status = "failed";
        }

        html.append("<td >"
            + inControlTable.getControlTableName() + "</td>");

        html.append("<td>" + record.getTargetTableName() + "</td>");
        if (record.getLastExtractStartDate() == null) {
          // With no start date the status becomes "Never Executed" but keeps the red colour.
          status = "Never Executed";
        }

        html.append("<td bgcolor=" + colour + ">" + status + "</td>");
        if (record.getLastExtractionDate() != null) {
          html.append("<td>" + simpleDateFormat.format(
              record.getLastExtractionDate()) + "</td>");
        } else {
          html.append("<td></td>");
        }


        if (record.getLastExtractFinishDate() != null && record
            .getLastExtractStartDate() != null) {
          // Elapsed whole seconds, truncated: 90500 ms between start and finish shows 90.
          html.append("<td>" + ((record.getLastExtractFinishDate().getTime()
              - record.getLastExtractStartDate().getTime()) / 1000)
              + "</td>"); // seconds
        } else {
          html.append("<td></td>");
        }
        // An empty cell stands for a null date, so every row has as many cells as the header.
        if (record.getLastExtractStartDate() != null) {
          html.append("<td>" + simpleDateFormat.format(
              record.getLastExtractStartDate()) + "</td>");
        } else {
          html.append("<td></td>");
        }


        if (record.getLastExtractFinishDate() != null) {
          html.append("<td>" + simpleDateFormat.format(
              record.getLastExtractFinishDate()) + "</td>");
        } else {
          html.append("<td></td>");
        }

        html.append("</tr>");
        writer.write(html.toString());
      }
      writer.write(trailer);

    } finally {
      if (writer != null) {
        // Only flushed, not closed; the caller owns the writer and writes the next schema to it.
        writer.flush();
      }
    }
  }

  /**
   * Sets the directory where reporting resides.
   * 
   * @param inReportingDir the reportingDir to set
   */
  public void setReportingDir(String inReportingDir) {
    this.reportingDir = inReportingDir;
  }

}
