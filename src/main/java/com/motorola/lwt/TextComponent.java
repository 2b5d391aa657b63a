package com.motorola.lwt;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * This class is abstract but already implements paint and both preferred sizes, so subclasses only
 * need a constructor.
 */
public abstract class TextComponent extends Component 
{
    public synchronized void appendChar(char character)
     throws IllegalArgumentException
    {

    }
    public synchronized void appendText(String text)
     throws IllegalArgumentException
    {

    }
    public int getConstraint()
    {
        //Implement me!//TODO
        return (0);
    }
    public char getEchoChar()
    {
        //Implement me!//TODO
        return ('\0');
    }
    public Font getFont()
    {
        //Implement me!//TODO
        return (null);
    }
    public int getLengthLimit()
    {
        //Implement me!//TODO
        return (0);
    }
    public int getPreferredHeight()
    {
        //Implement me!//TODO
        return (0);
    }
    public int getPreferredWidth()
    {
        //Implement me!//TODO
        return (0);
    }
    public synchronized String getText()
    {
        //Implement me!//TODO
        return (null);
    }
    public synchronized void insertChar(char character, int index)
     throws IllegalArgumentException
    {

    }
    public synchronized void insertText(String text, int index)
     throws IllegalArgumentException
    {

    }
    public boolean isEditable()
    {
        //Implement me!//TODO
        return (true);
    }
    /**
     * These overrides widen Component's protected key and pointer hooks to public. keyReleased
     * keeps Component's version.
     */
    public boolean keyPressed(int key)
    {
        //Implement me!//TODO
        return (true);
    }
    public boolean keyRepeated(int key)
    {
        //Implement me!//TODO
        return (true);
    }
    public synchronized void paint(Graphics g)
    {

    }
    public void pointerPressed(int x, int y)
    {

    }
    public void setConstraint(int constraint)
     throws IllegalArgumentException
    {

    }
    public void setEchoChar(char new_echo_char)
    {

    }
    public synchronized void setEditable(boolean is_editable)
    {

    }
    public void setFont(Font new_font)
    {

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

    }
    protected void textChanged(int start_index, int length, boolean using_keypad)
    {

    }
    /**
     * These are the valid justification values, 0 to 2.
     */
    public static final int JUSTIFY_LEFT = 0;
    public static final int JUSTIFY_CENTER = 1;
    public static final int JUSTIFY_RIGHT = 2;
    /**
     * A length limit of 0 means no limit.
     */
    public static final int NO_LIMIT = 0;
}
