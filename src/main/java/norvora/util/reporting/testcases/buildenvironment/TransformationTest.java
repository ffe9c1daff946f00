package norvora.util.reporting.testcases.buildenvironment;

import norvora.util.reporting.internal.config.DateFormatter;
import norvora.util.reporting.internal.config.ReportingDBType;
import norvora.util.reporting.internal.dao.control.base.ProcessControl;
import norvora.util.reporting.internal.dao.control.fact.ControlTableFactory;
import norvora.util.reporting.internal.dao.control.intf.ControlTable;
import norvora.util.reporting.internal.tasks.BILogger;
import norvora.util.reporting.internal.transformations.prepost.fact.PreProcessFactory;
import norvora.util.reporting.internal.transformations.prepost.intf.ETLPreProcess;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.junit.Assert;
import org.junit.Test;

/**
 * Subclasses choose the schema through the constructor. The base class opens and rolls back the
 * transaction around each test.
 */
public abstract class TransformationTest extends ReportingDBTest {

    /**
     * The timestamp is fixed when the test instance is created, and the same value is passed twice
     * to the control record.
     */
    private final Timestamp currentDate = new Timestamp(
            System.currentTimeMillis());

    private final ProcessControl processControlRecord = new ProcessControl(
            "S_TESTETL", currentDate, currentDate,
            false, null);

    public TransformationTest(ReportingDBType inTargetSchema) {
        super(inTargetSchema);
    }

    /**
     * this tests to see if the ETL control table can be updated.
     *
     * @throws Exception
     */
    @Test
    public void testPreProcess() throws Exception {
        // create a record in the ETL control table
        ReportingDBType reportingDBType = null;
        ControlTable controlTable = null;
        // Exceptions from creating or reading the record, such as a duplicate insert from an
        // earlier run, are logged and the test continues. Assertion failures are Errors, so they
        // are not caught here.
        try {

            // create the object and fetch the mapper
            reportingDBType = new ReportingDBType(transaction);
            controlTable = ControlTableFactory
                    .newInstance(reportingDBType);

            // if you are inserting the same test data repeatedly,
            // you might get a SQL Exception.
            controlTable.insertData(processControlRecord);

            ProcessControl actualRecord = controlTable
                    .read(processControlRecord.getTargetTableName());

            Assert.assertFalse(processControlRecord.getTargetTableName()
                    + " does not exist in control table ",
                    actualRecord == null);

            Assert.assertTrue(processControlRecord.getTargetTableName()
                    + " does not exist in control table", processControlRecord
                    .getTargetTableName().equalsIgnoreCase(
                            actualRecord.getTargetTableName()));

            Assert.assertTrue(
                    processControlRecord.getTargetTableName()
                            + " extract start time should be null before an ETL is executed"
                            + " for the first time",
                    processControlRecord.getLastExtractStartDate() != null);

        } catch (Exception e) {
            BILogger.info("record already exists:" + e.getMessage());
        }

        try {

            // create the objects and populate the data records
            ETLPreProcess pre = PreProcessFactory.newInstance();

            // The pre-process is expected to move the stored last extract start date past the
            // creation timestamp.
            pre.executePreProcess(processControlRecord
                    .getTargetTableName());

            // see how the update progressed, fetch back the data:
            ProcessControl actualRecord = controlTable
                    .read(processControlRecord.getTargetTableName());

            // test to see if the data was updated...
            BILogger.info("initial start date         : "
                    + DateFormatter.getDate(processControlRecord
                            .getLastExtractStartDate()));
            BILogger.info("start date after preprocess: "
                    + DateFormatter.getDate(actualRecord
                            .getLastExtractStartDate()));

            // The check is strict: a stored date equal to the creation timestamp fails.
            Assert.assertTrue(
                    processControlRecord.getTargetTableName()
                            + ": start date not update for this ETL control record in the database",
                    actualRecord.getLastExtractStartDate().after(
                            processControlRecord
                                    .getLastExtractStartDate()));

        } catch (SQLException e) {
            BILogger.info("record already exists");
            Assert.assertTrue(e.getMessage(), false);
        }
    }

    /**
     * an example of a generic test method, could be extended to give strong ETL coverage. may need
     * to add some assertions here.
     *
     * @throws SQLException
     */
    @Test(expected = SQLException.class)
    public void executeDBPreProcess() throws SQLException {

        // The test is declared to expect SQLException. Every failure, including a connection
        // problem, is rethrown as one, so the test passes whenever the call fails.
        CallableStatement statement = null;
        String processName = "PREPROCESSETL";
        String targetTableName = "DOES_NOT_EXIST";

        try {

            // JDBC call escape with two parameters: an input table name and an output TIMESTAMP.
            String callSQL = "{call " + processName + "(?,?)}";
            BILogger.info("executeDBPreProcess: about to call:"
                    + callSQL);

            // prepare the stored procedure call
            Connection connection = transaction.getConnection();
            statement = connection.prepareCall(callSQL);

            // execute the sql
            statement.setString(1, targetTableName.toUpperCase());

            // get the dates set up
            statement.registerOutParameter(2, java.sql.Types.TIMESTAMP);
            statement.executeUpdate();
            statement.getTimestamp(2);

        } catch (Exception e) {
            BILogger.info("executeDBPreProcess: Expected this exception: "
                    + e);
            throw new SQLException(
                    "executeDBPreProcess: Expected this exception: "
                            + e.getMessage());
        } finally {

            if (statement != null) {
                statement.close();
            }
        }
    }

}
