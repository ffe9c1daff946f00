/*
 * Constants for the Velocity properties resource name and the date formatter's context key.
 */
package norvora.util.reporting.testcases.buildenvironment;

public interface VelocityConfigurationProperties {

  public static final String velocityPropertiesFileName = "velocity.properties";
  public static final String dateFormatTool = "dateFormatTool";
}
