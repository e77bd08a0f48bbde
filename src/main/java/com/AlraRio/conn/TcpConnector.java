/*
 * Sends bytes to a printer over TCP and optionally reads one reply, reporting each outcome as a
 * string: "0" after a plain write, or the reply text after a read. A bind failure, or a connect
 * that fails within 3 seconds, gives a 1008 code; later I/O errors, including the 5-second read
 * timeout, give 1009 plus the message. Both shortcuts use port 9100.
 */
package com.AlraRio.conn;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class TcpConnector
{
    public static String writeToPrinter(String ip, byte[] data)
    {
        return readFromPrinter(ip, data, 9100, null, false);
    }

    public static String getPrinterStatus(String ip)
    {
        return readFromPrinter(ip, "~HS".getBytes(), 9100, null, true);
    }

    public static String readFromPrinter(String printerIp, byte[] data, Integer port, String targetIp, boolean wait)
    {
        try (Socket socket = new Socket())
        {
            try
            {
                // Port 0 lets the system choose the local port, and a null address binds to any
                // local interface.
                socket.bind(targetIp == null ? null : new InetSocketAddress(targetIp, 0));
                socket.connect(new InetSocketAddress(printerIp, port), 3000);
            }
            catch (IOException e)
            {
                return "1008|未连接打印机";
            }
            socket.setSoTimeout(5000);
            socket.getOutputStream().write(data);
            if (!wait)
                return "0";
            byte[] reply = new byte[4096];
            int n = socket.getInputStream().read(reply);
            return new String(reply, 0, Math.max(n, 0), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            return "1009|" + e.getMessage();
        }
    }
}
