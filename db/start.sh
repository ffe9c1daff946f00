#!/usr/bin/env bash
# Starts a local PostgreSQL 15 cluster for the reporting database and
# (re)loads db/reporting.sql into it.
#
# Creates the cluster on first use; when the server is already running it only
# reloads the schema. Works as root (the server then runs as user postgres)
# and as an ordinary user (the server runs as that user).
#
# Connect with: jdbc:postgresql://localhost:55432/reporting  user reporting, password reporting
#
# Environment overrides:
#   PGDATA_DIR  base directory of the cluster (default /tmp/reporting-pg);
#               holds data/, the unix socket and server.log
#   PGPORT      TCP port on localhost (default 55432)
#   PGBIN       PostgreSQL binaries (default /usr/lib/postgresql/15/bin)
#   PGUSER_OS   OS user that runs the server when started as root (default postgres)
set -euo pipefail

SCRIPT_DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
SCHEMA_FILE="$SCRIPT_DIR/reporting.sql"

PGBIN="${PGBIN:-/usr/lib/postgresql/15/bin}"
PGDATA_DIR="${PGDATA_DIR:-/tmp/reporting-pg}"
PORT="${PGPORT:-55432}"
PGUSER_OS="${PGUSER_OS:-postgres}"
DATA="$PGDATA_DIR/data"
LOG="$PGDATA_DIR/server.log"

DB_NAME=reporting
DB_USER=reporting
DB_PASSWORD=reporting

# Keep libpq from picking up unrelated settings of the caller.
unset PGHOST PGHOSTADDR PGDATABASE PGUSER PGPASSWORD PGSERVICE PGOPTIONS PGDATA

if [ ! -x "$PGBIN/pg_ctl" ]; then
    echo "PostgreSQL binaries not found in $PGBIN" >&2
    exit 1
fi
if [ ! -r "$SCHEMA_FILE" ]; then
    echo "Schema file $SCHEMA_FILE not readable" >&2
    exit 1
fi

# Runs a server-side command as the cluster owner.
as_owner() {
    if [ "$(id -u)" -eq 0 ]; then
        (cd / && runuser -u "$PGUSER_OS" -- "$@")
    else
        "$@"
    fi
}

server_ready() {
    "$PGBIN/pg_isready" -q -h localhost -p "$PORT" -U postgres -d postgres -t 2 >/dev/null 2>&1
}

psql_as() {
    local user="$1" db="$2"
    shift 2
    PGPASSWORD="$DB_PASSWORD" "$PGBIN/psql" -X -q -v ON_ERROR_STOP=1 \
        -h localhost -p "$PORT" -U "$user" -d "$db" "$@"
}

if ! server_ready; then
    mkdir -p "$PGDATA_DIR"
    if [ "$(id -u)" -eq 0 ]; then
        chown "$PGUSER_OS" "$PGDATA_DIR"
    fi
    chmod 0755 "$PGDATA_DIR"

    if [ ! -d "$DATA" ]; then
        echo "Creating PostgreSQL cluster in $DATA"
        as_owner "$PGBIN/initdb" -D "$DATA" -U postgres -A trust -E UTF8 \
            --locale=C.UTF-8 >"$PGDATA_DIR/initdb.log" 2>&1 || {
            cat "$PGDATA_DIR/initdb.log" >&2
            exit 1
        }
    fi

    # A server that is still starting up (or a stale postmaster.pid) shows up
    # as running; give it a moment before trying to start it ourselves.
    if as_owner "$PGBIN/pg_ctl" -D "$DATA" status >/dev/null 2>&1; then
        for _ in $(seq 1 20); do
            server_ready && break
            sleep 0.5
        done
    fi

    if ! server_ready; then
        echo "Starting PostgreSQL on localhost:$PORT"
        as_owner "$PGBIN/pg_ctl" -D "$DATA" -l "$LOG" -w -t 60 \
            -o "-c port=$PORT -c listen_addresses=localhost -c unix_socket_directories=$PGDATA_DIR" \
            start >/dev/null || {
            tail -n 30 "$LOG" >&2 || true
            exit 1
        }
    fi

    for _ in $(seq 1 60); do
        server_ready && break
        sleep 0.5
    done
    if ! server_ready; then
        echo "PostgreSQL did not become ready on localhost:$PORT" >&2
        tail -n 30 "$LOG" >&2 || true
        exit 1
    fi
fi

psql_as postgres postgres <<SQL
DO \$\$
BEGIN
    IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = '$DB_USER') THEN
        CREATE ROLE $DB_USER LOGIN PASSWORD '$DB_PASSWORD';
    ELSE
        ALTER ROLE $DB_USER LOGIN PASSWORD '$DB_PASSWORD';
    END IF;
END
\$\$;
SELECT 'CREATE DATABASE $DB_NAME OWNER $DB_USER'
 WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = '$DB_NAME')
\gexec
ALTER DATABASE $DB_NAME OWNER TO $DB_USER;
SQL

psql_as "$DB_USER" "$DB_NAME" -c "SET client_min_messages = warning" -f - <"$SCHEMA_FILE"

echo "Reporting database ready: jdbc:postgresql://localhost:$PORT/$DB_NAME (user $DB_USER, password $DB_PASSWORD)"
