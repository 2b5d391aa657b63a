/*
 * A pressable image with an optional text label beside, above or below it. Both preferred sizes
 * come from the normal image and the label's font. paint picks the disabled, pressed or normal
 * image but places it using the normal image's size. Actuation, through InteractableComponent's
 * key or pointer handling, sends IMAGE_LABEL_ACTION_EVENT to the listener.
 */
package com.motorola.lwt;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageLabel extends InteractableComponent 
{
    Image imNormal;
    Image imPressed;
    Image imDisabled;
    int iLabelLocation = LABEL_RIGHT;

    public ImageLabel(Image normalImage, Image pressedImage, String label)
    {
        // With no disabled image, a disabled label draws the normal image in its place.
        this(normalImage, pressedImage, null, label);
    }
    public ImageLabel(Image normalImage, Image pressedImage, Image disabledImage, String label)
    {
        super(label);
        imNormal = normalImage;
        imPressed = pressedImage;
        imDisabled = disabledImage;
    }
    public void componentActuated()
    {
        dispatchComponentEvent(IMAGE_LABEL_ACTION_EVENT);
    }
    public synchronized int getBackgroundColor()
    {
        //Implement me!//TODO
        return (0);
    }
    public synchronized int getForegroundColor()
    {
        //Implement me!//TODO
        return (0);
    }
    public int getPreferredHeight()
    {
        int iImage = imNormal == null ? 0 : imNormal.getHeight();
        int iLabel = sLabel == null ? 0 : fFont.getHeight();
        // Beside, the height is that of the taller of the two; stacked, it is the sum plus a gap
        // when both are present. For example, a 32-pixel image over a 14-pixel font gives 32 + 14
        // + 2 = 48.
        if (isBeside())
            return (Math.max(iImage, iLabel));
        return (iImage + iLabel + (iImage > 0 && iLabel > 0 ? VERTICAL_GAP : 0));
    }
    public int getPreferredWidth()
    {
        int iImage = imNormal == null ? 0 : imNormal.getWidth();
        int iLabel = sLabel == null ? 0 : fFont.stringWidth(sLabel);
        if (!isBeside())
            return (Math.max(iImage, iLabel));
        // For example, a 32-wide image with a 40-wide label to its right gives 32 + 40 + 3 = 75.
        return (iImage + iLabel + (iImage > 0 && iLabel > 0 ? HORIZONTAL_GAP : 0));
    }
    private boolean isBeside()
    {
        return (iLabelLocation == LABEL_LEFT || iLabelLocation == LABEL_RIGHT);
    }
    /**
     * The disabled image when disabled, the pressed one while focused or pressed, else the
     * normal one; the label beside, above or below it. Without a pressed image, focus frames it.
     */
    public synchronized void paint(Graphics g)
    {
        Image im = imNormal;
        if (!bEnabled && imDisabled != null)
            im = imDisabled;
        else if ((bFocus || bPressed) && imPressed != null)
            im = imPressed;
        // Positions use the normal image's size, whichever image is drawn.
        int iImageW = imNormal == null ? 0 : imNormal.getWidth();
        int iImageH = imNormal == null ? 0 : imNormal.getHeight();
        // The gap here needs only an image, not also a label.
        int iGapX = isBeside() && iImageW > 0 ? HORIZONTAL_GAP : 0;
        int iGapY = !isBeside() && iImageH > 0 ? VERTICAL_GAP : 0;
        boolean bLabelFirst = iLabelLocation == LABEL_LEFT || iLabelLocation == LABEL_ABOVE;
        int iLabelX = isBeside() && !bLabelFirst ? iImageW + iGapX : 0;
        int iLabelY = !isBeside() && !bLabelFirst ? iImageH + iGapY : 0;
        if (im != null)
        {
            // A label on the left or above pushes the image to the far edge. For example, width
            // 75, image 32 and label left put the image at x 43 and the label at x 0.
            int iImageX = isBeside() && bLabelFirst ? iWidth - iImageW : 0;
            int iImageY = !isBeside() && bLabelFirst ? iHeight - iImageH : 0;
            g.drawImage(im, iImageX, iImageY, Graphics.TOP | Graphics.LEFT);
        }
        // Gray for a disabled label, black otherwise.
        g.setColor(bEnabled ? 0 : 0x808080);
        g.setFont(fFont);
        if (sLabel != null)
            g.drawString(sLabel, iLabelX, iLabelY, Graphics.TOP | Graphics.LEFT);
        if ((bFocus || bPressed) && imPressed == null)
            g.drawRect(0, 0, iWidth - 1, iHeight - 1);
    }
    public void setAlignment(int alignment)
     throws IllegalArgumentException
    {

    }
    public synchronized void setBackgroundColor(int rgb)
     throws IllegalArgumentException
    {

    }
    public synchronized void setDisabledImage(Image image)
    {

    }
    public synchronized void setForegroundColor(int rgb)
     throws IllegalArgumentException
    {

    }
    public void setLabelLocation(int location)
     throws IllegalArgumentException
    {
        // LABEL_CENTER is refused along with any other value.
        if (location != LABEL_BELOW && location != LABEL_ABOVE && location != LABEL_LEFT && location != LABEL_RIGHT)
            throw new IllegalArgumentException("location " + location);
        iLabelLocation = location;
        // The location changes both sizes, and this one notification reruns the whole layout.
        preferredWidthChanged();
    }
    public synchronized void setNormalImage(Image image)
    {

    }
    public synchronized void setPressedImage(Image image)
    {

    }
    public static final int LABEL_BELOW = 32;
    public static final int LABEL_ABOVE = 64;
    public static final int LABEL_LEFT = 256;
    public static final int LABEL_RIGHT = 512;
    public static final int LABEL_CENTER = 128;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_NORTH = 2;
    public static final int ALIGN_SOUTH = 4;
    public static final int ALIGN_EAST = 8;
    public static final int ALIGN_WEST = 16;
    public static final int TRANSPARENT = -1;
    public static int IMAGE_LABEL_ACTION_EVENT = 1;
    /**
     * Pixels between image and label, across and down.
     */
    public static final int HORIZONTAL_GAP = 3;
    public static final int VERTICAL_GAP = 2;
}
