package norvora.util.reporting.internal.dao.control.fact;

import norvora.util.reporting.internal.config.ReportingDBType;
import norvora.util.reporting.internal.dao.control.impl.ControlTableImpl;
import norvora.util.reporting.internal.dao.control.intf.ControlTable;

/**
 * Makes the control table of a schema.
 */
public final class ControlTableFactory {

  private ControlTableFactory() {
  }

  /**
   * @param inReportingDBType a type made from the schema's transaction
   */
  public static ControlTable newInstance(final ReportingDBType inReportingDBType) {
    return new ControlTableImpl(inReportingDBType);
  }
}
