package com.obritix.web.core.l10n;

import com.fenlevo.web.uif.l10n.CommonWebLogBundle;

/**
 * Log message bundle of the web core. Its keys (CoreWebLogBundleKey) extend the common web log keys,
 * so the common web texts are found here too.
 */
public class CoreWebLogBundle
	extends CommonWebLogBundle
{
}
