package com.obritix.web.core.swing.form.picker;

import com.obritix.web.core.l10n.CoreAppletBundleKey;
import com.obritix.web.core.swing.form.DateRangeValuePair;
import com.obritix.web.core.swing.form.EditorField;
import com.obritix.web.core.swing.form.FormCellEditor;
import com.obritix.web.core.swing.form.FormElement;
import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.PickerFE;
import com.obritix.web.core.swing.form.Pickerable;
import com.obritix.web.core.swing.util.BPBorderFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Base of the picker windows a FormManager shows in its layered pane. A popup edits the value of
 * one source: a picker form element (setPickerSource), an editor field (setEditorField) or a table
 * cell editor (setCellEditor); setPickerValue hands the chosen value back to that source.
 * The popup can be dragged around with the mouse.
 */
public abstract class Popup extends JPanel implements ActionListener {
	/** Action command of the OK button made by the titled constructor. */
	protected static final String OK = "ok";
	/** Action command of the cancel button made by the titled constructor. */
	protected static final String CANCEL = "cancel";

	protected FormManager m_formManager;
	protected Pickerable m_pickerSource;
	protected EditorField m_editorField;
	protected FormCellEditor m_cellEditor;
	protected PickerFE m_parentPicker;
	protected DateRangeValuePair m_defaultRange;

	protected JLabel m_titleLabel;
	protected JComponent m_content;

	/** Point where a drag started, relative to this popup; null when no drag is going on. */
	private Point m_dragStart;

	/**
	 * Used by the standard popups, which build their content once setManager is called.
	 */
	public Popup() {
		// Drag listeners sit on the popup itself only; children that use their own mouse events
		// pass the rest on through dispatchMouseEventToPopup.
		installDragSupport();
	}

	/**
	 * Builds a popup with a title line, a content area (see setContent) and a button bar holding
	 * the OK and/or cancel buttons; the buttons report to actionPerformed with the commands
	 * "ok" and "cancel".
	 */
	public Popup(FormManager mgr, String title, boolean hasOk, boolean hasCancel) {
		// Runs the no-argument constructor first, so the titled popup can be dragged too.
		this();
		m_formManager = mgr;
		setLayout(new BorderLayout());
		setBorder(BPBorderFactory.DATERANGEPOPUP_BORDER);
		// A null title gives an empty label, so the title line keeps its place.
		m_titleLabel = new JLabel(title == null ? "" : title);
		add(m_titleLabel, BorderLayout.NORTH);
		// With neither button there is no button bar at all.
		if (hasOk || hasCancel) {
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.setOpaque(false);
			if (hasOk) {
				buttons.add(createButton(mgr.getLocalizer().i18n(
						mgr.getLocalizer().getBundle(CoreAppletBundleKey.BUNDLE_NAME),
						CoreAppletBundleKey.SET_BUTTON_TEXT), OK));
			}
			if (hasCancel) {
				buttons.add(createButton(mgr.getLocalizer().i18n(
						mgr.getLocalizer().getBundle(CoreAppletBundleKey.BUNDLE_NAME),
						CoreAppletBundleKey.CANCEL_BUTTON_TEXT), CANCEL));
			}
			add(buttons, BorderLayout.SOUTH);
		}
	}

	private JButton createButton(String text, String command) {
		JButton button = new JButton(text);
		button.setActionCommand(command);
		button.addActionListener(this);
		return button;
	}

	private void installDragSupport() {
		MouseInputAdapter drag = new MouseInputAdapter() {
			public void mousePressed(MouseEvent e) {
				// Event points are relative to this popup, so the stored start is relative to it
				// as well.
				m_dragStart = e.getPoint();
			}
			public void mouseReleased(MouseEvent e) {
				m_dragStart = null;
			}
			public void mouseDragged(MouseEvent e) {
				if (m_dragStart != null) {
					// The event point moves with the popup, so the offset from the press point is
					// the step. Example: popup at x 100, pressed at 10, dragged to 25 gives x 115.
					setLocation(getX() + e.getX() - m_dragStart.x, getY() + e.getY() - m_dragStart.y);
					Container parent = getParent();
					if (parent != null) {
						// Repaint the parent so the area the popup left is cleared.
						parent.repaint();
					}
				}
			}
		};
		addMouseListener(drag);
		addMouseMotionListener(drag);
	}

	/**
	 * Passes a mouse event a child component did not use on to the popup that holds the
	 * component, so the popup can be dragged from any part of it.
	 */
	public static void dispatchMouseEventToPopup(MouseEvent e, Component c) {
		// Null when c is not inside a popup, and then the event is dropped.
		Popup popup = (Popup)SwingUtilities.getAncestorOfClass(Popup.class, c);
		if (popup != null) {
			// The point is converted to popup coordinates so the drag offset matches the press
			// point.
			popup.dispatchEvent(SwingUtilities.convertMouseEvent(c, e, popup));
		}
	}

	public void setManager(FormManager manager) {
		m_formManager = manager;
	}

	public void setTitle(String title) {
		// Popups built with the no-argument constructor get the label on the first setTitle. It is
		// placed north, which needs a BorderLayout.
		if (m_titleLabel == null) {
			m_titleLabel = new JLabel();
			add(m_titleLabel, BorderLayout.NORTH);
		}
		m_titleLabel.setText(title);
	}

	/**
	 * Puts the given component in the content area, replacing what was there.
	 */
	public void setContent(JComponent content) {
		// The old component is removed so it does not stay a child of the popup.
		if (m_content != null) {
			remove(m_content);
		}
		m_content = content;
		add(content, BorderLayout.CENTER);
		// Revalidate so the new content is laid out.
		revalidate();
	}

	/**
	 * The popup now edits a picker form element; the other sources are dropped.
	 */
	public void setPickerSource(Pickerable source) {
		// Only one source is kept at a time. Unlike the other setters, this one does not call
		// resetToModelValue.
		m_pickerSource = source;
		m_editorField = null;
		m_cellEditor = null;
	}

	/**
	 * The popup now edits the given field; it shows the field's value at once.
	 */
	public void setEditorField(EditorField field) {
		m_editorField = field;
		m_pickerSource = null;
		m_cellEditor = null;
		// Runs after the source fields are set, so getModelValue reads the new field.
		resetToModelValue();
	}

	/**
	 * The popup now edits the cell of the given table cell editor; it shows the cell's value at
	 * once.
	 */
	public void setCellEditor(FormCellEditor cellEditor) {
		m_cellEditor = cellEditor;
		m_pickerSource = null;
		m_editorField = null;
		resetToModelValue();
	}

	/**
	 * The range of dates a date popup offers (used when the field's validator gives limits).
	 */
	public void setDefaultRange(DateRangeValuePair range) {
		m_defaultRange = range;
	}

	public void setParentPicker(PickerFE picker) {
		m_parentPicker = picker;
	}

	public PickerFE getParentPicker() {
		return m_parentPicker;
	}

	/**
	 * The current value of the edited source, or null when there is none.
	 */
	protected Object getModelValue() {
		// A cell editor wins over a field, and a field over a picker source. A picker source that
		// is not a FormElement gives null.
		if (m_cellEditor != null) {
			return m_cellEditor.getCellEditorValue();
		}
		if (m_editorField != null) {
			return m_editorField.getValue();
		}
		if (m_pickerSource instanceof FormElement) {
			return ((FormElement)m_pickerSource).getValue();
		}
		return null;
	}

	/**
	 * Shows the value of the edited source again; popups that show a value override this.
	 */
	public void resetToModelValue() {
	}

	/**
	 * Hands the chosen value to the edited source.
	 */
	public void setPickerValue(Object value) {
		if (m_cellEditor != null) {
			// The value goes into the editor component before editing stops, so stopping commits
			// the new value.
			Component component = m_cellEditor.getComponent();
			if (component instanceof FormElement) {
				((FormElement)component).setValue(value);
			}
			m_cellEditor.stopCellEditing();
		} else if (m_editorField != null) {
			// setValue comes before valueChanged so listeners see the new value.
			m_editorField.setValue(value);
			m_editorField.valueChanged();
		} else if (m_pickerSource != null) {
			// A picker source gets the value only through valueChanged.
			m_pickerSource.valueChanged(value);
		}
	}

	/**
	 * Called by the FormManager when the popup is closed by a click outside of it: a table cell
	 * being edited through the popup stops editing.
	 */
	public void endEditing() {
		// Only a cell editor is ended; fields and picker sources keep their state.
		if (m_cellEditor != null) {
			m_cellEditor.stopCellEditing();
		}
	}

	public void activate(int x, int y) {
		// Needs a manager from setManager or the titled constructor, unlike deactivate.
		m_formManager.activate(this, x, y);
	}

	public void activate(int x, int y, int width, int height) {
		m_formManager.activate(this, x, y, width, height);
	}

	public void deactivate() {
		// Without a manager there is nothing to close.
		if (m_formManager != null) {
			m_formManager.deactivate();
		}
	}

	/**
	 * Button handling: any button closes the popup; subclasses with an OK button override this.
	 */
	public void actionPerformed(ActionEvent e) {
		// Any action closes the popup.
		deactivate();
	}
}
