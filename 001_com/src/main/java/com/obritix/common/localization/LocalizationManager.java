package com.obritix.common.localization;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Process-wide singleton that caches Locales, LocaleContexts and Localizers by string key. Once
 * stored, an entry is never removed.
 */
public class LocalizationManager implements Serializable {

	  // FIELDS ***********************************************************************

	  // Singleton instance
	  private final static LocalizationManager m_instance = new LocalizationManager ();

	  // The locale hashtable, which maps strings to Locale objects
	  private Hashtable                  m_localeHashtable;

	  // The localecontext hashtable, which maps strings to LocaleContext objects
	  private Hashtable                  m_lcontextHashtable;

	  // The localizer hashtable, which maps strings to Localizer objects
	  private Hashtable                  m_localizerHashtable;

	  // CONSTRUCTORS ****************************************************************

	  private LocalizationManager () {
	    // Each table is a Hashtable, so individual get and put calls are synchronized. The
	    // check-then-put sequences in the methods below are not atomic.
	    m_localeHashtable = new Hashtable ();
	    m_lcontextHashtable = new Hashtable ();
	    m_localizerHashtable = new Hashtable ();
	  }

	  /**
	   * The new object shares the three tables with the given instance rather than copying them.
	   * Entries added through either object are therefore visible through both.
	   */
	  protected LocalizationManager (LocalizationManager instance) {
	    m_localeHashtable = instance.m_localeHashtable;
	    m_lcontextHashtable = instance.m_lcontextHashtable;
	    m_localizerHashtable = instance.m_localizerHashtable;
	  }

	  // PUBLIC METHODS ***************************************************************

	  /*
	   * Acquire the singleton instance of the LocalizationManager
	   * 
	   * @return LocalizationManager The instance of the LocalizationManager
	   */
	  public static LocalizationManager getInstance () {
	    return m_instance;
	  }

	  /*
	   * Create a new Locale object
	   * 
	   * @param localeID The locale id
	   * 
	   * @return Locale A new and unique Locale object
	   */
	  private final static Locale createLocale (String localeID) {
	    // sanity check
	    if (localeID == null || localeID.trim ().length () == 0)
	      return null;

	    // tokenize the localeID
	    String language = "";
	    // Parts that are missing stay empty. For example, "en" becomes Locale("en", "", ""), and
	    // "en_US_POSIX" becomes language en, country US, variant POSIX.
	    String country = "";
	    String variant = "";

	    // Empty segments are skipped, so "en__X" reads X as the country, not as the variant.
	    StringTokenizer stz = new StringTokenizer (localeID, "_");
	    if (stz.hasMoreTokens ())
	      language = stz.nextToken ();
	    if (stz.hasMoreTokens ())
	      country = stz.nextToken ();
	    if (stz.hasMoreTokens ())
	      variant = stz.nextToken ();

	    // Any token after the third is ignored.
	    return new Locale (language, country, variant);
	  }

	  /*
	   * Return a unique instance of a Locale object that's associated with the
	   * specified 'localeID' string.
	   * 
	   * NOTE that for identical 'localeID' strings, the returned Locale object will
	   * ALWAYS BE THE SAME ...
	   * 
	   * @param localeID The locale id
	   * 
	   * @return Locale The locale object associated with the 'localeID' string
	   */
	  public Locale getLocale (String localeID) {
	    // sanity check
	    if (localeID == null)
	      return null;

	    // check the hashtable to see whether we've already stored this Locale
	    if (m_localeHashtable.containsKey (localeID))
	      return (Locale) m_localeHashtable.get (localeID);

	    // so construct the locale and store it in the hashtable
	    Locale locale = createLocale (localeID);
	    // Null or blank IDs are not cached, so each call with such an ID returns null again.
	    if (locale != null)
	      m_localeHashtable.put (localeID, locale);

	    // return the constructured Locale
	    return locale;
	  }

	  /*
	   * Return a unique instance of a LocaleContext object that's associated with the
	   * specified language, regional format and currency locales.
	   * 
	   * NOTE that for two equivalent sets of locales, the returned LocaleContext object
	   * will ALWAYS BE THE SAME ...
	   * 
	   * @param language The language locale. 
	   * @param regionalFormat The regional format locale. 
	   * @param currency The currency locale. 
	   * 
	   * @return LocaleContext The locale context associated with the specified locales
	   */
	  public LocaleContext getLocaleContext (Locale language, Locale regionalFormat, Locale currency) {
	    // compute the localecontext key
	    String key = LocaleContext.createLocaleContextKey (language, regionalFormat, currency);

	    // get the LocaleContext object by using the key
	    return getLocaleContext (key);
	  }

	  /*
	   * Return a unique instance of a LocaleContext object that's associated with the
	   * specified 'localeContextKey' string.
	   * 
	   * NOTE that for equivalent Locale keys, the returned LocaleContext object will
	   * ALWAYS BE THE SAME ...
	   * 
	   * @param localeContextKey The locale context key that represents the
	   *        LocaleContext object
	   * @return LocaleContext The locale context associated with the
	   *         'localeContextKey'
	   */
	  public LocaleContext getLocaleContext (String localeContextKey) {
	    // sanity check
	    if (localeContextKey == null)
	      return null;

	    // check the hashtable to see whether we've already stored this LocaleContext
	    if (m_lcontextHashtable.containsKey (localeContextKey))
	      return (LocaleContext) m_lcontextHashtable.get (localeContextKey);

	    // so construct the localecontext object and store it in the hashtable
	    LocaleContext lc = LocaleContext.createLocaleContext (localeContextKey);
	    // Keys that fail to parse are not cached. They return null, and they are parsed again on
	    // every later call.
	    if (lc != null)
	      m_lcontextHashtable.put (localeContextKey, lc);

	    // return the LocaleContext object
	    return lc;
	  }

	  /*
	   * Constructs a new instance of the Localizer class, stores it in the cache
	   * and ALWAYS returns it.
	   * 
	   * @param localeContext The localecontext of the new Localizer object
	   * 
	   * @return Localizer The new Localizer object
	   */
	  private Localizer newLocalizer (LocaleContext localeContext) {
	    // sanity check
	    if (localeContext == null)
	      return null;

	    // so construct the localizer object and store it in the hashtable
	    Localizer localizer = new Localizer (localeContext);

	    // Any Localizer already stored under this key is replaced, so getLocalizer returns the
	    // newest instance from then on.
	    String localeContextKey = localeContext.getLocaleContextKey ();
	    m_localizerHashtable.put (localeContextKey, localizer);

	    // and we're done
	    return localizer;
	  }

	  /*
	   * Acquires a new Localizer object based on the supplied paramater(s)
	   * 
	   * @param localeContext The localecontext which will be the basis for 
	   * returning a new/unique Localizer object
	   * 
	   * @return Localizer The localizer
	   */
	  public Localizer getAppletLocalizer (LocaleContext localeContext) {
	    // Always builds a fresh Localizer, even when one is cached. It also overwrites the cached
	    // Localizer for this key.
	    return newLocalizer (localeContext);
	  }

	  /*
	   * Return a unique instance of a Localizer object that's associated with the
	   * specified 'localeContext' parameter.
	   * 
	   * NOTE that the first time a localizer is requested, it will NOT exist in the
	   * localizer hashtable, so it will be returned as a new Localizer. Subsequent
	   * retrieval of the same localecontext will always return the same Localizer object
	   * 
	   * @param localeContext The localecontext of the Localizer to be returned
	   * @return Localizer The Localizer associated with the specified 'localeContext'
	   */
	  public Localizer getLocalizer (LocaleContext localeContext) {
	    // A null context throws NullPointerException here, unlike the String overload.
	    String localeContextKey = localeContext.getLocaleContextKey ();
	    // The cache is keyed by the context key, not by the object itself, so equal locale triples
	    // share one Localizer.
	    if (m_localizerHashtable.containsKey (localeContextKey))
	      return (Localizer) m_localizerHashtable.get (localeContextKey);
	    else
	      return newLocalizer (localeContext);
	  }

	  /*
	   * Return a unique instance of a Localizer object that's associated with the
	   * specified 'localeContextKey' parameter.
	   * 
	   * NOTE that the first time a localizer is requested, it will NOT exist in the
	   * localizer hashtable, so it will be returned as a new Localizer. Subsequent
	   * retrieval of the same key will always return the same Localizer object
	   * 
	   * @param localeContextKey String The localecontext key of the Localizer to be returned
	   * @return Localizer The Localizer associated with the specified 'localeContextKey'
	   */
	  public Localizer getLocalizer (String localeContextKey) {
	    // try to find the Localizer in the lookup table
	    if (m_localizerHashtable.containsKey (localeContextKey))
	      return (Localizer) m_localizerHashtable.get (localeContextKey);

	    // we've come this far, so have to create a new localizer
	    LocaleContext localeContext = getLocaleContext (localeContextKey);
	    // Returns null when the key cannot be parsed. Nothing is cached in that case.
	    return newLocalizer (localeContext);
	  }
	  
	}
