#!/usr/bin/env bash
# Starts the app under Robolectric with the stand-in ad server on 127.0.0.1, and reads a user's
# commands on standard input (see README.md).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
    org.junit.runner.JUnitCore info.ixdevan.tnb.AppConsole
