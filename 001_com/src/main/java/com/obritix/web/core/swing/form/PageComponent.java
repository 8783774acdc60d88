/*
 * Builds a BorderLayout page with a title bar in the north, replaceable content in the centre and
 * a FormToolbar in the south, each bar shown only when its constructor flag is set. Both bar
 * panels are built even when hidden, so the getters and toolbar methods still work on them.
 * Toolbar buttons added by command string, and combo boxes, report to this panel's
 * actionPerformed, while Action-based commands are not hooked to it. Toolbar components are later
 * found by name or action command, to be enabled, hidden or relabelled.
 */
package com.obritix.web.core.swing.form;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A page of an applet or dialog: a title bar (title label and title contents) at the top, the
 * content in the centre and a command toolbar at the bottom. Toolbar commands added by command
 * string report to this page's actionPerformed, which does nothing unless a subclass overrides it.
 */
public class PageComponent extends JPanel implements ActionListener {

	protected FormManager m_formManager;
	protected FormGroupModel m_model;
	protected boolean m_enableTitle;
	protected boolean m_enableToolbar;
	protected boolean m_isPopup;
	protected boolean m_isApplet;

	protected JPanel m_titlePanel;
	protected JLabel m_titleLabel;
	protected FormGroupFE m_titleContents;

	protected JPanel m_toolbarPanel;
	protected FormToolbar m_toolbar;

	protected Component m_content;

	public PageComponent(FormManager formManager, FormGroupModel model, boolean enableTitle, boolean enableToolbar, boolean isPopup) {
		// Pages built through this constructor are never applets.
		this(formManager, model, enableTitle, enableToolbar, isPopup, false);
	}

	public PageComponent(FormManager formManager, FormGroupModel model, boolean enableTitle, boolean enableToolbar, boolean isPopup, boolean isApplet) {
		super(new BorderLayout());
		m_formManager = formManager;
		m_model = model;
		m_enableTitle = enableTitle;
		m_enableToolbar = enableToolbar;
		m_isPopup = isPopup;
		m_isApplet = isApplet;

		m_titleLabel = new JLabel();
		// The bold font is derived from the label's own font, so its family and size stay the
		// same.
		m_titleLabel.setFont(m_titleLabel.getFont().deriveFont(Font.BOLD));
		m_titleLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 8));
		m_titleContents = new FormGroupFE("title", formManager, model, new int[] { 1 }, false);

		m_titlePanel = new JPanel(new BorderLayout());
		m_titlePanel.add(m_titleLabel, BorderLayout.WEST);
		m_titlePanel.add(m_titleContents, BorderLayout.CENTER);
		if (enableTitle) {
			add(m_titlePanel, BorderLayout.NORTH);
		}

		// Popup pages get the popup toolbar style and all other pages the regular one.
		m_toolbar = new FormToolbar(isPopup ? FormToolbar.POPUP_TOOLBAR : FormToolbar.REGULAR_TOOLBAR);
		m_toolbarPanel = new JPanel(new BorderLayout());
		m_toolbarPanel.add(m_toolbar, BorderLayout.CENTER);
		if (enableToolbar) {
			add(m_toolbarPanel, BorderLayout.SOUTH);
		}
	}

	/**
	 * Lays out the title bar again; subclasses that build their own title override this.
	 */
	public void setupTitleBar() {
		m_titlePanel.revalidate();
	}

	/**
	 * Buttons from the command-string overloads and combo boxes from addToolbarComboBox all call
	 * this, so a subclass must override it to react to them; the event's action command tells
	 * which control fired.
	 */
	public void actionPerformed(ActionEvent e) {
	}

	public void setTitle(String title) {
		m_titleLabel.setText(title);
	}

	public void setTitleTooltip(String tooltip) {
		m_titleLabel.setToolTipText(tooltip);
	}

	public JLabel getTitleLabel() {
		return m_titleLabel;
	}

	public FormGroupFE getTitleContents() {
		return m_titleContents;
	}

	public void setTitleMouseListener(MouseListener listener) {
		// Each call adds a further listener, so calling it twice makes both listeners fire.
		m_titleLabel.addMouseListener(listener);
	}

	public void setTitleKeyListener(KeyListener listener) {
		// A JLabel isn't focusable by default and would never get key events without this.
		m_titleLabel.setFocusable(true);
		m_titleLabel.addKeyListener(listener);
	}

	/**
	 * Replaces the content shown in the centre of the page.
	 */
	public void setContent(Component content) {
		// Removing the previous content first keeps a single component in the CENTER slot; null
		// content leaves the centre empty.
		if (m_content != null) {
			remove(m_content);
		}
		m_content = content;
		if (content != null) {
			add(content, BorderLayout.CENTER);
		}
		// The page may already be showing, so layout and painting are redone after the swap.
		revalidate();
		repaint();
	}

	public FormToolbar getToolbar() {
		return m_toolbar;
	}

	public JButton addToolbarCommand(String command, String label, int state) {
		return addToolbarCommand(command, label, state, false);
	}

	public JButton addToolbarCommand(String command, String label, int state, boolean isAlignedLeft) {
		JButton button = m_toolbar.addCommand(command, label, state, isAlignedLeft);
		// The button reports to this page, whose actionPerformed receives the command string.
		button.addActionListener(this);
		return button;
	}

	public JButton addToolbarCommand(String command, String label, int state, String name) {
		JButton button = m_toolbar.addCommand(command, label, state, false, name);
		button.addActionListener(this);
		return button;
	}

	public JButton addToolbarCommand(String command, Icon icon, int state, String name, boolean isAlignedLeft) {
		JButton button = m_toolbar.addCommand(command, icon, state, isAlignedLeft, name);
		button.addActionListener(this);
		return button;
	}

	public JButton addToolbarCommand(Action action, int state) {
		// The Action overloads add no listener to this page; clicks go to the Action.
		return m_toolbar.addCommand(action, state);
	}

	public JButton addToolbarCommand(Action action, int state, boolean isAlignedLeft) {
		return m_toolbar.addCommand(action, state, isAlignedLeft);
	}

	public JButton addToolbarCommand(Action action, int state, String name) {
		return m_toolbar.addCommand(action, state, false, name);
	}

	public JComboBox addToolbarComboBox(ComboBoxModel model, int state, String name, boolean isAlignedLeft) {
		JComboBox comboBox = m_toolbar.addComboBox(model, name, state, isAlignedLeft);
		// The name doubles as the action command, so actionPerformed sees it and
		// findToolbarComponent can find the box by it.
		comboBox.setActionCommand(name);
		comboBox.addActionListener(this);
		return comboBox;
	}

	public JLabel addToolbarDivider() {
		return m_toolbar.addDivider();
	}

	public JLabel addToolbarLabel(String text, String name) {
		JLabel label = new JLabel(text);
		label.setName(name);
		return m_toolbar.addLabel(label);
	}

	/**
	 * Adds a label that takes the toolbar's spare width, its text centred in it.
	 */
	public JLabel addElasticLabel(String text, String name) {
		JLabel label = new JLabel(text, SwingConstants.CENTER);
		label.setName(name);
		// A maximum width of Short.MAX_VALUE at the preferred height lets a layout that honours
		// maximum sizes stretch the label sideways while keeping its height.
		label.setMaximumSize(new java.awt.Dimension(Short.MAX_VALUE, label.getPreferredSize().height));
		return m_toolbar.addLabel(label);
	}

	/**
	 * Adds a component next to the toolbar, at the given BorderLayout position of the toolbar area.
	 */
	public void addToolbarComponent(Component component, Object constraints) {
		// The component goes into the panel around the toolbar, not into the toolbar, so
		// findToolbarComponent doesn't see it.
		m_toolbarPanel.add(component, constraints);
		m_toolbarPanel.revalidate();
	}

	public void setToolbarCommandState(String name, int state) {
		m_toolbar.setState(name, state);
	}

	public void enableToolbarComponent(String name, boolean enable) {
		// Unknown names are ignored.
		Component c = findToolbarComponent(name);
		if (c != null) {
			c.setEnabled(enable);
		}
	}

	public void showToolbarComponent(String name, boolean show) {
		Component c = findToolbarComponent(name);
		if (c != null) {
			c.setVisible(show);
		}
	}

	/**
	 * Changes the text of a toolbar label added by addToolbarLabel or addElasticLabel.
	 */
	public void updateControlText(String name, String text) {
		Component c = findToolbarComponent(name);
		// A match that isn't a JLabel, or no match, leaves things unchanged.
		if (c instanceof JLabel) {
			((JLabel) c).setText(text);
		}
	}

	public void updateToolbarComboModel(String name, ComboBoxModel model) {
		m_toolbar.setComboModel(name, model);
	}

	/**
	 * A toolbar component is known by its name or, for buttons, by its action command.
	 */
	protected Component findToolbarComponent(String name) {
		// Only direct children of the toolbar are searched, in order, and the first match wins.
		// The name must be non-null, since name.equals is called on it.
		for (Component c : m_toolbar.getComponents()) {
			if (name.equals(c.getName())) {
				return c;
			}
			if (c instanceof JButton && name.equals(((JButton) c).getActionCommand())) {
				return c;
			}
			if (c instanceof JComboBox && name.equals(((JComboBox) c).getActionCommand())) {
				return c;
			}
		}
		return null;
	}
}
