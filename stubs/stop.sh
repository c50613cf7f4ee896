#!/usr/bin/env bash
# Stops the stand-ins started by stubs/start.sh (parse-server: the app's Parse backend; the proxy: the
# federation's site rfen.es). Ends only the Node process in stubs/server/server.pid; PostgreSQL keeps running.
set -u
PIDFILE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)/server/server.pid"
[ -f "$PIDFILE" ] || { echo "stubs not running (no pid file)"; exit 0; }
PID="$(cat "$PIDFILE")"
if kill -0 "$PID" 2>/dev/null; then
	kill "$PID"
	for _ in $(seq 1 20); do kill -0 "$PID" 2>/dev/null || break; sleep 0.5; done
	kill -0 "$PID" 2>/dev/null && kill -9 "$PID"
	echo "stubs stopped (pid $PID)"
else
	echo "stubs not running (stale pid $PID)"
fi
rm -f "$PIDFILE"
