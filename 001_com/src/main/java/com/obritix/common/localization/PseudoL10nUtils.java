package com.obritix.common.localization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* This class provides common static methods to help with localization 
*/
public class PseudoL10nUtils {
   
   /**
    * Built once when the class loads. It covers char values 0 to 255 only.
    */
   private static char[] sm_mapCircledLowerCaseLetters = PseudoL10nUtils.getCircledLetterMap();
   
   // the regex pattern to match a message format string
   // {varName} or {varName,type,style}
   static final String  msgFormat = "\\{\\w*(,[^{}]*)?\\}";
   
   // the values that shouldn't be replaced
   static final String[] exceptionValue = {"UTF-8",".*\\.css",".*StaticFiles.*",".*\\.gif",".*\\.txt","Arial Unicode"};
   
   // the message keys that shouldn't be replaced
   static final String[] exceptionKey = {"include_bundle", ".*_FONT_.*","FONT_.*",".*_FONT"};
   
   // the java message bundles that shouldn't be replaced
   static final String[] exceptionBundle = {".*RegionalFormatBundle.*"};
   
   
   /**
    * Each pattern must match the whole key, because String.matches anchors at both ends. A null
    * key throws NullPointerException.
    */
   public static boolean isExceptionKey(String sKey)
   {
      for (int i=0; i<exceptionKey.length; i++)
      {
         if (sKey.matches(exceptionKey[i]))
         {
            return true;
         }
      }
      return false;
   }
   
   
   /**
    * Matching covers the whole value. For example, "a.css" matches, but "a.css?x" does not.
    */
   public static boolean isExceptionValue(String sValue)
   {
      for (int i=0; i<exceptionValue.length; i++)
      {
         if (sValue.matches(exceptionValue[i]))
         {
            return true;
         }
      }
      return false;      
   }
   
      
   /**
    * Only whole-name matches count. ".*RegionalFormatBundle.*" matches any bundle name that
    * contains that text.
    */
   public static boolean isExceptionBundle(String sBundle)
   {
      for (int i=0; i<exceptionBundle.length; i++)
      {
         if (sBundle.matches(exceptionBundle[i]))
         {
            return true;
         }
      }
      return false;      
   }
      
   
   /**
    * Localizes a string using the lowercase circled letters map.
    * @param sStringToLocalize the string to localize
    * @return a localized version of the string
    */
   public static String localizeStringCircledLowerCase(String sStringToLocalize)
   {
      return localizeString(sStringToLocalize, sm_mapCircledLowerCaseLetters);
   }
   
   
   /**
    * Localizes a string by mapping each character to a character defined in a map.
    * @param sStringToLocalize the string to localize
    * @param aCharMap a character map
    * @return a localized version of the string
    */   
   public static String localizeString(String sStringToLocalize, char [] aCharMap)
   {
      // The map is indexed directly by char value. Characters beyond the map, above 255 for the
      // circled map, are copied unchanged. A null string throws NullPointerException.
      StringBuffer sb = new StringBuffer(sStringToLocalize.length());
      for (int i=0; i<sStringToLocalize.length(); i++)
      {
         sb.append( sStringToLocalize.charAt(i) < aCharMap.length ? aCharMap [ sStringToLocalize.charAt(i) ] : sStringToLocalize.charAt(i) );
      }
      
      return sb.toString();
   }    
   
   
   /**
    * Pseudo-localizes a message value while leaving {name} placeholders untouched, so
    * MessageFormat can still substitute them.
    */
   public static String localizeMsgFormatString(String sKey, String sStringToLocalize, String sBundleName)
   {
      // whitelist for the whole java bundle file? if yes, exit method here
      if (isExceptionBundle(sBundleName))
      {
         // The bundle check runs first, so whole bundles are skipped before any key or value test.
         return sStringToLocalize;
      }
      
      // whitelist? if yes, exit method here
      if (isExceptionValue(sStringToLocalize)
      ||  isExceptionKey(sKey) )
      {
         return sStringToLocalize;
      }
      
      // MessageFormat.format() with patterns {n}, {firstName}
      
      Pattern regex = Pattern.compile(PseudoL10nUtils.msgFormat);
      // The pattern accepts word characters between the braces, optionally followed by a format
      // type and style after a comma, so "{0}", "{firstName}" and "{0,number}" are all kept.
      Matcher match = regex.matcher(sStringToLocalize);
      ArrayList<Integer> list = new ArrayList<Integer>();
      while (match.find())
      {
         int start = match.start();
         int end = match.end();
         for (int i=start; i<end; i++)
         {
            // Every index inside a placeholder is recorded, braces included. For "a{0}", indices 1
            // to 3 are kept.
            list.add(i);
         }
      }

      StringBuffer sb = new StringBuffer(sStringToLocalize.length());
      char spaceChar = " ".charAt(0);
      for (int i=0; i<sStringToLocalize.length(); i++)
      {
         // List.contains is a linear scan, so cost grows with the string length times the total
         // placeholder length.
         if (list.contains(i))
         {
            sb.append( sStringToLocalize.charAt(i) );  // do not localize
         }
         else if (sStringToLocalize.charAt(i) == spaceChar
               || sStringToLocalize.charAt(i) >= sm_mapCircledLowerCaseLetters.length)
         {
            // Spaces are copied unchanged, even though the map would also return a space for them,
            // and so are characters above 255, which the map does not cover.
            sb.append( sStringToLocalize.charAt(i) );
         }         
         else
         {
            sb.append( sm_mapCircledLowerCaseLetters[ sStringToLocalize.charAt(i) ] );  // do localize this character
         }
      }
      
      return sb.toString();
      
   }    
   
   /**
    * Same as the three-argument overload, except there is no bundle-name check.
    */
   public static String localizeMsgFormatString(String sKey, String sStringToLocalize)
   {
      // whitelist? if yes, exit method here
      if (isExceptionValue(sStringToLocalize)
      ||  isExceptionKey(sKey) )
      {
         return sStringToLocalize;
      }
      
      // MessageFormat.format() with patterns {n}, {firstName}
      
      Pattern regex = Pattern.compile(PseudoL10nUtils.msgFormat);
      Matcher match = regex.matcher(sStringToLocalize);
      ArrayList<Integer> list = new ArrayList<Integer>();
      while (match.find())
      {
         int start = match.start();
         int end = match.end();
         for (int i=start; i<end; i++)
         {
            list.add(i);
         }
      }

      StringBuffer sb = new StringBuffer(sStringToLocalize.length());
      char spaceChar = " ".charAt(0);
      for (int i=0; i<sStringToLocalize.length(); i++)
      {
         if (list.contains(i))
         {
            sb.append( sStringToLocalize.charAt(i) );  // do not localize
         }
         else if (sStringToLocalize.charAt(i) == spaceChar
               || sStringToLocalize.charAt(i) >= sm_mapCircledLowerCaseLetters.length)
         {
            sb.append( sStringToLocalize.charAt(i) );
         }         
         else
         {
            sb.append( sm_mapCircledLowerCaseLetters[ sStringToLocalize.charAt(i) ] );  // do localize this character
         }
      }
      
      return sb.toString();
      
   }    
   
   
   /**
    * Applies no key or value exceptions. Only placeholders and spaces are preserved.
    */
   public static String localizeMsgFormatString(String sStringToLocalize)
   {
      // MessageFormat.format() with patterns {n}, {firstName}
      
      Pattern regex = Pattern.compile(PseudoL10nUtils.msgFormat);
      Matcher match = regex.matcher(sStringToLocalize);
      ArrayList<Integer> list = new ArrayList<Integer>();
      while (match.find())
      {
         int start = match.start();
         int end = match.end();
         for (int i=start; i<end; i++)
         {
            list.add(i);
         }
      }

      StringBuffer sb = new StringBuffer(sStringToLocalize.length());
      char spaceChar = " ".charAt(0);
      for (int i=0; i<sStringToLocalize.length(); i++)
      {
         if (list.contains(i))
         {
            sb.append( sStringToLocalize.charAt(i) );  // do not localize
         }
         else if (sStringToLocalize.charAt(i) == spaceChar
               || sStringToLocalize.charAt(i) >= sm_mapCircledLowerCaseLetters.length)
         {
            sb.append( sStringToLocalize.charAt(i) );
         }         
         else
         {
            sb.append( sm_mapCircledLowerCaseLetters[ sStringToLocalize.charAt(i) ] );  // do localize this character
         }
      }
      
      return sb.toString();
      
   }       
   
   
   /**
    * Constructs and returns a map of characters to the corresponding lower case circled characters.
    * @return a map of characters to the corresponding circled characters
    */
   public static char [] getCircledLetterMap()
   {
      // Index is the source char, and the value is its replacement. Codes outside a–z and A–Z map
      // to themselves.
      char [] aCharMap = new char [256];
      char iCharVal;
      char CHAR_CIRCLE_LATIN_SMALL_LETTER_A = 0x24D0;
      char CHAR_WHITE_SQUARE = 0x25a1;
      
      // The loop variable is a char, so iCharVal<256 ends the loop after 255 without wrapping
      // around.
      for (iCharVal=0; iCharVal<256; iCharVal++)
      {
         if (iCharVal >= 'a' && iCharVal <= 'z')
         {
            // For example, 'c' (0x63) becomes 0x24D0 + 2 = 0x24D2.
            aCharMap[ iCharVal ] = (char)(iCharVal - 'a' + CHAR_CIRCLE_LATIN_SMALL_LETTER_A);
         }
         else if (iCharVal >= 'A' && iCharVal <= 'Z')
         {
            // Uppercase letters also map to the lowercase circled forms, so 'C' gives the same
            // result as 'c'.
            aCharMap[ iCharVal ] = (char)(iCharVal - 'A' + CHAR_CIRCLE_LATIN_SMALL_LETTER_A);
         }         
         else
         {
            aCharMap[ iCharVal ] = iCharVal;
         }
      }
      
      return aCharMap;
   }


   /**
    * Used for testing only.
    */
   public static void main(String [] argv) throws IOException
   {
      System.out.println("testing...");
      // Only the letters change here. The double space is kept, and there are no braces, so every
      // letter is mapped.
      System.out.println( PseudoL10nUtils.localizeMsgFormatString("a middleName hjhkjhkh  lastName") );
      System.out.println("test complete!");
   }   
   
}
