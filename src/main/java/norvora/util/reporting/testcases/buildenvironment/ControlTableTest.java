package norvora.util.reporting.testcases.buildenvironment;

import norvora.util.reporting.internal.config.ReportingDBType;
import norvora.util.reporting.internal.dao.control.base.ProcessControlState;
import norvora.util.reporting.internal.dao.control.fact.ControlTableFactory;
import norvora.util.reporting.internal.dao.control.intf.ControlTable;
import norvora.util.reporting.internal.persistence.transactions.Transaction;
import norvora.util.reporting.internal.persistence.transactions.TransactionFactory;
import norvora.util.reporting.internal.tasks.BILogger;
import norvora.util.reporting.internal.tasks.model.SchemaGroup;
import norvora.util.reporting.testcases.buildenvironment.ReportingTestCase;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A JUnit test class for ETL executions tests.
 * 
 */
public class ControlTableTest extends ReportingTestCase {

  /**
   * Shared by all tests in the class; each read makes it anew and each schema adds its entries,
   * so it holds the entries of every schema read successfully.
   */
  private static Map<String, ProcessControlState> controlTableEntries = 
    new Hashtable<String,ProcessControlState>();
  
  private static SchemaGroup schemaGroup = new SchemaGroup();
  
  
  /**
   * Read the control table
   * 
   * @param inSchemaName
   * @return the control table entries
   */
  public static Map<String, ProcessControlState> readETLControlTable(ReportingDBType inSchemaName){
    // Limits the read to one schema, then resets the group so later reads select the default
    // schemas again.
    schemaGroup.setThisSchema(inSchemaName);
    readETLControlTable();
    schemaGroup = new SchemaGroup();
    // Returns the shared static map itself, which later reads will replace.
    return controlTableEntries;
  }
  
  
  /**
   * Read the etl control table
   */
  @BeforeClass
  public static void readETLControlTable() {
    Transaction transaction = null;
    
    //read control table on all schemes and check that 
    //all ETL's have run successfully
    // #schemaGroup.setStaging()
    List<ReportingDBType> schemas = schemaGroup.getDataSourcesSelected();
    controlTableEntries = new Hashtable<String,ProcessControlState>();
    try{
      for (int i = 0; i < schemas.size(); i ++)
      {
        ReportingDBType schema = schemas.get(i);
        TransactionFactory.overRideRequestforDefaultTransactions(schema.getSchemaLogicalName());
        transaction = TransactionFactory.getTransaction(schema.getSchemaLogicalName());
        BILogger.info("Reading control table for..." + schema.getSchemaLogicalName());

        ReportingDBType reportingDBType = new ReportingDBType(transaction);
        ControlTable controlTable = ControlTableFactory.newInstance(reportingDBType);
        try{
          // Merges into the map, so the entries of the schemas read before are kept.
          controlTableEntries.putAll(controlTable.readETLResults());
          transaction.commit();
        }catch(SQLException e){
          //control table table does not exist, this is not an error,
          //check the environment
          transaction.rollback();
          BILogger.info("Warning: verify the schema/database [" + schema.getSchemaLogicalName() + "] is available and build, try appbuild configtest");
        }
        
      }
    }catch(Exception e){
      // Errors are logged and rethrown, so class setup fails and no test runs against a partial
      // read.
      BILogger.error("Error: @BeforeClass: ");
      e.printStackTrace();
      throw new IllegalStateException("Error: @BeforeClass: " + e.getMessage(), e);
    }
    finally{  
      // Runs even on failure and logs the entry count at error level.
      BILogger.error("..." + controlTableEntries.size());
    }
  }
  
  /**
   * Read control tables now using generic rather than class specific tests
   */
  @Test(expected=AssertionError.class)
  public void testControlTableReader(){
    // The test expects an AssertionError, so it passes when this entry is absent, FAILED or
    // NEVEREXECUTED, and fails when it is SUCCESS.
    String tableName = "S_ABC";
    ProcessControlState processControlState = controlTableEntries.get(tableName );
    checkControlTableEntry(processControlState);
  }
  
  
  
  public void checkControlTableEntry(ProcessControlState inProcessControlState){
    // assertTrue(false) throws, so the switch is never reached with null.
    if (inProcessControlState == null ){
      Assert.assertTrue("record does not exist in the ETL control table", false);
    }
    switch(inProcessControlState.getETLStatus())
    {
    case FAILED:       
        Assert.assertTrue(inProcessControlState.getETLStatus().toString(), false);
        break;
    case NEVEREXECUTED:    
      Assert.assertTrue(inProcessControlState.getETLStatus().toString(), false);
      break;
    case SUCCESS:     
      Assert.assertTrue(inProcessControlState.getETLStatus().toString(), true);
      break;
    // Statuses with no case here, such as IGNORED, pass without an assertion.
    default:
      break;
      }
    }

  // #INSERT_MARKER#
}
