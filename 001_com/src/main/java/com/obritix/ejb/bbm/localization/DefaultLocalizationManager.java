package com.obritix.ejb.bbm.localization;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.localization.LocaleContext;
import com.obritix.common.localization.LocalizationManager;
import com.obritix.common.localization.Localizer;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.profile.ejb.UserProfileSync;

import java.util.Locale;

/**
 * 
 * This class gets a Localizer based on the Application Configuration DB
 * settings. This is a singleton with application scope.
 * 
 * 
 */
public class DefaultLocalizationManager extends LocalizationManager
{
   private static final long serialVersionUID = 1L;
   private static final Category LOG = Log.initCategory(DefaultLocalizationManager.class.getName());

   
   /**
    * The manager is captured once at class load and reused for every locale lookup in the static
    * block below.
    */
   private static final LocalizationManager LOC_MGR = LocalizationManager.getInstance();
   private static final DefaultLocalizationManager 
   defaultManager = new DefaultLocalizationManager(LOC_MGR);
   private static LocaleContext APP_LOCALECONTEXT = null;
   private static Localizer APP_LOCALIZER = null;
   
   /**
    * Runs once per class load; the application locale context and localizer are fixed here and
    * never refreshed, so config changes need a reload.
    */
   static
   {
      try
      {
         DBConfigManager configMgr = BbmManagerFactory.getDBConfigManager();
         String language = configMgr.getValue("ApplicationLanguage");
         String regional = configMgr.getValue("ApplicationRegionalFormat");
         Locale appLNGLocale = LOC_MGR.getLocale(language);
         Locale appREGLocale = LOC_MGR.getLocale(regional);         
         // A language that does not resolve falls back to US English, while an unresolved regional
         // format falls back to the JVM default locale.
         if (appLNGLocale == null)
         {
            appLNGLocale = Locale.US;
         }
         if (appREGLocale == null)
            appREGLocale = Locale.getDefault();
         //Maybe the currency should be obtained from the Locale based on region?
         Locale appCURLocale = appREGLocale;
         APP_LOCALECONTEXT = 
            LOC_MGR.getLocaleContext(appLNGLocale, appREGLocale, appCURLocale);
         
         APP_LOCALIZER =  LOC_MGR.getLocalizer(APP_LOCALECONTEXT);
      }
      catch (Throwable e)
      {
         LOG.l7dError("DEFAULT", e);
         // Any failure, including a missing config manager, aborts class initialisation, so every
         // later use of this class fails.
         throw new RuntimeException(e);  // Can't work without Localizer
      }
   }
   
   private DefaultLocalizationManager(LocalizationManager lm)
   {
      super(lm);
   }
   
   /**
    * Returns the single instance built at class load; there is no lazy creation.
    */
   public static DefaultLocalizationManager getDefaultInstance()
   {
      return defaultManager;
   }
   
   /**
    * Returns Localizer based on application config DB.
    */
   public Localizer getLocalizer()
   {
      return APP_LOCALIZER;
   }
   
   /**
    * Returns LocaleContext based on application config DB.
    */
   public LocaleContext getLocaleContext()
   {
      return APP_LOCALECONTEXT;
   }
   
   /**
    * Looks up the Language, Reqional format based on the UserProfile.
    * If not found, look up the ApplicationConfigDB to get the defaults. 
    */
   public static Localizer getLocalizer(ID userID)
   {
	  Locale language      = null;
	  Locale regionalFormat = null;
	  language = getLocale(userID,"UserLanguage","ApplicationLanguage");        
	  regionalFormat = getLocale(userID,"UserRegionalFormat","ApplicationRegionalFormat");
	  
      LocalizationManager loclMgr = LocalizationManager.getInstance();
      // Regional format is passed twice, so currency follows the user's regional format.
      LocaleContext localeCntx = loclMgr.getLocaleContext(language, regionalFormat, regionalFormat);
      Localizer localizer = loclMgr.getLocalizer(localeCntx);
              
      return localizer;      
   }
   
   /**
    * returns the Locale from the UserProfile based on the string value passed in sUserProfileKey
    * and if nothing found then returns the Locale from Config table based on the String
    * passed in sConfigKey. 	
    */
   private static Locale getLocale(ID userID,String sUserProfileKey, String sConfigKey)
   {
	   String localeNameStr = null;
	   try{
		   
      	  UserProfileSync userProfileMgr = CoreManagerFactory.getUserProfileManager();
           
           // obtain the user locale from the user profile
           localeNameStr = userProfileMgr.load(userID, sUserProfileKey);
           
           if (localeNameStr == null)
           {
              DBConfigManager configMgr = BbmManagerFactory.getDBConfigManager();
              localeNameStr = configMgr.getValue(sConfigKey);
           }	      
	    } catch (Exception e)
	    {
	  	   // failures fall back to the default locale below
	    }
	    if (localeNameStr == null) 
	    {
      	   return Locale.getDefault();
	    }
	    else 
	    {
      	   // The stored string is taken as a language code only; a value such as one with a region
      	   // suffix is not split into parts.
      	   return new Locale(localeNameStr);
	    }       
   }
   
   /**
    * Look the userName into the DB and returns the appropiate Localizer
    * 
    * @param userName assumed not null
    */
   public static Localizer getLocalizer(String userName, Jdmo dmo)
   {
      ID userID = getUserID(userName, dmo);   
      
      if (userID != null)
         return getLocalizer(userID);
      else
         return getDefaultInstance().getLocalizer();   
   }
   
   private static ID getUserID(String userName, Jdmo dmo)
   {
      ID userID = null;
      try {
         if ((userName != null) && !userName.isEmpty())
         {
            // The user name is passed through formatDBString before being placed inside the quoted
            // literal.
            JdmoRowset rs = dmo.createRowset("select ID from BPUSER where USERNAME='"
                  +JdmoUtil.formatDBString(userName)+"'");
            // Only the first matching row is used; a database error is logged and treated as no
            // user.
            if (rs.next())
            {
               userID = rs.getID(1);
            }
         }
      }catch(JdmoException ex){LOG.l7dError("DEFAULT", ex);}
      return userID;
   }
}
