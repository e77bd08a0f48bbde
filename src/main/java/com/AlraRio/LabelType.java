/*
 * Kinds of tag that PrinterOperator.readTag is asked to read.
 */
package com.AlraRio;

public enum LabelType
{
    UHF, GJB, GB, GM, HF
}
