/*
 * Pairs a ForecastProfile with a Queue, a fixed time interval and a list of ProfileEntry wrappers
 * built from the profile's components, and notifies registered ProfileListeners about changes.
 * Every entry mutator updates both m_entries and the forecast profile's component collection, so
 * the two stay in step. addProfileEntry and setProfileEntries fire no event; to notify listeners a
 * caller then calls fireEventsForProfileEntryChange. removeProfileEntries fires only when asked.
 * The strategic weights start from the forecast profile but are kept here afterwards, and their
 * setters only update this object and notify listeners.
 */
package com.calbeno.ejb.bbm.forecast.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.time.TimeInterval;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.ejb.bbm.time.TimeUnits;
import com.obritix.ejb.bbm.workload.model.Queue;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Wrapper which wraps a {@link ForecastProfile} and a {@link Queue} to implement events for ProfileEntry changes.
 */
public class Profile {
    private ForecastProfile m_forecastProfile;
    private final TimeIntervalAtTime m_interval;
    /**
     * Listeners are notified in registration order. They are iterated directly, so a listener that
     * adds or removes a listener while it is being notified makes the loop throw
     * ConcurrentModificationException.
     */
    private List<ProfileListener> m_listeners = new ArrayList<ProfileListener>();
    /**
     * Kept parallel to the forecast profile's components; each entry wraps one component.
     */
    private Collection<ProfileEntry> m_entries = new ArrayList<ProfileEntry>();
    private Queue m_queue;
    private int m_strategicVolumeWeight;
    private int m_strategicAhtWeight;

    /**
     * Constructor. Does not fire a modified for the forecast profile.
     * 
     * @param forecastProfile
     * @param queue
     * @param serverTimeContext
     */
    public Profile(ForecastProfile forecastProfile, Queue queue, TimeContext serverTimeContext) {
        m_forecastProfile = forecastProfile;
        m_queue = queue;
        // The interval and the queue must be assigned before the conversion below, because
        // convertToProfileEntries reads m_interval's start time and the queue's name for every
        // entry.
        m_interval = createTimeIntervalForForecastProfile(forecastProfile, serverTimeContext);
        m_entries.addAll(convertToProfileEntries(forecastProfile.getProfileComponents(), serverTimeContext));
        m_strategicVolumeWeight = forecastProfile.getStrategicCallVolumeWeight();
        m_strategicAhtWeight = forecastProfile.getStrategicAverageHandlingTimeWeight();
    }

    /**
     * Constructor.
     * 
     * @param forecastProfile
     * @param interval
     * @param queue
     * @param serverTimeContext
     */
    public Profile(ForecastProfile forecastProfile, TimeIntervalAtTime interval, Queue queue, TimeContext serverTimeContext) {
        m_forecastProfile = forecastProfile;
        m_queue = queue;
        // Rebuilds the given interval against the server time context instead of deriving it from
        // the profile's dates.
        m_interval = new TimeIntervalAtTime(interval, serverTimeContext);
        m_entries.addAll(convertToProfileEntries(forecastProfile.getProfileComponents(), serverTimeContext));
        m_strategicVolumeWeight = forecastProfile.getStrategicCallVolumeWeight();
        m_strategicAhtWeight = forecastProfile.getStrategicAverageHandlingTimeWeight();
    }

    /**
     * Constructor. Used to copy a profile.
     * 
     * @param profileToCopy
     */
    public Profile(Profile profileToCopy) {
        try {
            m_forecastProfile = (ForecastProfile)profileToCopy.getForecastProfile().clone();
            // Clears the cloned profile's ID so the copy does not carry the source's identity.
            m_forecastProfile.setID(null);
            // The interval is shared by reference, while the entries below are copied one by one
            // through ProfileEntry's copy constructor.
            m_interval = profileToCopy.m_interval;
            m_queue = profileToCopy.getQueue();
            for (ProfileEntry pe : profileToCopy.getProfileEntries()) {
                m_entries.add(new ProfileEntry(pe));
            }
            m_strategicVolumeWeight = profileToCopy.m_strategicVolumeWeight;
            m_strategicAhtWeight = profileToCopy.m_strategicAhtWeight;
        }
        catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Clears the profile entries for this profile and fires a modified event if the profile's
     * forecast profile is marked as modified before the clear.
     */
    public void clear() {
        // Saved before the profile is replaced, because after the swap getSPQueueID would read the
        // new, empty profile.
        ID spQueueID = getSPQueueID();
        ForecastProfile oldFP = m_forecastProfile;
        m_forecastProfile = new ForecastProfile();
        m_forecastProfile.setStartDate(m_interval.getStartTime());
        m_forecastProfile.setEndDate(m_interval.getEndTime());
        m_forecastProfile.setSPQueueID(spQueueID);
        // Also writes an empty component collection into the new forecast profile.
        setProfileEntries(new ArrayList<ProfileEntry>(0));
        setIsModified(false);
        // The old profile's flag decides the event, since m_forecastProfile already points at the
        // new one; listeners get a change from true to false.
        if (oldFP.isModified()) {
            fireProfileModified(true, false);
        }
    }

    public ForecastProfile getForecastProfile() {
        return m_forecastProfile;
    }

    public ID getID() {
        return m_forecastProfile.getID();
    }

    public ForecastProfile getForecastProfileCopy() throws CloneNotSupportedException {
        return m_forecastProfile.cloneForecastProfileValueFields();
    }

    public Queue getQueue() {
        return m_queue;
    }

    /**
     * @return Unmodifiable collection of ProfileEntries.
     */
    public Collection<ProfileEntry> getProfileEntries() {
        // Returns a read-only view over the current list. setProfileEntries swaps in a new list,
        // so a view taken earlier keeps showing the old entries.
        return Collections.unmodifiableCollection(m_entries);
    }

    public void setProfileEntries(Collection<ProfileEntry> entries) {
        // Copies the caller's collection so later changes to it do not reach this profile, then
        // rebuilds the components in the same iteration order. It fires no event and leaves the
        // modified flag alone.
        m_entries = new ArrayList<ProfileEntry>(entries);
        Collection<ProfileComponent> pcCol = new ArrayList<ProfileComponent>(entries.size());
        for (ProfileEntry pe : entries) {
            pcCol.add(pe.getProfileComponent());
        }
        m_forecastProfile.setProfileComponents(pcCol);
    }

    /**
     * Adds a {@link ProfileEntry} to this profile. Note that no event is fired. To fire the events
     * call fireEventsForProfileEntryChange(recalc).
     * 
     * @param profileEntry
     */
    public void addProfileEntry(ProfileEntry profileEntry) {
        m_entries.add(profileEntry);
        m_forecastProfile.addProfileComponents(Collections.singleton(profileEntry.getProfileComponent()));
    }

    /**
     * Fires a profile entries changed event to the listeners and prints how long it took.
     * 
     * @param recalc
     */
    public void fireEventsForProfileEntryChange(boolean recalc) {
        Date start = new Date();
        // Passes null for both the old and the new entries, so listeners must cope with nulls
        // here, unlike removeProfileEntries, which sends both lists.
        fireProfileEntriesChanged(null, null, recalc);        
        Date end = new Date();
        // Converts milliseconds to seconds; for example, a 250 ms dispatch prints 0.25 sec.
        double duration = (end.getTime() - start.getTime()) / 1000.0;
        System.out.println("Profile.fireProfileEntriesChanged duration= " + duration + " sec\n");
    }

    public ID getSPQueueID() {
        return m_forecastProfile.getSPQueueID();
    }

    public boolean isModified() {
        return m_forecastProfile.isModified();
    }

    public void setIsModified(boolean modified) {
        // Only a real change fires an event, and the old value sent is the negation of the new
        // one.
        if (modified != isModified()) {
            m_forecastProfile.setIsModified(modified);
            fireProfileModified(!modified, modified);
        }
    }

    /**
     * Removes the specified profile entries and optionally fires a profile entry changed
     * event if fireEvents is true. Note that this method does not check for any dependencies.
     * 
     * @param profileEntries
     * @param fireEvents 
     */
    public void removeProfileEntries(Collection<ProfileEntry> profileEntries, boolean fireEvents) {
        // The snapshot is taken before removal so listeners receive the list as it was; removeAll
        // matches entries by ProfileEntry.equals.
        Collection<ProfileEntry> old = new ArrayList<ProfileEntry>(m_entries);
        m_entries.removeAll(profileEntries);
        for (ProfileEntry entry : profileEntries) {
            m_forecastProfile.removeProfileComponents(Collections.singleton(entry.getProfileComponent()));
        }
        if (fireEvents) {
            fireProfileEntriesChanged(old, new ArrayList<ProfileEntry>(m_entries), true);
        }
    }

    public void addListener(ProfileListener listener) {
        // Listeners that are equal to one already registered are ignored, so each listener is
        // notified once per event.
        if (! m_listeners.contains(listener)) {
            m_listeners.add(listener);
        }
    }

    public void removeListener(ProfileListener listener) {
        m_listeners.remove(listener);
    }

    private void fireProfileModified(boolean oldValue, boolean newValue) {
        for (ProfileListener listener : m_listeners) {
            listener.modifiedChanged(this, oldValue, newValue);
        }

    }

    private void fireProfileEntriesChanged(
            Collection<ProfileEntry> oldProfileEntries, 
            Collection<ProfileEntry> newProfileEntries, 
            boolean recalc) {
        for (ProfileListener listener : m_listeners) {
            listener.profileEntriesChanged(this, oldProfileEntries, newProfileEntries, recalc);
        }
    }

    private Collection<ProfileEntry> convertToProfileEntries(
            Collection<ProfileComponent> profileComponents, TimeContext timeContext) {
        ArrayList<ProfileEntry> retVal = new ArrayList<ProfileEntry>();
        for (ProfileComponent pc : profileComponents) {
            // Each entry gets the interval start and the queue name, or an empty name when there
            // is no queue.
            retVal.add(new ProfileEntry(pc, timeContext, m_interval.getStartTime(), m_queue!=null?m_queue.getName():""));
        }
        return retVal;
    }

    public TimeIntervalAtTime getInterval() {
        return m_interval;
    }

    public Date getStartDate() {
        return m_interval.getStartTime();
    }

    public boolean containsEntry(ProfileEntry entry) {
        for (ProfileEntry pe : getProfileEntries()) {
            // Matches on history period equality, so a different entry covering the same period
            // counts as contained.
            if (pe.getHistoryPeriod().equals(entry.getHistoryPeriod())) {
                return true;
            }
        }
        return false;
    }

    public int getStrategicVolumeWeight(){
        return m_strategicVolumeWeight;
    }

    public int getStrategicAverageHandlingTimeWeight(){
        return m_strategicAhtWeight;
    }

    public void setStrategicVolumeWeight(int cvW){
        // Fires only on an actual change and sends the old and new values; the forecast profile's
        // own weight is not updated, and the same holds for the AHT weight setter.
        if(m_strategicVolumeWeight != cvW){
            int oldV = m_strategicVolumeWeight;
            m_strategicVolumeWeight = cvW;
            this.fireStrategicCVWeightChanged(oldV, cvW);
        }
    }

    public void setStrategicAHTWeight(int ahtW) {
        if(m_strategicAhtWeight != ahtW){
            int oldV = m_strategicAhtWeight;
            m_strategicAhtWeight = ahtW;
            this.fireStrategicAHTWeightChanged(oldV,ahtW);
        }
    }

    private void fireStrategicCVWeightChanged(int oldValue, int newValue) {
        for (ProfileListener listener : m_listeners) {
            listener.strategicCVWeightChanged(this, oldValue, newValue);
        }

    }

    private void fireStrategicAHTWeightChanged(int oldValue, int newValue) {
        for (ProfileListener listener : m_listeners) {
            listener.strategicAHTWeightChanged(this, oldValue, newValue);
        }

    }

    private static TimeIntervalAtTime createTimeIntervalForForecastProfile(ForecastProfile forecastProfile, TimeContext timeContext) {
        // Counts day units from the profile's start date to its end date. Under 7 units, the
        // profile's own span is kept; otherwise the interval becomes one week starting at the
        // start date. For example, a profile spanning 3 day units keeps its span, and one spanning
        // 30 is replaced by one week.
        TimeInterval interval = new TimeInterval(TimeUnits.Day, forecastProfile.getStartDate(), forecastProfile.getEndDate(), timeContext);
        if (interval.getUnitCount() < 7) {
            return new TimeIntervalAtTime(forecastProfile.getStartDate(), interval);
        }
        return new TimeIntervalAtTime(forecastProfile.getStartDate(), new TimeIntervalFactory(timeContext).getOneWeek());
    }

    @Override
    public String toString() {
        return "Profile[ForecastProfileId: " + m_forecastProfile.getID() + " Interval: " 
                + m_interval.toString() + " Queue: " + (m_queue != null ? m_queue.getID() : null) + "]";
    }
}
