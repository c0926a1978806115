#!/usr/bin/env python3
"""Stand-in for the MES server and the PDT web server that the terminal talks to.

This is not the real server. It serves what the terminal's code asks for, from the
data folder beside it, and computes each reply from the request it receives:
  boot port (2014)        ScannerRFBoot: the records of the requested boot file
  transaction port (2020) packhouse transactions and MenuSelect
  security port (2071)    Logon / Logoff / ChangePassword against data/users.txt
  web port (2080)         per-MAC config download, PDT server settings, screens,
                          record sets (services/pdt and services/pdt_data_service)
All ports listen on 127.0.0.1. Every request is printed, and appended to --log if given.
"""
import argparse
import html
import http.server
import os
import re
import socketserver
import threading
import urllib.parse
import xml.etree.ElementTree as ET

HERE = os.path.dirname(os.path.abspath(__file__))
ACK, EOF, EOT = '<Ack PID="20001" />', '<Eof PID="20002" />', '<Eot PID="20004" />'


class State:
    """What the server knows: its data folder, users, who is logged on, and saved processes."""

    def __init__(self, data, plugins, log):
        self.data, self.plugins, self.log_file = data, plugins, log
        self.lock = threading.Lock()
        self.users = {}
        with open(os.path.join(data, 'users.txt')) as f:
            for line in f:
                if line.strip() and not line.startswith('#'):
                    user, password = line.split()
                    self.users[user] = password
        self.logged_on = set()
        self.saved, self.undo, self.redo = {}, {}, {}

    def log(self, channel, text):
        line = channel + ' ' + text
        print(line, flush=True)
        if self.log_file:
            with self.lock, open(self.log_file, 'a') as f:
                f.write(line + '\n')

    def boot_records(self, name):
        path = os.path.join(self.data, 'boot', os.path.basename(name or 'Packhouse.xml'))
        if not os.path.isfile(path):
            return []
        with open(path) as f:
            return [l.strip() for l in f if l.strip() and not l.startswith('#')]

    def menu(self, item):
        for record in self.boot_records('Packhouse.xml'):
            if record.startswith('<Menu ') and attrs(record).get('Item') == item:
                return attrs(record)
        return {}


def attrs(tag):
    """Attributes of the first tag in the text, quoted with " or '."""
    head = re.match(r'\s*<[^>]*>', tag)
    found = re.findall(r'''(\w+)=(["'])(.*?)\2''', head.group(0) if head else tag)
    return {k: html.unescape(v) for k, _, v in found}


def plain(text):
    """Text that the terminal's attribute parser reads back unchanged."""
    return re.sub(r'[<>&"=\']', ' ', text or '').strip()


# ---------------------------------------------------------------------------------------------
# TCP: one line per message, ending in CRLF, with the Ack / Eof / Eot handshake of TcpClient
# ---------------------------------------------------------------------------------------------
class LineHandler(socketserver.StreamRequestHandler):
    def send(self, line):
        self.wfile.write((line + '\r\n').encode('latin-1'))
        self.wfile.flush()

    def receive(self):
        line = self.rfile.readline()
        return line.decode('latin-1').strip() if line else None

    def finish_exchange(self, reply):
        """Sends the reply, waits for its Ack, ends with Eof and reads until the client closes."""
        self.send(reply)
        if self.receive() is not None:
            self.send(EOF)
            while self.receive() is not None:
                pass

    def handle(self):
        self.request.settimeout(30)
        state = self.server.state
        try:
            line = self.receive()
            while line is not None and not line.startswith('<'):
                line = self.receive()
            if line is None:
                return
            state.log(self.server.channel, line)
            getattr(self, self.server.channel)(state, line)
        except OSError:
            pass

    def boot(self, state, line):
        for record in state.boot_records(attrs(line).get('File')):
            self.send(record)
            if self.receive() is None:
                return
        self.send(EOF)
        while self.receive() is not None:
            pass

    def security(self, state, line):
        a = attrs(line)
        user, password = a.get('Username', ''), a.get('Password', '')
        known = state.users.get(user) == password
        with state.lock:
            if a.get('PID') == '40':
                if known:
                    state.logged_on.add(user)
                reply = ('Logon', '41', known, 'Welcome ' + user if known else 'Invalid user or password')
            elif a.get('PID') == '42':
                on = user in state.logged_on
                state.logged_on.discard(user)
                reply = ('Logoff', '43', on, 'Goodbye ' + user if on else user + ' was not logged on')
            else:
                if known:
                    state.users[user] = a.get('NewPassword', '')
                reply = ('ChangePassword', '48', known, 'Password changed' if known else 'Invalid user or password')
        tag, pid, status, msg = reply
        self.finish_exchange('<%s PID="%s" Username="%s" Status="%s" Msg="%s" />'
                             % (tag, pid, plain(user), str(status).lower(), plain(msg)))

    def transaction(self, state, line):
        self.finish_exchange(transaction_reply(state, line))


def transaction_reply(state, line):
    """Reply to a packhouse transaction, computed from its header, flags and inputs."""
    tag = re.match(r'<(\w+)', line).group(1)
    pid = {'MenuSelect': '800', 'ProductLabelRF': '224'}.get(tag, '317')
    try:
        ET.fromstring(line)
    except ET.ParseError as error:
        return '<%s PID="%s" Status="false" LCD1="Rejected" Msg="Malformed transaction %s" />' % (
            tag, pid, plain(str(error)))
    a = attrs(line)
    op, ttype = a.get('Op', ''), a.get('TransactionType', '')
    if op not in state.logged_on:
        return '<%s PID="%s" Status="false" LCD1="Rejected" Msg="Operator %s is not logged on" />' % (
            tag, pid, plain(op) or '-')
    menu = state.menu(ttype)
    action = 'Selected' if tag == 'MenuSelect' else 'Entry'
    for flag in ('B1', 'B2', 'B3', 'Cancel', 'Refresh', 'Undo'):
        if a.get(flag) == 'true':
            action = flag + (' ' + menu[flag + 'Label'] if flag + 'Label' in menu else '')
    if a.get('Button', '0') not in ('0', ''):
        action = 'Key ' + a['Button']
    lcd = ['%s %s' % (menu.get('Name', 'Transaction'), ttype), '%s by %s' % (action, op)]
    inputs = ' '.join('%s %s' % (k, a[k]) for k in ('Input1', 'Input2', 'Mass') if a.get(k))
    if inputs:
        lcd.append(inputs)
    if 'ServerName' in a:
        lcd.append('Server %s Printer %s Choice %s' % (a['ServerName'], a.get('Printer', ''), a.get('C1', '')))
    reply = '<%s PID="%s" Status="true"' % (tag, pid)
    for i, text in enumerate(lcd, 1):
        reply += ' LCD%d="%s"' % (i, plain(text))
    reply += ' Msg="%s %s done"' % (plain(action), ttype)
    for key, value in menu.items():
        if re.match(r'(B[123]|Input[12]|Mass)(Label|Enable|Length)$|AutoTrigger$', key):
            reply += ' %s="%s"' % (key, value)
    return reply + ' />'


class LineServer(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True

    def __init__(self, port, channel, state):
        super().__init__(('127.0.0.1', port), LineHandler)
        self.channel, self.state = channel, state


# ---------------------------------------------------------------------------------------------
# HTTP: config download, PDT server settings, screens and record sets
# ---------------------------------------------------------------------------------------------
COMMANDS = {7: 'Cancelled', 8: 'Refreshed', 9: 'Undone', 11: 'Loaded', 12: 'Saved', 13: 'Redone',
            14: 'Process ended'}


def set_value(screen, name, value):
    """Sets the value of the control called name in a screen."""
    def fix(m):
        tag = m.group(0)
        if attrs(tag).get('name') != name:
            return tag
        tag = re.sub(r'''\svalue=(["']).*?\1''', '', tag)
        return tag[:-1].rstrip() + " value='%s' >" % plain(value)
    return re.sub(r'<control\b[^>]*?/?>', fix, screen)


def input_values(screen):
    """The name and value of each control of a submitted screen, in order."""
    return [(a['name'], a.get('value', '')) for a in map(attrs, re.findall(r'<control\b[^>]*>', screen))
            if 'name' in a]


class WebHandler(http.server.BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.0'

    def parse_request(self):
        # The config download sends its request target unencoded, spaces and quotes included.
        line = self.raw_requestline.decode('latin-1').rstrip('\r\n')
        method, _, rest = line.partition(' ')
        target, _, version = rest.rpartition(' ')
        target = ''.join('%%%02X' % ord(c) if c in ' "<>' else c for c in target)
        self.raw_requestline = ('%s %s %s\r\n' % (method, target, version)).encode('latin-1')
        return super().parse_request()

    def log_message(self, *args):
        pass

    def reply(self, code, body, kind='text/xml'):
        body = body.encode('latin-1', 'replace')
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        state = self.server.state
        url = urllib.parse.urlsplit(self.path)
        path = urllib.parse.unquote(url.path)
        params = dict(urllib.parse.parse_qsl(url.query, keep_blank_values=True))
        state.log('http', path + ('?' + urllib.parse.unquote_plus(url.query) if url.query else ''))
        if path.startswith('/config '):
            name = os.path.normpath(attrs(path[len('/config '):]).get('Name', ''))
            file = os.path.join(state.data, name)
            if name.startswith('downloads' + os.sep) and os.path.isfile(file):
                with open(file) as f:
                    return self.reply(200, f.read())
            return self.reply(404, 'Not Found', 'text/plain')
        if path == '/PDTSimulator/pdt_server_settings.properties':
            plugins = 'file:' + os.path.abspath(state.plugins) + '/'
            return self.reply(200, 'pdt_server=http://%s\nplugins_dir=%s\nmemory_limit=100000\n'
                              % (self.headers['Host'], plugins), 'text/plain')
        if path == '/services/pdt/handle_request':
            return self.reply(200, self.handle_request(state, params))
        if path.startswith('/services/pdt_data_service/'):
            return self.reply(200, self.records(state, path.rsplit('/', 1)[1], params))
        self.reply(404, 'Not Found', 'text/plain')

    def records(self, state, name, params):
        """Records of a list file whose columns match every parameter that names a column."""
        file = os.path.join(state.data, 'lists', os.path.basename(name) + '.xml')
        if not os.path.isfile(file):
            return '<error>No list %s</error>' % plain(name)
        with open(file) as f:
            rows = [l.strip() for l in f if l.strip().startswith('<record ')]
        keep = [r for r in rows if all(attrs(r).get(k, v) == v for k, v in params.items())]
        return '<records>' + ''.join(keep) + '</records>'

    def screen(self, state, trans_type):
        file = os.path.join(state.data, 'screens', os.path.basename(trans_type) + '.xml')
        if not os.path.isfile(file):
            return None
        with open(file) as f:
            return ''.join(l.strip() for l in f)

    def handle_request(self, state, params):
        mode, user = int(params.get('mode', '0')), params.get('user', '')
        trans_type, submitted = params.get('trans_type', ''), params.get('input', '')
        if user not in state.logged_on:
            return message_screen('Not logged on', 'User %s is not logged on' % (user or '-'), '')
        if mode == 15:
            return self.replace_control(state, params)
        current = attrs((re.findall(r'<controls\b[^>]*>', submitted) or [''])[0]).get('current_menu_item', '')
        with state.lock:
            history, redo = state.undo.setdefault(user, []), state.redo.setdefault(user, [])
            if mode == 0:
                screen = self.screen(state, trans_type)
                return screen or message_screen(trans_type, 'No screen for %s' % trans_type, trans_type)
            if mode in (1, 4, 5, 6):
                label = attrs(submitted).get('B%dLabel' % (mode - 3), 'Auto submit') if mode > 1 else 'Auto submit'
                history.append(submitted)
                redo.clear()
                values = ', '.join('%s %s' % nv for nv in input_values(submitted) if nv[0] != 'result')
                return set_value(submitted, 'result', '%s by %s: %s' % (label, user, values))
            screen = submitted
            if mode == 7:
                screen = self.screen(state, current) or submitted
            elif mode == 9 and history:
                redo.append(history.pop())
                screen = history[-1] if history else self.screen(state, current) or submitted
            elif mode == 13 and redo:
                history.append(redo.pop())
                screen = history[-1]
            elif mode == 11:
                screen = state.saved.get(user, submitted)
            elif mode == 12:
                state.saved[user] = submitted
            elif mode == 14:
                return message_screen('Process ended', '%s (mode 14) for %s' % (COMMANDS[14], user), '')
        return set_value(screen, 'result', '%s (mode %d) for %s' % (COMMANDS.get(mode, 'Mode'), mode, user))

    def replace_control(self, state, params):
        """New controls for a replace_control cascade, from the list its remote_method names."""
        method = params.get('remote_method', '')
        filters = {k: v for k, v in params.items()
                   if k not in ('mode', 'trans_type', 'user', 'ip', 'input', 'remote_method')}
        rows = re.findall(r'<record [^>]*>', self.records(state, method, filters))
        if not rows:
            return '<error>No %s for %s</error>' % (plain(method), plain(' '.join(filters.values())))
        controls = ''.join("<control name='%s' type='static_text' label='%s' value='%s' ></control>"
                           % (k, k.capitalize(), plain(v)) for k, v in attrs(rows[0]).items() if k not in filters)
        return '<controls>' + controls + '</controls>'


def message_screen(caption, text, item):
    return ("<PDTRF Status='true' B1Label='Submit' B1Enable='false' >"
            "<controls auto_submit='false' content_header_caption='%s' cache_screen='false' current_menu_item='%s' >"
            "<control name='result' type='text_line' label='Result' value='%s' ></control>"
            "</controls></PDTRF>" % (plain(caption), item, plain(text)))


class WebServer(socketserver.ThreadingMixIn, http.server.HTTPServer):
    allow_reuse_address = True
    daemon_threads = True


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument('--data', default=os.path.join(HERE, 'data'), help='data folder')
    parser.add_argument('--plugins', default=os.path.join(HERE, '..', 'target', 'stub-plugins'),
                        help='folder that plugins_dir points at')
    parser.add_argument('--log', help='file that every request is appended to')
    args = parser.parse_args()
    state = State(args.data, args.plugins, args.log)
    servers = [LineServer(2014, 'boot', state), LineServer(2020, 'transaction', state),
               LineServer(2071, 'security', state)]
    web = WebServer(('127.0.0.1', 2080), WebHandler)
    web.state = state
    for server in servers:
        threading.Thread(target=server.serve_forever, daemon=True).start()
    print('MES stand-in listening on 127.0.0.1 ports 2014 2020 2071 2080', flush=True)
    web.serve_forever()


if __name__ == '__main__':
    main()
