package com.obritix.web.am.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This is a utility class for jsp. It can store and create objects that
 * makes life easier in jsps.
 * 
 **/
public class JSPUtil {
  
  /********  JSP helper method(s)  ********/
  
  public static int[] getDisplayDuration(int duration) {
	// Splits seconds into hours, minutes and seconds, e.g. 3725 gives {1, 2, 5}; negative input
	// gives non-positive parts.
	int[] returnValue = {0, 0, 0};
	int hours = duration / 3600;
	int minutes = (duration / 60) - (hours * 60);
	int seconds = duration - (hours * 60 * 60 + minutes * 60);
	returnValue[0] = hours;
	returnValue[1] = minutes;
	returnValue[2] = seconds;
	return returnValue;
  }

  /**
   * static method for converting a date string that is in the format specified
   * by the formatString param to a Date object.
   * 
   * @param dateString -
   *          String representing the date to be formatted.
   * @param formatString -
   *          Format to extract the date from.
   * 
   * @returns Date null if parsing of the input fails.
   **/
  public static Date toDateObj( String dateString, String formatString ) {
	return toDateObj(dateString, formatString, null);
  }
  
  /**
   * static method for converting a date string that is in the format specified
   * by the formatString param to a Date object.
   * 
   * @param dateString -
   *          String representing the date to be formatted.
   * @param formatString -
   *          Format to extract the date from.
   * @param tz -
   *          user's time zone.
   * 
   * @returns Date null if parsing of the input fails.
   **/
  public static Date toDateObj( String dateString, String formatString, TimeZone tz) {
    Date dateToReturn = null;
    try {
      // A new formatter is made on every call because SimpleDateFormat instances hold mutable
      // state.
      SimpleDateFormat formatter = new SimpleDateFormat(formatString);
      // Without a time zone the formatter uses the JVM default zone.
      if (tz != null) {
    	  formatter.setTimeZone(tz);
      }

      // Only a ParseException is caught; a null dateString or an invalid pattern still throws.
      dateToReturn = formatter.parse( dateString );      
    }
    catch( ParseException pe ) {
      // unparseable input yields null
    }
    return dateToReturn;
  }
  
  

  /**
   * static method for creating a string format of a date.
   * 
   * @param date -
   *          Date object to be formatted.
   * @param formatString -
   *          Format to apply to the string.
   * 
   * @returns String representation of the date.
   **/
  public static String formatDate( Date date, String formatString ) throws ParseException {
	return formatDate(date, formatString, null);  
  }
  
  
  /**
   * static method for creating a string format of a date.
   * 
   * @param date -
   *          Date object to be formatted.
   * @param formatString -
   *          Format to apply to the string.
   * @param tz -
   *          user's time zone.
   * 
   * @returns String representation of the date.
   **/
  public static String formatDate( Date date, String formatString, TimeZone tz) throws ParseException {
    SimpleDateFormat formatter = new SimpleDateFormat(formatString);
    if (tz != null) {
    	formatter.setTimeZone(tz);
    }
    return formatter.format( date );
  }
  
  /**
  *	Replaces each occurrence of charToEscape with an escaped single quote (\').
  *
  *	@param display		source string
  *	@param charToEscape	text to look for in the source string
  *
  **/

  public static StringBuffer escapeString(String display, String charToEscape) {
	StringBuffer subBuf = new StringBuffer(display.length());
	
	int end = display.length();
	int start = 0;
	
	while (start < end) {
		int pos = display.indexOf(charToEscape, start);
		if (pos >= 0)	{
			// Each match is replaced by backslash and quote, e.g. escaping "'" in "it's" yields
			// "it\'s".
			subBuf.append(display.substring(start, pos)).append("\\\'");
			// Skips one character only, so a charToEscape longer than one character leaves its
			// remaining characters in the output.
			start = pos + 1;
		} else	{
			subBuf.append(display.substring(start));
			start = end;
		}
	} 
	
	return subBuf;
  }

}
