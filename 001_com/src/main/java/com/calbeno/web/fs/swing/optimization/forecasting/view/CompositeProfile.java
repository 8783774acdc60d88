/*
 * Presents several forecast profiles as one editable set of composite entries, one per history
 * period. The constructor registers a listener on each profile, builds the initial entry list, and
 * derives the start date and the one-week SP interval. After that, entry changes reported by any
 * profile trigger a rebuild that compares old and new periods and tells ICompositeProfileListener
 * subscribers what was removed and added. Edits made through this class go to the underlying
 * profiles, and then one profile fires its change events. Weight changes on composite entries and
 * strategic weight changes on profiles are passed on to the same subscribers, and dispose detaches
 * every listener this object registered.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.time.TimeIntervalAtTime;
import com.obritix.ejb.bbm.time.TimeIntervalFactory;
import com.obritix.web.core.swing.util.ColorFactory;
import com.calbeno.ejb.bbm.forecast.model.Profile;
import com.calbeno.ejb.bbm.forecast.model.ProfileListener;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntry;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.ejb.bbm.forecast.model.history.provider.IHistoryProvider;
import com.calbeno.web.fs.swing.optimization.forecasting.model.ProfileUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CompositeProfile implements ICompositeProfileEntryListener {

	/**
	 * The profiles being combined, kept as passed in; every update iterates it, so its contents
	 * define what the composite reflects.
	 */
	private final Collection<Profile> m_profiles;

	/**
	 * Subscribers to composite events, guarded by its own monitor in add, remove and every fire
	 * method.
	 */
	private final Set<ICompositeProfileListener> m_listeners = new HashSet<ICompositeProfileListener>();
	private final TimeIntervalAtTime m_spWeekInterval;
	private final TimeIntervalFactory m_timeIntervalFactory;

	/**
	 * Replaced with a mutable list by the constructor; the update method edits it in place and the
	 * representation factory re-sorts it.
	 */
	private List<CompositeProfileEntry> m_compositeProfileEntries = Collections.emptyList();

	/**
	 * True when at least one profile reports itself modified; recomputed by updateIsModified.
	 */
	private boolean m_modified;
	private Date m_startDate = null;
	
	
	/**
	 * Kept so dispose can detach exactly the listeners this object put on the profiles.
	 */
	private Set<ProfileListener> m_profileListeners = new HashSet<ProfileListener>();

	public CompositeProfile(Collection<Profile> profiles, TimeContext timeContext) {
		m_profiles = profiles;
		
		// Each profile gets its own anonymous listener that forwards modification, entry and
		// strategic weight changes into this object.
		for(Profile p: profiles) {
			ProfileListener pl = new ProfileListener() {

				@Override
				public void modifiedChanged(Profile source, boolean oldValue, boolean newValue) {
					updateIsModified();
				}

				@Override
				public void profileEntriesChanged(Profile source, Collection<ProfileEntry> oldEntries, Collection<ProfileEntry> newEntries, boolean recalc) {
					updateCompositeProfileEntries();
				}

				@Override
				public void strategicCVWeightChanged(Profile source, int oldCVValue, int newCVValue) {
					updateStrategicCVWeight(oldCVValue, newCVValue);
				}

				@Override
				public void strategicAHTWeightChanged(Profile source, int oldAHTValue, int newAHTValue) {
					updateStrategicAHTWeight(oldAHTValue, newAHTValue);
				}
				
			};
			m_profileListeners.add(pl);
			p.addListener(pl);
		}
		// No subscriber can exist yet during construction, so a modifiedChanged fired by
		// updateIsModified here reaches no one.
		initializeCompositeProfileEntries();
		updateIsModified();
		
		// The loop leaves the start date of the last profile in iteration order; with no profiles
		// it stays null.
		for(Profile profile : profiles) {
			m_startDate = profile.getStartDate();
		}
		
		m_timeIntervalFactory = new TimeIntervalFactory(timeContext);
		// The SP week is the one-week interval beginning at that start date, so the start date
		// must already be set here.
		m_spWeekInterval = new TimeIntervalAtTime(getStartDate(), m_timeIntervalFactory.getOneWeek());
	}

	public void addProfileEntry(final CompositeProfileEntry compositeProfileEntry) {
		Profile profileToFireEventsOn = null;

		// A constituent is copied into a profile only when its queue name matches that profile's
		// queue and the profile does not already contain it, so an entry for queue Q goes only to
		// the profile whose queue is named Q.
		for(Profile profile : m_profiles) {
			for(ProfileEntry entry:compositeProfileEntry.getProfileEntries()) {
				if(profile.getQueue().getName().equals(entry.getQueueName())) {
					if(!profile.containsEntry(entry)) {
						profile.addProfileEntry(new ProfileEntry(entry));
						profileToFireEventsOn = profile;
					}
				}
			}
		}
		// Change events fire once, on the last profile that received an entry, not once per
		// profile; if every constituent was already present nothing fires.
		if(profileToFireEventsOn != null) {
			profileToFireEventsOn.fireEventsForProfileEntryChange(true);
		}
	}

	public void removeProfileEntries(Collection<CompositeProfileEntry> profileEntries) {
		Profile profileToFireEventsOn = null;

		// Every profile is asked to remove every composite entry's constituents, whether or not it
		// holds them, and any non-empty input marks a profile for firing.
		for(Profile profile : m_profiles) {
			for (CompositeProfileEntry cpe: profileEntries) {
				profile.removeProfileEntries(cpe.getProfileEntries(), false);
				profileToFireEventsOn = profile;
			}
		}

		// With no profiles or an empty input, no event fires.
		if(profileToFireEventsOn != null) {
			profileToFireEventsOn.fireEventsForProfileEntryChange(true);
		}
	}

	public Collection<CompositeProfileEntry> getProfileEntries() {
		// Returns a snapshot, so callers cannot change the internal list through it.
		return new ArrayList<CompositeProfileEntry>(m_compositeProfileEntries);
	}

	public Collection<Profile> getProfiles() {
		return Collections.unmodifiableCollection(m_profiles);
	}

	public ID getSPQueueID() {
		// Returns the SP queue ID shared by all profiles, or null when they disagree or there are
		// none; IDs X, X give X, while X, Y give null. A profile whose ID is null while nothing
		// has been picked yet is not counted as a disagreement.
		ID retVal = null;

		for (Profile profile : m_profiles) {
			if (retVal == null) {
				retVal = profile.getSPQueueID();
			}
			else if (!retVal.equals(profile.getSPQueueID())) {
				return null;
			}
		}

		return retVal;
	}

	public Date getStartDate() {
		return m_startDate;
	}

	public boolean isModified() {
		return m_modified;
	}

	private void updateIsModified() {
		boolean old = m_modified;
		// The flag is rebuilt from scratch as the OR of all profile flags, and subscribers hear
		// only when that combined value flips.
		m_modified = false;
		for(Profile profile : m_profiles) {
			if(profile.isModified()) {
				m_modified = true;
			}
		}

		if(old != m_modified) {
			fireModifiedChanged();
		}
	}
	
	private void updateStrategicCVWeight(int oldCVValue, int newCVValue) {
		// Equal old and new values fire nothing; the boolean passed on is true for CV and false
		// for AHT.
		if (oldCVValue != newCVValue) {
			fireSFWeightChanged(newCVValue, true);
		}
	}
	
	private void updateStrategicAHTWeight(int oldAHTValue, int newAHTValue) {
		if (oldAHTValue != newAHTValue) {
			fireSFWeightChanged(newAHTValue, false);
		}
	}

	private void initializeCompositeProfileEntries() {
		this.m_compositeProfileEntries = new ArrayList<CompositeProfileEntry>();
		// initialize a CompositeProfileEntry list for all period history times
		if(m_profiles != null) {

			// Periods common across the profiles produce entries flagged common, and the rest
			// produce entries flagged not common; each entry reports weight changes back through
			// profileEntryWeightChanged.
			Map<ProfileEntryHistoryPeriod, Collection<ProfileEntry>> commonEntries =ProfileUtil.findCommonEntries(m_profiles);
			for (Entry<ProfileEntryHistoryPeriod, Collection<ProfileEntry>> entry :  commonEntries.entrySet()) {
				CompositeProfileEntry newEntry = new CompositeProfileEntry(entry.getKey(), entry.getValue(), true);
				newEntry.addListener(this);
				m_compositeProfileEntries.add(newEntry);
			}
			Map<ProfileEntryHistoryPeriod, Collection<ProfileEntry>> uncommonEntries = ProfileUtil.findUncommonEntries(m_profiles);
			for (Entry<ProfileEntryHistoryPeriod, Collection<ProfileEntry>> entry :  uncommonEntries.entrySet()) {
				CompositeProfileEntry newEntry = new CompositeProfileEntry(entry.getKey(), entry.getValue(), false);
				newEntry.addListener(this);
				m_compositeProfileEntries.add(newEntry);
			}
		}
	}


	private void updateCompositeProfileEntries() {
		// Rebuilds incrementally: new periods are added, vanished periods are removed, and
		// existing composite entries for unchanged periods are kept as they are.
		Map<ProfileEntryHistoryPeriod, Collection<ProfileEntry>> profileEntries = ProfileUtil.getProfileEntriesFromProfiles(m_profiles);
		Collection<ProfileEntryHistoryPeriod> newTimes = profileEntries.keySet();

		Collection<ProfileEntryHistoryPeriod> oldTimes = new ArrayList<ProfileEntryHistoryPeriod>();
		for(CompositeProfileEntry cpe: m_compositeProfileEntries) {
			oldTimes.add(cpe.getHistoryPeriod());
		}

		// With old periods {A, B} and new periods {B, C}, A is removed and C is added while B is
		// kept.
		Collection<ProfileEntryHistoryPeriod> timesToRemove = new ArrayList<ProfileEntryHistoryPeriod>(oldTimes);
		timesToRemove.removeAll(newTimes);

		Collection<ProfileEntryHistoryPeriod> timesToAdd = new ArrayList<ProfileEntryHistoryPeriod>(newTimes);
		timesToAdd.removeAll(oldTimes);

		// check to see if the times still exist, but the weight or the number of constituents for that time have changed
		// if they have, then they should be treated as being removed and re-added.
		Map<ProfileEntryHistoryPeriod, CompositeProfileEntry> cpesByTime = new HashMap<ProfileEntryHistoryPeriod, CompositeProfileEntry>();
		for(CompositeProfileEntry cpe: m_compositeProfileEntries) {
			cpesByTime.put(cpe.getHistoryPeriod(), cpe);
		}
		for(Entry<ProfileEntryHistoryPeriod, Collection<ProfileEntry>> cpeConstituents: profileEntries.entrySet()) {
			CompositeProfileEntry cpe = cpesByTime.get(cpeConstituents.getKey());
			if(cpe != null) {
				ProfileEntryHistoryPeriod historyPeriod = cpeConstituents.getKey();

				Float cpeWeight = cpe.getWeight();
				// A throwaway entry built from the current constituents gives the weight they have
				// now, with null meaning they disagree; a change between null and a value, or
				// between two values, forces the period to be rebuilt.
				Float newWeight =  new CompositeProfileEntry(historyPeriod, cpeConstituents.getValue(),cpe.isMultiEditCommon()).getWeight();
				if((cpeWeight == null && newWeight != null) || (cpeWeight != null && newWeight == null) ||
						(cpeWeight != null && newWeight != null && !cpeWeight.equals(newWeight))) {
					timesToRemove.add(historyPeriod);
					timesToAdd.add(historyPeriod);
				}
				else if(cpe.getProfileEntries().size() != cpeConstituents.getValue().size()){
					timesToRemove.add(historyPeriod);
					timesToAdd.add(historyPeriod);
				}
			}

		}

		Collection<CompositeProfileEntry> removedCompositeProfileEntries = new ArrayList<CompositeProfileEntry>();
		Collection<CompositeProfileEntry> addedCompositeProfileEntries = new ArrayList<CompositeProfileEntry>();

		Iterator<CompositeProfileEntry> iter = m_compositeProfileEntries.iterator();

		// Removal must run before addition: a rebuilt period is in both lists, and removing
		// afterwards would also drop its freshly created entry.
		while(iter.hasNext()) {
			CompositeProfileEntry cpe = iter.next();
			if(timesToRemove.contains(cpe.getHistoryPeriod())) {
				removedCompositeProfileEntries.add(cpe);
				iter.remove();
			}
		}

		for(ProfileEntryHistoryPeriod historyPeriod: timesToAdd) {
			// An added entry is flagged common when its constituent count equals the profile
			// count; for example 3 of 3 gives true, 2 of 3 gives false.
			CompositeProfileEntry cpe = new CompositeProfileEntry(historyPeriod,  profileEntries.get(historyPeriod), profileEntries.get(historyPeriod).size() == m_profiles.size());
			addedCompositeProfileEntries.add(cpe);
			m_compositeProfileEntries.add(cpe);
		}

		// Removed entries are detached before subscribers are told, and added ones are attached
		// before, so an added entry's weight changes reach this object from the moment subscribers
		// learn of it.
		if(!timesToRemove.isEmpty()) {
			for(CompositeProfileEntry entry:removedCompositeProfileEntries) {
				entry.removeListener(this);
			}
			fireProfileEntriesRemoved(removedCompositeProfileEntries);
		}
		if(!timesToAdd.isEmpty()) {
			for(CompositeProfileEntry entry:addedCompositeProfileEntries) {
				entry.addListener(this);
			}
			fireProfileEntriesAdded(addedCompositeProfileEntries);
		}
	}



	public List<CompositeProfileEntryRepresentation> createCompositeProfileEntryRepresentations(
			IHistoryProvider historyProvider,
			List<ProfileEntryHistoryPeriod> displayedWeeks) throws BbmException {
		ArrayList<CompositeProfileEntryRepresentation> retVal = new ArrayList<CompositeProfileEntryRepresentation>();

		// A null list means no period is displayed.
		if (displayedWeeks == null) {
			displayedWeeks = new ArrayList<ProfileEntryHistoryPeriod>();
		}

		// Sort the intervals again
		Collections.sort(m_compositeProfileEntries);

		// The sort above reorders the shared list itself by offset from the SP week, so colors
		// follow sorted position: the earliest entry gets default color 0, the next color 1, and
		// so on.
		int entryIndex = 0;
		for (CompositeProfileEntry profileEntry:m_compositeProfileEntries) {
			ProfileEntryHistoryPeriod entryInterval = profileEntry.getHistoryPeriod();
			// Notes are fetched for each period through the history provider, and a BbmException
			// there aborts the whole call.
			retVal.add(
				new CompositeProfileEntryRepresentation(
					profileEntry,
					entryInterval,
					displayedWeeks.contains(entryInterval),
					ColorFactory.getDefaultColorInSequence(entryIndex++),
					entryInterval.getNotesForPeriod(historyProvider)
				)
			);
		}

		return retVal;
	}


	public final void addListener(ICompositeProfileListener listener) {
		// Every add, remove and fire holds this monitor, and fires keep it through all callbacks,
		// so another thread changing subscribers waits until dispatch finishes.
		synchronized (m_listeners) {
			m_listeners.add(listener);
		}
	}

	public final void removeListener(ICompositeProfileListener listener) {
		synchronized (m_listeners) {
			m_listeners.remove(listener);
		}
	}

	protected final void fireProfileEntriesAdded(Collection<CompositeProfileEntry> profileEntries) {
		synchronized (m_listeners) {
			for (ICompositeProfileListener l : m_listeners) {
				l.profileEntriesAdded(this, profileEntries, true);
			}
		}
	}

	protected final void fireProfileEntriesRemoved(Collection<CompositeProfileEntry> profileEntry) {
		synchronized (m_listeners) {
			for (ICompositeProfileListener l : m_listeners) {
				l.profileEntriesRemoved(this, profileEntry, true);
			}
		}
	}

	protected final void fireModifiedChanged() {
		synchronized (m_listeners) {
			for (ICompositeProfileListener l : m_listeners) {
				l.modifiedChanged(this);
			}
		}
	}

	protected final void fireWeightChanged(CompositeProfileEntry source) {
		synchronized (m_listeners) {
			for (ICompositeProfileListener l : m_listeners) {
				l.entryWeightChanged(this, source);
			}
		}
	}
	
	protected final void fireSFWeightChanged(int weight, boolean isCV) {
		synchronized (m_listeners) {
			for (ICompositeProfileListener l : m_listeners) {
				l.sfWeightChanged(this, weight, isCV);
			}
		}
	}

	public TimeIntervalAtTime getSPWeekInterval() {
		return m_spWeekInterval;

	}



	/**
	 * For each period, builds one constituent per profile with weight 1.0 and that profile's queue
	 * name, then adds it as a common entry; each period goes through addProfileEntry separately,
	 * so events fire once per period.
	 */
	public void createAndAddProfileEntries(Collection<ProfileEntryHistoryPeriod> historyPeriods) {
		for(ProfileEntryHistoryPeriod interval: historyPeriods) {
			Collection<ProfileEntry> newEntries = new ArrayList<ProfileEntry>();
			for(Profile profile: m_profiles) {
				newEntries.add(new ProfileEntry(interval, 1.0F, profile.getQueue().getName()) );
			}
			CompositeProfileEntry newCpe = new CompositeProfileEntry(interval, newEntries, true);
			addProfileEntry(newCpe);
		}
	}

	public void removeProfileEntriesByHistoryPeriod(Collection<ProfileEntryHistoryPeriod> profileEntryHistoryPeriods) {
		Collection<CompositeProfileEntry> entriesToRemove = new ArrayList<CompositeProfileEntry>();
		// Matching is by period equality; the break keeps an entry from being collected twice when
		// the same period is given more than once.
		for(CompositeProfileEntry entry: m_compositeProfileEntries) {
			for(ProfileEntryHistoryPeriod entryInterval: profileEntryHistoryPeriods) {
				if(entry.getHistoryPeriod().equals(entryInterval)) {
					entriesToRemove.add(entry);
					break;
				}
			}
		}
		removeProfileEntries(entriesToRemove );
	}



	@Override
	public void profileEntryWeightChanged(
			CompositeProfileEntry source) {
		// Passes a composite entry's weight change on to this object's subscribers.
		fireWeightChanged(source);

	}
	
	/**
	 * Must be called when the composite is discarded: it unregisters this object from every entry
	 * and removes its listeners from every profile, otherwise the profiles keep calling into it.
	 */
	public void dispose() {
		for (CompositeProfileEntry entry : this.m_compositeProfileEntries) {
			entry.removeListener(this);
		}

		for(Profile profile : m_profiles) {
			for(ProfileListener pl : m_profileListeners) {
				profile.removeListener(pl);
			}
		}
	}
}
