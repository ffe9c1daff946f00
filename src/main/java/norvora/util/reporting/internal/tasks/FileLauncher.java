package norvora.util.reporting.internal.tasks;

import java.io.File;
import java.io.IOException;

/**
 * Opens a report in the browser.
 */
public class FileLauncher {

  /**
   * @param inBrowser the browser program
   * @param inPage the page to open
   */
  public void launchIE(final File inBrowser, final File inPage) {
    if (inBrowser == null || !inBrowser.exists()) {
      BILogger.error("no browser to open " + inPage + " with: " + inBrowser);
      return;
    }
    try {
      new ProcessBuilder(inBrowser.getAbsolutePath(), inPage.getAbsolutePath()).start();
    } catch (IOException e) {
      BILogger.error("could not open " + inPage + ":" + e.getMessage());
    }
  }
}
