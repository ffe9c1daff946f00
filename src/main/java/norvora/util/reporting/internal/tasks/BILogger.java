package norvora.util.reporting.internal.tasks;

/**
 * Console messages of the build environment tools, each marked with its level.
 */
public final class BILogger {

  private BILogger() {
  }

  public static void info(final String inMessage) {
    System.out.println("INFO: " + inMessage);
  }

  public static void debug(final String inMessage) {
    System.out.println("DEBUG: " + inMessage);
  }

  public static void error(final String inMessage) {
    System.err.println("ERROR: " + inMessage);
  }
}
