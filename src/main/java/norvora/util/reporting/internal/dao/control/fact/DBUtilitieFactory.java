package norvora.util.reporting.internal.dao.control.fact;

import norvora.util.reporting.internal.config.ReportingDBType;
import norvora.util.reporting.internal.dao.control.impl.DBUtilitiesImpl;
import norvora.util.reporting.internal.dao.control.intf.DBUtilities;

/**
 * Makes the table utilities of a schema.
 */
public final class DBUtilitieFactory {

  private DBUtilitieFactory() {
  }

  /**
   * @param inReportingDBType a type made from the schema's transaction
   */
  public static DBUtilities newInstance(final ReportingDBType inReportingDBType) {
    return new DBUtilitiesImpl(inReportingDBType);
  }
}
