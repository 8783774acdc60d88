/*
 * Names the WFOWebBundle resource bundle and adds a stylesheet key to the shared web bundle keys.
 */
package com.fenlevo.web.core.l10n;

import com.fenlevo.web.uif.l10n.CommonWebBundleKey;

/**
 * Interface for keys into WFOWebBundle
 */
public interface WFOWebBundleKey extends CommonWebBundleKey {

    public static final String  BUNDLE_NAME = "com.fenlevo.web.core.l10n.WFOWebBundle";
    
    public static final String WFO_CSS_FILE = "WFO_CSS_FILE";

}
