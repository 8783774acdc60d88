/*
 * Answers per-employee questions for the calendar view from data held in the shared
 * CalendarViewCache: which time bank overlaps a date range, how many staffing hours fall in the
 * shown week or scheduling period, and whether an employee qualifies for a queue or media. Its
 * only state is the cache reference, so each answer depends on the cache already holding the time
 * banks, skill maps and queue-to-skill map, which CalendarCacheLoader fills. Queue qualification
 * falls back to the media check when the queue has no mapped skill.
 */
package com.obritix.web.fs.swing.calendar.cache;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBank;
import com.obritix.ejb.bbm.shifts.model.ShiftsUtil;
import com.obritix.ejb.bbm.skill.model.Skill;
import com.obritix.ejb.bbm.skill.model.SkillAssignment;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.PersonData;
import com.obritix.ejb.bbm.workrules.model.TimeSpan;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarCacheHelper
{
    private CalendarViewCache calendarViewCache;

    CalendarCacheHelper(CalendarViewCache cache)
    {
        this.calendarViewCache = cache;
    }


    /**
     * Returns the first time bank in the person's list whose interval overlaps the range, with
     * both ends inclusive, so list order decides which bank wins when several overlap. Returns
     * null when the list is null or nothing overlaps. Example: a bank running 1–7 March against a
     * range of 7–14 March passes both tests (1 ≤ 14 and 7 ≤ 7) and is returned.
     */
    public EmpTimeBank getEffectiveTimeBank(PersonData person, Date startDate, Date endDate)
    {
        ArrayList<EmpTimeBank> timeBanks = (ArrayList<EmpTimeBank>) person.getTimeBanks();
        if(timeBanks != null)
        {
            for(int i = 0; i < timeBanks.size(); i++)
            {
                if(timeBanks.get(i).getStartTime().getTime() <= endDate.getTime()
                    && startDate.getTime() <= timeBanks.get(i).getEndTime().getTime())
                {
                    return timeBanks.get(i);
                }
            }
        }

        return null;
    }

    public String getEffectiveTimeBankName(PersonData person, Date startDate, Date endDate)
    {
        EmpTimeBank timeBank = getEffectiveTimeBank(person, startDate, endDate);
        // An empty string stands for no bank. Otherwise the name comes from the cache's time bank
        // map, keyed by the bank's time bank ID.
        return timeBank == null ? "" : calendarViewCache.getTimeBanks().get(timeBank.getTimeBankID()).getName();
    }


    /**
     * Picks one week-long span and asks the person cache for the employee's hours in it. The span
     * comes from the viewable period, the campaign week or the employee organization's weekly
     * spans.
     */
    public double getWeeklyStaffingHours(ID employeeID)
    {
        Pair<Date, Date> viewablePeriod = calendarViewCache.getViewablePeriod();
        // Outside fish-eye view, zoom mode -1 uses the campaign's week pair instead of the
        // viewable period.
        if (!calendarViewCache.isFishEyeView()  &&  calendarViewCache.getApplet().getZoomMode() == -1)
        {
            viewablePeriod = calendarViewCache.getWeekPairForCampaign();
        }

        // A partial week is widened to its full week, so the hours always cover a whole week.
        if (calendarViewCache.isPartialWeek())
        {
            viewablePeriod = calendarViewCache.getFullWeekFromPartialWeek(viewablePeriod);
        }

        TimeSpan pSpan;
        Organization org = calendarViewCache.getEmployeeOrganization(employeeID);
        if (org == null)
        {
            pSpan = new TimeSpan(viewablePeriod.getFirst(), viewablePeriod.getSecond());
        } else
        {
            // Without an organization the period is used as is. Otherwise the first organization
            // week is the default span.
            List<TimeSpan> llTimeSpans = ShiftsUtil.getOrgWeeklyTimeSpans(viewablePeriod.getFirst(), viewablePeriod.getSecond(), org, true);
            pSpan = llTimeSpans.get(0);
            if (llTimeSpans.size() > 1)
            {
                Calendar employeeTZCalendar = Calendar.getInstance(org.getTimeZone());
                employeeTZCalendar.setTime(pSpan.dtSpanStart);
                Calendar viewableTZCalendar = Calendar.getInstance(calendarViewCache.getCurrentTimeZone());
                viewableTZCalendar.setTime(viewablePeriod.getFirst());
                viewableTZCalendar.setTimeZone(org.getTimeZone()); //set the timeZone to the org timezone so that daylight saving is considered
                // When the organization has more than one week in range, the second one is used if
                // the rounded day count between the first week's start and the view start exceeds
                // 3. Both instants are read in the organization time zone, so daylight saving
                // shifts count. For example, a first week starting on a Monday and a view starting
                // that Friday gives 4, so the second week is chosen.
                if (TimeZoneUtil.numberOfDaysRound(employeeTZCalendar.getTime(), viewableTZCalendar.getTime()) > 3)
                {
                    pSpan = llTimeSpans.get(1);
                }
            }
        }
        PersonCache peopleCache = calendarViewCache.getPersonCache();
        return peopleCache.getNonNullWeeklyHours(employeeID, pSpan);
    }

    public double getSPStaffingHours(ID employeeID)
    {
        // The span is the whole scheduling period, with no week or time zone adjustment.
        TimeSpan pSpan = new TimeSpan(calendarViewCache.getSchedulingPeriodStartDate(), calendarViewCache.getSchedulingPeriodEndDate());
        PersonCache peopleCache = calendarViewCache.getPersonCache();

        return peopleCache.getNonNullSPHours(employeeID, pSpan);
    }

    /**
     * If the scheduling period is not skilled, every employee qualifies. An employee with no
     * assignment list, or a null queue, never qualifies.
     */
    public boolean isEmployeeSkilledForQueue(ID employeeID, ID queueID, ID mediaID)
    {
        if (!calendarViewCache.isSkilledSP())
        {
            return true;
        }

        List<SkillAssignment> empSkillAss = calendarViewCache.getWorkResourceSkillAssignments().get(employeeID);
        if (empSkillAss == null  ||  queueID == null)
        {
            return false;
        }

        ID skillIDForQueue = calendarViewCache.getQueueToSkillMap().get(queueID);
        if (skillIDForQueue == null)
        {
            // skill is by media
            return isEmployeeSkilledForMedia(employeeID, mediaID);
        }
        // reserve skills are not considered qualifying
        return hasMatchingNonReserveSkill(empSkillAss, skillIDForQueue);
    }

    /**
     * Reserve assignments are skipped, so an employee holding only reserve assignments for the
     * skill gets false. When the same skill appears twice, one non-reserve copy is enough for
     * true.
     */
    public static boolean hasMatchingNonReserveSkill(List<SkillAssignment> empSkillAss, ID skillID)
    {
        for (SkillAssignment skillAss : empSkillAss)
        {
            if (skillAss.getSkillID().equals(skillID))
            {
                if (!skillAss.isReserve())
                {
                    return true;  //this is a non-reserve skill
                }
            }
        }

        return false;
    }

    /**
     * Uses the scheduling period's skill-based flag rather than isSkilledSP. The employee
     * qualifies when any of their skills carries the given media ID. A missing skill list or a
     * null media gives false.
     */
    public boolean isEmployeeSkilledForMedia(ID employeeID, ID mediaId)
    {
        if(!calendarViewCache.getSchedulingPeriod().getSkillBased())
            return true;
        List<Skill> employeesSkills = calendarViewCache.getWorkResourceSkills().get(employeeID);
        if (employeesSkills == null  ||  mediaId == null)
        {
            return false;
        }
        for (Skill skill : employeesSkills)
        {
            if (skill.getMediaID().equals(mediaId))
            {
                return true;
            }
        }
        return false;
    }

}
