package norvora.util.reporting.internal.config;

/**
 * A named value read from the environment.
 */
public class EnvironmentVariable {

  private final String name;

  private final String value;

  public EnvironmentVariable(final String inName, final String inValue) {
    name = inName;
    value = inValue;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return value;
  }
}
