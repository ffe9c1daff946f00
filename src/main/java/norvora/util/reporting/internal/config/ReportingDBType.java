package norvora.util.reporting.internal.config;

import norvora.util.reporting.internal.persistence.transactions.Transaction;

/**
 * One of the reporting schemas: staging, central or datamart.
 */
public class ReportingDBType {

  private static final String kStaging = "staging";

  private static final String kCentral = "central";

  private static final String kDatamart = "datamart";

  private static final String[][] kSchemas = { { kStaging, "S_" }, { kCentral, "DW_" },
      { kDatamart, "DM_" } };

  private final String schemaLogicalName;

  private final String tablePrefix;

  /**
   * the transaction this type was made from, for the factories
   */
  private Transaction transaction;

  private ReportingDBType(final String[] inSchema) {
    schemaLogicalName = inSchema[0];
    tablePrefix = inSchema[1];
  }

  /**
   * @param inName a table or ETL name, its prefix names the schema in any case
   * @throws IllegalArgumentException for any other prefix
   */
  public ReportingDBType(final String inName) {
    this(schemaForPrefix(inName));
  }

  /**
   * @param inTransaction a transaction on one of the schemas
   */
  public ReportingDBType(final Transaction inTransaction) {
    this(schemaForLogicalName(inTransaction.getSchemaName()));
    transaction = inTransaction;
  }

  private static String[] schemaForPrefix(final String inName) {
    for (String[] schema : kSchemas) {
      if (inName != null && inName.toUpperCase().startsWith(schema[1])) {
        return schema;
      }
    }
    throw new IllegalArgumentException("name does not start with a schema prefix: " + inName);
  }

  private static String[] schemaForLogicalName(final String inName) {
    for (String[] schema : kSchemas) {
      if (schema[0].equalsIgnoreCase(inName)) {
        return schema;
      }
    }
    throw new IllegalArgumentException("not a schema: " + inName);
  }

  public static ReportingDBType getStaging() {
    return new ReportingDBType(kSchemas[0]);
  }

  public static ReportingDBType getCentral() {
    return new ReportingDBType(kSchemas[1]);
  }

  public static ReportingDBType getDatamart() {
    return new ReportingDBType(kSchemas[2]);
  }

  public Transaction getTransaction() {
    return transaction;
  }

  public String getSchemaLogicalName() {
    return schemaLogicalName;
  }

  public String getSchemaLogicalNameSentenceCase() {
    return schemaLogicalName.substring(0, 1).toUpperCase() + schemaLogicalName.substring(1);
  }

  public String getTablePrefix() {
    return tablePrefix;
  }

  public boolean isStagingArea() {
    return kStaging.equals(schemaLogicalName);
  }

  public boolean isCentralDB() {
    return kCentral.equals(schemaLogicalName);
  }

  public boolean isDataMart() {
    return kDatamart.equals(schemaLogicalName);
  }

  /**
   * @param inSchemaName a schema's logical name
   * @return this type when the name is its logical name in any case, else null
   */
  public ReportingDBType validateSchemaName(final String inSchemaName) {
    return schemaLogicalName.equalsIgnoreCase(inSchemaName) ? this : null;
  }

  @Override
  public boolean equals(final Object inOther) {
    return inOther instanceof ReportingDBType
        && schemaLogicalName.equals(((ReportingDBType) inOther).schemaLogicalName);
  }

  @Override
  public int hashCode() {
    return schemaLogicalName.hashCode();
  }

  @Override
  public String toString() {
    return schemaLogicalName;
  }
}
