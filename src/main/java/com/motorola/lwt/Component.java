package com.motorola.lwt;

import javax.microedition.lcdui.Graphics;

/**
 * Subclasses must supply paint and both preferred sizes. Every other method has a default that can
 * be overridden.
 */
public abstract class Component 
{
    public boolean acceptsFocus()
    {
        //Implement me!//TODO
        return (true);
    }
    public void gainedFocus()
    {

    }
    public int getHeight()
    {
        //Implement me!//TODO
        return (0);
    }
    public ComponentScreen getParent()
    {
        //Implement me!//TODO
        return (null);
    }
    public abstract int getPreferredHeight();
    public abstract int getPreferredWidth();
    public int getWidth()
    {
        //Implement me!//TODO
        return (0);
    }
    public int getX()
    {
        //Implement me!//TODO
        return (0);
    }
    public int getY()
    {
        //Implement me!//TODO
        return (0);
    }
    public boolean hasFocus()
    {
        //Implement me!//TODO
        return (true);
    }
    public boolean isEnabled()
    {
        //Implement me!//TODO
        return (true);
    }
    public boolean isVisible()
    {
        //Implement me!//TODO
        return (true);
    }
    public void lostFocus()
    {

    }
    public abstract void paint(Graphics g);
    public void repaint()
    {

    }
    public void repaint(int x, int y, int width, int height)
    {

    }
    public void requestFocus()
    {

    }
    public void setBottomEdge(int edge, int amount)
     throws IllegalArgumentException
    {

    }
    public void setEnabled(boolean enabled)
    {

    }
    public void setLeftEdge(int edge, int amount)
     throws IllegalArgumentException
    {

    }
    public void setRightEdge(int edge, int amount)
     throws IllegalArgumentException
    {

    }
    public void setTopEdge(int edge, int amount)
     throws IllegalArgumentException
    {

    }
    public void setVisible(boolean visible)
    {

    }
    /**
     * Values 0 to 7 name horizontal references and 8 to 13 vertical ones. The ranges do not
     * overlap, so one int is enough to tell the axis.
     */
    public static final int SCREEN_LEFT = 0;
    public static final int SCREEN_HCENTER = 1;
    public static final int SCREEN_RIGHT = 2;
    public static final int PREVIOUS_COMPONENT_LEFT = 3;
    public static final int PREVIOUS_COMPONENT_HCENTER = 4;
    public static final int PREVIOUS_COMPONENT_RIGHT = 5;
    public static final int WIDTH = 6;
    public static final int PREFERRED_WIDTH = 7;
    public static final int SCREEN_TOP = 8;
    public static final int PREVIOUS_COMPONENT_TOP = 9;
    public static final int PREVIOUS_COMPONENT_VCENTER = 10;
    public static final int PREVIOUS_COMPONENT_BOTTOM = 11;
    public static final int HEIGHT = 12;
    public static final int PREFERRED_HEIGHT = 13;
    protected void invalidateParent()
    {

    }
    /**
     * These key hooks return boolean. The ones with the same name on ComponentScreen, inherited
     * from Canvas, return void.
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
    protected void preferredHeightChanged()
    {

    }
    protected void preferredWidthChanged()
    {

    }
    /**
     * This is false unless a subclass sets it.
     */
    protected boolean acceptsKeyFocus = false;
}
