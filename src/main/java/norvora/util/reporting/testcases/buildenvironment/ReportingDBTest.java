package norvora.util.reporting.testcases.buildenvironment;

import norvora.util.reporting.internal.config.ReportingDBType;
import norvora.util.reporting.internal.dao.control.fact.DBUtilitieFactory;
import norvora.util.reporting.internal.dao.control.intf.DBUtilities;
import norvora.util.reporting.internal.persistence.transactions.Transaction;
import norvora.util.reporting.internal.persistence.transactions.TransactionFactory;
import norvora.util.reporting.internal.tasks.BILogger;

import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;

/**
 * Base for tests that need one transaction per test method. The target schema defaults to staging.
 */
public abstract class ReportingDBTest {

    protected Transaction transaction = null;

    protected ReportingDBType targetSchema = ReportingDBType
            .getStaging();

    public ReportingDBTest() {

    }

    /**
     * pass the schema so that you can bootstrap your test to a connection
     *
     * @param inTargetSchema
     */
    public ReportingDBTest(ReportingDBType inTargetSchema) {
        targetSchema = inTargetSchema;
    }

    /**
     * The override is called first so that the "default" transaction fetched next refers to
     * targetSchema.
     */
    @Before
    public void createConnection() throws SQLException {

        // override to reset default connection if alternative schema is used
        TransactionFactory
                .overRideRequestforDefaultTransactions(targetSchema
                        .getSchemaLogicalName());

        transaction = TransactionFactory
                .getTransaction("default");

    }

    /**
     * Rolling back after each test discards everything not saved through commitChanges.
     */
    @After
    public void closeConnection() throws SQLException {

        if (transaction != null) {
            transaction.rollback();
        }

    }

    public void commitChanges() throws SQLException {

        if (transaction != null) {
            transaction.commit();
            BILogger.info("    ...commited");
        }
    }

    /**
     * removes all rows from the table
     *
     * @param inTableName
     */
    public void deleteTableData(String inTableName) throws SQLException {
        // Exceptions are printed and rethrown, so a failed truncate does not return normally.
        try {

            // get the utilities to get the data
            ReportingDBType reportingDBType = new ReportingDBType(
                    transaction);
            DBUtilities tableUtilities = DBUtilitieFactory
                    .newInstance(reportingDBType);
            tableUtilities.truncateTable(inTableName);

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public int getNumberOfRowsOfData(String inTableName)
            throws SQLException {

        int rowsFound = 0;

        // Any exception is rethrown, so a failed count is not taken for an empty table.
        try {

            // get the utilities to get the data
            ReportingDBType reportingDBType = new ReportingDBType(
                    transaction);
            DBUtilities tableUtilities = DBUtilitieFactory
                    .newInstance(reportingDBType);
            rowsFound = tableUtilities.getRowsInTable(inTableName);

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return rowsFound;
    }

}
