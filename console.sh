#!/bin/bash
# Starts the game under Robolectric with the console (README, "Start"); reads commands from stdin.
cd "$(dirname "$0")"
mvn -q -B -Dstyle.color=never test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >&2 || exit 1
exec java --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native \
    -Dorg.robolectric.packagesToNotAcquire=com.elvano.imsdk.speech.amr \
    -cp "target/test-classes:target/classes:$(cat target/cp.txt)" org.cocos2dx.lib.LuaConsole
