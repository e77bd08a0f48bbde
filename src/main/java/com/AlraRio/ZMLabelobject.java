/*
 * One text item: name, text, position in millimetres, font and point size.
 */
package com.AlraRio;

public class ZMLabelobject
{
    public String ObjectName;
    public String objectdata;
    public float Xposition;
    public float Yposition;
    public float fontsize;
    public String textfont;
    public int fontstyle;
}
