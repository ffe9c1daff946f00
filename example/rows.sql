-- Control rows for the example: one ETL succeeded, one failed, one never ran, one deprecated.
INSERT INTO staging.S_ETLCONTROL VALUES
  ('S_SPONSOR_ETL', '2026-12-01 02:00:00', '2026-12-01 02:00:00', '2026-12-01 02:01:30'),
  ('S_PRODUCT_ETL', '2026-11-30 02:00:00', '2026-12-01 02:02:00', NULL);
INSERT INTO central.DW_ETLCONTROL VALUES
  ('DW_CASE_ETL', NULL, NULL, NULL),
  ('DW_OLDCASE_ETL', NULL, NULL, NULL);
INSERT INTO staging.S_CODETABLEITEM VALUES
  ('ProductType', 'PT1', 'Child''s Benefit'),
  ('ProductType', 'PT2', 'Housing Support'),
  ('Gender', 'M', 'Male');
