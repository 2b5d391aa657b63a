package com.motorola.lwt;

import javax.microedition.lcdui.Graphics;

public class Checkbox extends InteractableComponent 
{
    public Checkbox()
    {

    }
    public Checkbox(String label)
    {

    }
    public void componentActuated()
    {

    }
    public void gainedFocus()
    {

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
    public boolean getValue()
    {
        //Implement me!//TODO
        return (true);
    }
    public void lostFocus()
    {

    }
    public void paint(Graphics g)
    {

    }
    public void setValue(boolean value)
    {

    }
    /**
     * These event codes reuse values that other classes also use. A code only has meaning together
     * with its source class.
     */
    public static final int CHECKBOX_CHECKED_EVENT = 1;
    public static final int CHECKBOX_UNCHECKED_EVENT = 2;
    public static final int STYLE_CHECKBOX = 1;
    public static final int STYLE_RADIO_BUTTON = 2;
    public static final int STYLE_LIST_ITEM = 3;
}
