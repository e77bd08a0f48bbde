/*
 * Sends raw printer data and RFID read commands to a printer over USB (by serial number), over TCP
 * (by IP address) or through the Java print service (by printer name). Each connector call returns
 * a string, and a "|" anywhere in it marks an error. Such a result is rethrown as
 * ConnectException; any other result is returned unchanged. Both readTag overloads build a text
 * command with getReadCommand, which checks the configuration map and formats the command for the
 * label type, then send it and return the printer's reply. getPrinterStatus picks TCP or USB from
 * the shape of the address, and the class keeps no state.
 */
package com.AlraRio;

import com.AlraRio.conn.ConnectException;
import com.AlraRio.conn.TcpConnector;
import com.AlraRio.conn.UsbConnector;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;

public final class PrinterOperatorImpl implements PrinterOperator
{

    @Override
    public String sendToPrinter(String serialNumber, byte[] data, int len)
    {
        // The connector reports failure inside its return value, in the same code|message shape
        // this class uses in getPrinters, so a "|" means error and callers only ever receive
        // success text.
        String s = UsbConnector.writeToPrinter(serialNumber, data, len);
        if (s.contains("|"))
            throw new ConnectException(s);

        return s;
    }

    @Override
    public String sendToPrinter(String printerIp, byte[] data)
    {
        String s = TcpConnector.writeToPrinter(printerIp, data);
        if (s.contains("|"))
            throw new ConnectException(s);

        return s;
    }

    @Override
    public String sendToPrinterJob(String printerName, byte[] data)
    {

        // The request attribute set is left empty, so the job runs with the print service's
        // defaults.
        HashPrintRequestAttributeSet pra = new HashPrintRequestAttributeSet();

        // AUTOSENSE leaves it to the print service to work out the data format from the bytes
        // themselves.
        DocFlavor df = DocFlavor.INPUT_STREAM.AUTOSENSE;

        PrintService printService;

        // 使用默认打印机
        if (printerName.equals("Default")) {
            printService = PrintServiceLookup.lookupDefaultPrintService();
        } else {
            // 根据名称查找打印机
            List<PrintService> printServices = Arrays.asList(PrintServiceLookup.lookupPrintServices(null, null));
            // Names must match exactly, case included; when none matches, the job silently goes to
            // the default printer instead of failing. orElse evaluates the default lookup even
            // when a match is found, and a null printerName fails at the equals above.
            printService = printServices.stream()
                    .filter(f -> f.getName().equals(printerName))
                    .findFirst()
                    .orElse(PrintServiceLookup.lookupDefaultPrintService());
        }

        try
        {
            // When no default printer exists the lookup yields null, and the NullPointerException
            // raised here is caught below and surfaces as ConnectException.
            DocPrintJob job = printService.createPrintJob();
            InputStream is = new ByteArrayInputStream(data);
            DocAttributeSet das = new HashDocAttributeSet();
            Doc doc = new SimpleDoc(is, df, das);
            job.print(doc, pra);
            // "0" only means the document was handed to the print service without an exception.
            return "0";
        }
        catch (Exception e)
        {
            // Any failure, including PrintException, becomes a ConnectException that keeps only
            // the message.
            throw new ConnectException(e.getMessage());
        }
    }

    @Override
    public String readTag(String serial, LabelType labelType, Map<String, Integer> configuration)
    {
        try
        {
            // "1" is the connection-type field placed in the read command for USB; the TCP
            // overload passes "2".
            String readCommand = getReadCommand(labelType, configuration, "1");

            byte[] command = readCommand.getBytes(StandardCharsets.UTF_8);

            String s = UsbConnector.readFromPrinter(serial, command, command.length);

            if (s.contains("|"))
                throw new ConnectException(s);

            return s;

        } 
		catch (Exception e)
        {
            // This also wraps the ConnectException thrown just above and the validation exceptions
            // from getReadCommand, so callers always see ConnectException with only the original
            // message.
            throw new ConnectException(e.getMessage());
        }
    }

    @Override
    public String readTag(String printerIp, Integer port, String targetIp, LabelType labelType, Map<String, Integer> configuration)
    {
        try
        {
            String readCommand = getReadCommand(labelType, configuration, "2");

            // The same command format is used as for USB; only the connection-type field differs,
            // and port and targetIp are handed straight to the connector.
            String readFromPrinterTcp = TcpConnector.readFromPrinter(printerIp, readCommand.getBytes(StandardCharsets.UTF_8), port, targetIp, true);

            if (readFromPrinterTcp.contains("|"))
                throw new ConnectException(readFromPrinterTcp);

            return readFromPrinterTcp;
        } 
		catch (Exception e)
        {
            throw new ConnectException(e.getMessage());
        }
    }

    @Override
    public List<String> getPrinters()
    {
        List<String> printers = UsbConnector.getPrinters();
        // An empty list is treated as an error, so callers never receive an empty list.
        if (printers.isEmpty())
        {
            throw new ConnectException("1008|未连接打印机");
        }
        else
            return printers;
    }

    @Override
    public String getPrinterStatus(String address)
    {
        String status;
        if (address.contains("."))
        {
            status = TcpConnector.getPrinterStatus(address);
        }
        else
        {
            status = UsbConnector.getPrinterStatus(address);
        }
        if (status.contains("|"))
            throw new ConnectException(status);
        return status;
    }

    @Override
    public String sendAndReadPrinter(String serial, byte[] data, int len)
    {
        // Unlike sendToPrinter, this uses the read path, so the printer's reply is returned
        // instead of a write result.
        String s = UsbConnector.readFromPrinter(serial, data, len);


        if (s.contains("|"))
            throw new ConnectException(s);

        return s;
    }

    @Override
    public String sendAndReadPrinter(String printerIp, byte[] data, Integer port, String targetIp)
    {

        String s = TcpConnector.readFromPrinter(printerIp, data, port, targetIp, true);

        if (s.contains("|"))
            throw new ConnectException(s);

        return s;
    }


    /**
     * Missing keys take defaults, and every value is range-checked whether or not the label type
     * uses it. For example, UHF with an empty map and connectType "1" yields "RD0,1,0,2\r\n".
     */
    private String getReadCommand(LabelType labelType, Map<String, Integer> configuration, String connectType)
    {
        if (configuration == null)
            throw new NullPointerException("configuration is null");
        int area = configuration.getOrDefault("area", 0);
        int protocol = configuration.getOrDefault("protocol", 1);
        int retry = configuration.getOrDefault("retry", 0);
        int feed = configuration.getOrDefault("feed", 2);
        int power = configuration.getOrDefault("power", 0);
        // The checks run before the label type is examined, so an out-of-range value is rejected
        // even for GB or GM.
        if (area < 0 || area > 3)
            throw new IllegalArgumentException("area is out of range");
        if (feed < 0 || feed > 3)
            throw new IllegalArgumentException("feed is out of range");
        if (protocol < 1 || protocol > 3)
            throw new IllegalArgumentException("protocol is out of range");
        if (retry < 0 || retry > 3)
            throw new IllegalArgumentException("retry is out of range");
        if (power < 0 || power > 3)
            throw new IllegalArgumentException("power is out of range");


        String readCommand;
        // A null labelType throws NullPointerException here, which readTag also turns into
        // ConnectException.
        switch (labelType)
        {
            case UHF:
                readCommand = "RD" + area + "," + connectType + ",0," + feed + "\r\n";
                break;
            case GJB:
                // GJB uses the UHF form followed by fixed extra fields.
                readCommand = "RD" + area + "," + connectType + ",0," + feed + ",\"00000000\",0,0,0\r\n";
                break;
            case GB:
                // GB and GM are rejected outright; readTag converts these rejections into
                // ConnectException.
                throw new IllegalArgumentException("暂不支持GB");
            case GM:
                throw new IllegalArgumentException("暂不支持GB_GM");
            case HF:
                // HF ignores area and feed and sends two lines. With protocol 1 and retry 0 the
                // result is "HS2,1,0,0\r\nHR0,1,0,3,0,1,1\r\n".
                readCommand = "HS2," + protocol + "," + retry + ",0\r\n" + "HR0,1,0,3,0,1,1\r\n";
                break;
            default:
                throw new RuntimeException("No such label type");
        }

        return readCommand;
    }
}
