/*
 * Lists the connected USB printers, builds a 70×35 label holding one TrueType text object, turns
 * it into printer command bytes and sends them over USB. The printer settings on AlraRio are
 * filled in before the command is built, because CreateLabelCommand takes the AlraRio as input.
 * Any "|" error reported by the connector surfaces as ConnectException from sendToPrinter.
 */
package com;

import com.AlraRio.PrintUtility;
import com.AlraRio.PrinterOperator;
import com.AlraRio.PrinterOperatorImpl;
import com.AlraRio.PrinterStyle;
import com.AlraRio.ZMLabel;
import com.AlraRio.ZMLabelobject;
import com.AlraRio.AlraRio;
import com.AlraRio.conn.UsbConnector;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Test
{

    public static void main(String[] args) throws InterruptedException, IOException
    {



        List<String> s = UsbConnector.getPrinters();

        s.forEach(System.out::println);

        AlraRio alraRio = new AlraRio();

        alraRio.printerdpi = 600;
        alraRio.printSpeed = 4;
        alraRio.printDarkness = 18;
        alraRio.labelhavegap = true;
        alraRio.printerinterface = PrinterStyle.USB;
        // The command is later sent to this serial number, so it must match a printer in the list
        // printed above.
        alraRio.printermbsn = "1521238045";


        ZMLabel label = new ZMLabel();
        label.labelheight = 35;
        label.labelwidth = 70;


        List<ZMLabelobject> zmLabelobjects = new ArrayList<>();

        ZMLabelobject text = new ZMLabelobject();
        text.ObjectName = "truetype-01";
        text.objectdata = "133-07(7、3)/啊啊啊、啊啊-10/0.22、/0-0.、25";
        text.Xposition = 5;
        text.Yposition = 5;
        text.fontsize = 8;
        text.textfont = "Times New Roman";
        text.fontstyle = 0;
        zmLabelobjects.add(text);


        byte[] bytes = new PrintUtility().CreateLabelCommand(alraRio, label, zmLabelobjects);


        PrinterOperator operator = new PrinterOperatorImpl();



        // The returned result string is ignored, so only an exception reveals a failure.
        operator.sendToPrinter(alraRio.printermbsn, bytes, bytes.length);


    }
}
