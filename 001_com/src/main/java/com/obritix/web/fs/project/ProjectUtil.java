/*
 * Converts project start times between two forms: ProjectStart records whose possible start time
 * counts minutes from the time context's day boundary, and TimeOfDay clock values counted from
 * midnight. Adding the boundary turns a record into a clock time, and subtracting it, with a wrap
 * past midnight, turns a clock time back into a record offset. The weekly helpers group records by
 * weekday. prepareStartTimes applies a form's per-day removals and additions to that grouping,
 * then writes the flattened result back onto the project rules.
 */
package com.obritix.web.fs.project;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.ejb.bbm.workrules.model.ProjectRules;
import com.obritix.ejb.bbm.workrules.model.ProjectStart;
import com.calbeno.web.fs.widgets.StartTimesPickerPC;
import com.calbeno.web.fs.workrules.ProjectRulesFormPM;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ProjectUtil
{
    /**
     * Groups start times by weekday as clock times, each shifted by iaOffSet minutes. All seven
     * days are seeded with null first, so a day with no starts maps to null rather than to an
     * empty set. A null collection returns that all-null map.
     */
    public static Map<ProjectStart.WeekDay,Set<TimeOfDay>> getStartTimes(TimeContext tc, Collection<ProjectStart> projStartTimes, int iaOffSet)
    {
        HashSet<TimeOfDay> setObjTod;
        Map<ProjectStart.WeekDay,Set<TimeOfDay>> weeklyMap =  new HashMap<ProjectStart.WeekDay,Set<TimeOfDay>>(ProjectStart.WeekDay.WEEK_LENGTH);

        weeklyMap.put(ProjectStart.WeekDay.SUNDAY,null);
        weeklyMap.put(ProjectStart.WeekDay.MONDAY,null);
        weeklyMap.put(ProjectStart.WeekDay.TUESDAY,null);
        weeklyMap.put(ProjectStart.WeekDay.WEDNESDAY,null);
        weeklyMap.put(ProjectStart.WeekDay.THURSDAY,null);
        weeklyMap.put(ProjectStart.WeekDay.FRIDAY,null);
        weeklyMap.put(ProjectStart.WeekDay.SATURDAY,null);

        if (projStartTimes != null)
        {
            for (ProjectStart lObjPst: projStartTimes)
            {
                setObjTod = null;

                // The cast below holds because every non-null value in this map is a HashSet
                // created in the else branch.
                if (weeklyMap.containsKey(lObjPst.getWeekDay()) == true && weeklyMap.get(lObjPst.getWeekDay()) != null)
                {
                    setObjTod = (HashSet) weeklyMap.get(lObjPst.getWeekDay());
                    // The clock time is the stored offset plus the day boundary: offset 120 with a
                    // 360-minute boundary gives 480, and iaOffSet is then added to that.
                    TimeOfDay tod = new TimeOfDay(lObjPst.getPossibleStartTime() + tc.getDayBoundary());
                    tod.addMinutes(iaOffSet);
                    setObjTod.add(tod);
                }
                else
                {
                    setObjTod = new HashSet<TimeOfDay>();
                    TimeOfDay tod = new TimeOfDay(lObjPst.getPossibleStartTime() + tc.getDayBoundary());
                    tod.addMinutes(iaOffSet);
                    setObjTod.add(tod);
                    weeklyMap.put(lObjPst.getWeekDay(),setObjTod);
                }
            }
        }
        return weeklyMap;
    }


    /**
     * Same weekday grouping as getStartTimes, but it keeps the ProjectStart records themselves.
     * projRule must be non-null, and days without starts stay null.
     */
    public static Map<ProjectStart.WeekDay,Set<ProjectStart>> getProjectStartByWeek(TimeContext tc, ProjectRules projRule)
    {
        Set<ProjectStart> setObjProjStart;
        Map<ProjectStart.WeekDay,Set<ProjectStart>> weeklyMap =  new HashMap<ProjectStart.WeekDay,Set<ProjectStart>>(ProjectStart.WeekDay.WEEK_LENGTH);
        Collection<ProjectStart> projStartTimes = projRule.getProjectStartTimes();

        weeklyMap.put(ProjectStart.WeekDay.SUNDAY,null);
        weeklyMap.put(ProjectStart.WeekDay.MONDAY,null);
        weeklyMap.put(ProjectStart.WeekDay.TUESDAY,null);
        weeklyMap.put(ProjectStart.WeekDay.WEDNESDAY,null);
        weeklyMap.put(ProjectStart.WeekDay.THURSDAY,null);
        weeklyMap.put(ProjectStart.WeekDay.FRIDAY,null);
        weeklyMap.put(ProjectStart.WeekDay.SATURDAY,null);

        if (projStartTimes != null)
        {
            for (ProjectStart lObjPst: projStartTimes)
            {
                setObjProjStart = null;

                if (weeklyMap.containsKey(lObjPst.getWeekDay()) == true && weeklyMap.get(lObjPst.getWeekDay()) != null)
                {
                    setObjProjStart = weeklyMap.get(lObjPst.getWeekDay());
                    setObjProjStart.add(lObjPst);
                }
                else
                {
                    setObjProjStart = new HashSet<ProjectStart>();
                    setObjProjStart.add(lObjPst);
                    weeklyMap.put(lObjPst.getWeekDay(),setObjProjStart);
                }
            }
        }
        return weeklyMap;
    }

    /**
     * Builds one record per clock time with the given project ID and no day sequence set.
     * timesOfDay must be non-null.
     */
    public static Set<ProjectStart> getShiftStarts(TimeContext timeContext, ID shiftID, Collection<TimeOfDay> timesOfDay)
    {
      HashSet<ProjectStart> retVal = new HashSet<ProjectStart>();

      for (TimeOfDay tod : timesOfDay)
      {
        ProjectStart ss = new ProjectStart();
        ss.setProjectID(shiftID);

        // we are dealing with possible start times -- they may start before
        // midnight...

        if (tod.getMinutesSinceMindnight() < timeContext.getDayBoundary())
        {
          // A time before the boundary belongs to the end of the working day. With a 360-minute
          // boundary, 02:00 (120) becomes 1440 + 120 - 360 = 1200, placing it after 23:00 (1020);
          // 08:00 (480) takes the else branch and becomes 120.
          ss.setPossibleStartTime(1440 + tod.getMinutesSinceMindnight() - timeContext.getDayBoundary());
        }
        else
        {
          ss.setPossibleStartTime(tod.getMinutesSinceMindnight() - timeContext.getDayBoundary());
        }

        retVal.add(ss);
      }

      return retVal;
    }

    /**
     * Removes each record whose clock time (offset plus boundary) is equal to one of the listed
     * TimeOfDay values. The iterator's own remove keeps the loop valid while the set shrinks, and
     * a null set is ignored.
     */
    private static void removeStartTimes(TimeContext timeContext, Set<ProjectStart> projStart,
                                         Collection<TimeOfDay> startTimesToRemove)
    {
      if (projStart != null)
      {
        Iterator<ProjectStart> i = projStart.iterator();

        while (i.hasNext())
        {
          ProjectStart ss = i.next();

          if (startTimesToRemove.contains(new TimeOfDay(ss.getPossibleStartTime() + timeContext.getDayBoundary())))
          {
            i.remove();
          }
        }
      }
    }

    /**
     * Merges the existing clock times with startTimesToAdd and passes the union to
     * getProjectStarts. That method adds a fresh record for every time in the union, existing
     * times included, to setProjStart itself, or to a new set when setProjStart is null.
     */
    private static Set<ProjectStart> addStartTimesToShift(TimeContext tx, Set<ProjectStart> setProjStart,
                                                          Collection<TimeOfDay> startTimesToAdd, ProjectRules projRule, int daySeq)
    {
      HashSet<TimeOfDay> starts = null;
      if (setProjStart != null)
      {
        starts = new HashSet<TimeOfDay>(getStartTimesOfDay(tx, setProjStart));
      }
      else
      {
        starts = new HashSet<TimeOfDay>();
      }
      starts.addAll(startTimesToAdd);
      return getProjectStarts(tx, projRule.getID(), starts, setProjStart, daySeq);
    }

    /**
     * Converts each clock time to an offset as getShiftStarts does, then tags it with projID and
     * daySeq. The records go into setProjStart, which is mutated and returned; a null set is
     * replaced by a new one.
     */
    public static Set<ProjectStart> getProjectStarts(TimeContext tx, ID projID,
                                                     Collection<TimeOfDay> timesOfDay, Set<ProjectStart> setProjStart, int daySeq)
    {
      if (setProjStart == null)
      {
        setProjStart = new HashSet<ProjectStart>();
      }

      for (TimeOfDay tod : timesOfDay)
      {
        ProjectStart ps = new ProjectStart();
        ps.setProjectID(projID);
        ps.setDaySeq(daySeq);

        // we are dealing with possible start times -- they may start before
        // midnight...

        if (tod.getMinutesSinceMindnight() < tx.getDayBoundary())
        {
          ps.setPossibleStartTime(1440 + tod.getMinutesSinceMindnight() - tx.getDayBoundary());
        }
        else
        {
          ps.setPossibleStartTime(tod.getMinutesSinceMindnight() - tx.getDayBoundary());
        }

        setProjStart.add(ps);
      }

      return setProjStart;
    }

    /**
     * Inverse of the offset conversion: each record's offset plus the day boundary. Equal clock
     * times collapse into one entry of the set.
     */
    public static Set<TimeOfDay> getStartTimesOfDay(TimeContext timeContext, Collection<ProjectStart> projStart)
    {
      HashSet<TimeOfDay> retVal = new HashSet<TimeOfDay>();

      for (ProjectStart ss : projStart)
      {
        retVal.add(new TimeOfDay(ss.getPossibleStartTime() + timeContext.getDayBoundary()));
      }

      return retVal;
    }

    /**
     * Mutates mapOrgProjStartTimes in place. Only when modifiedStartTimes is non-null does it
     * replace projRule's start times with the union of all days.
     */
    public static void prepareStartTimes(Map<ProjectStart.WeekDay, ProjectRulesFormPM.ProjectRulesStartTimePC> modifiedStartTimes,
                                            Map<ProjectStart.WeekDay,Set<ProjectStart>> mapOrgProjStartTimes, ProjectRules projRule, TimeContext tx)
    {
      ProjectRulesFormPM.ProjectRulesStartTimePC lObjStartTimePC = null;
      StartTimesPickerPC lObjStPicker = null;
      Set<ProjectStart> lSetProjSt = null;
      Collection<ProjectStart> finalProjectStarts = null;


      if (modifiedStartTimes != null)
      {
        for (ProjectStart.WeekDay wd:ProjectStart.WeekDay.values())
        {
          lSetProjSt = mapOrgProjStartTimes.get(wd);
          lObjStartTimePC = modifiedStartTimes.get(wd);
          lObjStPicker = lObjStartTimePC != null ? lObjStartTimePC.getStartPickerPC() : null;
          // A day that is absent or unchecked is cleared to an empty set, so its starts drop out
          // of the rule.
          if (lObjStartTimePC != null && lObjStartTimePC.isChecked() == true)
          {
            // Removal runs before addition, so a time that is both removed and added ends up
            // present.
            if (lSetProjSt != null && lObjStPicker != null && lObjStPicker.getRemovedStartTimes() != null && lObjStPicker.getRemovedStartTimes().size() > 0)
              removeStartTimes(tx,lSetProjSt,lObjStPicker.getRemovedStartTimes() );

            // The weekday's count becomes the day sequence of the newly built records.
            if (lObjStPicker != null && lObjStPicker.getAddedStartTimes() != null && lObjStPicker.getAddedStartTimes().size() > 0)
              lSetProjSt = addStartTimesToShift(tx,lSetProjSt,lObjStPicker.getAddedStartTimes(),projRule,wd.getCount());

            mapOrgProjStartTimes.put(wd,lSetProjSt);
          }
          else
          {
            mapOrgProjStartTimes.put(wd,new HashSet<ProjectStart>());
          }
        }

        //
        // This section will copy all the changes made to the start times to the proj rule
        //
        Iterator<ProjectStart.WeekDay> i = mapOrgProjStartTimes.keySet().iterator();
        while (i.hasNext())
        {
          // Every weekday is a key after the loop above, so finalProjectStarts is always created.
          // A checked day that had no original set and no additions was stored as null, hence the
          // null check.
          lSetProjSt = mapOrgProjStartTimes.get(i.next());
          if (finalProjectStarts == null)
            finalProjectStarts = new HashSet<ProjectStart>();

          if (lSetProjSt != null)
            finalProjectStarts.addAll(lSetProjSt);
        }

        projRule.setProjectStartTimes(finalProjectStarts);
      }
    }
}
