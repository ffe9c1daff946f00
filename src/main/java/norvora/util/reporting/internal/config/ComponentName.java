package norvora.util.reporting.internal.config;

/**
 * The name of a component under the reporting directory's components folder.
 */
public class ComponentName {

  private final String componentName;

  public ComponentName(final String inComponentName) {
    componentName = inComponentName;
  }

  public String getComponentName() {
    return componentName;
  }

  @Override
  public String toString() {
    return componentName;
  }
}
