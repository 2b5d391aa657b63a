package com.motorola.lwt;

/**
 * Selection state is kept per index. The synchronized methods lock the group itself.
 */
public class CheckboxGroup 
{
    public CheckboxGroup(int style)
     throws IllegalArgumentException
    {

    }
    public synchronized int add(Checkbox checkbox)
    {
        //Implement me!//TODO
        return (0);
    }
    public Checkbox getCheckbox(int index)
     throws IndexOutOfBoundsException
    {
        //Implement me!//TODO
        return (null);
    }
    public int getCheckboxCount()
    {
        //Implement me!//TODO
        return (0);
    }
    public int getSelectedIndex()
    {
        //Implement me!//TODO
        return (0);
    }
    public synchronized void insert(Checkbox checkbox, int index)
    {

    }
    public synchronized boolean isSelected(int index)
     throws IndexOutOfBoundsException
    {
        //Implement me!//TODO
        return (true);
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

    }
    public synchronized void setSelectedFlags(boolean selections[])
    {

    }
    public synchronized void setSelectedIndex(int index, boolean state)
    {

    }
    /**
     * This has the same value as the first event code of Button, Checkbox and Slider. Check the
     * source before reading an event code.
     */
    public static final int CHECKBOXGROUP_SELECTION_CHANGED = 1;
}
