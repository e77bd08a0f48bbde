/*
 * Unchecked exception that carries a printer connection error message.
 */
package com.AlraRio.conn;

public class ConnectException extends RuntimeException
{
    public ConnectException(String message)
    {
        super(message);
    }
}
