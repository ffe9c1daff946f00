package norvora.util.reporting.testcases.buildenvironment;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * base class for the reporting tests
 */
public class ReportingTestCase {

    /**
     * Empty hooks. Subclasses declare static methods with the same names that hide these.
     */
    @BeforeClass
    public static void initialize() {

    }

    @AfterClass
    public static void tearDown() {

    }

}
