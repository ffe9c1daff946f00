package norvora.util.reporting.testcases.testreport;

/**
 * The package a test result is reported under.
 */
public class TestPackageName {

  private final String packageName;

  public TestPackageName(final String inPackageName) {
    packageName = inPackageName;
  }

  @Override
  public String toString() {
    return packageName;
  }
}
