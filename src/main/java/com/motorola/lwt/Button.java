package com.motorola.lwt;

import javax.microedition.lcdui.Graphics;

/**
 * Subclasses must supply componentActuated, paint and the preferred sizes.
 */
public class Button extends InteractableComponent 
{
    public Button()
    {

    }
    public Button(String label)
    {

    }
    public void componentActuated()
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
    public void paint(Graphics g)
    {

    }
    /**
     * This field is not final, so any code can change it for all buttons.
     */
    public static int BUTTON_ACTION_EVENT = 1;
}
