#!/usr/bin/env bash
# Starts the app's server on this machine: PostgreSQL (with PostGIS) and the Parse Server from npm
# on http://127.0.0.1:1337/parse, with the application id the app reads from
# src/main/res/values/settings.xml. Needs `npm ci` in this folder first. Waits until the server is
# healthy, and writes the process ids of what it started to server/run/*.pid. Uploaded files (result
# pictures) are kept in server/run/files: the default file store needs MongoDB.
set -eu
here=$(cd "$(dirname "$0")" && pwd)
run="$here/run"
mkdir -p "$run"
appId=$(sed -n 's:.*name="parse_application_id"[^>]*>\([^<]*\)<.*:\1:p' "$here/../src/main/res/values/settings.xml")

if ! pg_ctlcluster 15 main status >/dev/null 2>&1; then
  pg_ctlcluster 15 main start
  head -1 /var/lib/postgresql/15/main/postmaster.pid > "$run/postgres.pid"
fi
su postgres -c "psql -qtAc \"SELECT 1 FROM pg_roles WHERE rolname='parse'\"" | grep -q 1 \
  || su postgres -c "psql -qc \"CREATE ROLE parse LOGIN SUPERUSER PASSWORD 'parse'\""
su postgres -c "psql -qtAc \"SELECT 1 FROM pg_database WHERE datname='parse'\"" | grep -q 1 \
  || su postgres -c "createdb -O parse parse"

cd "$run"  # parse-server writes ./logs
"$here/node_modules/.bin/parse-server" --appId "$appId" --masterKey "${PARSE_MASTER_KEY:-local-master-key}" \
  --databaseURI postgres://parse:parse@127.0.0.1:5432/parse \
  --port 1337 --mountPath /parse --serverURL http://127.0.0.1:1337/parse \
  --allowClientClassCreation true --enforcePrivateUsers false --filesAdapter @parse/fs-files-adapter --logsFolder "$run/logs" > "$run/parse-server.log" 2>&1 &
echo $! > "$run/parse-server.pid"

for i in $(seq 1 60); do
  if curl -sf http://127.0.0.1:1337/parse/health | grep -q ok; then
    echo "Parse Server up at http://127.0.0.1:1337/parse (app id $appId)."
    echo "Stop it with: kill \$(cat $run/*.pid)"
    exit 0
  fi
  sleep 1
done
echo "Parse Server did not come up; see $run/parse-server.log" >&2
exit 1
