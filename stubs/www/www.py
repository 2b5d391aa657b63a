#!/usr/bin/env python3
"""Stand-in for the MIM web server www.messenger.example.

/mim/scripts/motd.php answers the message of the day from motd.txt, /mim/scripts/banner.php the
banner from banner.png, both read from the folder given as the argument on every request, with a
Content-Length. A missing file gives 404. The version and user parameters are logged.
"""
import os, sys
from http.server import BaseHTTPRequestHandler, HTTPServer

FILES = {"/mim/scripts/motd.php": ("motd.txt", "text/plain"), "/mim/scripts/banner.php": ("banner.png", "image/png")}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        name, kind = FILES.get(self.path.split("?")[0], (None, None))
        path = name and os.path.join(sys.argv[1], name)
        if not path or not os.path.exists(path):
            self.send_error(404)
            return
        with open(path, "rb") as f:
            body = f.read()
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


HTTPServer(("127.0.0.1", 80), Handler).serve_forever()
