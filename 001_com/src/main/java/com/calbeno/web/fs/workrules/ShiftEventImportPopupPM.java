/*
 * Imports shift-event definitions from a delimited table into the work-rules model, either for one
 * organization or for a campaign's scheduling period. initializeFieldInfo declares the importable
 * columns. parseImport then loads existing shift events, reserved names, activities and
 * organizations into lookup maps and walks each row, building or updating a ShiftEvent from the
 * checked columns and recording a status message for every invalid value. Valid new rows are
 * created right away, valid existing rows are queued for one batch update at the end, and a
 * summary page message reports the created, updated and skipped counts.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.Duration;
import com.obritix.common.datatypes.ID;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignOrg;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.fs.shift.ShiftUtil;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.data.DataSet;
import com.fenlevo.web.uif.data.DataTable;
import com.fenlevo.web.uif.data.DataTableRow;
import com.fenlevo.web.uif.pagemodel.ImportPopupPM;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShiftEventImportPopupPM extends WorkRulesImportPopupPM
{
	private static final long serialVersionUID = 1L;

	public static final String FORM_ACTION = "shift_event_import";

	/**
	 * Each column-name constant below is also the key parseImport passes to isChecked and row.get,
	 * so renaming one changes both the declared column and the row lookup.
	 */
	private static final String SHIFT_EVENT_FN = "SHIFT_EVENT_FN";
	private static final String ACTIVITY_FN = "ACTIVITY_FN";
	private static final String LENGTH_FN = "LENGTH_FN";
	private static final String START_TIME_TYPE_FN = "START_TIME_TYPE_FN";
	private static final String START_WINDOW_FN = "START_WINDOW_FN";
	private static final String EVENT_PAID_FN = "EVENT_PAID_FN";
	private static final String FLEXIBLE_FN = "FLEXIBLE_FN";
	private static final String MIN_COUNT_FN = "MIN_COUNT_FN";
	private static final String MAX_COUNT_FN = "MAX_COUNT_FN";
	private static final String ADDITIONAL_ACTIVITIES_FN = "ADDITIONAL_ACTIVITIES_FN";
	private static final String ORGANIZATION_FN = "ORGANIZATION_FN";
	private static final String DESCRIPTION_FN = "DESCRIPTION_FN";

	/**
	 * Both maps are rebuilt on every parseImport call. In campaign mode the organization map stays
	 * empty, so only the localized "LOCAL" value can pass the organization check there.
	 */
	private Map<ID, Organization> m_organizationMap;
	private Map<ID, Campaign> m_campaignMap;

	/**
	 * Commas are not treated as column delimiters, and one leading line of each import is ignored.
	 */
	public ShiftEventImportPopupPM(RequestContext context)
	{
		super(context);
		setIsCommaDelimiterEnabled(false);
		setNumberOfLinesToIgnore(1);
	}

	public static ShiftEventImportPopupPM getInstance(RequestContext context)
	{
		return getInstance(context, ShiftEventImportPopupPM.class);
	}

	@Override
	protected void initializeFieldInfo()
	{
		// The bundle is stored in the shared field because parseImport reads its labels and
		// messages from m_fsResourceBundle.
		m_fsResourceBundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");

		// The order of the entries here is the order in which the columns are handed to
		// addTableFieldInfo.
		ArrayList<ImportPopupPM.FieldInfo> fieldDefinitions = new ArrayList<ImportPopupPM.FieldInfo>();
		fieldDefinitions.add(new ImportPopupPM.FieldInfo(SHIFT_EVENT_FN,i18n(m_fsResourceBundle, "FS_SHIFT_EVENT"), true, true, false));
		fieldDefinitions.add(new ImportPopupPM.FieldInfo(ACTIVITY_FN,i18n(m_fsResourceBundle, "FS_ACTIVITY"), true, true, false));
		fieldDefinitions.add(new ImportPopupPM.FieldInfo(LENGTH_FN,i18n(m_fsResourceBundle, "FS_LENGTH"), true, true, false));
		fieldDefinitions.add(new ImportPopupPM.FieldInfo(START_TIME_TYPE_FN, i18n(m_fsResourceBundle, "FS_START_TIME_TYPE"), false, true, true));
		fieldDefinitions.add(new ImportPopupPM.FieldInfo(START_WINDOW_FN, i18n(m_fsResourceBundle, "FS_START_WINDOW"), false, true, true));
		fieldDefinitions.add(new ImportPopupPM.FieldInfo(EVENT_PAID_FN, i18n(m_fsResourceBundle, "FS_EVENT_PAID"), false, true, true));
		fieldDefinitions.add(new ImportPopupPM.FieldInfo(FLEXIBLE_FN, i18n(m_fsResourceBundle, "FS_FLEXIBLE"), false, true, true));
		fieldDefinitions.add(new ImportPopupPM.FieldInfo(MIN_COUNT_FN, i18n(m_fsResourceBundle, "FS_MIN_COUNT"), false, true, true));
		fieldDefinitions.add(new ImportPopupPM.FieldInfo(MAX_COUNT_FN, i18n(m_fsResourceBundle, "FS_MAX_COUNT"), false, true, true));
		fieldDefinitions.add(new ImportPopupPM.FieldInfo(ADDITIONAL_ACTIVITIES_FN, i18n(m_fsResourceBundle, "FS_ADDITIONAL_ACTIVITIES"), false, true, false));
		fieldDefinitions.add(new ImportPopupPM.FieldInfo(ORGANIZATION_FN, i18n(m_fsResourceBundle, "FS_ORGANIZATION"), true, true, false));
		fieldDefinitions.add(new ImportPopupPM.FieldInfo(DESCRIPTION_FN, i18n(m_fsResourceBundle, "FS_DESCRIPTION"), false, true, true));

		addTableFieldInfo(fieldDefinitions);
	}

	@Override
	protected void parseImport(DataSet dataSet) throws Exception
	{
		boolean success = true;
		DataTable table = dataSet.getDefaultTable();

		// Keyed by exact shift-event name, so a row only matches an existing event when the case
		// and spacing are identical.
		Map<String, ShiftEvent> shiftEventsMap  = new HashMap<String, ShiftEvent>();
		Collection<ID> orgIds = new ArrayList<ID>();

		m_organizationMap = new HashMap<ID,Organization>();
		m_campaignMap = new HashMap <ID, Campaign>();
		// Filled only in campaign mode with the names of every shift event in the scheduling
		// period. A new row whose name is in this list fails, while names found in shiftEventsMap
		// are treated as updates instead.
		Collection<String> reservedNames = new ArrayList<String>();

		try
		{
			if (m_isByOrganization) //import for a single organization
			{
				//cache existing shift events and add the org to the list
				shiftEventsMap =  WorkRulesModelHandler.getShiftEventsByOrg(m_context, new ID(m_organizationId));
				// The single organization is both the activity filter (orgIds) and the only entry
				// in the organization lookup.
				orgIds.add(new ID(m_organizationId));
				m_organizationMap = WorkRulesModelHandler.getOrgs(m_context, orgIds);
			}
			else //import for the campaign's scheduling period
			{
				SchedulingPeriod sp = CampaignModelHandler.getSchedulingPeriodByID(m_context, new ID(m_schedulingPeriodId));
				// Assignments are taken over the whole period from start to end, so every
				// organization assigned at any point contributes its activities.
				Collection <CampaignOrg> orgAssigned = CampaignModelHandler.getCampaignOrgAssignments(m_context, new ID(m_campaignId), sp.getStartTime(), sp.getEndTime());

				//collect all orgs assigned for the whole scheduling period
				for (CampaignOrg co : orgAssigned)
				{
					orgIds.add(co.getOrganizationID());
				}

				Collection<ShiftEvent> existingShiftEvents = WorkRulesModelHandler.getShiftEventsBySchedulingPeriod(m_context, sp.getID());
				Collection<ShiftEvent> shiftEvents = WorkRulesModelHandler.getShiftEventsBySchedulingPeriodCampaignOnly(m_context, sp.getID());
				for (ShiftEvent se : shiftEvents)
				{
					// If two campaign-only events share a name, the later one in the collection
					// wins.
					shiftEventsMap.put(se.getName(), se);
				}

				for (ShiftEvent se : existingShiftEvents)
				{
					reservedNames.add(se.getName());
				}

				Collection<ID> campaignIds = new ArrayList<ID>();
				campaignIds.add(sp.getCampaignID());
				m_campaignMap = WorkRulesModelHandler.getCampaigns(m_context, campaignIds);
			}
		}
		catch(Exception ex)
		{
			// After a lookup failure the import goes on with whatever the maps held at that point,
			// so rows may then fail the name, activity or organization checks.
			log.error(ex);
			addPageMessage(3, "Error: " + ex.getMessage());
		}

		// Both name maps are built from the same activity list; for duplicate activity names the
		// last one wins.
		Collection<Activity> activities = ActivityModelHandler.getActivitiesByActivitySelectionType(getRequestContext(), ActivityModelHandler.ActivitySelectionProperty.UsedInShiftEvent, orgIds);
		Map<String,ID> activityNameIDMap = new HashMap<String,ID>();
		for(Activity activity: activities)
			activityNameIDMap.put(activity.getName(), activity.getID());

		Map<String, Activity> activityByNameMap = new HashMap<String,Activity>();
		for(Activity activity: activities)
			activityByNameMap.put(activity.getName(), activity);

		Map<String, ID> orgsNameIDMap = new HashMap<String,ID>();
		// Inverts the organization map into name to ID for the organization column lookup.
		for (ID key : m_organizationMap.keySet())
		{
			orgsNameIDMap.put(m_organizationMap.get(key).getName(), key );
		}

		Collection<ShiftEvent> shiftEventsToUpdate = new ArrayList<ShiftEvent>();
		int shiftEventsCreated = 0;
		int shiftEventsSkipped = 0;

		for (DataTableRow row : table.getRows())
		{
			boolean hasErrors = false;
			boolean isNew = true;

			Object shiftEventName = null;
			// With the name column unchecked the name stays null, so the row never matches an
			// existing event and is always built as a new, unnamed event.
			if (isChecked(SHIFT_EVENT_FN))
				shiftEventName = row.get(SHIFT_EVENT_FN);

			ShiftEvent shiftEvent = null;
			if (shiftEventName != null )
			{
				//search for existing shiftevent
				shiftEvent = shiftEventsMap.get(shiftEventName);
				if (shiftEvent != null)
					isNew = false;
			}

			if (shiftEvent == null)
			{
				// The reserved-name check applies only to rows that did not match an update
				// candidate. The row is still populated so that all its other errors are reported
				// too.
				if (shiftEventName != null && reservedNames.contains(shiftEventName.toString()))
				{
					addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle, "FS_SHIFT_EVENT_IMPORT_NAME_IN_USE", shiftEventName.toString()));
					hasErrors = true;
				}

				shiftEvent = new ShiftEvent();
				shiftEvent.setName(shiftEventName == null ? null : shiftEventName.toString());

				isNew = true;
			}

			if (isChecked(ACTIVITY_FN))
			{
				Object shiftActivity = row.get(ACTIVITY_FN);
				//Search for existing activities.
				if(activityNameIDMap.containsKey(shiftActivity))
					shiftEvent.setActivityID(activityNameIDMap.get(shiftActivity));
				else
				{
					addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle, "FS_SHIFTEVENT_IMPORT_INVALID_ACTIVITY", shiftEventName, shiftActivity));
					hasErrors = true;
				}
			}

			if (isChecked(LENGTH_FN))
			{
				Object shiftEventLength = row.get(LENGTH_FN);
				try
				{
					// Any failure, including a null cell, is caught and reported as an invalid
					// duration format for this row.
					shiftEvent.setDuration(Duration.fromMinutes(parseDurationMinutesFromHHMM(shiftEventLength.toString())));
				}
				catch(Exception ex)
				{
					addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle, "FS_SHIFTEVENT_IMPORT_INVALID_DURATION_FORMAT", shiftEventName, String.valueOf(shiftEventLength)));
					hasErrors =true;
				}
			}
			else if (isNew)
			{
				//set default value 5 minutes
				shiftEvent.setDuration(Duration.fromMinutes(5));
			}

			// Set when the type is unrecognized, so the window is not parsed against an unknown
			// type.
			boolean startTimeTypeHasErrors = false;
			if (isChecked(START_TIME_TYPE_FN))
			{
				Object shiftStartTimeType = row.get(START_TIME_TYPE_FN);
				if (!(shiftStartTimeType.toString().equalsIgnoreCase(i18n(m_fsResourceBundle, "FS_ANY_TIME"))
						|| shiftStartTimeType.toString().equalsIgnoreCase(i18n(m_fsResourceBundle, "FS_RELATIVE_TO_SHIFT_START"))
						|| shiftStartTimeType.toString().equalsIgnoreCase(i18n(m_fsResourceBundle, "FS_ABSOLUTE"))))
				{
					addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle, "FS_SHIFTEVENT_IMPORT_INVALID_STARTTIME_TYPE", shiftEventName, String.valueOf(shiftStartTimeType)));
					hasErrors = true;
					startTimeTypeHasErrors = true;
				}

				// Both flags are derived from the same value: "absolute" gives isCafeteria true,
				// "any time" gives isAnyTime true, and "relative to shift start" or an invalid
				// value clears both.
				shiftEvent.setIsAnyTime(i18n(m_fsResourceBundle, "FS_ANY_TIME").equalsIgnoreCase(shiftStartTimeType.toString()));
				shiftEvent.setIsCafeteria(i18n(m_fsResourceBundle, "FS_ABSOLUTE").equalsIgnoreCase(shiftStartTimeType.toString()));
			}

			// When the type column is unchecked, the window is interpreted using the flags the
			// event already has (or its defaults for a new event).
			if(isChecked(START_WINDOW_FN)  && !startTimeTypeHasErrors && !shiftEvent.isAnyTime())
			{
				Object shiftEventWindow = row.get(START_WINDOW_FN);

				// Separating Start time and End time out of the given string.
				String[] timeRangeTokens = shiftEventWindow.toString().split("-",-1);

				try
				{
					if(shiftEvent.isCafeteria())
					{
						// Absolute windows are parsed with the localizer's time format and
						// converted to minutes of the day, read in GMT; for example 13:30 becomes
						// 13*60+30 = 810.
						Date startTime = m_localizer.parseTime(timeRangeTokens[0], "TIME_FORMAT");
						Date endTime  =	m_localizer.parseTime(timeRangeTokens[1], "TIME_FORMAT");

						Calendar c = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
						c.setTime(startTime);
						int hour = c.get(Calendar.HOUR_OF_DAY);
						int minutes = c.get(Calendar.MINUTE);
						shiftEvent.setStart(hour*60+minutes);

						c.setTime(endTime);
						hour = c.get(Calendar.HOUR_OF_DAY);
						minutes = c.get(Calendar.MINUTE);
						shiftEvent.setEnd(hour*60+minutes);
					}
					else
					{
						// Relative windows are plain H:MM offsets; for example "1:30 - 2:00" gives
						// start 90 and end 120. The trim allows spaces around the dash.
						String[] startTimeTokens = timeRangeTokens[0].trim().split(":",-1);

						int hour = Integer.valueOf(startTimeTokens[0]);
						int minutes = Integer.valueOf(startTimeTokens[1]);
						shiftEvent.setStart(hour*60+minutes);

						String[] endTimeTokens = timeRangeTokens[1].trim().split(":",-1);

						hour =  Integer.valueOf(endTimeTokens[0]);
						minutes = Integer.valueOf(endTimeTokens[1]);
						shiftEvent.setEnd(hour*60+minutes);
					}
				}
				catch(Exception ex)
				{
					addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle, "FS_SHIFTEVENT_INVALID_SHIFTEVENT_WINDOW_FORMAT", shiftEventName, String.valueOf(shiftEventWindow)));
					hasErrors = true;
				}
			}

			if (isChecked(EVENT_PAID_FN))
			{
				Object shiftEventIsPaid = row.get(EVENT_PAID_FN);
				// Matched case-insensitively against the localized yes and no words. Any other
				// value is reported and leaves the stored flag unchanged.
				if(shiftEventIsPaid.toString().equalsIgnoreCase(i18n(m_fsResourceBundle, "FS_YES")))
					shiftEvent.setIsPaid(true);
				else if(shiftEventIsPaid.toString().equalsIgnoreCase(i18n(m_fsResourceBundle, "FS_NO")))
						shiftEvent.setIsPaid(false);
					else
					{
						addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle, "FS_SHIFTEVENT_IMPORT_INVALID_ISPAID_VALUE", shiftEventName, String.valueOf(shiftEventIsPaid)));
						hasErrors = true;
					}

			}

			if (isChecked(FLEXIBLE_FN))
			{
				Object shiftEventIsFlexible = row.get(FLEXIBLE_FN);

				if(shiftEventIsFlexible.toString().equalsIgnoreCase(i18n(m_fsResourceBundle, "FS_YES")))
					shiftEvent.setIsFlexible(true);
				else if(shiftEventIsFlexible.toString().equalsIgnoreCase(i18n(m_fsResourceBundle, "FS_NO")))
					shiftEvent.setIsFlexible(false);
				else
				{
					addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle, "FS_SHIFTEVENT_IMPORT_INVALID_ISFLEXIBLE_VALUE", shiftEventName, String.valueOf(shiftEventIsFlexible)));
					hasErrors = true;
				}
			}


			// Counts are only read for events that are both paid and flexible after the columns
			// above are applied, so an existing event's stored flags decide this when those
			// columns are not imported.
			if(shiftEvent.isPaid() && shiftEvent.isFlexible())
			{
				if (isChecked(MIN_COUNT_FN))
				{
					Object minCount = row.get(MIN_COUNT_FN);
					try
					{
						shiftEvent.setMinCount(Integer.valueOf(minCount.toString()));
					}
					catch(Exception ex)
					{
						addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle, "FS_SHIFTEVENT_IMPORT_INVALID_MINCOUNT_VALUE", shiftEventName, String.valueOf(minCount)));
						hasErrors = true;
					}
				}

				if (isChecked(MAX_COUNT_FN))
				{
					Object maxCount = row.get(MAX_COUNT_FN);
					try
					{
						shiftEvent.setMaxCount(Integer.valueOf(maxCount.toString()));
					}
					catch(Exception ex)
					{
						addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle, "FS_SHIFTEVENT_IMPORT_INVALID_MAXCOUNT_VALUE", shiftEventName, String.valueOf(maxCount)));
						hasErrors = true;
					}
				}

				// Compares the resulting values, including stored counts that were not imported;
				// for example min 3 and max 2 fails the row.
				if(shiftEvent.getMinCount()>shiftEvent.getMaxCount())
				{
					addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle, "FS_SHIFTEVENT_IMPORT_INVALID_MIN_MAX_COUNT", shiftEventName, String.valueOf(shiftEvent.getMinCount()), String.valueOf(shiftEvent.getMaxCount())));
					hasErrors = true;
				}
			}

			if (shiftEvent.isPaid() && shiftEvent.isFlexible() && isChecked(ADDITIONAL_ACTIVITIES_FN))
			{
				Object additionalActivities = row.get(ADDITIONAL_ACTIVITIES_FN);

				// Items must be separated by exactly comma plus space: "A,B" stays one token and
				// is reported as an unknown activity. Tokens are not trimmed before lookup, and
				// only all-blank tokens are skipped.
				String[] activityTokens = additionalActivities.toString().split(", ",-1);
				Collection<Activity> activitiesToAdd = new ArrayList<Activity>();

				for(String activityName: activityTokens)
				{
					if(activityName.trim().length() == 0)
						continue;

					Activity activity = activityByNameMap.get(activityName);
					if(activity == null)
					{
						addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle, "FS_SHIFTEVENT_IMPORT_INVALID_ACTIVITY", shiftEventName,  String.valueOf(activityName)));
						hasErrors = true;
					}
					else
					{
						activitiesToAdd.add(activity);
					}
				}
				// The event's previous additional activities are all replaced by the ones matched
				// in this row.
				shiftEvent.removeAdditionalActivities(shiftEvent.getAdditionalActivities());
				shiftEvent.addAdditionalActivities(activitiesToAdd);
			}

			if (isChecked(ORGANIZATION_FN))
			{
				Object organization = row.get(ORGANIZATION_FN);
				// A blank value only adds a status message; whether the row is saved still depends
				// on the other checks.
				if(organization.toString().trim().length()==0)
				{
					addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle, "FS_SHIFTEVENT_IMPORT_INVALID_ORGANIZATION", shiftEventName, String.valueOf(organization)));
				}
				else
				{
					// The localized "LOCAL" value, compared case-insensitively, makes the event
					// campaign-scoped by clearing its organization and setting the current
					// campaign.
					if (organization.toString().toLowerCase().compareTo(i18n(m_fsResourceBundle, "LOCAL").toLowerCase())==0)
					{
						shiftEvent.setOrganizationID(null);
						shiftEvent.setCampaignID(new ID(m_campaignId));
					}
					else
					{
						ID lookupOrg = orgsNameIDMap.get(organization.toString());

						// Only the organization being imported for is accepted; any other known or
						// unknown name fails the row.
						if (lookupOrg != null && lookupOrg.equals(new ID(m_organizationId)))
						{
							shiftEvent.setCampaignID(null);
							shiftEvent.setOrganizationID(lookupOrg);
						}
						else
						{
							addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle, "FS_SHIFTEVENT_IMPORT_INVALID_ORGANIZATION", shiftEventName, String.valueOf(organization)));
							hasErrors = true;
						}
					}
				}
			}

			if (isChecked(DESCRIPTION_FN))
			{
				Object description = row.get(DESCRIPTION_FN);
				shiftEvent.setDescription(description.toString());
			}

			// Every message returned by the shared shift-event validation is reported, and any
			// message at all fails the row.
			List<Message> shiftEventValidationResults = ShiftUtil.validateShiftEvent(m_localizer, shiftEvent);
			for(Message m: shiftEventValidationResults)
			{
				addImportStatusMessage(m.getLocalizedMessage(m_localizer));
			}

			if(shiftEventValidationResults.size()>0)
				hasErrors = true;

			if (!hasErrors)
			{
				// New events are created immediately and put into the map, so a later row with the
				// same name updates the event just created instead of creating it again. A valid
				// row whose case the behavior does not allow is neither saved nor counted as
				// skipped.
				if (isNew && ((m_importBehavior.compareTo("AddUpdate")==0) || (m_importBehavior.compareTo("AddOnly")==0)))
				{
					shiftEvent = WorkRulesModelHandler.createShiftEvent(m_context, shiftEvent);
					shiftEventsCreated++;
					shiftEventsMap.put(shiftEvent.getName(), shiftEvent);
				}
				else if (!isNew && ((m_importBehavior.compareTo("AddUpdate")==0) || (m_importBehavior.compareTo("UpdateOnly")==0)))
				{
					//Find/replace if needed
					Iterator<ShiftEvent> iter = shiftEventsToUpdate.iterator();
					if (iter != null)
					{
						while (iter.hasNext())
						{
							ShiftEvent s = iter.next();
							if (s.getName().compareToIgnoreCase(shiftEvent.getName()) == 0)
							{
								iter.remove();
							}
						}
					}
					shiftEventsToUpdate.add(shiftEvent);
				}
			}
			else
				shiftEventsSkipped++;
		}

		// All queued updates are written in one batch after every row has been processed.
		if ((m_importBehavior.compareTo("AddUpdate")==0) || (m_importBehavior.compareTo("UpdateOnly")==0))
			WorkRulesModelHandler.updateShiftEvents(m_context, shiftEventsToUpdate);

		// Any status message, even one that did not fail a row, switches the summary to the
		// failure message with level 2, which also reports the skipped count.
		if(m_importStatusMessages.size() > 0)
		{
			addPageMessage(new Message(2, "FS_SHIFT_IMPORT_FAILURE_MESSAGE",
					"com.obritix.web.fs.l10n.FsWebBundle", new String[]{String.valueOf(i18n(m_fsResourceBundle, "FS_SHIFT_EVENT")), String.valueOf(shiftEventsCreated), String.valueOf(shiftEventsToUpdate.size()), String.valueOf(shiftEventsSkipped)}));
		}
		else
		{
			addPageMessage(new Message(0, "FS_SHIFT_IMPORT_SUCCESS_MESSAGE",
					"com.obritix.web.fs.l10n.FsWebBundle", new String[]{String.valueOf(i18n(m_fsResourceBundle, "FS_SHIFT_EVENT")), String.valueOf(shiftEventsCreated), String.valueOf(shiftEventsToUpdate.size())}));
		}
		// success is not changed anywhere above, so this branch runs whenever parseImport finishes
		// without throwing.
		if (success)
		{
			setPageAction("SUCCESS");
		}
	}
}
