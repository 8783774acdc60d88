/*
 * Extends BPLookAndFeel with delegate class names and color, font and border defaults for the
 * calendar's event tables, headers, text columns and toolbar buttons. initClassDefaults maps
 * custom UI keys to delegate classes in this package, and initComponentDefaults adds values on top
 * of what the superclass put in the table. The toolbar button and toggle button keys copy the
 * current regular Button and ToggleButton values, swapping only the border for an empty one.
 */
package com.obritix.web.fs.swing.calendar.ui.plaf;

import com.obritix.web.core.swing.plaf.BPLookAndFeel;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;

public class FSLookAndFeel extends BPLookAndFeel {

	/**
	 * Outline for event color cells: 3 pixels of empty space above and below and 1 at each side,
	 * around a 1-pixel COLOR_GREY5 line. Wrapping it in BorderUIResource marks it as a
	 * look-and-feel value, which Swing replaces when the look and feel changes but leaves alone
	 * when an application has set its own border.
	 */
	public static final BorderUIResource BORDER_EVENTCOLORRENDERER =
			new BorderUIResource(
					BorderFactory.createCompoundBorder(BorderFactory
							.createEmptyBorder(3, 1, 3, 1),
						BorderFactory.createLineBorder(COLOR_GREY5, 1)));
	/**
	 * One shared empty border that makes both toolbar button kinds flat.
	 */
	public static final BorderUIResource TOOLBARBUTTON_BORDER =
			new BorderUIResource(BorderFactory.createEmptyBorder());

	public FSLookAndFeel() {
		super();
	}


	public String getName() {
		return "F&S";
	}


	/**
	 * Returns the same string as getName.
	 */
	public String getID() {
		return "F&S";
	}


	public String getDescription() {
		return "The Blue Pumpkin F&S Look and Feel";
	}

	protected void initClassDefaults(UIDefaults table) {
		super.initClassDefaults(table);

		String fsPackageName = "com.obritix.web.fs.swing.calendar.ui.plaf.";
		Object[] uiDefaults = { };
		table.putDefaults(uiDefaults);

		// Each key is paired with a fully qualified class name in this package; the TableUI key
		// points tables at TableGridUI.
		addUIDefault(table,"TextEventTableUI", 
				fsPackageName+"TextEventTableUI");
		addUIDefault(table,"ToolbarButtonUI", 
				fsPackageName+"ToolbarButtonUI");
		addUIDefault(table,"ToolbarToggleButtonUI", 
				fsPackageName+"ToolbarToggleButtonUI");
		addUIDefault(table,"TextFieldUI", 
				fsPackageName+"TextFieldUI");
		
		// table grid ui that supports a minor grid color
		addUIDefault(table,"TableUI", 
				fsPackageName+"TableGridUI");


	}


	protected void initComponentDefaults(UIDefaults table) {
		// Runs first so the table.get reads below see the superclass values; a key missing from
		// the table gives null.
		super.initComponentDefaults(table);
		Object[] defaults =
			{
				// EventTable settings
				"EventTable.gridColor", COLOR_BLUE1,
				"EventTable.gridMinorColor", COLOR_WHITE,

				"EventTable.eventBorderColor", TYLER_COLOR_BLUE11,
				"EventTable.selectedEventBorderColor", TYLER_COLOR_BLACK,

				"EventTable.eventPatternColor", COLOR_BLUE1,

				"EventTable.reserveShiftColor", new ColorUIResource(
							Color.green),
				"EventTable.overtimeColor", new ColorUIResource(Color.pink),

				"EventColorRenderer.outlineBorder", BORDER_EVENTCOLORRENDERER,

				// ServiceLevelsTable settings
				"ServiceLevelsTable.font", getMiniFont(),

				// CalendarTableHeader settings
				"CalendarTableHeader.font", getCalanderHeaderFont(),

				// Table settings
				"Table.gridColor", COLOR_BLUE1,
				"Table.gridMinorColor", COLOR_WHITE,

				// TextCalendar
				"TextCalendar.background", COLOR_BLUE10,

				// TextColumnHeader
				"TextColumnHeader.background", COLOR_BLUE6,
				"TextColumnHeader.foreground", COLOR_BLUETEXT1,

				// toolbar buttons take the regular button defaults,
				// but with a flat, empty border
				"ToolbarButton.background", 
					table.get("Button.background"),
				"ToolbarButton.foreground", 
					table.get("Button.foreground"), 
				"ToolbarButton.disabledText", 
					table.get("Button.disabledText"),
				"ToolbarButton.select", 
					table.get("Button.select"),
				"ToolbarButton.border", 
					TOOLBARBUTTON_BORDER,
				"ToolbarButton.margin", 
					table.get("Button.margin"), 
				"ToolbarButton.textIconGap", 
					table.get("Button.textIconGap"),
				"ToolbarButton.textShiftOffset", 
					table.get("Button.textShiftOffset"),
				"ToolbarButton.font", 
					table.get("Button.font"),
				"ToolbarButton.focus", 
					table.get("Button.focus"),
				"ToolbarButton.focusInputMap",
					table.get("Button.focusInputMap"),

				// toolbar toggle buttons take the regular toggle button
				// defaults, but with a flat, empty border
				"ToolbarToggleButton.background", 
					table.get("ToggleButton.background"), 
				"ToolbarToggleButton.foreground", 
					table.get("ToggleButton.foreground"), 
				"ToolbarToggleButton.select",
					table.get("ToggleButton.select"),
				"ToolbarToggleButton.text", 
					table.get("ToggleButton.text"), 
				"ToolbarToggleButton.disabledText", 
					table.get("ToggleButton.disabledText"), 
				"ToolbarToggleButton.disabledSelectedText",
					table.get("ToggleButton.disabledSelectedText"), 
				"ToolbarToggleButton.disabledBackground",
					table.get("ToggleButton.disabledBackground"), 
				"ToolbarToggleButton.disabledSelectedBackground",
					table.get("ToggleButton.disabledSelectedBackground"), 
				"ToolbarToggleButton.focus", 
					table.get("ToggleButton.focus"), 
				"ToolbarToggleButton.border", 
					TOOLBARBUTTON_BORDER,
				"ToolbarToggleButton.margin", 
					table.get("ToggleButton.margin"),
				"ToolbarToggleButton.textIconGap", 
					table.get("ToggleButton.textIconGap"),
				"ToolbarToggleButton.textShiftOffset", 
					table.get("ToggleButton.textShiftOffset"),
				"ToolbarToggleButton.font", 
					table.get("ToggleButton.font"),
				"ToolbarToggleButton.focusInputMap", 
					table.get("ToggleButton.focusInputMap"),
				"UnderlinedLabel.highlightColor", COLOR_SYSTEMBLUE2,

			};

		// The copies were read before this call; a copied null removes its ToolbarButton or
		// ToolbarToggleButton key instead of storing a value.
		table.putDefaults(defaults);

	}

	
	/**
	 * Extra-large font used for CalendarTableHeader.font, also reachable statically without a
	 * look-and-feel instance.
	 */
	public static FontUIResource getCalanderHeaderFont() {
		return getExtraLargeFont();
	}


}
