#!/usr/bin/env python3
"""Stand-in server for the movie database and for Trakt, which can't be had here.

It answers the calls unnamed.ApiService makes, from catalogue.json beside it, and keeps the
state of Trakt's device flow in memory: a new device code is pending until its user code is
activated at /activate/<user_code>; the token is then issued once, and /users/settings answers
to that token only. /files/<name> serves the files of files/ for the settings download.

    python3 stubs/server.py [port]     (port 0 picks a free one; the port is printed)
"""
import json
import os
import secrets
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "catalogue.json"), encoding="utf-8") as f:
    CATALOGUE = json.load(f)

devices = {}  # device_code -> {"user_code", "activated", "token"}
tokens = {}   # access token -> username


def year_of(item):
    return (item.get("release_date") or item.get("first_air_date") or "")[:4]


def search(query, media_type=None):
    query = query.lower()
    return [item for item in CATALOGUE
            if (media_type is None or item["media_type"] == media_type)
            and query in (item.get("title") or item.get("name") or "").lower()]


def discover(media_type, genre, year):
    return [item for item in CATALOGUE
            if item["media_type"] == media_type
            and (not genre or int(genre) in item.get("genre_ids", []))
            and (not year or year_of(item) == year)]


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, content_type="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlparse(self.path)
        query = {key: values[0] for key, values in parse_qs(url.query).items()}
        parts = url.path.strip("/").split("/")
        if parts[0] == "search" and len(parts) == 2:
            media_type = None if parts[1] == "multi" else parts[1]
            return self.send(200, {"page": 1, "results": search(query.get("query", ""), media_type)})
        if parts[0] == "discover" and len(parts) == 2:
            year = query.get("primary_release_year") or query.get("first_air_date_year")
            return self.send(200, {"page": 1, "results": discover(parts[1], query.get("with_genres"), year)})
        if parts[0] == "activate" and len(parts) == 2:
            for device in devices.values():
                if device["user_code"] == parts[1].upper():
                    device["activated"] = True
                    return self.send(200, b"Device activated", "text/plain")
            return self.send(404, {"error": "unknown code"})
        if url.path == "/users/settings":
            token = self.headers.get("Authorization", "").replace("Bearer ", "")
            if token not in tokens:
                return self.send(401, {"error": "invalid token"})
            name = tokens[token]
            return self.send(200, {"user": {"username": name, "ids": {"slug": name.lower()}}})
        if parts[0] == "files" and len(parts) == 2:
            path = os.path.join(HERE, "files", os.path.basename(parts[1]))
            if os.path.isfile(path):
                with open(path, "rb") as f:
                    return self.send(200, f.read(), "application/octet-stream")
        return self.send(404, {"error": "not found"})

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        body = json.loads(self.rfile.read(length) or b"{}")
        if self.path == "/oauth/device/code":
            device_code = secrets.token_hex(16)
            user_code = secrets.token_hex(4).upper()
            devices[device_code] = {"user_code": user_code, "activated": False, "token": None}
            return self.send(200, {"device_code": device_code, "user_code": user_code,
                                   "verification_url": "/activate", "expires_in": 600, "interval": 5})
        if self.path == "/oauth/device/token":
            device = devices.get(body.get("code"))
            if device is None:
                return self.send(404, {"error": "invalid device code"})
            if not device["activated"]:
                return self.send(400, {"error": "authorization_pending"})
            if device["token"] is not None:
                return self.send(409, {"error": "token already issued"})
            device["token"] = secrets.token_hex(20)
            tokens[device["token"]] = "traveller_" + device["user_code"].lower()
            return self.send(200, {"access_token": device["token"], "token_type": "bearer",
                                   "refresh_token": secrets.token_hex(20), "expires_in": 7776000})
        return self.send(404, {"error": "not found"})

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler)
    print("listening on", server.server_address[1], flush=True)
    server.serve_forever()
