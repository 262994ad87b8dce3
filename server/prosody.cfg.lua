-- Local XMPP server for runs and tests: Debian's prosody on 127.0.0.1, TLS required.
-- server/servers.sh fills in DIR (the run folder under target/) and starts it.
local dir = os.getenv("XMPP_RUN_DIR")
pidfile = dir .. "/prosody.pid"
data_path = dir .. "/data"
run_as_root = true
daemonize = false
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
admins = { }
modules_enabled = { "roster", "saslauth", "tls", "disco", "ping", "presence", "message", "iq", "register", "posix" }
modules_disabled = { "s2s" }
allow_registration = true
min_seconds_between_registrations = 0
c2s_require_encryption = true
authentication = "internal_hashed"
storage = "internal"
log = { info = dir .. "/prosody.log" }
certificates = dir .. "/certs"
VirtualHost "infants.example"
    ssl = { certificate = dir .. "/certs/server.crt", key = dir .. "/certs/server.key" }
