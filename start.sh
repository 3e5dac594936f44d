#!/usr/bin/env bash
# The start: builds the app and runs it under Robolectric against the stand-in controller
# (stubs/), reading the phone's lines from standard input. Arguments: [HOST HTTP_PORT XML_PORT [USER PASSWORD]]
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2 </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false \
	-cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt)" \
	com.valtazo.stub.Start "$@"
