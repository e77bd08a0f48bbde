/*
 * Creates a 12-point plain Arial font in main and does nothing else.
 */
package com;

import java.awt.Font;

public class PrintViaUSB_Demo {

    public static void main(String[] args)
    {
        Font font = new Font("Arial", Font.PLAIN,12);



    }

}
