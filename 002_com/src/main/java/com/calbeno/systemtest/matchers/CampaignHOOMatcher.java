/*
 * Hamcrest matcher for a campaign's hours of operation. A CampaignHOO matches when its campaign ID
 * equals the expected campaign's ID and, for each day 1 through 7, its stored open and close
 * values agree with the expected DayOpeningHours for that day. A day with no map entry is expected
 * to be closed, stored as -1 for both open and close. Expected times are kept as strings and
 * turned into minutes by DateUtils only at comparison time.
 */
package com.calbeno.systemtest.matchers;

import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.calbeno.test.utils.DateUtils;

import java.text.MessageFormat;
import java.util.Map;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;

public class CampaignHOOMatcher extends BaseMatcher<CampaignHOO> {

  private Campaign campaign;
  /**
   * Keyed by day number 1 to 7; a missing key means that day must be closed.
   */
  private Map<Integer, DayOpeningHours> openingHours;

  public CampaignHOOMatcher(Campaign campaign,
      Map<Integer, DayOpeningHours> openingHours) {
    this.campaign = campaign;
    this.openingHours = openingHours;
  }

  @Override
  public boolean matches(Object item) {
    CampaignHOO campaignHOO = (CampaignHOO) item;
    return campaign.getID().equals(campaignHOO.getCampaignID()) && openingHoursMatch(campaignHOO);
  }

  private boolean openingHoursMatch(CampaignHOO campaignHOO) {
    // Stops at the first day that differs, so later days are not read.
    for (int i = 1; i <= 7; i++) {
      if (!dayOpeningHoursMatch(campaignHOO, i)) {
        return false;
      }
    }
    return true;
  }

  private boolean dayOpeningHoursMatch(CampaignHOO campaignHOO, int day) {
    DayOpeningHours dayOpeningHours = openingHours.get(day);
    return dayOpenMatches(campaignHOO.getDayOpen((short) day), dayOpeningHours)
        && dayCloseMatches(campaignHOO.getDayClose((short) day), dayOpeningHours);
  }

  private boolean dayOpenMatches(short dayOpen, DayOpeningHours dayOpeningHours) {
    // A day with no expected entry matches only a stored -1. A day with an entry matches only when
    // the stored value equals the minutes DateUtils computes from the open string; a stored -1
    // then fails.
    return (dayOpen == -1 && dayOpeningHours == null)
        || (dayOpeningHours != null && dayOpen == dayOpeningHours.openingHourAsMinutes());
  }

  private boolean dayCloseMatches(short dayClose, DayOpeningHours dayOpeningHours) {
    return (dayClose == -1 && dayOpeningHours == null)
        || (dayOpeningHours != null && dayClose == dayOpeningHours.closingHourAsMinutes());
  }

  @Override
  public void describeTo(Description description) {
    description.appendText(MessageFormat.format(
        "Campaign hours of operation [campaignId: {0}, openingHours: {1}]", campaign.getID(),
        openingHours));
  }

  /**
   * Expected open and close times for one day, converted to minutes only when compared. describeTo
   * formats the whole map, so this toString is what appears for each day in the expected text.
   */
  public static class DayOpeningHours {

    private final String open;
    private final String close;

    public DayOpeningHours(String open, String close) {
      this.open = open;
      this.close = close;
    }

    private int openingHourAsMinutes() {
      return DateUtils.timeToMinutes24HoursStr(open);
    }

    private int closingHourAsMinutes() {
      return DateUtils.timeToMinutes24HoursStr(close);
    }

    @Override
    public String toString() {
      return "DayOpeningHours{"
          + "open='" + open + '\''
          + ", close='" + close + '\''
          + '}';
    }
  }
}
