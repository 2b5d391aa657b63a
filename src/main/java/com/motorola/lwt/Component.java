/*
 * The base that every widget on a ComponentScreen extends. It holds the bounds that the screen's
 * layout writes into iX, iY, iWidth and iHeight, the visible, enabled and focus flags, and, for
 * each edge, an anchor constant with a pixel offset. Every setter that affects layout calls
 * invalidateParent, which reruns the parent's layout and repaint, and repaint redraws the whole
 * parent; with no parent, both do nothing. The key and pointer hooks do nothing here and are
 * overridden by interactive subclasses.
 */
package com.motorola.lwt;

import javax.microedition.lcdui.Graphics;

public abstract class Component 
{
    ComponentScreen csParent = null;
    int iX = 0;
    int iY = 0;
    int iWidth = 0;
    int iHeight = 0;
    boolean bVisible = true;
    boolean bEnabled = true;
    boolean bFocus = false;
    /**
     * By default a component sits at the screen's left, just below the previous visible component,
     * at its preferred width and height.
     */
    int iLeftEdge = SCREEN_LEFT;
    int iLeftAmount = 0;
    int iRightEdge = PREFERRED_WIDTH;
    int iRightAmount = 0;
    int iTopEdge = PREVIOUS_COMPONENT_BOTTOM;
    int iTopAmount = 0;
    int iBottomEdge = PREFERRED_HEIGHT;
    int iBottomAmount = 0;

    public boolean acceptsFocus()
    {
        // acceptsKeyFocus is false here, so only subclasses that set it can be focused, and only
        // while visible and enabled.
        return (acceptsKeyFocus && bVisible && bEnabled);
    }
    public void gainedFocus()
    {

    }
    public int getHeight()
    {
        return (iHeight);
    }
    public ComponentScreen getParent()
    {
        return (csParent);
    }
    public abstract int getPreferredHeight();
    public abstract int getPreferredWidth();
    public int getWidth()
    {
        return (iWidth);
    }
    public int getX()
    {
        return (iX);
    }
    public int getY()
    {
        return (iY);
    }
    public boolean hasFocus()
    {
        return (bFocus);
    }
    public boolean isEnabled()
    {
        return (bEnabled);
    }
    public boolean isVisible()
    {
        return (bVisible);
    }
    public void lostFocus()
    {

    }
    public abstract void paint(Graphics g);
    public void repaint()
    {
        ComponentScreen csScreen = csParent;
        if (csScreen != null)
            csScreen.repaint();
    }
    public void repaint(int x, int y, int width, int height)
    {
        // The area is ignored and the whole screen repaints.
        repaint();
    }
    public void requestFocus()
    {

    }
    public void setBottomEdge(int edge, int amount)
     throws IllegalArgumentException
    {
        checkEdge(edge, false);
        iBottomEdge = edge;
        iBottomAmount = amount;
        invalidateParent();
    }
    public void setEnabled(boolean enabled)
    {
        bEnabled = enabled;
        invalidateParent();
    }
    public void setLeftEdge(int edge, int amount)
     throws IllegalArgumentException
    {
        checkEdge(edge, true);
        iLeftEdge = edge;
        iLeftAmount = amount;
        invalidateParent();
    }
    public void setRightEdge(int edge, int amount)
     throws IllegalArgumentException
    {
        checkEdge(edge, true);
        iRightEdge = edge;
        iRightAmount = amount;
        invalidateParent();
    }
    public void setTopEdge(int edge, int amount)
     throws IllegalArgumentException
    {
        checkEdge(edge, false);
        iTopEdge = edge;
        iTopAmount = amount;
        invalidateParent();
    }
    public void setVisible(boolean visible)
    {
        bVisible = visible;
        invalidateParent();
    }
    /**
     * Horizontal anchors run from 0 to 7 and vertical ones from 8 to 13. WIDTH and HEIGHT take the
     * amount as the size, while PREFERRED_WIDTH and PREFERRED_HEIGHT add it to the preferred size.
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
        ComponentScreen csScreen = csParent;
        if (csScreen != null)
            csScreen.invalidate();
    }
    /**
     * An anchor of the other axis is refused.
     */
    private static void checkEdge(int edge, boolean horizontal)
    {
        // For example, setLeftEdge(SCREEN_TOP, 0) throws, because 8 is outside 0 to 7.
        if (horizontal ? (edge < SCREEN_LEFT || edge > PREFERRED_WIDTH) : (edge < SCREEN_TOP || edge > PREFERRED_HEIGHT))
            throw new IllegalArgumentException("edge " + edge);
    }
    protected boolean keyPressed(int key)
    {
        // False means the key is unused, so the screen goes on to treat UP and DOWN as focus
        // moves.
        return (false);
    }
    protected boolean keyReleased(int key)
    {
        return (false);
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
        // A changed preferred size only matters through a new layout.
        invalidateParent();
    }
    protected void preferredWidthChanged()
    {
        invalidateParent();
    }
    /**
     * Set true by the constructors of InteractableComponent and TextComponent.
     */
    protected boolean acceptsKeyFocus = false;
}
