package com.motorola.lwt;

import java.util.Vector;

/**
 * Selection state is kept per index. The synchronized methods lock the group itself.
 */
public class CheckboxGroup 
{
    int iStyle;
    Vector vCheckboxes = new Vector();
    private Vector vSelected = new Vector();
    private ComponentListener clListener = null;

    /**
     * A STYLE_CHECKBOX group holds independent boxes; the other styles keep exactly one box
     * selected, the first one added until another is chosen.
     */
    public CheckboxGroup(int style)
     throws IllegalArgumentException
    {
        if (style < Checkbox.STYLE_CHECKBOX || style > Checkbox.STYLE_LIST_ITEM)
            throw new IllegalArgumentException("style " + style);
        iStyle = style;
    }
    public synchronized int add(Checkbox checkbox)
    {
        vCheckboxes.addElement(checkbox);
        vSelected.addElement(new Boolean(iStyle != Checkbox.STYLE_CHECKBOX && vCheckboxes.size() == 1));
        checkbox.cbgGroup = this;
        checkbox.repaint();
        return (vCheckboxes.size() - 1);
    }
    public Checkbox getCheckbox(int index)
     throws IndexOutOfBoundsException
    {
        return ((Checkbox) vCheckboxes.elementAt(index));
    }
    public int getCheckboxCount()
    {
        return (vCheckboxes.size());
    }
    public synchronized int getSelectedIndex()
    {
        for (int i = 0; i < vSelected.size(); i++)
            if (isSelected(i))
                return (i);
        return (-1);
    }
    public synchronized void insert(Checkbox checkbox, int index)
    {

    }
    public synchronized boolean isSelected(int index)
     throws IndexOutOfBoundsException
    {
        return (((Boolean) vSelected.elementAt(index)).booleanValue());
    }
    public synchronized void remove(int index)
     throws IndexOutOfBoundsException
    {

    }
    public synchronized void remove(Checkbox checkbox)
    {

    }
    public void setComponentListener(ComponentListener listener)
    {
        clListener = listener;
    }
    public synchronized void setSelectedFlags(boolean selections[])
    {

    }
    /**
     * A change of the selection repaints the boxes and tells the listener, with the group as the
     * source. A radio group ignores the clearing of its one selected box.
     */
    public synchronized void setSelectedIndex(int index, boolean state)
    {
        if (isSelected(index) == state || (iStyle != Checkbox.STYLE_CHECKBOX && !state))
            return;
        for (int i = 0; i < vSelected.size(); i++)
        {
            if (i == index || iStyle != Checkbox.STYLE_CHECKBOX)
                vSelected.setElementAt(new Boolean(i == index ? state : false), i);
            getCheckbox(i).repaint();
        }
        if (clListener != null)
            clListener.processComponentEvent(this, CHECKBOXGROUP_SELECTION_CHANGED);
    }
    /**
     * This has the same value as the first event code of Button, Checkbox and Slider. Check the
     * source before reading an event code.
     */
    public static final int CHECKBOXGROUP_SELECTION_CHANGED = 1;
}
