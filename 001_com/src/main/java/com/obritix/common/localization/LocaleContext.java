package com.obritix.common.localization;

import java.io.Serializable;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Groups three locales: one for language, one for regional formatting and one for currency. The
 * object is identified by its key, "language,regional,currency".
 */
public class LocaleContext implements Serializable {

  // FIELDS ***********************************************************************

  private static final long   serialVersionUID = 1L;

  /**
   * This delimiter must not occur inside Locale.toString() output, or keys would split into the
   * wrong number of parts.
   */
  private static final String DELIM            = ",";

  private Locale              m_language;

  private Locale              m_regionalFormat;

  private Locale              m_currency;

  // CONSTRUCTORS *****************************************************************

  protected LocaleContext (Locale language, Locale regionalFormat, Locale currency) {
    // Rejects a null locale here, so all three getters always return non-null values.
    LocaleContext.validateArguments (language, regionalFormat, currency);
    m_language = language;
    m_regionalFormat = regionalFormat;
    m_currency = currency;
  }

  // PUBLIC METHODS ***************************************************************

  /*
   * 
   * @return String The locale context key that represents the object
   */
  public String getLocaleContextKey () {
    // The key is rebuilt on every call. With all three locales set to en_US, the key is
    // "en_US,en_US,en_US".
    return LocaleContext.createLocaleContextKey (m_language, m_regionalFormat, m_currency);
  }

  /*
   * 
   * @return Locale The Locale used to determine the language of
   *         internationalized text
   */
  public Locale getLanguageLocale () {
    return m_language;
  }

  /*
   * 
   * @return Locale The Locale used to determine regional format of
   *         internationalized text
   */
  public Locale getRegionalFormatLocale () {
    return m_regionalFormat;
  }

  /*
   * 
   * @return Locale The Locale used to determine the currency of
   *         internationalized text
   */
  public Locale getCurrencyLocale () {
    return m_currency;
  }

  /*
   * Returns a string representation of this object
   * 
   * @return String localecontext in string representation
   */
  public String toString () {
    return getLocaleContextKey ();
  }

  // PRIVATE/PROTECTED HELPER METHODS
  // *****************************************************************

  private final static void validateArguments (Locale language, Locale regionalFormat, Locale currency) {
    // A null in any of the three positions throws IllegalArgumentException. Nothing is defaulted.
    if (language == null || regionalFormat == null || currency == null)
      throw new IllegalArgumentException ("One of the locales is null: language=" + language + "; regional=" + regionalFormat + "; currency=" +
                                          currency);
  }


  /**
   * LocalizationManager uses this key for both its context cache and its localizer cache, so the
   * format has to stay stable across calls.
   */
  public final static String createLocaleContextKey (Locale language, Locale regionalFormat, Locale currency) {
    LocaleContext.validateArguments (language, regionalFormat, currency);
    return language.toString () + LocaleContext.DELIM + regionalFormat.toString () + LocaleContext.DELIM + currency.toString ();
  }

  /**
   * Parses a key back into a context. A null key, or a key with no comma, returns null instead of
   * throwing.
   */
  protected final static LocaleContext createLocaleContext (String localeContextKey) {
    if (localeContextKey == null || localeContextKey.indexOf (LocaleContext.DELIM) < 0) {
      return null;
    }
    
    // tokenize string
    StringTokenizer stz = new StringTokenizer (localeContextKey, LocaleContext.DELIM);
    // StringTokenizer skips empty tokens, so "en,,fr" counts as 2 tokens and returns null here.
    if (stz.countTokens () != 3) {
      return null;
    }

    // acquire the locales by using getLocale()
    LocalizationManager lm = LocalizationManager.getInstance ();
    // The locales come from the shared cache, so equal IDs give the same Locale instance. A token
    // made only of spaces yields a null locale, and the constructor then throws.
    Locale language = lm.getLocale (stz.nextToken ());
    Locale regFormat = lm.getLocale (stz.nextToken ());
    Locale currency = lm.getLocale (stz.nextToken ());

    // return the constructed LocaleContext object
    return new LocaleContext (language, regFormat, currency);
  }
}
