/*
 * Builds a non-floating toolbar whose right side holds an optional print button, an optional help
 * button and a localized close button, separated by divider images. The constructor stores the
 * caller's ActionListener and reads the close label, then addButtons builds the button panel. The
 * two enable setters rebuild the whole panel whenever a flag actually changes, so the visible
 * buttons always follow the current flags. Every button reports its clicks to the one listener
 * given at construction.
 */
package com.obritix.web.core.swing.form;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.plaf.UIFColors;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.FontFactory;
import com.obritix.web.core.swing.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.UIManager;

public class PopUpUtilityPane extends JToolBar {
	static final int DEFAULT_SPACE_WIDTH = 16;

	/**
	 * These codes are set as the names of the close, help and print buttons; all three share one
	 * listener, so a button's name is what tells them apart.
	 */
	public static final String CLOSE_ACTION = "0";

	public static final String HELP_ACTION = "1";

	public static final String PRINT_ACTION = "2";

	/**
	 * Both flags start true, so a freshly built pane shows print, help and close.
	 */
	private boolean m_isPrintEnabled = true;

	private boolean m_isHelpEnabled = true;

	private JPanel m_buttonsPanel;

	private ActionListener m_listener;

	private String m_closeStr;

	private JButton m_printButton = null;

	PopUpUtilityPane(ActionListener listener, Localizer localizer) {
		super();
		m_listener = listener;

		ResourceBundle bundle = localizer
				.getBundle("com.obritix.web.core.l10n.CoreAppletBundle");
		// m_closeStr must be set before addButtons runs, since the close button takes its text
		// from it.
		m_closeStr = localizer.i18n(bundle, "UP_CLOSE");

		setBorder(null);
		setLayout(new BorderLayout());
		setBackground(UIFColors.UtilityPaneBackground);
		setFloatable(false);

		addButtons();
	}

	/**
	 * Rebuilds the button panel from scratch, removing any earlier panel first so that repeated
	 * calls never stack up duplicate panels.
	 */
	private void addButtons() {
		if (m_buttonsPanel != null) {
			remove(m_buttonsPanel);
		}

		m_buttonsPanel = new JPanel();
		m_buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		m_buttonsPanel.setBorder(null);
		m_buttonsPanel.setBackground(UIFColors.UtilityPaneBackground);

		// add 1st separator
		m_buttonsPanel.add(createLabel(ImageFactory
				.getIcon("uif/images/mini_divider.gif")));

		JPanel leftSpacer = new JPanel();
		leftSpacer.setBorder(null);
		leftSpacer.setBackground(UIFColors.UtilityPaneBackground);

		// With print on, the order is divider, print, divider, then help and close; with print
		// off, only the first divider comes before help and close.
		if (isPrintEnabled()) {
			m_printButton = createButton(PRINT_ACTION, ImageFactory
					.getIcon("uif/images/navAppShell/Print.png"));
			leftSpacer.add(m_printButton);
			m_buttonsPanel.add(leftSpacer);

			// add 2nd separator
			m_buttonsPanel.add(createLabel(ImageFactory
					.getIcon("uif/images/mini_divider.gif")));
		}

		JPanel rightSpacer = new JPanel();
		rightSpacer.setBorder(null);
		rightSpacer.setBackground(UIFColors.UtilityPaneBackground);

		if (isHelpEnabled()) {
			JButton helpButton = createButton(HELP_ACTION, ImageFactory
					.getIcon("uif/images/navAppShell/help.png"));
			rightSpacer.add(helpButton);
		}

		// The close button is added on every rebuild, whatever the flags say.
		JButton closeButton = createButton(CLOSE_ACTION, m_closeStr);
		rightSpacer.add(closeButton);

		m_buttonsPanel.add(rightSpacer);
		add(m_buttonsPanel, BorderLayout.EAST);
		// Revalidation and repaint are needed because this may run on a pane that is already
		// shown, after a flag change.
		revalidate();
		repaint();
	}

	private JButton createButton(String buttonName, String text) {
		JButton button = new JButton(text);
		initButton(button, buttonName, text);
		return button;
	}

	private JButton createButton(String buttonName, Icon icon) {
		JButton button = new JButton("", icon);
		initButton(button, buttonName, "");
		return button;
	}

	private void initButton(JButton button, String name, String text) {
		// UIManager.put changes a look-and-feel default for the whole application, not just for
		// this button.
		UIManager.put("Button.select", UIFColors.UtilityPaneBackground);

		button.setName(name);
		button.setOpaque(false);
		button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		button.setBorder(BorderFactory.createEmptyBorder(1, 7, 1, 7));
		button.setFont(FontFactory.UTILITY_PANE_TEXT_FONT);
		button.setForeground(ColorFactory.UTILITY_PANE_TEXT_COLOR);
		button.setBackground(UIFColors.UtilityPaneBackground);
		button.addActionListener(m_listener);
		button.setFocusable(true);
		button.setFocusTraversalKeysEnabled(true);
		button.getAccessibleContext().setAccessibleName(text);
	}

	private JLabel createLabel(ImageIcon icon) {
		JLabel label = new JLabel(icon);
		packComponent(label, icon);
		return label;
	}

	/**
	 * Sizes the divider label to exactly its icon and removes the border, so each divider takes up
	 * only the image's width and height.
	 */
	private void packComponent(JComponent component, ImageIcon icon) {
		int iconWidth = icon.getIconWidth();
		int iconHeight = icon.getIconHeight();
		component.setPreferredSize(new Dimension(iconWidth, iconHeight));
		component.setBorder(null);
	}

	/**
	 * Only a real change triggers a rebuild, so setting the same value again costs nothing.
	 */
	public void setIsPrintEnabled(boolean bSwitch) {
		if (m_isPrintEnabled != bSwitch) {
			m_isPrintEnabled = bSwitch;
			addButtons();
		}
	}

	public boolean isPrintEnabled() {
		return m_isPrintEnabled;
	}

	/**
	 * Returns the print button of this utility pane.
	 * 
	 * @return JButton object
	 */
	public JButton getPrintButton() {
		return m_printButton;
	}

	public void setIsHelpEnabled(boolean bSwitch) {
		if (m_isHelpEnabled != bSwitch) {
			m_isHelpEnabled = bSwitch;
			addButtons();
		}
	}

	public boolean isHelpEnabled() {
		return m_isHelpEnabled;
	}
}
