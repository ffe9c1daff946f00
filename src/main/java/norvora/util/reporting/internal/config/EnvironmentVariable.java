/*
 * Holds one value read from the environment, which may be null, and returns it unchanged from
 * getValue and toString.
 */
package norvora.util.reporting.internal.config;

/**
 * A value read from the environment.
 */
public class EnvironmentVariable {

  private final String value;

  public EnvironmentVariable(final String inValue) {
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
