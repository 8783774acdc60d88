#!/usr/bin/env bash
# Creates the database that 001_com/src/main/webapp/WEB-INF/wfm.properties names (PostgreSQL on this
# machine: database wfm, user wfm) and loads the schema the program starts with (with the tables of
# the what-if copy, schema wif). Run as root, once; running it again changes nothing.
# The super user (BPUSER's user -8001, wsuperuser) signs in with the password WFM_SUPERUSER_PASSWORD
# gives: given, it becomes his password (also on a later run); not given, the first set-up makes a
# random one and prints it.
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
# the what-if copy's status: dbo.BP_COPYTABLES_RS writes it through a connection of its own (dblink,
# PostgreSQL's contrib), to the foreign server wfm_whatifstatus, this database as the user wfm
as_postgres "psql -q -d wfm" <<'SQL'
CREATE EXTENSION IF NOT EXISTS dblink;
CREATE SERVER IF NOT EXISTS wfm_whatifstatus FOREIGN DATA WRAPPER dblink_fdw OPTIONS (host 'localhost', dbname 'wfm');
CREATE USER MAPPING IF NOT EXISTS FOR wfm SERVER wfm_whatifstatus OPTIONS (user 'wfm', password 'wfm');
GRANT USAGE ON FOREIGN SERVER wfm_whatifstatus TO wfm;
SQL
PGPASSWORD=wfm psql -q -h localhost -U wfm -d wfm -f 001_com/src/main/webapp/WEB-INF/wfm-schema.sql

as_wfm() { PGPASSWORD=wfm psql -q -h localhost -U wfm -d wfm "$@"; }
superuser=$(as_wfm -tAc "SELECT USERNAME FROM BPUSER WHERE ID = -8001")
password="${WFM_SUPERUSER_PASSWORD:-}"
if [ -z "$password" ] && ! echo "SELECT 1 FROM DBREALMUSER WHERE NAME = :'name';" | as_wfm -tA -v name="$superuser" | grep -q 1; then
  password=$(python3 -c 'import secrets; print(secrets.token_urlsafe(12))')
  echo "The super user $superuser signs in with the password $password"
fi
if [ -n "$password" ]; then
  # the realm's form of a password: "<iterations>:<salt>:<hash>", PBKDF2WithHmacSHA256, Base64
  hash=$(PASSWORD="$password" python3 -c 'import base64, hashlib, os
salt = os.urandom(16)
key = hashlib.pbkdf2_hmac("sha256", os.environ["PASSWORD"].encode(), salt, 100000)
print("100000:" + base64.b64encode(salt).decode() + ":" + base64.b64encode(key).decode())')
  as_wfm -v name="$superuser" -v hash="$hash" <<'SQL'
INSERT INTO DBREALMUSER (NAME, PASSWORD) VALUES (:'name', :'hash')
    ON CONFLICT (NAME) DO UPDATE SET PASSWORD = EXCLUDED.PASSWORD;
SQL
fi
