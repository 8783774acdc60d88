/*
 * Lists the keys under which client code finds font settings, together with the bundle name that
 * holds them and the keys inherited from CommonFontBundleKey. All members are String constants,
 * and each value equals its field name.
 */
package com.obritix.web.core.l10n;

import com.obritix.common.l10n.CommonFontBundleKey;

/**
 * This interface provides access to the font keys for the bundle used by the client.
 * 
 */
public interface CoreAppletFontBundleKey extends CommonFontBundleKey
{
	/**
	 * This bundle name differs from the one in CoreAppletBundleKey, so font entries are kept under
	 * a name of their own.
	 */
	public static final String BUNDLE_NAME = "com.obritix.web.core.l10n.CoreAppletFontBundle";

	public static final String PAGE_TITLE_FONT_NAME = "PAGE_TITLE_FONT_NAME";
	public static final String HEADER2_FONT_NAME = "HEADER2_FONT_NAME";
	public static final String MESSAGE_BOX_FONT_NAME = "MESSAGE_BOX_FONT_NAME";
	public static final String UTILITY_PANE_TEXT_FONT_NAME = "UTILITY_PANE_TEXT_FONT_NAME";
	public static final String TEXT_FONT_NAME = "TEXT_FONT_NAME";
	public static final String BUTTON_TEXT_FONT_NAME = "BUTTON_TEXT_FONT_NAME";
	public static final String BUTTON_DIALOG_FONT_NAME = "BUTTON_DIALOG_FONT_NAME";
	public static final String CALENDAR_BUTTON_FONT_NAME = "CALENDAR_BUTTON_FONT_NAME";
	public static final String DROPDOWN_FONT_NAME = "DROPDOWN_FONT_NAME";
	public static final String TABBED_PANE_PLAIN_FONT_NAME = "TABBED_PANE_PLAIN_FONT_NAME";
	public static final String TABBED_PANE_BOLD_FONT_NAME = "TABBED_PANE_BOLD_FONT_NAME";
	public static final String CALENDAR_FONT_NAME = "CALENDAR_FONT_NAME";
	

	/**
	 * The keys ending in FONT_UI_RESOURCE_NAME form a second set beside the FONT_NAME keys above.
	 * Nothing in this type links one set to the other.
	 */
	public static final String EXTRA_LARGE_FONT_UI_RESOURCE_NAME = "EXTRA_LARGE_FONT_UI_RESOURCE_NAME";
	public static final String LARGE_FONT_UI_RESOURCE_NAME = "LARGE_FONT_UI_RESOURCE_NAME";
	public static final String LARGE_BOLD_FONT_UI_RESOURCE_NAME = "LARGE_BOLD_FONT_UI_RESOURCE_NAME";
	public static final String MEDIUM_FONT_UI_RESOURCE_NAME = "MEDIUM_FONT_UI_RESOURCE_NAME";
	
	public static final String MINI_FONT_UI_RESOURCE_NAME = "MINI_FONT_UI_RESOURCE_NAME";
	/**
	 * MINI2 is a distinct key from MINI, so each can name a different entry.
	 */
	public static final String MINI2_FONT_UI_RESOURCE_NAME = "MINI2_FONT_UI_RESOURCE_NAME";
	public static final String STANDARD_APPLET_FONT_NAME = "STANDARD_APPLET_FONT_NAME";
}
