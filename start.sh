#!/bin/sh
# The start: builds the app, starts the forecast API stand-in (stubs/ForecastStub.java) and runs the
# app under Robolectric against it (StartExample), which prints the screens and saves screenshots
# under target/. The stand-in stops at the end.
set -e
cd "$(dirname "$0")"
mkdir -p target
rm -f target/stub.crt
java stubs/ForecastStub.java 8443 target/stub.crt &
stub=$!
trap 'kill $stub' EXIT
while [ ! -s target/stub.crt ]; do sleep 1; done
sleep 1
mvn -B -q test -Dtest=StartExample
