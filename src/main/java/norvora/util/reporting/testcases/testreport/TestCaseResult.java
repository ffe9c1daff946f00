/*
 * Holds one test's fixed identity, its package and name, and its changeable outcome: status, a
 * message built from parts, schema, the object tested and the elapsed time. TestReport reads these
 * fields to fill one table row. TestScenarioManager collects instances and derives the overall
 * status from their states.
 */
package norvora.util.reporting.testcases.testreport;

import norvora.util.reporting.internal.config.ReportingDBType;

/**
 * The result of one test, a row of a test report.
 */
public class TestCaseResult {

  private final TestPackageName packageName;

  private final String name;

  /**
   * A result whose state is never set shows as Never Executed and does not count as a failure.
   */
  private TestStatus state = TestStatus.NEVEREXECUTED;

  private final StringBuilder testMessage = new StringBuilder();

  /**
   * Null until set. TestReport then prints an empty cell.
   */
  private ReportingDBType schema;

  private Object testObject;

  /**
   * Zero until set. The report prints the raw number.
   */
  private long timeInMilli;

  public TestCaseResult(final TestPackageName inPackageName, final String inName) {
    packageName = inPackageName;
    name = inName;
  }

  public TestPackageName getPackageName() {
    return packageName;
  }

  public String getName() {
    return name;
  }

  public TestStatus getState() {
    return state;
  }

  public void setState(final TestStatus inState) {
    state = inState;
  }

  public String getTestMessage() {
    return testMessage.toString();
  }

  /**
   * replaces the message
   */
  public void setTestMessage(final String inMessage) {
    // Clearing first drops everything written before, whether by set or add.
    testMessage.setLength(0);
    testMessage.append(inMessage);
  }

  /**
   * appends to the message
   */
  public void addTestMessage(final String inMessage) {
    // A comma is added only after existing text. Adding "a" then "b" to an empty message gives "a,
    // b", with no leading separator.
    testMessage.append(testMessage.length() > 0 ? ", " : "").append(inMessage);
  }

  public ReportingDBType getSchema() {
    return schema;
  }

  public void setSchema(final ReportingDBType inSchema) {
    schema = inSchema;
  }

  public Object getTestObject() {
    return testObject;
  }

  public void setTestObject(final Object inTestObject) {
    testObject = inTestObject;
  }

  public long getTimeInMilli() {
    return timeInMilli;
  }

  public void setTimeInMilli(final long inTimeInMilli) {
    timeInMilli = inTimeInMilli;
  }
}
