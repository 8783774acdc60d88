/*
 * Holds the shared Swing fonts as public static fields that the UI reads directly. init looks up a
 * face name for each field in a localized resource bundle and rebuilds the font with a style and
 * size fixed here. Until init runs, only STANDARD_FONT and CALENDAR_FONT are set, with built-in
 * defaults. The getters copy the face of STANDARD_FONT or CALENDAR_FONT at a requested size or
 * style, so once init has run they follow the localized faces.
 */
package com.obritix.web.core.swing.util;

import com.obritix.common.localization.Localizer;

import java.awt.Font;
import java.util.Locale;
import java.util.ResourceBundle;

public class FontFactory {

    /**
     * The private constructor means the class is only used through its static members.
     */
    private FontFactory () {
    }

    /**
     * Null until init assigns it, so callers must run init first.
     */
    public static Font PAGE_TITLE_FONT;
    public static Font HEADER1_FONT;
    public static Font HEADER2_FONT;
    public static Font MESSAGE_BOX_FONT;
    public static Font UTILITY_PANE_TEXT_FONT;
    public static Font TEXT_FONT;
    public static Font BUTTON_TEXT_FONT;
    public static Font BUTTON_FONT;
    public static Font BUTTON_DIALOG_FONT;
    public static Font CALENDAR_BUTTON_FONT;
    public static Font DROPDOWN_FONT;

    public static Font TABBED_PANE_PLAIN_FONT;
    public static Font TABBED_PANE_BOLD_FONT;

    // STANDARD_FONT is the standard applet font, CALENDAR_FONT the calendar applet font
    public static Font STANDARD_FONT = new Font("Arial Unicode MS", Font.PLAIN, 11);
    public static Font CALENDAR_FONT = new Font("Arial Unicode MS", Font.PLAIN, 12);
    /**
     * Point sizes from 1 up to this value are cached; larger sizes build a new Font on each call.
     */
    private static final int CACHE_SIZE = 20;
    /**
     * Slot pt - 1 holds the font for point size pt, so slot 10 holds size 11. Slots are never
     * cleared, so init does not replace fonts already cached.
     */
    private static Font m_regularFonts[] = new Font[CACHE_SIZE];

    public static void init (Localizer localizer, Locale locale) {
        // Every face name below is read from this bundle, so the chosen locale decides which faces
        // are used.
        final ResourceBundle bundle = localizer.getBundle("com.obritix.web.core.l10n.CoreAppletFontBundle", locale);

        PAGE_TITLE_FONT = new Font(localizer.i18n(bundle, "PAGE_TITLE_FONT_NAME"), Font.BOLD, 12);
        // HEADER1_FONT is the same Font instance as PAGE_TITLE_FONT, not a copy.
        HEADER1_FONT = PAGE_TITLE_FONT;
        HEADER2_FONT = new Font(localizer.i18n(bundle, "HEADER2_FONT_NAME"), Font.PLAIN, 12);
        MESSAGE_BOX_FONT = new Font(localizer.i18n(bundle, "MESSAGE_BOX_FONT_NAME"), Font.PLAIN,
                11);
        UTILITY_PANE_TEXT_FONT = new Font(localizer.i18n(bundle, "UTILITY_PANE_TEXT_FONT_NAME"),
                Font.BOLD, 11);
        TEXT_FONT = new Font(localizer.i18n(bundle, "TEXT_FONT_NAME"), Font.PLAIN, 11);
        BUTTON_TEXT_FONT = new Font(localizer.i18n(bundle, "BUTTON_TEXT_FONT_NAME"), Font.PLAIN,
                11);
        BUTTON_DIALOG_FONT = new Font(localizer.i18n(bundle, "BUTTON_DIALOG_FONT_NAME"),
                Font.PLAIN, 10);
        CALENDAR_BUTTON_FONT = new Font(localizer.i18n(bundle, "CALENDAR_BUTTON_FONT_NAME"),
                Font.PLAIN, 9);
        DROPDOWN_FONT = new Font(localizer.i18n(bundle, "DROPDOWN_FONT_NAME"), Font.PLAIN, 8);

        TABBED_PANE_PLAIN_FONT = new Font(localizer.i18n(bundle, "TABBED_PANE_PLAIN_FONT_NAME"),
                Font.PLAIN, 11);
        TABBED_PANE_BOLD_FONT = new Font(localizer.i18n(bundle, "TABBED_PANE_BOLD_FONT_NAME"),
                Font.BOLD, 11);
        // Replacing CALENDAR_FONT and STANDARD_FONT last changes the face that the getters copy
        // from then on.
        CALENDAR_FONT = new Font(localizer.i18n(bundle, "CALENDAR_FONT_NAME"), Font.PLAIN,
                12);
        STANDARD_FONT = new Font(localizer.i18n(bundle, "STANDARD_APPLET_FONT_NAME"), Font.PLAIN,
                11);
    }

    // Cache for non italic or bold fonts
    public static Font getRegularFont (int pt) {
        // A size of 0 or less gives index -1 or lower and throws ArrayIndexOutOfBoundsException. A
        // size of 25 skips the cache and returns a new Font.
        if (pt <= CACHE_SIZE) {
            // The font is built on first request, so it takes the face STANDARD_FONT has at that
            // moment.
            if (m_regularFonts[pt - 1] == null) {
                m_regularFonts[pt - 1] = new Font(STANDARD_FONT.getFontName(), STANDARD_FONT.getStyle(),
                        pt);
            }
            return m_regularFonts[pt - 1];
        } else {
            return new Font(STANDARD_FONT.getFontName(), STANDARD_FONT.getStyle(), pt);
        }
    }

    /**
     * Not cached, because the style varies as well as the size.
     */
    public static Font getRegularFont (int style, int pt) {
        return new Font(STANDARD_FONT.getFontName(), style, pt);
    }

    public static Font getCalendarFont (int pt) {
        return new Font(CALENDAR_FONT.getFontName(), CALENDAR_FONT.getStyle(), pt);
    }

    public static Font getCalendarFont (int style, int pt) {
        return new Font(CALENDAR_FONT.getFontName(), style, pt);
    }
}
