#!/usr/bin/env bash
# The start command: starts the stand-in backend seeded around a location (default 40.7128
# -74.0060), then runs the app from its manifest's launcher under Robolectric and follows it as a
# user would to its main screen (src/test/java/com/weltatia/sp_reservations/start/AppStart.kt).
# Prints each activity and fragment reached; saves a PNG of each screen under target/start.
#   usage: bash tools/start.sh [latitude longitude]
set -euo pipefail
cd "$(dirname "$0")/.."
export STANDIN_LATITUDE="${1:-40.7128}" STANDIN_LONGITUDE="${2:--74.0060}"
bash tools/prepare-libs.sh
rm -rf target/start
mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false > target/start.log 2>&1 \
  || { tail -60 target/start.log; exit 1; }
grep -E "^(stand-in backend|reached|screenshot|main button|vehicles)" target/start.log
