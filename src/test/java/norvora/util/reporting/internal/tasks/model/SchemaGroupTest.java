/*
 * Checks that SchemaGroup starts empty and lists each selected schema once, in staging, central,
 * datamart order.
 */
package norvora.util.reporting.internal.tasks.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import norvora.util.reporting.internal.config.ReportingDBType;

import java.util.Arrays;

import org.junit.Test;

public class SchemaGroupTest {

  @Test
  public void listsSelectedSchemasOnceInLayerOrder() {
    SchemaGroup group = new SchemaGroup();
    assertTrue(group.getDataSourcesSelected().isEmpty());
    group.setDatamart();
    group.setThisSchema(ReportingDBType.getStaging());
    // Datamart is selected twice, by setDatamart and by setThisSchema, yet appears once. Staging,
    // chosen after it, is still listed first.
    group.setThisSchema(ReportingDBType.getDatamart());
    assertEquals(Arrays.asList(ReportingDBType.getStaging(), ReportingDBType.getDatamart()),
        group.getDataSourcesSelected());
  }
}
