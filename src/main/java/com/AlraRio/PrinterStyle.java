/*
 * Printer interface kinds; LSFDecoder sets one by constant name, such as USB.
 */
package com.AlraRio;

public enum PrinterStyle
{
    USB
}
