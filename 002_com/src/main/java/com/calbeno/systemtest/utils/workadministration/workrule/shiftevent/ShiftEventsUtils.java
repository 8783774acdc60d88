/*
 * Creates shift events and builds the form parameters that the shift event create and edit pages
 * expect. The create helpers build a ShiftEvent through ShiftEventsFactory and persist it, either
 * through the remote work rule manager or through ShiftEventsPersistenceUtils. getCreateParameters
 * and getEditParameters write into a caller-supplied ParametersMap, or a new one, and return it.
 * The edit variant compares a modified event with its original to set each field's change flag and
 * to compute which additional activities were added or removed.
 */
package com.calbeno.systemtest.utils.workadministration.workrule.shiftevent;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.calbeno.systemtest.constants.db.ShiftEventsStartTimeType;
import com.calbeno.systemtest.utils.WfmRemoteEjbFactory;
import com.calbeno.systemtest.utils.context.campaign.CampaignContext;
import com.calbeno.systemtest.utils.context.organization.OrganizationContext;
import com.calbeno.test.utils.DateUtils;
import com.calbeno.test.utils.GuidUtils;
import com.calbeno.test.utils.http.ParametersMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class ShiftEventsUtils
{	
	/**
	 * Persists through the remote work rule manager and returns the object the manager hands back,
	 * not the locally built event.
	 */
	public static ShiftEvent createShiftEvent(String name, String description,
			ID organizationId, ID campaignId, ID activityID, boolean isPaid, int minCount,
			int maxCount, int windowType, int start, int end) throws Exception
	{
		ShiftEvent shiftEvent = ShiftEventsFactory.createShiftEvent(name, description, organizationId, campaignId, activityID,
				isPaid, minCount, maxCount, windowType, start, end);
		
		return WfmRemoteEjbFactory.getWorkRuleManager().createShiftEvent(shiftEvent);
	}
	
	/**
	 * Scopes the event to the organization with a null campaign, and gives it a GUID-based name so
	 * repeated calls do not clash. It is paid, with minCount 0, maxCount 1, window type 1, and
	 * start and end 0.
	 */
	public static ShiftEvent createAndSaveDefaultShiftEvent(String name, OrganizationContext orgContext, ID activityID) throws Exception
	{
		ShiftEvent shiftEvent = ShiftEventsFactory.createShiftEvent(GuidUtils.createGuidName(name),
				name + "Description", orgContext.getOrganizationId(), null, activityID, true, 0, 1, 1, 0, 0);

		return ShiftEventsPersistenceUtils.createShiftEvent(shiftEvent);
	}
	
	/**
	 * Same defaults as the organization variant, but the organization ID is null and the campaign
	 * ID comes from the context.
	 */
	public static ShiftEvent createAndSaveDefaultCampaignShiftEvent(String name, CampaignContext campaignContext,
			ID activityID) throws Exception
	{
		ShiftEvent shiftEvent = ShiftEventsFactory.createShiftEvent(GuidUtils.createGuidName(name),
				name + "Description", null, campaignContext.getCampaignId(), activityID, true, 0, 1, 1, 0, 0);
		
		return ShiftEventsPersistenceUtils.createShiftEvent(shiftEvent);
	}
	
	/**
	 * Returns the request parameters for creating the given shift event.
	 */
	public static ParametersMap getCreateParameters(ParametersMap defaultParameters, ShiftEvent shiftEvent) throws Exception
	{
		// When a map is passed in, it is filled in place and returned, so the caller's default
		// parameters object is changed.
		ParametersMap parameters = defaultParameters != null ? defaultParameters
				: new ParametersMap();
		
		parameters.put("pageAction",
				"CREATE_NEW_ACTION");

		parameters.put("shiftEventName",
				shiftEvent.getName());
		
		parameters.put("shiftEventDescription",
				shiftEvent.getDescription());
		
		parameters.putInputValue("activityID",
				  shiftEvent.getActivityID().toString(),
				  false, false);
		
		// Duration is held in minutes and sent as a 24-hour time string.
		String durationStr = DateUtils.timeMinutesTo24HoursStr(shiftEvent.getDuration().getDurationInMinutes());
		parameters.putInputValue("duration",
				  durationStr,
				  true, false);
		
		parameters.putForCheckBoxPC("isPaid",
				  shiftEvent.isPaid());
		
		parameters.putForCheckBoxPC("isFlexible",
				  shiftEvent.isFlexible());
		
		// For the counts and the start window, the third argument is true only for positive
		// values, so a zero count or a zero-minute start is sent with that flag false.
		parameters.putInputValue("minCount",
				  Integer.toString(shiftEvent.getMinCount()),
				  shiftEvent.getMinCount()>0, false);
		
		parameters.putInputValue("maxCount",
				  Integer.toString(shiftEvent.getMaxCount()),
				  shiftEvent.getMaxCount()>0, false);
		
		// Cafeteria events take priority in this branch and are sent as ABSOLUTE with earliest and
		// latest start. Otherwise any-time events send ANY_TIME, and all others send RELATIVE.
		if(shiftEvent.isCafeteria()) {
			parameters.putInputValue("startTimeType",
					  ShiftEventsStartTimeType.ABSOLUTE.getPropertyName(),
					  true, false);

			String startStr = DateUtils.timeMinutesTo24HoursStr(shiftEvent.getStart());
			parameters.putInputValue("earliestStart",
					  startStr,
					  shiftEvent.getStart()>0,
					  false);		
	
			String endStr = DateUtils.timeMinutesTo24HoursStr(shiftEvent.getEnd());
			parameters.putInputValue("latestStart",
					  endStr,
					  shiftEvent.getEnd()>0,
					  false);	
		} else {
			if(shiftEvent.isAnyTime()) {
				parameters.putInputValue("startTimeType",
						  ShiftEventsStartTimeType.ANY_TIME.getPropertyName(),
						  true, false);

				// Any-time sends no earliest or latest start values, only their __edited markers
				// set to false.
				parameters.put("earliestStart" + "__edited", false);
				parameters.put("latestStart" + "__edited", false);
			} else {
				// Unlike ABSOLUTE and ANY_TIME, the RELATIVE type is sent with its third argument
				// false.
				parameters.putInputValue("startTimeType",
						  ShiftEventsStartTimeType.RELATIVE.getPropertyName(),
						  false, false);
			
				String startStr = DateUtils.timeMinutesTo24HoursStr(shiftEvent.getStart());
				parameters.putInputValue("earliestStart",
						  startStr,
						  shiftEvent.getStart()>0,
						  false);		
		
				String endStr = DateUtils.timeMinutesTo24HoursStr(shiftEvent.getEnd());
				parameters.putInputValue("latestStart",
						  endStr,
						  shiftEvent.getEnd()>0,
						  false);	
			}
		}

		// On create, every additional activity is both a current row and an added row, and nothing
		// is listed as removed. An empty collection yields empty strings.
		List<ID> activityList = shiftEvent.getAdditionalActivities().stream()
				.map(ValueObjectBase::getID)
				.collect(Collectors.toList());
		String activityIds = StringUtils.join(activityList, ",");
		parameters.put("activityTable_rowIDs",
				activityIds);
		parameters.put("activityTable_removedRowIDs",	"");
		parameters.put("activityTable_addedRowIDs",
				activityIds);
		parameters.put("pageIDSize", "40");

		return parameters;
	}
	
	/**
	 * Returns the request parameters for saving the modified shift event over the original one.
	 */
	public static ParametersMap getEditParameters(ParametersMap defaultParameters, ShiftEvent modifiedShiftEvent,
			ShiftEvent originalShiftEvent) throws Exception
	{
		ParametersMap parameters = defaultParameters != null ? defaultParameters
				: new ParametersMap();
		
		parameters.put("pageAction",
				"SAVE_ACTION");

		parameters.put("shiftEventName",
				modifiedShiftEvent.getName());
		
		parameters.put("shiftEventDescription",
				modifiedShiftEvent.getDescription());
		
		// The modified event must already have an ID, since it names the record to save over.
		parameters.put("performActionOnID", modifiedShiftEvent.getID().toString());
		
		// Each flag here is true when the value differs from the original; it is passed in the
		// same slot used on create.
		boolean editedFlag = modifiedShiftEvent.getActivityID().toInt() != originalShiftEvent.getActivityID().toInt();
		// Activity IDs are compared by their toInt values, not by equals.
		parameters.putInputValue("activityID",
				  modifiedShiftEvent.getActivityID().toString(),
				  editedFlag, false);
		
		editedFlag = modifiedShiftEvent.getDuration().getDurationInMinutes() != originalShiftEvent.getDuration().getDurationInMinutes();
		String durationStr = DateUtils.timeMinutesTo24HoursStr(modifiedShiftEvent.getDuration().getDurationInMinutes());
		parameters.putInputValue("duration",
				  durationStr,
				  editedFlag, false);
		
		editedFlag = modifiedShiftEvent.isPaid() != originalShiftEvent.isPaid();
		// Checkboxes are sent as "checked" or as an empty string, with the last argument true,
		// unlike the create path's putForCheckBoxPC.
		if (modifiedShiftEvent.isPaid())
		{
			parameters.putInputValue("isPaid",
					"checked", editedFlag, true);
		}
		else
		{
			parameters.putInputValue("isPaid",
					"", editedFlag, true);
		}
		
		editedFlag = modifiedShiftEvent.isFlexible() != originalShiftEvent.isFlexible();
		if (modifiedShiftEvent.isFlexible())
		{
			parameters.putInputValue("isFlexible",
					"checked", editedFlag, true);
		}
		else
		{
			parameters.putInputValue("isFlexible",
					"", editedFlag, true);
		}
		
		// Min and max counts are flagged independently, so changing only one marks only that
		// field.
		boolean minCountEdited = modifiedShiftEvent.getMinCount() != originalShiftEvent.getMinCount();
		boolean maxCountEdited = modifiedShiftEvent.getMaxCount() != originalShiftEvent.getMaxCount();
		parameters.putInputValue("minCount",
				String.valueOf(modifiedShiftEvent.getMinCount()), minCountEdited, true);
		parameters.putInputValue("maxCount",
				String.valueOf(modifiedShiftEvent.getMaxCount()), maxCountEdited, true);
		
		editedFlag = modifiedShiftEvent.isAnyTime() == originalShiftEvent.isAnyTime() || modifiedShiftEvent.isCafeteria() == originalShiftEvent.isCafeteria() ;
		String startTimeType;
		// The start time type is chosen with any-time checked before cafeteria, so an event
		// reporting both is sent as ANY_TIME.
		if(modifiedShiftEvent.isAnyTime()) {
			startTimeType = ShiftEventsStartTimeType.ANY_TIME.getPropertyName();
		} else if(modifiedShiftEvent.isCafeteria()) {
			startTimeType = ShiftEventsStartTimeType.ABSOLUTE.getPropertyName();
		} else {
			startTimeType = ShiftEventsStartTimeType.RELATIVE.getPropertyName();
		}
		parameters.putInputValue("startTimeType",
				startTimeType,
				editedFlag, true);
		
		// Earliest and latest start are always sent, whatever the start time type, each flagged by
		// its own comparison with the original.
		editedFlag = modifiedShiftEvent.getStart() != originalShiftEvent.getStart();
		parameters.putInputValue("earliestStart",
				DateUtils.timeMinutesTo24HoursStr(modifiedShiftEvent.getStart()),
				editedFlag,
				true);
		editedFlag = modifiedShiftEvent.getEnd() != originalShiftEvent.getEnd();
		parameters.putInputValue("latestStart",
				DateUtils.timeMinutesTo24HoursStr(modifiedShiftEvent.getEnd()),
				editedFlag,
				true);

		Collection<Activity> modifiedActivities = modifiedShiftEvent.getAdditionalActivities();
		Collection<Activity> originalActivities = originalShiftEvent.getAdditionalActivities();
		// Uses the collections' own equals. When it reports them equal, the removed and added
		// strings stay empty.
		editedFlag = !modifiedActivities.equals(originalActivities);

		StringBuilder removedIds = new StringBuilder();
		StringBuilder addedIds = new StringBuilder();
		if(editedFlag) {
			// Intersection holds the modified activities that the original also contains. Removed
			// is the original minus the intersection, added is the modified minus the
			// intersection, and each ID is followed by a comma. Example: original {A,B} and
			// modified {B,C} give removed "A," and added "C,".
			List<Activity> intersection = new ArrayList<>();
			modifiedActivities.forEach(modifiedActivity -> {
						if(originalActivities.contains(modifiedActivity)) {
							intersection.add(modifiedActivity);
						}
					}
			);
			for (Activity activity : originalActivities) {
				if (!intersection.contains(activity)) {
					removedIds.append(activity.getID().toString()).append(",");
				}
			}
			for (Activity activity : modifiedActivities) {
				if(!intersection.contains(activity)) {
					addedIds.append(activity.getID().toString()).append(",");
				}
			}
		}
		parameters.put("activityTable_removedRowIDs",	removedIds.toString());
		parameters.put("activityTable_addedRowIDs", addedIds.toString());
		// Row IDs list every modified activity, joined without a trailing comma, and are sent even
		// when nothing changed.
		String rowIds = modifiedActivities.stream().map(modifiedActivity -> modifiedActivity.getID().toString()).collect(Collectors.joining(","));
		parameters.put("activityTable_rowIDs", rowIds);

		return parameters;
	}
}
