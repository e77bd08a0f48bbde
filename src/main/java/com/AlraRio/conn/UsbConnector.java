/*
 * Finds USB printers by listing the lp entries under /sys/class/usbmisc and mapping each device's
 * serial number to its /dev/usb node, then writes to that node and optionally reads one reply. The
 * usb.root system property, empty by default, prefixes every path, so the whole tree can be
 * relocated. The map is rebuilt on each call, and results use the same "0", 1008 and 1009 codes as
 * the TCP connector.
 */
package com.AlraRio.conn;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class UsbConnector
{
    private static File file(String path)
    {
        return new File(System.getProperty("usb.root", "") + path);
    }

    private static Map<String, File> devices()
    {
        Map<String, File> devices = new LinkedHashMap<>();
        // list returns null when the directory is missing, and that case is treated as no
        // printers.
        String[] names = file("/sys/class/usbmisc").list((dir, name) -> name.startsWith("lp"));
        for (String name : names == null ? new String[0] : names)
            try
            {
                // Trimming drops the serial's trailing newline, and a repeated serial keeps the
                // last node.
                String serial = new String(Files.readAllBytes(file("/sys/class/usbmisc/" + name + "/device/../serial").toPath()), StandardCharsets.UTF_8);
                devices.put(serial.trim(), file("/dev/usb/" + name));
            }
            catch (IOException e)
            {
                // A printer without a serial number can't be chosen.
            }
        return devices;
    }

    public static List<String> getPrinters()
    {
        return new ArrayList<>(devices().keySet());
    }

    public static String writeToPrinter(String serial, byte[] data, int len)
    {
        return send(serial, data, len, false);
    }

    public static String readFromPrinter(String serial, byte[] data, int len)
    {
        return send(serial, data, len, true);
    }

    public static String getPrinterStatus(String serial)
    {
        return readFromPrinter(serial, "~HS".getBytes(), 3);
    }

    private static String send(String serial, byte[] data, int len, boolean read)
    {
        File device = devices().get(serial);
        if (device == null || !device.exists())
            return "1008|未连接打印机";
        try (RandomAccessFile printer = new RandomAccessFile(device, "rw"))
        {
            printer.write(data, 0, len);
            if (!read)
                return "0";
            byte[] reply = new byte[4096];
            // One read returns whatever the device gives first, up to 4096 bytes; end of stream
            // yields an empty string.
            int n = printer.read(reply);
            return new String(reply, 0, Math.max(n, 0), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            return "1009|" + e.getMessage();
        }
    }
}
