package com.calbeno.web.fs.swing.optimization.forecasting.model;

import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntry;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class to perform various operations on Profile objects, especially finding the intersections and differences
 * between collections of Profiles.
 */
public class ProfileUtil
{
    private ProfileUtil()
    {
    }

    
    /**
     * Finds the entries that are common among a collection of profiles
     */
    public static Map<ProfileEntryHistoryPeriod, Collection<ProfileEntry>>
     findCommonEntries(Collection<Profile> profiles)
    {
        Map<ProfileEntryHistoryPeriod, Collection<ProfileEntry>> retVal = new HashMap<ProfileEntryHistoryPeriod, Collection<ProfileEntry>>();
        
        Map<ProfileEntryHistoryPeriod, Collection<ProfileEntry>> entryMap = collateEntries(profiles);
        
        for (Map.Entry<ProfileEntryHistoryPeriod, Collection<ProfileEntry>> entry : entryMap.entrySet())
        {
            // An entry is common only when its history period appears once per profile; a profile
            // holding two entries for one period can also reach this count, and an empty profile
            // collection makes every group count as uncommon.
            if (entry.getValue().size() == profiles.size())
            {
                retVal.put(entry.getKey(), entry.getValue());
            }
        }
        return retVal;
    }
      
    /**
     * Finds the entries that are NOT common among a collection of profiles
     */
    public static Map<ProfileEntryHistoryPeriod, Collection<ProfileEntry>>
     findUncommonEntries(Collection<Profile> profiles)
    {
        Map<ProfileEntryHistoryPeriod, Collection<ProfileEntry>> retVal = new HashMap<ProfileEntryHistoryPeriod, Collection<ProfileEntry>>();
        
        Map<ProfileEntryHistoryPeriod, Collection<ProfileEntry>> entryMap = collateEntries(profiles);
        
        for (Map.Entry<ProfileEntryHistoryPeriod, Collection<ProfileEntry>> entry : entryMap.entrySet())
        {
            // Any count other than the profile count is kept, including periods repeated inside a
            // single profile.
            if (entry.getValue().size() != profiles.size())
            {
                retVal.put(entry.getKey(), entry.getValue());
            }
        }
        return retVal;
    }
      
    public static Map<ProfileEntryHistoryPeriod, Collection<ProfileEntry>> getProfileEntriesFromProfiles(Collection<Profile> profiles)
    {
        return collateEntries(profiles);
    }
      
    private static Map<ProfileEntryHistoryPeriod, Collection<ProfileEntry>> collateEntries(Collection<Profile> profiles)
    {

        // Build a Map of the intervals to the collection of ProfileEntry objects having that interval
        HashMap<ProfileEntryHistoryPeriod, Collection<ProfileEntry>> entryMap = new HashMap<ProfileEntryHistoryPeriod, Collection<ProfileEntry>>();
        for (Profile profile : profiles)
        {
            for (ProfileEntry entry : profile.getProfileEntries())
            {
                // Entries are grouped by history period equality, so the key class's equals and
                // hashCode decide which entries share a group.
                if (entryMap.keySet().contains(entry.getHistoryPeriod()))
                {
                    // entryMap.get(entry.getHistoryPeriod()) returns the collection of
                    // ProfileEntry objects that has
                    // the same entry.getHistoryPeriod(). Add this entry to that collection in the map	
                    entryMap.get(entry.getHistoryPeriod()).add(entry);
                }
                else
                {
                    // if the current entry's interval isn't a key in the map yet, add this interval
                    // as a key and create a new ArrayList and add this entry to the new collection
                    ArrayList<ProfileEntry> newEntryList = new ArrayList<ProfileEntry>();
                    newEntryList.add(entry);
                    entryMap.put(entry.getHistoryPeriod(), newEntryList);
                }
            }
        }
        return entryMap;
    }
    
    /**
     * Return a list of the profile's ProfileEntry instances ordered sequentially according to the parameter list 
     * of history periods.
     */
    public static ArrayList<ProfileEntry> getProfileEntriesByHistoryPeriods(Profile profile, List<ProfileEntryHistoryPeriod> historyPeriods)
    {
        ArrayList<ProfileEntry> retVal = new ArrayList<ProfileEntry>();
        if ( historyPeriods != null)
        {
            for (ProfileEntryHistoryPeriod interval : historyPeriods)
            {
                // Only the first matching entry per period is taken, and periods with no match are
                // skipped, so the result can be shorter than the period list.
                for (ProfileEntry entry : profile.getProfileEntries())
                {
                    if (entry.getHistoryPeriod().equals(interval))
                    {
                        retVal.add(entry);
                        break;
                    }
                    
                }
            }
        }
        return retVal; 
    }
    
}
