#!/usr/bin/env bash
# Runs the example: ./example.sh <script> [extra mvn args]. Builds like test.sh, then runs only the launcher demo.Example
# (example/java), which starts the stand-in server, opens the demo game and runs the script one line a step.
set -euo pipefail
script=$(readlink -f "${1:?usage: ./example.sh <script file>}")
shift
cd "$(dirname "$0")"
# Robolectric's resource loader logs "Invalid ID 0x00000000." for colour backgrounds and the SDK prints blank lines: both are dropped.
./test.sh -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false -Dscript="$script" "$@" 2>&1 | grep -v --line-buffered -e "^Invalid ID 0x00000000\.$" -e "^$"
