/*
 * Bundles the profile entries that share one history period into a single editable unit whose
 * weight is the common weight of its constituents. setWeight writes through to every constituent
 * and then notifies ICompositeProfileEntryListener instances. Instances are ordered by the
 * period's offset from the SP week, and the weekly project flag is stored in the constituents'
 * names.
 */
package com.calbeno.web.fs.swing.optimization.forecasting.view;

import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntry;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CompositeProfileEntry implements Comparable<CompositeProfileEntry>{


	private final Collection<ProfileEntry> profileEntries;
	private final ProfileEntryHistoryPeriod historyPeriod;
	private final boolean isMultiEditCommon;
	private Collection<ICompositeProfileEntryListener> listeners = new ArrayList<ICompositeProfileEntryListener>();

	public CompositeProfileEntry(	ProfileEntryHistoryPeriod historyPeriod,
			Collection<ProfileEntry> profileEntries, boolean isCommon) {
		this.historyPeriod = historyPeriod;
		// The collection is copied but the ProfileEntry objects are shared, so weight and name
		// changes made here reach the entries held elsewhere.
		this.profileEntries = new ArrayList<ProfileEntry>(profileEntries);
		this.isMultiEditCommon = isCommon;
	}

	public Collection<ProfileEntry> getProfileEntries() {
		return profileEntries;
	}

	public Float getWeight() {
		// Weights 0.5, 0.5 give 0.5, while 0.5, 1.0 give null; an empty entry also gives null.
		Float weight = null;

		if ((profileEntries != null) && (profileEntries.size() > 0)) {
			weight = profileEntries.iterator().next().getWeight();

			for (ProfileEntry entry:profileEntries) {
				if (!entry.getWeight().equals(weight)) {
					weight = null;
					break;
				}
			}
		}

		return weight;
	}

	public void setWeight(Float weight) {
		for (ProfileEntry entry:profileEntries) {
			entry.setWeight(weight);
		}
		// Listeners are notified on every call, even when the weight did not change.
		for(ICompositeProfileEntryListener listener : listeners) {
			listener.profileEntryWeightChanged(this);
		}
	}

	public ProfileEntryHistoryPeriod getHistoryPeriod() {
		return historyPeriod;
	}

	public boolean isMultiEditCommon() {
		return isMultiEditCommon;
	}

	public void addListener(ICompositeProfileEntryListener listener) {
		listeners.add(listener);

	}

	public void removeListener(ICompositeProfileEntryListener listener) {
		listeners.remove(listener);
	}

	@Override
	public int compareTo(CompositeProfileEntry o) {
		// Entries with the same offset compare as equal, and Collections.sort, being stable, keeps
		// their existing relative order.
		if (this.historyPeriod.getRelativeOffsetFromSPWeek() == o.historyPeriod.getRelativeOffsetFromSPWeek()) {
			return 0;
		}
		else if (this.historyPeriod.getRelativeOffsetFromSPWeek() > o.historyPeriod.getRelativeOffsetFromSPWeek()) {
			return 1;
		}
		else {
			return -1;
		}
	}

	public boolean isWeeklyProject() {

		// Only a single-constituent entry can be a weekly project, and only when its trimmed name
		// is "1"; an entry with more constituents reports false even though setWeeklyProject marks
		// all of them.
		if ((this.profileEntries != null) && (this.profileEntries.size() > 1)) {
			return false;

		}

		else if (this.profileEntries != null && this.profileEntries.size() == 1) {
			Iterator<ProfileEntry> iterator = this.profileEntries.iterator();
			if (iterator.hasNext()) {
				ProfileEntry pe = iterator.next();
				return pe.getName().trim().equals("1");
			}
		}

		return false;
	}

	public void setWeeklyProject(boolean isWeekly) {
		if (this.profileEntries != null) {
			for (ProfileEntry profileEntry: this.profileEntries) {
				if (isWeekly) {
					profileEntry.setName("1");
				} else {
					profileEntry.setName("");
				}
			}
		}
	}
}
