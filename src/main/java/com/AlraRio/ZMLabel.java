/*
 * Label width and height in millimetres, which PrintUtility converts to dots.
 */
package com.AlraRio;

public class ZMLabel
{
    public float labelwidth;
    public float labelheight;
}
