package norvora.util.reporting.testcases.buildenvironment;

import norvora.util.reporting.internal.config.ReportingDBType;
import norvora.util.reporting.internal.policing.ETLConfigurationManager;
import norvora.util.reporting.internal.tasks.BILogger;
import norvora.util.reporting.internal.tasks.model.ReportingFile;
import norvora.util.reporting.internal.tasks.model.ReportingInfoSphereFile;
import norvora.util.reporting.internal.tasks.model.ReportingOWBFile;
import norvora.util.reporting.testcases.testreport.TestCaseResult;
import norvora.util.reporting.testcases.testreport.TestPackageName;
import norvora.util.reporting.testcases.testreport.TestReport;
import norvora.util.reporting.testcases.testreport.TestScenarioManager;
import norvora.util.reporting.testcases.testreport.TestStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * ant task to check the consistency of ETL names in OWB/InfoSphere
 * 
 */
public class AntPoliceETLNames extends Task {
  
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
  *			 the reporting directory full path, exactly one argument expected
  *  
  */
  public static void main(String[] inArguments) throws Exception {
	  // Meant to be run outside Ant, so getProject() returns null below and no Ant properties are
	  // set; only the HTML report and the log show the result.
	  AntPoliceETLNames export = new AntPoliceETLNames();
    
    // Exactly one argument is required: the full path of the reporting directory.
    if (inArguments.length != 1) {
      throw new Exception("one argurment expected, reporting direcotry full path");
    }    
    // Results go to a fixed subfolder, e.g. "/rep" gives "/rep/build/police".
    export.reportingDir = inArguments[0];
    //build results are generated under the reporing dir
    export.outputDirectory =  inArguments[0] + File.separator + "build" + File.separator + "police";
    	      
    if (inArguments.length != 1 && export.reportingDir == null) {
      throw new Exception(" invalid argument, either pass in the Reporing dir as a parameter or use -DREPORTING_DIR=");
    }
    export.execute();
  }

  /**
   * ant entry point
   */
  public void execute() throws BuildException {      
    generateOutput();
  }

  /**
   * check the results in OWB and InfoSphere
   */
  public void generateOutput() {
    
    // The results directory is not created here; it must already exist or the task fails before
    // any ETL names are read.
    File file = new File(outputDirectory);
    if (!file.exists()){
      BILogger.error("invalid resultsDir" + outputDirectory);
      throw new BuildException("invalid resultsDir" + outputDirectory);
    }
    
    try {
      // A BuildException from readAll passes through the first catch unchanged; any other
      // exception is logged and wrapped in a new BuildException.
      TestScenarioManager testResults = readAll();
      TestReport testReport = new TestReport();
      TestScenarioManager index = testReport.generateHTML(outputDirectory, testResults);
      
      //check for control table errors
      if (index.getOverAllTestStatus() == TestStatus.FAILED){
        String errorMessage = "Error: Build Failed, test status is " + index.getOverAllTestStatus() + " see " + index.getFileName();
        BILogger.error(errorMessage);
        BILogger.error("test base directory is " + index.getBaseResultDirectoryFullPath());     
        // Without haltOnFailure a failed status is only logged, and the caller sees it through the
        // fail property set below.
        if (haltOnFailure){
          throw new BuildException(errorMessage);
        }       
      }
      
      Project antProject = getProject();
      // Properties are set only when running under Ant, each when its name was given; the fail
      // property is set only on failure, never cleared.
      if (antProject != null && this.finalDirectory != null){
        antProject.setProperty(finalDirectory, index.getBaseResultDirectoryName());
      }
      //only set the property if there is a failure
      if (antProject != null && this.failPropertyName != null
          && index.getOverAllTestStatus() == TestStatus.FAILED){ 
        antProject.setProperty(this.failPropertyName,"true");
      }
      // This runs whether or not the properties were set.
      BILogger.debug("setting property " + this.finalDirectory + "=" + 
          index.getBaseResultDirectoryFullPath().getAbsolutePath());
      
    } catch (BuildException e) {
      throw (e);
    } catch (Exception e) {
      e.printStackTrace();
      BILogger.error("AntPoliceETLNames: unexpected exception " + e.getMessage());
      throw new BuildException(e.getMessage());
    }
  }  
  public void setReportingDir(String inReportingDir){
    this.reportingDir = inReportingDir;  
  }
  public void setOutputDirProperty(String inRealDir){
    this.finalDirectory = inRealDir;
  }

  public void setHaltOnFailure(boolean bln) {
    this.haltOnFailure = bln;
  }

  public void setResultsBaseDir(String inTestsDir) {
    this.outputDirectory = inTestsDir;
  }  
  
  /** 
   * check OWB/InfoSphere names for any inconsistencies
   * @return the test results
   * @throws BuildException
   */
  public TestScenarioManager readAll() throws BuildException{
    BILogger.info("Starting ETL Name Policing");
    TestScenarioManager testManager = new TestScenarioManager(TestScenarioManager.etlNameTestPackage);
    try {
      testManager.setDefaultTestName("ETL Names Policing Report");

      
      ////////////////////////////////////////////////////////////////////////////////
      //read all the files on disk, OWB
      List<ReportingFile> oracleETLProcesses = null;
      try {
        BILogger.info("OWB, reading ETL names for Oracle platform");
        // If reading fails the policing stops with a BuildException that keeps the cause.
        oracleETLProcesses = ETLConfigurationManager.getInstance().readETLNames(); 
        BILogger.info("OWB, read ETL names for Oracle platform," + oracleETLProcesses.size() + " Oracle ETL processes on disk");
      } catch (Exception e) {
        BILogger.error("Unexpected exception" + e.getMessage());
        throw new BuildException("OWB, reading ETL names failed: " + e.getMessage(), e);
      }
      
      
      ////////////////////////////////////////////////////////////////////////////////
      //OWB
      //construct a new test object for each OWB ETL
      //mark it as unsuccessful
      BILogger.info("ETL Names Policing:OWB Starting --------------------------------------------"); 
      // These counters feed only the summary log lines.
      int schemaFiles = 0;
      int added = 0;
      int duplicate = 0; 
      //I need a hashtable to easily check for existence/duplicates
      Hashtable<String, TestCaseResult> etlNames = new Hashtable<String, TestCaseResult>(); 
      
      for (ReportingFile owb : oracleETLProcesses) {
        // Assumes readETLNames returns only ReportingOWBFile entries; any other type throws
        // ClassCastException.
        ReportingOWBFile owbFile = (ReportingOWBFile)owb;
        // Keys are lower-cased so OWB and InfoSphere names match regardless of case, e.g.
        // "S_Person_ETL" becomes "s_person_etl".
        String key = owb.getFileNameWithoutEntension();
        key = key.toLowerCase();
        
        //create a test result object with the ETL name as the key
        //can fill the remaining details later
        TestPackageName packageName = testManager.getPackageFor("etlnamecheck");
        // A result is built for every OWB file, but only the ones put into etlNames reach the
        // report.
        TestCaseResult test  = new TestCaseResult(packageName, key);
        test.setTestObject(owb);
        test.setTimeInMilli(0);
        // Every non-schema OWB entry starts as FAILED; it becomes SUCCESS only when an InfoSphere
        // process with the same key is matched later.
        if (!owbFile.isOWBSchemaFile()){          
          test.setState(TestStatus.FAILED);
          test.setTestMessage("found in OWB[" +
              owb.getComponentName().getComponentName() + "] missing in InfoSphere");
          
          try{
            // ReportingDBType throws when the name's prefix does not identify a schema; that is
            // reported as a naming violation, and the entry still gets stored.
            test.setSchema(new ReportingDBType(key));
          }catch(Exception e){
            test.addTestMessage("name does not confirm to naming convention, invalid prefix, should be e.g. S_");
          }
          
          //log duplicates
          if (etlNames.containsKey(key)){
            ReportingFile dup = (ReportingFile)etlNames.get(key).getTestObject();
            test.setState(TestStatus.FAILED);
            test.addTestMessage("possible duplicate(in OWB),  " + dup.getFileName() + "-" + owbFile.getFileName());
            duplicate++;
            BILogger.error("possible duplicate (OWB) or missing _ETL suffix " + owbFile.getFileName() + " " + dup.getFileName());
          }else{   
            etlNames.put(key, test);
            added++; 
          }
        }else{
          //check the format of the schema
          try{       
            // A schema-branch file whose name parses as a ReportingDBType is treated as a misnamed
            // ETL and reported; one that fails to parse is counted as a schema file and skipped.
            ReportingDBType schema = new ReportingDBType(owbFile.getFile().getName());
            //schema file found in OWB but not InfoSphere
            test.setState(TestStatus.FAILED);
            test.setTestMessage("OWB, ETL name does not confirm to naming convention [" + 
                owb.getComponentName().getComponentName() + " " +  owb .getFile().getName() + "]");
            BILogger.error("OWB, ETL name does not confirm to naming convention [" + 
                owb.getComponentName().getComponentName() + " " +  owb .getFile().getName() + "]");
            // As in the branch above, an existing entry with the same key is kept and this one is
            // counted as a duplicate.
            if (etlNames.putIfAbsent(key, test) == null){
              added++;
            }else{
              duplicate++;
            }
          }catch(Exception e){
            //this is a schema file
            schemaFiles++;
            BILogger.debug("ignoring schem file, please verify this is correct " + owb.getFile().getName());
          }          
        }
      }
      BILogger.info("ETL Name Policing:" + added + " OWB test case results added");
      BILogger.info("ETL Name Policing:" + schemaFiles + " OWB schem files ignored");
      BILogger.info("ETL Name Policing:" + duplicate + " OWB ETL duplicates");
      BILogger.info("ETL Names Policing: " + etlNames.size() + " total OWB test cases");
      BILogger.info("ETL Names Policing:OWB completed --------------------------------------------");
     
      
      ////////////////////////////////////////////////////////////////////////////////
      //InfoSphere
      //match the files with the ones on disk
      added = 0;
      // Counters are reset for the InfoSphere phase, and added is reused, so the summary lines
      // report each phase separately.
      int updated = 0;
      int ignored = 0;
      
      BILogger.info("ETL Names Policing:InfoSphere Starting --------------------------------------------");    
      List<ReportingFile> infoSphereETLProcesses = new ArrayList<ReportingFile>();
      Hashtable<String,ReportingFile> infoSphereDuplicates = new Hashtable<String,ReportingFile>();
      try {        
        BILogger.info("ETL Names Policing: Reading ETL names for InfoSphere platform");      
        // On failure the policing stops with a BuildException rather than reporting every OWB
        // ETL as missing in InfoSphere.
        infoSphereETLProcesses= ETLConfigurationManager.getInstance().readETLNamesInfoSphere(); 
        BILogger.info("ETL Name Policing:" + infoSphereETLProcesses.size() + " InfoSphere ETL processes on disk");
      } catch (Exception e) {
        e.printStackTrace();
        BILogger.error("Unexpected exception" + e.getMessage());
        throw new BuildException("InfoSphere, reading ETL names failed: " + e.getMessage(), e);
      }      
      //we assume _sp for InfoSphere and _etl for rest
      for (ReportingFile infoSphere : infoSphereETLProcesses) {
        //logical name InfoSphere project+subprocess+SP
        String key = infoSphere.getFileNameWithoutEntension();
        // Only the "_sp" ending is replaced, e.g. "s_sponsor_sp" gives "s_sponsor_etl" as the key
        // used for matching.
        key = key.toLowerCase(); 
        //_sp = _etl, remove for matching
        String commonKey = key.replaceAll("_sp$", "_etl");
        
        boolean hasSPSuffix = key.endsWith("_sp");
        
        //check for duplicates
        boolean duplicateFound = false;
        // Duplicates are tracked by the common key and recorded before the ignore filter, so an
        // ignored artifact also registers its key; the earlier file is kept for the message.
        if (infoSphereDuplicates.containsKey(commonKey)){
          duplicateFound = true;
        }
        ReportingFile dup = infoSphereDuplicates.put(commonKey, infoSphere);

        ////////////////////////////////////////////////////////////////////////////////////////////
        //ignore all subprocess and data rule and other from InfoSphere
        if (key.contains("premapping") ||
            key.contains("_template_sp") ||
            key.contains("postmapping") ||
            !key.endsWith("_sp")){
          // Only names ending in "_sp" that are not pre/post-mapping or template artifacts reach
          // the OWB match and the checks below.
          BILogger.debug("InfoSphere Error:Ignoring InfoSphere specific artifacts (subprocesses)" + key);
          ignored++;
          continue;
        }
        
        TestCaseResult test = null;   
        //check if it is present in the OWB
        if (etlNames.containsKey(commonKey)){       
          BILogger.debug("Matched " + key + " " + commonKey);
          test = etlNames.get(commonKey);
          test.setState(TestStatus.SUCCESS);
          test.setTestObject(infoSphere);
          test.setTestMessage("found in InfoSphere and OWB[" + infoSphere.getComponentName().getComponentName() + "] ");
          etlNames.put(commonKey, test);
          BILogger.debug("Matched " + key + " " + commonKey);
          updated++;
        }
        
        // A null test means no OWB counterpart; it is stored under the common key so a later
        // InfoSphere duplicate finds it.
        if (test == null){
          //is present in the InfoSphere but not OWB
          TestPackageName packageName = testManager.getPackageFor("etlnamecheck");
          test = new TestCaseResult(packageName, key);
          test.setState(TestStatus.FAILED);
          test.setTestObject(infoSphere);
          test.setTimeInMilli(0);
          etlNames.put(commonKey, test);
          test.setTestMessage("Only in InfoSphere, missing in OWB[" + infoSphere.getComponentName().getComponentName() + "]");
          added++;        
        }
        if (!hasSPSuffix){           
          test.addTestMessage("name does not confirm to naming convention, missing _SP suffix");
          BILogger.error("InfoSphere Error:possible missing SP suffix " + infoSphere.getFile().getName());
        }
        
        try{       
          // The lower-cased InfoSphere name, not the common key, is used to derive the schema.
          test.setSchema(new ReportingDBType(key));
        }catch(Exception e){
          BILogger.error("InfoSphere Error:name does not confirm to naming convention, invalid prefix, should be e.g. S_");
          test.addTestMessage("name does not confirm to naming convention, invalid prefix, should be e.g. S_");
        }
        
        if (duplicateFound){ 
          test.setState(TestStatus.FAILED);
          test.addTestMessage("possible duplicate(in InfoSphere),  " + dup.getFileName() + "-" + infoSphere.getFileName());
          BILogger.error("InfoSphere Error:possible duplicate(in InfoSphere),  " + dup.getFileName() + "-" + infoSphere.getFileName());
        }
        
        // Assumes readETLNamesInfoSphere returns only ReportingInfoSphereFile entries.
        ReportingInfoSphereFile file = (ReportingInfoSphereFile)infoSphere;
        boolean found = file.doesDataFlowExist();
        // A missing data flow fails the entry even when it matched an OWB name above.
        if (!found){
          //every InfoSphere process needs a matching data flow
          try{
            test.setState(TestStatus.FAILED);
            test.addTestMessage("matching Data Flow is missing or named incorrectly ");
            BILogger.error("InfoSphere Error:ETL Name Policing: matching Data Flow is missing or named incorrectly  " + file.getDataFlow());
          }catch(NullPointerException e){
            e.printStackTrace();
          }
        }  

      }//infosphere loop
      
      BILogger.info("ETL Name Policing:" + added + " InfoSphere test case results added");
      BILogger.info("ETL Name Policing:" + updated + " InfoSphere ETL test case updated");
      BILogger.info("ETL Name Policing:" + ignored + " InfoSphere ETL test case ignored");     
      BILogger.info("ETL Names Policing: " + etlNames.size() + " total ETL found (OWB + InfoSphere)");
      BILogger.info("ETL Names Policing:InfoSphere completed --------------------------------------------");    
      // Only entries held in etlNames are added, one per key.
      Collection<TestCaseResult> results = etlNames.values();
      testManager.addTestResult(results);
      
    } catch (Exception e) {
      BILogger.error(e.getMessage());
      e.printStackTrace();
      throw new BuildException(e.getMessage());
    }  
    
    return testManager;
  } 
  
  /**
   * set this propery if the task fails
   * @param inPropertyName
   */
  public void setTestResultProperty(String inPropertyName) {
    failPropertyName = inPropertyName;    
  }
}
