/*
 * Defines a shared palette of colors, fonts and empty or line borders, then builds named style
 * bundles from it for plain, titled and popup variants of each form widget. Each bundle holds a
 * name, background, foreground, font and border. The constructor replaces a null background,
 * foreground or font with the matching DEFAULT_ value, but stores a null border as null. Several
 * constants are aliases of one instance, so they share its name and values.
 * FormElementUtil.setStyle copies the four visual values onto a component, and
 * FormElementStyleManager can index bundles by name.
 */
package com.obritix.web.core.swing.form;

import com.obritix.web.core.swing.plaf.BPLookAndFeel;
import com.obritix.web.core.swing.plaf.BPLookAndFeelColors;
import com.obritix.web.core.swing.util.ColorFactory;
import com.obritix.web.core.swing.util.FontFactory;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class FormElementStyle {
	/**
	 * These defaults must stay above every style constant below. Static fields initialize in
	 * textual order, and the constructor's null substitutions read them, so a style built before
	 * them would keep null values.
	 */
	public final static Color DEFAULT_BACKGROUND = BPLookAndFeelColors.COLOR_SYSTEMBLUE2;
	public final static Color DEFAULT_FOREGROUND = BPLookAndFeelColors.COLOR_BLUETEXT3;
	/**
	 * Evaluated once during class initialization, so every style that falls back to the default
	 * font shares the single font object returned at that moment.
	 */
	public final static Font DEFAULT_FONT = BPLookAndFeel.getLargeFont();
	/**
	 * Zero insets on every side, used wherever a style needs a non-null border that takes up no
	 * space.
	 */
	public final static Border DEFAULT_BORDER = BorderFactory.createEmptyBorder(0, 0, 0, 0);
	
	// padding for labels, panels and titled components
	public final static Border COMPONENT_BORDER = BorderFactory.createEmptyBorder(2,5,3,5);
	/**
	 * Empty border insets run top, left, bottom, right. This one keeps COMPONENT_BORDER's 2 top, 3
	 * bottom and 5 right but drops the left inset to 0; LEFT_ONLY below is the mirror image.
	 */
	public final static Border COMPONENT_BORDER_RIGHT_ONLY= BorderFactory.createEmptyBorder(2,0,3,5);
	public final static Border COMPONENT_BORDER_LEFT_ONLY = BorderFactory.createEmptyBorder(2,5,3,0);
	/**
	 * One pixel on every side, used by the thin titled component and thin option list styles.
	 */
	public final static Border COMPONENT_BORDER_THIN = BorderFactory.createEmptyBorder(1,1,1,1);

	/**
	 * POPUP_BACKGROUND is this same object, so titled and popup styles always share one
	 * background.
	 */
	public final static Color TITLED_BACKGROUND = ColorFactory.getStandardColor("0xFFFFFF");
	public final static Color POPUP_BACKGROUND = TITLED_BACKGROUND;

	// label
	public final static Font LABEL_FONT = FontFactory.getRegularFont(11);
	public final static Color LABEL_FOREGROUND = Color.black;
	/**
	 * Only LABEL_STYLE uses this; the titled and popup label styles take TITLED_BACKGROUND and
	 * POPUP_BACKGROUND instead.
	 */
	public final static Color LABEL_BACKGROUND = ColorFactory.getStandardColor("0xFFFFFF");
	public final static Border LABEL_BORDER = COMPONENT_BORDER;

	public static final Font LABEL_TITLED_FONT = FontFactory.HEADER2_FONT;

	public final static Color CB_BACKGROUND = ColorFactory.getStandardColor("0xFFFFFF");

	/**
	 * Same 2, 5, 3, 5 insets as COMPONENT_BORDER but a separate instance, so editing one doesn't
	 * change the other.
	 */
	public final static Border CB_BORDER = BorderFactory.createEmptyBorder(2, 5, 3, 5);

	// button
	public final static Font BUTTON_FONT = FontFactory.TEXT_FONT;
	public final static Color BLUE_BUTTON_BACKGROUND = Color.decode("0xd1dfef");
	public final static Color BLUE_BUTTON_FOREGROUND = BPLookAndFeelColors.COLOR_BLUETEXT2;
	public final static Color BLUE_BUTTON_DISABLE_BACKGROUND = Color.decode("0xbccee6");
	public final static Color BLUE_BUTTON_DISABLE_FOREGROUND = Color.decode("0x62719a");
	/**
	 * A one-pixel line drawn in the button's own background color, so the edge merges with the
	 * fill while still adding one pixel of inset on each side. The disabled style reuses it, which
	 * gives both states the same size.
	 */
	public final static Border BLUE_BUTTON_BORDER = BorderFactory.createLineBorder(BLUE_BUTTON_BACKGROUND);

	public final static Color GREEN_BUTTON_BACKGROUND = Color.decode("0xe3f0bc");
	public final static Color GREEN_BUTTON_FOREGROUND = BPLookAndFeelColors.COLOR_BLUETEXT2;
	public final static Color GREEN_BUTTON_DISABLE_BACKGROUND = Color.decode("0xe5ffcc");
	public final static Color GREEN_BUTTON_DISABLE_FOREGROUND = Color.decode("0x6c7981");
	/**
	 * Same scheme as BLUE_BUTTON_BORDER, matched to the green background.
	 */
	public final static Border GREEN_BUTTON_BORDER = BorderFactory.createLineBorder(GREEN_BUTTON_BACKGROUND);

	// optionList
	public static final Color OL_BACKGROUND = ColorFactory.getStandardColor("0xFFFFFF");
	/**
	 * CL_ and SL_ backgrounds are the same object as OL_BACKGROUND, so the option, check and
	 * selection list colors move together.
	 */
	public static final Color CL_BACKGROUND = OL_BACKGROUND; 
	public static final Color SL_BACKGROUND = OL_BACKGROUND;
	
	// textField
	public static final Font TF_FONT = FontFactory.TEXT_FONT;
	/**
	 * A one-pixel line around an inner empty border of 0 top, 6 left, 0 bottom and 6 right. Text
	 * therefore sits 7 pixels from each side edge and 1 pixel from the top and bottom.
	 */
	public static final Border TF_BORDER = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.decode("0x7085A8")), BorderFactory.createEmptyBorder(0,6,0,6));
	public static final Color TF_BACKGROUND = Color.white;
	public static final Color TF_FOREGROUND = Color.decode("0x333333");
	public static final Border TF_TITLED_BORDER = TF_BORDER;

	// slider
	public static final Color S_BACKGROUND = CB_BACKGROUND;

	// radioOptionLists
	public static final Color ROL_BACKGROUND = CB_BACKGROUND; 
	
	// dualOptionList
	public static final Color DOL_BACKGROUND = OL_BACKGROUND;

	// percentageField
	public static final Color PF_BACKGROUND = CB_BACKGROUND;

	// panel
	public static final Color PANEL_BACKGROUND = CB_BACKGROUND;
	public static final Border PANEL_BORDER = COMPONENT_BORDER;
	
	// picker
	public static final Color P_BACKGROUND = CB_BACKGROUND;

	/**
	 * Parsed from the same string as TITLED_BACKGROUND but held separately, so the paginator
	 * colors can be edited on their own.
	 */
	public static final Color PAG_BACKGROUND = ColorFactory.getStandardColor("0xFFFFFF");
	public static final Color PAG_POPUP_BACKGROUND = ColorFactory.getStandardColor("0xFFFFFF");
	
	// formgroup
	public static final Border FG_BORDER = com.obritix.web.core.swing.util.BorderFactory.getFormGroupBorder(5, 5, 5, 5);
	public static final Color FG_BACKGROUND = ColorFactory.FORM_GRID_COLOR;
	
	/**
	 * Keeps only 4 pixels above and below with no side padding, in place of FG_BORDER on the
	 * titled form group.
	 */
	public static final Border FG_TITLED_BORDER = BorderFactory.createEmptyBorder(4,0,4,0);
 
	// label
	public final static FormElementStyle LABEL_STYLE = new FormElementStyle("label", LABEL_BACKGROUND, LABEL_FOREGROUND,
			LABEL_FONT, LABEL_BORDER);
	/**
	 * Swaps in TITLED_BACKGROUND and the header font while keeping the plain label's foreground
	 * and padding.
	 */
	public static final FormElementStyle LABEL_TITLED_STYLE = new FormElementStyle("label_titled", TITLED_BACKGROUND,
			LABEL_FOREGROUND, LABEL_TITLED_FONT, LABEL_BORDER);
	public final static FormElementStyle POPUP_LABEL_STYLE = new FormElementStyle("popup_label", POPUP_BACKGROUND,
			LABEL_FOREGROUND, LABEL_FONT, LABEL_BORDER);

	// checkbox
	public final static FormElementStyle CHECKBOX_STYLE = new FormElementStyle("checkbox", Color.decode("0xF1F1F1"),
			null, null, CB_BORDER);
	/**
	 * Like CHECKBOX_STYLE above, this passes a null foreground and font, so the constructor fills
	 * in DEFAULT_FOREGROUND and DEFAULT_FONT.
	 */
	public final static FormElementStyle CHECKBOX_TITLED_STYLE = new FormElementStyle(
			"checkbox_titled", TITLED_BACKGROUND, null, null, CB_BORDER);

	// toggle button
	public final static FormElementStyle TOGGLEBUTTON_STYLE = new FormElementStyle("toggleIconButton",
			null, null, null, null);

	// button
	public final static FormElementStyle BLUE_BUTTON_STYLE = new FormElementStyle("blue button", BLUE_BUTTON_BACKGROUND,
			BLUE_BUTTON_FOREGROUND, BUTTON_FONT, BLUE_BUTTON_BORDER);
	public final static FormElementStyle BLUE_BUTTON_DISABLE_STYLE = new FormElementStyle("blue button disable", 
			BLUE_BUTTON_DISABLE_BACKGROUND, BLUE_BUTTON_DISABLE_FOREGROUND, BUTTON_FONT, BLUE_BUTTON_BORDER);
	/**
	 * The null background, foreground and font become the three DEFAULT_ values, but the null
	 * border stays null, so setStyle hands setBorder a null.
	 */
	public final static FormElementStyle BLUE_ICON_BUTTON_STYLE = new FormElementStyle("blue icon button", 
			null, null, null, null);
	/**
	 * Differs from the enabled icon style only in its border: the zero-inset DEFAULT_BORDER
	 * instead of null.
	 */
	public final static FormElementStyle BLUE_ICON_BUTTON_DISABLE_STYLE = new FormElementStyle("blue icon button disable", 
			null, null, null, DEFAULT_BORDER);

	public final static FormElementStyle GREEN_BUTTON_STYLE = new FormElementStyle("green button", 
			GREEN_BUTTON_BACKGROUND, GREEN_BUTTON_FOREGROUND, BUTTON_FONT, GREEN_BUTTON_BORDER);
	public final static FormElementStyle GREEN_BUTTON_DISABLE_STYLE = new FormElementStyle("green button disable",  
			GREEN_BUTTON_DISABLE_BACKGROUND, GREEN_BUTTON_DISABLE_FOREGROUND, BUTTON_FONT, GREEN_BUTTON_BORDER);
	public final static FormElementStyle GREEN_ICON_BUTTON_STYLE = new FormElementStyle("green icon button", 
			null, null, null, null);
	public final static FormElementStyle GREEN_ICON_BUTTON_DISABLE_STYLE = new FormElementStyle("green icon button disable", 
			null, null, null, DEFAULT_BORDER);

	/**
	 * The TITLED_COMPONENT_ styles differ only in border: zero insets, full padding, left only,
	 * right only, and one pixel all round.
	 */
	public final static FormElementStyle TITLED_COMPONENT_NO_BORDER = new FormElementStyle("titled component without border style", 
			TITLED_BACKGROUND, null, null, DEFAULT_BORDER);
	public final static FormElementStyle TITLED_COMPONENT_WITH_BORDER = new FormElementStyle("titled component with border style", 
			TITLED_BACKGROUND, null, null, COMPONENT_BORDER);
	public final static FormElementStyle TITLED_COMPONENT_WITH_LEFT_BORDER = new FormElementStyle("titled component with left border style", 
			TITLED_BACKGROUND, null, null, COMPONENT_BORDER_LEFT_ONLY);
	public final static FormElementStyle TITLED_COMPONENT_WITH_RIGHT_BORDER = new FormElementStyle("titled component with right border style", 
			TITLED_BACKGROUND, null, null, COMPONENT_BORDER_RIGHT_ONLY);
	public final static FormElementStyle TITLED_COMPONENT_THIN_BORDER = new FormElementStyle("titled component thin border style", 
			TITLED_BACKGROUND, null, null, COMPONENT_BORDER_THIN);
	/**
	 * An alias, not a copy. getName on it returns "titled component with border style", and a
	 * manager lookup must use that name.
	 */
	public final static FormElementStyle ICON_BUTTON_TITLED_STYLE = TITLED_COMPONENT_WITH_BORDER;
	
	// optionList
	public final static FormElementStyle OPTIONLIST_STYLE = new FormElementStyle("optionlist", OL_BACKGROUND, null,
			null, null);
	/**
	 * The null border is kept as null here, unlike the checklist and selection list styles, which
	 * pass DEFAULT_BORDER.
	 */
	public static final FormElementStyle OPTIONLIST_TITLED_STYLE = new FormElementStyle(
			"optionlist_titled", TITLED_BACKGROUND, null, null, null);
	public static final FormElementStyle ICONOPTIONLIST_TITLED_STYLE = TITLED_COMPONENT_NO_BORDER;
	public final static FormElementStyle POPUP_OPTIONLIST_STYLE = new FormElementStyle("popup_optionlist", POPUP_BACKGROUND, null,
			null, null);
	/**
	 * Carries the same name as OPTIONLIST_TITLED_STYLE. If both are given to
	 * FormElementStyleManager.addStyle, the later call replaces the earlier entry.
	 */
	public final static FormElementStyle OPTIONLIST_TITLED_THIN_STYLE = new FormElementStyle("optionlist_titled", TITLED_BACKGROUND,
			null,null, COMPONENT_BORDER_THIN);

	// checklist
	public final static FormElementStyle CHECKLIST_STYLE = new FormElementStyle("checklist", CL_BACKGROUND, null,
			null, DEFAULT_BORDER);
	/**
	 * Alias of TITLED_COMPONENT_NO_BORDER, as are ICONOPTIONLIST_TITLED_STYLE and
	 * SELECTIONLIST_TITLED_STYLE, so all three report that style's name.
	 */
	public static final FormElementStyle CHECKLIST_TITLED_STYLE = TITLED_COMPONENT_NO_BORDER;
	public final static FormElementStyle POPUP_CHECKLIST_STYLE = new FormElementStyle("popup_checklist", POPUP_BACKGROUND, null,
			null, DEFAULT_BORDER);

	// selectionlist
	public final static FormElementStyle SELECTIONLIST_STYLE = new FormElementStyle("selectionlist", SL_BACKGROUND, null, null,
			DEFAULT_BORDER);
	public final static FormElementStyle SELECTIONLIST_TITLED_STYLE = TITLED_COMPONENT_NO_BORDER;
	public final static FormElementStyle POPUP_SELECTIONLIST_STYLE = new FormElementStyle("popup_selectionlist", POPUP_BACKGROUND,
			null, null, DEFAULT_BORDER);

	// textfield
	public final static FormElementStyle TEXTFIELD_STYLE = new FormElementStyle("textfield", TF_BACKGROUND,
			TF_FOREGROUND, TF_FONT, TF_BORDER);

	/**
	 * TF_TITLED_BORDER is TF_BORDER itself, so only the background differs from TEXTFIELD_STYLE.
	 */
	public static final FormElementStyle TEXTFIELD_TITLED_STYLE = new FormElementStyle(
			"textfield_titled", TITLED_BACKGROUND, TF_FOREGROUND, TF_FONT, TF_TITLED_BORDER);

	// dualOptionList
	public final static FormElementStyle DUALOPTIONLIST_STYLE = new FormElementStyle("dualoptionlist", DOL_BACKGROUND,
			null, null, DEFAULT_BORDER);
	public final static FormElementStyle POPUP_DUALOPTIONLIST_STYLE = new FormElementStyle("popup_dualoptionlist", POPUP_BACKGROUND,
			null,null, DEFAULT_BORDER);
	
	// radioOptionLists
	public final static FormElementStyle RADIOOPTIONLISTS_STYLE = new FormElementStyle("radiooptionlists", ROL_BACKGROUND,
			null, null, DEFAULT_BORDER);
	public final static FormElementStyle POPUP_RADIOOPTIONLISTS_STYLE = new FormElementStyle("popup_radiooptionlists", POPUP_BACKGROUND,
			null, null, DEFAULT_BORDER);

	// listpick
	public final static FormElementStyle LISTPICK_STYLE = new FormElementStyle("listpick", null, null, null,
			DEFAULT_BORDER);
	public final static FormElementStyle POPUP_LISTPICK_STYLE = new FormElementStyle("popup_listpick", 
			POPUP_BACKGROUND, null, null, DEFAULT_BORDER);

	/**
	 * The list pick styles pass a null background and so end up with DEFAULT_BACKGROUND, while
	 * their popup variants set POPUP_BACKGROUND explicitly.
	 */
	public final static FormElementStyle SINGLELISTPICK_STYLE = new FormElementStyle("singlelistpick", null,
	null, null,  DEFAULT_BORDER);
	public final static FormElementStyle POPUP_SINGLELISTPICK_STYLE = new FormElementStyle("popup_singlelistpick",
	POPUP_BACKGROUND, null, null, DEFAULT_BORDER);

	// panel
	public final static FormElementStyle PANEL_STYLE = new FormElementStyle("rowpanel",
			PANEL_BACKGROUND, null, null, PANEL_BORDER);

	// picker
	public final static FormElementStyle PICKER_STYLE = new FormElementStyle("picker",
			P_BACKGROUND, null, null, DEFAULT_BORDER);

	public final static FormElementStyle PICKER_TITLED_STYLE = new FormElementStyle(
			"picker_titled", TITLED_BACKGROUND, null, null, DEFAULT_BORDER);

	// paginator
	public final static FormElementStyle PAGINATOR_STYLE = new FormElementStyle("paginator",
			PAG_BACKGROUND, null, null, null);
	/**
	 * Both paginator styles keep a null border.
	 */
	public final static FormElementStyle PAGINATOR_POPUP_STYLE = new FormElementStyle("paginator popup",
			PAG_POPUP_BACKGROUND, null, null, null);
	
	// slider
	public final static FormElementStyle SLIDER_STYLE = new FormElementStyle("slider",
			S_BACKGROUND, null, null, DEFAULT_BORDER);
	public final static FormElementStyle POPUP_SLIDER_STYLE = new FormElementStyle("popup_slider",
			POPUP_BACKGROUND, null, null, DEFAULT_BORDER);
	
	// percentage field
	public final static FormElementStyle PERCENTAGEFIELD_STYLE = new FormElementStyle("percentagefield",
			PF_BACKGROUND, null, null, DEFAULT_BORDER);
	
	// formgroup
	public final static FormElementStyle FORMGROUP_STYLE = new FormElementStyle("formgroup",
			FG_BACKGROUND, null, null, FG_BORDER);
	
	/**
	 * Pairs TITLED_BACKGROUND with FG_TITLED_BORDER in place of FORMGROUP_STYLE's FORM_GRID_COLOR
	 * and FG_BORDER.
	 */
	public final static FormElementStyle FORMGROUP_TITLED_STYLE = new FormElementStyle("formgroup_titled",
			TITLED_BACKGROUND, null, null, FG_TITLED_BORDER);

	/**
	 * Written only by the constructor through private setters, so a style's values never change
	 * after it is built.
	 */
	private String m_name;
	private Color m_background, m_foreground;
	private Font m_font;
	private Border m_border;
	
	/**
	 * Shortcut for a style with every default. For example, new FormElementStyle("x") gets
	 * DEFAULT_BACKGROUND, DEFAULT_FOREGROUND, DEFAULT_FONT and the zero-inset DEFAULT_BORDER.
	 */
	public FormElementStyle(String name) {
		this(name, null, null, null, DEFAULT_BORDER);
	}

	/**
	 * Stores the name as given, null included. Background, foreground and font fall back to
	 * defaults through the setters; the border does not.
	 */
	public FormElementStyle(String name, Color background, Color foreground, Font font, Border border) {
		m_name = name;
		setBackground(background);
		setForeground(foreground);
		setFont(font);
		setBorder(border);
	}

	private void setBackground(Color background) {
		if (background == null)
			m_background = DEFAULT_BACKGROUND;
		else
			m_background = background;
	}

	private void setForeground(Color foreground) {
		if (foreground == null)
			m_foreground = DEFAULT_FOREGROUND;
		else
			m_foreground = foreground;
	}

	private void setFont(Font font) {
		if (font == null)
			m_font = DEFAULT_FONT;
		else
			m_font = font;
	}

	/**
	 * No fallback here: a null border stays null, unlike the other three setters.
	 */
	private void setBorder(Border border) {
		m_border = border;
	}

	/**
	 * FormElementStyleManager uses this value as the table key.
	 */
	public String getName() {
		return m_name;
	}

	public Color getBackground() {
		return m_background;
	}

	public Color getForeground() {
		return m_foreground;
	}

	public Font getFont() {
		return m_font;
	}

	public Border getBorder() {
		return m_border;
	}
}
