/*
 * Hands each caller a new ETLPreProcessImpl behind the ETLPreProcess interface. The factory itself
 * is never instantiated.
 */
package norvora.util.reporting.internal.transformations.prepost.fact;

import norvora.util.reporting.internal.transformations.prepost.impl.ETLPreProcessImpl;
import norvora.util.reporting.internal.transformations.prepost.intf.ETLPreProcess;

/**
 * Makes the ETL pre-process.
 */
public final class PreProcessFactory {

  /**
   * Private, so the class is used only through its static method.
   */
  private PreProcessFactory() {
  }

  public static ETLPreProcess newInstance() {
    return new ETLPreProcessImpl();
  }
}
