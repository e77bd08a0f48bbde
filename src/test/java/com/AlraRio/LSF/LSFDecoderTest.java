/*
 * Checks LSFDecoder end to end. The first test copies the sample design to a fixed absolute path,
 * runs LSFDemo and expects an 827 by 413 preview image, then decodes the sample directly and
 * checks the printer settings and the count of text objects. The second test checks that a missing
 * file and unknown section or field names are refused.
 */
package com.AlraRio.LSF;

import com.AlraRio.AlraRio;
import com.AlraRio.PrinterStyle;
import com.LSFDemo;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class LSFDecoderTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void lsfDemoPreviewsTheSampleAndItsFieldsAreRead() throws Exception
    {
        Files.copy(Paths.get("samples/12.lsf"), Paths.get("D:\\12.lsf"), StandardCopyOption.REPLACE_EXISTING);
        // Deleting output.png first makes the read below depend on this run having written it.
        Files.deleteIfExists(Paths.get("output.png"));
        LSFDemo.main(new String[0]);
        BufferedImage preview = ImageIO.read(new File("output.png"));
        assertEquals(827, preview.getWidth());
        assertEquals(413, preview.getHeight());

        Map<String, Object> design = new LSFDecoder().getZMLabelObjectList("samples/12.lsf");
        AlraRio alraRio = (AlraRio) design.get("alrario");
        assertEquals(PrinterStyle.USB, alraRio.printerinterface);
        assertEquals(18, alraRio.printDarkness);
        assertTrue(alraRio.labelhavegap);
        assertEquals(7, ((List<?>) design.get("zmlabelobjectlist")).size());
    }

    @Test
    public void missingFileAndUnknownNamesAreRefused() throws Exception
    {
        assertThrows(FileNotFoundException.class, () -> new LSFDecoder().getZMLabelObjectList("no.lsf"));
        // The line "[zmlabels]=1" is not an exact header, so it reaches the unknown-section
        // branch; "labelcolor" is not a public field of ZMLabel, so it reaches the unknown-field
        // one.
        for (String unknown : new String[] {"[zmlabels]", "labelcolor"})
        {
            File file = folder.newFile();
            Files.write(file.toPath(), ("[zmlabel]\n" + unknown + "=1\n").getBytes(StandardCharsets.UTF_8));
            String message = assertThrows(IllegalArgumentException.class, () -> new LSFDecoder().getZMLabelObjectList(file.getPath())).getMessage();
            assertTrue(message, message.contains(unknown));
        }
    }
}
