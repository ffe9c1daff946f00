package norvora.util.reporting.testcases.testreport;

/**
 * The outcome of a test in a report.
 */
public enum TestStatus {
  SUCCESS("Success"), FAILED("Failed"), IGNORED("Ignored"), NEVEREXECUTED("Never Executed");

  private final String status;

  TestStatus(final String inStatus) {
    status = inStatus;
  }

  /**
   * @return the status as the report shows it
   */
  public String getStatus() {
    return status;
  }
}
