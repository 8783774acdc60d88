/*
 * Looks up localized texts for test assertions through one Localizer created when the class loads.
 * The same Locale fills all three parts of the locale context key. Every getMessage variant
 * funnels into the four-argument form, which prepends a label for the page message type and
 * formats the message when arguments are given.
 */
package com.calbeno.systemtest.utils;

import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.BPMessageFormat;
import com.calbeno.test.utils.parser.pagemessage.PageMessageType;

import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.lang3.ArrayUtils;

public class LocalizationUtils {
    /**
     * Built by passing the single string "en-US" as the language argument; getLocale also returns
     * this value.
     */
    private static Locale locale = new Locale("en-US");
    private static String localeContextKey = LocaleContext.createLocaleContextKey(locale, locale, locale);
    private static Localizer localizer = LocalizationManager.getInstance().getLocalizer(localeContextKey);

    public static String getMessage(String bundleName, String bundleKey) {
        return getMessage(bundleName, bundleKey, PageMessageType.UNKNOWN);
    }

    public static String getMessage(String bundleName, String bundleKey, PageMessageType messageType) {
        return getMessage(bundleName, bundleKey, messageType, null);
    }


    public static String getMessage(String bundleName, String bundleKey, PageMessageType messageType, Object[] messageArgs) {
        String prefix = getMessageTypeText(messageType);
        String message = localizer.i18n(bundleName, bundleKey);
        // A null or zero-length argument array leaves the looked-up text unformatted, so
        // placeholders stay as written in the bundle.
        message =
            ArrayUtils.isEmpty(messageArgs) ? message : BPMessageFormat.format(message, messageArgs);

        // The prefix is joined with no separator. For UNKNOWN the prefix is empty, and the result
        // is just the bundle text.
        return prefix + message;
    }

    public static String getMessage(String bundleName, String bundleKey, Object[] messageArgs) {
        return getMessage(bundleName, bundleKey, PageMessageType.UNKNOWN, messageArgs);
    }


    private static String getMessageTypeText(PageMessageType messageType) {
        // Type labels always come from this UI bundle, whichever bundle the message itself is read
        // from.
        ResourceBundle bundle = localizer.getBundle("com.fenlevo.web.uif.l10n.UIFWebBundle");
        String msgType;
        switch (messageType) {
            case ERROR: msgType = localizer.i18n(bundle, "PAGE_MESSAGE_TYPE_ERROR");
                        break;
            case WARNING: msgType = localizer.i18n(bundle, "PAGE_MESSAGE_TYPE_WARNING");
                        break;
            case INFO:    msgType = localizer.i18n(bundle, "PAGE_MESSAGE_TYPE_INFORMATION");
                        break;
            case RESPONSE:  msgType = localizer.i18n(bundle, "PAGE_MESSAGE_TYPE_INSTRUCTION");
                        break;
            // UNKNOWN and any other unlisted type get no prefix.
            default: msgType = "";
        }
        return msgType;
    }

    public static Locale getLocale() {
        return locale;
    }

}
