/*
 * Holds one test entry from a tests.xml file: target table and schema, an exclusion flag, appended
 * documentation, expected and actual row counts, and an execution state. The XML reader fills it
 * through its setters and appendDoc. equals and hashCode rest on the target table alone, which
 * lets a probe object carrying only a table name find the matching entry in a list.
 */
package norvora.util.reporting.testcases.buildenvironment.testcasereader;

import norvora.util.reporting.internal.dao.control.base.ExecutionState;

@SuppressWarnings("unchecked")
public class TestCase
{
  /**
   * 
   * current execution status, used for summary
   */
  ExecutionState testState;
  
  /**
   * the name of the target table to test
   */
  private String targetTable = "";

  /**
   * flag if test excluded from execution
   */
  private boolean excluded = false;
  
  /**
   * schema of target table
   */
  private String targetSchema = "";
  
  /**
   * this objects documentation
   */
  private final StringBuffer doc = new StringBuffer();
  
  /** 
   * the actual result of this schema, needed for summary
   */
  private int actualrows = 0;
 
  /**
   * Stays 99 unless set, including when setIntialData is given text that is not an integer.
   */
  private int expectedRows = 99;
  
  private final boolean exceedExpected = false;


  /**
   * default constructor
   */
  public TestCase() {
  }
 
  public ExecutionState getTestState() {
    return testState;
  }
  
  public boolean isExcluded() {
    return excluded;
  }

  public String getTargettable() {
    return targetTable;
  }

  public String getTargetSchema() {
    return targetSchema;
  }

  public void setTargettable(final String inTableName) {
    this.targetTable = inTableName;
  }

  public void setTargetSchema(final String inSchemaName) {
    this.targetSchema = inSchemaName;
  }

  public void setExclude(final boolean inExclude) {
    this.excluded = inExclude;
  }

  /**
   * Each call adds to the earlier text with no separator.
   */
  public void appendDoc(final String inDoc) {
    doc.append(inDoc);
  }

  @Override
  public String toString() {
    return "<test excluded="+excluded+" targetTable="+targetTable + " targetSchema="+targetSchema + " doc="+doc+"/>";
  }
  public String getDoc() {
    return doc.toString();
  }
  
  public int getActualrows()
  {
    return actualrows;
  }
  
  public void setActualrows(final int inActualRows)
  {
    this.actualrows = inActualRows;
  }

  
  /**
   * Example: "250" sets 250, while "", " 5" or "abc" throw NumberFormatException, which is
   * swallowed, so the previous value remains.
   */
  public void setIntialData(final String inRowsInitialData) 
  {
      try {
        expectedRows = Integer.parseInt(inRowsInitialData);
      }
      catch(NumberFormatException e ) {}
  }

  public int getExpectedRows() {
      return expectedRows;
  }

  public void setExpectedRows(int expectedRows) {
    this.expectedRows = expectedRows;
  }

  /**
   * Only targetTable is hashed, matching equals; a null table hashes as 31.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result
        + ((targetTable == null) ? 0 : targetTable.hashCode());
    return result;
  }

  /**
   * Two cases with the same target table are equal whatever their schema, exclusion or counts, so
   * one table listed under two schemas counts as the same case.
   */
  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    TestCase other = (TestCase) obj;
    if (targetTable == null) {
      if (other.targetTable != null) {
        return false;
      }
    } else if (!targetTable.equals(other.targetTable)) {
      return false;
    }
    return true;
  }
  
  /**
   * Reads the same field as getTestState.
   */
  public ExecutionState getStatus() {
    return this.testState;
  }
  
  public void setStatus(ExecutionState inState) {
    this.testState = inState;
  }
  

  
}
