/*
 * JUnit template that checks reporting tables for rows, and the model the generator copies for
 * each schema. Before the tests, initialize reads every table name of each selected schema into a
 * shared upper-cased map and leaves the static transaction and table utilities pointing at the
 * last schema. checkControlTableEntry then asserts that a table has rows, calling initialize
 * itself when the map is empty. The two marker comments are where generated copies receive their
 * schema selection and their test methods, and tearDown rolls back the kept transaction.
 */
package norvora.util.reporting.testcases.buildenvironment;

import norvora.util.reporting.internal.config.ReportingDBType;
import norvora.util.reporting.internal.dao.control.fact.DBUtilitieFactory;
import norvora.util.reporting.internal.dao.control.intf.DBUtilities;
import norvora.util.reporting.internal.persistence.transactions.Transaction;
import norvora.util.reporting.internal.persistence.transactions.TransactionFactory;
import norvora.util.reporting.internal.tasks.BILogger;
import norvora.util.reporting.internal.tasks.model.SchemaGroup;
import norvora.util.reporting.testcases.buildenvironment.ReportingTestCase;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.SAXException;

/**
 * a sample test class to check ETL table contents
 */
public class OperationalTableTest extends ReportingTestCase {

    /**
     * for testing
     *
     * @param args
     */
    public static void main(String[] args) throws IOException, SAXException {
        // Run outside JUnit, initialize has not been called, so checkControlTableEntry triggers it
        // through the empty map, and the expected AssertionError escapes main.
        OperationalTableTest test = new OperationalTableTest();
        test.testSampleTestMethod();
    }

    /**
     * Keys are upper-cased names and values are the names as the database returned them; names
     * that differ only in case share one key, and the later one wins.
     */
    private static Map<String, String> allReportingTables = new Hashtable<String, String>();

    private static Transaction transaction = null;

    private static DBUtilities tableUtilities = null;

    private static SchemaGroup schemaGroup = new SchemaGroup();

    /**
     * Recreates the group when it is null so setThisSchema always has a target; because the group
     * is static, the change is seen by later initialize calls.
     */
    public static void setSchemaGroup(ReportingDBType inSchemaGroup) {
        if (schemaGroup == null) {
            schemaGroup = new SchemaGroup();
        }
        BILogger.info("setSchemaGroup: inSchemaGroup="
                + inSchemaGroup.toString());
        schemaGroup.setThisSchema(inSchemaGroup);
        BILogger.info("setSchemaGroup: after set="
                + schemaGroup.toString());

    }

    /**
     * Close off the resources after all tests have been run
     *
     */
    @AfterClass
    public static void tearDown() {

        // Has the same name as the base class's static method, so it hides that method. Only the
        // last schema's transaction is kept, so only that one is rolled back.
        if (transaction != null) {
            try {
                transaction.rollback();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * transaction and tableUtilities are overwritten on each pass, so after the loop both refer to
     * the last schema selected.
     */
    @BeforeClass
    public static void initialize() {
        boolean failed = false;
        List<ReportingDBType> schemas = null;

        // #schemaGroup.setStaging()
        Assert.assertTrue(
                "Warning: the schemaGroup, must be initialized",
                schemaGroup != null
                        && schemaGroup.getDataSourcesSelected()
                                .size() > 0);

        schemas = schemaGroup.getDataSourcesSelected();

        // Reset on each run so names from an earlier call are not kept.
        allReportingTables = new Hashtable<String, String>();

        try {

            for (int i = 0; i < schemas.size(); i++) {
                ReportingDBType schema = schemas.get(i);
                TransactionFactory
                        .overRideRequestforDefaultTransactions(schema
                                .getSchemaLogicalName());

                transaction = TransactionFactory
                        .getTransaction(schema.getSchemaLogicalName());

                BILogger.info("Reading all tables in..."
                        + schema.getSchemaLogicalName());
                ReportingDBType reportingDBType = new ReportingDBType(
                        transaction);
                tableUtilities = DBUtilitieFactory
                        .newInstance(reportingDBType);

                try {

                    DBUtilities utilities = DBUtilitieFactory
                            .newInstance(reportingDBType);

                    List<String> tableNames = utilities
                            .getAllTablesNamesInSchema(schema);

                    // Commits right after the read, and the finally block commits or rolls back
                    // the last transaction again.
                    transaction.commit();

                    for (int j = 0; j < tableNames.size(); j++) {
                        String tableName = tableNames.get(j);
                        allReportingTables.put(tableName.toUpperCase(),
                                tableName);
                    }

                } catch (SQLException e) {
                    // A schema whose table list fails is rolled back and logged, and the loop
                    // moves on to the next schema.
                    transaction.rollback();
                    BILogger.info("Warning: verify the schema/database ["
                            + schema.getSchemaLogicalName()
                            + "] is available and build, "
                            + "try appbuild configtest");
                }
            }
        } catch (Exception e) {
            failed = true;
            BILogger.info("Error: @BeforeClass: ");
            // assertTrue with false throws AssertionError, so printStackTrace and return do not
            // run, but finally still rolls back because failed is already set.
            Assert.assertTrue(e.getMessage(), false);
            e.printStackTrace();
            return;
        } finally {
            if (transaction != null) {
                try {
                    if (failed) {
                        transaction.rollback();
                    } else {
                        transaction.commit();
                    }
                } catch (SQLException e) {
                    BILogger.info("Error: @BeforeClass: ");
                    e.printStackTrace();
                }
            }
            BILogger.info("..." + allReportingTables.size());
        }
    }

    /**
     * a basic test to ensure an ETL has executed
     *
     * @throws AssertionError
     */
    @Test(expected = AssertionError.class)
    public void testSampleTestMethod() throws AssertionError {
        // Expected to fail: the test passes only when checkControlTableEntry asserts, that is when
        // S_ABC1 has no rows, cannot be counted, or no utilities were created.
        String testTable = "S_ABC1";
        checkControlTableEntry(testTable);

    }

    /**
     * test whether a table has any rows
     *
     * @param inTableName
     */
    public void checkControlTableEntry(String inTableName) {
        // A null name fails the assertion at once, so the rest of the method only sees non-null
        // names.
        if (inTableName == null) {
            Assert.assertTrue("table name " + inTableName
                    + " does not exist ", false);
        }
        try {
            try {
                if (schemaGroup == null) {
                    schemaGroup = new SchemaGroup();
                    schemaGroup.setThisSchema(new ReportingDBType(
                            inTableName));
                }
            } catch (Exception e) {
                Assert.assertTrue(e.getMessage(), true);
            }
            // The map only signals that initialize has run; if it read no names, every call runs
            // initialize again.
            if (allReportingTables == null
                    || allReportingTables.size() == 0) {
                initialize();
            }

            // check to see if the table has any rows
            int rowCount = 0;
            // Without the table utilities the count stays 0, so the assertion below fails.
            if (tableUtilities != null) {
                rowCount = tableUtilities.getRowsInTable(inTableName);
            }

            BILogger.info(rowCount + " rows found in table "
                    + inTableName);
            // rowCount > 0 is the pass condition; for example, 0 rows gives the message "0 rows
            // found in" followed by the table name, and a failure.
            Assert.assertTrue(rowCount + " rows found in " + inTableName,
                    rowCount > 0);

        } catch (SQLException e) {
            // A SQLException from the count becomes a failed assertion rather than a test error.
            Assert.assertTrue("Warning: verify the table exists ["
                    + inTableName + "]" + e.getMessage(), false);
        }
    }

    // #INSERT_MARKER#
}
