/*
 * Holds text in a StringBuffer for text widgets, editable or read-only. Its preferred width comes
 * from a column count, and its height from a fixed line count or from wrapping the text to the
 * width. Each text change calls preferredHeightChanged so the screen lays out again. Printable key
 * codes append characters and Backspace removes the last one; paint draws the wrapped lines, with
 * a frame and caret when editable.
 */
package com.motorola.lwt;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class TextComponent extends Component 
{
    StringBuffer sbText = new StringBuffer();
    Font fFont = Font.getDefaultFont();
    boolean bEditable = true;
    /**
     * One of lcdui TextField's constraint values; only NUMERIC changes behavior here.
     */
    int iConstraint = 0;
    //Lines shown, 0 for as many as the text takes; the width in characters
    int iLines = 0;
    int iColumns = 0;

    TextComponent()
    {
        acceptsKeyFocus = true;
    }
    public synchronized void appendChar(char character)
     throws IllegalArgumentException
    {
        insertChar(character, sbText.length());
    }
    public synchronized void appendText(String text)
     throws IllegalArgumentException
    {
        insertText(text, sbText.length());
    }
    public int getConstraint()
    {
        return (iConstraint);
    }
    public char getEchoChar()
    {
        //Implement me!//TODO
        return ('\0');
    }
    public Font getFont()
    {
        return (fFont);
    }
    public int getLengthLimit()
    {
        //Implement me!//TODO
        return (0);
    }
    public int getPreferredHeight()
    {
        // Before the first layout iWidth is 0, so the text is wrapped to the preferred width. For
        // example, 3 lines of a 14-pixel font give 46.
        int iCount = iLines > 0 ? iLines : wrap(iWidth > 0 ? iWidth : getPreferredWidth()).size();
        return (iCount * fFont.getHeight() + 4);
    }
    public int getPreferredWidth()
    {
        // For example, 10 columns with a 6-pixel '0' give 64, the extra 4 being the 2-pixel
        // margins.
        return (iColumns * fFont.charWidth('0') + 4);
    }
    public synchronized String getText()
    {
        return (sbText.toString());
    }
    public synchronized void insertChar(char character, int index)
     throws IllegalArgumentException
    {
        insertText(String.valueOf(character), index);
    }
    /**
     * A numeric text takes digits only.
     */
    public synchronized void insertText(String text, int index)
     throws IllegalArgumentException
    {
        // The check runs only for NUMERIC and finishes before the insert, so rejected text leaves
        // the buffer as it was.
        for (int i = 0; iConstraint == javax.microedition.lcdui.TextField.NUMERIC && i < text.length(); i++)
            if (text.charAt(i) < '0' || text.charAt(i) > '9')
                throw new IllegalArgumentException("not a digit: " + text);
        sbText.insert(index, text);
        preferredHeightChanged();
    }
    public boolean isEditable()
    {
        return (bEditable);
    }
    /**
     * These overrides widen Component's protected key and pointer hooks to public. keyReleased
     * keeps Component's version. An editable text takes the characters that come as key codes;
     * Backspace or the clear key deletes the last one.
     */
    public boolean keyPressed(int key)
    {
        // Control and negative codes, other than 8 and -8, are left unused for the screen to
        // handle.
        if (!bEditable || (key < ' ' && key != 8 && key != -8))
            return (false);
        synchronized (this)
        {
            if (key == 8 || key == -8)
            {
                // Deletion always takes the last character.
                if (sbText.length() > 0)
                    sbText.setLength(sbText.length() - 1);
                preferredHeightChanged();
            }
            else
            {
                try
                {
                    // A non-digit in a numeric text is dropped, yet the key still counts as used.
                    appendChar((char) key);
                }
                catch (IllegalArgumentException e)
                {
                }
            }
        }
        return (true);
    }
    public boolean keyRepeated(int key)
    {
        //Implement me!//TODO
        return (true);
    }
    /**
     * Word-wrapped in its font; one line shows its end. An editable text has a frame, and a caret
     * while focused.
     */
    public synchronized void paint(Graphics g)
    {
        g.setFont(fFont);
        int iLineHeight = fFont.getHeight();
        Vector vLines = new Vector();
        if (iLines == 1)
            vLines.addElement(sbText.toString());
        else
            vLines = wrap(iWidth);
        int iX = 2;
        for (int i = 0; i < vLines.size(); i++)
        {
            String sLine = (String) vLines.elementAt(i);
            if (iLines == 1)
                iX = Math.min(2, iWidth - 4 - fFont.stringWidth(sLine));
            g.drawString(sLine, iX, 2 + i * iLineHeight, Graphics.TOP | Graphics.LEFT);
        }
        if (bEditable)
            g.drawRect(0, 0, iWidth - 1, iHeight - 1);
        if (bEditable && bFocus)
        {
            int iLast = Math.max(0, vLines.size() - 1);
            // The caret follows the last line, at the shifted start for a single line.
            int iCaret = iX + (vLines.size() == 0 ? 0 : fFont.stringWidth((String) vLines.elementAt(iLast)));
            g.drawLine(iCaret, 2 + iLast * iLineHeight, iCaret, 1 + (iLast + 1) * iLineHeight);
        }
    }
    /**
     * The text cut into lines that fit the width, at its line breaks and between words. It does
     * not lock the component, since the screen's layout calls it.
     */
    Vector wrap(int iWide)
    {
        Vector vLines = new Vector();
        String sText = sbText.toString();
        int iStart = 0;
        // Using <= lets an empty text, or a text ending in a newline, give a final empty line.
        while (iStart <= sText.length())
        {
            int iEnd = sText.indexOf('\n', iStart);
            if (iEnd < 0)
                iEnd = sText.length();
            String sRest = sText.substring(iStart, iEnd);
            // The room is the width less the 2-pixel margins. A single character too wide for that
            // room stays alone on a line.
            while (fFont.stringWidth(sRest) > iWide - 4 && sRest.length() > 1)
            {
                int iCut = sRest.length() - 1;
                while (iCut > 1 && fFont.stringWidth(sRest.substring(0, iCut)) > iWide - 4)
                    iCut--;
                // Breaks after the last space at or before the cut, keeping the space on the upper
                // line. With no such space past the first character, the word is split.
                int iSpace = sRest.lastIndexOf(' ', iCut);
                if (iSpace > 0)
                    iCut = iSpace + 1;
                vLines.addElement(sRest.substring(0, iCut));
                sRest = sRest.substring(iCut);
            }
            vLines.addElement(sRest);
            iStart = iEnd + 1;
        }
        return (vLines);
    }
    public void pointerPressed(int x, int y)
    {

    }
    //The constraints of lcdui's TextField
    public void setConstraint(int constraint)
     throws IllegalArgumentException
    {
        // Modifier flags such as PASSWORD lie above DECIMAL and are refused.
        if (constraint < javax.microedition.lcdui.TextField.ANY
            || constraint > javax.microedition.lcdui.TextField.DECIMAL)
            throw new IllegalArgumentException("constraint " + constraint);
        iConstraint = constraint;
    }
    public void setEchoChar(char new_echo_char)
    {

    }
    public synchronized void setEditable(boolean is_editable)
    {
        bEditable = is_editable;
        // A read-only text stops accepting focus, and the new layout takes the focus away from it.
        acceptsKeyFocus = is_editable;
        invalidateParent();
    }
    public void setFont(Font new_font)
    {
        fFont = new_font;
        // A new font changes the wrapping, and hence the height.
        preferredHeightChanged();
    }
    public void setJustification(int new_justification)
     throws IllegalArgumentException
    {

    }
    public void setLengthLimit(int new_limit)
    {

    }
    public synchronized void setText(String text)
     throws IllegalArgumentException
    {
        // The text is cleared first, so a rejected numeric text leaves the field empty.
        sbText.setLength(0);
        insertText(text, 0);
    }
    protected void textChanged(int start_index, int length, boolean using_keypad)
    {

    }
    public static final int JUSTIFY_LEFT = 0;
    public static final int JUSTIFY_CENTER = 1;
    public static final int JUSTIFY_RIGHT = 2;
    public static final int NO_LIMIT = 0;
}
