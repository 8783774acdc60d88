package com.obritix.common.l10n;

public interface CommonFontBundleKey {

    /**
     * Names a bundle loaded by ResourceBundle.getBundle, holding per-locale font settings.
     */
    String BUNDLE_NAME = "com.obritix.common.l10n.CommonFontBundle";

    /*
     * The font name to use for display in the current locale.
     */
    String STANDARD_FONT_NAME = "STANDARD_FONT_NAME";

}
