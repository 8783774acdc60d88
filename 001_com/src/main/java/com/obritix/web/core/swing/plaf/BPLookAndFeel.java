/*
 * Defines the applets' look and feel on top of Metal: it registers, by class name, the UI
 * delegates of the applets' own components and puts fonts, colours and borders into the UI
 * defaults. The six fonts are static and start in the Dialog family; init swaps in the families a
 * font bundle names for a locale, keeping fixed sizes and styles. initComponentDefaults copies
 * whichever font objects are current when the defaults are built, so init has to run before then
 * for the new families to show.
 */
package com.obritix.web.core.swing.plaf;

import com.obritix.common.localization.Localizer;
import com.obritix.web.core.l10n.CoreAppletFontBundleKey;

import java.awt.Font;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Look and feel of the applets: Metal with the applets' fonts and colours, and the UI delegates
 * of the applets' own components (check lists, row headers, groupable table headers, underlined
 * labels). init sets the font families for the user's language; until then "Dialog" is used.
 */
public class BPLookAndFeel extends MetalLookAndFeel implements BPLookAndFeelColors {

	/**
	 * Package prefix of the delegate class names registered in initClassDefaults; it has to match
	 * the package those classes are in, or UIManager cannot load them by name.
	 */
	private static final String CORE_PLAF = "com.obritix.web.core.swing.plaf.";

	/** Raised cell of a plain table header. */
	public static final BorderUIResource BORDER_TABLE_HEADER_CELL = new BorderUIResource(
			BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, COLOR_GREY5),
					BorderFactory.createEmptyBorder(1, 2, 1, 2)));
	/** Cell of a groupable (multi-row) table header. */
	public static final BorderUIResource BORDER_GROUPABLETABLEHEADER = new BorderUIResource(
			BorderFactory.createMatteBorder(0, 0, 1, 1, COLOR_GREY5));

	/**
	 * These are the values until init runs. Each is a FontUIResource, so Swing treats it as a
	 * look-and-feel value that a later UI update may replace, unlike a font a component sets on
	 * itself.
	 */
	private static FontUIResource s_extraLargeFont = new FontUIResource("Dialog", Font.PLAIN, 12);
	private static FontUIResource s_largeFont = new FontUIResource("Dialog", Font.PLAIN, 11);
	private static FontUIResource s_largeBoldFont = new FontUIResource("Dialog", Font.BOLD, 11);
	private static FontUIResource s_mediumFont = new FontUIResource("Dialog", Font.PLAIN, 10);
	private static FontUIResource s_miniFont = new FontUIResource("Dialog", Font.PLAIN, 9);
	private static FontUIResource s_mini2Font = new FontUIResource("Dialog", Font.PLAIN, 8);

	/**
	 * Takes the font families for the given locale from the applet font bundle.
	 */
	public static void init(Localizer localizer, Locale locale) {
		// The bundle is read for the given locale, and each key names only a font family; size and
		// style stay fixed, so the large font stays plain 11 point in every language.
		ResourceBundle bundle = localizer.getBundle(CoreAppletFontBundleKey.BUNDLE_NAME, locale);
		s_extraLargeFont = new FontUIResource(localizer.i18n(bundle,
				CoreAppletFontBundleKey.EXTRA_LARGE_FONT_UI_RESOURCE_NAME), Font.PLAIN, 12);
		s_largeFont = new FontUIResource(localizer.i18n(bundle,
				CoreAppletFontBundleKey.LARGE_FONT_UI_RESOURCE_NAME), Font.PLAIN, 11);
		s_largeBoldFont = new FontUIResource(localizer.i18n(bundle,
				CoreAppletFontBundleKey.LARGE_BOLD_FONT_UI_RESOURCE_NAME), Font.BOLD, 11);
		s_mediumFont = new FontUIResource(localizer.i18n(bundle,
				CoreAppletFontBundleKey.MEDIUM_FONT_UI_RESOURCE_NAME), Font.PLAIN, 10);
		s_miniFont = new FontUIResource(localizer.i18n(bundle,
				CoreAppletFontBundleKey.MINI_FONT_UI_RESOURCE_NAME), Font.PLAIN, 9);
		s_mini2Font = new FontUIResource(localizer.i18n(bundle,
				CoreAppletFontBundleKey.MINI2_FONT_UI_RESOURCE_NAME), Font.PLAIN, 8);
	}

	/**
	 * The getters return the current static font, so a caller before init gets Dialog and a caller
	 * after init gets the locale's family.
	 */
	public static FontUIResource getExtraLargeFont() {
		return s_extraLargeFont;
	}

	public static FontUIResource getLargeFont() {
		return s_largeFont;
	}

	public static FontUIResource getLargeBoldFont() {
		return s_largeBoldFont;
	}

	public static FontUIResource getMediumFont() {
		return s_mediumFont;
	}

	public static FontUIResource getMiniFont() {
		return s_miniFont;
	}

	public static FontUIResource getMini2Font() {
		return s_mini2Font;
	}

	/**
	 * Name and ID are the same short string.
	 */
	public String getName() {
		return "BP";
	}

	public String getID() {
		return "BP";
	}

	public String getDescription() {
		return "The Blue Pumpkin Look and Feel";
	}

	/**
	 * Registers the class of the UI delegate for the given UI class ID.
	 */
	protected void addUIDefault(UIDefaults table, String uiClassID, String uiClassName) {
		// UIManager later loads the named class and calls its static createUI method, so each
		// registered class needs one.
		table.put(uiClassID, uiClassName);
	}

	protected void initClassDefaults(UIDefaults table) {
		// Metal's mappings come first; the lines after add the IDs of the applets' own components.
		super.initClassDefaults(table);
		addUIDefault(table, "CheckListUI", CORE_PLAF + "CheckListUI");
		addUIDefault(table, "UnderlinedLabelUI", CORE_PLAF + "UnderlinedLabelUI");
		addUIDefault(table, "GroupableTableHeaderUI", CORE_PLAF + "GroupableTableHeaderUI");
		// Row headers get the plain basic table delegate rather than a Metal or custom one.
		addUIDefault(table, "RowHeaderUI", "javax.swing.plaf.basic.BasicTableUI");
	}

	protected void initComponentDefaults(UIDefaults table) {
		// Called first so that each entry below overrides the Metal value for the same key.
		super.initComponentDefaults(table);
		// A flat array read two at a time as key and value, so every key must be followed by
		// exactly one value. Keys Metal does not define, such as the RowHeader and EventTable
		// ones, matter only to code that reads them by name.
		Object[] defaults = {
			"Button.font", getLargeFont(),
			"ToggleButton.font", getLargeFont(),
			"CheckBox.font", getLargeFont(),
			"RadioButton.font", getLargeFont(),
			"Label.font", getLargeFont(),
			"TextField.font", getLargeFont(),
			"TextArea.font", getLargeFont(),
			"ComboBox.font", getLargeFont(),
			"List.font", getLargeFont(),
			"Menu.font", getLargeFont(),
			"MenuItem.font", getLargeFont(),
			"PopupMenu.font", getLargeFont(),
			"TabbedPane.font", getLargeFont(),
			"Table.font", getLargeFont(),
			"TableHeader.font", getLargeBoldFont(),
			"TitledBorder.font", getLargeBoldFont(),
			"ToolTip.font", getLargeFont(),
			"Tree.font", getLargeFont(),

			"Table.gridColor", COLOR_BLUE1,
			"Table.gridMinorColor", COLOR_WHITE,
			"TableHeader.cellBorder", BORDER_TABLE_HEADER_CELL,

			"GroupableTableHeader.font", getLargeBoldFont(),
			"GroupableTableHeader.cellBorder", BORDER_GROUPABLETABLEHEADER,
			"GroupableTableHeader.background", COLOR_BLUE6,
			"GroupableTableHeader.foreground", COLOR_BLUETEXT1,

			"RowHeader.font", getLargeFont(),
			"RowHeader.background", COLOR_BLUE6,
			"RowHeader.foreground", COLOR_BLUETEXT1,
			"RowHeader.selectionBackground", COLOR_SYSTEMBLUE2,
			"RowHeader.selectionForeground", COLOR_WHITE,
			"RowHeader.gridColor", COLOR_BLUE1,
			"RowHeader.gridSectionColor", COLOR_GREY5,
			"RowHeader.titleTextColor", COLOR_BLUETEXT1,
			"RowHeader.eventTextColor", COLOR_BLUETEXT3,
			"RowHeader.cellBorder", BORDER_GROUPABLETABLEHEADER,

			"EventTable.gridColor", COLOR_BLUE1,
			"EventTable.gridMinorColor", COLOR_WHITE,
			"EventTable.eventPatternColor", COLOR_BLUE1,

			"ServiceLevelsTable.font", getMiniFont(),
			"CalendarTableHeader.font", getExtraLargeFont(),

			"UnderlinedLabel.highlightColor", COLOR_SYSTEMBLUE2,
		};
		table.putDefaults(defaults);
	}
}
