package norvora.util.reporting.internal.tasks.model;

import norvora.util.reporting.internal.config.ReportingDBType;

import java.util.ArrayList;
import java.util.List;

/**
 * The schemas a task or test works on; none are selected at first.
 */
public class SchemaGroup {

  private boolean staging;

  private boolean central;

  private boolean datamart;

  public void setStaging() {
    staging = true;
  }

  public void setCentral() {
    central = true;
  }

  public void setDatamart() {
    datamart = true;
  }

  /**
   * @param inSchema the schema to select
   */
  public void setThisSchema(final ReportingDBType inSchema) {
    staging |= inSchema.isStagingArea();
    central |= inSchema.isCentralDB();
    datamart |= inSchema.isDataMart();
  }

  /**
   * @return the selected schemas in the order staging, central, datamart
   */
  public List<ReportingDBType> getDataSourcesSelected() {
    List<ReportingDBType> selected = new ArrayList<ReportingDBType>();
    if (staging) {
      selected.add(ReportingDBType.getStaging());
    }
    if (central) {
      selected.add(ReportingDBType.getCentral());
    }
    if (datamart) {
      selected.add(ReportingDBType.getDatamart());
    }
    return selected;
  }

  @Override
  public String toString() {
    return "SchemaGroup" + getDataSourcesSelected();
  }
}
