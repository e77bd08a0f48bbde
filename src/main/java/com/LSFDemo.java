/*
 * Loads a label design from an .lsf file, overrides the printer settings, fills variable values
 * into the label objects, then builds the printer command and writes a PNG preview. Data moves
 * from the decoder's map into the AlraRio, ZMLabel and object list, which are then passed to
 * PrintUtility. setVarValue runs before both Create calls, so the command and the image carry the
 * substituted values.
 */
package com;

import com.AlraRio.LSF.LSFDecoder;
import com.AlraRio.PrintUtility;
import com.AlraRio.PrinterStyle;
import com.AlraRio.ZMLabel;
import com.AlraRio.ZMLabelobject;
import com.AlraRio.AlraRio;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class LSFDemo
{
    /**
     * Gives back a new list. Input that is not a List yields an empty list instead of an error,
     * and each element goes through clazz.cast, so an element of the wrong type throws
     * ClassCastException.
     */
    static <T> List<T> castList(Object obj, Class<T> clazz)
    {

        List<T> result = new ArrayList<>();

        if(obj instanceof List<?>)
        {

            for (Object o : (List<?>) obj)
            {

                result.add(clazz.cast(o));

            }

        }

        return result;

    }

    public static void main(String[] args) throws FileNotFoundException
    {
        LSFDecoder lsfDecoder = new LSFDecoder();

        // The decoder returns its results under the keys alrario, zmlabel and zmlabelobjectlist,
        // which are read below.
        Map<String, Object> LSFList = lsfDecoder.getZMLabelObjectList("D:\\12.lsf");

        // A missing entry yields null here and fails at the first field assignment below.
        AlraRio alraRio =(AlraRio) LSFList.get("alrario");

        ZMLabel label =(ZMLabel) LSFList.get("zmlabel");

        List<ZMLabelobject> objectList = castList(LSFList.get("zmlabelobjectlist"), ZMLabelobject.class);

        // An absent or non-list entry also ends up here, because castList returns an empty list
        // for it.
        if(objectList.isEmpty())
        {
            System.out.println("没有生成标签对象，请检查lsf文件。");
            return;
        }

        //设置打印机运行参数
        alraRio.printerinterface = PrinterStyle.USB;//设置打印机通讯方式
        // These assignments come after decoding, so they replace whatever the file supplied.
        alraRio.printerdpi = 300;
        alraRio.printSpeed= 4;
        alraRio.printDarkness = 18;

        //需要替换的变量值
        Map<String, String> lsfMap = new HashMap<>();
        lsfMap.put("assetNumbering","FM13UF02J");
        lsfMap.put("useDepartmentName","KJS9525A01");
        lsfMap.put("partsno","LRS－100－20  INPUT：100～240VAC  60HZ   OUTPUT：24VDC  4.5A");
        lsfMap.put("t2","20210115");
        lsfMap.put("t3","2021-01-15");
        lsfMap.put("t4","150");
        lsfMap.put("rfid","ZsX6Ju0c11ZQ");

        PrintUtility printUtility = new PrintUtility();
        //变量替换
        printUtility.setVarValue(objectList,lsfMap);


        //如果是直接输出打印指令给打印机
        printUtility.CreateLabelCommand(alraRio, label, objectList);

        //如果是生成预览图片
        BufferedImage bufferedImage = printUtility.CreateLabelImage(alraRio, label, objectList,0);//创建预览图片

        try
        {
            // The file is written relative to the working directory, and a failure is only
            // printed, not rethrown.
            ImageIO.write(bufferedImage, "png", new File("output.png"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
