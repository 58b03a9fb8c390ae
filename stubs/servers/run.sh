#!/usr/bin/env bash
# Starts the stand-in for the servers that the app calls (StubServers.java beside this file) on 127.0.0.1:443, in
# the foreground, serving the folder given as the first argument as webapp.example. It makes a new key and
# certificate with keytool under target/stub-servers/, with the hosts file and trust store that point the app at it,
# and writes those JVM settings to target/stub-servers/java-opts for the start:
#   JAVA_OPTS="$(cat target/stub-servers/java-opts)" bash tools/start.sh
set -euo pipefail
folder=${1:+$(realpath "$1")}
cd "$(dirname "$0")/../.."
dir="$PWD/target/stub-servers"
pass=stub-servers
rm -rf "$dir"
mkdir -p "$dir"
keytool -genkeypair -keystore "$dir/server.p12" -storetype PKCS12 -storepass "$pass" -alias stub -keyalg RSA \
  -keysize 2048 -validity 30 -dname CN=webapp.example \
  -ext SAN=dns:webapp.example,dns:events.example,dns:vpic.nhtsa.dot.gov 2> /dev/null
keytool -exportcert -keystore "$dir/server.p12" -storepass "$pass" -alias stub -rfc -file "$dir/server.crt" 2> /dev/null
keytool -importcert -noprompt -keystore "$dir/trust.p12" -storetype PKCS12 -storepass "$pass" -alias stub \
  -file "$dir/server.crt" 2> /dev/null
echo "127.0.0.1 webapp.example events.example vpic.nhtsa.dot.gov localhost" > "$dir/hosts"
echo "-Djdk.net.hosts.file=$dir/hosts -Djavax.net.ssl.trustStore=$dir/trust.p12 -Djavax.net.ssl.trustStorePassword=$pass" \
  > "$dir/java-opts"
exec java -Dstub.keystore="$dir/server.p12" -Dstub.password="$pass" stubs/servers/StubServers.java ${folder:+"$folder"}
