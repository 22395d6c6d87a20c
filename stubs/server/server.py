#!/usr/bin/env python3
"""Stand-in for the restaurant web service that the app reads (hosts *.example), which can't be had.

Every answer is computed from data.json beside this file: searches filter and page, distances are
computed, registrations are kept for later logins. Answers are one line of JSON whose "rest" is an
array, or {"rest":null} where there is nothing; image paths named in the data are served as small
plain PNG placeholders. The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort), so
request URIs arrive in absolute form and are routed by path.

Usage: python3 stubs/server/server.py [PORT]   (default 18765)
"""
import json
import math
import os
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json'), encoding='utf-8') as f:
    DATA = json.load(f)
LOCK = threading.Lock()
PAGE_SIZE = 5
NEAR_KM = 3.0


def by_id(kind, ident):
    return next((row for row in DATA[kind] if row['id'] == ident), None)


def describe(kind, ident):
    row = by_id(kind, ident)
    return row['description'] if row else ''


def summary(r, *keys):
    out = {k: r[k] for k in keys}
    for k, kind in (('cuisine', 'cuisines'), ('sector', 'sectors')):
        if k in out:
            out[k] = describe(kind, r[k])
    return out


def search(query):
    q = parse_qs(query, keep_blank_values=True)
    text = q.get('search', [''])[0].lower()
    page = int(q.get('page', ['1'])[0] or 1)
    found = [r for r in DATA['restaurants'] if text in r['name'].lower()]
    for key in ('city', 'sector', 'cuisine'):
        if key in q:
            found = [r for r in found if r[key] == q[key][0]]
    if 'price' in q:
        band = by_id('prices', q['price'][0]) or {'min': 1, 'max': 0}
        found = [r for r in found if band['min'] <= int(r['price']) <= band['max']]
    pages = (len(found) + PAGE_SIZE - 1) // PAGE_SIZE
    rows = found[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]
    return {'total_records': len(found), 'total_pages': pages, 'records_page': PAGE_SIZE,
            'rest': [summary(r, 'id', 'name', 'address', 'cuisine', 'latitude', 'longitude', 'price', 'sector')
                     for r in rows]}


def distance_km(lat1, lng1, lat2, lng2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2
    return 6371.0 * 2 * math.asin(math.sqrt(a))


def near(lat, lng):
    rows = []
    for r in DATA['restaurants']:
        d = distance_km(lat, lng, float(r['latitude']), float(r['longitude']))
        if d <= NEAR_KM:
            row = summary(r, 'id', 'name', 'address', 'cuisine', 'description', 'latitude', 'longitude', 'sector')
            row['distance'] = '%.2f' % d
            rows.append((d, row))
    return [row for d, row in sorted(rows, key=lambda pair: pair[0])]


def detail(ident):
    r = by_id('restaurants', ident)
    return [summary(r, 'id', 'name', 'address', 'description', 'latitude', 'longitude', 'phone', 'price',
                    'sector', 'url', 'cuisine')] if r else []


def of_restaurant(kind, ident, *keys):
    return [{k: row[k] for k in keys} for row in DATA[kind] if row['restaurant'] == ident]


def offers():
    return [{'id': o['restaurant'], 'date': o['date'], 'name': by_id('restaurants', o['restaurant'])['name'],
             'text': o['text'], 'url': o['url']} for o in DATA['offers']]


def register(fields):
    with LOCK:
        if any(u['username'].lower() == fields['username'].lower() for u in DATA['users']):
            return [{'valid': '0', 'message': 'El usuario ' + fields['username'] + ' ya existe.'}]
        DATA['users'].append({'id': str(len(DATA['users']) + 1), 'username': fields['username'],
                              'password': fields['password'], 'name': fields['name'],
                              'last_name': fields['last_name'], 'email': fields['email'], 'url': ''})
    return [{'valid': '1', 'message': 'Registro exitoso, bienvenido ' + fields['name'] + '.'}]


def login(user, password):
    keys = ('id', 'name', 'last_name', 'username', 'url', 'email')
    with LOCK:
        u = next((u for u in DATA['users'] if u['username'] == user and u['password'] == password), None)
    if u is None:
        return [dict({'valid': '0'}, **{k: '' for k in keys})]
    return [dict({'valid': '1'}, **{k: u[k] for k in keys})]


def pairs(segments):
    """['a', '1', 'b', '2'] -> {'a': '1', 'b': '2'}, each value percent-decoded."""
    return {segments[i]: unquote(segments[i + 1]) for i in range(0, len(segments) - 1, 2)}


def answer(path, query):
    """The value of "rest" (or the whole object for searchjson) for one request; None when unknown."""
    parts = [p for p in path.split('/') if p]
    if parts[:2] == ['anuncios', 'dealindex']:
        return offers()
    if len(parts) < 2 or parts[0] != 'restaurant':
        return None
    name, args = parts[1], pairs(parts[2:])
    if name == 'searchjson':
        return search(query)
    if name == 'gpsjson':
        return near(float(args['lat']), float(args['lng']))
    if name == 'detailsjson':
        return detail(args['id'])
    if name == 'dealsdetailsjson':
        return of_restaurant('deals', args['id'], 'text', 'date')
    if name == 'commentsdetailsjson':
        return of_restaurant('reviews', args['id'], 'stars', 'text', 'url', 'user')
    if name == 'imagesdetailsjson':
        return of_restaurant('photos', args['id'], 'image', 'thumbnail')
    lists = {'cityjson': 'cities', 'sectorjson': 'sectors', 'cuisinejson': 'cuisines', 'pricejson': 'prices'}
    if name in lists:
        return [{'id': row['id'], 'description': row['description']} for row in DATA[lists[name]]]
    if name == 'registerjson':
        args['sex'] = args.get('sex', '').strip("'")
        return register(args)
    if name == 'loginjson':
        return login(args.get('user', ''), args.get('password', ''))
    return None


def image_paths():
    paths = set()
    for kind, keys in (('photos', ('image', 'thumbnail')), ('offers', ('url',))):
        for row in DATA[kind]:
            paths.update(row[k] for k in keys)
    return paths


def placeholder_png(path):
    """A solid rectangle whose colour comes from the path, larger for full photos."""
    w, h = (240, 160) if '/photos/' in path else (48, 48)
    seed = zlib.crc32(path.encode())
    rgb = bytes((64 + seed % 160, 64 + (seed >> 8) % 160, 64 + (seed >> 16) % 160))
    raw = b''.join(b'\0' + rgb * w for _ in range(h))

    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        with LOCK:
            images = image_paths()
        if url.path in images:
            return self.send(200, 'image/png', placeholder_png(url.path))
        try:
            rest = answer(url.path, url.query)
        except (KeyError, ValueError):
            rest = None
        if rest is None:
            return self.send(404, 'text/plain', b'not found\n')
        body = rest if isinstance(rest, dict) else {'rest': rest or None}
        self.send(200, 'application/json', (json.dumps(body, separators=(',', ':')) + '\n').encode())

    do_POST = do_GET

    def send(self, status, kind, body):
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        sys.stderr.write('%s\n' % (fmt % args))


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18765
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('stub server on 127.0.0.1:%d' % port, flush=True)
    server.serve_forever()
