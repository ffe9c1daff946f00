package norvora.util.reporting.testcases.buildenvironment;

import norvora.util.reporting.internal.config.ComponentName;
import norvora.util.reporting.internal.config.DataWarehouseConstants;
import norvora.util.reporting.internal.config.ReportingDBType;
import norvora.util.reporting.internal.dao.control.base.ExecutionState;
import norvora.util.reporting.internal.dao.control.fact.ControlTableFactory;
import norvora.util.reporting.internal.dao.control.fact.DBUtilitieFactory;
import norvora.util.reporting.internal.dao.control.intf.DBUtilities;
import norvora.util.reporting.internal.persistence.transactions.Transaction;
import norvora.util.reporting.internal.persistence.transactions.TransactionFactory;
import norvora.util.reporting.internal.tasks.AntConfigTest;
import norvora.util.reporting.internal.tasks.BILogger;
import norvora.util.reporting.internal.tasks.FileLauncher;
import norvora.util.reporting.internal.tasks.model.SchemaGroup;
import norvora.util.reporting.testcases.buildenvironment.testcasereader.ReaderFactory;
import norvora.util.reporting.testcases.buildenvironment.testcasereader.TestCase;
import norvora.util.reporting.testcases.buildenvironment.testcasereader.TestCaseReader;
import norvora.util.reporting.testcases.buildenvironment.testcasereader.TestScenarios;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.velocity.VelocityContext;

/**
 * Generates a report on the row counts of the ETL target tables for the
 * reporting database schemas configured by the AppBuild environment - from the
 * current transaction properties.
 * 
 * Before obtaining the connection to the database the default transaction
 * settings may be overridden for each schema.
 * 
 */
@Deprecated
public class AntExportTableRowCounts {

  /**
   * Same pattern as the control table export: day, month, year and the 24-hour time.
   */
  final String formatforFileName = "dd_MM_yyyy_HH_mm_ss";

  final String outputFormat = "dd MMM yyyy hh mm ss";

  /**
   * the directory where reporting resides (../../Reporting) can be patched in
   * as an argument if not set,
   */

  private String reportingDir = null;

  private static final String kParameterInitialData = "initialdata";

  private static final String kParameterExtractedData = "extracteddata";

  /**
   * Static, so a value set by main applies to the whole class; it stays initialdata unless
   * extracteddata is passed.
   */
  private static String testType = kParameterInitialData;

  /**
   * Could be called with the following syntax.
   * 
   * AntExportTableRowCounts reportingdir [extracteddata|initialdata]
   * 
   * @param inArguments
   */
  public static void main(String[] inArguments) throws Exception {
    AntExportTableRowCounts export = new AntExportTableRowCounts();
    // reportingDir is always null on a new instance, so exactly two arguments are required.
    if (inArguments.length != 2 && export.reportingDir == null) {
      throw new Exception(
          "usage AntExportTableRowCounts <Reporing dir>  [extracteddata|initialdata]");
    }
    export.reportingDir = inArguments[0];

    // The second argument is matched ignoring case; any other value keeps the default.
    if (kParameterInitialData.equalsIgnoreCase(inArguments[1])) {
      // This is the default.
    } else if (kParameterExtractedData.equalsIgnoreCase(inArguments[1])) {
      testType = kParameterExtractedData;
    }
    export.generateOutput();

  }

  /**
   * Populates the context with the table row count data, then configures the
   * template ready to be generated. Confirm the template has been generated
   * then load the generated output in the IE browser for viewing.
   */
  public void generateOutput() throws Exception {
    final String sampleTemplateFile = "exportoperationaltables.vm";
    try {

      VelocityConfiguration velocityConfiguration = new VelocityConfiguration();
      velocityConfiguration.configureContext();

      VelocityContext context = velocityConfiguration.getContext();
      // readAll runs before the output file is created, so a database failure leaves no file
      // behind.
      context.put("list", readAll()); // referenced by name in the template

      SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
          this.formatforFileName);
      Date now = new Date(System.currentTimeMillis());

      File outputFileName = new File(
          this.reportingDir + File.separator + "bin" + File.separator
              + "ETLOperationalTables" + simpleDateFormat.format(now) + ".html");

      // The writer goes to the template step and is not closed here.
      BufferedWriter writer = new BufferedWriter(
          new FileWriter(outputFileName));
      velocityConfiguration.configureTemplate(sampleTemplateFile, context,
          writer);

      String propertyFile = this.reportingDir
          + DataWarehouseConstants.kPropertyFile;
      AntConfigTest configTest = new AntConfigTest(this.reportingDir,
          propertyFile);
      FileLauncher fileLauncher = new FileLauncher();
      fileLauncher.launchIE(configTest.checkExplorerPath(false), outputFileName);

    } catch (Exception e) {
      BILogger.error("AntExportControlTables:" + e.getMessage());
      throw e;
    }

  }

  /**
   * Read the test cases and record the actual number of rows in each target
   * table.
   * 
   * @return the test cases with their row counts and status
   * @throws Exception
   */
  private List<TestCase> readAll() throws Exception {
    Transaction transaction = null;
    boolean failed = false;
    List<TestCase> entries = new ArrayList<TestCase>();

    try {
      SchemaGroup schemaGroup = new SchemaGroup();
      schemaGroup.setStaging();
      schemaGroup.setCentral();
      schemaGroup.setDatamart();
      List<ReportingDBType> schemas = schemaGroup.getDataSourcesSelected();

      try {
        // Create a report, for each db schema e.g. one page per db
        // schema
        // that contains a table, control tables as rows.
        for (int i = 0; i < schemas.size(); i++) {
          // override the default transaction settings if necessary

          ReportingDBType dataSourceName = schemas.get(i);
          TransactionFactory.overRideRequestforDefaultTransactions(
              dataSourceName.getSchemaLogicalName());
          // The override must precede getTransaction, and each pass replaces the transaction kept
          // for the finally block.
          transaction = TransactionFactory
              .getTransaction(dataSourceName.getSchemaLogicalName());

          BILogger.info("Exporting..." + dataSourceName);

          ReportingDBType reportingDBType = new ReportingDBType(transaction);
          ControlTableFactory.newInstance(reportingDBType);

          DBUtilities dbUtilities = DBUtilitieFactory
              .newInstance(reportingDBType);

          try {
            int rows;
            // The test cases are read again for every schema.
            TestCaseReader reader = ReaderFactory
                .getDefaultTestCaseReader(new ComponentName("core"));
            TestScenarios testCases = reader.read();
            BILogger
                .info(
                    "    " + testCases.getNumberOfTestCases()
                        + " test cases found ");
            BILogger.info(", only processing tests for schema " + dataSourceName);

            List<TestCase> tests = testCases.getTestCases();
            for (TestCase testCase : tests) {
              // Filter for the current schema.
              if (dataSourceName.getSchemaLogicalName()
                  .equalsIgnoreCase(testCase.getTargetSchema())) {
                try {
                  rows = dbUtilities.getRowsInTable(testCase.getTargettable());
                  testCase.setActualrows(rows);

                  // Reaching the expected count is a success: with 10 expected, 9 rows fail while
                  // 10 or 12 succeed.
                  if (rows < testCase.getExpectedRows()) {
                    testCase.setStatus(ExecutionState.FAILED);
                  } else if (rows >= testCase.getExpectedRows()) {
                    testCase.setStatus(ExecutionState.SUCCESS);
                  } else {
                    testCase.setStatus(ExecutionState.IGNORED);
                  }
                  // The status text is added to the test case's documentation.
                  testCase.appendDoc(testCase.getStatus().toString());

                } catch (SQLException e) {
                  // catch non-existent tables
                  testCase.appendDoc(e.getMessage());
                }
                // Each test case is listed once, on its own schema's pass.
                entries.add(testCase);
              }
            }
            transaction.commit();
          } catch (SQLException e) {
            // A failing schema is rolled back and logged, and the next schema is still processed.
            transaction.rollback();
            BILogger.error("Warning: verify the schema/database ["
                + dataSourceName + "] is available and build, "
                + "try appbuild " + "configtest");

          }
        }
      } catch (Exception e) {
        failed = true;
        throw e;
      } finally {
        // Only the last schema's transaction is handled here; any failure has set failed by now.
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
      // Every failure is rethrown with a fixed prefix and the original message only.
      throw new Exception("Error:AntExportControlTables:" + e.getMessage());
    }
    return entries;
  }

  /**
   * @param inReportingDir the reportingDir to set
   */
  public void setReportingDir(String inReportingDir) {
    reportingDir = inReportingDir;
  }

}
