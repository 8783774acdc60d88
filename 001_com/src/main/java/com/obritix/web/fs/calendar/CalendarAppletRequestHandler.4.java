package com.obritix.web.fs.calendar;

import com.obritix.common.datatypes.ID;
import com.obritix.common.util.NumberFactory;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.campaign.model.SP;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.campaign.model.SchedulingRequest;
import com.obritix.ejb.bbm.campaign.model.SchedulingState;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.employeefilter.model.Filter;
import com.obritix.ejb.bbm.schedule.model.BbmScheduleConflictResolutions;
import com.obritix.ejb.bbm.schedule.model.CalendarEvent;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.CalendarEventTemplate;
import com.obritix.ejb.bbm.schedule.model.EventTemplateExceptionCreateData;
import com.obritix.ejb.bbm.schedule.model.FloatingEventTemplate;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.web.core.applet.AppletRH;
import com.obritix.web.core.applet.TextAppletIO;
import com.fenlevo.web.uif.system.RequestContext;
import com.fenlevo.web.uif.system.cache.UserCacheManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class CalendarAppletRequestHandler extends AppletRH
{
    private void processCustomRequest(final RequestContext context,
                                      final Map appletRequest,
                                      final Map appletResponse)
    {
        //variables used by the error handlers must be initialized before the try block
        String msgID  = "FS_CAL_REQHNDLR_UNKNOWN_REQUEST_TYPE";
        Locale locale = context.getLocaleContext().getLanguageLocale();
        Object[] params = null;

        try
        {
            if (isAppletAction(appletRequest, "ACTION_CREATE_SHIFT_ASSIGNMENT"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CREATING_SHIFTASSIGNMENT";
                ShiftAssignment newAssignment = (ShiftAssignment) appletRequest.get("SHIFT_ASSIGNMENT");
                ID newShiftID = null;

                //get permissions for this event
                Map<ID, Boolean> mapEmpEditables = getEmpEditablesForEvent(newAssignment,
                                                                           newAssignment.getStartTime(),
                                                                           newAssignment.getEndTime(),
                                                                           context);
                Collection<ID> empIDsWithoutPermissionToEditEvent = getEmpIDsWithoutPermissionToEditEvent(newAssignment.getWorkResourceIDs(), mapEmpEditables);
                if ((empIDsWithoutPermissionToEditEvent != null) && !empIDsWithoutPermissionToEditEvent.isEmpty())
                {
                    msgID = "FS_CAL_REQHNDLR_EXCEPTION_NO_PERMISSION_EMPLOYEE";
                    handleExpectedError(context, appletResponse, msgID, params);
                    return;
                }

                //remove OT event holder code
                removeOTEventHolderBeforeSave(newAssignment);

                //save this new assignment
                newShiftID = getScheduleAccessManager(context).createShiftAssignment(newAssignment);

                ShiftAssignment newSA = null;

                if (null != newShiftID)
                {
                    //retrieve the newly created shift to include in the response
                    msgID = "FS_CAL_REQHNDLR_EXCEPTION_RETRIEVING_SHIFTASSIGNMENT";
                    newSA = getScheduleAccessManager(context).getShiftAssignmentByID(newShiftID);
                    appletResponse.put("NEW_SHIFT_ASSIGNMENT", newSA);
                }

                return;
            }
            else
            if (isAppletAction(appletRequest, "ACTION_CREATE_CALENDAR_EVENT_ASSIGNMENT"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CREATING_CALENDAR_EVENT";
                CalendarEventAssignment newAssignment = (CalendarEventAssignment) appletRequest.get("CALENDAR_EVENT_ASSIGNMENT");
                ID newCalendarEventID = null;

                //get permissions for this event
                Map<ID, Boolean> mapEmpEditables = getEmpEditablesForEvent(newAssignment,
                                                                           newAssignment.getStartTime(),
                                                                           newAssignment.getEndTime(),
                                                                           context);
                Collection<ID> empIDsWithoutPermissionToEditEvent = getEmpIDsWithoutPermissionToEditEvent(newAssignment.getWorkResourceIDs(), mapEmpEditables);
                if ((empIDsWithoutPermissionToEditEvent != null) && !empIDsWithoutPermissionToEditEvent.isEmpty())
                {
                    params = new Object[] {new Integer(empIDsWithoutPermissionToEditEvent.size())};
                    msgID = "FS_CAL_REQHNDLR_NOPERMISSIONS_MULTIEMP_NONECHANGED";
                    handleExpectedError(context, appletResponse, msgID, params);
                    return;
                }

                newCalendarEventID = getScheduleAccessManager(context).createCalendarEventAssignment(newAssignment);

                //retrieve the newly created event to include in the response
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_RETRIEVING_CALENDAR_EVENT";
                CalendarEventAssignment newCE = null;

                if (null != newCalendarEventID)
                {
                    newCE = getScheduleAccessManager(context).getCalendarEventAssignmentByID(newCalendarEventID);
                }

                appletResponse.put("NEW_CALENDAR_EVENT_ASSIGNMENT", newCE);
                return;
            }
            else
            if (isAppletAction(appletRequest, "ACTION_CREATE_CLASS_SESSION"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CREATING_CLASS_SESSION";
                ID classID = (ID) appletRequest.get("EVENTTEMPLATE_ID");
                CalendarEvent session = (CalendarEvent) appletRequest.get("CLASS_SESSION_TO_CREATE");
                ID newSessionID = null;

                //get permissions for this event
                Map<ID, Boolean> mapEmpEditables = getEmpEditablesForEvent(session,
                                                                           session.getStartTime(),
                                                                           session.getEndTime(),
                                                                           context);
                Collection<ID> empIDsWithoutPermissionToEditEvent = getEmpIDsWithoutPermissionToEditEvent(session.getWorkResourceIDs(), mapEmpEditables);
                if ((empIDsWithoutPermissionToEditEvent != null) && !empIDsWithoutPermissionToEditEvent.isEmpty())
                {
                    params = new Object[] {new Integer(empIDsWithoutPermissionToEditEvent.size())};
                    msgID = "FS_CAL_REQHNDLR_NOPERMISSIONS_MULTIEMP_NONECHANGED";
                    handleExpectedError(context, appletResponse, msgID, params);
                    return;
                }

                newSessionID = getScheduleAccessManager(context).createClassSession(classID, session);

                //retrieve the newly created session to include in the response
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_RETRIEVING_CLASS_SESSION";
                CalendarEventAssignment newSession = null;

                if (null != newSessionID)
                {
                    newSession = getScheduleAccessManager(context).getCalendarEventAssignmentByID(newSessionID);
                }

                appletResponse.put("NEW_CALENDAR_EVENT_ASSIGNMENT", newSession);
                return;
            }
            else
            if (isAppletAction(appletRequest, "ACTION_GET_CALENDAR_EVENT_TEMPLATE_CONFLICTS"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_CALENDAREVENT_CONFLICTS";
                CalendarEventTemplate eventTemplateToCreate = (CalendarEventTemplate) appletRequest.get("CALENDAR_EVENT_TEMPLATE");
                Collection conflicts = getScheduleAccessManager(context).getConflictsForCalendarEventTemplate(eventTemplateToCreate);
                appletResponse.put("CALENDAR_EVENT_TEMPLATE_CONFLICTS",conflicts);
                return;
            }

            else
            if (isAppletAction(appletRequest, "ACTION_CREATE_CALENDAR_EVENT_TEMPLATE"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CREATING_CALENDAREVENT_TEMPLATE";

                CalendarEventTemplate eventTemplateToCreate = (CalendarEventTemplate) appletRequest.get("CALENDAR_EVENT_TEMPLATE");

                //get permissions for this event's employees
                Map<ID, Boolean> mapEmpEditables = getEmpEditablesForEventTemplate(eventTemplateToCreate, context);
                Collection<ID> empIDsWithoutPermissionToEditEvent = getEmpIDsWithoutPermissionToEditEvent(eventTemplateToCreate.getWorkResourceIDs(), mapEmpEditables);
                if (null != empIDsWithoutPermissionToEditEvent && !empIDsWithoutPermissionToEditEvent.isEmpty())
                {
                    params = new Object[] {new Integer(empIDsWithoutPermissionToEditEvent.size())};
                    msgID = "FS_CAL_REQHNDLR_NOPERMISSIONS_MULTIEMP_NONECHANGED";
                    handleExpectedError(context, appletResponse, msgID, params);
                     return;
                }

                BbmScheduleConflictResolutions conflictResolutions = (BbmScheduleConflictResolutions) appletRequest.get("CALENDAR_EVENT_TEMPLATE_RESOLUTIONS");

                //save it, get the template ID
                ID templateID = getScheduleAccessManager(context).createEventTemplateWithInstances(eventTemplateToCreate, conflictResolutions);


                if (null != templateID)
                {
                    //retrieve the newly created template to include in the response
                    msgID = "FS_CAL_REQHNDLR_EXCEPTION_RETRIEVING_CALENDAREVENT_TEMPLATE";
                    CalendarEventTemplate createdTemplate = getScheduleAccessManager(context).getCalendarEventTemplateByID(templateID);
                    appletResponse.put("NEW_CALENDAR_EVENT_TEMPLATE", createdTemplate);
                }

                return;
            }
            else
            if (isAppletAction(appletRequest, "ACTION_SAVE_EVENT_CHANGES"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_EVENTS";


                ID spID = (ID) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                if (spID != null)
                {
                    Collection idShiftToSetSPID = (Collection) appletRequest.get("EVENTS_TO_UPDATE_COLLECTION");
                    Collection idShiftToLock = (Collection) appletRequest.get("LOCKUNLOCK_EVENT_MASK");

                    getScheduleAccessManager(context).setSPIDLockCustomizedShifts(spID,idShiftToSetSPID,idShiftToLock);
                    return;
                }

                Collection eventsToChange = (Collection) appletRequest.get("EVENTS_TO_UPDATE_COLLECTION");

                Iterator itEvents = eventsToChange.iterator();
                boolean someEventChangesSaved = false;
                Set setEmpsWithNoPermission = new HashSet();

                List changedEvents = new ArrayList(eventsToChange.size());

                while (itEvents.hasNext())
                {
                    Event nextEventObj = (Event) itEvents.next();

                    //get permissions for this event's employees
                    Map<ID, Boolean> mapEmpEditables = getEmpEditablesForEvent(nextEventObj,
                                                                               nextEventObj.getStartTime(),
                                                                               nextEventObj.getEndTime(),
                                                                               context);
                    Collection<ID> empIDsWithoutPermissionToEditEvent = getEmpIDsWithoutPermissionToEditEvent(nextEventObj.getWorkResourceIDs(), mapEmpEditables);
                    if ((null !=  empIDsWithoutPermissionToEditEvent) && (empIDsWithoutPermissionToEditEvent.size() > 0))
                    {
                        setEmpsWithNoPermission.addAll(empIDsWithoutPermissionToEditEvent);
                        continue;
                    }

                    if (nextEventObj instanceof ShiftAssignment)
                    {
                        msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_SHIFTASSIGNMENT";

                        ShiftAssignment shift = (ShiftAssignment) nextEventObj;

                        removeOTEventHolderBeforeSave(shift);

                        shift.setUpdateUser(context.getUserName());

                        getScheduleAccessManager(context).updateShiftAssignment(shift);

                        //now, get an updated copy of the changed event to be returned in the response
                        changedEvents.add(getScheduleAccessManager(context).getShiftAssignmentByID(shift.getID()));
                        someEventChangesSaved = true;
                    }
                    else if (nextEventObj instanceof CalendarEventAssignment)
                    {
                        msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_CALENDAREVENT";
                        ((CalendarEventAssignment)nextEventObj).setUpdateUser(context.getUserName());
                        getScheduleAccessManager(context).updateCalendarEventAssignment((CalendarEventAssignment) nextEventObj);

                        //now, get an updated copy of the changed event to be returned in the response
                        changedEvents.add(getScheduleAccessManager(context).getCalendarEventAssignmentByID(((CalendarEventAssignment) nextEventObj).getID()));
                        someEventChangesSaved = true;
                    }
                    else
                    {
                        //unsupported event type, so give up
                        msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_UNKNOWNTYPE";
                        handleExpectedError(context, appletResponse, msgID, params);
                        return;
                    }
                }

                addResponseData(changedEvents, appletResponse);

                if (!setEmpsWithNoPermission.isEmpty())
                {
                    params = new Object[] {new Integer(setEmpsWithNoPermission.size())};
                    if (someEventChangesSaved)
                    {
                        msgID = "FS_CAL_REQHNDLR_NOPERMISSIONS_MULTIEMP_SOMECHANGED";
                    }
                    else
                    {
                        msgID = "FS_CAL_REQHNDLR_NOPERMISSIONS_MULTIEMP_NONECHANGED";
                    }
                    handleExpectedError(context, appletResponse, msgID, params);
                }


                return;
            }
            else
            if (isAppletAction(appletRequest, "ACTION_CREATE_RECURRING_EVENT_EXCEPTION"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CREATING_EVENT_EXCEPTION";
                CalendarEventAssignment event = (CalendarEventAssignment)appletRequest.get("EVENT_TO_CREATE");

                //create the recurring event exception
                CalendarEventAssignment recurringEventException = getScheduleAccessManager(context).createRecurringEventException(
                    event.getEventTemplateID(),
                    event.getWorkResourceIDs(),
                    event.getStartTime());

                //now, update the response with the model copy of the created exception
                appletResponse.put("EVENT_TO_CREATE", recurringEventException);
                return;
            }
            else  if (isAppletAction(appletRequest, "ACTION_CREATE_EVENT_EXCEPTION"))
            {
                //the request has this map: "EVENT_TEMPLATE_EXCEPTION_CREATE_DATA" -> EventTemplateExceptionCreateData
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CREATING_EVENT_EXCEPTION";
                EventTemplateExceptionCreateData exceptionCreateData = (EventTemplateExceptionCreateData)appletRequest.get("EVENT_TEMPLATE_EXCEPTION_CREATE_DATA");

                //get the current template, and determine what type it is
                CalendarEventTemplate template = exceptionCreateData.getTemplate();

                short templateType = template.getTemplateType();
                //exception being placed on a recurring event
                ID exceptionID = null;
                if (templateType == 3)
                {
                    exceptionID =  getScheduleAccessManager(context).createRecurringEventExceptionAndUpdateCalendarEventAssignment(exceptionCreateData, context.getUserName());
                }

                //floating case
                if (templateType == 4)
                {
                    Date floatingStart = (Date)appletRequest.get("START_DATE");
                    Date floatingEnd = (Date)appletRequest.get("END_DATE");

                    //add the exception to the existing floating event template
                    Collection<ID> workResourceIDs = exceptionCreateData.getTemplate().getWorkResourceIDs();

                    //note this starts the floating event template with the NEW start date
                    FloatingEventTemplate floatTemplate = getScheduleAccessManager(context).createRecurringFloatingEventException(
                        template.getID(),
                        workResourceIDs,
                        exceptionCreateData.getNewStartDate(),
                        exceptionCreateData.getNewDuration(),
                        floatingStart,
                        floatingEnd,
                        exceptionCreateData.isLocked());

                    if (!exceptionCreateData.isCreateExceptionByLock()) //if not being created by locking, we need to update actual template fields
                    {
                        FloatingEventTemplate newFloat = (FloatingEventTemplate)exceptionCreateData.getExceptionTemplate();

                        floatTemplate.setInstanceStart(exceptionCreateData.getNewStartDate());
                        floatTemplate.setActivityID(newFloat.getActivityID());
                        floatTemplate.setDescription(newFloat.getDescription());

                        Collection newWorkResourceIDs = exceptionCreateData.getNewWorkResourceIDs();

                        //remove any work resource IDs which have been removed
                        Iterator itOldWRIDs = exceptionCreateData.getTemplate().getWorkResourceIDs().iterator();
                        while (itOldWRIDs.hasNext())
                        {
                            ID nextID = (ID)itOldWRIDs.next();
                            if (!newWorkResourceIDs.contains(nextID))
                            {
                                floatTemplate.removeWorkResourceID(nextID);
                            }
                        }

                        //add any new work resource IDs
                        Iterator itNewWRIDs = newWorkResourceIDs.iterator();
                        while (itNewWRIDs.hasNext())
                        {
                            ID nextID = (ID)itNewWRIDs.next();
                            if (!floatTemplate.getWorkResourceIDs().contains(nextID))
                            {
                                floatTemplate.addWorkResourceID(nextID);
                            }
                        }

                        for (int ix = 1; ix <=7; ix++)
                        {
                            floatTemplate.setWindowDayStartOffset(ix, newFloat.getWindowDayStartOffset(ix));
                            floatTemplate.setWindowDayEndOffset(ix, newFloat.getWindowDayEndOffset(ix));
                        }
                        BbmScheduleConflictResolutions conflictResolutions = new BbmScheduleConflictResolutions();

                        floatTemplate.setUpdateUser(context.getUserName());
                        getScheduleAccessManager(context).updateEventTemplateWithInstances(floatTemplate,conflictResolutions);
                    }
                    exceptionID = floatTemplate.getID();

                }

                //now, update the response with the ID of the newly created exception
                appletResponse.put("NEW_EXCEPTION_ID", exceptionID);
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_DELETE_TEMPLATE_EXCEPTION"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_DELETING_CALENDAREVENT";
                CalendarEventTemplate template = (CalendarEventTemplate)appletRequest.get("EVENT_TEMPLATE");
                Date dateToDelete = (Date)appletRequest.get("EVENT_TEMPLATE_DATE_TO_DELETE");
                getScheduleAccessManager(context).deleteRecurringEventInstance(template.getID(), template.getWorkResourceIDs(), dateToDelete);
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_UPDATE_EVENT_EXTENSIVE"))
            {
                //we handle this as a delete/add of the event
                //first, delete the event
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_CALENDAREVENT";
                CalendarEventAssignment eventToDelete = (CalendarEventAssignment) appletRequest.get("EVENT_TO_DELETE");
                ArrayList listOneEventID = new ArrayList(1);
                listOneEventID.add(eventToDelete.getID());

                getScheduleAccessManager(context).deleteCalendarEventAssignments(listOneEventID);

                //then, insert the new event
                CalendarEventAssignment eventToCreate = (CalendarEventAssignment) appletRequest.get("EVENT_TO_CREATE");
                ID eventID = getScheduleAccessManager(context).createCalendarEventAssignment(eventToCreate);
                //retrieve the newly created event to include in the response
                CalendarEventAssignment newlyCreated = getScheduleAccessManager(context).getCalendarEventAssignmentByID(eventID);
                appletResponse.put("NEW_CALENDAR_EVENT_ASSIGNMENT", newlyCreated);
                return;
            }

            else if (isAppletAction(appletRequest, "ACTION_UPDATE_EVENT_TEMPLATE"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_CALENDAREVENT_TEMPLATE";
                CalendarEventTemplate templateToUpdate = (CalendarEventTemplate) appletRequest.get("EVENT_TEMPLATE_TO_UPDATE");
                BbmScheduleConflictResolutions conflictResolutionsForUpdate = (BbmScheduleConflictResolutions) appletRequest.get("EVENT_TEMPLATE_TO_UPDATE_RESOLUTIONS");
                getScheduleAccessManager(context).updateEventTemplateWithInstances(templateToUpdate, conflictResolutionsForUpdate);
                return;
            }
            //replaces a template by deleting it and creating a new one
            else if (isAppletAction(appletRequest, "ACTION_UPDATE_EVENT_TEMPLATE_EXTENSIVE"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_CALENDAREVENT_TEMPLATE";

                //first, delete the template
                CalendarEventTemplate templateToDelete = (CalendarEventTemplate)appletRequest.get("EVENT_TEMPLATE_TO_DELETE");
                getScheduleAccessManager(context).deleteEventTemplateWithInstances(templateToDelete.getID());

                //then, insert the new template
                CalendarEventTemplate templateToCreate = (CalendarEventTemplate) appletRequest.get("EVENT_TEMPLATE_TO_CREATE");
                BbmScheduleConflictResolutions conflictResolutionsForCreate = (BbmScheduleConflictResolutions) appletRequest.get("EVENT_TEMPLATE_TO_CREATE_RESOLUTIONS");

                //save it, get the template ID
                ID templateID = getScheduleAccessManager(context).createEventTemplateWithInstances(templateToCreate, conflictResolutionsForCreate);

                if (null != templateID)
                {
                    //retrieve the newly created template to include in the response
                    msgID = "FS_CAL_REQHNDLR_EXCEPTION_RETRIEVING_CALENDAREVENT_TEMPLATE";
                    CalendarEventTemplate createdTemplate = getScheduleAccessManager(context).getCalendarEventTemplateByID(templateID);
                    appletResponse.put("NEW_CALENDAR_EVENT_TEMPLATE", createdTemplate);
                }

                return;

            }

            else if (isAppletAction(appletRequest, "ACTION_CHANGE_EVENT_TEMPLATE_TO_EVENT"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_CALENDAREVENT";

                //first, delete the template
                CalendarEventTemplate templateToDelete = (CalendarEventTemplate)appletRequest.get("EVENT_TEMPLATE_TO_DELETE");
                getScheduleAccessManager(context).deleteEventTemplateWithInstances(templateToDelete.getID());

                //then, insert the new event
                CalendarEventAssignment eventToCreate = (CalendarEventAssignment) appletRequest.get("EVENT_TO_CREATE");
                if (null != eventToCreate)
                {
                    getScheduleAccessManager(context).createCalendarEventAssignment(eventToCreate);
                }
                return;
            }

            else if (isAppletAction(appletRequest, "ACTION_CHANGE_EVENT_TO_EVENT_TEMPLATE"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_CALENDAREVENT";

                //first, delete the event
                CalendarEventAssignment eventToDelete = (CalendarEventAssignment)appletRequest.get("EVENT_TO_DELETE");
                getScheduleAccessManager(context).deleteCalendarEventAssignments(Collections.singletonList(eventToDelete.getID()));

                //then, insert the new template
                CalendarEventTemplate templateToCreate = (CalendarEventTemplate) appletRequest.get("EVENT_TEMPLATE_TO_CREATE");
                BbmScheduleConflictResolutions conflictResolutionsForCreate = (BbmScheduleConflictResolutions) appletRequest.get("EVENT_TEMPLATE_TO_CREATE_RESOLUTIONS");
                getScheduleAccessManager(context).createEventTemplateWithInstances(templateToCreate, conflictResolutionsForCreate);
                return;
            }

            else if (isAppletAction(appletRequest, "ACTION_SPLIT_EVENT_TEMPLATE"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_CALENDAREVENT_TEMPLATE";

                //first, update the existing template

                CalendarEventTemplate templateToUpdate = (CalendarEventTemplate)appletRequest.get("EVENT_TEMPLATE_TO_UPDATE");
                BbmScheduleConflictResolutions conflictResolutionsForUpdate = (BbmScheduleConflictResolutions) appletRequest.get("EVENT_TEMPLATE_TO_UPDATE_RESOLUTIONS");
                getScheduleAccessManager(context).updateEventTemplateWithInstances(templateToUpdate, conflictResolutionsForUpdate);

                //then, insert the new template
                CalendarEventTemplate templateToCreate = (CalendarEventTemplate) appletRequest.get("EVENT_TEMPLATE_TO_CREATE");
                BbmScheduleConflictResolutions conflictResolutionsForCreate = (BbmScheduleConflictResolutions) appletRequest.get("EVENT_TEMPLATE_TO_CREATE_RESOLUTIONS");
                //save it, get the template ID
                ID templateID = getScheduleAccessManager(context).createEventTemplateWithInstances(templateToCreate, conflictResolutionsForCreate);

                if (null != templateID)
                {
                    //retrieve the newly created template to include in the response
                    CalendarEventTemplate createdTemplate = getScheduleAccessManager(context).getCalendarEventTemplateByID(templateID);
                    appletResponse.put("NEW_CALENDAR_EVENT_TEMPLATE", createdTemplate);
                }

                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_UPDATE_AND_DELETE_EVENTS"))
            {

                //this action deletes events and then saves changed events

                boolean someEventChangesSaved = false;
                Set<ID> setEmpsWithNoPermission = new HashSet<ID>();

                //first, handle the deleted events
                Collection<Event> eventsToDelete = (Collection) appletRequest.get("EVENTS_TO_DELETE_COLLECTION");
                Iterator<Event> itEventsToDelete = eventsToDelete.iterator();

                List<ID> arrayShiftIDsToDelete = new ArrayList<ID>();
                List<ID> arrayCalendarEventIDsToDelete = new ArrayList<ID>();

                while (itEventsToDelete.hasNext())
                {
                    Event nextEventToDelete = itEventsToDelete.next();

                    //get permissions for this event's employees
                    Map<ID, Boolean> mapEmpEditables = getEmpEditablesForEvent(nextEventToDelete,
                                                                               nextEventToDelete.getStartTime(),
                                                                               nextEventToDelete.getEndTime(),
                                                                               context);
                    Collection<ID> empIDsWithoutPermissionToEditEvent = getEmpIDsWithoutPermissionToEditEvent(nextEventToDelete.getWorkResourceIDs(), mapEmpEditables);
                    if ((null !=  empIDsWithoutPermissionToEditEvent) && !empIDsWithoutPermissionToEditEvent.isEmpty())
                    {
                        setEmpsWithNoPermission.addAll(empIDsWithoutPermissionToEditEvent);
                        continue;
                    }

                    if (nextEventToDelete instanceof ShiftAssignment)
                    {
                        arrayShiftIDsToDelete.add(nextEventToDelete.getID());
                    }
                    else
                    if (nextEventToDelete instanceof CalendarEventAssignment)
                    {
                        arrayCalendarEventIDsToDelete.add(nextEventToDelete.getID());
                    }
                    else
                    {
                        //unsupported event type, so give up
                        msgID = "FS_CAL_REQHNDLR_EXCEPTION_DELETING_UNKNOWNTYPE";
                        appletResponse.put("APPLET_ERROR", "Delete request made for unsupported event type " + nextEventToDelete.getClass() + ".");
                        return;
                    }
                }

                //perform the deletes
                if (!arrayShiftIDsToDelete.isEmpty())
                {
                    msgID = "FS_CAL_REQHNDLR_EXCEPTION_DELETING_SHIFTASSIGNMENT";
                    getScheduleAccessManager(context).deleteShiftAssignments(arrayShiftIDsToDelete);
                    someEventChangesSaved = true;
                }

                if (!arrayCalendarEventIDsToDelete.isEmpty())
                {
                    msgID = "FS_CAL_REQHNDLR_EXCEPTION_DELETING_CALENDAREVENT";
                    getScheduleAccessManager(context).deleteCalendarEventAssignments(arrayCalendarEventIDsToDelete);
                    someEventChangesSaved = true;
                }

                //now, handle the changed events
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_EVENTS";
                Collection<Event> eventsToChange = (Collection) appletRequest.get("EVENTS_TO_UPDATE_COLLECTION");
                if (eventsToChange != null)
                {
                    Iterator<Event> itEventsToUpdate = eventsToChange.iterator();
                    List changedEvents = new ArrayList(eventsToChange.size());

                    while (itEventsToUpdate.hasNext())
                    {
                        Event nextEventObj = itEventsToUpdate.next();
                        //get permissions for this event's employees
                        Map<ID, Boolean> mapEmpEditables = getEmpEditablesForEvent(nextEventObj,
                                                                                   nextEventObj.getStartTime(),
                                                                                   nextEventObj.getEndTime(),
                                                                                   context);
                        Collection<ID> empIDsWithoutPermissionToEditEvent = getEmpIDsWithoutPermissionToEditEvent(nextEventObj.getWorkResourceIDs(), mapEmpEditables);
                        if (null != empIDsWithoutPermissionToEditEvent && !empIDsWithoutPermissionToEditEvent.isEmpty())
                        {
                            setEmpsWithNoPermission.addAll(empIDsWithoutPermissionToEditEvent);
                            continue;
                        }

                        if (nextEventObj instanceof ShiftAssignment)
                        {
                            msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_SHIFTASSIGNMENT";

                            ShiftAssignment shift = (ShiftAssignment)nextEventObj;
                            removeOTEventHolderBeforeSave(shift);
                            shift.setUpdateUser(context.getUserName());
                            getScheduleAccessManager(context).updateShiftAssignment(shift);

                            //now, get an updated copy of the changed event to be returned in the response
                            changedEvents.add(getScheduleAccessManager(context).getShiftAssignmentByID(shift.getID()));
                            someEventChangesSaved = true;
                        }
                        else if (nextEventObj instanceof CalendarEventAssignment)
                        {
                            msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_CALENDAREVENT";
                            ((CalendarEventAssignment)nextEventObj).setUpdateUser(context.getUserName());
                            getScheduleAccessManager(context).updateCalendarEventAssignment((CalendarEventAssignment)nextEventObj);

                            //now, get an updated copy of the changed event to be returned in the response
                            changedEvents.add(getScheduleAccessManager(context).getCalendarEventAssignmentByID(((CalendarEventAssignment)nextEventObj).getID()));
                            someEventChangesSaved = true;
                        }
                        else
                        {
                            //unsupported event type, so give up
                            msgID = "FS_CAL_REQHNDLR_EXCEPTION_UPDATING_UNKNOWNTYPE";
                            handleExpectedError(context, appletResponse, msgID, params);
                            return;
                        }
                    }

                    addResponseData(changedEvents, appletResponse);
                }

                if (!setEmpsWithNoPermission.isEmpty())
                {
                    params = new Object[] {new Integer(setEmpsWithNoPermission.size())};
                    if (someEventChangesSaved)
                    {
                        msgID = "FS_CAL_REQHNDLR_NOPERMISSIONS_MULTIEMP_SOMECHANGED";
                    }
                    else
                    {
                        msgID = "FS_CAL_REQHNDLR_NOPERMISSIONS_MULTIEMP_NONECHANGED";
                    }
                    handleExpectedError(context, appletResponse, msgID, params);
                }


                return;

            }
            else if (isAppletAction(appletRequest, "ACTION_SAVE_SCHEDULINGPARAMS"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_SAVING_SCHEDULINGPARAMS";
                ID spID = (ID) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                Map parameters = (Map) appletRequest.get("SP_SCHEDULINGPARAMS");
                String empIDs = (String) appletRequest.get("SP_SCHEDULINGPARAMS_EMPIDSTRING");
                if(empIDs == null) empIDs = "";
                getCampaignManager(context).setSchedulingParameters(spID, parameters, empIDs);
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_START_RECALC"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_REQUESTING_RECALC";
                ID spID = (ID)appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                Boolean isEnableLQF = (Boolean)appletRequest.get("IS_ENABLE_LQF");
                Boolean isRecalcSubCampaign = (Boolean)appletRequest.get("IS_RECALC_SUB_CAMPAIGNS");
                int errorCode = getFacadeCorbaFacadeManager().recalcScheduling(UserCacheManager.getInstance().getCachedUserName(context),
                                                                                                     getUserManager(context).generateToken(UserCacheManager.getInstance().getCachedUserSeal(context)),
                                                                                                     context.isInWhatIfMode(),
                                                                                                     1,
                                                                                                     spID,
                                                                                                     isEnableLQF,
                                                                                                     isRecalcSubCampaign,
                                                                                                     null);
                appletResponse.put("CALENDAR_APPLET_GET_RECALC_SCHEDULING_ERROR_CODE", new Integer(errorCode));
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_START_SCHEDULE"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CLEARING_SCHEDULES";
                ID spID = (ID)appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                Boolean isEnableLQF = (Boolean)appletRequest.get("IS_ENABLE_LQF");
                String modeChar = (String)appletRequest.get("MODE_CHAR");
                String [] deiParams = (String[]) appletRequest.get("SCHEDULE_DEI_PARAMS");
                int errorCode = 1;
                if(modeChar.equals("S"))
                  errorCode = getFacadeCorbaFacadeManager().recalcScheduling(UserCacheManager.getInstance().getCachedUserName(context),
                                                                                                     getUserManager(context).generateToken(UserCacheManager.getInstance().getCachedUserSeal(context)),
                                                                                                     context.isInWhatIfMode(),
                                                                                                     2,
                                                                                                     spID,
                                                                                                     isEnableLQF,
                                                                                                     false,
                                                                                                     deiParams);
                else
                  errorCode = getFacadeCorbaFacadeManager().recalcScheduling(UserCacheManager.getInstance().getCachedUserName(context),
                                                                                                     getUserManager(context).generateToken(UserCacheManager.getInstance().getCachedUserSeal(context)),
                                                                                                     context.isInWhatIfMode(),
                                                                                                     3,
                                                                                                     spID,
                                                                                                     isEnableLQF,
                                                                                                     false,
                                                                                                     deiParams);
                appletResponse.put("CALENDAR_APPLET_GET_RECALC_SCHEDULING_ERROR_CODE", new Integer(errorCode));
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_PUBLISH_COMPLETE"))
            {
                Collection workResourceIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");
                java.util.Date startDate = (java.util.Date) appletRequest.get("START_DATE");
                java.util.Date endDate = (java.util.Date) appletRequest.get("END_DATE");

                getScheduleAccessManager(context).notifyPublishComplete(workResourceIDs, startDate, endDate, true);
            }
            else if (isAppletAction(appletRequest, "ACTION_PUBLISH"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_PUBLISHING_SCHEDULES";
                String publishingErrorMsgID = "FS_CAL_REQHNDLR_EXCEPTION_PUBLISHING_CHUNK";
                String someFailedMsgID = "FS_CAL_REQHNDLR_EXCEPTION_PUBLISHING_SOME";
                String allFailedMsgID = "FS_CAL_REQHNDLR_EXCEPTION_PUBLISHING_ALL";

                doPublish(context, appletRequest, appletResponse, -1,
                          publishingErrorMsgID, allFailedMsgID, someFailedMsgID);
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_UNPUBLISH"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_SCHEDULES";
                String unpublishingErrorMsgID = "FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_CHUNK";
                String someFailedMsgID = "FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_SOME";
                String allFailedMsgID = "FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_ALL";

                doPublish(context, appletRequest, appletResponse, -2,
                          unpublishingErrorMsgID, allFailedMsgID, someFailedMsgID);
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_REVERTTOPUBLISHED"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_SCHEDULES";
                String revertToPublishErrorMsgID = "FS_CAL_REQHNDLR_EXCEPTION_REVERTTOPUBLISHED_CHUNK";
                String someFailedMsgID = "FS_CAL_REQHNDLR_EXCEPTION_REVERTTOPUBLISHED_SOME";
                String allFailedMsgID = "FS_CAL_REQHNDLR_EXCEPTION_REVERTTOPUBLISHED_ALL";

                doPublish(context, appletRequest, appletResponse, -3,
                          revertToPublishErrorMsgID, allFailedMsgID, someFailedMsgID);
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_CREATE_WORKPATTERNSET"))
            {
                //do nothing
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_UPDATE_WORKPATTERNSET"))
            {
                //do nothing
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_CLEAR_SCHEDULES"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CLEARING_SCHEDULES";
                Collection<ID> employees = (Collection) appletRequest.get("EMPLOYEE_IDS");
                java.util.Date startDate = (java.util.Date) appletRequest.get("START_DATE");
                java.util.Date endDate = (java.util.Date) appletRequest.get("END_DATE");

                Collection<ID> spIDs = (Collection) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                for (ID spID: spIDs) {
                    getScheduleAccessManager(context).deleteShiftAssignments
                        (employees, startDate, endDate, spID,
                         false);
                }
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_REMOVE_PROFILE_SCHEDULES"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CLEARING_SCHEDULES";
                Collection<ID> phantomIDs = (Collection) appletRequest.get("EMPLOYEE_IDS");

                getScheduleAccessManager(context).deletePhantoms(phantomIDs);

                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_IMPORT_PROFILES"))
            {
                msgID = "FS_CAL_IMPORT_OUTSOURCER";
                ID orgID = (ID) appletRequest.get("ORG_ID");
                ID campaignID = (ID) appletRequest.get("CAMPAIGN_ID");
                java.util.Date startDate = (java.util.Date) appletRequest.get("START_DATE");
                java.util.Date endDate = (java.util.Date) appletRequest.get("END_DATE");
                int ret = getFacadeCorbaFacadeManager().importOutsourcerStaffingProfiles(orgID, campaignID,
                                                                                        startDate, endDate);
                Integer intRet = new Integer(ret);
                appletResponse.put("GET_IMPORT_RESULT", intRet);
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_LOCK_MULTIPLE"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_LOCKING_EVENTS";
                Integer eventMask = (Integer) appletRequest.get("LOCKUNLOCK_EVENT_MASK");
                Collection employees = (Collection) appletRequest.get("EMPLOYEE_IDS");
                java.util.Date startDate = (java.util.Date) appletRequest.get("START_DATE");
                java.util.Date endDate = (java.util.Date) appletRequest.get("END_DATE");
                getScheduleAccessManager(context).lockEvents(eventMask, employees, startDate, endDate);
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_UNLOCK_MULTIPLE"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_UNLOCKING_EVENTS";
                Integer eventMask = (Integer) appletRequest.get("LOCKUNLOCK_EVENT_MASK");
                Collection employees = (Collection) appletRequest.get("EMPLOYEE_IDS");
                java.util.Date startDate = (java.util.Date) appletRequest.get("START_DATE");
                java.util.Date endDate = (java.util.Date) appletRequest.get("END_DATE");

                getScheduleAccessManager(context).unlockEvents(eventMask, employees, startDate, endDate);
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_CREATE_PHANTOM"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CREATE_PHANTOM";

                Collection employees = (Collection) appletRequest.get("EMPLOYEE_IDS");
                Date startDate = (Date)appletRequest.get("START_DATE");
                Date endDate = (Date)appletRequest.get("END_DATE");

                ID campaignID = (ID)appletRequest.get("CAMPAIGN_ID");

                List<SchedulingPeriod> sps = (List) getCampaignManager(context).getSchedulingPeriods(campaignID, startDate, endDate);
                if (sps.size() == 1)
                {
                    Collection newPhantomIDs = getScheduleAccessManager(context).createPhantoms(employees, sps.get(0).getID(), startDate, endDate);
                    newPhantomIDs = (newPhantomIDs instanceof ArrayList) ? newPhantomIDs : new ArrayList(newPhantomIDs);
                    appletResponse.put("PHANTOM_IDS", newPhantomIDs);
                }
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_SEND_SCHEDULE_REQUEST"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_REQUESTING_SCHEDULE";
                SchedulingRequest request =
                    (SchedulingRequest) appletRequest.get("CAMPAIGN_SCHEDULING_REQUEST");
                getCampaignManager(context).makeSchedulingRequest(request);

                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_CLEAR_SCHEDULE_REQUEST_SESSION_AND_STATE"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_CLEARING_SCHEDULE_REQUEST";
                SchedulingRequest request =
                    (SchedulingRequest) appletRequest.get("CAMPAIGN_SCHEDULING_REQUEST");
                clearScheduleRequestSessionAndState(request, getCampaignManager(context));
                return;
            }
            else if (isAppletAction(appletRequest, "DELETE_SCHEDULE_WARNINGS"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SCHEDULINGSTATE";
                Collection warningIDs = (Collection)appletRequest.get("SCHEDULEWARNING_IDS");
                getCampaignManager(context).clearSchedulingStateWarnings(warningIDs);
                return;
            }
            else if(isAppletAction(appletRequest, "CALENDAR_APPLET_GET__LOCALE_ID_FOR_DEI"))
            {
                String userLocale = (String)appletRequest.get("USER_LOCALE");
                String userRegLocale = (String)appletRequest.get("USER_REG_LOCALE");

                DBConfigManager configMgr = getDBManager(context);

                String supportedLangKey = "SupportedRegionalFormats";
                String supportedLangIDKey = "SupportedRegionalFormatLocaleIDs";

                String supportedLangValue = configMgr.getValue(supportedLangKey);
                String supportedLangIDsValue = configMgr.getValue(supportedLangIDKey);

                Map localeMap = new HashMap(0);
                localeMap.put(supportedLangKey, supportedLangValue);
                localeMap.put(supportedLangIDKey, supportedLangIDsValue);
                String localeID = getLocaleID(userLocale, localeMap);
                String regLocaleID = getLocaleID(userRegLocale, localeMap);
                appletResponse.put("USER_LOCALE_ID", localeID);
                appletResponse.put("USER_REG_LOCALE_ID", regLocaleID);
                return;
            }
            else if (isAppletAction(appletRequest, "TEXTAPPLET_CALENDAR_REPUBLISH"))
            {
                String text = (String)appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                ID spID = new ID(text);
                text = (String)appletRequest.get("TEXTAPPLET_CALENDAR_PUBLISH_ONLY");
                boolean doPublishOnly = new Boolean(text).booleanValue();

                if (spID != null)
                {
                    SchedulingPeriod sp = getCampaignManager(context).getSchedulingPeriodByID(spID);

                    Filter filter = Filter.createAllCurrentFilter(context.getUser().getID());

                    List sortFlds = new ArrayList();
                    sortFlds.add(NumberFactory.newInteger(2));

                    Collection employeeIDs = getEmployeeFilterManager(context).getEmployeeIDs(filter, context.getUser(), sortFlds, true,
                            0,
                            Integer.MAX_VALUE, false, spID);
                    // pre-set fields
                    appletRequest.put("EMPLOYEE_IDS", employeeIDs);
                    appletRequest.put("START_DATE", sp.getStartTime());
                    appletRequest.put("END_DATE", sp.getEndTime());
                    appletRequest.put("PUBLISH_TIMEOFF_ONLY", Boolean.FALSE);
                }

                String unpublishingErrorMsgID = "FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_CHUNK";
                String someFailedMsgID = "FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_SOME";
                String allFailedMsgID = "FS_CAL_REQHNDLR_EXCEPTION_UNPUBLISHING_ALL";

                if(!doPublishOnly)
                  doPublish(context, appletRequest, appletResponse, -2,
                            unpublishingErrorMsgID, allFailedMsgID, someFailedMsgID);

                String publishingErrorMsgID = "FS_CAL_REQHNDLR_EXCEPTION_PUBLISHING_CHUNK";

                doPublish(context, appletRequest, appletResponse, -1,
                          publishingErrorMsgID, allFailedMsgID, someFailedMsgID);
                return;
            }
            else if (isAppletAction(appletRequest, "TEXTAPPLET_CALENDAR_UPDATEEMPSCHEDULE"))
            {
                String text = (String) appletRequest.get("EMPLOYEE_IDS");
                ID empID = new ID(text);
                text = (String) appletRequest.get("START_DATE");
                Date start = TextAppletIO.convertToDate(text);
                text = (String) appletRequest.get("END_DATE");
                Date end = TextAppletIO.convertToDate(text);

                Collection shifts = getScheduleAccessManager(context).getEventsForWorkResourceByType(128, empID, start,
                                                     end);
                ShiftAssignment event = null;
                Iterator itShifts = shifts.iterator();
                while (itShifts.hasNext())
                {
                  event = (ShiftAssignment)itShifts.next();
                  event.setUpdateUser(context.getUserName());
                  getScheduleAccessManager(context).updateShiftAssignment(event);
                }
                return;
            }
            else if (isAppletAction(appletRequest, "TEXTAPPLET_CALENDAR_OPENCAMPAIGN"))
            {
                String text = (String) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                ID spID = new ID(text);
                Filter filter = Filter.createAllCurrentFilter(context.getUser().getID());

                List sortFlds = new ArrayList();
                sortFlds.add(NumberFactory.newInteger(2));

                Collection employeeIDs = getEmployeeFilterManager(context).getEmployeeIDs(filter, context.getUser(), sortFlds, true,
                        0,
                        Integer.MAX_VALUE, false, spID);
                SchedulingPeriod sp = getCampaignManager(context).getSchedulingPeriodByID(spID);

                loadBasicForCalendar(context, sp, employeeIDs, sp.getStartTime(), sp.getEndTime());
                return;
            }
            else if ((isAppletAction(appletRequest, "TEXTAPPLET_CALENDAR_OPENORG")))
            {
                String text = (String) appletRequest.get("EmpFilter");
                Filter filter = getEmployeeFilterManager(context).getFilterByName(context.getUser().getID(), text);
                Collection employeeIDs = getEmployeeIDsByFilter(context, context.getUser(), null, filter);

                text = (String) appletRequest.get("START_DATE");
                Date start = TextAppletIO.convertToDate(text);
                text = (String) appletRequest.get("END_DATE");
                Date end = TextAppletIO.convertToDate(text);

                loadBasicForCalendar(context, null, employeeIDs, start, end);
                return;
            }
            else if ((isAppletAction(appletRequest, "TEXTAPPLET_CALENDAR_SCHEDULE")))
            {
                String text = (String) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                ID spID = new ID(text);

                String [] deiParams = new String[6];
                deiParams[0] = "en_US";
                deiParams[1] = "1033";
                deiParams[2] = "en_US";
                deiParams[3] = "1033";
                deiParams[4] = "true";
                deiParams[5] = "true";

                getFacadeCorbaFacadeManager().recalcScheduling(UserCacheManager.getInstance().getCachedUserName(context),
                                                                                                     getUserManager(context).generateToken(UserCacheManager.getInstance().getCachedUserSeal(context)),
                                                                                                     context.isInWhatIfMode(),
                                                                                                     2,
                                                                                                     spID,
                                                                                                     false,
                                                                                                     false,
                                                                                                     deiParams);

                //check for finished
                boolean isDone = false;
                int pollingInterval = getPollingInterval();
                int progress = 0, count = 0;

                while(!isDone){
                    SchedulingState state =  getCampaignManager(context).getSchedulingState(spID, "S");

                    if(state != null){
                        progress = state.getOverallStatus();
                         //done
                        if(progress == 100){
                             appletResponse.put("RETVAL", "SUCCESS");
                             return;
                        }
                    }else
                       count++;

                    if(count >= 40) break;

                    try{
                        Thread.sleep(pollingInterval * 1000);
                    }catch(Exception e){}
                }

                return;
            }
            else if ((isAppletAction(appletRequest, "TEXTAPPLET_CALENDAR_SERVICELEVEL_RIBBONS")))
            {
                String text = (String) appletRequest.get("START_DATE");
                Date startDate = TextAppletIO.convertToDate(text);
                text = (String) appletRequest.get("END_DATE");
                Date endDate = TextAppletIO.convertToDate(text);

                text = (String) appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                ID spID = new ID(text);

                msgID = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_STATISTIC_RIBBONS";
                getServiceLevelRibbons(context, appletResponse, spID, startDate, endDate);
                return;
            }
            else  if (isAppletAction(appletRequest, "ACTION_SAVE_FTE_CALC_INPUTS"))
            {
              SP sp = (SP)appletRequest.get("SP_SCHEDULINGPARAMS");
              getCampaignManager(context).updateRealSP(sp);
              return;
            }
            else if (isAppletAction(appletRequest, "CLEAR_SCHEDULE_STATE"))
            {
                msgID = "FS_CAL_REQHNDLR_EXCEPTION_GETTING_SCHEDULINGSTATE";
                ID spID = (ID)appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD_ID");
                String modeChar = (String)appletRequest.get("MODE_CHAR");
                getCampaignManager(context).clearSchedulingState(spID, modeChar);
                return;
            }
            else if (isAppletAction(appletRequest, "ACTION_SET_BASE_FORECAST"))
            {
               //save the active forecast of the given queues as the base forecast

               Collection spQueueSIDs = (Collection)appletRequest.get("SPQUEUE_SIDS");
               SchedulingPeriod sp = (SchedulingPeriod)appletRequest.get("CAMPAIGN_SCHEDULINGPERIOD");
               String name = context.getLocalizer().i18n("com.calbeno.web.fs.optimization.forecasting.l10n.ForecastingWebBundle", "BASE_FORECAST_INSTANCE_NAME");
               getForecastManager(context).saveActiveForecastAsBase(name, spQueueSIDs, sp);
            }
        }
        catch (RuntimeException e) {
            TimeZone tz = null;
            String sTZ = (String)appletRequest.get("viewtimezone");
            if (sTZ != null)
            {
                tz = TimeZone.getTimeZone(sTZ);
            }
            handleUnexpectedError(context, appletResponse, locale, e, msgID, params, tz);
        }
        catch (Exception e) {
            TimeZone tz = null;
            String sTZ = (String)appletRequest.get("viewtimezone");
            if (sTZ != null)
            {
                tz = TimeZone.getTimeZone(sTZ);
            }
            handleExpectedError(context, appletResponse, locale, e, msgID, params, tz);
        }
    }
}
