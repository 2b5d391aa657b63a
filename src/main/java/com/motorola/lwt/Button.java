/*
 * A push button sized around its label. Its actuation comes through InteractableComponent's key
 * and pointer handling and sends BUTTON_ACTION_EVENT to its listener.
 */
package com.motorola.lwt;

import javax.microedition.lcdui.Graphics;

public class Button extends InteractableComponent 
{
    public Button()
    {

    }
    public Button(String label)
    {
        super(label);
    }
    public void componentActuated()
    {
        dispatchComponentEvent(BUTTON_ACTION_EVENT);
    }
    public int getPreferredHeight()
    {
        // Three pixels above and below the text, so a 12-pixel font gives 18.
        return (fFont.getHeight() + 6);
    }
    public int getPreferredWidth()
    {
        return ((sLabel == null ? 0 : fFont.stringWidth(sLabel)) + 8);
    }
    //The label in a frame; pressed inverts it, focus doubles the frame
    public void paint(Graphics g)
    {
        // The fill uses the black the screen sets before each paint, so the white label reads
        // inverted.
        if (bPressed)
            g.fillRect(0, 0, iWidth, iHeight);
        g.drawRect(0, 0, iWidth - 1, iHeight - 1);
        if (bFocus)
            g.drawRect(1, 1, iWidth - 3, iHeight - 3);
        g.setColor(bPressed ? 0xFFFFFF : (bEnabled ? 0 : 0x808080));
        g.setFont(fFont);
        if (sLabel != null)
            g.drawString(sLabel, iWidth / 2, 3, Graphics.TOP | Graphics.HCENTER);
    }
    public static int BUTTON_ACTION_EVENT = 1;
}
