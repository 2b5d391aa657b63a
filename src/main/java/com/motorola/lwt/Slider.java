/*
 * A Component whose shown methods hold no state: the value, the maximum and both preferred sizes
 * read 0, it paints nothing, the listener is not kept, and the key hooks report every key as used.
 * It leaves acceptsKeyFocus false, so it never takes focus, and with default edges it is laid out
 * 0 by 0.
 */
package com.motorola.lwt;

import javax.microedition.lcdui.Graphics;

public class Slider extends Component 
{
    public Slider(boolean vertical, int min_value, int max_value)
    {

    }
    public synchronized int getMaxValue()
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
    public synchronized int getValue()
    {
        //Implement me!//TODO
        return (0);
    }
    public void paint(Graphics g)
    {

    }
    public void setComponentListener(ComponentListener listener)
    {

    }
    public void setMaxValue(int max_val)
    {

    }
    public void setValue(int value)
    {

    }
    public static final int SLIDER_DRAGGED = 1;
    public static final int SLIDER_SET = 2;
    /**
     * The screen sends keys only to the focus owner, which this component never becomes.
     */
    protected boolean keyPressed(int key)
    {
        //Implement me!//TODO
        return (true);
    }
    protected boolean keyReleased(int key)
    {
        //Implement me!//TODO
        return (true);
    }
    protected boolean keyRepeated(int key)
    {
        //Implement me!//TODO
        return (true);
    }
    protected void pointerDragged(int x, int y)
    {

    }
    protected void pointerPressed(int x, int y)
    {

    }
    protected void pointerReleased(int x, int y)
    {

    }
}
