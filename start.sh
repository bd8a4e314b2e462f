#!/usr/bin/env bash
# Starts the host stand-in with the mods loaded; it reads one verb per line from standard input.
# Options: --world DIR (default run/world; its config goes to config/ beside it), --alm modern|legacy|none, --rebalanced on|off.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
[ -f "$here/mod/target/classpath.txt" ] || (cd "$here" && mvn -q -B install -DskipTests)
exec java -cp "$here/mod/target/classes:$(cat "$here/mod/target/classpath.txt")" stubhost.boot.Launch "$@"
