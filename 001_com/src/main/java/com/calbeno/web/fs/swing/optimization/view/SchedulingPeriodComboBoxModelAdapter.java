/*
 * Adapts scheduling periods to a Swing combo box model. The periods are sorted in their natural
 * order and shown as date ranges. Each shown pair maps back to its period, so
 * getSelectedSchedulingPeriod can resolve the current selection.
 */
package com.calbeno.web.fs.swing.optimization.view;

import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.web.core.swing.form.DateRangeValuePair;
import com.obritix.web.core.swing.form.FormManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class SchedulingPeriodComboBoxModelAdapter extends AbstractListModel<DateRangeValuePair> implements ComboBoxModel<DateRangeValuePair>
{

	/**
	 * Lookups depend on DateRangeValuePair's equals and hashCode. If two periods produce equal
	 * pairs, the later put replaces the earlier period.
	 */
	private HashMap<DateRangeValuePair, SchedulingPeriod>		spMap					= new HashMap<DateRangeValuePair, SchedulingPeriod>();
	private ArrayList<SchedulingPeriod>							sortedSPs;
	private ArrayList<DateRangeValuePair>						sortedDisplayValues;
	private DateRangeValuePair									selectedDateRangeValuePair;

	public SchedulingPeriodComboBoxModelAdapter(FormManager mgr, Collection<SchedulingPeriod> schedulingPeriods)
	{
		this.sortedSPs = new ArrayList<SchedulingPeriod>(schedulingPeriods);
		this.sortedDisplayValues = new ArrayList<DateRangeValuePair>();

		Collections.sort(this.sortedSPs);

		Calendar endDate = mgr.getCalendar();
		for (SchedulingPeriod sp : this.sortedSPs)
		{
			// One Calendar is reused for every period. The end is moved back one second so the
			// shown range ends inside the period; for example, an end of 10:00:00 displays as
			// 09:59:59.
			endDate.setTime(sp.getEndTime());
			endDate.add(Calendar.SECOND, -1);
			DateRangeValuePair spDisplayValue = new DateRangeValuePair(mgr, sp.getStartTime(), endDate.getTime());
			this.sortedDisplayValues.add(spDisplayValue);
			this.spMap.put(spDisplayValue, sp);
		}

		// With no periods the selection stays null, and getSelectedSchedulingPeriod then returns
		// null.
		if (this.sortedDisplayValues.size() > 0)
		{
			setSelectedItem(sortedDisplayValues.get(0));
		}

	}

	@Override
	public DateRangeValuePair getSelectedItem()
	{
		return this.selectedDateRangeValuePair;
	}

	public SchedulingPeriod getSelectedSchedulingPeriod()
	{
		return this.spMap.get(this.selectedDateRangeValuePair);
	}

	@Override
	public void setSelectedItem(Object anItem)
	{
		// Fires only on a real change, so null to null or an equal value sends no event. An
		// argument that is not a DateRangeValuePair fails the cast.
		if ((this.selectedDateRangeValuePair != null && !this.selectedDateRangeValuePair.equals(anItem)) || this.selectedDateRangeValuePair == null
				&& anItem != null)
		{
			this.selectedDateRangeValuePair = (DateRangeValuePair) anItem;
			// The index range -1, -1 is the ComboBoxModel convention for a selection change.
			fireContentsChanged(this, -1, -1);
		}
	}

	@Override
	public DateRangeValuePair getElementAt(int index)
	{
		return this.sortedDisplayValues.get(index);
	}

	@Override
	public int getSize()
	{
		return this.sortedDisplayValues.size();
	}

}
