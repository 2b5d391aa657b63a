/*
 * A text box sized by given line and character-column counts.
 */
package com.motorola.lwt;

public class TextArea extends TextComponent 
{
    public TextArea(String text, int default_lines, int default_width)
    {
        iLines = default_lines;
        iColumns = default_width;
        setText(text);
    }
}
