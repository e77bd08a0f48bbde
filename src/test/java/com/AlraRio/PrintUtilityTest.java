/*
 * Checks PrintUtility against a fixed 300 dpi, 70 by 35 mm label that holds the text "HH" at 2, 3
 * mm in 20 pt bold SansSerif; PrinterOperatorImplTest reuses these static fixtures. The tests
 * cover name-based text replacement, the placement of the text and its 90-degree turn in the
 * image, and the exact header and bit layout of the print command.
 */
package com.AlraRio;

import org.junit.Test;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PrintUtilityTest
{
    static final AlraRio printer = new AlraRio();
    static final ZMLabel label = new ZMLabel();
    static final List<ZMLabelobject> text = Collections.singletonList(new ZMLabelobject());

    static
    {
        printer.printerdpi = 300;
        printer.printSpeed = 4;
        printer.printDarkness = 8;
        label.labelwidth = 70;
        label.labelheight = 35;
        text.get(0).objectdata = "HH";
        text.get(0).Xposition = 2;
        text.get(0).Yposition = 3;
        text.get(0).fontsize = 20;
        text.get(0).textfont = "SansSerif";
        text.get(0).fontstyle = Font.BOLD;
    }

    private static boolean black(BufferedImage image, int x, int y)
    {
        return (image.getRGB(x, y) & 0xFFFFFF) == 0;
    }

    @Test
    public void setVarValueReplacesTheNamedObjectsOnly()
    {
        ZMLabelobject t2 = new ZMLabelobject(), t3 = new ZMLabelobject();
        t2.ObjectName = "t2";
        t3.ObjectName = "t3";
        t3.objectdata = "old";
        // The map has no "t3" key, so t3 keeps its text.
        new PrintUtility().setVarValue(Arrays.asList(t2, t3), Collections.singletonMap("t2", "new"));
        assertEquals("new", t2.objectdata);
        assertEquals("old", t3.objectdata);
    }

    @Test
    public void imageDrawsTextFromItsTopLeftAndTurnsClockwise()
    {
        BufferedImage image = new PrintUtility().CreateLabelImage(printer, label, text, 0);
        assertEquals(827, image.getWidth());
        assertEquals(413, image.getHeight());
        // Starting at the image size lets the first black pixel lower both bounds.
        int left = 827, top = 413;
        for (int y = 0; y < 413; y++)
            for (int x = 0; x < 827; x++)
                if (black(image, x, y))
                {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                }
        // The text's box starts at dot 24, 35 and the font is 83 dots high.
        assertTrue(left >= 24 && left < 40);
        // The offsets come from 2 mm and 3 mm at 300 dpi, which round from 23.6 and 35.4; the top
        // of an H sits below the ascent line, so top must be strictly past 35.
        assertTrue(top > 35 && top < 35 + 83);

        BufferedImage turned = new PrintUtility().CreateLabelImage(printer, label, text, 90);
        assertEquals(413, turned.getWidth());
        for (int y = 0; y < 413; y++)
            for (int x = 0; x < 827; x++)
                assertEquals(black(image, x, y), black(turned, 412 - y, x));
    }

    @Test
    public void commandHoldsTheSettingsAndTheImageBits()
    {
        BufferedImage image = new PrintUtility().CreateLabelImage(printer, label, text, 0);
        String command = new String(new PrintUtility().CreateLabelCommand(printer, label, text), StandardCharsets.US_ASCII);
        // Speed 4, darkness 8 padded to 08, no gap so ^MNN, and 104 bytes per row for 827 dots.
        String head = "^XA^PW827^LL413^PR4~SD08^MNN^FO0,0^GFA,42952,42952,104,";
        assertTrue(command.startsWith(head));
        assertTrue(command.endsWith("^FS^XZ"));
        String hex = command.substring(head.length(), command.length() - 6);
        assertEquals(42952 * 2, hex.length());
        // Bit i walks the rows at the padded width of 832; hex digit i / 4 holds it at bit 3 - i %
        // 4, and columns 827 to 831 must be 0.
        for (int i = 0; i < 104 * 8 * 413; i++)
            assertEquals(i % 832 < 827 && black(image, i % 832, i / 832), (Integer.parseInt(hex.substring(i / 4, i / 4 + 1), 16) >> (3 - i % 4) & 1) == 1);
    }
}
