/*
 * The base for pressable components: each accepts key focus and carries a label, a font, a pressed
 * flag and one listener. A FIRE key or pointer press sets the pressed flag. The matching release
 * clears it and, if the component is enabled, calls componentActuated, where subclasses call
 * dispatchComponentEvent.
 */
package com.motorola.lwt;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class InteractableComponent extends Component 
{
    String sLabel = null;
    Font fFont = Font.getDefaultFont();
    boolean bPressed = false;
    ComponentListener clListener = null;

    public InteractableComponent()
    {
        acceptsKeyFocus = true;
    }
    public InteractableComponent(String label)
    {
        this();
        sLabel = label;
    }
    public abstract void componentActuated();
    protected final void dispatchComponentEvent(int event_type)
    {
        ComponentListener clTarget = clListener;
        if (clTarget != null)
            clTarget.processComponentEvent(this, event_type);
    }
    public synchronized Font getFont()
    {
        return (fFont);
    }
    public String getLabel()
    {
        return (sLabel);
    }
    public boolean isPressed()
    {
        return (bPressed);
    }
    public abstract void paint(Graphics g);
    public void setComponentListener(ComponentListener listener)
    {
        clListener = listener;
    }
    public synchronized void setFont(Font font)
    {
        fFont = font;
        // Font and label change both sizes, and this one notification reruns the whole layout.
        preferredWidthChanged();
    }
    public void setLabel(String label)
    {
        sLabel = label;
        preferredWidthChanged();
    }
    public void setPressed(boolean pressed)
    {
        bPressed = pressed;
        repaint();
    }
    //FIRE presses the component
    protected boolean keyPressed(int key)
    {
        ComponentScreen csScreen = csParent;
        // Off a screen or not FIRE, the key is left unused, so the screen may move the focus with
        // it.
        if (csScreen == null || csScreen.getAction(key) != Canvas.FIRE)
            return (false);
        setPressed(true);
        return (true);
    }
    //Releasing FIRE actuates it
    protected boolean keyReleased(int key)
    {
        // While pressed, releasing any key actuates, not only FIRE.
        if (!bPressed)
            return (false);
        setPressed(false);
        if (bEnabled)
            componentActuated();
        return (true);
    }
    protected void pointerDragged(int x, int y)
    {

    }
    protected void pointerPressed(int x, int y)
    {
        // A disabled component is never pressed, so no release actuates it.
        if (bEnabled)
            setPressed(true);
    }
    //A release on the pressed component actuates it
    protected void pointerReleased(int x, int y)
    {
        if (!bPressed)
            return;
        setPressed(false);
        // x and y are relative to this component, so a release dragged outside cancels the
        // actuation.
        if (bEnabled && x >= 0 && y >= 0 && x < iWidth && y < iHeight)
            componentActuated();
    }
}
