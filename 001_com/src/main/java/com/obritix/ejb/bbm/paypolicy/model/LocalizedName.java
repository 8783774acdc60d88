package com.obritix.ejb.bbm.paypolicy.model;

import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Utility to return a localized earningtype name from a bundle, using an english name
 * passed in as the key.   
 */
public class LocalizedName
{
   /**
    * Uses the application language locale from the default manager, not any user's locale.
    */
   public static String getName(String key, String def)
   {
      return getName(key, def, 
      DefaultLocalizationManager.getDefaultInstance().getLocaleContext().getLanguageLocale());
   }
   public static String getName(String key, String def, Locale locale)
   {
      try {
         ResourceBundle rs = ResourceBundle.getBundle("com.obritix.ejb.bbm.l10n.BbmEjbBundle", locale);
         Localizer localizer = DefaultLocalizationManager.getDefaultInstance().getLocalizer();
         String localized =  localizer.i18n(rs, key);
         // Falls back to def when the key is missing or the lookup throws, including when the
         // bundle is absent.
         return ((localized == null)?def:localized);
      }
      catch (Exception e) {
         return def;
      }   
   }
}
