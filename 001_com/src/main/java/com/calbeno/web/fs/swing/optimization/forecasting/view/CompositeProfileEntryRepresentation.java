package com.calbeno.web.fs.swing.optimization.forecasting.view;

import com.obritix.ejb.bbm.pulse.model.PulseNoteBO;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntry;
import com.calbeno.ejb.bbm.forecast.model.history.ProfileEntryHistoryPeriod;
import com.calbeno.web.fs.swing.optimization.forecasting.view.CompositeProfileEntryRepresentationChangeEvent.CompositeProfileEntryRepresentationField;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This class provides a holder for information about the representation
 * of a given CompositeProfileEntry.
 */
public class CompositeProfileEntryRepresentation implements Comparable<CompositeProfileEntryRepresentation> {

	// The entry holds the information about the given entry
	private final CompositeProfileEntry m_entry;

	/**
	 * Holds the period and notes captured when the representation is created; the notes are not
	 * refreshed later.
	 */
	private ProfileEntryHistoryPeriod m_historyPeriod;
	private boolean m_isDisplayed;
	private Color m_color;
	private final Collection<PulseNoteBO> m_notes;


	private List<ICompositeProfileEntryRepresentationChangeListener> m_listeners =
			new ArrayList<ICompositeProfileEntryRepresentationChangeListener>();


	/**
	 * Constructor
	 *
	 * @param entry The composite profile entry that is represented
	 * @param historyPeriod The history period that this profile entry representation is based on
	 * @param isDisplayed Whether to display the profile entries represented
	 * @param displayColor The color used to display the entry
	 * @param notes The notes for the history period
	 */
	public CompositeProfileEntryRepresentation(
			CompositeProfileEntry entry,
			ProfileEntryHistoryPeriod historyPeriod,
			boolean isDisplayed,
			Color displayColor,
			Collection<PulseNoteBO> notes) {
		m_entry = entry;
		m_historyPeriod = historyPeriod;
		m_isDisplayed = isDisplayed;
		m_color = displayColor;
		m_notes = notes;
	}


	/**
	 * @return the profile entries of the represented CompositeProfileEntry
	 */
	public Collection<ProfileEntry> getProfileEntries() {
		return m_entry.getProfileEntries();
	}


	public CompositeProfileEntry getCompositeProfileEntry() {
		return m_entry;
	}


	/**
	 * @return A collection of the queue names in the represented CompositeProfileEntry
	 */
	public Collection<String> getQueueNames() {
		ArrayList<String> retVal = new ArrayList<String>();

		for (ProfileEntry pe:m_entry.getProfileEntries()) {
			retVal.add(pe.getQueueName());
		}

		return retVal;
	}


	public ProfileEntryHistoryPeriod getHistoryPeriod() {
		return m_historyPeriod;
	}


	public Collection<PulseNoteBO> getNotes() {
		return m_notes;
	}


	/**
	 * The conversion goes through the string form so 0.1f becomes 0.1 rather than
	 * 0.10000000149011612. It returns null when the constituent weights differ.
	 */
	public Double getWeight() {
		if (m_entry.getWeight() == null) {
			return null;
		}
		else {
			return Double.parseDouble(m_entry.getWeight().toString());
		}
	}


	/**
	 * A null weight is ignored. The value is narrowed to Float through its string form, and no
	 * event fires when the new weight equals the shared one.
	 */
	public void setWeight(Double weight) {
		if (weight != null) {
			Float newWeight = Float.parseFloat(weight.toString());
			if (!newWeight.equals(m_entry.getWeight())) {
				m_entry.setWeight(newWeight);
				notifyChange(CompositeProfileEntryRepresentationField.Weight);
			}
		}
	}


	public Color getColor() {
		return m_color;
	}


	/**
	 * Fires an event even when the colour is unchanged.
	 */
	public void setColor(Color color) {
		m_color = color;
		notifyChange(CompositeProfileEntryRepresentationField.Color);
	}


	/**
	 * @return Whether the entry is displayed
	 */
	public boolean isDisplayed() {
		return m_isDisplayed;
	}


	/**
	 * @param isDisplayed Whether to display the entry
	 */
	public void setDisplayed(boolean isDisplayed) {
		if (m_isDisplayed != isDisplayed) {
			m_isDisplayed = isDisplayed;
			notifyChange(CompositeProfileEntryRepresentationField.IsDisplayed);
		}
	}


	/**
	 * Adding the same listener twice has no effect.
	 */
	public void addProfileEntryChangeListener(ICompositeProfileEntryRepresentationChangeListener listener) {
		if (!m_listeners.contains(listener)) {
			m_listeners.add(listener);
		}
	}


	public void removeChangeListener(ICompositeProfileEntryRepresentationChangeListener listener) {
		m_listeners.remove(listener);
	}


	public void removeAllChangeListeners() {
		m_listeners.clear();
	}


	public void notifyChange(CompositeProfileEntryRepresentationField field) {
		CompositeProfileEntryRepresentationChangeEvent event = new CompositeProfileEntryRepresentationChangeEvent(this, field);
		for (ICompositeProfileEntryRepresentationChangeListener listener:m_listeners) {
			listener.profileEntryRepresentationChanged(event);
		}
	}


	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("CompositeProfileEntryRepresentation[");
		sb.append("interval=");
		sb.append(m_historyPeriod);
		sb.append(",notes=\"");
		sb.append(m_notes);
		sb.append("\"");
		sb.append(",weight=");
		sb.append(m_entry.getWeight());
		sb.append(",color=");
		sb.append(m_color);
		sb.append(",isDisplayed=");
		sb.append(m_isDisplayed);
		sb.append("]");
		return sb.toString();
	}


	@Override
	public int compareTo(CompositeProfileEntryRepresentation o) {
		return getCompositeProfileEntry().compareTo(o.getCompositeProfileEntry());
	}


	public boolean isMultiEditCommon() {
		return m_entry.isMultiEditCommon();
	}


	/**
	 * Fires only on a real change; a multi-entry composite always reads as not weekly, so setting
	 * true on one always fires.
	 */
	public void setWeeklyProject(boolean isWeekly) {
		if (m_entry.isWeeklyProject() != isWeekly) {
			m_entry.setWeeklyProject(isWeekly);
			notifyChange(CompositeProfileEntryRepresentationField.IsWeeklyProject);
		}
	}
}
