package com.calbeno.web.core.swing.ui.linkbutton;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A simple JLabel derived class which acts like a link, with optional underlining and
 * mouse hovering color change.
 */
public class LinkButton extends JLabel implements MouseListener {
    /**
     * Underlining and hover highlighting are both on by default; the setters below can turn them
     * off.
     */
    private boolean m_underlined = true;
    private boolean m_highlighted = true;
    private Color m_normalForegroundColor;
    private Color m_highlightColor = Color.BLUE;
    private List<ILinkButtonListener> m_listeners = new ArrayList<ILinkButtonListener>();

    public LinkButton(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
        init();
    }

    public LinkButton(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
        init();
    }

    public LinkButton(String text) {
        super(text);
        init();
    }

    public LinkButton() {
        init();
    }

    /**
     * Sets whether or not the link should be underlined
     */
    public void isUnderlined(boolean value) {
        m_underlined = value;
    }

    /**
     * Sets whether or not the link should be changed to a highlighted color when hovered over by the mouse
     */
    public void isHighlighted(boolean value) {
        m_highlighted = value;
    }

    /**
     * Sets the color the link text will change to when hovered over by the mouse
     */
    public void setHighlightColor(Color color) {
        m_highlightColor = color;
    }

    /**
     * Adds an ILinkButtonListener, to receive click notification
     */
    public void addListener(ILinkButtonListener listener) {
        m_listeners.add(listener);
    }

    /**
     * Removes an ILinkButtonListener, to stop receiving click notification
     */
    public void removeListener(ILinkButtonListener listener) {
        m_listeners.remove(listener);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);

        if(m_underlined) {
            Rectangle r = g.getClipBounds();
            // Draws the underline from x=0 to the text width, 2 pixels below the descent line
            // measured up from the bottom of the clip bounds.
            g.drawLine(0, r.height - getFontMetrics(getFont()).getDescent() + 2, getFontMetrics(getFont()).stringWidth(getText()),
                r.height - getFontMetrics(getFont()).getDescent() + 2);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        if(m_highlighted) {
            setForeground(m_highlightColor);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        // Restores the foreground captured in init, even when highlighting is off, so a later
        // setForeground call is undone on exit.
        setForeground(m_normalForegroundColor);
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Listeners are notified on release rather than in mouseClicked, once per release, in the
        // order they were added.
        for(ILinkButtonListener listener : m_listeners) {
            listener.linkButtonClicked(this);
        }
    }

    private void init() {
        // Captures the foreground after the JLabel constructor has run, so mouseExited restores
        // the label's starting color.
        m_normalForegroundColor = getForeground();
        // The label listens to its own mouse events, so every constructor must call init for hover
        // and click to work.
        addMouseListener(this);
    }
}
