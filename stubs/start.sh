#!/usr/bin/env bash
# Starts the stand-ins for the app's backends, in one Node process (stubs/server/index.js):
#  - parse-server on http://localhost:1337/parse: the app's Parse backend (on PostgreSQL 15);
#  - an HTTP proxy on localhost:8088: the federation's site rfen.es (pages from stubs/rfen/).
# Loads stubs/parse-data.json into an empty backend. Safe to run again: if already up, returns 0.
# Log: stubs/server/server.log, pid: stubs/server/server.pid. Stop with stubs/stop.sh.
set -euo pipefail
HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
SRV="$HERE/server"
LOG="$SRV/server.log"
PIDFILE="$SRV/server.pid"
HEALTH=http://localhost:1337/parse/health

up() {
	curl -fsS --max-time 2 "$HEALTH" 2>/dev/null | grep -q '"ok"' &&
		curl -s -o /dev/null --max-time 2 -x http://localhost:8088 http://rfen.es/
}

if up; then
	echo "stubs already running"
	exit 0
fi

# PostgreSQL 15 (Debian cluster "main"), and the role and database of the Parse backend.
pg_isready -q -h localhost -p 5432 || pg_ctlcluster 15 main start || service postgresql start
for _ in $(seq 1 30); do pg_isready -q -h localhost -p 5432 && break; sleep 1; done
psql_pg() { runuser -u postgres -- psql -v ON_ERROR_STOP=1 -qtAX "$@"; }
if [ -z "$(psql_pg -c "SELECT 1 FROM pg_roles WHERE rolname='waterpolo'")" ]; then
	psql_pg -c "CREATE ROLE waterpolo LOGIN PASSWORD 'waterpolo'"
fi
if [ -z "$(psql_pg -c "SELECT 1 FROM pg_database WHERE datname='waterpolo'")" ]; then
	psql_pg -c "CREATE DATABASE waterpolo OWNER waterpolo"
fi

if [ ! -d "$SRV/node_modules" ]; then
	(cd "$SRV" && npm ci --no-audit --no-fund --loglevel=error)
fi

# A server of ours that is still starting, or half up: end it and start afresh.
if [ -f "$PIDFILE" ] && kill -0 "$(cat "$PIDFILE")" 2>/dev/null; then
	kill "$(cat "$PIDFILE")" 2>/dev/null || true
	sleep 1
fi
cd "$SRV"
nohup node index.js >"$LOG" 2>&1 </dev/null &
echo $! >"$PIDFILE"

# The proxy port opens last, after the sample data is loaded.
for _ in $(seq 1 120); do
	if up; then
		echo "stubs running (pid $(cat "$PIDFILE"), log $LOG)"
		exit 0
	fi
	if ! kill -0 "$(cat "$PIDFILE")" 2>/dev/null; then
		echo "stub server exited; log $LOG:" >&2
		tail -n 40 "$LOG" >&2
		exit 1
	fi
	sleep 1
done
echo "stub server did not come up in 120 s; log $LOG:" >&2
tail -n 40 "$LOG" >&2
exit 1
