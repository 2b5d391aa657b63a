package com.motorola.lwt;

/**
 * One line of text. Only adds a constructor; all text behaviour comes from TextComponent.
 */
public class TextField extends TextComponent 
{
    public TextField(String text, int default_width)
    {
        iLines = 1;
        iColumns = default_width;
        setText(text);
    }
}
