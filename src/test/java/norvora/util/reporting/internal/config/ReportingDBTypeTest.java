/*
 * Checks that ReportingDBType takes its schema from a table name's prefix in any letter case and
 * refuses other prefixes. It also checks that validateSchemaName accepts only the type's own
 * logical name.
 */
package norvora.util.reporting.internal.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ReportingDBTypeTest {

  @Test
  public void schemaComesFromTheNamePrefixInAnyCase() {
    // Equality with getStaging's instance shows that a lower-case prefix yields the same schema.
    assertEquals(ReportingDBType.getStaging(), new ReportingDBType("s_person_etl"));
    assertTrue(new ReportingDBType("DW_CASE_ETL").isCentralDB());
    ReportingDBType datamart = new ReportingDBType("Dm_DimProgram");
    assertTrue(datamart.isDataMart());
    // The mixed-case Dm_ prefix is reported back in upper case.
    assertEquals("DM_", datamart.getTablePrefix());
    assertEquals("Datamart", datamart.getSchemaLogicalNameSentenceCase());
  }

  @Test(expected = IllegalArgumentException.class)
  public void anotherPrefixIsRefused() {
    // A prefix naming no schema throws in the constructor.
    new ReportingDBType("X_BAD_ETL");
  }

  @Test
  public void validateSchemaNameMatchesOnlyItsOwnLogicalName() {
    ReportingDBType staging = ReportingDBType.getStaging();
    assertSame(staging, staging.validateSchemaName("STAGING"));
    assertNull(staging.validateSchemaName("central"));
    // The table prefix is not accepted as a schema name. A mismatch gives null rather than an
    // exception.
    assertNull(staging.validateSchemaName("S_"));
  }
}
