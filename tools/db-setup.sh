#!/usr/bin/env bash
# Creates the database that 001_com/src/main/webapp/WEB-INF/wfm.properties names (PostgreSQL on this
# machine: database wfm, user wfm) and loads the schema the program starts with. Run as root, once;
# running it again changes nothing.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v psql >/dev/null; then
  apt-get update
  apt-get install -y postgresql
fi
pg_ctlcluster "$(ls /etc/postgresql | sort -V | tail -1)" main start >/dev/null 2>&1 || true
as_postgres() { su postgres -c "$1"; }
as_postgres "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname = 'wfm'\"" | grep -q 1 \
  || as_postgres "psql -c \"CREATE ROLE wfm LOGIN PASSWORD 'wfm'\""
as_postgres "psql -tAc \"SELECT 1 FROM pg_database WHERE datname = 'wfm'\"" | grep -q 1 \
  || as_postgres "createdb -O wfm wfm"
PGPASSWORD=wfm psql -q -h localhost -U wfm -d wfm -f 001_com/src/main/webapp/WEB-INF/wfm-schema.sql
