/*
 * Hamcrest matcher that accepts a Campaign whose time zone, week start and day boundary offset
 * equal the three expected values. describeTo and describeMismatch share formatDescription, so the
 * expected and actual text line up field for field.
 */
package com.calbeno.systemtest.matchers;

import com.obritix.ejb.bbm.campaign.model.Campaign;

import java.text.MessageFormat;
import java.util.TimeZone;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

public class CampaignMatcher extends BaseMatcher<Campaign> {

  private final TimeZone timeZone;
  private final int weekStart;
  private final int dayBoundaryOffset;

  /**
   * Package-private, so instances can be created only within this package.
   */
  CampaignMatcher(TimeZone timeZone, int weekStart, int dayBoundaryOffset) {
    this.timeZone = timeZone;
    this.weekStart = weekStart;
    this.dayBoundaryOffset = dayBoundaryOffset;
  }

  @Override
  public boolean matches(Object item) {
    Campaign other = (Campaign) item;

    // The time zone is compared with equals on the campaign's value, which must be non-null, and
    // the two ints must match exactly.
    return other.getTimeZone().equals(timeZone)
        && other.getWeekStart() == weekStart
        && other.getDayBoundaryOffset() == dayBoundaryOffset;
  }

  @Override
  public void describeTo(Description description) {
    description.appendText(formatDescription(timeZone, weekStart, dayBoundaryOffset));
  }

  @Override
  public void describeMismatch(Object item, Description description) {
    Campaign other = (Campaign) item;

    description.appendText("was ").appendText(
        formatDescription(other.getTimeZone(), other.getWeekStart(), other.getDayBoundaryOffset()));
  }

  /**
   * MessageFormat formats the ints with locale grouping, so an offset of 1000 prints as "1,000" in
   * a US-style locale.
   */
  private String formatDescription(TimeZone timezone, int weekStart, int dayBoundaryOffset) {
    return MessageFormat.format(
        "Campaign [timezone: {0}, weekStart: {1}, dayBoundaryOffset: {2}]", timezone, weekStart,
        dayBoundaryOffset);
  }
}
