# Stand-in for a label printer (a device, not rebuilt): takes raw jobs over TCP and, with --usb,
# as a usblp device on a pseudo-terminal; appends all it receives to OUT and answers ~HS and tag reads.
import argparse, os, re, socket, threading, tty

parser = argparse.ArgumentParser()
parser.add_argument('out')
parser.add_argument('--port', type=int, default=9100)
parser.add_argument('--tag', default='')
parser.add_argument('--usb', nargs=2, metavar=('ROOT', 'SERIAL'))
args = parser.parse_args()
lock = threading.Lock()
received = b''


def answer(chunk):
    global received
    with lock:
        received += chunk
        with open(args.out, 'ab') as out:
            out.write(chunk)
        if b'~HS' in chunk:
            lengths = re.findall(rb'\^LL(\d+)', received)
            length = int(lengths[-1]) if lengths else 0
            return (b'\x02030,0,0,%04d,000,0,0,0,000,0,0,0\x03\r\n\x02000,0,0,0,0,2,4,0,%08d,1,000\x03\r\n\x021234,0\x03\r\n'
                    % (length, received.count(b'^XZ')))
    if re.search(rb'^(RD|HR)', chunk, re.M):
        return args.tag.encode() + b'\r\n'
    return b''


def serve(conn):
    with conn:
        for chunk in iter(lambda: conn.recv(65536), b''):
            conn.sendall(answer(chunk))


def usb(root, serial):
    master, slave = os.openpty()
    tty.setraw(slave)
    root = os.path.abspath(root)
    device = root + '/sys/bus/usb/devices/1-1'
    os.makedirs(device + '/1-1:1.0', exist_ok=True)
    os.makedirs(root + '/dev/usb', exist_ok=True)
    os.makedirs(root + '/sys/class/usbmisc/lp0', exist_ok=True)
    with open(device + '/serial', 'w') as f:
        f.write(serial + '\n')
    os.symlink(os.ttyname(slave), root + '/dev/usb/lp0')
    os.symlink(device + '/1-1:1.0', root + '/sys/class/usbmisc/lp0/device')
    return master


def relay(master):
    while True:
        os.write(master, answer(os.read(master, 65536)))


listener = socket.create_server(('127.0.0.1', args.port))
if args.usb:
    threading.Thread(target=relay, args=(usb(*args.usb),), daemon=True).start()
print('ready', flush=True)
while True:
    threading.Thread(target=serve, args=(listener.accept()[0],), daemon=True).start()
