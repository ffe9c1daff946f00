-- Reporting database schema: staging, central and datamart layers.
-- Reloaded from scratch by db/start.sh; run it connected as the owner (reporting).

DROP SCHEMA IF EXISTS staging CASCADE;
DROP SCHEMA IF EXISTS central CASCADE;
DROP SCHEMA IF EXISTS datamart CASCADE;

CREATE SCHEMA staging;
CREATE SCHEMA central;
CREATE SCHEMA datamart;

-- ---------------------------------------------------------------------------
-- staging
-- ---------------------------------------------------------------------------

CREATE TABLE staging.S_ETLCONTROL (
    TARGETTABLENAME varchar(100) PRIMARY KEY,
    LASTETLDATE     timestamp(6),
    EXTRACTSTART    timestamp(6),
    EXTRACTFINISH   timestamp(6)
);

CREATE TABLE staging.S_CODETABLEITEM (
    CODETABLENAME varchar(100),
    CODE          varchar(100),
    DESCRIPTION   varchar(255)
);

-- Marks the start of an extract for the given target table and returns the
-- date of its last successful ETL run.
CREATE FUNCTION staging.PREPROCESSETL(IN target varchar, OUT lastetldate timestamp)
LANGUAGE plpgsql
AS $$
BEGIN
    UPDATE staging.S_ETLCONTROL AS c
       SET EXTRACTSTART = clock_timestamp()
     WHERE c.TARGETTABLENAME = target
    RETURNING c.LASTETLDATE INTO lastetldate;
    IF NOT FOUND THEN
        RAISE EXCEPTION 'No row in staging.S_ETLCONTROL for target table %', target
            USING ERRCODE = 'no_data_found';
    END IF;
END;
$$;

-- ---------------------------------------------------------------------------
-- central
-- ---------------------------------------------------------------------------

CREATE TABLE central.DW_ETLCONTROL (
    TARGETTABLENAME varchar(100) PRIMARY KEY,
    LASTETLDATE     timestamp(6),
    EXTRACTSTART    timestamp(6),
    EXTRACTFINISH   timestamp(6)
);

CREATE FUNCTION central.PREPROCESSETL(IN target varchar, OUT lastetldate timestamp)
LANGUAGE plpgsql
AS $$
BEGIN
    UPDATE central.DW_ETLCONTROL AS c
       SET EXTRACTSTART = clock_timestamp()
     WHERE c.TARGETTABLENAME = target
    RETURNING c.LASTETLDATE INTO lastetldate;
    IF NOT FOUND THEN
        RAISE EXCEPTION 'No row in central.DW_ETLCONTROL for target table %', target
            USING ERRCODE = 'no_data_found';
    END IF;
END;
$$;

-- ---------------------------------------------------------------------------
-- datamart
-- ---------------------------------------------------------------------------

CREATE TABLE datamart.DM_ETLCONTROL (
    TARGETTABLENAME varchar(100) PRIMARY KEY,
    LASTETLDATE     timestamp(6),
    EXTRACTSTART    timestamp(6),
    EXTRACTFINISH   timestamp(6)
);

CREATE TABLE datamart.DM_DIMPROGRAM (
    DIMPROGRAMKEY integer PRIMARY KEY,
    PROGRAMCODE   varchar(100),
    PROGRAM       varchar(255),
    DISPLAYNAME   varchar(255)
);

CREATE FUNCTION datamart.PREPROCESSETL(IN target varchar, OUT lastetldate timestamp)
LANGUAGE plpgsql
AS $$
BEGIN
    UPDATE datamart.DM_ETLCONTROL AS c
       SET EXTRACTSTART = clock_timestamp()
     WHERE c.TARGETTABLENAME = target
    RETURNING c.LASTETLDATE INTO lastetldate;
    IF NOT FOUND THEN
        RAISE EXCEPTION 'No row in datamart.DM_ETLCONTROL for target table %', target
            USING ERRCODE = 'no_data_found';
    END IF;
END;
$$;
