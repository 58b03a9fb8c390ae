#!/usr/bin/env bash
# Starts the app under Robolectric (the launcher intent, or a VIEW intent for the deep-link URL given as the
# first argument) and plays the web page's part from standard input; see AppSession for the commands.
# Java properties go in JAVA_OPTS, e.g. JAVA_OPTS=-Dvinscanner.camera.image=/tmp/vin.png for the scanner.
set -euo pipefail
cd "$(dirname "$0")/.."
if [[ ! -f target/test-classpath.txt || ! -d target/test-classes/com ]]; then
  mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test >&2
fi
exec java -Drobolectric.usePreinstrumentedJars=false -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote \
  ${JAVA_OPTS:-} -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
  com.solritix.vindecodeandscan.host.AppSession "$@"
