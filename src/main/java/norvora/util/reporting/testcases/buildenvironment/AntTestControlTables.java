/*
 * Reads the ETL control table of the staging, central and datamart schemas, turns each entry into
 * a test case result, and writes an HTML report through TestReport. It runs as an Ant task through
 * execute, or from the command line through main, which fills the same fields the Ant setters do.
 * generateOutput checks the configured directory and property name and calls readAll for the
 * results. It then uses the report's overall status to decide whether to fail the build and which
 * Ant properties to set. readAll uses one transaction per schema and ends each schema read with a
 * commit, or with a rollback on SQLException.
 */
package norvora.util.reporting.testcases.buildenvironment;

import norvora.util.reporting.internal.config.DateFormatter;
import norvora.util.reporting.internal.config.ReportingDBType;
import norvora.util.reporting.internal.dao.control.base.ExecutionState;
import norvora.util.reporting.internal.dao.control.base.ProcessControl;
import norvora.util.reporting.internal.dao.control.base.ProcessControlState;
import norvora.util.reporting.internal.dao.control.fact.ControlTableFactory;
import norvora.util.reporting.internal.dao.control.fact.DBUtilitieFactory;
import norvora.util.reporting.internal.dao.control.intf.ControlTable;
import norvora.util.reporting.internal.dao.control.intf.DBUtilities;
import norvora.util.reporting.internal.persistence.transactions.Transaction;
import norvora.util.reporting.internal.persistence.transactions.TransactionFactory;
import norvora.util.reporting.internal.policing.ETLConfigurationManager;
import norvora.util.reporting.internal.tasks.BILogger;
import norvora.util.reporting.internal.tasks.model.SchemaGroup;
import norvora.util.reporting.testcases.testreport.TestCaseResult;
import norvora.util.reporting.testcases.testreport.TestReport;
import norvora.util.reporting.testcases.testreport.TestScenarioManager;
import norvora.util.reporting.testcases.testreport.TestStatus;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * ant task to Export control table from the BI Schemas
 * organise it per Schema and generate a report
 * 
 */
public class AntTestControlTables extends Task {
  /**
   * date time stamp in results dir
   */
  final String formatforFileName = "dd_mm_yyyy_hh_mm_ss";
  
  /**
   * date time stamp on display
   */
  final String outputFormat = "dd MMM yyyy hh mm ss";
  
  
  /**
   * Application context directory
   */
  private String reportingDir;
  
  /**
   * output directory
   */
  private String outputDirectory;
  
  /**
   * output directory actual name restored 
   */
  private String finalDirectory;
  
  /**
   * halt the build in case of failure
   */
  private boolean haltOnFailure;
  

  /**
   * set the test results status in the antfile under this property name 
   */
  private String failPropertyName;
  
  /**
  * @param inArguments
  *			 the reporting directory full path
  *  
  */
  public static void main(String[] inArguments) throws Exception { 
	  // The length check comes before the argument is read.
	  AntTestControlTables export = new AntTestControlTables();
    
    // reportingDir is still null at this point, so any argument count other than one throws.
    if (inArguments.length != 1 && export.reportingDir == null) {
      throw new Exception(" invalid argument, either pass in the Reporing dir as a parameter or use -DREPORTING_DIR=");
    }
    //read the reporting dir from the command line
    export.setReportingDir(inArguments[0]);
    //build results are generated under the reporing dir
    export.setResultsBaseDir(inArguments[0] + File.separator + "build" + File.separator + "testresults");
    // Setting the property name here lets the required-name check in generateOutput pass. With an
    // argument of "/rep", results go under "/rep/build/testresults".
    export.setOutputDirProperty("test.output.dirname");

    export.execute();
  }

  /**
   * ant entry point
   */
  public void execute() throws BuildException {      
    generateOutput();
  }

  /**
   * Read control tables and generate output
   */
  public void generateOutput() {
    
    // The results directory must already exist; nothing here creates it.
    File file = new File(outputDirectory);
    if (!file.exists()){
      throw new BuildException("invalid resultsDir" + outputDirectory);
    }
    
    // The property name is required even though properties are only written when a project is
    // present.
    if (this.finalDirectory == null || this.finalDirectory.length() == 0){
      throw new BuildException("property outputDirProperty is not set");
    }
    
    try {

      // generateHTML writes the report under outputDirectory and returns the index, whose overall
      // status drives the checks below.
      TestScenarioManager testResults = readAll();      
      TestReport testReport = new TestReport();
      TestScenarioManager index = testReport.generateHTML(outputDirectory,  testResults);
      
      //check for control table errors
      if (index.getOverAllTestStatus() == TestStatus.FAILED){
        String errorMessage = "Error: Build Failed, test status is " + index.getOverAllTestStatus() + " see " + index.getFileName();
        BILogger.error(errorMessage);
        BILogger.error("test base directory is " + index.getBaseResultDirectoryFullPath());     
        // Without haltOnFailure a failed status is only logged, and the task goes on to set the
        // properties.
        if (haltOnFailure){
          throw new BuildException(errorMessage);
        }       
      }
      
      Project antProject = getProject();
      // getProject returns null when no project was set, as when started from main, so no property
      // is written then.
      if (antProject != null){
        antProject.setProperty(finalDirectory, index.getBaseResultDirectoryName());
        //only set the property if there is a failure and its name was given
        if (index.getOverAllTestStatus() == TestStatus.FAILED && this.failPropertyName != null){ 
          antProject.setProperty(this.failPropertyName,"true");
        }
      }
      BILogger.debug("setting property " + this.finalDirectory + "=" + 
          index.getBaseResultDirectoryFullPath().getAbsolutePath());

    } catch (BuildException e) {
      // Rethrown unchanged so the halt message reaches Ant as is; any other exception is wrapped
      // below with its message.
      throw (e);
    } catch (Exception e) {
      e.printStackTrace();
      BILogger.error("AntExportControlTables: unexpected exception " + e.getMessage());
      throw new BuildException(e.getMessage());
    }
  }

  /**
   * Read control table value for all schemas
   * @return the test results
   * @throws Exception
   */
  private TestScenarioManager readAll() throws Exception{
    Transaction transaction = null;
    boolean failed = false;
    TestScenarioManager testManager = new TestScenarioManager(TestScenarioManager.controlTablePackage);
    testManager.setDefaultTestName("ETL Execution Policing Report");
    
    try {
      // Selects the three schema groups; the loop below visits them in the order
      // getDataSourcesSelected returns them.
      SchemaGroup schemaGroup = new SchemaGroup();
      schemaGroup.setStaging();
      schemaGroup.setCentral();
      schemaGroup.setDatamart();
      List<ReportingDBType> schemas = schemaGroup.getDataSourcesSelected();
      try{
        for (int i = 0; i < schemas.size(); i ++)
        {
          ReportingDBType dataSourceName = schemas.get(i);
          // Each schema gets its own transaction, and the variable keeps only the latest one for
          // the finally block below.
          TransactionFactory.overRideRequestforDefaultTransactions(dataSourceName.getSchemaLogicalName());
          transaction = TransactionFactory.getTransaction(dataSourceName.getSchemaLogicalName());
          BILogger.info("Exporting..." + dataSourceName);

          // The control table and the DB utilities are built for each schema from the
          // transaction's database type.
          ReportingDBType reportingDBType = new ReportingDBType(transaction);
          ControlTable controlTable = ControlTableFactory.newInstance(reportingDBType);
          DBUtilities dbUtilities = DBUtilitieFactory.newInstance(reportingDBType);
          try{
            List<ProcessControlState> schemaEntries = dbUtilities.readETLResults();
            //no records found 
            if (schemaEntries.size() == 0){
              // An empty control table still yields one placeholder result, named after the
              // sentence-case schema name, so the schema still appears in the report.
              BILogger.info(dataSourceName.getSchemaLogicalName() + " has zero control table records.");
              ProcessControl process = new ProcessControl(controlTable.getControlTableName(),null,  null,  true, null);
              process.setControlTableName(dataSourceName.getSchemaLogicalNameSentenceCase());
              TestCaseResult test  = new TestCaseResult(testManager.getControlTablePackageFor(dataSourceName),process.getControlTableName() + "-" + process.getTargetTableName());
              testManager.addTestResult(test);
            }else{
              for (ProcessControlState testResult : schemaEntries) {
                // Each entry is copied into a new ProcessControlState, which then supplies the
                // dates and the run time and becomes the test object.
                ProcessControlState state = new ProcessControlState(testResult);
                TestCaseResult test  = new TestCaseResult(testManager.getControlTablePackageFor(dataSourceName),testResult.getTargetTableName());
                test.setSchema(dataSourceName);
                test.setTestMessage("extract start[" + DateFormatter.getDate(state.getLastExtractStartDate()) + "] extract finish[" + 
                    DateFormatter.getDate(state.getLastExtractFinishDate()) + "] last extract[" + DateFormatter.getDate(state.getLastExtractionDate()) + "]");
                // Each state maps to the same test status except NEVEREXECUTED, which counts as a
                // failure with the never-executed status text as its message. Any other state sets
                // no status here.
                ExecutionState status = state.getETLStatus();
                if (status == ExecutionState.SUCCESS) {
                  test.setState(TestStatus.SUCCESS);
                }else if(status == ExecutionState.FAILED){
                  test.setState(TestStatus.FAILED);
                }else if(status == ExecutionState.IGNORED){
                  test.setState(TestStatus.IGNORED);
                }else if(status == ExecutionState.NEVEREXECUTED){
                  test.setState(TestStatus.FAILED);
                  test.setTestMessage(TestStatus.NEVEREXECUTED.getStatus());
                }                
                // This check runs after the status mapping, so a deprecated ETL is ignored even
                // when its last run failed.
                boolean isDeprecated = ETLConfigurationManager.getInstance()
                    .isDeprecatedControlEntry(testResult.getTargetTableName());
                if (isDeprecated){
                  test.setState(TestStatus.IGNORED);
                  test.setTestMessage(TestStatus.IGNORED.getStatus() + ", ETL is deprecated");
                }
                test.setTestObject(state);
                // Converts seconds to milliseconds; for example, 42 seconds gives 42000.
                test.setTimeInMilli(state.getExecutionTimeInSeconds() * 1000);
                testManager.addTestResult(test);
              }
            }
            // Commits once for each schema, after all of its entries are added.
            transaction.commit();
          }catch(SQLException e){
            //control table table does not exist, this is not an error,
            //check the environment
            transaction.rollback();
            // The schema contributes no results, and the loop moves on to the next schema.
            BILogger.error("Warning: verify the schema/database [" + dataSourceName + "] is available and build, try appbuild configtest");
          }          
        }
      }catch(Exception e){
        // Marks the failure so the finally block rolls the last transaction back instead of
        // committing it.
        failed = true;
        throw e;
      }
      finally{
        // This acts only on the last transaction obtained in the loop; any failure has set failed
        // by now.
        if (transaction != null){
          if (failed){
            transaction.rollback();
          }else{
            transaction.commit();
          }
        }
      }

    } catch (Exception e) {
      failed = true;
      // Any failure leaves as a plain Exception prefixed with the task name, and generateOutput
      // then wraps its message in a BuildException.
      throw new Exception("Error:AntExportControlTables:" + e.getMessage());
    }  
    return testManager;
  }
  

  public void setReportingDir(String inReportingDir){
    this.reportingDir = inReportingDir;
  }
  
  /** 
   * set the name of the property that receives the output directory name
   * @param inRealDir
   */
  public void setOutputDirProperty(String inRealDir){
    this.finalDirectory = inRealDir;
  }

  public void setHaltOnFailure(boolean bln) {
    // When true, a failed overall status throws from generateOutput instead of only being logged.
    this.haltOnFailure = bln;
  }
  
  /** 
   * set this property if the task fails
   * @param inPropertyName
   */
  public void setTestResultProperty(String inPropertyName) {
    // The named property is set to "true" only when the overall status is FAILED; it is never
    // cleared.
    this.failPropertyName = inPropertyName;    
  }
  
  public void setResultsBaseDir(String inTestsDir) {
    // Becomes outputDirectory, which generateOutput requires to exist and where the report is
    // written.
    this.outputDirectory = inTestsDir;
  }
}
