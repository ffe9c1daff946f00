package norvora.util.reporting.testcases.buildenvironment;

import java.sql.SQLException;

/**
 * A succeeded (S_OK_ETL), a failed (S_BROKEN_ETL) and a never executed (S_NEW_ETL) ETL in
 * staging.S_ETLCONTROL.
 */
final class StagingControlRows {

  static void insert() throws SQLException {
    ReportPages.execute("staging", "insert into S_ETLCONTROL (TARGETTABLENAME, LASTETLDATE,"
        + " EXTRACTSTART) values ('S_OK_ETL', '2026-12-01 23:00', '2026-12-01 23:00'),"
        + " ('S_BROKEN_ETL', null, '2026-12-01 02:00'), ('S_NEW_ETL', null, null)");
  }

  static void delete() throws SQLException {
    ReportPages.execute("staging", "delete from S_ETLCONTROL"
        + " where TARGETTABLENAME in ('S_OK_ETL', 'S_BROKEN_ETL', 'S_NEW_ETL')");
  }
}
