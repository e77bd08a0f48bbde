package com.AlraRio;

import com.AlraRio.conn.ConnectException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class PrinterOperatorImplTest
{
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    private static Process printer;
    private static File out;
    private static String root;
    private final PrinterOperator operator = new PrinterOperatorImpl();

    @BeforeClass
    public static void startPrinter() throws Exception
    {
        out = folder.newFile();
        root = folder.newFolder().getPath();
        printer = new ProcessBuilder("python3", "stubs/printer.py", out.getPath(), "--tag", "E2801160", "--usb", root, "1521238045")
                .redirectErrorStream(true).start();
        assertEquals("ready", new BufferedReader(new InputStreamReader(printer.getInputStream())).readLine());
        System.setProperty("usb.root", root);
    }

    @AfterClass
    public static void stopPrinter()
    {
        printer.destroy();
    }

    private static void assertPrinted(String expected) throws Exception
    {
        for (int i = 0; !new String(Files.readAllBytes(out.toPath()), StandardCharsets.US_ASCII).contains(expected); i++)
        {
            assertTrue(i < 50);
            Thread.sleep(200);
        }
    }

    @Test
    public void printsLabelsOverUsbAndTcp() throws Exception
    {
        assertEquals(Collections.singletonList("1521238045"), operator.getPrinters());
        com.Test.main(new String[0]);
        assertPrinted("^XA^PW1654^LL827^PR4~SD18^MNY^FO0,0^GFA,171189,171189,207,");
        byte[] bytes = new PrintUtility().CreateLabelCommand(PrintUtilityTest.printer, PrintUtilityTest.label, PrintUtilityTest.text);
        assertEquals("0", operator.sendToPrinter("127.0.0.1", bytes));
        assertPrinted(new String(bytes, StandardCharsets.US_ASCII));
    }

    @Test
    public void missingPrintersAreReportedAs1008() throws Exception
    {
        assertEquals("1008|未连接打印机", assertThrows(ConnectException.class, () -> operator.sendToPrinter("0000000000", new byte[1], 1)).getMessage());
        assertEquals("1008|未连接打印机", assertThrows(ConnectException.class, () -> operator.sendToPrinter("127.0.0.2", new byte[1])).getMessage());
        System.setProperty("usb.root", folder.newFolder().getPath());
        try
        {
            assertEquals("1008|未连接打印机", assertThrows(ConnectException.class, operator::getPrinters).getMessage());
        }
        finally
        {
            System.setProperty("usb.root", root);
        }
    }

    @Test
    public void readsTagsAndRefusesBadReads()
    {
        for (LabelType type : new LabelType[] {LabelType.UHF, LabelType.HF})
        {
            assertEquals("E2801160\r\n", operator.readTag("1521238045", type, new HashMap<>()));
            assertEquals("E2801160\r\n", operator.readTag("127.0.0.1", 9100, "127.0.0.1", type, new HashMap<>()));
        }
        byte[] reused = "RD0,1,0,2\r\n~HS".getBytes(StandardCharsets.US_ASCII);
        assertEquals("E2801160\r\n", operator.sendAndReadPrinter("1521238045", reused, reused.length - 3));
        assertThrows(ConnectException.class, () -> operator.readTag("1521238045", LabelType.GB, new HashMap<>()));
        assertThrows(ConnectException.class, () -> operator.readTag("1521238045", LabelType.UHF, Collections.singletonMap("power", 4)));
    }

    @Test
    public void readsTheHostStatus()
    {
        byte[] query = "~HS".getBytes(StandardCharsets.US_ASCII);
        for (String reply : new String[] {operator.getPrinterStatus("1521238045"), operator.getPrinterStatus("127.0.0.1"),
                operator.sendAndReadPrinter("1521238045", query, query.length), operator.sendAndReadPrinter("127.0.0.1", query, 9100, "127.0.0.1")})
            assertTrue(reply, reply.startsWith("\u0002030,"));
    }

    @Test
    public void printsThroughTheSystemQueue() throws Exception
    {
        for (String queue : new String[] {"Label", "Default", "No such queue"})
        {
            assertEquals("0", operator.sendToPrinterJob(queue, ("^XA^FD" + queue + "^XZ").getBytes(StandardCharsets.US_ASCII)));
            assertPrinted("^XA^FD" + queue + "^XZ");
        }
    }
}
