# Sets up the system print queue (Debian's CUPS, used as it is) with a raw queue "Label" whose device
# is the stand-in printer stubs/printer.py on 127.0.0.1:9100, and makes it the default.
set -e
command -v cupsd >/dev/null || { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq cups cups-bsd >/dev/null; }
pgrep -x cupsd >/dev/null || cupsd
until lpstat -r | grep -q 'is running'; do sleep 1; done
lpadmin -p Label -E -v socket://127.0.0.1:9100
lpadmin -d Label
