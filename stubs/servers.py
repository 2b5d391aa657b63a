#!/usr/bin/env python3
"""Stand-in servers for Mordax Instant Messenger, all on this machine.

- jabberd2 (Debian's router, sm and c2s with sqlite) as the Jabber server chat.example:5222.
  Its config is the package's /etc/jabberd2 files with the overrides below applied.
- www.py: stand-in for the MIM web server www.messenger.example (port 80).
- gateway.py: stand-in ICQ, MSN, Yahoo! and AIM gateways, components on jabberd2's router.

Usage: servers.py start [NAME ...] | stop [NAME ...]; without NAME all of them, in order.
Everything runs in $MIM_RUN (default /tmp/mim-servers): configs, database, logs, pids.
"""
import gzip, os, shutil, signal, socket, subprocess, sys, time
import xml.etree.ElementTree as ET

HERE = os.path.dirname(os.path.abspath(__file__))
RUN = os.environ.get("MIM_RUN", "/tmp/mim-servers")
DB = os.path.join(RUN, "jabberd2.db")
GATEWAYS = ["icq", "msn", "yahoo", "aim"]

# What differs from Debian's config, by file: element path -> text
OVERRIDES = {
    "router": {"pidfile": RUN + "/router.jabberd.pid", "log/file": RUN + "/router.log", "local/ip": "127.0.0.1"},
    "sm": {"pidfile": RUN + "/sm.jabberd.pid", "log/file": RUN + "/sm.log", "local/id": "chat.example",
           "storage/sqlite/dbname": DB},
    "c2s": {"pidfile": RUN + "/c2s.jabberd.pid", "log/file": RUN + "/c2s.log", "local/id": "chat.example",
            "local/ip": "127.0.0.1", "authreg/sqlite/dbname": DB},
}


def configure(name):
    tree = ET.parse("/etc/jabberd2/%s.xml" % name)
    for path, text in OVERRIDES[name].items():
        tree.getroot().find(path).text = text
    tree.write(os.path.join(RUN, name + ".xml"))


def listening(port):
    try:
        socket.create_connection(("127.0.0.1", port), 1).close()
        return True
    except OSError:
        return False


def logged(name, text):
    path = os.path.join(RUN, name)
    return os.path.exists(path) and text in open(path, errors="replace").read()


def wait(name, ready):
    for _ in range(150):
        if ready():
            return
        time.sleep(0.2)
    sys.exit("%s did not start; see its log in %s" % (name, RUN))


def spawn(name, argv):
    out = open(os.path.join(RUN, name + ".out"), "ab")
    proc = subprocess.Popen(argv, stdout=out, stderr=subprocess.STDOUT, start_new_session=True)
    with open(os.path.join(RUN, name + ".pid"), "w") as f:
        f.write(str(proc.pid))


def start(name):
    if name in ("router", "sm", "c2s"):
        if name == "router" and not os.path.exists(DB):
            with gzip.open("/usr/share/doc/jabberd2/db-setup.sqlite.gz") as f:
                subprocess.run(["sqlite3", DB], input=f.read(), check=True, stdout=subprocess.DEVNULL)
        configure(name)
        spawn(name, ["/usr/sbin/jabberd2-" + name, "-c", os.path.join(RUN, name + ".xml")])
        wait(name, {"router": lambda: listening(5347), "sm": lambda: logged("sm.log", "ready for sessions"),
                    "c2s": lambda: listening(5222)}[name])
    elif name == "www":
        for data in ("motd.txt", "banner.png"):
            shutil.copy(os.path.join(HERE, "www", data), RUN)
        spawn(name, [sys.executable, os.path.join(HERE, "www", "www.py"), RUN])
        wait(name, lambda: listening(80))
    else:
        spawn(name, [sys.executable, os.path.join(HERE, "gateway", "gateway.py"), name])
        wait(name, lambda: logged(name + ".out", "disco#info answered"))


def stop(name):
    path = os.path.join(RUN, name + ".pid")
    try:
        pid = int(open(path).read())
        os.remove(path)
        os.kill(pid, signal.SIGTERM)
        for _ in range(50):
            os.kill(pid, 0)
            time.sleep(0.1)
        os.kill(pid, signal.SIGKILL)
    except (OSError, ValueError):
        pass


if __name__ == "__main__":
    ORDER = ["router", "sm", "c2s", "www"] + GATEWAYS
    if len(sys.argv) < 2 or sys.argv[1] not in ("start", "stop"):
        sys.exit(__doc__)
    names = sys.argv[2:] or ORDER
    if sys.argv[1] == "start":
        os.makedirs(RUN, exist_ok=True)
        if not sys.argv[2:]:
            for name in ORDER:
                stop(name)
            if os.path.exists(DB):
                os.remove(DB)
        for name in names:
            start(name)
    else:
        for name in reversed(names):
            stop(name)
