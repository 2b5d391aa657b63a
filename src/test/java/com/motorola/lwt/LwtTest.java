/*
 * Tests the rules of the LWT toolkit on a bare ComponentScreen: edge anchors for layout, focus
 * movement by keys and pointer, checkbox and radio groups, and text entry. JUnit makes a new
 * instance for each test, so every test starts with an empty screen and an empty event list. The
 * listener records each event as a string, which lets one assertion check both the order of events
 * and their codes. press sends a key press and its release through the screen's own game-action
 * key mapping.
 */
package com.motorola.lwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

//The rules of the LWT toolkit that the screens rest on
public class LwtTest
{
    ComponentScreen cs = new ComponentScreen();
    Vector vEvents = new Vector();

    @BeforeClass
    public static void startEmulator()
    {
        // Starts the MIDlet in headless MicroEmulator once for the whole class, so the lcdui
        // screens made below run inside the emulator.
        Headless.main(new String[] { "--appclassloader", "system", "jabber.llama.mordax.mainloader" });
    }

    //Records each event as "label:code", or "group:code"
    ComponentListener listener = new ComponentListener()
    {
        public void processComponentEvent(Object source, int event_type)
        {
            // Any source that is not a CheckboxGroup is cast to InteractableComponent. A listener
            // attached to any other kind of component would throw ClassCastException here.
            vEvents.addElement((source instanceof CheckboxGroup ? "group" : ((InteractableComponent) source).getLabel()) + ":" + event_type);
        }
    };

    void press(int iAction)
    {
        // getKeyCode turns a game action such as DOWN into this device's key code, so the test
        // does not depend on the key layout.
        cs.keyPressed(cs.getKeyCode(iAction));
        cs.keyReleased(cs.getKeyCode(iAction));
    }

    @Test
    public void layoutFollowsAnchorsAndDefaults()
    {
        // a has no edges set, so it is placed at 0,0 at its preferred size.
        ImageLabel a = new ImageLabel(null, null, "A");
        Button b = new Button("B");
        // Left edge 3 past the previous component's right edge: with a at x 0, b.x is a.width + 3.
        // Top 0 from the previous top puts b beside a.
        b.setLeftEdge(Component.PREVIOUS_COMPONENT_RIGHT, 3);
        b.setTopEdge(Component.PREVIOUS_COMPONENT_TOP, 0);
        Button hidden = new Button("hidden");
        // Hidden components do not count as the previous component. While hidden is invisible, tf
        // sits right under b. Once hidden is shown, tf moves under it.
        hidden.setVisible(false);
        TextField tf = new TextField("", 5);
        // With tf's left edge at 0, a right edge 2 short of the screen's edge gives a width of
        // screen width - 2.
        tf.setRightEdge(Component.SCREEN_RIGHT, -2);
        TextArea ta = new TextArea("", 0, 0);
        ta.setLeftEdge(Component.SCREEN_HCENTER, 0);
        // WIDTH and HEIGHT take the offset as an absolute size, 50 by 30. SCREEN_HCENTER puts the
        // left edge at half the screen width.
        ta.setRightEdge(Component.WIDTH, 50);
        ta.setTopEdge(Component.PREVIOUS_COMPONENT_BOTTOM, 4);
        ta.setBottomEdge(Component.HEIGHT, 30);
        Button c = new Button("C");
        // PREFERRED_WIDTH adds the offset to the preferred width, so the width is the preferred
        // width + 10.
        c.setRightEdge(Component.PREFERRED_WIDTH, 10);
        cs.add(a);
        cs.add(b);
        cs.add(hidden);
        cs.add(tf);
        cs.add(ta);
        cs.add(c);
        assertEquals(0, a.getX());
        assertEquals(0, a.getY());
        assertEquals(a.getPreferredWidth(), a.getWidth());
        assertEquals(a.getPreferredHeight(), a.getHeight());
        assertEquals(a.getWidth() + 3, b.getX());
        assertEquals(0, b.getY());
        assertEquals(b.getY() + b.getHeight(), tf.getY());
        assertEquals(cs.getWidth() - 2, tf.getWidth());
        assertEquals(cs.getWidth() / 2, ta.getX());
        assertEquals(tf.getY() + tf.getHeight() + 4, ta.getY());
        assertEquals(50, ta.getWidth());
        assertEquals(30, ta.getHeight());
        assertEquals(c.getPreferredWidth() + 10, c.getWidth());
        // The test expects the layout to be redone after setVisible, with no further call.
        hidden.setVisible(true);
        assertEquals(hidden.getY() + hidden.getHeight(), tf.getY());
        try
        {
            // Each edge setter checks that its anchor belongs to the setter's own axis, and throws
            // IllegalArgumentException for an anchor of the other axis.
            tf.setTopEdge(Component.SCREEN_RIGHT, 0);
            fail("a horizontal anchor as top edge");
        }
        catch (IllegalArgumentException e)
        {
        }
        try
        {
            tf.setLeftEdge(Component.SCREEN_TOP, 0);
            fail("a vertical anchor as left edge");
        }
        catch (IllegalArgumentException e)
        {
        }
    }

    @Test
    public void focusSkipsHiddenAndDisabledAndFireActuates()
    {
        Button first = new Button("first");
        ImageLabel label = new ImageLabel(null, null, "label");
        Button hidden = new Button("hidden");
        Button disabled = new Button("disabled");
        TextField tf = new TextField("", 5);
        Button[] aButtons = { first, hidden, disabled };
        for (int i = 0; i < aButtons.length; i++)
            aButtons[i].setComponentListener(listener);
        label.setComponentListener(listener);
        hidden.setVisible(false);
        disabled.setEnabled(false);
        cs.add(first);
        cs.add(label);
        cs.add(hidden);
        cs.add(disabled);
        cs.add(tf);
        // The first DOWN gives focus to the first focusable component.
        press(Canvas.DOWN);
        assertSame(first, cs.getFocusOwner());
        press(Canvas.FIRE);
        // An ImageLabel can take focus and fire events. The next DOWN after first lands on the
        // label.
        press(Canvas.DOWN);
        assertSame(label, cs.getFocusOwner());
        press(Canvas.FIRE);
        // The hidden and disabled buttons are skipped, so DOWN goes from the label straight to the
        // text field.
        press(Canvas.DOWN);
        assertSame(tf, cs.getFocusOwner());
        press(Canvas.UP);
        // Going back up also skips them: tf, then label, then first.
        press(Canvas.UP);
        assertSame(first, cs.getFocusOwner());
        // Tapping the disabled button neither moves the focus nor sends an event.
        cs.pointerPressed(disabled.getX() + 1, disabled.getY() + 1);
        cs.pointerReleased(disabled.getX() + 1, disabled.getY() + 1);
        assertSame(first, cs.getFocusOwner());
        // A single tap on the label both focuses it and fires it, which gives the third event.
        cs.pointerPressed(label.getX() + 1, label.getY() + 1);
        cs.pointerReleased(label.getX() + 1, label.getY() + 1);
        assertSame(label, cs.getFocusOwner());
        // FIRE sends code 1. The disabled and hidden buttons never report.
        assertEquals("[first:1, label:1, label:1]", vEvents.toString());
    }

    @Test
    public void radioGroupKeepsOneSelected()
    {
        CheckboxGroup cbg = new CheckboxGroup(Checkbox.STYLE_RADIO_BUTTON);
        cbg.setComponentListener(listener);
        Checkbox one = new Checkbox("one");
        Checkbox two = new Checkbox("two");
        Checkbox three = new Checkbox("three");
        Checkbox[] aBoxes = { one, two, three };
        for (int i = 0; i < aBoxes.length; i++)
        {
            aBoxes[i].setComponentListener(listener);
            cbg.add(aBoxes[i]);
            cs.add(aBoxes[i]);
        }
        // In radio style the first checkbox added to the group starts selected, at index 0.
        assertEquals(0, cbg.getSelectedIndex());
        // A tap on an unselected radio box tells the group first and the box second. A second tap
        // on the already selected box tells only the box.
        cs.pointerPressed(three.getX() + 1, three.getY() + 1);
        cs.pointerReleased(three.getX() + 1, three.getY() + 1);
        assertEquals(2, cbg.getSelectedIndex());
        assertFalse(one.getValue());
        cs.pointerPressed(three.getX() + 1, three.getY() + 1);
        cs.pointerReleased(three.getX() + 1, three.getY() + 1);
        // A selected radio box cannot be cleared directly; only selecting another box changes it.
        three.setValue(false);
        assertTrue(three.getValue());
        // Selecting a box through setValue tells the group, but the expected list holds no event
        // from the box itself.
        two.setValue(true);
        assertEquals(1, cbg.getSelectedIndex());
        assertEquals("[group:1, three:1, three:1, group:1]", vEvents.toString());
    }

    @Test
    public void checkboxesToggleAndTellTheirListener()
    {
        Checkbox alone = new Checkbox("alone");
        alone.setComponentListener(listener);
        CheckboxGroup cbg = new CheckboxGroup(Checkbox.STYLE_CHECKBOX);
        cbg.setComponentListener(listener);
        Checkbox a = new Checkbox("a");
        Checkbox b = new Checkbox("b");
        cbg.add(a);
        cbg.add(b);
        cs.add(alone);
        cs.add(a);
        cs.add(b);
        // In checkbox style nothing starts selected, and the index is -1.
        assertEquals(-1, cbg.getSelectedIndex());
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        // Two FIREs on the lone checkbox check it and then clear it. The events show code 1 for
        // checked and 2 for cleared.
        press(Canvas.FIRE);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        press(Canvas.DOWN);
        // Both a and b end up checked, because checkbox style allows several at once. Their
        // changes reach only the group's listener.
        press(Canvas.FIRE);
        assertTrue(a.getValue() && b.getValue());
        assertFalse(alone.getValue());
        assertEquals("[alone:1, alone:2, group:1, group:1]", vEvents.toString());
    }

    @Test
    public void textTakesTypedKeysAndNumericTakesDigits()
    {
        TextField tf = new TextField("x", 5);
        TextField num = new TextField("", 5);
        // Constraint 2 makes the field numeric, as the test name says.
        num.setConstraint(2);
        cs.add(tf);
        cs.add(num);
        press(Canvas.DOWN);
        cs.keyPressed('a');
        cs.keyPressed('b');
        // Typed keys are appended at the end, and key code 8 deletes the last character: "x" +
        // "ab" - "b" gives "xa".
        cs.keyPressed(8);
        assertEquals("xa", tf.getText());
        press(Canvas.DOWN);
        assertSame(num, cs.getFocusOwner());
        cs.keyPressed('1');
        // The numeric field drops a letter typed on the keys without error, but setText with a
        // letter throws IllegalArgumentException.
        cs.keyPressed('q');
        cs.keyPressed('2');
        assertEquals("12", num.getText());
        try
        {
            num.setText("1a");
            fail("a letter in a numeric text");
        }
        catch (IllegalArgumentException e)
        {
        }
    }
}
