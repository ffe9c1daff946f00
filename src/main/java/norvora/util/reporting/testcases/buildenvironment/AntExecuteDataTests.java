package norvora.util.reporting.testcases.buildenvironment;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Ant task that runs the row-count data tests (AntExportTableRowCounts) with its reportingDir and
 * testType attributes.
 */
public class AntExecuteDataTests extends Task {

  // the directory where reporting test data resides (../../Reporting)
  private String reportingDir;

  private String testType;

  /**
   * Execute the task.
   * 
   */
  public void execute() throws BuildException {
    try {
      // This method will ensure that the task can access the ANT project.
      // A null project is only reported on the console and the build carries on.
      Project ant = getProject();
      if (ant == null) {
        System.out
            .println("Error:Can't get the ant project:Project ant = getProject");
      }
      AntExportTableRowCounts.main(new String[] { reportingDir,
          testType == null ? "initialdata" : testType });
    } catch (Exception e) {
      // Any failure is rethrown as a BuildException carrying only the original message, so Ant
      // stops the build.
      throw new BuildException(e.getMessage());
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

  /**
   * @param inTestType the testType to set
   */
  public void setTestType(String inTestType) {

    this.testType = inTestType;
  }
}
