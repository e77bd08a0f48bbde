/*
 * Printer settings that LSFDecoder fills and PrintUtility reads when rendering.
 */
package com.AlraRio;

public class AlraRio
{
    public PrinterStyle printerinterface;
    public int printerdpi;
    public int printSpeed;
    public int printDarkness;
    public boolean labelhavegap;
    public String printermbsn;
}
