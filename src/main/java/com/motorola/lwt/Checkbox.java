/*
 * A checkbox that, once added to a CheckboxGroup, keeps no state of its own. Its value is the
 * group's flag at the box's index, and setting it goes through the group, which on a change
 * repaints every box and tells the group's listener. Without a group it keeps bValue. In a group
 * of radio or list-item style it is drawn round.
 */
package com.motorola.lwt;

import javax.microedition.lcdui.Graphics;

public class Checkbox extends InteractableComponent 
{
    boolean bValue = false;
    CheckboxGroup cbgGroup = null;

    public Checkbox()
    {

    }
    public Checkbox(String label)
    {
        super(label);
    }
    /**
     * Toggles, or in a radio group selects itself, then tells its own listener.
     */
    public void componentActuated()
    {
        // In a radio group this always asks for true, since clearing is ignored there. Actuating
        // an already selected radio box changes nothing but still dispatches
        // CHECKBOX_CHECKED_EVENT.
        setValue(isRadio() || !getValue());
        dispatchComponentEvent(getValue() ? CHECKBOX_CHECKED_EVENT : CHECKBOX_UNCHECKED_EVENT);
    }
    public void gainedFocus()
    {

    }
    public int getPreferredHeight()
    {
        return (fFont.getHeight() + 2);
    }
    public int getPreferredWidth()
    {
        // For example, a 14-pixel font with a 40-pixel label gives 14 + 3 + 40 + 2 = 59.
        return (fFont.getHeight() + HORIZONTAL_GAP + (sLabel == null ? 0 : fFont.stringWidth(sLabel)) + 2);
    }
    //In a group of one selected box
    private boolean isRadio()
    {
        CheckboxGroup cbg = cbgGroup;
        return (cbg != null && cbg.iStyle != STYLE_CHECKBOX);
    }
    //In a group the state is the group's flag for this box
    public boolean getValue()
    {
        CheckboxGroup cbg = cbgGroup;
        if (cbg != null)
            return (cbg.isSelected(cbg.vCheckboxes.indexOf(this)));
        return (bValue);
    }
    public void lostFocus()
    {

    }
    //Its box, round in a radio group, then its label
    public void paint(Graphics g)
    {
        // A 16-pixel font gives a 12-pixel box at (1,3) and a 7-pixel mark at (4,6).
        int iBox = fFont.getHeight() - 4;
        boolean bRound = isRadio();
        g.setColor(bEnabled ? 0 : 0x808080);
        if (bRound)
            g.drawArc(1, 3, iBox, iBox, 0, 360);
        else
            g.drawRect(1, 3, iBox, iBox);
        if (getValue() && bRound)
            g.fillArc(4, 6, iBox - 5, iBox - 5, 0, 360);
        else if (getValue())
            g.fillRect(4, 6, iBox - 5, iBox - 5);
        g.setFont(fFont);
        if (sLabel != null)
            g.drawString(sLabel, iBox + 2 + HORIZONTAL_GAP, 1, Graphics.TOP | Graphics.LEFT);
        if (bFocus || bPressed)
            g.drawRect(0, 0, iWidth - 1, iHeight - 1);
    }
    public void setValue(boolean value)
    {
        CheckboxGroup cbg = cbgGroup;
        if (cbg != null)
            cbg.setSelectedIndex(cbg.vCheckboxes.indexOf(this), value);
        else
        {
            bValue = value;
            // The group path repaints its boxes itself, so only this path repaints here.
            repaint();
        }
    }
    public static final int CHECKBOX_CHECKED_EVENT = 1;
    public static final int CHECKBOX_UNCHECKED_EVENT = 2;
    public static final int STYLE_CHECKBOX = 1;
    public static final int STYLE_RADIO_BUTTON = 2;
    public static final int STYLE_LIST_ITEM = 3;
    private static final int HORIZONTAL_GAP = 3;
}
