/*
 * Draws text objects onto a one-bit image sized from the label's millimetre dimensions and the
 * printer's dpi, optionally rotated, and turns that image into a ZPL command carrying the print
 * settings and a hex bitmap. CreateLabelCommand renders with no rotation, and setVarValue can
 * first replace object texts by name.
 */
package com.AlraRio;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class PrintUtility
{
    public void setVarValue(List<ZMLabelobject> objects, Map<String, String> values)
    {
        for (ZMLabelobject object : objects)
            if (values.containsKey(object.ObjectName))
                object.objectdata = values.get(object.ObjectName);
    }

    /**
     * Millimetres to printer dots, rounded: 70 mm at 300 dpi is 826.77, so 827.
     */
    private static int dots(float mm, AlraRio printer)
    {
        return Math.round(mm * printer.printerdpi / 25.4f);
    }

    public BufferedImage CreateLabelImage(AlraRio printer, ZMLabel label, List<ZMLabelobject> objects, int rotate)
    {
        int width = dots(label.labelwidth, printer);
        int height = dots(label.labelheight, printer);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        for (ZMLabelobject object : objects)
        {
            // Points to dots at 72 points per inch, computed in float: 20 pt at 300 dpi gives
            // about 83.3.
            g.setFont(new Font(object.textfont, object.fontstyle, 1).deriveFont(object.fontsize * printer.printerdpi / 72));
            // drawString takes the baseline, so adding the ascent puts the top of the text at
            // Yposition.
            g.drawString(object.objectdata, dots(object.Xposition, printer), dots(object.Yposition, printer) + g.getFontMetrics().getAscent());
        }
        g.dispose();
        if (rotate % 360 == 0)
            return image;

        boolean sideways = rotate % 180 != 0;
        BufferedImage turned = new BufferedImage(sideways ? height : width, sideways ? width : height, BufferedImage.TYPE_BYTE_BINARY);
        g = turned.createGraphics();
        // Moves the origin to the new centre, rotates, then offsets by half the old size so that
        // both centres meet; a positive angle turns clockwise here.
        g.translate(turned.getWidth() / 2.0, turned.getHeight() / 2.0);
        g.rotate(Math.toRadians(rotate));
        g.translate(-width / 2.0, -height / 2.0);
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return turned;
    }

    public byte[] CreateLabelCommand(AlraRio printer, ZMLabel label, List<ZMLabelobject> objects)
    {
        BufferedImage image = CreateLabelImage(printer, label, objects, 0);
        int width = image.getWidth();
        int height = image.getHeight();
        // Rows are padded to whole bytes: 827 dots give 104 bytes, and 104 * 413 = 42952 in all.
        int bytesPerRow = (width + 7) / 8;
        int total = bytesPerRow * height;
        StringBuilder command = new StringBuilder("^XA^PW" + width + "^LL" + height + "^PR" + printer.printSpeed
                + String.format("~SD%02d", printer.printDarkness) + (printer.labelhavegap ? "^MNY" : "^MNN")
                + "^FO0,0^GFA," + total + "," + total + "," + bytesPerRow + ",");
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x += 8)
            {
                int bits = 0;
                // Packs eight pixels per byte with the leftmost in the high bit; black is 1, and
                // padding past the width is 0.
                for (int i = x; i < x + 8; i++)
                    bits = bits << 1 | (i < width && (image.getRGB(i, y) & 0xFFFFFF) == 0 ? 1 : 0);
                command.append(String.format("%02X", bits));
            }
        return command.append("^FS^XZ").toString().getBytes(StandardCharsets.US_ASCII);
    }
}
