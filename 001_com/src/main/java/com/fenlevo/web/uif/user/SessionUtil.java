package com.fenlevo.web.uif.user;

import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Locale;

/**
 * Keeps the locales of the user's session: the language, the regional format and the currency
 * locale together form the session's {@link LocaleContext}.
 */
public class SessionUtil
{
	private SessionUtil()
	{
	}

	/**
	 * @return the localizer of the locale context
	 */
	public static Localizer getLocalizer(LocaleContext localeContext)
	{
		return LocalizationManager.getInstance().getLocalizer(localeContext);
	}

	/**
	 * Makes the locale the language of the session.
	 */
	public static void setLanguage(RequestContext context, String locale)
	{
		// The session must already hold a locale context, since its other locales are read.
		LocaleContext current = context.getLocaleContext();
		// Each setter builds a whole new context, carrying over the two locales it does not
		// change.
		setLocaleContext(context, getLocale(locale), current.getRegionalFormatLocale(), current.getCurrencyLocale());
	}

	/**
	 * Makes the locale the regional format of the session.
	 */
	public static void setRegionalFormat(RequestContext context, String locale)
	{
		LocaleContext current = context.getLocaleContext();
		setLocaleContext(context, current.getLanguageLocale(), getLocale(locale), current.getCurrencyLocale());
	}

	/**
	 * Makes the locale the currency locale of the session.
	 */
	public static void setCurrencyLocale(RequestContext context, String locale)
	{
		LocaleContext current = context.getLocaleContext();
		setLocaleContext(context, current.getLanguageLocale(), current.getRegionalFormatLocale(), getLocale(locale));
	}

	private static Locale getLocale(String locale)
	{
		return LocalizationManager.getInstance().getLocale(locale);
	}

	private static void setLocaleContext(RequestContext context, Locale language, Locale regionalFormat, Locale currency)
	{
		LocaleContext localeContext = LocalizationManager.getInstance().getLocaleContext(language, regionalFormat, currency);
		// The new context replaces the one stored under LOCALE_CONTEXT_KEY in the session.
		context.setAttribute(RequestContext.SESSION_SCOPE, RequestContext.LOCALE_CONTEXT_KEY, localeContext);
	}
}
