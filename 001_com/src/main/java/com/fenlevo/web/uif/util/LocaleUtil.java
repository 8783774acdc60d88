package com.fenlevo.web.uif.util;

import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;
import com.obritix.common.util.LocaleFixUtil;
import com.obritix.common.util.StringUtil;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.manager.ConfigManager;
import com.fenlevo.web.uif.user.SessionUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * A utility class related to locale. This class is simply tool to manipulation of Locale.
 * 
 * @see com.obritix.common.util.LocaleFixUtil
 */
public class LocaleUtil
{
	// Old and current form of the Hebrew locale code
	private static final String OLD_HEBREW_LANG_CODE = "iw_IL";
	private static final String HEBREW_LANG_CODE = "he_IL";

	/**
	 * The private constructor to prevent instantiation.
	 */
	private LocaleUtil()
	{
	}
	
	/**
	 * Get the locale identified by the param <code>localeID</code>.
	 *
	 * @param localeID The string identification of the locale
	 *
	 * @return The corresponding Locale object
	 */
	public static Locale getLocale(String localeID)
	{
		return LocalizationManager.getInstance().getLocale(localeID);
	}

	/**
	 * Create a list of Locale instances based on the comma separated string
	 * parameter.
	 * 
	 * @param locales The comma separated string
	 * @return A list of Locales (never null)
	 */
	public static List createLocaleList(String locales)
	{
		// A null or empty input returns the shared immutable empty list, so callers must not add
		// to the result.
		List result = Collections.EMPTY_LIST;
		
		if (!StringUtil.isEmpty(locales))
		{
			LocalizationManager l10nMgr = LocalizationManager.getInstance();
			StringTokenizer stk = new StringTokenizer(locales, ",");
			result = new ArrayList(stk.countTokens());
			while (stk.hasMoreTokens())
			{
				String lan = stk.nextToken();
				// Tokens are trimmed, so "en_US, fr_FR" gives two locales; an empty token between
				// two commas is skipped by StringTokenizer.
				Locale locale = l10nMgr.getLocale(lan.trim());
				result.add(locale);
			}
		}
		return result;
	}

	/**
	 * Get all the selectable (as in "permitted") languages.
	 * 
	 * @param context Request context
	 * @param isSorted Indicates if the list must be sorted
	 * @return The list of Locales
	 */	
	public static List getSelectableLanguages(RequestContext context, boolean isSorted)
	{
		List result = context.getConfigManager().getSelectableLanguages();
		if (isSorted)
		{
			// The list is copied before sorting so that the configured list held by the config
			// manager is not reordered.
			result = new ArrayList(result);
			Comparator comparator = new LocaleComparator(context.getLocalizer());
			Collections.sort(result, comparator);
		}

		return result;
	}

	/**
	 * Get all the selectable (as in "permitted") regional formats.
	 * 
	 * @param context Request context
	 * @param isSorted Indicates if the list must be sorted
	 * @return The list of Locales
	 */	
	public static List getSelectableRegFormats(RequestContext context, boolean isSorted)
	{
		List result = context.getConfigManager().getSelectableRegFormats();
		if (isSorted)
		{
			result = new ArrayList(result);
			Comparator comparator = new LocaleComparator(context.getLocalizer());
			Collections.sort(result, comparator);
		}

		return result;
	}

	/**
	 * Check whether a specified regional format is supported.
	 * 
	 * @param context Request context
	 * @param regFormat The locale string
	 * @return <tt>true</tt> if the regional format is supported, <tt>false</tt> otherwise
	 */
	public static boolean isSupportedRegFormat(RequestContext context, String regFormat)
	{
		boolean result = false;
		
		if(!StringUtil.isEmptyOrWhiteSpace(regFormat))
		{
			for (Iterator it = getSelectableRegFormats(context, false).iterator(); it.hasNext();)
			{
				Locale locale = (Locale) it.next();
				// Compares the normalized locale string exactly against regFormat, so the caller
				// must pass the normalized form.
				if(LocaleFixUtil.fixLocaleString(locale.toString()).equals(regFormat))
				{
					result = true;
					break;
				}
			}
		}
		
		return result;
	}

	/**
	 * Get the supported languages as string pairs.
	 * 
	 * @param context The web request context
	 * @return The list of StringsPair elements (never null)
	 */
	public static List getSupportedLanguageStringPairs(RequestContext context)
	{
		// get the supported languages configuration property
		String supportedLangs = context.getConfigManager().getSupportedLanguages();

		// go through the selectable language locales
		// and check if the language is supported (included in the configured list)
		ArrayList arrLanguages = new ArrayList();
		if (!StringUtil.isEmpty(supportedLangs))
		{
			for (Iterator it = getSelectableLanguages(context, true).iterator(); it.hasNext();)
			{
				Locale locale = (Locale) it.next();
				String localeStr = locale.toString();

				localeStr = LocaleFixUtil.fixLocaleString(localeStr);

				// check if the language is supported
				if (supportedLangs.indexOf(localeStr) != -1)
				{
					// Each language is shown under its own name, in its own language.
					arrLanguages.add(new StringsPair(localeStr, locale.getDisplayName(locale)));
				}
			}
		}

		return arrLanguages;
	}

	/**
	 * Get the supported regional formats as string pairs.
	 * 
	 * @param context The web request context
	 * @return The list of StringsPair elements (never null)
	 */
	public static List getSupportedRegFormatsStringPairs(RequestContext context)
	{
		ArrayList result = new ArrayList();
		// get the currently selected locale
		Locale currLocale = context.getLocaleContext().getLanguageLocale();

		for (Iterator it = getSelectableRegFormats(context, true).iterator(); it.hasNext();)
		{
			Locale locale = (Locale) it.next();
			// Regional formats are shown in the user's current language, unlike languages.
			result.add(new StringsPair(LocaleFixUtil.fixLocaleString(locale.toString()), locale.getDisplayName(currLocale)));
		}

		return result;
	}

	/**
	 * Create a list of StringsPair instances based on the string parameter
	 * containing the comma separated list of locale strings.
	 * 
	 * @param context Request context
	 * @param locales Comma separated list of locale strings
	 * @return A list of StringsPair instances (never null).
	 * 
	 * @see com.obritix.common.datatypes.StringsPair
	 */
	public static List getLocaleStringPairs(RequestContext context, String locales)
	{
		if (null == locales)
		{
			return Collections.EMPTY_LIST;
		}
			
		Locale viewingLocale = context.getLocaleContext().getLanguageLocale();
		LocalizationManager l10nMgr = LocalizationManager.getInstance();
		StringTokenizer stz = new StringTokenizer(locales, ",");
		List result = new ArrayList(stz.countTokens());

		while (stz.hasMoreTokens())
		{
			// Unlike createLocaleList, tokens here are not trimmed, so spaces after commas reach
			// the lookup.
			Locale locale = l10nMgr.getLocale(stz.nextToken());
			result.add(new StringsPair(LocaleFixUtil.fixLocaleString(locale.toString()), locale.getDisplayName(viewingLocale)));
		}

		return result;
	}

	/**
	 * Create a set of Locale string instances based on the comma separated string
	 * parameter.
	 * 
	 * @param locales The comma separated string
	 * @return A set of unique locale strings.
	 */
	public static Set createLocaleStringsSet(String locales)
	{
		if (StringUtil.isEmpty(locales))
		{
			return Collections.EMPTY_SET;
		}

		Collection localeList = StringUtil.parseStringToCollection(locales, ",");
		// Duplicates collapse, and the result is mutable except in the empty case, which returns
		// the immutable shared set.
		HashSet set = new HashSet(localeList); // creates a set
		return set;
	}

	/**
	 * Stores the regional format only when it is selectable, and persists it when it differs from
	 * the stored user value. The language is checked against the supported list; an unsupported
	 * language adds an error page message, and the session keeps the previously stored user
	 * language.
	 */
	public static void initializeUserLocale(RequestContext context, String lanLocale, String regFormatLocale)
	{
		String userRegFormat, userLanguage;
		ConfigManager configManager;

		if(!StringUtil.isEmptyOrWhiteSpace(regFormatLocale))
		{
			if(isSupportedRegFormat(context, regFormatLocale))
			{
				SessionUtil.setRegionalFormat(context, regFormatLocale);
				SessionUtil.setCurrencyLocale(context, regFormatLocale);
				
				// Assumes the user property is non-null; a missing value throws
				// NullPointerException.
				userRegFormat = context.getUserProperty("UserRegionalFormat");
				if (!userRegFormat.equals(regFormatLocale))
				{
					// update user persisted regionnal format
					context.setUserProperty("UserRegionalFormat", regFormatLocale, true);
				}
			}
		}
		
		if(!StringUtil.isEmptyOrWhiteSpace(lanLocale))		
		{	
			userLanguage = context.getUserProperty("UserLanguage");
			
			// check if language is supported
			configManager = context.getConfigManager();
			if(configManager.isSupportedLanguage(lanLocale))
			{
				if (!userLanguage.equals(lanLocale))
				{
					// update user persisted language
					userLanguage = lanLocale;
					context.setUserProperty("UserLanguage", lanLocale, true);
				}
			}
			else
			{
				context.addPageMessage(new Message(3, "SELECTED_LANGUAGE_IS_NOT_SUPPORTED",
						"com.fenlevo.web.uif.l10n.UIFWebBundle"));
			}
			
			// Runs even when the language is rejected, so the session is set to the previously
			// stored language.
			SessionUtil.setLanguage(context, userLanguage);
		}	 
	}


	/**
	 * Returns the given language string normalized by LocaleFixUtil.
	 * 
	 * @param langStr the original language string (i.e. as returned by locale.toString())
	 * @return the normalized language string
	 */
	public static String checkAndGetHebrewLocaleStr(String langStr)
	{
		return LocaleFixUtil.fixLocaleString(langStr);
	}

	public static final class LocaleComparator implements Comparator
	{
		Localizer m_localizer;
		Locale m_langLocale;
		Collator m_collator;

		public LocaleComparator(Localizer localizer)
		{
			m_localizer = localizer;
			// The language and collator are captured once, so the comparator sorts for the locale
			// at construction time.
			m_langLocale = localizer.getLocaleContext().getLanguageLocale();
			m_collator = localizer.getCollator();
		}

		/**
		 * Compares its two arguments for order. Signature requirement from
		 * Comparator interface. Here, it compares display names.
		 * 
		 * @param o1 the first object to be compared.
		 * @param o2 the second object to be compared.
		 * @return a negative integer, zero, or a positive integer as the first
		 *         argument is less than, equal to, or greater than the second.
		 */
		public int compare(Object o1, Object o2)
		{
			String s1 = ((Locale) o1).getDisplayName(m_langLocale);
			String s2 = ((Locale) o2).getDisplayName(m_langLocale);

			// The collator gives ordering that follows the user's language, not plain code-point
			// order.
			return m_collator.compare(s1, s2);
		}
	}
}
