package norvora.util.reporting.internal.config;

/**
 * A setting, from the system properties or the settings file.
 */
public class SystemProperty {

  private final String value;

  public SystemProperty(final String inValue) {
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
