#!/usr/bin/env bash
# Starts the host stand-in with the mods loaded; it reads one verb per line from standard input.
# Options: --world DIR (default run/world), --alm modern|legacy|none, --rebalanced on|off.
set -euo pipefail
cd "$(dirname "$0")"
[ -f mod/target/classpath.txt ] || mvn -q -B install -DskipTests
exec java -cp "mod/target/classes:$(cat mod/target/classpath.txt)" stubhost.boot.Launch "$@"
