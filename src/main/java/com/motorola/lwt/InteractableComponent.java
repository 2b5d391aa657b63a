package com.motorola.lwt;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Declares paint as abstract again, so subclasses must still supply it.
 */
public abstract class InteractableComponent extends Component 
{
    public InteractableComponent()
    {

    }
    public InteractableComponent(String label)
    {

    }
    public abstract void componentActuated();
    /**
     * This is final, so subclasses cannot change how events are dispatched.
     */
    protected final void dispatchComponentEvent(int event_type)
    {

    }
    public synchronized Font getFont()
    {
        //Implement me!//TODO
        return (null);
    }
    public String getLabel()
    {
        //Implement me!//TODO
        return (null);
    }
    public boolean isPressed()
    {
        //Implement me!//TODO
        return (true);
    }
    public abstract void paint(Graphics g);
    /**
     * Key and pointer input are handled here for every interactable component, not in the
     * subclasses.
     */
    public void setComponentListener(ComponentListener listener)
    {

    }
    public synchronized void setFont(Font font)
    {

    }
    public void setLabel(String label)
    {

    }
    public void setPressed(boolean pressed)
    {

    }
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
