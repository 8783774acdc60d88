/*
 * Renders the project's TextField with an editable area only as wide as its maximum text length,
 * aligned inside the field by its cell alignment, plus an optional icon just to the right of it
 * that acts as a picker button. getVisibleEditorRect is the central computation. Painting fills
 * that area with an editable or read-only background and a border. The caret ignores presses
 * outside it. The mouse listener tests it, and the icon rectangle from convertToIconRect, to pick
 * the cursor and to open the picker. MyFieldView supplies the maximum text span that the rectangle
 * uses and caches it on the field. The listener is added in installDefaults and removed in
 * uninstallDefaults.
 */
package com.obritix.web.core.swing.plaf;

import com.obritix.web.core.swing.form.TextField;
import com.obritix.web.core.swing.util.BorderFactory;
import com.obritix.web.core.swing.util.ColorFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.Caret;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.FieldView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.View;

public class TextFieldUI extends BasicTextFieldUI {

    /**
     * Cursors shared by all instances; mouseMoved compares them by identity, so the same objects
     * must always be passed to setCursor.
     */
    static Cursor m_textCursor = Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR);
    static Cursor m_defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    static Cursor m_handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

    /**
     * Painted one pixel outside the editor rectangle on every side.
     */
    static Border m_border = BorderFactory.getFormBorder();

    /**
     * paintBackground picks one of these two by whether the field is cell-editable.
     */
    static Color m_textBackground = ColorFactory.TEXT_COLOR;
    static Color m_readTextBackground = ColorFactory.READ_TEXT_COLOR;

    /**
     * Replaced in installDefaults; the field must still hold the registered instance when
     * uninstallDefaults runs, so that the same listener is removed.
     */
    MyMouseListener m_textFieldMouseListener = new MyMouseListener();

    public static ComponentUI createUI(JComponent c) {
        return new TextFieldUI();
    }

    protected void installDefaults() {
        super.installDefaults();
        Component c = getComponent();

        // The field keeps this exact instance so uninstallDefaults can remove it from both
        // listener lists.
        m_textFieldMouseListener = new MyMouseListener();
        c.addMouseListener(m_textFieldMouseListener);
        c.addMouseMotionListener(m_textFieldMouseListener);
    }

    protected void uninstallDefaults() {
        super.uninstallDefaults();
        Component c = getComponent();
        c.removeMouseListener(m_textFieldMouseListener);
        c.removeMouseMotionListener(m_textFieldMouseListener);
    }

    protected Caret createCaret() {
        return new MyCaret();
    }

    /**
     * Returns a MyFieldView for every element, whatever the document's "i18n" property holds.
     */
    public View create(Element elem) {
        Document doc = elem.getDocument();
        Object i18nFlag = doc.getProperty("i18n");
        if ((i18nFlag != null) &&
            i18nFlag.equals(Boolean.TRUE)) {
            super.create(elem);
        }
        return new MyFieldView(elem);
    }

    /**
     * For a TextField: starts from its bounds, moves them to local coordinates, and removes the
     * horizontal insets. If the remaining room exceeds the text span w plus the icon width and one
     * gap pixel, the width shrinks to w and the x offset follows the alignment. Otherwise only the
     * icon space is taken off. Example: room 194, w 100 and a 16-pixel icon give w2 = 117; CENTER
     * gives x = 3 + 38 = 41, RIGHT gives x = 80, and any other alignment keeps x = 3. Returns null
     * when the field has zero width or height.
     */
    protected Rectangle getVisibleEditorRect() {
        Component c = getComponent();
        if(c instanceof TextField) {
            TextField field = (TextField)c;
            Rectangle alloc = field.getBounds();
            if ((alloc.width > 0) && (alloc.height > 0)){
                Insets insets = field.getInsets();
                Icon icon = field.getIcon();

                int iconW = icon != null ? icon.getIconWidth() + 1 : 0;

                // The root view's first child is the view built by create, so this reads
                // MyFieldView's cached maximum span.
                int w = (int) getRootView(field).getView(0).getMaximumSpan(View.X_AXIS);
                alloc.width -= insets.left + insets.right;
                // getBounds is in parent coordinates; resetting x and y gives component-local
                // coordinates.
                alloc.y = alloc.x = 0;
                alloc.x += insets.left;
                int w2 = w + iconW;
                if (alloc.width > w2) {
                    int alignment = field.getCellAlignment();
                    switch(alignment){
                        case SwingConstants.CENTER:
                            int dw = (alloc.width - w2)/2 ;
                            alloc.x += dw;
                            alloc.width = w;
                        break;
                        case SwingConstants.RIGHT:
                            alloc.x += (alloc.width - w2);
                            alloc.width = w;
                        break;
                        default:
                            alloc.width = w;
                        break;
                    }
                }
                else
                    alloc.width -= iconW;

                alloc.y += insets.top;
                alloc.height -= (insets.top + insets.bottom);
                return alloc;
            }
            return null;

        }
        else
            return super.getVisibleEditorRect();
    }

    protected void paintBackground(Graphics g) {
        // super fills the normal background first; the cell color, border and icon are drawn over
        // it.
        super.paintBackground(g);
        Component c = getComponent();
        if(c instanceof TextField){
            TextField field = (TextField)c;
            Rectangle rect = getVisibleEditorRect();
            Color cellBackground = field.isCellEditable() ? m_textBackground : m_readTextBackground;
            g.setColor(cellBackground);
            g.fillRect(rect.x, rect.y, rect.width, rect.height);
            if(m_border != null)
                m_border.paintBorder(c, g, rect.x - 1, rect.y - 1,
                                           rect.width + 2, rect.height + 2);
            Icon icon = field.getIcon();
            if(icon != null) {
                // convertToIconRect changes rect in place, so it runs only after the fill and the
                // border have used the editor rectangle.
                convertToIconRect(rect, icon);
                icon.paintIcon(field, g, rect.x, rect.y);
            }
        }
    }

    /**
     * Turns the editor rectangle into the icon rectangle in place: one pixel after its right edge
     * and centred vertically with integer division. Example: (41, 3, 100, 20) with a 16x16 icon
     * becomes (142, 5, 16, 16).
     */
    protected void convertToIconRect(Rectangle rect, Icon icon) {
        if(icon != null){
            rect.x += rect.width + 1;
            rect.width = icon.getIconWidth();
            rect.y += (rect.height/2) - icon.getIconHeight()/2;
            rect.height = icon.getIconHeight();
        }
    }

    class MyFieldView extends FieldView {
        MyFieldView(Element elem) {
            super(elem);
        }

        /**
         * Only the X axis of a TextField with an icon adds the icon width; every other case falls
         * through to FieldView.
         */
        public float getPreferredSpan(int axis) {
            switch(axis){
                case X_AXIS:
                    Component c = getContainer();
                    if(c instanceof TextField) {
                        TextField field = (TextField)c;
                        Icon icon = field.getIcon();
                        if(icon != null)
                            return super.getPreferredSpan(axis)+icon.getIconWidth();
                    }
                break;
            }
            return super.getPreferredSpan(axis);
        }

        /**
         * The X span of a TextField comes from the field's cached value. While that value is
         * negative it is measured as maxLen 'm' characters in the view's font, plus the icon
         * width, and stored with setMaxSpan. When maxLen is zero or less, the negative value is
         * stored and returned unchanged.
         */
        public float getMaximumSpan(int axis) {
            switch(axis) {
                case X_AXIS:
                    int width = 0;
                    Component c = getContainer();
                    if(c instanceof TextField) {
                        TextField field = (TextField)c;
                        width = field.getMaxSpan();
                        if(width < 0){
                            int textLen = field.getMaxLen();
                            if(textLen > 0){
                                char[] buffer = new char[textLen];
                                for(int j=0; j<textLen; j++)
                                    buffer[j]='m';
                                Segment buff = new Segment(buffer,0,textLen);
                                width = Utilities.getTabbedTextWidth(buff, getFontMetrics(), 0, this, 0);
                                Icon icon = field.getIcon();
                                if(icon != null)
                                    width+=icon.getIconWidth();
                            }
                            field.setMaxSpan(width);
                        }
                        return width;
                    }
                break;
            }
            return super.getMaximumSpan(axis);
        }
    }

    class MyMouseListener implements MouseListener, MouseMotionListener {

        public void mouseClicked(MouseEvent e) {
        }

        /**
         * A press outside the editor rectangle on the icon focuses the field, opens the picker and
         * is consumed. Without an icon, any press outside is consumed. With an icon, a press
         * outside both areas passes on, and so does any press inside the editor rectangle.
         */
        public void mousePressed(MouseEvent e) {
            TextField field = (TextField)e.getSource();
            Icon icon = field.getIcon();
            Rectangle rect = getVisibleEditorRect();
            if(!rect.contains(e.getX(),e.getY())) {
                if(icon != null) {
                    convertToIconRect(rect, icon);
                    if(rect.contains(e.getX(), e.getY())) {
                        field.requestFocus();
                        field.activatePicker();
                        e.consume();
                    }
                }
                else
                    e.consume();

            }
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        /**
         * Leaving the field resets the cursor, since mouseMoved only sets it while the pointer is
         * inside.
         */
        public void mouseExited(MouseEvent e) {
            TextField field = (TextField)e.getSource();
            field.setCursor(m_defaultCursor);
        }

        public void mouseDragged(MouseEvent e) {
        }

        /**
         * Text cursor over the editor rectangle, hand cursor over the icon, default cursor
         * elsewhere; setCursor is called only when the cursor changes.
         */
        public void mouseMoved(MouseEvent e) {
            TextField field = (TextField)e.getSource();
            Rectangle rect = getVisibleEditorRect();
            Icon icon = field.getIcon();
            Cursor cursor = m_defaultCursor;
            if(rect.contains(e.getX(), e.getY()))
                cursor = m_textCursor;
            else {
                if(icon != null){
                    convertToIconRect(rect, icon);
                    if(rect.contains(e.getX(), e.getY()))
                        cursor = m_handCursor;
                }
            }
            if(field.getCursor() != cursor)
                field.setCursor(cursor);
        }
    }

    /**
     * As a UIResource, this caret counts as installed by the UI. Clicks and presses reach
     * DefaultCaret only inside the editor rectangle, so clicks on the margin or the icon do not
     * move the caret.
     */
    class MyCaret extends DefaultCaret implements UIResource {
        public void mouseClicked(MouseEvent e) {
            TextField field = (TextField)e.getSource();
            Rectangle rect = getVisibleEditorRect();

            if(rect.contains(e.getX(), e.getY()))
                super.mouseClicked(e);
        }

        public void mousePressed(MouseEvent e) {
            TextField field = (TextField)e.getSource();
            Rectangle rect = getVisibleEditorRect();

            if(rect.contains(e.getX(), e.getY()))
                super.mousePressed(e);
        }

    }
}
