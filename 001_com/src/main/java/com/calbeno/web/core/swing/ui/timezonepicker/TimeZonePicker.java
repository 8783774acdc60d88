/*
 * Fills a combo-box option list with the given time zones, with duplicates dropped. It selects
 * zones by building a fresh TimeZoneListItem whose ID-based equality matches the entry already in
 * the model.
 */
package com.calbeno.web.core.swing.ui.timezonepicker;

import com.obritix.web.core.swing.form.FormManager;
import com.obritix.web.core.swing.form.OptionListFE;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.swing.DefaultComboBoxModel;

public class TimeZonePicker extends OptionListFE
{
	private static final long serialVersionUID = 1L;
	private FormManager m_formManager = null;

	public TimeZonePicker(FormManager formManager, List<TimeZone> timeZones, TimeZone selectedTimeZone)
	{
		// An empty initial list is passed because the model is replaced two lines later.
		super("TimeZonePicker", new Object[0]);
		m_formManager = formManager;

		DefaultComboBoxModel model = new DefaultComboBoxModel(createListItemsFrom(timeZones).toArray());
		super.setModel(model);

		if (selectedTimeZone != null)
		{
			// The check runs before selecting, so a zone outside the options throws instead of
			// selecting an item absent from the list.
			guardAgainstInvalidSelection(timeZones, selectedTimeZone);
			super.setSelectedItem(new TimeZoneListItem(formManager, selectedTimeZone));
		}
	}

	public TimeZone getSelectedTimeZone()
	{
		return ((TimeZoneListItem) super.getSelectedItem()).getTimeZone();
	}

	public void setSelectedTimeZone(TimeZone timeZone)
	{
		setSelectedItem(new TimeZoneListItem(m_formManager, timeZone));
	}

	private void guardAgainstInvalidSelection(List<TimeZone> options, TimeZone selectedTimeZone)
	{
		if (!options.contains(selectedTimeZone))
		{
			throw new IllegalArgumentException("The selected time zone must be contained in the options.");
		}
	}

	private List<TimeZoneListItem> createListItemsFrom(List<TimeZone> timeZones)
	{
		// Duplicates are detected with TimeZone.equals and the first occurrence keeps its place,
		// so [A, B, A] becomes [A, B].
		ArrayList<TimeZone> filteredTimeZones = new ArrayList<TimeZone>();
		for (TimeZone timeZone : timeZones)
		{
			if (!filteredTimeZones.contains(timeZone))
			{
				filteredTimeZones.add(timeZone);
			}
		}

		List<TimeZoneListItem> items = new ArrayList<TimeZoneListItem>();

		for (TimeZone timeZone : filteredTimeZones)
		{
			TimeZoneListItem item = new TimeZoneListItem(m_formManager, timeZone);
			if (item != null)
			{
				items.add(item);
			}
		}

		return items;
	}
}
