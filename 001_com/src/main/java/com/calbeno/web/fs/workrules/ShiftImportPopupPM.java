/*
 * Imports shift definitions from a delimited text table into either the selected organization's
 * shifts or a scheduling period's campaign shifts. parseImport first loads lookups for the active
 * mode: shift names, organizations or the campaign, activities, shift events and the day boundary
 * offset. It then walks each row, loading an existing shift by exact name or building a new one,
 * applying each checked column and collecting every error. Error-free new shifts are created at
 * once, and updates are sent in one batch after the loop. The start-time helpers read the
 * organization and campaign maps that parseImport fills, so they only work during that pass.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeContext;
import com.obritix.common.datatypes.TimeOfDay;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignOrg;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.time.TimeContextFactory;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.web.bbm.activity.ActivityModelHandler;
import com.obritix.web.bbm.campaign.CampaignModelHandler;
import com.obritix.web.fs.shift.ShiftUtil;
import com.fenlevo.web.uif.base.Message;
import com.fenlevo.web.uif.data.DataSet;
import com.fenlevo.web.uif.data.DataTable;
import com.fenlevo.web.uif.data.DataTableRow;
import com.fenlevo.web.uif.pagemodel.ImportPopupPM.FieldInfo;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.util.TimeZoneOverrideUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Page model for the shift import popup; the field keys below serve both as column identifiers in
 * the field definitions and as the keys read from each table row.
 */
public class ShiftImportPopupPM extends WorkRulesImportPopupPM {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Returned by getFormAction to identify this import form.
	 */
	public static final String FORM_ACTION = "shift_import";
	private static final String SHIFT_NAME_FN = "SHIFT_NAME_FN";
	private static final String SHIFT_ACTIVITY_FN = "SHIFT_ACTIVITY_FN";
	private static final String SHIFT_DURATION_FN = "SHIFT_DURATION_FN";
	private static final String START_TIMES_FN = "START_TIMES_FN";
	private static final String MIN_SPACING_FN = "MIN_SPACING_FN";
	private static final String MAX_SPACING_FN = "MAX_SPACING_FN";
	private static final String ORGANIZATION_FN = "ORGANIZATION_FN";
	private static final String SHIFT_DESCRIPTION_FN="SHIFT_DESCRIPTION_FN";
	private static final String SHIFT_EVENTS_FN="SHIFT_EVENTS_FN";
	/**
	 * Rebuilt on every parseImport; only by-organization mode fills it, with just the selected
	 * organization, so in campaign mode it stays empty and only the localized local value can pass
	 * the organization column.
	 */
	private Map<ID, Organization> m_organizationMap;
	/**
	 * Filled only in campaign mode, with the scheduling period's campaign; read for time zones
	 * together with the organization map.
	 */
	private Map<ID, Campaign> m_campaignMap;
	
	/**
	 * The first line of the file is skipped, and commas are not treated as column delimiters, so
	 * comma lists in the start-time and shift-event columns stay whole.
	 */
	public ShiftImportPopupPM(RequestContext context) {
		super(context);
		setIsCommaDelimiterEnabled(false);
		setNumberOfLinesToIgnore(1);
	}

	/**
	 * Delegates to the generic inherited lookup, keyed by this class.
	 */
	public static ShiftImportPopupPM getInstance(RequestContext context) {
		return getInstance(context, ShiftImportPopupPM.class);
	}

	@Override
	protected void initializeFieldInfo() {
		m_fsResourceBundle = m_localizer.getBundle("com.obritix.web.fs.l10n.FsWebBundle");
		ArrayList<FieldInfo> fieldDefinitions = new ArrayList<FieldInfo>();

		// fields are defined in (a) display order in the UI, (b) order that text data is recorded or read from file
		fieldDefinitions.add(new FieldInfo(SHIFT_NAME_FN, i18n(m_fsResourceBundle, "FS_SHIFT_NAME"), true, true, false));
		fieldDefinitions.add(new FieldInfo(SHIFT_ACTIVITY_FN, i18n(m_fsResourceBundle, "FS_ACTIVITY"), true, true, false));
		fieldDefinitions.add(new FieldInfo(SHIFT_DURATION_FN, i18n(m_fsResourceBundle, "FS_DURATION"), false, true, true));
		fieldDefinitions.add(new FieldInfo(START_TIMES_FN, i18n(m_fsResourceBundle, "FS_START_TIMES"), true, true,	false));
		fieldDefinitions.add(new FieldInfo(MIN_SPACING_FN, i18n(m_fsResourceBundle, "FS_MIN_SPACING"), false, true, true));
		fieldDefinitions.add(new FieldInfo(MAX_SPACING_FN, i18n(m_fsResourceBundle, "FS_MAX_SPACING"), false, true, true));
		fieldDefinitions.add(new FieldInfo(ORGANIZATION_FN, i18n(m_fsResourceBundle, "FS_ORGANIZATION"), true, true, false));
		fieldDefinitions.add(new FieldInfo(SHIFT_DESCRIPTION_FN, i18n(m_fsResourceBundle, "FS_DESCRIPTION"), false, true, false));
		fieldDefinitions.add(new FieldInfo(SHIFT_EVENTS_FN, i18n(m_fsResourceBundle, "FS_SHIFT_EVENTS"), false, true, false));
		addTableFieldInfo(fieldDefinitions);
	}


	/**
	 * Replaces the shift's starts with ones converted by ShiftUtil for this shift's ID. It runs
	 * after the organization column is applied, so the time context reflects the org or campaign
	 * that the row just set.
	 */
	private void addStartTimesToShift(Shift shift, Collection<TimeOfDay> startTimesToAdd) {
		// search all time zones in the map because this start time could belong to any org
		// or campaign and so these parts of the start time need to be mapped to UTC
		TimeContext timeContext = TimeContextFactory.getTimeContext(shift, m_organizationMap, m_campaignMap);
		shift.setShiftStarts(ShiftUtil.getShiftStarts(timeContext, shift.getID(),	startTimesToAdd));
	}

	@Override
	protected void parseImport(DataSet dataSet) throws Exception {
		boolean success = true;
		System.out.println("DEBUG: Shift import parse import START");
		DataTable table = dataSet.getDefaultTable();
		// All shift names in the scheduling period, by ID; in campaign mode these become reserved
		// for new shifts.
		HashMap<ID, String> existingShifts = new HashMap<ID, String>(); 	
		// Shifts a row may update, by ID: the org's shifts in org mode, or the current
		// campaign-only shifts of the period in campaign mode.
		HashMap<ID, String> updatableShifts = new HashMap<ID, String>();
		// Names a new shift may not take; only campaign mode fills it.
		Collection<String>reservedShiftNames = new ArrayList<String>();
		// Restricts which activities can be matched by name.
		Collection<ID> orgIds = new ArrayList<ID>();
		// Keyed by event name, so a repeated name keeps the last event put.
		HashMap<String,ShiftEvent> shiftEventMap = new HashMap<String,ShiftEvent>();
		//We need the organization map in order to determine the time zones
		m_organizationMap = new HashMap<ID, Organization>();
		m_campaignMap=new HashMap<ID,Campaign>();
		// Stays 0 if the lookups below fail before the offset is read.
		int dayBoundaryOffset = 0;
		// Any failure here adds one error page message and processing continues with whatever
		// lookups were already filled, possibly empty.
		try {
			if(m_isByOrganization) {
				updatableShifts = WorkRulesModelHandler.getShiftNamesByOrg(m_context, new ID(m_organizationId));
				//we need to add every hierarchical shift event to the shiftEventMap to represent all the ones that are selectable in the import
				ID orgID = new ID (m_organizationId);
				
				
				Collection<ID> orgParams = new ArrayList<ID>();
				orgParams.add(orgID); 
				m_organizationMap= WorkRulesModelHandler.getOrgs(m_context,orgParams);
				orgIds.add(orgID);
				// A missing entry for the selected organization makes this call throw, which the
				// catch below reports.
				dayBoundaryOffset = m_organizationMap.get(orgID).getDayBoundaryOffset();
				// Events from the whole organization hierarchy are loaded, so any selectable event
				// name can be referenced.
				Collection<ShiftEvent> shiftEvents = WorkRulesModelHandler.getShiftEventsByOrgHierarchy(m_context, orgID);
				for(ShiftEvent se: shiftEvents) {
					shiftEventMap.put(se.getName(),se);
				}
			}
			else {
				SchedulingPeriod sp = CampaignModelHandler.getSchedulingPeriodByID(m_context, new ID(this.m_schedulingPeriodId));
				existingShifts = WorkRulesModelHandler.getShiftNamesBySchedulingPeriod(m_context, sp);
				
				// Campaign-only shifts are updatable; the other names in the period only block new
				// shifts, because the name lookup below finds an updatable shift before the
				// reserved check is reached.
				Collection<Shift> dbShifts = WorkRulesModelHandler.getCurrentShiftsBySchedulingPeriodCampaignOnly(m_context, sp.getID());
				
				//Grab the OrgIDs that are assigned to this campaign - used to look up the available activities
				Collection<CampaignOrg> orgAssigned = CampaignModelHandler.getCampaignOrgAssignments(m_context,
						new ID(m_campaignId), sp.getStartTime(), sp.getEndTime());
				// Only organizations assigned to the campaign within the period's start and end
				// times are counted.
				for (CampaignOrg co : orgAssigned) {
					orgIds.add(co.getOrganizationID());
				}
				for(Shift shift: dbShifts) {
					updatableShifts.put(shift.getID(), shift.getName());
				}
				
				for(Map.Entry<ID,String> entry: existingShifts.entrySet()) {
					reservedShiftNames.add(entry.getValue());
				}
				Collection<ShiftEvent> shiftEvents = WorkRulesModelHandler.getShiftEventsBySchedulingPeriod(m_context, sp.getID());
				for(ShiftEvent se: shiftEvents) {
					shiftEventMap.put(se.getName(),se);
				}
				
				Collection<ID> campaignIds= new ArrayList<ID>();
				campaignIds.add(sp.getCampaignID());
				// The campaign supplies both time zones and the day boundary offset in this mode.
				m_campaignMap=WorkRulesModelHandler.getCampaigns(m_context, campaignIds);
				dayBoundaryOffset = m_campaignMap.get(sp.getCampaignID()).getDayBoundaryOffset();
				
				
			}
		}
		catch(Exception ex) {
			addPageMessage(3, "Error: "+ex.getMessage());
		}
		// Build a lookup table for shift names and their IDs
		HashMap<String, ID> shiftsNameIDMap = new HashMap<String, ID>();
	
		// Inverts the ID-to-name map; if two shifts share a name, whichever the HashMap iterates
		// last wins.
		for(Map.Entry<ID,String> entry: updatableShifts.entrySet()) {
			shiftsNameIDMap.put(updatableShifts.get(entry.getKey()), entry.getKey());
		}
		Map<String, ID> orgsNameIDMap = new HashMap<String, ID>();
		// Holds only the selected org in org mode and is empty in campaign mode.
		for(ID key: m_organizationMap.keySet()) {
			orgsNameIDMap.put(m_organizationMap.get(key).getName(), key);
		}
		
		// Build a lookup table for activity names and their IDs
		Collection<Activity> activities = ActivityModelHandler.getActivitiesByActivitySelectionType(
				getRequestContext(),
				ActivityModelHandler.ActivitySelectionProperty.UsedInShift, orgIds);
		// Activity names must match exactly, including case, among activities usable in shifts for
		// orgIds.
		Map<String, ID> activityNameIDMap = new HashMap<String, ID>();
		for (Activity activity : activities) {
			activityNameIDMap.put(activity.getName(), activity.getID());
		}

		// Define import summary counters
		int shiftsCreated = 0;
		int shiftsSkipped = 0;
	
		// Collected across rows and sent in one update call after the loop.
		Collection<Shift> shiftsToUpdate = new ArrayList<Shift>();
		Map<String, ID> shiftNamesCreated = new HashMap<String, ID>();

		// hasErrors accumulates instead of stopping, so each bad column in a row gets its own
		// status message before the row is skipped.
		for (DataTableRow row : table.getRows()) {
			boolean hasErrors = false;
			
			boolean isNew = true;
			// Get shift name.  This is required.
			Object shiftName = null;
			if (isChecked(SHIFT_NAME_FN)) {
				shiftName = row.get(SHIFT_NAME_FN);
			}
		
			// Find the shift and its ID if it already exists
			Shift shift = null;
			if (shiftName != null) {
				ID shiftId = shiftsNameIDMap.get(shiftName);
				// An exact name match loads the stored shift, and the row is treated as an update.
				if (shiftId != null) {
					shift = WorkRulesModelHandler.getShift(m_context, shiftId);
					isNew = false;
				} 
			} 
			// this is a new shift
			if (shift == null) {
				// Reserved names are checked only for new shifts; the shift is still built so that
				// later columns are validated and reported.
				if (reservedShiftNames.contains(shiftName.toString())) {
					addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
							"FS_SHIFT_IMPORT_NAME_IN_USE", shiftName.toString()));
					hasErrors = true;
				}
				
				shift = new Shift();
				shift.setName(shiftName.toString());
				isNew = true;
			}

			if (isChecked(SHIFT_ACTIVITY_FN)) {
				// This is required
				Object shiftActivity = row.get(SHIFT_ACTIVITY_FN);
				// An unknown activity leaves the shift's activity unchanged and marks the row as
				// failing.
				if (activityNameIDMap.containsKey(shiftActivity)) {
					shift.setActivityID(activityNameIDMap.get(shiftActivity));
				} else {
						addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
								"FS_SHIFT_IMPORT_INVALID_ACTIVITY", shiftName, shiftActivity));
						hasErrors = true;
					}
				}


			if (isChecked(ORGANIZATION_FN)) {
				Object organization = row.get(ORGANIZATION_FN);
				//The localized "Local" value marks a campaign-local shift
				if (organization.toString().toLowerCase().compareTo(this.i18n(m_fsResourceBundle, "LOCAL").toLowerCase())==0) {
					shift.setOrganizationID(null);
					shift.setCampaignID(new ID(m_campaignId));
				} else {
				// The name must resolve to an organization and also equal the selected
				// organization; any other value is rejected.
				ID lookupOrg = orgsNameIDMap.get(organization.toString());
					//must be a known org matching the selected one, otherwise it is no good
					if (lookupOrg != null && lookupOrg.equals(new ID(m_organizationId)) ) {
						//Org Shift
						shift.setCampaignID(null);
						shift.setOrganizationID(lookupOrg);
					} else {
						addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
								"FS_SHIFT_IMPORT_INVALID_ORGANIZATION", shiftName, String.valueOf(organization)));
						hasErrors = true;
					}
				}
			}
	
			// Get shift duration
			if (isChecked(SHIFT_DURATION_FN)) {
				Object shiftDuration = row.get(SHIFT_DURATION_FN);
				try {
					// Parse failures of any kind are reported with the raw cell text and mark the
					// row as failing.
					shift.setDuration(parseDurationMinutesFromHHMM(shiftDuration.toString()));
				} catch (Exception ex) {
					addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
							"FS_SHIFT_IMPORT_INVALID_DURATION_FORMAT", shiftName, String.valueOf(shiftDuration)));
					hasErrors = true;
				}
			} else if (isNew && shift.getDuration() == 0) {
				shift.setDuration(15);
			}

			// Get shift start time(s)
			if (isChecked(START_TIMES_FN)) {
				Object shiftStartTimes = row.get(START_TIMES_FN);
				try {
					// Parsing and conversion share one catch, so a bad range or time format yields
					// the start-time format message.
					addStartTimesToShift(shift, parseStartTimes(shiftStartTimes.toString()));
				} catch (Exception ex) {
					addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
							"FS_SHIFT_IMPORT_INVALID_START_TIME_FORMAT", shiftName, String.valueOf(shiftStartTimes)));
					hasErrors = true;
				}
			}

			// Get shift min spacing value
			if (isChecked(MIN_SPACING_FN)) {
				Object minSpacing = row.get(MIN_SPACING_FN);
				try {
					// Min and max spacing use the same inherited HH:MM minute parser as duration.
					shift.setMinSpacing(parseDurationMinutesFromHHMM(minSpacing.toString()));
				} catch (Exception ex) {
					addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
							"FS_SHIFT_IMPORT_INVALID_MIN_SPACING_FORMAT", shiftName, String.valueOf(minSpacing)));
					hasErrors = true;
				}
			}

			// Get shift max spacing value
			if (isChecked(MAX_SPACING_FN)) {
				Object maxSpacing = row.get(MAX_SPACING_FN);
				try {
					shift.setMaxSpacing(parseDurationMinutesFromHHMM(maxSpacing.toString()));
				} catch (Exception ex) {
					addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
							"FS_SHIFT_IMPORT_INVALID_MAX_SPACING_FORMAT", shiftName, String.valueOf(maxSpacing)));
					hasErrors = true;
				}
			}

			// Check if min spacing is less than max spacing.
			if (shift.getMaxSpacing() != 0 && shift.getMinSpacing() > shift.getMaxSpacing()) {
				addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
						"FS_SHIFT_IMPORT_INVALID_MIN_MAX_SPACING_DEFINTION", shiftName));
				hasErrors = true;
			}
			
			if(isChecked(SHIFT_DESCRIPTION_FN)) {
				Object shiftDescription = row.get(SHIFT_DESCRIPTION_FN);
				shift.setDescription(shiftDescription.toString());
			}
			if(isChecked(SHIFT_EVENTS_FN)) {
				StringBuilder sb = new StringBuilder();
				for(ShiftEvent evt:shift.getShiftEvents()) {
					if(sb.length()>0) {
						sb.append(", ");
					}
					sb.append(evt.getName());
				}
				Object shiftEvent = row.get(SHIFT_EVENTS_FN);
				// Names are split on commas and trimmed, and blank entries are dropped, so "Lunch,
				// ,Break1" yields Lunch and Break1.
				String [] shiftEventNames = shiftEvent.toString().split(",");
				Collection<ShiftEvent> shiftEventAssignments = new ArrayList<ShiftEvent>();
				for(String shiftEventName:shiftEventNames) {
					if(shiftEventName.trim().length()==0) {
						continue;
					}
					ShiftEvent se = shiftEventMap.get(shiftEventName.trim());
					if(se!=null) {
						// Known names are still assigned even when others in the same cell are
						// unknown; the unknown ones only add errors.
						shiftEventAssignments.add(se);
					}
					else {
						addImportStatusMessage(m_localizer.i18n(m_fsResourceBundle,
								"FS_SHIFT_IMPORT_INVALID_SHIFT_EVENT_ASSIGNMENT", shiftName, shiftEventName.trim()));
						hasErrors = true;
					}
				}
				// Replaces the shift's entire event set with this cell's events.
				shift.setShiftEvents(shiftEventAssignments);
				
				// Per-shift and per-event time zones come from the org and campaign maps and are
				// passed to both validations below.
				Map<String,TimeZone> shiftTimeZones = ShiftUtil.getTimeZoneForShifts(Collections.singleton(shift),m_organizationMap,m_campaignMap);
				Map<String,TimeZone> shiftEventTimeZones = ShiftUtil.getTimeZoneForShiftEventsInShifts(Collections.singleton(shift), m_organizationMap, m_campaignMap);
				// Work-type events are validated first, then break-type events, each against the
				// day boundary offset.
				ArrayList<Message> validationResults = ShiftUtil.validateShiftEventAssignments(m_localizer,dayBoundaryOffset, shift, shift.getWorkTypeShiftEvents(), true,shiftTimeZones,shiftEventTimeZones);
				for(Message m:validationResults) {
					addImportStatusMessage(m.getLocalizedMessage(m_localizer));
				}
				if(validationResults.size() > 0) {
					hasErrors = true;
				}
				validationResults = ShiftUtil.validateShiftEventAssignments(m_localizer,dayBoundaryOffset, shift, shift.getBreakTypeShiftEvents(), false,shiftTimeZones,shiftEventTimeZones);
				for(Message m:validationResults) {
					addImportStatusMessage(m.getLocalizedMessage(m_localizer));
				}
				if(validationResults.size()>0) {
					hasErrors = true;
				}
				sb = new StringBuilder();
				for(ShiftEvent evt:shift.getShiftEvents()) {
					if(sb.length()>0) {
						sb.append(", ");
					}
					sb.append(evt.getName());
				}
			}

			// General shift validation runs on every row, whichever columns are checked.
			List<Message> shiftValidationResults = ShiftUtil.validateShift(m_localizer, shift);
			for (Message m : shiftValidationResults) {
				addImportStatusMessage(m.getLocalizedMessage(m_localizer));
			}
			if (shiftValidationResults.size() > 0) {
				hasErrors = true;
			}
			if (!hasErrors) {
				// A new shift is created immediately, and its name is mapped to the new ID, so a
				// later row with the same name loads it and follows the update path.
				if (isNew && (m_importBehavior.compareTo("AddUpdate") == 0 || m_importBehavior.compareTo("AddOnly") == 0)) {
					if (!shiftNamesCreated.containsKey(shift.getName())) {
						Shift shiftAdded = WorkRulesModelHandler.createShift(m_context, shift);
						shiftsCreated++;
						shiftsNameIDMap.put(shift.getName(),shiftAdded.getID());
					} 

				}
				else if(isNew == false && (m_importBehavior.compareTo("AddUpdate") == 0 || m_importBehavior.compareTo("UpdateOnly") == 0)) {
					//If we have already updated this in a different row, remove that entry first
						Iterator<Shift> iter = shiftsToUpdate.iterator();
						if(iter != null) {
							while(iter.hasNext()) {
							Shift s = iter.next();
							// Names match case-insensitively here, and the earlier row's pending
							// update is removed, so the last row for a shift wins.
							if(s.getName().compareToIgnoreCase(shift.getName())==0) {
								iter.remove();
							}
						}
					}
					// An error-free row that the behavior excludes, such as a new shift under
					// UpdateOnly, is counted neither as created nor as skipped.
					shiftsToUpdate.add(shift);
				}
					
					
			}
			else {
				// Skipped counts only rows that had at least one error.
				shiftsSkipped++;
			}
		}

		if((m_importBehavior.compareTo("AddUpdate") == 0 || m_importBehavior.compareTo("UpdateOnly") == 0)) {
			// Runs even when the list is empty.
			WorkRulesModelHandler.updateShifts(m_context, shiftsToUpdate);
		}

		// Any status message, including a validation message from ShiftUtil, selects the failure
		// summary, which adds the skipped count to the created and updated counts.
		if (m_importStatusMessages.size() > 0) {
			addPageMessage(new Message(2, "FS_SHIFT_IMPORT_FAILURE_MESSAGE",
					"com.obritix.web.fs.l10n.FsWebBundle",
					new String[] { String.valueOf(i18n(m_fsResourceBundle, "FS_SHIFT")),
							String.valueOf(shiftsCreated),
							String.valueOf(shiftsToUpdate.size()),
							String.valueOf(shiftsSkipped) }));
		} else {
			addPageMessage(new Message(0, "FS_SHIFT_IMPORT_SUCCESS_MESSAGE",
					"com.obritix.web.fs.l10n.FsWebBundle",
					new String[] { String.valueOf(i18n(m_fsResourceBundle, "FS_SHIFT")),
							String.valueOf(shiftsCreated),
							String.valueOf(shiftsToUpdate.size()) }));
		}	

		if (success) {
			setPageAction("SUCCESS");
		}
	}

	private Collection<TimeOfDay> parseStartTimes(String startTimeDisplay) throws Exception {
		// Entries must be separated by exactly ", ", and the -1 limit keeps trailing empty
		// entries, so a trailing separator still reaches parseTime.
		String[] timeDefinitions = startTimeDisplay.split(", ", -1);
		Collection<TimeOfDay> times = new ArrayList<TimeOfDay>();
		Date effectiveDate = m_timeZoneEffectiveDate;
		TimeZone optTargetTimeZone = m_optimizationTargetTimezone;
		// The offset is subtracted from the minute field below, so it is applied in minutes; with
		// an offset of 60, 09:15 becomes TimeOfDay(9, -45).
		int timeZoneOffset = TimeZoneOverrideUtil.getTimeZoneOffset(m_context, optTargetTimeZone, effectiveDate);
		for (String timeDefinition : timeDefinitions) {
			// Check if this time definition is a range.
			if (timeDefinition.contains(" - ")) {
				// Only the text before and after the first " - " is used, as the range start and
				// end.
				String[] timeRange = timeDefinition.split(" - ");
				Date startEntry = m_localizer.parseTime(timeRange[0], "TIME_FORMAT");
				Date endEntry = m_localizer.parseTime(timeRange[1], "TIME_FORMAT");
				// A start later than the end is rejected, so a range such as "22:00 - 01:00"
				// cannot span midnight.
				if (startEntry.after(endEntry)) {
					throw new ParseException(m_localizer.i18n("com.obritix.web.fs.l10n.FsWebBundle", "TIME_RANGE_INVALID", timeDefinition), 0);
				}

				// Expand the range into start times 15 minutes apart
				while (startEntry.compareTo(endEntry) <= 0) {
					//Create a time object (GMT) for this date, extract the start time in minutes from the 
					//TimeOfDay uses hour & minutes method
					Calendar c = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
					// The parsed time is read in GMT, so the hour and minute come out as they were
					// parsed, before the offset is applied.
					c.setTime(startEntry);
					int hour = c.get(Calendar.HOUR_OF_DAY);
					int minutes = c.get(Calendar.MINUTE) - timeZoneOffset;
					times.add(new TimeOfDay(hour, minutes));
					// Steps of 15 minutes with an inclusive end, so "08:00 - 09:00" yields 08:00,
					// 08:15, 08:30, 08:45 and 09:00.
					c.add(Calendar.MINUTE, 15);
					startEntry = c.getTime();
				}
			} else {
				// A single time passes through the same GMT extraction and offset as each step of
				// a range.
				Date timeEntry = m_localizer.parseTime(timeDefinition, "TIME_FORMAT");
				//Create a time object (GMT) for this date, extract the start time in minutes from the 
				//TimeOfDay uses hour & minutes method
				Calendar c = Calendar.getInstance(TimeZoneUtil.GMT_TIMEZONE);
				c.setTime(timeEntry);
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minutes = c.get(Calendar.MINUTE) - timeZoneOffset;
				times.add(new TimeOfDay(hour, minutes));
			}
		}

		return times;
	}

	@Override
	public String getFormAction() {
		return FORM_ACTION;
	}
}
