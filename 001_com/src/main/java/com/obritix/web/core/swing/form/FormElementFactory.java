/*
 * Builds the form's element objects through static methods; the class is never instantiated and
 * keeps no fields, so calls share no state. Most methods pass their arguments straight to one
 * element constructor. Overloads that take a FormElementStyle build the element through a sibling
 * overload and then call setStyle on it, so the style is always applied after construction. Button
 * overloads also pass a second style to setDisableStyle. Other overloads fill in fixed values
 * before delegating, such as a false paginator flag or the boolean that turns a CheckBoxFE into a
 * radio button.
 */
package com.obritix.web.core.swing.form;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.swing.form.combo.IntegerComboItem;
import com.obritix.web.core.swing.table.TreeTableModel;
import com.obritix.web.core.swing.util.DateRangeValidator;
import com.obritix.web.core.swing.util.DateTimeValidator;
import com.obritix.web.core.swing.util.DateValidator;
import com.obritix.web.core.swing.util.IntegerValidator;
import com.obritix.web.core.swing.util.Validator;

import java.awt.Component;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;

public class FormElementFactory {

	// Make sure nobody instantiates this class.
	private FormElementFactory() {
	}


	/**
	 * Base text-field builder: the integer-field overloads start from this one, so a change here
	 * also changes every integer field.
	 */
	public static TextFieldFE createTextField(String name){
		return new TextFieldFE(name);
	}

	public static TextFieldFE createTextField(String name,int columns){
		return new TextFieldFE(name, columns);
	}
	
	/**
	 * The third argument reaches only the three-argument TextFieldFE constructor; no overload here
	 * combines it with a style.
	 */
	public static TextFieldFE createTextField(String name,int columns, int colWidith){
		return new TextFieldFE(name, columns, colWidith);
	}
	
	/**
	 * Builds through the two-argument overload, so the column count is already set by the
	 * constructor when the style is applied.
	 */
	public static TextFieldFE createTextField(String name,int columns, FormElementStyle style){
		TextFieldFE elem = createTextField(name, columns);
		elem.setStyle(style);
		return elem;
	}

	public static TextAreaFE createTextArea(String name) {
		return new TextAreaFE(name);
	}
	
	public static TextAreaFE createTextArea(String name, int rows, int columns) {
		return new TextAreaFE(name,rows, columns);
	}

	/**
	 * Integer fields are plain TextFieldFE instances. Only the IntegerValidator attached after
	 * construction makes them integer-specific, so the return type gives no sign of the
	 * validation.
	 */
	public static TextFieldFE createIntegerField(String name,
			IntegerValidator validator) {
		TextFieldFE de = createTextField(name);
		de.setValidator(validator);
		return de;
	}

	/**
	 * Unlike createTextField(name, columns), the width is not a constructor argument here: the
	 * field is first built without one, and the width is then set with setColumns.
	 */
	public static TextFieldFE createIntegerField(String name, int columns,
			IntegerValidator validator) {
		TextFieldFE de = createIntegerField(name, validator);
		de.setColumns(columns);
		return de;
	}
	
	/**
	 * Runs three steps in order: the two-argument overload builds the field and attaches the
	 * validator, the columns overload sets the width, and the style goes on last.
	 */
	public static TextFieldFE createIntegerField(String name, int columns,
			IntegerValidator validator, FormElementStyle style) {
		TextFieldFE de = createIntegerField(name, columns, validator);
		de.setStyle(style);
		return de;
	}

	public static FilePickerFE createFilePicker(String name) {
		return new FilePickerFE(name);
	}

	public static FilePickerFE createFilePicker(String name, int columns) {
		return createFilePicker(name);
	}
	
	public static ExportFilePickerFE createExportFilePicker(String name) {
		return new ExportFilePickerFE(name);
	}
	
	public static FilePickerFE createFilePicker(String name, int maxLen, FormElementStyle style) {
		FilePickerFE de = createFilePicker(name, maxLen);
		de.setStyle(style);
		return de;
	}

	/**
	 * The icon and popupKey are passed to CheckBoxPickerFE unchanged; the factory does no checking
	 * of either.
	 */
	public static CheckBoxPickerFE createGenericPicker(String name, Icon icon, String popupKey){
		return new CheckBoxPickerFE(name, icon, popupKey);
	}
	
	public static CheckBoxPickerFE createGenericPicker(String name, Icon icon
			, String popupKey, FormElementStyle style){
		CheckBoxPickerFE elem = createGenericPicker(name, icon, popupKey);
		elem.setStyle(style);
		return elem;
	}
	
	
	public static ColorPickerFE createColorPicker(String name){
		return new ColorPickerFE(name);
	}
	
	public static ColorPickerFE createColorPicker(String name, FormElementStyle style){
		ColorPickerFE elem = createColorPicker(name);
		elem.setStyle(style);
		return elem;
	}
	
	/**
	 * Unlike integer fields, date pickers get their validator through the constructor rather than
	 * through a later setValidator call.
	 */
	public static DatePickerFE createDatePicker(String name, DateValidator validator) {
		return new DatePickerFE(name, validator);
	}
	
	public static DatePickerFE createDatePicker(String name, 
			DateValidator validator, FormElementStyle style) {
		DatePickerFE elem = createDatePicker(name, validator);
		elem.setStyle(style);
		return elem;
	}
	
	public static DateTimePickerFE createDateTimePicker(String name, 
			DateTimeValidator validator) {
		return new DateTimePickerFE(name, validator);
	}
	
	/**
	 * The colWidth value reaches only the constructor. The style overload below builds through the
	 * two-argument form, so this factory cannot give a picker both a width and a style.
	 */
	public static DateTimePickerFE createDateTimePicker(String name, 
			DateTimeValidator validator, int colWidth) {
		return new DateTimePickerFE(name, validator, colWidth);
	}
	
	/**
	 * The element is built as a DateTimePickerFE but returned under the wider declared type
	 * DatePickerFE, so callers must cast to reach members that exist only on DateTimePickerFE.
	 */
	public static DatePickerFE createDateTimePicker(String name, 
			DateTimeValidator validator, FormElementStyle style) {
		DateTimePickerFE elem = createDateTimePicker(name, validator);
		elem.setStyle(style);
		return elem;
	}
	
	/**
	 * Sets hasPaginator to false. For example, createDateRangePicker("range", v) ends as new
	 * DateRangePickerFE("range", false, v).
	 */
	public static DateRangePickerFE createDateRangePicker(String name, 
			DateRangeValidator validator) {
		return createDateRangePicker(name, false, validator);
	}
	
	/**
	 * Also sets hasPaginator to false, then routes through the four-argument style overload, and
	 * that overload is the one that calls setStyle.
	 */
	public static DateRangePickerFE createDateRangePicker(String name, 
			DateRangeValidator validator, FormElementStyle style) {
		return createDateRangePicker(name, false, validator, style);
	}
		
	public static DateRangePickerFE createDateRangePicker(String name, 
			boolean hasPaginator, DateRangeValidator validator) {
		return new DateRangePickerFE(name, hasPaginator, validator);
	}
	
	/**
	 * Like the date-time picker, the colWidth form has no style counterpart; the styled overload
	 * builds through the three-argument constructor.
	 */
	public static DateRangePickerFE createDateRangePicker(String name, 
			boolean hasPaginator, DateRangeValidator validator, int colWidth) {
		return new DateRangePickerFE(name, hasPaginator, validator, colWidth);
	}

	public static DateRangePickerFE createDateRangePicker(String name, 
			boolean hasPaginator, DateRangeValidator validator, FormElementStyle style) {
		DateRangePickerFE elem = createDateRangePicker(name, hasPaginator, validator);
		elem.setStyle(style);
		return elem;
	}

	public static LabelFE createLabel(String name, String text) {
		return new LabelFE(name, text);
	}
	
	public static LabelFE createLabel(String name, String text, FormElementStyle style) {
		LabelFE elem = createLabel(name, text);
		elem.setStyle(style);
		return elem;
	}

	/**
	 * Check boxes and radio buttons share the CheckBoxFE type. Here the third constructor argument
	 * is false; createRadioButton passes true.
	 */
	public static CheckBoxFE createCheckBox(String name, String checkBoxText)  {
		return new CheckBoxFE(name, checkBoxText, false);
	}
	
	public static CheckBoxFE createCheckBox(String name, String checkBoxText, FormElementStyle style)  {
		CheckBoxFE elem = createCheckBox(name, checkBoxText);
		elem.setStyle(style);
		return elem;
	}


	/**
	 * The only difference from createCheckBox is the true passed as the third argument, so code
	 * that receives a CheckBoxFE cannot tell the two apart by type.
	 */
	public static CheckBoxFE createRadioButton(String name, String radioButtonText)  {
		return new CheckBoxFE(name, radioButtonText,true);
	}
	
	public static CheckBoxFE createRadioButton(String name, String radioButtonText, FormElementStyle style)  {
		CheckBoxFE elem = createRadioButton(name, radioButtonText);
		elem.setStyle(style);
		return elem;
	}


	public static ButtonFE createButton(String name, Icon icon )  {
		return new ButtonFE(name, icon);
	}
	
	/**
	 * The first style goes to setStyle and the second to setDisableStyle. Both parameters are
	 * FormElementStyle, so passing them in swapped order still compiles.
	 */
	public static ButtonFE createButton(String name, Icon icon
				, FormElementStyle defaultStyle, FormElementStyle disableStyle)  {
		ButtonFE button = createButton(name, icon);
		button.setStyle(defaultStyle);
		button.setDisableStyle(disableStyle);
		return button;
	}
	
	public static ButtonFE createButton(String name, String text )  {
		return new ButtonFE(name, text);
	}
	
	public static ButtonFE createButton(String name, String text,
				FormElementStyle defaultStyle, FormElementStyle disableStyle)  {
		ButtonFE button = createButton(name, text);
		button.setStyle(defaultStyle);
		button.setDisableStyle(disableStyle);
		return button;
	}
	
	/**
	 * This overload hands the Action to ButtonFE directly; its style variant below builds through
	 * it before setting both styles.
	 */
	public static ButtonFE createButton(String name, Action action )  {
		return new ButtonFE(name, action);
	}
	
	public static ButtonFE createButton(String name, Action action
				, FormElementStyle defaultStyle, FormElementStyle disableStyle)  {
		ButtonFE button = createButton(name, action);
		button.setStyle(defaultStyle);
		button.setDisableStyle(disableStyle);
		return button;
	}

	/**
	 * This overload gives the button both a text and an icon. The styled variant below applies the
	 * default style before the disabled style, as the other button overloads do.
	 */
	public static ButtonFE createButton(String name,String text, Icon icon )  {
		return new ButtonFE( name, text, icon);
	}
	
	public static ButtonFE createButton(String name,String text, Icon icon
				, FormElementStyle defaultStyle, FormElementStyle disableStyle)  {
		ButtonFE button = createButton(name, text, icon);
		button.setStyle(defaultStyle);
		button.setDisableStyle(disableStyle);
		return button;
	}

	/**
	 * Only the icon-and-state form of the toggle button has a style overload; this Action form
	 * returns an unstyled element.
	 */
	public static ToggleButtonFE createToggleButton(String name, Action action)  {
		return new ToggleButtonFE(name, action);
	}

	/**
	 * The initial state is passed to the ToggleButtonFE constructor as given.
	 */
	public static ToggleButtonFE createToggleButton(String name, Icon icon, boolean state) {
		return new ToggleButtonFE(name, icon, state);
	}
	
	public static ToggleButtonFE createToggleButton(String name, Icon icon, boolean state, FormElementStyle style) {
		ToggleButtonFE button = createToggleButton(name,icon,state);
		button.setStyle(style);
		return button;
	}

	/**
	 * The options array is handed to OptionListFE as given; the factory neither filters nor sorts
	 * it.
	 */
	public static OptionListFE createOptionList(String name, Object[] options) {
		return new OptionListFE(name, options);
	}
	
	public static OptionListFE createOptionList(String name, Object[] options, FormElementStyle style) {
		OptionListFE elem = createOptionList(name, options);
		elem.setStyle(style);
		return elem;
	
	}
	
	/**
	 * Takes a ready ComboBoxModel instead of an array, for lists whose contents are managed
	 * through that model.
	 */
	public static OptionListFE createOptionList(String name, ComboBoxModel model) {
		return new OptionListFE(name, model);
	}
	
	public static OptionListFE createOptionList(String name, ComboBoxModel model, FormElementStyle style) {
		OptionListFE elem = createOptionList(name, model);
		elem.setStyle(style);
		return elem;
	}

	/**
	 * FormUtils.getTimeOptions builds IntegerComboItem values from start, end and step, with loc
	 * passed along. The array then goes to the Object[] overload, which Java array covariance
	 * allows for an IntegerComboItem[].
	 */
	public static OptionListFE createTimeOptionList(String name, int start, int end, int step, Localizer loc) {
		IntegerComboItem[] vec = FormUtils.getTimeOptions(start,end,step,loc);
		return createOptionList(name,vec);
	}
	
	/**
	 * Same path as the time list, but the items come from FormUtils.getDurationOptions; this
	 * factory has no style overload for duration lists.
	 */
	public static OptionListFE createDurationOptionList(String name, int start, int end, int step, Localizer loc) {
		IntegerComboItem[] vec = FormUtils.getDurationOptions(start,end,step,loc);
		return createOptionList(name,vec);
	}
	
	/**
	 * Builds through the five-argument time overload, so item generation happens before the style
	 * is set.
	 */
	public static OptionListFE createTimeOptionList(String name, int start, int end, int step, Localizer loc, FormElementStyle style) {
		OptionListFE elem = createTimeOptionList(name,start,end,step,loc);
		elem.setStyle(style);
		return elem;
	}
	
	/**
	 * Separate from createOptionList because it builds the IconOptionListFE subtype of element;
	 * the options array is passed unchanged.
	 */
	public static IconOptionListFE createIconOptionList(String name, Object[] options) {
		return new IconOptionListFE(name, options);
	}
	
	public static IconOptionListFE createIconOptionList(String name, Object[] options, FormElementStyle style) {
		IconOptionListFE element = createIconOptionList(name, options);
		element.setStyle(style);
		return element;
	
	}
	
	/**
	 * The items array is handed to CheckListFE as given; the factory sets no initial selection.
	 */
	public static CheckListFE createCheckList(String name, Object[] items) {
		return new CheckListFE(name, items);
	}
	
	public static CheckListFE createCheckList(String name, Object[] items, FormElementStyle style) {
		CheckListFE elem = createCheckList(name, items);
		elem.setStyle(style);
		return elem;
	}
	
	
	/**
	 * The two raw Collections are passed to SelectionListFE in the order ListA, ListB; swapping
	 * them swaps the two sides the element receives.
	 */
	public static SelectionListFE createSelectionList(String name, Collection ListA, Collection ListB) {
		return new SelectionListFE(name, ListA, ListB);
	}
	
	public static SelectionListFE createSelectionList(String name, Collection ListA, 
			Collection ListB, FormElementStyle style) {
		SelectionListFE elem = createSelectionList(name, ListA, ListB);
		elem.setStyle(style);
		return elem;
	}
	

	/**
	 * Row and column panels take only a name here; their children are added elsewhere.
	 */
	public static RowPanelFE createRowPanel(String name) {
		return new RowPanelFE(name);
	}

	public static RowPanelFE createRowPanel(String name, FormElementStyle style) {
		RowPanelFE elem = createRowPanel(name);
		elem.setStyle(style);
		return elem;
	}
	
	public static ColumnPanelFE createColumnPanel(String name) {
		return new ColumnPanelFE(name);
	}
	
	public static ColumnPanelFE createColumnPanel(String name, FormElementStyle style) {
		ColumnPanelFE elem = createColumnPanel(name);
		elem.setStyle(style);
		return elem;
	}

	/**
	 * Takes two OptionListFE elements that already exist, so those lists must be built first, for
	 * example with createOptionList, and then combined with the label placed between them.
	 */
	public static FormDualOptionListFE createDualOptionList(String name, OptionListFE list1,
			OptionListFE list2, String labelBetween) {
		return new FormDualOptionListFE(name, list1, list2, labelBetween);
	}

	public static FormDualOptionListFE createDualOptionList(String name, OptionListFE list1,
			OptionListFE list2, String labelBetween, FormElementStyle style) {
		FormDualOptionListFE elem = createDualOptionList(name, list1, list2, labelBetween);
		elem.setStyle(style);
		return elem;
	}
	
	/**
	 * The radio button is a CheckBoxFE, normally one made by createRadioButton, combined with a
	 * left list, a right list and a middle label.
	 */
	public static FormRadioOptionListsFE createRadioOptionLists(String name, CheckBoxFE radioButton,
			OptionListFE leftList, OptionListFE rightList, String middleLabel) {
		return new FormRadioOptionListsFE(name, radioButton, leftList, rightList, middleLabel);
	}

	public static FormRadioOptionListsFE createRadioOptionLists(String name, CheckBoxFE radioButton,
			OptionListFE leftList, OptionListFE rightList, String middleLabel, FormElementStyle style) {
		FormRadioOptionListsFE elem = createRadioOptionLists(name, radioButton, leftList, rightList, middleLabel);
		elem.setStyle(style);
		return elem;
	}
	
	/**
	 * Array form of the same element. No check is made here that optionLists and labels have
	 * matching lengths; both arrays go to the constructor unchanged.
	 */
	public static FormRadioOptionListsFE createRadioOptionLists(String name, CheckBoxFE radioButton,
			OptionListFE[] optionLists, String[] labels) {
		return new FormRadioOptionListsFE(name, radioButton, optionLists, labels);
	}
	
	public static FormRadioOptionListsFE createRadioOptionLists(String name, CheckBoxFE radioButton,
			OptionListFE[] optionLists, String[] labels, FormElementStyle style) {
		FormRadioOptionListsFE elem = createRadioOptionLists(name, radioButton, optionLists, labels);
		elem.setStyle(style);
		return elem;
	}

	/**
	 * The single-pick and multi-pick elements are driven by their model objects, which the caller
	 * builds and passes in.
	 */
	public static FormSingleListPickFE createSingleListPick(String name, FormSingleListPickModel model) {
		return new FormSingleListPickFE(name, model);
	}
	
	public static FormSingleListPickFE createSingleListPick(String name, FormSingleListPickModel model, FormElementStyle style) {
		FormSingleListPickFE elem = createSingleListPick(name, model);
		elem.setStyle(style);
		return elem;
	}

	public static FormListPickFE createListPick(String name, FormListPickModel model) {
		return new FormListPickFE(name, model);
	}
	
	public static FormListPickFE createListPick(String name, FormListPickModel model, FormElementStyle style) {
		FormListPickFE elem = createListPick(name, model);
		elem.setStyle(style);
		return elem;
	}
	
	/**
	 * Assignment elements take left and right data in that order: Vectors for lists, Hashtables
	 * for trees, and TreeTableModels for tree tables. None of them has a style overload.
	 */
	public static FormAssignmentListsFE createAssignmentList(String name, Vector leftData, Vector rightData) {
		return new FormAssignmentListsFE(name, leftData, rightData);
	}
	
	public static FormAssignmentTreesFE createAssignmentTrees(String name, Hashtable leftData,
			Hashtable rightData) {
		return new FormAssignmentTreesFE(name, leftData, rightData);
	}

	public static FormAssignmentTreeTablesFE createAssignmentTreeTables(String name, TreeTableModel leftData,
			TreeTableModel rightData) {
		return new FormAssignmentTreeTablesFE(name, leftData, rightData);
	}
	
	
	/**
	 * The min and max values are passed through without a range check, so a call with min greater
	 * than max reaches the FormSliderFE constructor as given.
	 */
	public static FormSliderFE createSlider(String name, int min, int max, String leftLabel, String rightLable) {
		return new FormSliderFE(name, min, max, leftLabel, rightLable);
	}
	
	public static FormSliderFE createSlider(String name, int min, int max, 
			String leftLabel, String rightLable, FormElementStyle style) {
		FormSliderFE elem = createSlider(name, min, max, leftLabel, rightLable);
		elem.setStyle(style);
		return elem;
	}

	public static PercentageFieldFE createPercentageField(String name) {
		return new PercentageFieldFE(name);
	}
	
	public static PercentageFieldFE createPercentageField(String name, FormElementStyle style) {
		PercentageFieldFE elem = createPercentageField(name);
		elem.setStyle(style);
		return elem;
	}

	/**
	 * Each form-group overload maps one-to-one onto a FormGroupFE constructor, with the
	 * FormManager and FormGroupModel passed through.
	 */
	public static FormGroupFE createFormGroup(String name, FormManager mgr, FormGroupModel model) {
		return new FormGroupFE( name, mgr, model);
	}
	
	public static FormGroupFE createFormGroup(String name, FormManager mgr, FormGroupModel model, boolean hasTitle) {
		return new FormGroupFE( name, mgr, model, hasTitle);
	}
	
	public static FormGroupFE createFormGroup(String name, FormManager mgr, FormGroupModel model, int[] columnWeights) {
		return new FormGroupFE( name, mgr, model, columnWeights);
	}
		
	public static FormGroupFE createFormGroup(String name, FormManager mgr, 
										FormGroupModel model, int[] columnWeights, boolean hasTitle) {
		return new FormGroupFE( name, mgr, model, columnWeights, hasTitle);
	}

	/**
	 * Adds the collapsible and isPopup flags, and always passes true as the final constructor
	 * argument; no overload here lets a caller choose that value.
	 */
	public static FormGroupFE createFormGroup(String name, FormManager mgr, 
					FormGroupModel model, int[] columnWeights, boolean collapsible, boolean isPopup) {
		return new FormGroupFE( name, mgr, model, columnWeights, collapsible, isPopup, true);
	}
	
	/**
	 * Takes the general Validator type rather than a specific subtype as the date pickers do, so
	 * any Validator implementation is accepted.
	 */
	public static TimePickerFE createTimePicker(String name, Validator validator) {
		return new TimePickerFE(name, validator);
	}
	
	/**
	 * The vAlignment integer is passed through unchecked, as is the validator.
	 */
	public static TimePickerFE createTimePicker(String name, Validator validator, int vAlignment) {
		return new TimePickerFE(name, validator, vAlignment);
	}
	
	public static TimePickerFE createTimePicker(String name, Validator validator, 
			FormElementStyle style) {
		TimePickerFE elem = createTimePicker(name, validator);
		elem.setStyle(style);
		return elem;
	}
	
	public static TimePickerFE createTimePicker(String name, Validator validator, int vAlignment,
			FormElementStyle style) {
		TimePickerFE elem = createTimePicker(name, validator, vAlignment);
		elem.setStyle(style);
		return elem;
	}

	/**
	 * The start and end dates are passed through without an ordering or null check; the handler
	 * and FormManager go to the constructor alongside them.
	 */
	public static DatePaginatorFE createDatePaginator(String name, DatePaginatorHandler handler, 
			FormManager mgr, Date startDate, Date endDate) {
		return new DatePaginatorFE(name, handler, mgr, startDate, endDate);
	}
	
	public static DatePaginatorFE createDatePaginator(String name, DatePaginatorHandler handler, 
			FormManager mgr, Date startDate, Date endDate, FormElementStyle style) {
		DatePaginatorFE elem = createDatePaginator(name, handler, mgr, startDate, endDate);
		elem.setStyle(style);
		return elem;
	}
	
	public static PaginatorFE createPaginator(String name, PaginationHandler handler, 
			FormManager mgr) {
		return new PaginatorFE(name, handler, mgr);
	}
	
	public static PaginatorFE createPaginator(String name, PaginationHandler handler, 
			FormManager mgr, FormElementStyle style) {
		PaginatorFE elem = createPaginator(name, handler, mgr);
		elem.setStyle(style);
		return elem;
	}
	
	/**
	 * The pageSize and minItems values go straight to PaginatorFE, and the factory applies no
	 * default or bounds check to them.
	 */
	public static PaginatorFE createPaginator(String name, PaginationHandler handler, 
			FormManager mgr, int pageSize, int minItems) {
		return new PaginatorFE(name, handler, mgr, pageSize, minItems);
	}
	
	public static PaginatorFE createPaginator(String name, PaginationHandler handler, 
			FormManager mgr, int pageSize, int minItems, FormElementStyle style) {
		PaginatorFE elem = createPaginator(name, handler, mgr, pageSize, minItems);
		elem.setStyle(style);
		return elem;
	}
	
	/**
	 * Takes only a name and has no style overload, unlike most elements here.
	 */
	public static FormIncrementScrollFE createFormIncrementScroll(String name) {
		return new FormIncrementScrollFE(name);
	}
	

	/**
	 * Wraps any AWT Component, not only form elements, in a ScrollPaneFE.
	 */
	public static ScrollPaneFE createScrollPane(String name, Component elem) {
		return new ScrollPaneFE(name, elem);	
	}
	
	public static ScrollPaneFE createScrollPane(String name, Component elem, FormElementStyle style) {
		ScrollPaneFE scrollPane = createScrollPane(name, elem);	
		scrollPane.setStyle(style);
		return scrollPane;
	}



}
