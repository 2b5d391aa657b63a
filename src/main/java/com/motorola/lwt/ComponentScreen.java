package com.motorola.lwt;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * This is an lcdui Canvas. paint, the key and pointer hooks, showNotify and getWidth override
 * Canvas methods, which the platform calls.
 */
public class ComponentScreen extends Canvas 
{
    /**
     * The methods that change or read the component list are synchronized on the screen.
     */
    public synchronized void add(Component c)
    {

    }
    protected void doLayout()
    {

    }
    public synchronized Component getComponent(int index)
     throws IndexOutOfBoundsException
    {
        //Implement me!//TODO
        return (null);
    }
    public synchronized int getComponentCount()
    {
        //Implement me!//TODO
        return (0);
    }
    public synchronized Component getFocusOwner()
    {
        //Implement me!//TODO
        return (null);
    }
    public synchronized int getScrollOffset()
    {
        //Implement me!//TODO
        return (0);
    }
    public int getWidth()
    {
        //Implement me!//TODO
        return (0);
    }
    public synchronized void insert(Component c, int index)
    {

    }
    public void invalidate()
    {

    }
    protected void keyPressed(int code)
    {

    }
    protected void keyReleased(int code)
    {

    }
    protected void keyRepeated(int code)
    {

    }
    /**
     * Canvas declares paint as abstract, so this override is required.
     */
    public void paint(Graphics g)
    {

    }
    protected void paintComponents(Graphics g)
    {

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
    public synchronized void remove(int index)
     throws IndexOutOfBoundsException
    {

    }
    public synchronized void remove(Component c)
    {

    }
    public synchronized void removeAll()
    {

    }
    public void scrollTo(Component component)
    {

    }
    public void setFocusFirst()
    {

    }
    public void setFocusLast()
    {

    }
    public void setFocusNext()
    {

    }
    public void setFocusPrevious()
    {

    }
    public synchronized void setScrollOffset(int offset)
    {

    }
    protected void showNotify()
    {

    }
    public void validate()
    {

    }
}
