/*
 * Rounds a millisecond timestamp to a multiple of a minute interval, counted from the top of the
 * hour in the default Calendar time zone. It can round up, round down or round to the nearest
 * multiple, and it gives localized names for these three methods. roundOff chooses the method by
 * an integer code of 0, 1 or 2. getNames returns the names in that same code order, so an index
 * into its array can be passed straight to roundOff. roundNearest works by calling both roundDown
 * and roundUp and comparing the distances.
 */
package com.obritix.ejb.bbm.paypolicy.model;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RoundingMethod {
  /**
   * Number of rounding codes; getNames sizes its array by it, so it must stay in step with the
   * cases 0 to 2 in roundOff and getName.
   */
  public static final int MAXTYPES = 3;
  public static long roundUp(long raw, int roundingMinutes) {
    // An interval of 1, 0 or a negative number returns raw untouched, with its seconds and
    // milliseconds kept.
    if (roundingMinutes <= 1) return raw;

    // zero out seconds.
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date(raw));
    int rawMinutes = cal.get(Calendar.MINUTE);
    // diff is how far the minute lies past the last multiple of the interval; e.g. 10:07:30 with
    // 15 gives diff 7, and the minute becomes 7 - 7 + 15 = 15, so 10:15:00.
    int diff = rawMinutes % roundingMinutes;
    if (diff != 0) {
      // The lenient default Calendar rolls 60 or more minutes into the next hour, e.g. 10:50 with
      // 15 sets minute 60, giving 11:00:00.
      cal.set(Calendar.MINUTE, rawMinutes - diff + roundingMinutes); // next up.
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
      return cal.getTime().getTime();
    } else { // even minutes.
      // On an exact multiple with seconds left, e.g. 10:15:20 with 15, a whole interval is added
      // to give 10:30:00; with zero seconds only the milliseconds are dropped.
      if (cal.get(Calendar.SECOND) > 0) { // add more onto it.
        cal.add(Calendar.MINUTE, roundingMinutes);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime().getTime();
      } else {
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime().getTime();
      }
    }
  }

  public static long roundDown(long raw, int roundingMinutes) {
    if (roundingMinutes <= 1) return raw;

    // zero out seconds.
    Calendar cal = Calendar.getInstance();
    cal.setTime(new Date(raw));
    int rawMinutes = cal.get(Calendar.MINUTE);
    int diff = rawMinutes % roundingMinutes;
    if (diff != 0) {
      // E.g. 10:07:30 with 15 sets the minute to 0, giving 10:00:00.
      cal.set(Calendar.MINUTE, rawMinutes - diff); // next down.
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
      return cal.getTime().getTime();
    } else { // even minutes.
      // Already on a multiple, so only seconds and milliseconds are cleared, e.g. 10:15:20 becomes
      // 10:15:00.
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
      return cal.getTime().getTime();
    }
  }

  // this is going to return the lower time when it's exactly halfway.
  public static long roundNearest(long raw, int roundingMinutes) {
    if (roundingMinutes <= 1) return raw;

    // E.g. 10:07:30 with 15 gives down 10:00 and up 10:15, 450 s each way, so down wins; 10:08:00
    // gives 480 s against 420 s, so up.
    long down = roundDown(raw, roundingMinutes);
    long up = roundUp(raw, roundingMinutes);
    if (raw - down > up - raw) return up;
    else return down;
  }

  /**
   * Codes are 0 up, 1 down, 2 nearest; any other code returns 0L, the epoch, not raw.
   */
  public static long roundOff(long raw, int roundingMinutes, int method) {
    switch (method) {
      case 0:
        return roundUp(raw, roundingMinutes);
      case 1:
        return roundDown(raw, roundingMinutes);
      case 2:
        return roundNearest(raw, roundingMinutes);
      default:
        return 0L;
    }
  }

  public static String getName(int method) {
    return getName(method, Locale.getDefault());
  }

  /**
   * Each code has a lookup key and an English default text for LocalizedName; unknown codes return
   * the fixed text "Invalid", which is not localized.
   */
  public static String getName(int method, Locale locale) {
    switch (method) {
      case 0:
        return LocalizedName.getName("RM_RUP", "Round-up", locale);
      case 1:
        return LocalizedName.getName("RM_RDW", "Round-down", locale);
      case 2:
        return LocalizedName.getName("RM_RNE", "Round-nearest", locale);
      default:
        return "Invalid";
    }
  }

  public static String[] getNames() {
    return getNames(Locale.getDefault());
  }

  public static String[] getNames(Locale locale) {
    // Index i holds the name of code i, matching the codes roundOff accepts.
    String[] names = new String[MAXTYPES];
    for (int i = 0; i < MAXTYPES; i++)
      names[i] = getName(i, locale);
    return names;
  }
}
