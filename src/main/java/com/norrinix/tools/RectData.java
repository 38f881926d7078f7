package com.norrinix.tools;

/**
 * Area of a canvas handed to LdcCanvasTool.SaveSignatureImage, which reads nothing from it.
 */
public class RectData 
{
}
