/*
 * Builds Campaign and CampaignHOO model objects for tests without saving them. The campaign
 * builders stack: createChildCampaign calls createCampaign, which calls createMinimalCampaign and
 * then adds periodicity and the distributed flag. The hours-of-operation builders write the same
 * kind of open and close value for day indices 1 through 7, taken from whole hours, from an
 * organization's hours, from 12-hour time strings, or as -1 tied to one scheduling period.
 */
package com.calbeno.systemtest.utils.campaign;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignHOO;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workresource.model.OrganizationHOO;
import com.calbeno.test.utils.DateUtils;

import java.util.Date;
import java.util.TimeZone;

public class CampaignFactory {

    /**
     * The time zone is stored twice, as the TimeZone object and as an ID made from its ID string,
     * for example "Europe/Paris". The description is the name plus " Description", so "Sales"
     * gives "Sales Description".
     */
    public static Campaign createMinimalCampaign(TimeZone timeZone, int weekStart, String name){
        Campaign campaign = new Campaign();
        campaign.setTimeZone(timeZone);
        campaign.setTimeZoneID(new ID(timeZone.getID()));
        campaign.setWeekStart(weekStart);
        campaign.setName(name);
        campaign.setDescription(name + " Description");
        return campaign;
    }

    public static Campaign createCampaign(TimeZone timeZone,
                                Date startTime,
                                String name,
                                int periodicity,
                                String dayBoundary,
                                boolean distributed) {

        // The day boundary string is turned into a minute count by the 12-hour parser and passed
        // in the weekStart slot of createMinimalCampaign.
        Campaign campaign = createMinimalCampaign(timeZone, DateUtils.timeToMinutes12HoursStr(dayBoundary), name);

        campaign.setPeriodicityID(periodicity);
        campaign.isWeekly();
        campaign.setIsDistributed(distributed);
        return campaign;
    }

    public static Campaign createChildCampaign(TimeZone timeZone,
                                               Date startTime,
                                               String name,
                                               int periodicity,
                                               String dayBoundary,
                                               boolean distributed,
                                               ID parentId) {

        // Everything createCampaign sets is kept; only the parent campaign ID is added on top.
        Campaign campaign = createCampaign(timeZone, startTime, name, periodicity, dayBoundary, distributed);
        campaign.setParentCampaignID(parentId);

        return campaign;
    }

    /**
     * startTime and endTime are whole hours multiplied into minutes, so 9 and 17 give 540 and 1020
     * on each of the seven days.
     */
    public static CampaignHOO createCampaignHOO(ID campaignId, int startTime, int endTime){
        CampaignHOO hoo = new CampaignHOO();
        for (short i = 1; i <= 7; i++) {
            hoo.setDayOpen(i, (short) (startTime*60));
            hoo.setDayClose(i, (short) (endTime*60));
        }
        hoo.setCampaignID(campaignId);
        return hoo;
    }

    /**
     * Copies the organization's open and close values day by day, so all seven days match the
     * organization exactly.
     */
    public static CampaignHOO createCampaignHOO(ID campaignId, OrganizationHOO orgHOO){
        CampaignHOO hoo = new CampaignHOO();
        for (short i = 1; i <= 7; i++) {
            hoo.setDayOpen(i, orgHOO.getDayOpen(i));
            hoo.setDayClose(i, orgHOO.getDayClose(i));
        }
        hoo.setCampaignID(campaignId);
        return hoo;
    }

    /**
     * Both strings are parsed to minutes once, before the loop, and the same pair is then written
     * for every day.
     */
    public static CampaignHOO createCampaignFixedHOO(ID campaignId, String startTime, String endTime){
        final int startInMins = DateUtils.timeToMinutes12HoursStr(startTime);
        final int endInMins = DateUtils.timeToMinutes12HoursStr(endTime);
        CampaignHOO hoo = new CampaignHOO();
        for (short i = 1; i <= 7; i++) {
            hoo.setDayOpen(i, (short) startInMins);
            hoo.setDayClose(i, (short) endInMins);
        }
        hoo.setCampaignID(campaignId);
        return hoo;
    }

    /**
     * Every day gets -1 for open and close. The HOO is tied to the period through its campaign and
     * SP IDs, and spans the period's start and end converted to local dates in the given time
     * zone.
     */
    public static CampaignHOO createInactiveCampaignHOOForSchedulingPeriod(SchedulingPeriod schedulingPeriod,
                                                                           TimeZone timeZone) {
        CampaignHOO hoo = new CampaignHOO();

        for (short i = 1; i <= 7; i++) {
            hoo.setDayOpen(i, (short) -1);
            hoo.setDayClose(i, (short) -1);
        }

        hoo.setCampaignID(schedulingPeriod.getCampaignID());
        hoo.setSPID(schedulingPeriod.getID());
        hoo.setStartTimeLocal(new LocalDate(schedulingPeriod.getStartTime(), timeZone));
        hoo.setEndTimeLocal(new LocalDate(schedulingPeriod.getEndTime(), timeZone));

        return hoo;
    }
}
