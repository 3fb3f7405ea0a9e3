#!/usr/bin/env bash
# Starts the stand-in of the app's server (stubs/server/ApiServer.java) on 127.0.0.1:18080,
# runs the given command, then stops the server; the command's exit code is kept.
cd "$(dirname "$0")/.."
mkdir -p target
java stubs/server/ApiServer.java > target/server.log 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 1 60); do
    (echo > /dev/tcp/127.0.0.1/18080) 2>/dev/null && break
    sleep 0.5
done
"$@"
