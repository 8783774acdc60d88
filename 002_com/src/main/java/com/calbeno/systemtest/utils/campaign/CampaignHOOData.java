/*
 * Holds one weekday name with its opening and closing times as strings, and writes them into the
 * matching day slot of a CampaignHOO.
 */
package com.calbeno.systemtest.utils.campaign;

import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.calbeno.test.utils.DateUtils;

import java.text.DateFormatSymbols;
import java.util.Arrays;

public class CampaignHOOData {

    private String day;
    private String open;
    private String close;

    public void setOpeningHours(CampaignHOO campaignHOO){
        // The name is looked up in the default locale's weekday names, where Sunday is 1 and
        // Saturday is 7. A name that does not match, including one in another language, gives -1.
        short index = (short)Arrays.asList(DateFormatSymbols.getInstance().getWeekdays()).indexOf(day);
        // Times are parsed by the 24-hour parser, so "17:30" gives 1050 minutes.
        campaignHOO.setDayOpen(index, DateUtils.timeToMinutes24HoursStr(open).shortValue());
        campaignHOO.setDayClose(index, DateUtils.timeToMinutes24HoursStr(close).shortValue());
    }

    public String getDay() {
        return day;
    }

    public String getOpen() {
        return open;
    }

    public String getClose() {
        return close;
    }
}
