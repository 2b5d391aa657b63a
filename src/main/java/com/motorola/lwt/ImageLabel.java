package com.motorola.lwt;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Takes separate images for normal, pressed and, optionally, disabled states.
 */
public class ImageLabel extends InteractableComponent 
{
    public ImageLabel(Image normalImage, Image pressedImage, String label)
    {

    }
    public ImageLabel(Image normalImage, Image pressedImage, Image disabledImage, String label)
    {

    }
    public void componentActuated()
    {

    }
    public synchronized int getBackgroundColor()
    {
        //Implement me!//TODO
        return (0);
    }
    public synchronized int getForegroundColor()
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
    public synchronized void paint(Graphics g)
    {

    }
    public void setAlignment(int alignment)
     throws IllegalArgumentException
    {

    }
    public synchronized void setBackgroundColor(int rgb)
     throws IllegalArgumentException
    {

    }
    public synchronized void setDisabledImage(Image image)
    {

    }
    public synchronized void setForegroundColor(int rgb)
     throws IllegalArgumentException
    {

    }
    public void setLabelLocation(int location)
     throws IllegalArgumentException
    {

    }
    public synchronized void setNormalImage(Image image)
    {

    }
    public synchronized void setPressedImage(Image image)
    {

    }
    /**
     * Each LABEL_ and ALIGN_ value is a distinct power of two. No LABEL_ value shares a bit with
     * an ALIGN_ value.
     */
    public static final int LABEL_BELOW = 32;
    public static final int LABEL_ABOVE = 64;
    public static final int LABEL_LEFT = 256;
    public static final int LABEL_RIGHT = 512;
    public static final int LABEL_CENTER = 128;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_NORTH = 2;
    public static final int ALIGN_SOUTH = 4;
    public static final int ALIGN_EAST = 8;
    public static final int ALIGN_WEST = 16;
    public static final int TRANSPARENT = -1;
    /**
     * This field is not final, unlike the other constants here.
     */
    public static int IMAGE_LABEL_ACTION_EVENT = 1;
    public static final int HORIZONTAL_GAP = 3;
    public static final int VERTICAL_GAP = 2;
}
