/*
 * Callback interface for changes to a Profile: its entry set, its modified flag and its two
 * strategic weights, the last three reported with old and new values.
 */
package com.calbeno.ejb.bbm.forecast.model;

import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntry;

import java.util.Collection;

public interface ProfileListener {
	void profileEntriesChanged(Profile profile, Collection<ProfileEntry> entries, Collection<ProfileEntry> deleted, boolean hasNewHistoricDate);
	void modifiedChanged(Profile profile, boolean oldValue, boolean newValue);

	void strategicCVWeightChanged(Profile instance, int oldValue, int value);

	void strategicAHTWeightChanged(Profile instance, int oldValue, int value);
}
