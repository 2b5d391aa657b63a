#!/usr/bin/env bash
# Mordax Instant Messenger: "bash mim.sh test" builds and runs the tests, "bash mim.sh start" opens
# the MIDlet in MicroEmulator's window; both first start the local stand-in servers from stubs/.
set -u
cd "$(dirname "$0")"
if [ ! -x /usr/sbin/jabberd2-router ] || ! command -v sqlite3 >/dev/null; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq jabberd2 sqlite3 >/dev/null || exit 1
    service jabberd2 stop >/dev/null 2>&1
fi
python3 stubs/servers.py start || exit 1
trap 'python3 stubs/servers.py stop' EXIT
case "${1:-}" in
test)
    mvn -B test
    ;;
start)
    mvn -B -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt || exit 1
    java -Djdk.net.hosts.file=stubs/hosts -cp "target/classes:$(cat target/classpath.txt)" \
        org.microemu.app.Main jabber.llama.mordax.mainloader
    ;;
*)
    echo "usage: bash mim.sh test|start" >&2
    exit 2
    ;;
esac
