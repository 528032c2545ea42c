#!/bin/sh
# Starts the stand-in server (stubs/server): the app backend, the sign-in page, the biometric
# server, the bank adapter and the CRL address, all on 127.0.0.1:<port>. JDK 17 only.
# Usage: tools/stub-server.sh [port] [--sign-in-base URL] [--tls-port N]   (port defaults to 8089;
# --tls-port serves the same paths over TLS too, with the localhost certificate of data/tls)
set -e
cd "$(dirname "$0")/.."
PORT=8089
case "$1" in ''|--*) ;; *) PORT=$1; shift ;; esac
OUT=target/stub-server
mkdir -p $OUT
javac -d $OUT stubs/server/src/ru/obretec/stub/*.java
exec java -Djava.awt.headless=true -cp $OUT ru.obretec.stub.StubServer "$PORT" --data stubs/server/data "$@"
