/*
 * A Canvas that lays out, paints and routes input to an ordered list of Components. Adding,
 * removing or changing a component's layout ends in invalidate, which runs doLayout to compute
 * each visible component's bounds in content coordinates and the content height, then repaints.
 * paint clears to white and draws each component shifted up by the scroll offset and clipped to
 * its bounds. Keys go to the focused component and otherwise scroll or move the focus; a pointer
 * press goes to the topmost component under it, and the drag and release follow that component.
 * The list, focus and scroll offset are changed under the screen's lock.
 */
package com.motorola.lwt;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ComponentScreen extends Canvas 
{
    private Vector vComponents = new Vector();
    /**
     * The focused component, or null. doLayout drops it once it leaves the screen or stops
     * accepting focus.
     */
    private Component cFocus = null;
    /**
     * The component under the last pointer press. Drags and the release go to it even outside its
     * bounds.
     */
    private Component cPointer = null;
    private int iScroll = 0;
    private int iContentHeight = 0;

    public synchronized void add(Component c)
    {
        insert(c, vComponents.size());
    }
    /**
     * Components stand in the order added; each one's edges are taken from the screen or from
     * the previous visible component. An invisible component takes no room.
     */
    protected synchronized void doLayout()
    {
        // All zeros until a component is placed, so the first one anchored to a previous component
        // is placed as if against a zero-size box at (0,0).
        int aPrevious[] = new int[4];
        iContentHeight = 0;
        for (int i = 0; i < vComponents.size(); i++)
        {
            Component c = (Component) vComponents.elementAt(i);
            if (!c.bVisible)
                continue;
            // One array serves both axes: the horizontal anchors read x and width, and the
            // vertical ones read y and height.
            int aH[] = span(c.iLeftEdge, c.iLeftAmount, c.iRightEdge, c.iRightAmount, c.getPreferredWidth(), aPrevious);
            int aV[] = span(c.iTopEdge, c.iTopAmount, c.iBottomEdge, c.iBottomAmount, c.getPreferredHeight(), aPrevious);
            c.iX = aH[0];
            c.iWidth = aH[1];
            c.iY = aV[0];
            c.iHeight = aV[1];
            aPrevious = new int[] { c.iX, c.iY, c.iWidth, c.iHeight };
            iContentHeight = Math.max(iContentHeight, c.iY + c.iHeight);
        }
        if (cFocus != null && (cFocus.csParent != this || !cFocus.acceptsFocus()))
            setFocus(null);
        setScrollOffset(iScroll);
    }
    private static boolean isSize(int iEdge)
    {
        return (iEdge == Component.WIDTH || iEdge == Component.PREFERRED_WIDTH
            || iEdge == Component.HEIGHT || iEdge == Component.PREFERRED_HEIGHT);
    }
    //Start and length along one axis
    private int[] span(int iStart, int iStartAmount, int iEnd, int iEndAmount, int iPreferred, int aPrevious[])
    {
        // The end is found first because a size-type start measures back from it. For example,
        // left edge PREFERRED_WIDTH 0, right edge SCREEN_RIGHT -2, preferred width 50 and screen
        // 176 give end 174, start 124 and length 50. With the defaults, the start is placed and
        // the end is the start plus the size.
        int iB = isSize(iEnd) ? 0 : place(iEnd, iEndAmount, aPrevious);
        int iA = isSize(iStart) ? iB - size(iStart, iStartAmount, iPreferred) : place(iStart, iStartAmount, aPrevious);
        if (isSize(iEnd))
            iB = iA + size(iEnd, iEndAmount, iPreferred);
        return new int[] { iA, Math.max(0, iB - iA) };
    }
    private static int size(int iEdge, int iAmount, int iPreferred)
    {
        // For example, PREFERRED_WIDTH with amount 10 and a preferred width of 40 gives 50, while
        // WIDTH with 10 gives 10.
        return ((iEdge == Component.WIDTH || iEdge == Component.HEIGHT) ? iAmount : iPreferred + iAmount);
    }
    //aPrevious holds x, y, width and height of the previous visible component
    private int place(int iEdge, int iAmount, int aPrevious[])
    {
        switch (iEdge)
        {
            case Component.SCREEN_LEFT:
            case Component.SCREEN_TOP:
                return (iAmount);
            case Component.SCREEN_HCENTER:
                return (getWidth() / 2 + iAmount);
            case Component.SCREEN_RIGHT:
                return (getWidth() + iAmount);
            case Component.PREVIOUS_COMPONENT_LEFT:
                return (aPrevious[0] + iAmount);
            case Component.PREVIOUS_COMPONENT_HCENTER:
                return (aPrevious[0] + aPrevious[2] / 2 + iAmount);
            case Component.PREVIOUS_COMPONENT_RIGHT:
                return (aPrevious[0] + aPrevious[2] + iAmount);
            case Component.PREVIOUS_COMPONENT_TOP:
                return (aPrevious[1] + iAmount);
            case Component.PREVIOUS_COMPONENT_VCENTER:
                return (aPrevious[1] + aPrevious[3] / 2 + iAmount);
            // Only PREVIOUS_COMPONENT_BOTTOM reaches here, because span never passes size anchors
            // and checkEdge limits the rest.
            default:
                return (aPrevious[1] + aPrevious[3] + iAmount);
        }
    }
    public synchronized Component getComponent(int index)
     throws IndexOutOfBoundsException
    {
        return ((Component) vComponents.elementAt(index));
    }
    public synchronized int getComponentCount()
    {
        return (vComponents.size());
    }
    public synchronized Component getFocusOwner()
    {
        return (cFocus);
    }
    public synchronized int getScrollOffset()
    {
        return (iScroll);
    }
    public int getWidth()
    {
        return (super.getWidth());
    }
    public synchronized void insert(Component c, int index)
    {
        c.csParent = this;
        vComponents.insertElementAt(c, index);
        invalidate();
    }
    public void invalidate()
    {
        doLayout();
        repaint();
    }
    /**
     * Keys go to the focused component first; UP and DOWN that it leaves move the focus, or scroll
     * through a component taller than the screen before the focus moves on.
     */
    protected void keyPressed(int code)
    {
        Component c = getFocusOwner();
        if (c != null && c.keyPressed(code))
            return;
        int iAction = getAction(code);
        if (iAction != UP && iAction != DOWN)
            return;
        boolean bDown = iAction == DOWN;
        int iStep = getHeight() / 2;
        synchronized (this)
        {
            // While the focus owner's bottom is below the view, DOWN scrolls instead of moving on.
            // For example, screen 200, offset 0 and an owner at y 150 that is 300 high give offset
            // min(100, 250) = 100.
            if (c != null && bDown && c.iY + c.iHeight > iScroll + getHeight())
            {
                setScrollOffset(Math.min(iScroll + iStep, c.iY + c.iHeight - getHeight()));
                return;
            }
            if (c != null && !bDown && c.iY < iScroll)
            {
                setScrollOffset(Math.max(iScroll - iStep, c.iY));
                return;
            }
            if (bDown)
                setFocusNext();
            else
                setFocusPrevious();
            // Nothing further takes the focus, so the screen just scrolls; setScrollOffset clamps
            // at the ends.
            if (cFocus == c)
                setScrollOffset(iScroll + (bDown ? iStep : -iStep));
        }
    }
    //The game action of a key code, 0 for none
    int getAction(int code)
    {
        try
        {
            return (getGameAction(code));
        }
        catch (IllegalArgumentException e)
        {
            return (0);
        }
    }
    protected void keyReleased(int code)
    {
        Component c = getFocusOwner();
        if (c != null)
            c.keyReleased(code);
    }
    protected void keyRepeated(int code)
    {
        // A held key acts as repeated presses, so the focus keeps moving and a text field keeps
        // getting characters.
        keyPressed(code);
    }
    public void paint(Graphics g)
    {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        paintComponents(g);
    }
    /**
     * The list is copied first, so that no component is painted while the screen is locked.
     */
    protected void paintComponents(Graphics g)
    {
        Component aComponents[];
        int iOffset;
        synchronized (this)
        {
            aComponents = new Component[vComponents.size()];
            vComponents.copyInto(aComponents);
            iOffset = iScroll;
        }
        // clipRect only narrows the clip, so the screen's clip is saved and restored after each
        // component.
        int iClipX = g.getClipX(), iClipY = g.getClipY(), iClipW = g.getClipWidth(), iClipH = g.getClipHeight();
        for (int i = 0; i < aComponents.length; i++)
        {
            Component c = aComponents[i];
            if (!c.bVisible)
                continue;
            // Content y minus the offset gives the screen y, and the component paints from its own
            // origin.
            g.translate(c.iX, c.iY - iOffset);
            g.clipRect(0, 0, c.iWidth, c.iHeight);
            g.setColor(0);
            c.paint(g);
            g.translate(-c.iX, iOffset - c.iY);
            g.setClip(iClipX, iClipY, iClipW, iClipH);
        }
    }
    protected void pointerDragged(int x, int y)
    {
        Component c = cPointer;
        if (c != null)
            c.pointerDragged(x - c.iX, y + iScroll - c.iY);
    }
    /**
     * The pressed component takes the focus and gets the release too, wherever that is.
     */
    protected void pointerPressed(int x, int y)
    {
        Component c = null;
        synchronized (this)
        {
            // The search runs from the last added, so of overlapping components the later one gets
            // the press.
            for (int i = vComponents.size() - 1; i >= 0 && c == null; i--)
            {
                c = (Component) vComponents.elementAt(i);
                if (!c.bVisible || x < c.iX || x >= c.iX + c.iWidth || y + iScroll < c.iY || y + iScroll >= c.iY + c.iHeight)
                    c = null;
            }
            if (c != null && c.acceptsFocus())
                setFocus(c);
        }
        cPointer = c;
        if (c != null)
            c.pointerPressed(x - c.iX, y + iScroll - c.iY);
    }
    protected void pointerReleased(int x, int y)
    {
        Component c = cPointer;
        cPointer = null;
        if (c != null)
            c.pointerReleased(x - c.iX, y + iScroll - c.iY);
    }
    public synchronized void remove(int index)
     throws IndexOutOfBoundsException
    {
        remove(getComponent(index));
    }
    public synchronized void remove(Component c)
    {
        if (vComponents.removeElement(c))
            c.csParent = null;
        invalidate();
    }
    public synchronized void removeAll()
    {
        for (int i = 0; i < vComponents.size(); i++)
            ((Component) vComponents.elementAt(i)).csParent = null;
        vComponents.removeAllElements();
        invalidate();
    }
    /**
     * Scrolls as little as brings the component into view; one taller than the screen shows its
     * edge nearest to where the view was.
     */
    public synchronized void scrollTo(Component component)
    {
        int iTop = component.iY, iBottom = component.iY + component.iHeight;
        // For example, with screen 200, offset 100 and a component at y 50: if it is 40 high,
        // max(50, -110) = 50 shows its top; if it is 300 high, max(50, 150) = 150 shows its
        // bottom.
        if (iTop < iScroll)
            setScrollOffset(Math.max(iTop, iBottom - getHeight()));
        else if (iBottom > iScroll + getHeight())
            setScrollOffset(Math.min(iTop, iBottom - getHeight()));
    }
    public void setFocusFirst()
    {

    }
    public void setFocusLast()
    {

    }
    public synchronized void setFocusNext()
    {
        moveFocus(1);
    }
    public synchronized void setFocusPrevious()
    {
        moveFocus(-1);
    }
    //Focus to the next component that takes it, in the given direction
    private void moveFocus(int iDirection)
    {
        // With no focus, the search starts just before the first component for DOWN or just after
        // the last for UP.
        int i = cFocus == null ? (iDirection > 0 ? -1 : vComponents.size()) : vComponents.indexOf(cFocus);
        // Stops at the ends without wrapping; if nothing takes the focus, it stays where it was.
        for (i += iDirection; i >= 0 && i < vComponents.size(); i += iDirection)
        {
            Component c = (Component) vComponents.elementAt(i);
            if (c.acceptsFocus())
            {
                setFocus(c);
                scrollTo(c);
                return;
            }
        }
    }
    private void setFocus(Component c)
    {
        if (c == cFocus)
            return;
        if (cFocus != null)
        {
            // The flags change before the callbacks, so the callbacks see the new state.
            cFocus.bFocus = false;
            cFocus.lostFocus();
        }
        cFocus = c;
        if (c != null)
        {
            c.bFocus = true;
            c.gainedFocus();
        }
        repaint();
    }
    public synchronized void setScrollOffset(int offset)
    {
        // For example, content 500 and screen 200 allow 0 to 300. Content shorter than the screen
        // makes the bound negative and the offset 0.
        iScroll = Math.max(0, Math.min(offset, iContentHeight - getHeight()));
        repaint();
    }
    protected void showNotify()
    {
        // Lays out again each time the canvas is shown, so screen-based anchors use its size at
        // that point.
        invalidate();
    }
    public void validate()
    {

    }
}
