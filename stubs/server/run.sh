#!/bin/sh
# run.sh: starts (or with "stop" stops) the stand-in for the app's web servers on 127.0.0.1:80 and :443, for local runs and tests.
# Output in target/server: a new self-signed certificate for the https hosts, truststore.jks for the app's JVM, classes, pid, log.
cd "$(dirname "$0")/../.." || exit 1
OUT=target/server
PASS=changeit
if [ -f $OUT/pid ]; then kill "$(cat $OUT/pid)" 2>/dev/null; rm -f $OUT/pid; sleep 1; fi
[ "$1" = stop ] && exit 0
mkdir -p $OUT/classes && rm -f $OUT/server.jks $OUT/server.cer $OUT/truststore.jks
keytool -genkeypair -keystore $OUT/server.jks -storetype JKS -storepass $PASS -keypass $PASS -alias server -keyalg RSA \
	-keysize 2048 -validity 30 -dname CN=analytics.example -ext SAN=dns:analytics.example 2>/dev/null &&
keytool -exportcert -rfc -keystore $OUT/server.jks -storepass $PASS -alias server -file $OUT/server.cer >/dev/null 2>&1 &&
keytool -importcert -noprompt -keystore $OUT/truststore.jks -storetype JKS -storepass $PASS -alias server -file $OUT/server.cer >/dev/null 2>&1 &&
javac -d $OUT/classes stubs/server/*.java || exit 1
java -cp $OUT/classes LocalServer stubs/server $OUT/server.jks $PASS >$OUT/server.log 2>&1 &
echo $! >$OUT/pid
for i in 1 2 3 4 5 6 7 8 9 10; do
	grep -q '^ready' $OUT/server.log && exit 0
	sleep 1
done
cat $OUT/server.log
exit 1
