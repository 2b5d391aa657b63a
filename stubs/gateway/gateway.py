#!/usr/bin/env python3
"""Stand-in for an ICQ, MSN, Yahoo! or AIM gateway (transport) of the Jabber server.

No legacy network is behind it. It is a component on jabberd2's router (jabber:component:accept)
named NAME.chat.example, started as: gateway.py NAME (icq, msn, yahoo or aim). It
- answers disco#info with identity category gateway, type NAME, so the server's agents list names it;
- answers a jabber:iq:register get with the fields and a fresh key, and a set that carries that key
  with a result; it then asks the user for a subscription from the gateway and from each of the
  user's legacy contacts listed for NAME in contacts.txt beside it;
- answers a subscribe, to the gateway or to one of its contacts, with subscribed and presence,
  and a probe with presence.
"""
import hashlib, os, socket, sys, uuid
import xml.etree.ElementTree as ET
from xml.sax.saxutils import quoteattr

NAME = sys.argv[1]
DOMAIN = NAME + ".chat.example"
SECRET = "secret"  # the router's <local><secret> in Debian's router.xml
FIELDS = {"icq": "UIN", "msn": "Sign in", "yahoo": "Y! ID", "aim": "Screen name"}
CONTACTS = [line.split()[1] + "@" + DOMAIN
            for line in open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "contacts.txt"))
            if line.split() and line.split()[0] == NAME]
keys = {}


def log(text):
    print(text, flush=True)


def send(xml):
    sock.sendall(xml.encode())


def presence(frm, to, kind=None):
    send("<presence from=%s to=%s%s/>" % (quoteattr(frm), quoteattr(to), " type='%s'" % kind if kind else ""))


def reply(iq, kind, body=""):
    send("<iq type='%s' from=%s to=%s%s>%s</iq>" % (kind, quoteattr(iq.get("to")), quoteattr(iq.get("from")),
                                                 " id=%s" % quoteattr(iq.get("id")) if iq.get("id") else "", body))


def handle_iq(iq):
    query = iq.find("*")
    ns = query.tag.split("}")[0][1:] if query is not None and query.tag.startswith("{") else ""
    user = iq.get("from").split("/")[0]
    if iq.get("type") == "get" and ns == "http://jabber.org/protocol/disco#info":
        reply(iq, "result", "<query xmlns='%s'><identity category='gateway' type='%s' name='%s gateway'/>"
              "<feature var='jabber:iq:register'/></query>" % (ns, NAME, NAME.upper()))
        log("disco#info answered for " + user)
    elif iq.get("type") == "get" and ns == "jabber:iq:register":
        keys[user] = uuid.uuid4().hex
        reply(iq, "result", "<query xmlns='jabber:iq:register'><instructions>Enter your %s and password"
              "</instructions><username/><password/><key>%s</key></query>" % (FIELDS[NAME], keys[user]))
    elif iq.get("type") == "set" and ns == "jabber:iq:register":
        key = query.findtext("{jabber:iq:register}key")
        if key is None or keys.pop(user, None) != key:
            reply(iq, "error", "<error code='406' type='modify'><not-acceptable "
                  "xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error>")
            return
        reply(iq, "result")
        log("registered " + user + " as " + str(query.findtext("{jabber:iq:register}username")))
        presence(DOMAIN, user, "subscribe")
        for contact in CONTACTS:
            presence(contact, user, "subscribe")
    elif iq.get("type") in ("get", "set"):
        reply(iq, "error", "<error code='501' type='cancel'><feature-not-implemented "
              "xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error>")


def handle_presence(p):
    to, frm = p.get("to", "").split("/")[0], p.get("from", "").split("/")[0]
    if to != DOMAIN and to not in CONTACTS:
        return
    if p.get("type") == "subscribe":
        presence(to, frm, "subscribed")
        presence(to, frm)
    elif p.get("type") == "probe":
        presence(to, frm)


sock = socket.create_connection(("127.0.0.1", 5347))
send("<stream:stream xmlns='jabber:component:accept' xmlns:stream='http://etherx.jabber.org/streams' to='%s'>"
     % DOMAIN)
parser = ET.XMLPullParser(("start", "end"))
depth = 0
while True:
    data = sock.recv(65536)
    if not data:
        break
    parser.feed(data)
    for event, elem in parser.read_events():
        depth += 1 if event == "start" else -1
        if event == "start" and depth == 1:
            send("<handshake>%s</handshake>" % hashlib.sha1((elem.get("id") + SECRET).encode()).hexdigest())
        elif event == "end" and depth == 1:
            tag = elem.tag.split("}")[-1]
            if tag == "handshake":
                log("ready")
            elif tag == "iq":
                handle_iq(elem)
            elif tag == "presence":
                handle_presence(elem)
            elif tag == "error":
                sys.exit(ET.tostring(elem).decode())
