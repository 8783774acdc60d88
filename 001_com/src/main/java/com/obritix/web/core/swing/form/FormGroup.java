/*
 * Builds a Swing form panel whose add methods each place an optional caption and an editor widget
 * into a custom grid, record the widget in m_editorFields and subscribe this panel to its events.
 * The change, list-data, selection, focus-lost and action callbacks all funnel into valueChanged,
 * which validates the widget, writes its value into the FormGroupModel under the widget's name and
 * puts the model's value back when validation or the model rejects it. In the other direction,
 * modelChanged and resetValues copy model values into matching fields and mutable labels;
 * resetValues raises a flag so the field events its writes may trigger are ignored. MyGridLayout
 * places an optional title row across the top and the other children in a grid, and rows whose
 * children are all hidden collapse to nothing, which is how the title toggle folds the group. An
 * alternate mode swaps in a GridBagLayout whose constraints are queued beforehand and consumed one
 * per add call.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.ui.border.WidgetTitleBorder;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.DateRangeValidator;
import com.obritix.web.core.swing.util.DateTimeValidator;
import com.obritix.web.core.swing.util.DateValidator;
import com.obritix.web.core.swing.util.FontFactory;
import com.obritix.web.core.swing.util.ImageFactory;
import com.obritix.web.core.swing.util.IntegerValidator;
import com.obritix.web.core.swing.util.Validator;
import com.calbeno.web.core.swing.ui.durationspinner.DurationSpinnerModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Implements the listener interfaces itself so that every widget it creates reports back to this
 * one object; children are placed by MyGridLayout unless switchToGridBagLayout is called.
 */
public class FormGroup extends JPanel
		implements
			ActionListener,
			FocusListener,
			FormGroupModelListener,
			ListDataListener,
			SelectionListListener,
			ChangeListener
{
	/**
	 * Title-mode constructor: MyGridLayout with rows 1 and columns 0 derives one column per child,
	 * so all children sit side by side in a single row with a 2-pixel gap. m_isTitleComponent then
	 * makes the add methods replace the caller's background and use the tighter 5,2,5,2 padding.
	 */
	public FormGroup(FormManager mgr, FormGroupModel model)
	{
		setBorder(new EmptyBorder(4, 4, 4, 4));
		setLayout(new MyGridLayout(1, 0, 2, 0));

		setFormModel(model);
		setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
		m_isTitleComponent = true;
		m_formManager = mgr;
	}

	/**
	 * Grid-mode constructor: rows and columns go to MyGridLayout, where a positive rows value wins
	 * and the column count is recomputed from the number of children; captions get the standard
	 * colour through m_labelBackground.
	 */
	public FormGroup(FormManager mgr, FormGroupModel model, int rows, int columns, Color background)
	{
		setLayout(new MyGridLayout(rows, columns, 0, 1));
		setFormModel(model);
		m_formManager = mgr;
		setBackground(ColorFactory.FORM_GRID_COLOR);
		m_labelBackground = ColorFactory.getStandardColor("0xFFFFFF");
		setBorder(new EmptyBorder(4, 4, 4, 4));
	}

	/**
	 * Like the grid constructor, but records m_isPopup, which the list, slider and pick builders
	 * consult to give a widget passed a null background m_labelBackground instead.
	 */
	public FormGroup(FormManager mgr, FormGroupModel model, int rows, int columns, boolean isPopup)
	{
		setLayout(new MyGridLayout(rows, columns, 0, 1));
		setFormModel(model);
		m_formManager = mgr;
		m_isPopup = isPopup;

		setBackground(ColorFactory.FORM_GRID_COLOR);

		if (isPopup)
		{
			m_labelBackground = ColorFactory.getStandardColor("0xFFFFFF");
		}
		else
		{
			m_labelBackground = ColorFactory.getStandardColor("0xFFFFFF");
		}
		setBorder(new EmptyBorder(4, 4, 4, 4));
	}

	/**
	 * Must run before any field is added, because MyGridLayout and the collapse handler in
	 * actionPerformed treat child index 0 as the title whenever m_titleRow is set. A collapsible
	 * title is a toggle button that starts selected, so it first shows m_toggleOn, and its clicks
	 * reach actionPerformed; otherwise a bold, upper-cased label is used.
	 */
	public void setTitle(String title, boolean collapsible)
	{
		if (collapsible)
		{
			m_toggle = new JToggleButton(title, true);
			m_toggle.setBorder(new EmptyBorder(0, 0, 0, 0));
			m_toggle.setIcon(m_toggleOff);
			m_toggle.setSelectedIcon(m_toggleOn);
			m_toggle.setHorizontalAlignment(SwingConstants.LEFT);
			m_toggle.setContentAreaFilled(false);
			m_toggle.addActionListener(this);
			m_titleRow = m_toggle;
		}
		else
		{
			JLabel lblTitle = new JLabel();
			lblTitle.setFont(new Font("Arial Unicode MS", Font.BOLD, 14));
			lblTitle.setForeground(Color.decode("#0596c7"));
			lblTitle.setText(title.toUpperCase());
			m_titleRow = lblTitle;
		}
		// Both kinds are made opaque so TITLE_ROW_COLOR fills the full width that layoutContainer
		// gives the title row.
		m_titleRow.setOpaque(true);
		m_titleRow.setBackground(ColorFactory.TITLE_ROW_COLOR);

		m_titleRow.setBorder(new WidgetTitleBorder(4));
		add(m_titleRow);
	}

	/**
	 * Uses a word-wrapping text area 45 columns wide as the title row, under the same index-0 rule
	 * as setTitle, and also replaces this panel's border with the form-group border. No toggle is
	 * created here, so this title cannot fold the group.
	 */
	public void setMultiLineTitle(String title)
	{
		JTextArea textArea = new JTextArea(title);
		textArea.setColumns(45);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
		m_titleRow = textArea;

		setBorder(com.obritix.web.core.swing.util.BorderFactory.getFormGroupBorder(5, 5, 5, 5));

		m_titleRow.setOpaque(true);
		m_titleRow.setBackground(ColorFactory.TITLE_ROW_COLOR);
		add(m_titleRow);
	}

	/**
	 * Pushes the new manager to every field registered so far so they stay in step; fields built
	 * later read m_formManager when they are constructed.
	 */
	public void setManager(FormManager mgr)
	{
		m_formManager = mgr;
		for (int i = 0; i < m_editorFields.size(); ++i)
		{
			EditorField editor = (EditorField) m_editorFields.get(i);
			editor.setManager(mgr);
		}
	}

	/**
	 * Registers this group so the model's modelChanged callbacks reach the widgets; a null model
	 * is stored without registration, and valueChanged then skips its model writes.
	 */
	public void setFormModel(FormGroupModel model)
	{
		m_model = model;
		if (model != null)
		{
			m_model.addFormGroupModelListener(this);
		}
	}

	public FormGroupModel getFormModel()
	{
		return m_model;
	}

	/**
	 * Public text-field entry points; the validator overload routes to the private builder that
	 * also hands the validator this group's manager.
	 */
	public EditorField addTextField(String name, String label, Validator validator, int size, int maxLen, Color background)
	{
		return _addTextField(name, label, null, null, validator, size, maxLen, background);
	}

	public EditorField addTextField(String name, String label, int size, int maxLen, Color background)
	{
		return _addTextField(name, label, null, null, size, maxLen, background);
	}

	/**
	 * Passes maxLen as both the display size and the maximum length, so a field allowing 4
	 * characters is also sized for 4.
	 */
	public EditorField addIntegerField(String name, String label, Integer low, Integer high, boolean required, int maxLen, Color background)
	{
		IntegerValidator validator = new IntegerValidator(low, high, required);
		return _addTextField(name, label, null, null, validator, maxLen, maxLen, background);
	}

	/**
	 * The percentage field is a ComponentPanel, so addComponentPanel wires its inner editor
	 * fields, buttons and mutable labels instead of this method registering it as one field.
	 */
	public ComponentPanel addPercentageField(String name, String label, Integer low, Integer high, boolean required, int maxLen, Color background)
	{
		PercentageField percentageField = new PercentageField(name, m_formManager, m_isTitleComponent, low, high, required, maxLen, background);
		addComponentPanel(label, percentageField);
		return percentageField;
	}

	/**
	 * The popup argument here is a fully qualified class name, while the other picker builders
	 * pass short keys such as calendar; TextField receives whichever string it is given.
	 */
	public EditorField addFilePicker(String name, String label, Validator validator, int size, int maxLen, Color background)
	{
		return _addTextField(name, label, ImageFactory.getIcon("uif/images/icons/folder.gif"), "com.obritix.web.core.swing.form.picker.FileChooserPopup", validator, size, maxLen,
				background);
	}

	/**
	 * Lets callers supply their own icon and popup key; only a display size is passed, since
	 * _addReadPickerField takes no maximum length.
	 */
	public EditorField addNoneStandardPicker(String name, String label, Icon icon, String popupKey, Validator validator, int size, Color background)
	{
		return _addReadPickerField(name, label, icon, popupKey, size, validator, background);
	}

	/**
	 * Common path for text fields: caption, validator linked to the manager, the widget, then
	 * registration in m_editorFields so getField, resetValues and modelChanged can find it by
	 * name. In title mode the caller's background is replaced and padding is 5,2,5,2 instead of
	 * 2,9,3,9.
	 */
	private EditorField _addTextField(String name, String label, Icon icon, String popup, Validator validator, int size, int maxLen, Color background)
	{
		// The caption is added just before the widget so the two take consecutive grid cells; with
		// two columns the caption fills the left cell and the widget the right cell of the same
		// row.
		addLabel(label, name);
		if (validator != null)
		{
			validator.setFormManager(m_formManager);
		}

		TextField textField;
		if (m_isTitleComponent)
		{
			background = ColorFactory.getStandardColor("0xFFFFFF");
			textField = new TextField(m_formManager, name, icon, popup, validator, size, maxLen, 2, background, 5, 2, 5, 2);
		}
		else
		{
			textField = new TextField(m_formManager, name, icon, popup, validator, size, maxLen, 2, background, 2, 9, 3, 9);
		}

		textField.addStateChangeListener(this);
		add(textField);
		m_editorFields.add(textField);

		return textField;
	}

	/**
	 * Validator-free variant; its caption uses 2,5,3,5 margins instead of the default 2,9,3,9.
	 */
	private EditorField _addTextField(String name, String label, Icon icon, String popup, int size, int maxLen, Color background)
	{
		addLabel(label, name, 2, 5, 3, 5);

		TextField textField;
		if (m_isTitleComponent)
		{
			background = ColorFactory.getStandardColor("0xFFFFFF");
			textField = new TextField(m_formManager, name, icon, popup, null, size, maxLen, 2, background, 5, 2, 5, 2);
		}
		else
		{
			textField = new TextField(m_formManager, name, icon, popup, null, size, maxLen, 2, background, 2, 9, 3, 9);
		}

		textField.addStateChangeListener(this);
		add(textField);
		m_editorFields.add(textField);

		return textField;
	}

	/**
	 * Wraps the caller's text area in a padded scroll pane. The area is neither put in
	 * m_editorFields nor given a listener by this group, so its text never passes through
	 * valueChanged, resetValues or modelChanged.
	 */
	public JTextArea addTextArea(String name, String label, int size, int maxLen, JTextArea textArea)
	{
		addLabel(label, name);
		JScrollPane scrollPane = new JScrollPane(textArea);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(3, 8, 3, 8));
		add(scrollPane);
		return textArea;
	}

	/**
	 * Creates and registers a model-driven label without adding it to the panel, so callers such
	 * as addDurationOptionListOrValueLabel can place it elsewhere. Registration under name lets
	 * resetValues and modelChanged update it; a second label with the same name replaces the first
	 * in the map.
	 */
	public MutableFormLabel createMutableLabel(String name, Validator validator, Color background)
	{
		MutableFormLabel formLabel = new MutableFormLabel("", validator);
		Border labelBorder;
		if (m_isTitleComponent)
		{
			background = ColorFactory.getStandardColor("0xFFFFFF");
			labelBorder = new EmptyBorder(5, 2, 5, 2);
		}
		else
		{
			if (null == background)
			{
				background = ColorFactory.getStandardColor("0xFFFFFF");
			}
			labelBorder = new EmptyBorder(2, 9, 3, 9);
		}
		formLabel.setBackground(background);
		formLabel.setBorder(labelBorder);
		m_mapMutableLabels.put(name, formLabel);
		return formLabel;
	}

	/**
	 * Caption first, then the mutable label, so the pair shares a grid row like any other field.
	 */
	public void addMutableLabel(String name, String label, Validator validator, Color background)
	{
		addLabel(label, name);
		MutableFormLabel formLabel = createMutableLabel(name, validator, background);
		add(formLabel);
	}

	/**
	 * Picker fields are CheckBox widgets carrying an icon and a popup key; the size argument (4
	 * here, 12 for dates, 20 for date ranges) is passed through as the CheckBox size.
	 */
	public EditorField addColorPicker(String name, String label, Color background)
	{
		return _addReadPickerField(name, label, ImageFactory.getIcon("uif/images/buttons/blue2_colorpicker.gif"), "colorpicker", 4, null, background);
	}

	public EditorField addDatePicker(String name, String label, DateValidator validator, Color background)
	{
		return _addReadPickerField(name, label, ImageFactory.getIcon("uif/images/buttons/datePickerButton.gif"), "calendar", 12, validator, background);
	}

	/**
	 * Builds a date picker with two write paths: its DatePickerPickerable receives text-value
	 * changes and focus-lost events and calls m_model.setObject directly, and the state-change
	 * registration routes events through valueChanged as for other fields.
	 */
	public EditorField addDatePickerFE_EF(String name, String label, DateValidator validator, Color background)
	{
		addLabel(label, name);
		// The manager must be on the validator before the picker is built, because the
		// DatePickerFE_EF constructor reads it back through getFormManager.
		if (validator != null)
		{
			validator.setFormManager(m_formManager);
		}

		DatePickerFE_EF dp = new DatePickerFE_EF(name, validator);

		dp.addStateChangeListener(this);
		add(dp);
		m_editorFields.add(dp);

		DatePickerPickerable dpp = new DatePickerPickerable(dp);
		// callback when the text field value changes
		dp.setValueChangedListener(dpp);

		dp.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));
		dp.setOpaque(false);
		// The calendar button is taken out of keyboard focus traversal, so Tab moves between text
		// fields and skips the buttons.
		dp.getButton().setFocusTraversalKeysEnabled(false);
		dp.getButton().setFocusable(false);
		dp.getButton().setOpaque(false);
		dp.addFocusListenerToTextField(dpp);// callback on text field focus events
		// Hands the picker the current model; setFormModel does not forward a later model to this
		// picker.
		dp.setModel(this.getFormModel());
		return dp;
	}

	/**
	 * Same wiring as addDatePickerFE_EF for a date-and-time picker, finishing with the enabled
	 * state the caller asks for.
	 */
	public EditorField addDateTimePickerFE_EF(String name, String label, DateTimeValidator validator, boolean isEnabled)
	{
		addLabel(label, name);
		if (validator != null)
		{
			validator.setFormManager(m_formManager);
		}

		DateTimePickerFE_EF dp = new DateTimePickerFE_EF(name, validator);

		dp.addStateChangeListener(this);
		add(dp);
		m_editorFields.add(dp);

		DateTimePickerPickerable dpp = new DateTimePickerPickerable(dp);
		// callback when the text field value changes
		dp.setValueChangedListener(dpp);

		dp.setOpaque(false);

		dp.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));

		dp.getButton().setFocusTraversalKeysEnabled(false);
		dp.getButton().setFocusable(false);
		dp.getButton().setOpaque(false);

		dp.addFocusListenerToTextField(dpp);// callback on text field focus events

		dp.setModel(this.getFormModel());

		dp.setEnabled(isEnabled);
		return dp;
	}

	/**
	 * Builds linked start and end date-time pickers but adds neither them nor any caption to this
	 * panel; the caller places the returned pair, start first. Both are registered in
	 * m_editorFields, so name lookups, resetValues and modelChanged reach them, and both
	 * validators start with the same viewing window.
	 */
	public List<? extends java.awt.Component> getComboDateTimePickerFE_EF(String startName, String endName, Date viewingStartDate, Date viewingEndDate)
	{

		DateTimeValidator startDateTimeValidator = new DateTimeValidator(this.m_formManager, viewingStartDate, viewingEndDate, true, 2);
		DateTimeValidator endDateTimeValidator = new DateTimeValidator(this.m_formManager, viewingStartDate, viewingEndDate, true, 2);

		DateTimePickerFE_EF startdp = new DateTimePickerFE_EF(startName, startDateTimeValidator);
		DateTimePickerFE_EF enddp = new DateTimePickerFE_EF(endName, endDateTimeValidator);

		
		startdp.addStateChangeListener(this);
		enddp.addStateChangeListener(this);

		m_editorFields.add(startdp);
		m_editorFields.add(enddp);

		// the start picker narrows the end picker's range and vice versa
		ComboDatePickerPickerable startdpp = new ComboDatePickerPickerable(startdp, endDateTimeValidator, viewingEndDate, null);
		// callback when the text field value changes
		startdp.setValueChangedListener(startdpp);

		
		startdp.setOpaque(false);
		startdp.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));

		startdp.getButton().setFocusTraversalKeysEnabled(false);
		startdp.getButton().setFocusable(false);
		startdp.getButton().setOpaque(false);

		startdp.addFocusListenerToTextField(startdpp);// callback on text field focus events

		startdp.setModel(this.getFormModel());

		// The end picker gets the start picker's validator and a null high bound, so its changes
		// move the upper limit of the start range while the lower limit stays at viewingStartDate.
		ComboDatePickerPickerable enddpp = new ComboDatePickerPickerable(enddp, startDateTimeValidator, null, viewingStartDate);
		// callback when the text field value changes
		enddp.setValueChangedListener(enddpp);

		
		enddp.setOpaque(false);
		enddp.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));

		enddp.getButton().setFocusTraversalKeysEnabled(false);
		enddp.getButton().setFocusable(false);
		enddp.getButton().setOpaque(false);

		enddp.addFocusListenerToTextField(enddpp);// callback on text field focus events

		enddp.setModel(this.getFormModel());

		// Arrays.asList returns a fixed-size list in the order start, end.
		return Arrays.asList(startdp, enddp);
	}

	/**
	 * Pairs one picker with the opposite picker's validator. Exactly one of high and low is
	 * expected to be null; the null one marks which end of the other range this picker moves.
	 */
	public class ComboDatePickerPickerable implements FocusListener, Pickerable
	{
		public DateTimePickerFE_EF m_dp = null;

		private DateTimeValidator m_dv = null;
		private Date m_high = null;
		private Date m_low = null;

		public ComboDatePickerPickerable(DateTimePickerFE_EF dp, DateTimeValidator dv, Date high, Date low)
		{
			this.m_dp = dp;
			m_dv = dv;
			m_high = high;
			m_low = low;
		}

		/**
		 * Left empty, so activating these pickers through Pickerable has no effect here.
		 */
		@Override
		public void activatePicker(int x, int y)
		{
			
		}

		/**
		 * Writes the new value into the model first and changes the other validator only when
		 * setObject reports a change. Example: the start picker (high = viewing end, low = null)
		 * set to 09:00 calls endValidator.setRange(09:00, viewing end), so the end cannot fall
		 * before the start; the end picker (high = null, low = viewing start) set to 17:00 calls
		 * startValidator.setRange(viewing start, 17:00). With both bounds non-null neither branch
		 * runs.
		 */
		public void valueChanged(Object newValue)
		{
			boolean isChanged = m_model.setObject(m_dp.getName(), newValue);
			if (isChanged)
			{
				if (m_high == null)
				{
					m_dv.setRange(m_low, newValue);
				}
				else if (m_low == null)
				{
					m_dv.setRange(newValue, m_high);
				}
			}

		}

		@Override
		public void focusGained(FocusEvent e)
		{
			
		}

		/**
		 * Leaving the text field calls the picker's valueChanged(), so text typed by hand is
		 * processed once focus moves on.
		 */
		@Override
		public void focusLost(FocusEvent e)
		{
			m_dp.valueChanged();

		}
	}


	/**
	 * Single-picker counterpart without range linking; the value goes straight to m_model under
	 * the picker's name and the result of setObject is not checked, so nothing is put back here
	 * when the model declines it.
	 */
	public class DateTimePickerPickerable implements FocusListener, Pickerable
	{
		public DateTimePickerFE_EF m_dp = null;

		public DateTimePickerPickerable(DateTimePickerFE_EF dp)
		{
			this.m_dp = dp;
		}

		@Override
		public void activatePicker(int x, int y)
		{
			
		}

		public void valueChanged(Object newValue)
		{
			m_model.setObject(m_dp.getName(), newValue);
		}

		@Override
		public void focusGained(FocusEvent e)
		{
			
		}

		@Override
		public void focusLost(FocusEvent e)
		{
			m_dp.valueChanged();

		}
	}

	/**
	 * Date-only twin of DateTimePickerPickerable, with the same direct model write and focus-lost
	 * handling.
	 */
	public class DatePickerPickerable implements FocusListener, Pickerable
	{
		public DatePickerFE_EF m_dp = null;

		public DatePickerPickerable(DatePickerFE_EF dp)
		{
			this.m_dp = dp;
		}

		@Override
		public void activatePicker(int x, int y)
		{
			
		}

		public void valueChanged(Object newValue)
		{
			m_model.setObject(m_dp.getName(), newValue);
		}

		@Override
		public void focusGained(FocusEvent e)
		{
			
		}

		@Override
		public void focusLost(FocusEvent e)
		{
			m_dp.valueChanged();

		}
	}
	/**
	 * Adapts the date-time picker to EditorField so this group can keep it in m_editorFields. The
	 * table-cell methods return fixed values, and validateData returns true, so valueChanged never
	 * puts an old value back on validation grounds for this field.
	 */
	public class DateTimePickerFE_EF extends DateTimePickerFE implements EditorField
	{

		/**
		 * The validator must be non-null with its manager already set, because the manager is read
		 * from it here.
		 */
		protected DateTimePickerFE_EF(String name, DateTimeValidator validator)
		{
			super(name, validator);
			this.setManager(validator.getFormManager());
		}

		@Override
		public void setTableCellEditor(FormCellEditor cellEditor)
		{
			
		}

		@Override
		public FormCellEditor getTableCellEditor()
		{
			
			return null;
		}

		@Override
		public void setCellAlignment(int alignment)
		{
			
		}

		@Override
		public int getCellAlignment()
		{
			
			return SwingConstants.LEFT;
		}

		/**
		 * Turning editing off also takes the picker out of focus traversal, and turning it on
		 * restores both.
		 */
		@Override
		public void setCellEditable(boolean editable)
		{
			
			this.setEnabled(editable);
			this.setFocusable(editable);
		}

		@Override
		public Color getTextCellBackground()
		{
			
			return Color.pink;
		}

		@Override
		public Border getTextCellBorder()
		{
			
			return com.obritix.web.core.swing.util.BorderFactory.getFormBorder();
		}

		@Override
		public int getTextSize()
		{
			
			return 8;
		}

		@Override
		public int getTextIconGap()
		{
			
			return 2;
		}

		@Override
		public boolean isCellEditable(EventObject anEvent)
		{
			
			return true;
		}

		@Override
		public boolean isCellEditable()
		{
			return true;
		}

		@Override
		public void setTextCell(Color background, Border cellBorder)
		{
			
		}

		/**
		 * Passes this picker and true to the superclass handler; the focus-lost handlers of the
		 * pickerable classes call this.
		 */
		@Override
		public void valueChanged()
		{
			super.valueChanged(this, true);
		}

		@Override
		public boolean validateData()
		{
			return true;
		}

		@Override
		public void setManager(FormManager manager)
		{
			m_formManager = manager;
		}

		

	}

	/**
	 * Date-only twin of DateTimePickerFE_EF with the same fixed EditorField answers.
	 */
	public class DatePickerFE_EF extends DatePickerFE implements EditorField
	{
		protected DatePickerFE_EF(String name, DateValidator validator)
		{
			super(name, validator);
			this.setManager(validator.getFormManager());
		}

		@Override
		public void setTableCellEditor(FormCellEditor cellEditor)
		{
			
		}

		@Override
		public FormCellEditor getTableCellEditor()
		{
			
			return null;
		}

		@Override
		public void setCellAlignment(int alignment)
		{
			
		}

		@Override
		public int getCellAlignment()
		{
			
			return SwingConstants.LEFT;
		}

		@Override
		public void setCellEditable(boolean editable)
		{
			this.setEnabled(editable);
			this.setFocusable(editable);
		}

		@Override
		public Color getTextCellBackground()
		{
			
			return Color.pink;
		}

		@Override
		public Border getTextCellBorder()
		{
			
			return com.obritix.web.core.swing.util.BorderFactory.getFormBorder();
		}

		@Override
		public int getTextSize()
		{
			
			return 8;
		}

		@Override
		public int getTextIconGap()
		{
			
			return 2;
		}

		@Override
		public boolean isCellEditable(EventObject anEvent)
		{
			
			return true;
		}

		@Override
		public boolean isCellEditable()
		{
			return true;
		}

		@Override
		public void setTextCell(Color background, Border cellBorder)
		{
			
		}

		@Override
		public void valueChanged()
		{
			super.valueChanged(this, true);
		}

		@Override
		public boolean validateData()
		{
			return true;
		}

		@Override
		public void setManager(FormManager manager)
		{
			m_formManager = manager;
		}

	}

	public EditorField addDateRangePicker(String name, String label, DateRangeValidator validator, Color background)
	{
		return _addReadPickerField(name, label, ImageFactory.getIcon("uif/images/buttons/datePickerButton.gif"), "daterange", 20, validator, background);
	}

	/**
	 * Shared builder for icon pickers; returns the concrete CheckBox, which the public methods
	 * hand out as EditorField. The title-mode rules match _addTextField, but non-title padding is
	 * 2,9,2,9.
	 */
	private CheckBox _addReadPickerField(String name, String label, Icon icon, String popup, int size, Validator validator, Color background)
	{
		addLabel(label, name);
		if (validator != null)
		{
			validator.setFormManager(m_formManager);
		}

		CheckBox checkBox;
		if (m_isTitleComponent)
		{
			background = ColorFactory.getStandardColor("0xFFFFFF");
			checkBox = new CheckBox(m_formManager, name, icon, popup, size, 2, validator, background, 5, 2, 5, 2);
		}
		else
		{
			checkBox = new CheckBox(m_formManager, name, icon, popup, size, 2, validator, background, 2, 9, 2, 9);
		}

		checkBox.addStateChangeListener(this);
		add(checkBox);
		m_editorFields.add(checkBox);

		return checkBox;
	}

	/**
	 * Delegates with no inline text, so the box stands alone next to its caption.
	 */
	public EditorField addCheckBox(String name, String label, Validator validator, Color background)
	{
		return addCheckBox(name, label, null, validator, background);
	}

	/**
	 * When checkBoxLabel is given, the text gets a leading space, is placed after the box, and the
	 * box is made transparent; with null the box keeps its cell styling.
	 */
	public EditorField addCheckBox(String name, String label, String checkBoxLabel, Validator validator, Color background)
	{
		addLabel(label, name);

		CheckBox checkBox;
		if (m_isTitleComponent)
		{
			background = ColorFactory.getStandardColor("0xFFFFFF");
			checkBox = new CheckBox(m_formManager, name, SwingConstants.LEFT, true, background, 5, 2, 5, 2);
		}
		else
		{
			checkBox = new CheckBox(m_formManager, name, SwingConstants.LEFT, true, background, 2, 9, 3, 9);
		}
		if (checkBoxLabel != null)
		{
			checkBox.setText(" " + checkBoxLabel);
			checkBox.setTextCell(null, null);
			checkBox.setOpaque(false);
			checkBox.setHorizontalTextPosition(SwingConstants.TRAILING);
		}

		checkBox.addStateChangeListener(this);
		add(checkBox);
		m_editorFields.add(checkBox);

		return checkBox;
	}

	/**
	 * Passes true for the radioButton flag of _addCheckBox; unlike addCheckBox, its inline text
	 * gets no leading space.
	 */
	public EditorField addButtonCheckBox(String name, String label, String checkBoxLabel, Validator validator, Color background)
	{
		return _addCheckBox(name, label, checkBoxLabel, validator, background, true);
	}

	/**
	 * Adds no caption, so the button fills a single grid cell; the caller's margins are used as
	 * given and only the background is forced in title mode.
	 */
	public EditorField addButton(String name, Icon icon, Color background, int top, int left, int bottom, int right)
	{
		if (m_isTitleComponent)
		{
			background = ColorFactory.getStandardColor("0xFFFFFF");
		}

		CheckBox checkBox = new CheckBox(m_formManager, name, icon, SwingConstants.LEFT, true, background, top, left, bottom, right);

		checkBox.addStateChangeListener(this);
		add(checkBox);
		m_editorFields.add(checkBox);

		return checkBox;
	}

	private EditorField _addCheckBox(String name, String label, String checkBoxLabel, Validator validator, Color background, boolean radioButton)
	{
		addLabel(label, name);

		CheckBox checkBox;
		if (m_isTitleComponent)
		{
			background = ColorFactory.getStandardColor("0xFFFFFF");
			checkBox = new CheckBox(m_formManager, name, SwingConstants.LEFT, true, radioButton, background, 5, 2, 5, 2);
		}
		else
		{
			checkBox = new CheckBox(m_formManager, name, SwingConstants.LEFT, true, radioButton, background, 2, 9, 3, 9);
		}
		if (checkBoxLabel != null)
		{
			checkBox.setText(checkBoxLabel);
			checkBox.setTextCell(null, null);
			checkBox.setOpaque(false);

			checkBox.setHorizontalTextPosition(SwingConstants.TRAILING);
		}

		checkBox.addStateChangeListener(this);
		add(checkBox);
		m_editorFields.add(checkBox);

		return checkBox;
	}

	/**
	 * Builds the list through the five-argument overload, which leaves the default selection, and
	 * then sets whether the list is editable.
	 */
	public EditorField addOptionList(String name, String label, Validator validator, Object[] options, Color background, boolean editable)
	{
		OptionList optionList = (OptionList) addOptionList(name, label, null, options, background);
		optionList.setEditable(editable);

		return optionList;
	}

	/**
	 * The spinner model takes the start value and its lower and upper bounds in minutes; padding
	 * is fixed at 5,8,5,2 in both title and grid mode.
	 */
	public EditorField addDurationPicker(String name, String label, int minutes, int minMinutes, int maxMinutes, Color background)
	{
		addLabel(label, name);

		DurationSpinnerModel model = new DurationSpinnerModel(minutes, minMinutes, maxMinutes);
		DurationPicker durationPicker = new DurationPicker(name, model, 5, 8, 5, 2);

		add(durationPicker);

		durationPicker.addStateChangeListener(this);
		m_editorFields.add(durationPicker);

		return durationPicker;
	}

	public EditorField addOptionList(String name, String label, Validator validator, Object[] options, Color background)
	{
		return addOptionList(name, label, validator, options, 0, background);
	}

	/**
	 * A selectIndex of 0 or less leaves the list's initial selection. A positive index is applied
	 * after the state-change listener is attached, so any event the selection raises can reach
	 * valueChanged and the model.
	 */
	public EditorField addOptionList(String name, String label, Validator validator, Object[] options, int selectIndex, Color background)
	{
		addLabel(label, name);

		OptionList optionList = createOptionList(name, options, background);
		add(optionList);

		optionList.addStateChangeListener(this);
		m_editorFields.add(optionList);

		if (selectIndex > 0)
		{
			optionList.setSelectedIndex(selectIndex);
		}

		return optionList;
	}

	/**
	 * In title mode the list gets DROPDOWN_COLOR and is made transparent. Otherwise a null
	 * background in a popup group falls back to m_labelBackground, and outside popups null is
	 * passed to OptionList unchanged.
	 */
	protected OptionList createOptionList(String name, Object[] options, Color background)
	{
		OptionList optionList;
		if (m_isTitleComponent)
		{
			background = ColorFactory.DROPDOWN_COLOR;
			optionList = new OptionList(name, options, background, 2, 3, 2, 3, 2);
			optionList.setOpaque(false);
		}
		else
		{

			if (background == null && m_isPopup)
			{
				background = m_labelBackground;
			}
			optionList = new OptionList(name, options, background, 2, 2, 9, 2, 9);
		}
		return optionList;
	}

	/**
	 * Builds both a dropdown and a value label for one slot and shows only one of them in a
	 * left-aligned flow panel. Both stay registered (dropdown in m_editorFields, label in
	 * m_mapMutableLabels under labelName), so model updates reach the hidden one too and the show
	 * and hide methods can swap them later. Only one such panel is tracked per group; a second
	 * call replaces durationPanel.
	 */
	public JPanel addDurationOptionListOrValueLabel(boolean addDropdown, String ddName, String labelName, String headerLabel, Object[] options, Color background)
	{
		addLabel(headerLabel, ddName);

		OptionList optionList = createOptionList(ddName, options, background);
		MutableFormLabel durationValueLabel = createMutableLabel(labelName, null, background);

		durationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5), true);

		if (addDropdown)
		{
			durationPanel.add(optionList);
		}
		else
		{
			durationPanel.add(durationValueLabel);
		}
		isShowingDurationDropdown = addDropdown;
		add(durationPanel);
		optionList.addStateChangeListener(this);
		m_editorFields.add(optionList);

		return durationPanel;

	}

	/**
	 * Needs addDurationOptionListOrValueLabel to have run, since it reuses durationPanel; the flag
	 * makes repeated calls no-ops. refresh is needed because removing and adding children of a
	 * displayed panel does not trigger a new layout by itself.
	 */
	public void showDurationDropDown(String ddName, String durationValueName)
	{
		if (!isShowingDurationDropdown)
		{
			OptionList optionList = (OptionList) getField(ddName);
			MutableFormLabel durationValueLabel = getMutableLabel(durationValueName);

			durationPanel.remove(durationValueLabel);
			durationPanel.add(optionList);
			isShowingDurationDropdown = true;
			refresh();
		}
	}

	/**
	 * Mirror of showDurationDropDown; the names must match those used when the panel was built, or
	 * getField and getMutableLabel return null.
	 */
	public void hideDurationDropDown(String ddName, String durationValueName)
	{
		if (isShowingDurationDropdown)
		{
			OptionList optionList = (OptionList) getField(ddName);
			MutableFormLabel durationValueLabel = getMutableLabel(durationValueName);

			durationPanel.remove(optionList);
			durationPanel.add(durationValueLabel);
			isShowingDurationDropdown = false;
			refresh();
		}

	}

	protected void refresh()
	{
		revalidate();
		repaint();
	}

	/**
	 * Validator-free overload with the narrower 2,5,3,5 caption margins and no preselected index.
	 */
	public EditorField addOptionList(String name, String label, Object[] options, Color background)
	{

		addLabel(label, name, 2, 5, 3, 5);

		OptionList optionList = createOptionList(name, options, background);

		add(optionList);
		optionList.addStateChangeListener(this);
		m_editorFields.add(optionList);

		return optionList;
	}

	/**
	 * Accepts a list built by the caller and listens for its action events instead of state
	 * changes; actionPerformed passes them to valueChanged because the list is an EditorField. The
	 * caption is keyed by the list's component name.
	 */
	public EditorField addOptionList(String label, OptionList optionList)
	{
		addLabel(label, optionList.getName());

		add(optionList);
		optionList.addActionListener(this);
		m_editorFields.add(optionList);

		return optionList;
	}

	/**
	 * Follows createOptionList's rules, except that title mode uses the standard colour instead of
	 * DROPDOWN_COLOR.
	 */
	public EditorField addIconOptionList(String name, String label, Validator validator, IconComboBoxItem[] options, Color background)
	{
		addLabel(label, name);

		IconComboBox iconComboBox;
		if (m_isTitleComponent)
		{
			background = ColorFactory.getStandardColor("0xFFFFFF");
			iconComboBox = new IconComboBox(name, options, background, 2, 3, 2, 3, 2);
		}
		else
		{
			if (background == null && m_isPopup)
			{
				background = m_labelBackground;
			}
			iconComboBox = new IconComboBox(name, options, background, 2, 2, 9, 2, 9);
		}
		add(iconComboBox);

		iconComboBox.addStateChangeListener(this);
		m_editorFields.add(iconComboBox);

		return iconComboBox;
	}

	public void addTimeOptionList(String name, String label, int startMinutes, int endMinutes, int increment, boolean useAMPM, Color background)
	{
		addTimeOptionList(name, label, startMinutes, endMinutes, increment, 0, useAMPM, background);
	}

	/**
	 * Picks the initial entry as intervalOffset / increment with integer division: offset 60 with
	 * increment 15 gives index 4, offset 20 gives index 1, and a zero or negative offset or
	 * increment gives 0, which leaves the default selection.
	 */
	public void addTimeOptionList(String name, String label, int startMinutes, int endMinutes, int increment, int intervalOffset, boolean useAMPM, Color background)
	{
		IntegerComboItem[] options = getTimeOptions(startMinutes, endMinutes, increment, useAMPM);

		int selectIndex = ((intervalOffset > 0) && (increment > 0)) ? (intervalOffset / increment) : 0;
		addTimeOptionList(name, label, options, selectIndex, background);
	}

	public void addTimeOptionList(String name, String label, Object[] options, Color background)
	{
		addOptionList(name, label, null, options, background);
	}

	public void addTimeOptionList(String name, String label, Object[] options, int selectIndex, Color background)
	{
		addOptionList(name, label, null, options, selectIndex, background);
	}

	/**
	 * Option texts come from FormUtils with the manager's localizer, so m_formManager must be set
	 * before this is called.
	 */
	public OptionList addDurationOptionList(String name, String label, int startMinutes, int endMinutes, int increment, Color background)
	{
		IntegerComboItem[] options = FormUtils.getDurationOptions(startMinutes, endMinutes, increment, m_formManager.getLocalizer());
		return addDurationOptionList(name, label, options, background);
	}

	public OptionList addDurationOptionList(String name, String label, int startMinutes, int endMinutes, int increment, Color background, boolean editable)
	{
		IntegerComboItem[] options = FormUtils.getDurationOptions(startMinutes, endMinutes, increment, m_formManager.getLocalizer());
		return addDurationOptionList(name, label, options, background, editable);
	}

	public OptionList addDurationOptionList(String name, String label, Object[] options, Color background)
	{
		return (OptionList) addOptionList(name, label, null, options, background);
	}

	public OptionList addDurationOptionList(String name, String label, Object[] options, Color background, boolean editable)
	{
		return (OptionList) addOptionList(name, label, null, options, background, editable);
	}

	/**
	 * Every time-list builder in this class obtains its entries through this method, so a subclass
	 * that overrides it changes all of them.
	 */
	protected IntegerComboItem[] getTimeOptions(int startMinutes, int endMinutes, int increment, boolean useAMPM)
	{
		return FormUtils.getTimeOptions(startMinutes, endMinutes, increment, m_formManager.getLocalizer());
	}

	/**
	 * The two lists may cover different minute ranges but share one increment; both go into a
	 * single FormDualOptionList.
	 */
	public void addDualTimeOptionList(String name, String label, int startMinutes1, int endMinutes1, int startMinutes2, int endMinutes2, int increment, String labelBetween,
			boolean useAMPM, Color background)
	{
		IntegerComboItem[] options1 = getTimeOptions(startMinutes1, endMinutes1, increment, useAMPM);
		IntegerComboItem[] options2 = getTimeOptions(startMinutes2, endMinutes2, increment, useAMPM);
		addDualOptionList(name, label, null, options1, options2, labelBetween, background);
	}

	/**
	 * The composite is registered once, so getField and the model address both lists by the single
	 * name.
	 */
	public void addDualOptionList(String name, String label, Validator validator, Object[] options1, Object[] options2, String labelBetween, Color background)
	{
		addLabel(label, name);

		FormDualOptionList dualOptionList;
		if (m_isTitleComponent)
		{
			background = ColorFactory.getStandardColor("0xFFFFFF");
			dualOptionList = new FormDualOptionList(name, options1, options2, labelBetween, background, 2, 3, 2, 3, 2, 5);
		}
		else
		{
			if (background == null && m_isPopup)
			{
				background = m_labelBackground;
			}
			dualOptionList = new FormDualOptionList(name, options1, options2, labelBetween, background, 2, 2, 9, 2, 9, 5);
		}

		add(dualOptionList);

		dualOptionList.addStateChangeListener(this);
		m_editorFields.add(dualOptionList);
	}

	/**
	 * Passes null as the right-hand options of addRadioOptionLists.
	 */
	public void addRadioTimeOptionList(String name, String label, String leftLabel, String middleLabel, int startMinutes, int endMinutes, int increment, boolean useAMPM,
			Color background)
	{
		IntegerComboItem[] options = getTimeOptions(startMinutes, endMinutes, increment, useAMPM);
		addRadioOptionLists(name, label, leftLabel, middleLabel, options, null, background);
	}

	public void addRadioTimeOptionLists(String name, String label, String leftLabel, String middleLabel, int startMinutes1, int endMinutes1, int startMinutes2, int endMinutes2,
			int increment, boolean useAMPM, Color background)
	{
		IntegerComboItem[] optionsLeft = getTimeOptions(startMinutes1, endMinutes1, increment, useAMPM);
		IntegerComboItem[] optionsRight = getTimeOptions(startMinutes2, endMinutes2, increment, useAMPM);
		addRadioOptionLists(name, label, leftLabel, middleLabel, optionsLeft, optionsRight, background);
	}

	/**
	 * The caller's background is always replaced by the standard colour, in title mode and out,
	 * and the composite is made transparent.
	 */
	public void addRadioOptionLists(String name, String label, String leftLabel, String middleLabel, Object[] leftOptions, Object[] rightOptions, Color background)
	{
		addLabel(label, name);
		background = ColorFactory.getStandardColor("0xFFFFFF");

		FormRadioOptionLists formRadioOptionLists;
		if (m_isTitleComponent)
		{
			formRadioOptionLists = new FormRadioOptionLists(name, leftOptions, rightOptions, leftLabel, middleLabel, background, 2, 3, 2, 3, 2, 3);
		}
		else
		{
			formRadioOptionLists = new FormRadioOptionLists(name, leftOptions, rightOptions, leftLabel, middleLabel, background, 2, 2, 9, 2, 9, 3);
		}
		formRadioOptionLists.setOpaque(false);

		add(formRadioOptionLists);

		formRadioOptionLists.addStateChangeListener(this);
		m_editorFields.add(formRadioOptionLists);
	}

	/**
	 * The scroll pane is 80 pixels tall at the list's own preferred width, so longer lists scroll.
	 * The list, not the scroll pane, is registered, so getFieldIndex returns -1 for it: the list
	 * is not a direct child of this panel.
	 */
	public void addCheckList(String name, String label, CheckListItem[] checkListItems, Color background)
	{
		addLabel(label, name);

		CheckList checkList;
		if (m_isTitleComponent)
		{
			background = ColorFactory.getStandardColor("0xFFFFFF");
			checkList = new CheckList(name, checkListItems, background, 2, 3, 2, 3, 2);
		}
		else
		{
			if (background == null && m_isPopup)
			{
				background = m_labelBackground;
			}
			checkList = new CheckList(name, checkListItems, background, 2, 2, 9, 2, 9);
		}

		JScrollPane scrollCheckList = new JScrollPane(checkList);
		scrollCheckList.setPreferredSize(new Dimension(checkList.getPreferredSize().width, 80));
		add(scrollCheckList);

		checkList.addStateChangeListener(this);
		m_editorFields.add(checkList);
	}

	/**
	 * Padding is an outer EmptyBorder around the scroll pane's own border rather than on the list,
	 * which gets zero padding in both modes. The fixed 200x120 minimum and preferred sizes are
	 * what MyGridLayout reads for this cell.
	 */
	public SelectionList addSelectionList(String name, String label, Collection items, Collection selectedItems, Color background)
	{
		addLabel(label, name);

		SelectionList selectionList;
		JScrollPane scrollCheckList;
		if (m_isTitleComponent)
		{
			background = ColorFactory.getStandardColor("0xFFFFFF");
			selectionList = new SelectionList(name, items, selectedItems, background, 2, 0, 0, 0, 0);
			scrollCheckList = new JScrollPane(selectionList);
			Border origBorder = scrollCheckList.getBorder();
			scrollCheckList.setBorder(new CompoundBorder(new EmptyBorder(3, 2, 3, 2), origBorder));
		}
		else
		{
			if (background == null && m_isPopup)
			{
				background = m_labelBackground;
			}
			selectionList = new SelectionList(name, items, selectedItems, background, 2, 0, 0, 0, 0);
			scrollCheckList = new JScrollPane(selectionList);
			Border origBorder = scrollCheckList.getBorder();
			scrollCheckList.setBorder(new CompoundBorder(new EmptyBorder(2, 8, 2, 8), origBorder));
		}
		scrollCheckList.setMinimumSize(new Dimension(200, 120));
		scrollCheckList.setPreferredSize(new Dimension(200, 120));
		scrollCheckList.setMaximumSize(new Dimension(5000, 5000));

		add(scrollCheckList);

		selectionList.addStateChangeListener(this);
		m_editorFields.add(selectionList);

		return selectionList;
	}

	/**
	 * Both branches pass the same padding to FormSingleListPick; only the background choice
	 * differs.
	 */
	public FormSingleListPick addSingleListPick(String name, String label, FormSingleListPickModel model, Color background)
	{
		addLabel(label, name);

		FormSingleListPick formSingleListPick;
		if (m_isTitleComponent)
		{
			background = ColorFactory.getStandardColor("0xFFFFFF");
			formSingleListPick = new FormSingleListPick(name, model, background, 2, 3, 2, 3, 2);
		}
		else
		{
			if (background == null && m_isPopup)
			{
				background = m_labelBackground;
			}
			formSingleListPick = new FormSingleListPick(name, model, background, 2, 3, 2, 3, 2);
		}
		add(formSingleListPick);

		formSingleListPick.addStateChangeListener(this);
		m_editorFields.add(formSingleListPick);

		return formSingleListPick;
	}

	public void addListPick(String name, String label, FormListPickModel model, Color background)
	{
		addLabel(label, name);

		FormListPick formListPick;
		if (m_isTitleComponent)
		{
			background = ColorFactory.getStandardColor("0xFFFFFF");
			formListPick = new FormListPick(name, model, background, 2, 3, 2, 3, 2, 3);
		}
		else
		{
			if (background == null && m_isPopup)
			{
				background = m_labelBackground;
			}
			formListPick = new FormListPick(name, model, background, 2, 2, 9, 2, 9, 3);
		}
		add(formListPick);

		formListPick.addStateChangeListener(this);
		m_editorFields.add(formListPick);
	}

	/**
	 * Adds the panel's outer component as one grid cell but registers each inner editor field,
	 * button and mutable label on its own, so this group's name lookups and model syncing reach
	 * them. Each of the three collections may be null and is then skipped.
	 */
	public void addComponentPanel(String label, ComponentPanel componentPanel)
	{
		addLabel(label, componentPanel.getName());
		add(componentPanel.getComponent());

		Collection allEditorFields = componentPanel.getAllEditorFields();
		if (allEditorFields != null)
		{
			Iterator itEditorFields = allEditorFields.iterator();
			while (itEditorFields.hasNext())
			{
				EditorField nextField = (EditorField) itEditorFields.next();
				nextField.addStateChangeListener(this);
				m_editorFields.add(nextField);
			}
		}

		Collection allButtons = componentPanel.getAllButtons();
		if (allButtons != null)
		{
			Iterator itButtons = allButtons.iterator();
			while (itButtons.hasNext())
			{
				FormButton nextButton = (FormButton) itButtons.next();
				nextButton.getButton().addActionListener(this);
				// Keyed by the inner Swing button, which is the event source actionPerformed will
				// receive. actionPerformed looks up the FormButton by that source.
				m_mapButtons.put(nextButton.getButton(), nextButton);
			}
		}

		Collection allLabels = componentPanel.getAllMutableLabels();
		if (allLabels != null)
		{
			Iterator itLabels = allLabels.iterator();
			while (itLabels.hasNext())
			{
				MutableLabel nextLabel = (MutableLabel) itLabels.next();
				m_mapMutableLabels.put(nextLabel.getName(), nextLabel);
			}
		}
	}

	/**
	 * min and max go straight to FormSlider with the end labels; non-title padding is 2,9,3,9, as
	 * for text fields.
	 */
	public void addSlider(String name, String label, int min, int max, String leftLabel, String rightLabel, Color background)
	{
		addLabel(label, name);

		FormSlider slider;
		if (m_isTitleComponent)
		{
			background = ColorFactory.getStandardColor("0xFFFFFF");
			slider = new FormSlider(name, min, max, leftLabel, rightLabel, background, 2, 3, 2, 3, 2, 5);
		}
		else
		{
			if (background == null && m_isPopup)
			{
				background = m_labelBackground;
			}
			slider = new FormSlider(name, min, max, leftLabel, rightLabel, background, 2, 2, 9, 3, 9, 5);
		}

		add(slider);

		slider.addStateChangeListener(this);
		m_editorFields.add(slider);
	}

	/**
	 * Fills one grid cell with an opaque empty label, keeping later caption and widget pairs
	 * aligned when a cell should stay blank.
	 */
	public void addSpacer(Color background)
	{
		JLabel label = new JLabel();
		if (background == null)
		{
			background = ColorFactory.CONTENT_COLOR;
		}
		label.setBackground(background);
		label.setOpaque(true);
		add(label);
	}

	/**
	 * Unknown names are ignored; a found field must be a Component for the cast to succeed.
	 */
	public void enableField(String name, boolean enable)
	{
		EditorField editor = getField(name);
		if (editor != null)
		{
			((Component) editor).setEnabled(enable);
		}
	}

	/**
	 * Only captions recorded by addLabel after setAreFormLabelsMutable(true) can change;
	 * otherwise, or for an unknown name, nothing happens.
	 */
	public void updateFieldLabel(String name, String newText)
	{
		if (m_areFormlLabelsMutable)
		{
			Object label = m_mapFormLables.get(name);
			if (label != null)
			{
				((FormLabel) label).setText(newText);
			}
		}
	}

	/**
	 * Returns the field's position among this panel's direct children, or -1 when the name is
	 * unknown or the field sits inside a wrapper such as a scroll pane or the duration panel. With
	 * a title row, the title counts as index 0.
	 */
	protected int getFieldIndex(String name)
	{
		EditorField editor = getField(name);
		if (editor != null)
		{
			int componentCount = getComponentCount();
			Component[] components = getComponents();
			for (int i = 0; i < componentCount; ++i)
			{
				if (components[i] == editor)
				{
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Linear search in insertion order; with duplicate names the first registered field wins, and
	 * a field with a null name never matches.
	 */
	protected EditorField getField(String name)
	{
		for (int i = 0; i < m_editorFields.size(); ++i)
		{
			EditorField editor = (EditorField) m_editorFields.get(i);

			if (editor.getName() != null && editor.getName().equals(name))
			{
				return editor;
			}
		}

		return null;
	}

	protected MutableFormLabel getMutableLabel(String name)
	{
		return (MutableFormLabel) m_mapMutableLabels.get(name);
	}

	/**
	 * Unlike getField, this updates every OptionList registered under the name, not just the
	 * first.
	 */
	public void resetOptionList(String name, Object[] options)
	{
		for (int i = 0; i < m_editorFields.size(); ++i)
		{
			EditorField editor = (EditorField) m_editorFields.get(i);

			if ((editor.getName() != null) && editor.getName().equals(name) && (editor instanceof OptionList))
			{
				((OptionList) editor).setListValues(options);
			}
		}
	}

	public void resetSelectionList(String name, Collection items)
	{
		for (int i = 0; i < m_editorFields.size(); ++i)
		{
			EditorField editor = (EditorField) m_editorFields.get(i);

			if ((editor.getName() != null) && editor.getName().equals(name) && (editor instanceof SelectionList))
			{
				SelectionList selectionList = (SelectionList) editor;
				selectionList.setSelectionListValues(items);
			}
		}
	}

	/**
	 * Copies the model's value for every field and mutable label back into the widgets.
	 * m_inResetValues makes valueChanged ignore any events these setValue calls raise, so they do
	 * not write back into the model; the finally block clears the flag even if a setter throws.
	 */
	public void resetValues()
	{
		try
		{
			m_inResetValues = true;

			for (int i = 0; i < m_editorFields.size(); ++i)
			{
				EditorField editor = (EditorField) m_editorFields.get(i);

				editor.setValue(m_model.getObject(editor.getName()));
			}

			Iterator<String> itKeys = m_mapMutableLabels.keySet().iterator();
			while (itKeys.hasNext())
			{
				String nextKey = itKeys.next();
				MutableLabel nextLabel = m_mapMutableLabels.get(nextKey);
				// A mutable label without a validator calls toString on the value, and shows an
				// empty text when the model holds null for that key.
				nextLabel.setValue(m_model.getObject(nextKey));
			}

			repaint();
		}
		finally
		{
			m_inResetValues = false;
		}
	}

	/**
	 * Does not set m_inResetValues, so any change event raised by setValue can reach valueChanged
	 * and write the value back to the model.
	 */
	public void resetEditorFieldValue(String name)
	{
		EditorField editor = getField(name);
		if (editor != null)
		{
			editor.setValue(m_model.getObject(name));
		}
	}

	/**
	 * Central write path from widget to model. m_alreadyInValueChanged stops recursion when
	 * restoring a value fires another event, and m_inResetValues suppresses writes during
	 * resetValues. A field failing validateData gets the model's current value back and regains
	 * focus for correction; a valid value is offered to m_model.setObject, and a false result also
	 * puts the model's value back.
	 */
	private void valueChanged(EditorField editor)
	{
		if (m_alreadyInValueChanged || m_inResetValues)
		{
			return;
		}

		try
		{
			m_alreadyInValueChanged = true;

			if ((editor == null) || !editor.validateData())
			{
				// reset value to old value from model
				if (m_model != null)
				{
					editor.setValue(m_model.getObject(editor.getName()));
					if (editor instanceof Component)
					{
						((Component) editor).requestFocus();
					}
				}

				return;
			}

			if (m_model != null)
			{
				boolean ok = m_model.setObject(editor.getName(), editor.getValue());
				if (!ok)
				{
					Object oldValue = m_model.getObject(editor.getName());
					editor.setValue(oldValue);
				}
			}
		}
		finally
		{
			m_alreadyInValueChanged = false;
		}
	}

	/**
	 * List-model notifications must carry the EditorField itself as their source, since it is cast
	 * directly.
	 */
	public void intervalAdded(ListDataEvent e)
	{
		EditorField c = (EditorField) e.getSource();
		valueChanged(c);
	}

	public void intervalRemoved(ListDataEvent e)
	{
		EditorField c = (EditorField) e.getSource();
		valueChanged(c);
	}

	public void contentsChanged(ListDataEvent e)
	{
		EditorField c = (EditorField) e.getSource();
		valueChanged(c);
	}

	/**
	 * The selected items are not used; valueChanged reads the field's current value instead.
	 */
	public void selectedItemsChanged(Object source, Collection selectedItems)
	{
		EditorField c = (EditorField) source;
		valueChanged(c);
	}

	public void stateChanged(ChangeEvent e)
	{
		EditorField c = (EditorField) e.getSource();
		valueChanged(c);
	}

	/**
	 * Model-to-widget path: every field registered under fieldName and the mutable label with that
	 * key receive the value, read from the model argument rather than m_model.
	 */
	public void modelChanged(String fieldName, FormGroupModel model)
	{
		for (int i = 0; i < m_editorFields.size(); ++i)
		{
			EditorField editor = (EditorField) m_editorFields.get(i);
			if (editor.getName() != null && editor.getName().equals(fieldName))
			{
				editor.setValue(model.getObject(editor.getName()));
			}
		}

		MutableLabel nextLabel = m_mapMutableLabels.get(fieldName);
		if (nextLabel != null)
		{
			nextLabel.setValue(model.getObject(fieldName));
		}

		repaint();
	}

	/**
	 * Only logs the source's class name.
	 */
	public void focusGained(FocusEvent ev)
	{
		System.out.println("focus gain event-" + ev.getSource().getClass().getName());
	}

	/**
	 * Logs, then treats the focus source as an EditorField and commits its value through
	 * valueChanged.
	 */
	public void focusLost(FocusEvent ev)
	{
		System.out.println("focus lost event-" + ev.getSource().getClass().getName());

		EditorField c = (EditorField) ev.getSource();
		valueChanged(c);
	}

	/**
	 * Three kinds of source are checked in this order: the collapse toggle, buttons registered by
	 * addComponentPanel, and any EditorField such as a list added with addOptionList(label, list).
	 */
	public void actionPerformed(ActionEvent ev)
	{
		if (ev.getSource() == m_toggle)
		{
			if (m_expanded)
			{
				m_expanded = false;
			}
			else
			{
				m_expanded = true;
			}

			// Every child after index 0 is hidden or shown, so index 0 must be the title toggle.
			// Hidden children add no size in MyGridLayout, so their rows shrink to zero height and
			// the group folds down to its title.
			int ncomponents = getComponentCount();
			for (int i = 1; i < ncomponents; i++)
			{
				Component comp = getComponent(i);
				comp.setVisible(m_expanded);
			}

			// The parent is revalidated and laid out so the surrounding container picks up this
			// group's new preferred size; the group must already sit in a container, or getParent
			// returns null.
			Component parent = getParent();
			parent.invalidate();
			parent.validate();
			parent.doLayout();
			parent.doLayout();
		}

		else if (m_mapButtons.containsKey(ev.getSource()))
		{
			// FormButton is looked up by the event source. Clicking clears the model value stored
			// under the button's name.
			FormButton b = (FormButton) m_mapButtons.get(ev.getSource());
			m_model.setObject(b.getName(), null);
		}

		else if (ev.getSource() instanceof EditorField)
		{
			EditorField c = (EditorField) ev.getSource();
			valueChanged(c);
		}
	}

	/**
	 * Must be called before the captions are added: each call starts a fresh map, dropping labels
	 * recorded earlier, and addLabel records captions only while the flag is true.
	 */
	public void setAreFormLabelsMutable(boolean areAllLabeMutable)
	{
		m_areFormlLabelsMutable = areAllLabeMutable;
		m_mapFormLables = new HashMap<String, Object>(10);
	}

	/**
	 * A null caption adds no cell at all, which moves every later widget one grid position along
	 * and breaks caption and widget pairing. The settings made after construction override
	 * FormLabel's own, so the caption ends up transparent with the standard background in every
	 * mode.
	 */
	protected void addLabel(String label, String name)
	{
		if (label != null)
		{
			FormLabel formLabel = new FormLabel(label);
			formLabel.setBorder(new EmptyBorder(2, 9, 3, 9));
			formLabel.setHorizontalAlignment(SwingConstants.LEFT);
			formLabel.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));

			formLabel.setOpaque(false);
			add(formLabel);

			if (m_areFormlLabelsMutable)
			{
				m_mapFormLables.put(name, formLabel);
			}
		}
	}

	protected void addLabel(String label, String name, int topMargin, int leftMargin, int bottomMargin, int rightMargin)
	{
		if (label != null)
		{
			FormLabel formLabel = new FormLabel(label);
			formLabel.setBorder(new EmptyBorder(topMargin, leftMargin, bottomMargin, rightMargin));
			formLabel.setHorizontalAlignment(SwingConstants.LEFT);
			formLabel.setBackground(ColorFactory.getStandardColor("0xFFFFFF"));
			formLabel.setOpaque(false);
			add(formLabel);

			if (m_areFormlLabelsMutable)
			{
				m_mapFormLables.put(name, formLabel);
			}
		}
	}

	/**
	 * Caption label whose font follows the mode: HEADER2_FONT in title mode, TEXT_FONT otherwise.
	 * It is opaque only outside title mode and takes m_labelBackground when that is set; callers
	 * may override both afterwards, as addLabel does.
	 */
	class FormLabel extends JLabel
	{
		FormLabel(String text)
		{
			super(text);
			if (m_isTitleComponent)
			{
				setFont(FontFactory.HEADER2_FONT);
			}
			else
			{
				setFont(FontFactory.TEXT_FONT);
			}
			if (!m_isTitleComponent)
			{
				setForeground(Color.black);
			}
			else
			{
				setForeground(Color.black);
			}
			if (!m_isTitleComponent)
			{
				setOpaque(true);
			}
			if (m_labelBackground != null)
			{
				setBackground(m_labelBackground);
			}
		}

		/**
		 * Reports its minimum size as its preferred size, so MyGridLayout sizes caption columns to
		 * the text with no extra room.
		 */
		public Dimension getPreferredSize()
		{
			return super.getMinimumSize();
		}

	}

	/**
	 * Caption-styled label whose text the model drives through MutableLabel.setValue, with an
	 * optional validator to format the value.
	 */
	class MutableFormLabel extends FormLabel implements MutableLabel
	{

		Validator m_validator;

		MutableFormLabel(String text, Validator validator)
		{
			super(text);
			m_validator = validator;
		}

		public JLabel getLabel()
		{
			return this;
		}

		/**
		 * Without a validator the value's toString is shown, and a null value shows empty text.
		 */
		public void setValue(Object value)
		{
			if (m_validator == null)
			{
				setText(value == null ? "" : value.toString());
			}
			else
			{
				setText(m_validator.convertToString(value));
			}
		}
	}

	/**
	 * Grid layout that, unlike GridLayout, gives each column the width of its widest child and
	 * each row the height of its tallest. It skips the title child at index 0 when m_titleRow is
	 * set and leaves out rows whose children are all hidden.
	 */
	class MyGridLayout implements LayoutManager, Serializable
	{

		/**
		 * Either count may be zero, but not both; when rows is positive it wins and the column
		 * count is recomputed from the number of children, as in GridLayout.
		 */
		MyGridLayout(int rows, int cols, int hgap, int vgap)
		{
			if ((rows == 0) && (cols == 0))
			{
				throw new IllegalArgumentException("rows and cols cannot both be zero");
			}
			this.rows = rows;
			this.cols = cols;
			this.hgap = hgap;
			this.vgap = vgap;
		}

		public int getRows()
		{
			return rows;
		};

		public int getColumns()
		{
			return cols;
		};

		public int getHgap()
		{
			return hgap;
		};

		public int getVgap()
		{
			return vgap;
		}

		public void addLayoutComponent(String name, Component comp)
		{
		}

		public void removeLayoutComponent(Component comp)
		{
		}

		/**
		 * Preferred and minimum sizes are the same, so the form never asks for more than its
		 * content needs.
		 */
		public Dimension preferredLayoutSize(Container parent)
		{
			return minimumLayoutSize(parent);
		}

		/**
		 * Adds up the column widths plus horizontal gaps and the heights of non-empty rows plus
		 * the gaps between them, then widens to the title row if needed and adds its height.
		 * Example: rows 0, cols 2, a title and five fields give ncomponents 5 and three rows; if
		 * the rows measure 22, 0 and 22 with vgap 1, the height is 22 + 1 + 22 = 45 plus the title
		 * height.
		 */
		public Dimension minimumLayoutSize(Container parent)
		{

			synchronized (parent.getTreeLock())
			{

				Insets insets = parent.getInsets();
				int titleCnt = m_titleRow != null ? 1 : 0;
				int ncomponents = parent.getComponentCount() - titleCnt;
				int nrows = rows;
				int ncols = cols;

				if (nrows > 0)
				{
					ncols = (ncomponents + nrows - 1) / nrows;
				}
				else
				{
					nrows = (ncomponents + ncols - 1) / ncols;
				}
				int col = 0;
				int h = m_rowHeight;
				int[] ws = new int[ncols];
				// This local rows hides the field and is the number of grid rows actually needed:
				// five children in two columns give (5 - 1) / 2 + 1 = 3.
				int rows = (ncols > 0) ? ((ncomponents - 1) / ncols + 1) : nrows;
				int[] rh = new int[rows];
				calculateWidthAndHeight(parent, titleCnt, ncomponents + titleCnt, ncols, ws, rh);

				int totalWidth = 0;
				int i;
				for (i = 0; i < ncols; i++)
				{
					totalWidth += ws[i];
				}
				totalWidth += (ncols - 1) * hgap;

				int totalHeight = 0;
				for (i = 0; i < rows; i++)
				{
					if (rh[i] > 0)
					{
						if (totalHeight > 0)
						{
							totalHeight += vgap;
						}
						totalHeight += rh[i];
					}
				}

				if (m_titleRow != null)
				{
					Dimension d = m_titleRow.getPreferredSize();
					if (d.width > totalWidth)
						totalWidth = d.width;
					totalHeight += d.height;
				}

				return new Dimension(insets.left + insets.right + totalWidth, insets.top + insets.bottom + totalHeight);
			}
		}

		/**
		 * Recomputes the same column widths and row heights as minimumLayoutSize, places the title
		 * across the full width, then fills each column from top to bottom; an empty group is left
		 * untouched.
		 */
		public void layoutContainer(Container parent)
		{
			synchronized (parent.getTreeLock())
			{
				Insets insets = parent.getInsets();
				int titleCnt = m_titleRow != null ? 1 : 0;
				int ncomponents = parent.getComponentCount() - titleCnt;
				int nrows = rows;
				int ncols = cols;

				if (ncomponents <= 0)
				{
					return;
				}
				if (nrows > 0)
				{
					ncols = (ncomponents + nrows - 1) / nrows;
				}
				else
				{
					nrows = (ncomponents + ncols - 1) / ncols;
				}
				int[] ws = new int[ncols];
				int rows = (ncols > 0) ? ((ncomponents - 1) / ncols + 1) : nrows;
				int[] rh = new int[rows];
				calculateWidthAndHeight(parent, titleCnt, ncomponents + titleCnt, ncols, ws, rh);

				int totalWidth = 0;
				int i;
				for (i = 0; i < ncols; i++)
				{
					totalWidth += ws[i];
				}
				totalWidth += (ncols - 1) * hgap;

				int totalHeight = 0;
				for (i = 0; i < rows; i++)
				{
					if (rh[i] > 0)
					{
						if (totalHeight > 0)
						{
							totalHeight += vgap;
						}
						totalHeight += rh[i];
					}
				}

				if (m_titleRow != null)
				{
					Dimension d = m_titleRow.getPreferredSize();
					if (d.width > totalWidth)
						totalWidth = d.width;
					totalHeight += d.height;
				}

				Dimension size = parent.getSize();
				int width = size.width - insets.left - insets.right;

				// A container narrower than the content does not shrink the columns; children keep
				// their full widths and may be clipped.
				if (width < totalWidth)
				{
					width = totalWidth;
				}
				// spread any extra width evenly over the columns, remainder to the first one
				if (width > totalWidth)
				{
					// Example: width 300, content 250, three columns: dw is 16, each column gains
					// 16, and the 2 pixels left over go to column 0.
					int wm = width - totalWidth;
					int dw = wm / ncols;
					for (i = 0; i < ncols; i++)
					{
						ws[i] += dw;
						wm -= dw;
					}
					if (wm > 0)
					{
						ws[0] += wm;
					}
				}

				int x = insets.left;
				int top = insets.top;
				if (m_titleRow != null)
				{
					// Here the title takes its minimum height, while the size methods add its
					// preferred height.
					Dimension dim = m_titleRow.getMinimumSize();
					m_titleRow.setBounds(x, top, width, dim.height);
					top += dim.height;
				}

				int h = m_rowHeight;
				ncomponents += titleCnt;
				int c = 0;
				x = insets.left;
				while (c < ncols)
				{
					int w = ws[c];
					int y = top;
					for (int r = 0; r < rows; r++)
					{
						if (rh[r] > 0)
						{
							// Children are numbered row by row after the title: with two columns,
							// row 1 column 0 is child 1 * 2 + 0 + 1 = 3. Rows of height 0 are
							// skipped completely, including their vgap.
							i = r * ncols + c + titleCnt;
							if (i < ncomponents)
							{
								parent.getComponent(i).setBounds(x, y, w, rh[r]);
							}
							y += rh[r] + vgap;
						}
					}
					c++;
					x += w + hgap;
				}
			}
		}

		public String toString()
		{
			return getClass().getName() + "[hgap=" + hgap + ",vgap=" + vgap + ",rows=" + rows + ",cols=" + cols + "]";
		}

		int	hgap;
		int	vgap;
		int	rows;
		int	cols;
		int	m_rowHeight	= 22;

		/**
		 * Fills widths with the widest visible child of each column and heights with the tallest
		 * of each row, over child indices start to end - 1. The row comes from the child's
		 * position relative to start, so hidden children keep their slot in the numbering but add
		 * no size.
		 */
		private void calculateWidthAndHeight(Container parent, int start, int end, int ncols, int[] widths, int[] heights)
		{
			int col = 0;
			for (int i = start; i < end; i++)
			{
				int n = i - start;
				Component comp = parent.getComponent(i);
				if (comp.isVisible())
				{
					if (col >= ncols)
					{
						col = 0;
					}
					Dimension d = comp.getPreferredSize();
					if (widths[col] < d.width)
					{
						widths[col] = d.width;
					}
					int row = (i - start) / ncols;
					if (heights[row] < d.height)
					{
						heights[row] = d.height;
					}
				}
				col++;
			}
		}
	}

	//******************************************************************************
	// Data
	//******************************************************************************
	protected FormGroupModel				m_model;
	/**
	 * Every widget registered by the add methods, in insertion order; name lookups, resetValues,
	 * modelChanged and setManager all walk this list.
	 */
	protected ArrayList						m_editorFields			= new ArrayList(10);
	/**
	 * Mutable labels by name; a later label with the same name replaces the earlier one.
	 */
	Map<String, MutableLabel>	m_mapMutableLabels		= new HashMap<String, MutableLabel>(10);

	HashMap m_mapButtons			= new HashMap(10);
	/**
	 * Background for captions, and for widgets passed a null background in a popup group; null
	 * unless a grid constructor set it.
	 */
	Color									m_labelBackground;

	/**
	 * True only after the title-mode constructor; it switches the add methods to fixed backgrounds
	 * and tighter padding, and FormLabel to the header font.
	 */
	boolean									m_isTitleComponent;

	protected FormManager					m_formManager;
	int										m_rowHeight				= 22;
	boolean									m_isPopup				= false;
	JComponent								m_titleRow;
	JToggleButton							m_toggle;
	/**
	 * Flipped by each toggle click; starts true, matching the toggle's initial selected state.
	 */
	boolean									m_expanded				= true;

	/**
	 * Reentry guard held while valueChanged runs.
	 */
	private boolean							m_alreadyInValueChanged	= false;
	private boolean							m_inResetValues			= false;
	private boolean							m_areFormlLabelsMutable	= false;
	private HashMap							m_mapFormLables;
	/**
	 * Set by addDurationOptionListOrValueLabel; showDurationDropDown and hideDurationDropDown need
	 * it.
	 */
	private JPanel							durationPanel;
	/**
	 * Starts true; addDurationOptionListOrValueLabel sets it to match the child it placed.
	 */
	private boolean							isShowingDurationDropdown =true;
	

	/**
	 * Selected and deselected icons of the collapse toggle, loaded once for all groups.
	 */
	static Icon								m_toggleOn				= ImageFactory.getIcon("uif/images/norgie_selected.gif");
	static Icon								m_toggleOff				= ImageFactory.getIcon("uif/images/norgie_deselected.gif");
	static String							m_separatorString		= null;
	static NumberFormat						m_durationMinutesFormat	= null;

	public GridBagLayout getGridBagLayout()
	{
		return m_gridBagLayout;
	}

	/**
	 * Replaces MyGridLayout once, and later calls do nothing; from then on the constraints queued
	 * by cacheConstraint go to children in the order they are added.
	 */
	public void switchToGridBagLayout()
	{
		if (m_gridBagLayout == null)
		{
			this.setLayout(m_gridBagLayout = new GridBagLayout());
		}
	}

	/**
	 * Queues constraints only after switchToGridBagLayout and ignores the call before that; queue
	 * one constraint for each component about to be added.
	 */
	public void cacheConstraint(GridBagConstraints gbc)
	{
		if (m_gridBagLayout != null)
		{
			if (m_gridConstraintsCache == null)
			{
				m_gridConstraintsCache = new ArrayList(10);
			}
			m_gridConstraintsCache.add(gbc);
		}
	}

	/**
	 * Takes the oldest queued constraint for this component, so cacheConstraint and add calls must
	 * come in the same order. With an empty queue the component gets GridBagLayout's default
	 * constraints. Every add call in this class, title rows included, goes through here.
	 */
	public Component add(Component comp)
	{
		if ((m_gridBagLayout != null) && (m_gridConstraintsCache != null) && (m_gridConstraintsCache.size() != 0))
		{
			GridBagConstraints gbc = (GridBagConstraints) m_gridConstraintsCache.remove(0);
			m_gridBagLayout.setConstraints(comp, gbc);
		}
		return super.add(comp);
	}

	//*******************************************************************************
	// Fields
	//******************************************************************************
	private GridBagLayout	m_gridBagLayout;
	private ArrayList		m_gridConstraintsCache;
}
