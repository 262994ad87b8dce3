#!/bin/bash
# Starts (start) or stops (stop) the local XMPP server for runs and tests.
# start: makes a self-signed certificate for infants.example / 127.0.0.1 and a Java trust store with it
# (target/servers/truststore.p12, password "changeit"), then starts Debian's prosody on 127.0.0.1:5222.
set -e
cd "$(dirname "$0")/.."
DIR=$PWD/target/servers
export XMPP_RUN_DIR=$DIR
case "$1" in
start)
    mkdir -p $DIR/certs $DIR/data
    if [ ! -f $DIR/truststore.p12 ]; then
        openssl req -x509 -newkey rsa:2048 -nodes -days 30 -subj "/CN=infants.example" \
            -addext "subjectAltName=DNS:infants.example,DNS:localhost,IP:127.0.0.1" \
            -keyout $DIR/certs/server.key -out $DIR/certs/server.crt 2>/dev/null
        openssl pkcs12 -export -in $DIR/certs/server.crt -inkey $DIR/certs/server.key -name server \
            -passout pass:changeit -out $DIR/server.p12
        keytool -importcert -noprompt -alias local -file $DIR/certs/server.crt \
            -keystore $DIR/truststore.p12 -storetype PKCS12 -storepass changeit >/dev/null
    fi
    if [ -f $DIR/prosody.pid ] && kill -0 "$(cat $DIR/prosody.pid)" 2>/dev/null; then exit 0; fi
    prosody --config $PWD/server/prosody.cfg.lua > $DIR/prosody.out 2>&1 &
    for i in $(seq 50); do
        if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then exit 0; fi
        sleep 0.2
    done
    echo "prosody did not start:"; cat $DIR/prosody.out $DIR/prosody.log 2>/dev/null | tail -20; exit 1
    ;;
stop)
    if [ -f $DIR/prosody.pid ]; then kill "$(cat $DIR/prosody.pid)" 2>/dev/null || true; rm -f $DIR/prosody.pid; fi
    ;;
esac
