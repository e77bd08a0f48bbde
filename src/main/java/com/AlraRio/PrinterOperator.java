/*
 * Declares the printer operations, each returning a String: sending bytes by USB serial, TCP
 * address or print-queue name, reading tags, sending and reading a reply, listing printers and
 * querying status.
 */
package com.AlraRio;

import java.util.List;
import java.util.Map;

public interface PrinterOperator
{
    String sendToPrinter(String serialNumber, byte[] data, int len);

    String sendToPrinter(String printerIp, byte[] data);

    String sendToPrinterJob(String printerName, byte[] data);

    String readTag(String serial, LabelType labelType, Map<String, Integer> configuration);

    String readTag(String printerIp, Integer port, String targetIp, LabelType labelType, Map<String, Integer> configuration);

    List<String> getPrinters();

    String getPrinterStatus(String address);

    String sendAndReadPrinter(String serial, byte[] data, int len);

    String sendAndReadPrinter(String printerIp, byte[] data, Integer port, String targetIp);
}
