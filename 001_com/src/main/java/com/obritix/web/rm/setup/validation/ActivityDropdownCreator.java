/*
 * Builds the HTML select input for an organization's non-deleted activities. intialize must run
 * before getHtml, because getHtml iterates the activities loaded there. Each call to getHtml lists
 * special options first: the multi-value marker, then "none", then "all", each only when
 * requested. After them come the activities used in shift events or in calendar events, depending
 * on usedInShift. Selected values arrive as ID or Integer objects and are turned into the option
 * value strings.
 */
package com.obritix.web.rm.setup.validation;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.StringsPair;
import com.obritix.common.localization.Localizer;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.activity.model.ActivityFilter;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

public class ActivityDropdownCreator {
	Collection<Activity> activities;
	Localizer localizer;
	ResourceBundle rmBundle;

	private static final String NONE = "-1";
	private static final String ALL = "-2";
	private static final String MULTI_VALUE_DATA = "*";

	ActivityDropdownCreator (Localizer lz, ResourceBundle rmBundle){
		localizer = lz;
		this.rmBundle = rmBundle;
	}

	void intialize(String selectedOrganizationID, RequestContext context){
		try {
			ActivityFilter activityFilter = new ActivityFilter();
			activityFilter.setDeleted(false);
			activities = ActivityModelHandler.getActivities(context,
					new ID(selectedOrganizationID), activityFilter);
		} catch (Exception e) {
			// Any checked failure while loading is rethrown as an unchecked RmRuntimeException.
			throw new RmRuntimeException(e);
		}
	}

	String getHtml (String key, Collection<Object> selectedValues, boolean usedInShift, boolean includeNone, boolean includeAll){
		return getHtml (key, selectedValues, usedInShift, includeNone, includeAll, false);
	}
	String getHtml (String key, Collection<Object> selectedValues, boolean usedInShift, boolean includeNone, boolean includeAll, boolean selctionIsMultiValued)
	{
		// The order of the options added below is the order shown in the select.
		List<StringsPair> options = new ArrayList<>(2);

		if (selctionIsMultiValued)
			options.add(new StringsPair(MULTI_VALUE_DATA, MULTI_VALUE_DATA));

		if (includeNone)
			options.add(new StringsPair(NONE,""));

		if (includeAll)
			options.add(new StringsPair(ALL,localizer.i18n(rmBundle, "REQUEST_TYPE_ALL")));

		for (Activity act : activities)
		{
			addtoOptions(options, usedInShift, act);
		}

		// When the selection is multi-valued, selectedValues is not read and nothing is marked
		// selected.
		String[] selected = getSelected(selectedValues, selctionIsMultiValued);

		return HtmlUtil.makeSelectInput(key, selected, "onFormChange(this);", options, true, true);
	}

	/**
	 * Only the flag matching the mode is tested. An activity used in both shift and calendar
	 * events therefore appears in either mode, and one used in neither never appears.
	 */
	private static void addtoOptions(List<StringsPair> options, boolean usedInShift, Activity act) {
		if (usedInShift)
		{
			if (act.isUsedInShiftEvent())
				options.add(new StringsPair(act.getID().toString(), act.getName()));
		}
		else
		{
			if (act.isUsedInCalendarEvent())
				options.add(new StringsPair(act.getID().toString(), act.getName()));
		}
	}

	private static String[] getSelected(Collection<Object> selectedValues, boolean selctionIsMultiValued) {
		
		if (selctionIsMultiValued)
		{
			return new String[0]; //Multi-value string
		}

		String[] selected = new String[selectedValues.size()];
		int i = 0;
		for (Object selVal : selectedValues)
		{
			selected[i] = getActivityID(selVal);
			i++;
		}
		return selected;
	}
	
	/**
	 * Values must be ID or Integer; any other type throws ClassCastException, and an Integer 42
	 * becomes "42".
	 */
	private static String getActivityID(Object selectedValue)
	{
		if (selectedValue instanceof ID)
			return Integer.toString(((ID)selectedValue).toInt());

		return ((Integer)selectedValue).toString();
	}
}
