package norvora.util.reporting.internal.config;

/**
 * A named setting, from the system properties or the settings file.
 */
public class SystemProperty {

  private final String name;

  private final String value;

  public SystemProperty(final String inName, final String inValue) {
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
