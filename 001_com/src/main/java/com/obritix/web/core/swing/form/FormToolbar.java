/*
 * Builds a one-row toolbar of buttons, labels, dividers and combo boxes whose look and layout
 * depend on a popup or regular type chosen at construction. Every add goes through
 * dealWithAlignment, which may insert one glue filler to push later items right, and then through
 * addComponent, which pads each item with fixed struts. Buttons are cached in an array in the
 * order added and combo boxes in a map by name, so setState can later show, hide, enable or
 * disable them by index, action command or name. Toolbar height and text-button height are fixed
 * by overriding the size getters.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.util.BorderFactory;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.FontFactory;
import com.obritix.web.core.swing.util.ImageFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.border.Border;

public class FormToolbar extends JToolBar {
    public static final int POPUP_TOOLBAR = 1;
    public static final int REGULAR_TOOLBAR = 2;

    public static final int STATE_ENABLED = 1;
    public static final int STATE_DISABLED = 2;
    public static final int STATE_HIDE = 3;

    private static final int BUTTON_HEIGHT = 18;
    private static final int TOOLBAR_HEIGHT = 30;
    private static final int BUTTON_POPUP_HEIGHT = 15;

    static Cursor m_defaultCursor = Cursor
            .getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    static Cursor m_handCursor = Cursor
            .getPredefinedCursor(Cursor.HAND_CURSOR);
    private static final Insets m_margins = new Insets(3, 10, 3, 10);

    /** POPUP_TOOLBAR or REGULAR_TOOLBAR.
     */
    protected int m_type;

    /**
     * Fixed capacity of 20 slots filled in add order; m_buttonCnt is the next free slot, and
     * setState(int, int) indexes this array, so labels and combo boxes take no index.
     */
    protected ToolbarButton[] m_buttons = new ToolbarButton[20];
    protected int m_buttonCnt = 0;
    protected Font m_buttonFont;

    private Color m_buttonTextColor, m_buttonColor;
    private Color m_buttonDisabledTextColor, m_buttonDisabledColor;
    private Border m_buttonEnabledBorder, m_buttonDisabledBorder;
    private int m_buttonHeight;

    /**
     * Maps a combo box name to its ToolbarComboBox; a second combo with the same name replaces the
     * first in the map while both stay on the toolbar.
     */
    private HashMap m_mapComboBoxes = new HashMap();

    /**
     * Glue is added once, before the first right aligned component, so all
     * later components end up on the right side.
     * If you mix up LeftAligned and RightAligned on the same toolbar,
     * the result will be less than satisfying.
     */
    protected boolean m_hasAddedGlue = false;
    /**
     * Width in pixels of each strut that addComponent places around items.
     */
    protected int m_spaceBetweenComponents = 5;

    public FormToolbar(int type) {
        // Not floatable, so the toolbar cannot be dragged out of its container.
        setFloatable(false);

        m_type = type;

        Color colorBackg = null;

        // Format the toolbar accordingly
        switch (type) {
        // Popup toolbars center items with a FlowLayout using 6 pixel horizontal and 4 pixel
        // vertical gaps, and take the dialog button colors, font, borders and the 15 pixel button
        // height.
        case POPUP_TOOLBAR:
            setLayout(new FlowLayout(FlowLayout.CENTER, 6, 4));

            colorBackg = ColorFactory.getStandardColor("0xFFFFFF");

            m_buttonTextColor = ColorFactory.BUTTON_DIALOG_FGCOLOR_COLOR;
            m_buttonColor = ColorFactory.BUTTON_DIALOG_BGCOLOR_COLOR;
            m_buttonDisabledTextColor = ColorFactory.BUTTON_DIALOG_FGCOLOR_DISABLED_COLOR;
            m_buttonDisabledColor = ColorFactory.BUTTON_DIALOG_BGCOLOR_DISABLED_COLOR;

            m_buttonFont = FontFactory.BUTTON_DIALOG_FONT;
            m_buttonHeight = BUTTON_POPUP_HEIGHT;
            m_buttonEnabledBorder = BorderFactory
                    .getPopupToolbarButtonEnabledBorder();
            m_buttonDisabledBorder = BorderFactory
                    .getPopupToolbarButtonDisabledBorder();
            break;

        // Any type other than POPUP_TOOLBAR is laid out like a regular toolbar, in a left-to-right
        // BoxLayout with 18 pixel text buttons; m_type still keeps the raw value.
        case REGULAR_TOOLBAR:
        default:
            BoxLayout boxLayout = new BoxLayout(this, BoxLayout.X_AXIS);

            setLayout(boxLayout);
            colorBackg = ColorFactory.getStandardColor("0xFFFFFF");
            
            m_buttonTextColor = ColorFactory.BUTTON_FGCOLOR_COLOR;
            m_buttonColor = ColorFactory.BUTTON_BGCOLOR_COLOR;
            m_buttonDisabledTextColor = ColorFactory.BUTTON_FGCOLOR_DISABLED_COLOR;
            m_buttonDisabledColor = ColorFactory.BUTTON_BGCOLOR_DISABLED_COLOR;

            m_buttonFont = FontFactory.BUTTON_FONT;
            m_buttonHeight = BUTTON_HEIGHT;
            m_buttonEnabledBorder = BorderFactory
                    .getToolbarButtonEnabledBorder();
            m_buttonDisabledBorder = BorderFactory
                    .getToolbarButtonDisabledBorder();
            break;

        }

        setBackground(colorBackg);
    }

    /**
     * Method addCommand
     *
     *
     * @param command
     * @param label
     *
     */
    public JButton addCommand(String command, String label, int state) {
        // Without an alignment flag the item is treated as right aligned.
        return addCommand(command, label, state, false);
    }

    public JButton addCommand(String command, String label, int state,
            boolean isAlignedLeft) {

        ToolbarButton newButton = new ToolbarButton(label, state);
        newButton.setActionCommand(command);

        return addButton(newButton, isAlignedLeft);
    }

    public JButton addCommand(String command, String label, int state,
            boolean isAlignedLeft, String name) {

        ToolbarButton newButton = new ToolbarButton(label, state, name);
        newButton.setActionCommand(command);

        return addButton(newButton, isAlignedLeft);
    }

    public JButton addCommand(Action a, int state) {
        return addCommand(a, state, false);
    }

    public JButton addCommand(Action a, int state, boolean isAlignedLeft) {
        ToolbarButton newButton = new ToolbarButton(a, state);

        return addButton(newButton, isAlignedLeft);
    }

    public JButton addCommand(Action a, int state, boolean isAlignedLeft,
            String name) {
        ToolbarButton newButton = new ToolbarButton(a, state, name);

        return addButton(newButton, isAlignedLeft);
    }

    public JButton addCommand(String command, Icon icon, int state) {
        return addCommand(command, icon, state, false);
    }

    public JButton addCommand(String command, Icon icon, int state,
            boolean isAlignedLeft) {

        ToolbarButton newButton = new ToolbarButton(icon, state);
        newButton.setActionCommand(command);

        return addButton(newButton, isAlignedLeft);
    }

    public JButton addCommand(String command, Icon icon, int state,
            boolean isAlignedLeft, String name) {

        ToolbarButton newButton = new ToolbarButton(icon, state, name);
        newButton.setActionCommand(command);

        return addButton(newButton, isAlignedLeft);
    }

    /**
     * Order matters: alignment may add glue first so the button lands after it, then the button
     * and its strut are added, then the button is cached.
     */
    private JButton addButton(ToolbarButton aButton, boolean isAlignedLeft) {
        dealWithAlignment(isAlignedLeft);

        addComponent(aButton);

        // don't forget to cache the button
        m_buttons[m_buttonCnt++] = aButton;

        return aButton;

    }

    /**
     * Button whose initial visibility and enabled state come from a STATE_ constant, and whose
     * height is pinned to the toolbar's button height unless it shows an icon.
     */
    class ToolbarButton extends ButtonFE {
        public ToolbarButton(Action a, int state) {
            super(null, a);
            setState(state);
        }

        public ToolbarButton(Icon icon, int state) {
            super(null, icon);
            setState(state);
        }

        ToolbarButton(String text, int state) {
            super(null, text);
            setState(state);
        }

        public ToolbarButton(Action a, int state, String name) {
            super(name, a);
            setState(state);
        }

        public ToolbarButton(Icon icon, int state, String name) {
            super(name, icon);
            setState(state);
        }

        ToolbarButton(String text, int state, String name) {
            super(name, text);
            setState(state);
        }

        /**
         * STATE_HIDE and any unknown value only hide the button; its enabled flag keeps its
         * previous value.
         */
        void setState(int state) {
            switch (state) {
            case STATE_ENABLED:
                setVisible(true);
                setEnabled(true);
                break;
            case STATE_DISABLED:
                setVisible(true);
                setEnabled(false);
                break;
            default:
                setVisible(false);
                break;
            }
        }

        /**
         * Local over-write of standard get-size method, Used to keep all buttons
         * the same size, Icon buttons are left alone.
         */
        public Dimension getMinimumSize() {
            if (getIcon() == null) {
                Dimension d = super.getMinimumSize();
                // Width still comes from the button's own size; only the height is forced, e.g. 18
                // on a regular toolbar.
                d.height = m_buttonHeight;
                return d;
            } else {
                return super.getMinimumSize();
            }
        }

        public Dimension getPreferredSize() {
            if (getIcon() == null) {
                Dimension d = super.getPreferredSize();

                d.height = m_buttonHeight;
                return d;
            } else {
                return super.getPreferredSize();
            }
        }

        public Dimension getMaximumSize() {
            if (getIcon() == null) {
                Dimension d = super.getMaximumSize();
                d.height = m_buttonHeight;
                return d;
            } else {
                return super.getMaximumSize();
            }
        }
    }

    public JLabel addLabel(JLabel newLabel) {
        return addLabel(newLabel, false);
    }

    public JLabel addLabel(JLabel newLabel, boolean isAlignedLeft) {
        dealWithAlignment(isAlignedLeft);

        addComponent(newLabel);

        return newLabel;

    }

    public JLabel addDivider() {
        String imgDir = "uif/images/modules/toolbar/divider.gif";
        // The divider icon is loaded through ImageFactory from a resource path and added as a
        // right-aligned label.
        JLabel divLabel = new JLabel(ImageFactory.getIcon(imgDir));

        return addLabel(divLabel);
    }

    /**
     * A strut goes before the very first child and after every added item; e.g. two adds on an
     * empty left-aligned toolbar give strut, A, strut, B, strut. If glue was added first the count
     * is no longer zero, so no leading strut is made: glue, A, strut.
     */
    public void addComponent(Component c) {
        int cnt = getComponentCount();

        if (cnt == 0) {
            Component strut = Box.createHorizontalStrut(m_spaceBetweenComponents);

            // The struts are made unfocusable so that keyboard focus traversal skips them.
            if (strut instanceof JComponent) {
                ((JComponent) strut).setFocusable(false);
                ((JComponent) strut).setFocusTraversalKeysEnabled(false);
            }
            super.add(strut);
        }

        super.add(c);

        Component strut = Box.createHorizontalStrut(m_spaceBetweenComponents);

        if (strut instanceof JComponent) {
            ((JComponent) strut).setFocusable(false);
            ((JComponent) strut).setFocusTraversalKeysEnabled(false);
        }

        super.add(strut);
    }

    /**
     * Removes the component and the child right after it, which addComponent made its trailing
     * strut. An unknown component is ignored, and the button cache and combo map are not updated.
     */
    public void removeComponent(Component c) {

        int cnt = getComponentCount();
        int i = 0;

        // Find index of Boxed Comonent
        for (i = 0; i < cnt; i++) {
            if (c.equals(getComponent(i))) {
                break;
            }
        }

        // not found
        if (i == cnt) {
            return;
        }

        remove(i);
        remove(i);
    }

    private boolean m_forcePopupToolbarAlignment = false;

    /**
     * When initializing the type, PopupToolbar will never align left. If this is required, this method must be
     * called to force a LTR alignment.
     *
     * This doesn't affect future alignments specified for regular toolbar
     *
     */
    public void forcePopupToolbarAlignment() {
        // Swaps the FlowLayout for a left-to-right BoxLayout; items already added stay in place,
        // and only later right-aligned adds can trigger the glue.
        BoxLayout boxLayout = new BoxLayout(this, BoxLayout.X_AXIS);

        setLayout(boxLayout);

        m_forcePopupToolbarAlignment = true;
    }

    private void dealWithAlignment(boolean isAlignedLeft) {

        // Popup toolbars ignore alignment unless it has been forced.

        if (m_type == POPUP_TOOLBAR && !m_forcePopupToolbarAlignment) {
            // Whenever this return runs the constructor's centered FlowLayout is still in place,
            // so glue would have no role.
            return;
        }

        // Right aligned we'll in fact aligned first button with glue

        if (!isAlignedLeft && !m_hasAddedGlue) {
            // force buttons on right side of Toolbar, by adding glue
            Component filler = Box.createHorizontalGlue();

            if (filler instanceof JComponent) {
                ((JComponent) filler).setFocusable(false);
                ((JComponent) filler).setFocusTraversalKeysEnabled(false);
            }
            // Added straight to the container, not through addComponent, so the glue gets no
            // struts of its own.
            add(filler);

            // E.g. adding left A, right B, then left C yields A, glue, B, C, ignoring struts, with
            // B and C both on the right.
            m_hasAddedGlue = true;
        }
    }

    public JComboBox addComboBox(ComboBoxModel aModel, String name, int state,
            boolean isAlignedLeft) {

        ToolbarComboBox comboBox = new ToolbarComboBox(aModel, name, state);

        return addComboBox(comboBox, name, isAlignedLeft);
    }

    public JComboBox addComboBox(Object[] items, String name, int state,
            boolean isAlignedLeft) {

        ToolbarComboBox comboBox = new ToolbarComboBox(items, name, state);

        return addComboBox(comboBox, name, isAlignedLeft);
    }

    /**
     * The combo takes the button font to match the text buttons, then follows the same alignment
     * and strut path as a button before being cached by name.
     */
    private ToolbarComboBox addComboBox(ToolbarComboBox newComboBox,
            String name, boolean isAlignedLeft) {
        // set Font of comboBox
        newComboBox.setFont(m_buttonFont);

        dealWithAlignment(isAlignedLeft);

        addComponent(newComboBox);

        // don't forget to cache the comboBox
        m_mapComboBoxes.put(name, newComboBox);

        return newComboBox;
    }

    public class ToolbarComboBox extends OptionListFE {
        public ToolbarComboBox(ComboBoxModel aModel, String name, int state) {
            super(name, aModel);
            setState(state);

            // no border around the combo box
            setBorder(javax.swing.BorderFactory.createEmptyBorder());
        }

        public ToolbarComboBox(Object[] items, String name, int state) {
            super(name, items);
            setState(state);

            // no border around the combo box
            setBorder(javax.swing.BorderFactory.createEmptyBorder());
        }

        /**
         * Like ToolbarButton.setState, but also shows a hand cursor when enabled and the default
         * cursor when disabled; hidden combos keep their cursor.
         */
        void setState(int state) {
            switch (state) {
            case STATE_ENABLED:
                setVisible(true);
                setEnabled(true);
                setCursor(m_handCursor);
                break;
            case STATE_DISABLED:
                setVisible(true);
                setEnabled(false);
                setCursor(m_defaultCursor);
                break;
            default:
                setVisible(false);
                break;
            }
        }
    }

    /**
     * Combo boxes are looked up first by their map name; buttons are then matched by action
     * command, not component name, and only the first match in add order changes.
     */
    public void setState(String name, int state) {
        // before searching for buttons, search for ComboBoxes
        ToolbarComboBox tcb = (ToolbarComboBox) m_mapComboBoxes.get(name);

        if (tcb != null) {
            tcb.setState(state);

            return;
        }

        // search for buttons
        for (int i = 0; i < m_buttonCnt; i++) {
            if (m_buttons[i] != null) {
                if ((m_buttons[i].getActionCommand()).equals(name)) {
                    setState(i, state);

                    return;
                }
            }
        }
    }

    public void setComboModel(String name, ComboBoxModel newModel) {
        ToolbarComboBox tcb = (ToolbarComboBox) m_mapComboBoxes.get(name);

        if (tcb != null) {
            tcb.setModel(newModel);
        }
    }

    /**
     * Indices beyond the buttons added so far are ignored; index 0 is the first button added,
     * whatever labels or combos came before it.
     */
    public void setState(int index, int state) {
        if (index < m_buttonCnt) {
            m_buttons[index].setState(state);
        }
    }

    /**
     * Height is pinned to 30 pixels for minimum, preferred and maximum size, so a layout that
     * honors these sizes can change only the width.
     */
    public Dimension getMinimumSize() {
        Dimension d = super.getMinimumSize();

        // fixed toolbar height
        d.height = TOOLBAR_HEIGHT;

        return d;
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();

        // fixed toolbar height
        d.height = TOOLBAR_HEIGHT;

        return d;
    }

    public Dimension getMaximumSize() {
        Dimension d = super.getMaximumSize();

        // fixed toolbar height
        d.height = TOOLBAR_HEIGHT;

        return d;
    }

    /**
     * Overloads rather than overrides addMouseListener, so it applies only when the argument's
     * static type is MouseAdapter. Only buttons cached at call time receive the listener; labels,
     * combo boxes and later buttons do not.
     */
    public void addMouseListener(MouseAdapter mouseAdapter) {
        // add listener to bar first
        super.addMouseListener(mouseAdapter);

        // and then add to the buttons
        if (m_buttons != null) {
            // Scans the whole array because unused slots are null.
            for (int i = 0; i < m_buttons.length; i++) {
                if (m_buttons[i] != null) {
                    m_buttons[i].addMouseListener(mouseAdapter);
                }
            }
        }

    }

}
