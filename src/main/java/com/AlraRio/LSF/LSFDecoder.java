/*
 * Reads a label design file into one printer-settings object, one label-size object and a list of
 * text objects, and returns them in a map under alrario, zmlabel and zmlabelobjectlist. A
 * bracketed header chooses which object the following key=value lines fill, and each
 * [zmlabelobject] header appends a fresh object in file order. Each value is converted by
 * reflection to the type of the public field that its key names.
 */
package com.AlraRio.LSF;

import com.AlraRio.AlraRio;
import com.AlraRio.ZMLabel;
import com.AlraRio.ZMLabelobject;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class LSFDecoder
{
    public Map<String, Object> getZMLabelObjectList(String path) throws FileNotFoundException
    {
        AlraRio alraRio = new AlraRio();
        ZMLabel label = new ZMLabel();
        List<ZMLabelobject> objects = new ArrayList<>();
        // Stays null until the first header, so a key line before any header fails with
        // NullPointerException.
        Object target = null;
        try (Scanner scanner = new Scanner(new File(path), "UTF-8"))
        {
            while (scanner.hasNextLine())
            {
                String line = scanner.nextLine().trim();
                if (line.isEmpty())
                    continue;
                switch (line)
                {
                    case "[alrario]":
                        target = alraRio;
                        break;
                    case "[zmlabel]":
                        target = label;
                        break;
                    case "[zmlabelobject]":
                        target = new ZMLabelobject();
                        objects.add((ZMLabelobject) target);
                        break;
                    default:
                        if (line.startsWith("["))
                            throw new IllegalArgumentException("未知的段 " + line);
                        // Splits at the first '=', so a value may itself contain '='; a line with
                        // no '=' throws StringIndexOutOfBoundsException.
                        String name = line.substring(0, line.indexOf('=')).trim();
                        String value = line.substring(line.indexOf('=') + 1).trim();
                        try
                        {
                            Field field = target.getClass().getField(name);
                            Class type = field.getType();
                            // int, float, boolean and enum fields get parsed values and any other
                            // field gets the raw string, so "printDarkness=18" sets 18; a bad
                            // number or enum name throws its own exception, which the catch below
                            // leaves as is.
                            field.set(target, type == int.class ? Integer.valueOf(value) : type == float.class ? Float.valueOf(value)
                                    : type == boolean.class ? Boolean.valueOf(value) : type.isEnum() ? Enum.valueOf(type, value) : value);
                        }
                        catch (ReflectiveOperationException e)
                        {
                            throw new IllegalArgumentException("未知的字段 " + name);
                        }
                }
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("alrario", alraRio);
        result.put("zmlabel", label);
        result.put("zmlabelobjectlist", objects);
        return result;
    }
}
