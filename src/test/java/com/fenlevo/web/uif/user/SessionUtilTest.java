/*
 * Checks that SessionUtil keeps the language and the regional format under separate session
 * entries. The regional format is set first and the language after, and the test expects the later
 * call not to overwrite the earlier one. The currency locale is expected to stay US.
 */
package com.fenlevo.web.uif.user;

import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.WebTestSupport;
import com.obritix.common.localization.LocaleContext;
import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class SessionUtilTest
{
	@Test
	public void languageAndRegionalFormatAreKeptApartInTheSession()
	{
		WebTestSupport web = new WebTestSupport("/x");
		RequestContext context = web.context();
		SessionUtil.setRegionalFormat(context, "de_DE");
		SessionUtil.setLanguage(context, "fr_FR");

		LocaleContext localeContext = context.getLocaleContext();
		assertEquals(Locale.FRANCE, localeContext.getLanguageLocale());
		assertEquals(Locale.GERMANY, localeContext.getRegionalFormatLocale());
		assertEquals(Locale.US, localeContext.getCurrencyLocale());
	}
}
