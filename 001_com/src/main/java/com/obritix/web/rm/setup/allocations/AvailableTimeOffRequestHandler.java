/*
 * Dispatches the available-time-off page's actions by action name and runs the matching save,
 * import or interval-calendar edit. Save and interval actions each build a new page model from the
 * request and check the TOM.EDITAVAILABLETIMEOFF authority for the organization. They then attach
 * the model to the context and validate it before touching the pool. Saving copies the waitlist
 * fields into the pool, creates or updates it, stores either calendar days or interval allocations
 * depending on the allocation type, and may start a waitlist scan. Interval actions change the
 * in-memory interval list and rebuild the calendar held by the interval component. Failures are
 * logged and, for save and interval actions, shown as page messages rather than rethrown.
 */
package com.obritix.web.rm.setup.allocations;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.logging.Category;
import com.obritix.common.util.StringUtil;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.core.base.MultiUserException;
import com.obritix.ejb.rm.requests.timeoff.model.TOIntervalCalendar;
import com.obritix.ejb.rm.setup.calendartimeoff.ejb.MonthRange;
import com.obritix.ejb.rm.setup.calendartimeoff.model.BlackoutDay;
import com.obritix.ejb.rm.setup.calendartimeoff.model.CalendarTimeOffDay;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOIntervalAllocation;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.util.TOIntervalCalendarUtil;
import com.obritix.ejb.rm.util.TONotifyMessageClient;
import com.obritix.web.bbm.organization.OrganizationModelHandler;
import com.obritix.web.bbm.organization.OrganizationRequestHandler;
import com.obritix.web.rm.Log;
import com.obritix.web.rm.setup.allocations.interval.AvailableTimeOffIntervalCalendarPC;
import com.obritix.web.rm.setup.allocations.interval.AvailableTimeOffIntervalCalendarViewModel;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The request handler for AvailableTimeOffPage.
 */
public class AvailableTimeOffRequestHandler extends OrganizationRequestHandler {
    private static final Category log = Log
            .initCategory(AvailableTimeOffRequestHandler.class.getName());

    /**
     * Refresh and allocation-type change only redisplay the edit page; cancel and any unrecognised
     * action go to the list page.
     */
    public void processRequest(RequestContext context) throws Exception {
        if (isAction(context, "SAVE_ACTION")) {
            processSave(context);
        } else if (isAction(context, "TOIC_INTERVAL_ACTION")) {
            processIntervalAction(context);
        } else if (isAction(context, "IMPORT_ACTION")) {
            processImport(context);
        } else if (isAction(context, "REFRESH_ACTION")
                || isAction(context, "TIMEOFF_ALLOCATION_TYPE_CHANGE_ACTION")) {
            setNextPage(context, "editPage");
        } else if (isAction(context, "CANCEL_ACTION")) {
            setNextPage(context, "listPage");
        } else {
            setNextPage(context, "listPage");
        }
    }

    private void processSave(RequestContext context) {
        AvailableTimeOffPageModel model = new AvailableTimeOffPageModel(context);
        model.extractParameters(context.getRequest());

        // The model is built from the request before this check; when the check fails the method
        // returns without setting it as the page model.
        if (!isAuthorizedForOrg(context, "TOM.EDITAVAILABLETIMEOFF", true)) {
            return;
        }

        // Set before validation so that messages added by validate or by the catch below belong to
        // the model the page renders.
        context.setPageModel(model);

        if (model.validate()) {
            try {
                ID poolID = model.getPoolID();
                TOPool pool = model.getPool();

                // Read the waitlist settings from the page fields into the pool
                getWaitlistSettings(context, pool);

                // A null pool ID means a new pool: createTOPool returns its new ID, which is
                // stored on the model so the allocation save below and the redisplayed page use
                // it.
                if (poolID == null) {
                    poolID = AvailableTimeOffModelHandler.createTOPool(pool);
                    model.setPoolID(poolID);
                } else {
                    AvailableTimeOffModelHandler.updateTOPool(pool);
                }

                // If pool was created or updated above, then we have a PoolID
                if (poolID != null) {
                    saveAllocations(context, model, pool);
                }

                // If waitList scan is changed to "Automatic", then trigger waitList scan
                if (pool.isWaitlistEnabled() && pool.isIsWaitlistscan()
                        && !model.getWlScanEnabled()) {
                    triggerWaitlistScan(model.getSelectedIDObject());
                }

            } catch (Exception ex) {
                // Failures from create, update, the allocation save and the scan trigger all land
                // here. Because the pool write runs before the allocation save, a failure in the
                // later step is reported under the same message.
                log.l7dError("ORG_RM_TIME_OFF_CREATE_FAILURE", ex);
                String msgID = "ORG_RM_TIME_OFF_CREATE_FAILURE";
                model.addPageMessage(3,
                        msgID, "com.obritix.web.rm.l10n.RmWebBundle");
            }
        }
    }

    /**
     * Saves the time off pool allocations, depending upon the allocation type. If the allocation
     * type is Calendar, the calendarTimeOffDays are saved; if the allocation type is Interval,
     * the allocation intervals are saved.
     * @param context the request context
     * @param model the available time off page model
     * @param pool the time off pool
     */
    private void saveAllocations(RequestContext context, AvailableTimeOffPageModel model,
            TOPool pool) throws MultiUserException, RemoteException, ParseException, BbmException {
        // Interval type saves the interval calendar; every other type is treated as Calendar and
        // saves the day array under the pool's id.
        if (model.isIntervalAllocationType()) {
            saveIntervalAllocations(context, model, pool);
        } else {
            //Calendar
            CalendarTimeOffDay[] calendarTimeOffDays = model.getCalendarTimeOffDays();
            AvailableTimeOffModelHandler.saveCalendarTimeOffDays(calendarTimeOffDays, pool.getId());
        }
    }

    /**
     * Reads the interval allocations from the view model and groups them by local date in the
     * organization's time zone. It then saves them with the component's month range and blackout
     * days. When the view model is null the map stays empty, and the save still runs with that
     * empty map.
     */
    private void saveIntervalAllocations(RequestContext context, AvailableTimeOffPageModel model,
            TOPool pool) throws ParseException, BbmException,
                    RemoteException, MultiUserException {
        AvailableTimeOffIntervalCalendarPC toicPC = model.getIntervalAllocationPC();
        AvailableTimeOffIntervalCalendarViewModel vm = toicPC.getIntervalAllocationViewModel();
        Map<LocalDate, List<TOIntervalAllocation>> intervalMap = new HashMap<LocalDate, List<TOIntervalAllocation>>();
        Organization org = OrganizationModelHandler.getOrganization(context,
                pool.getOrganizationId());
        if (vm != null) {
            NumberFormat numberFormat = toicPC.getNumberFormat();
            // Interval times in the view model are parsed with the GMT date-time format and the
            // component's number format; the same GMT format is used by the interval actions
            // below.
            SimpleDateFormat dateTimeAttributeFormat = AvailableTimeOffIntervalCalendarPC.getDateTimeFormatGmt();
            List<TOIntervalAllocation> intervals = vm.getIntervalAllocations(
                    pool.getID(), dateTimeAttributeFormat, numberFormat);
            // Keys each allocation by LocalDate using the organization's time zone, the same zone
            // passed to the save.
            intervalMap = TOIntervalCalendarUtil.toLocalDateMap(intervals, org.getTimeZone());
        }
        MonthRange monthRange = toicPC.getMonthRange();
        BlackoutDay[] blackoutDays = toicPC.getBlackoutDays();
        AvailableTimeOffModelHandler.saveTimeOffIntervalCalendar(intervalMap, pool.getID(),
                org.getTimeZone(), monthRange, blackoutDays); 
    }

    /**
     * Checkbox fields: a parameter that is present means checked, and absence means false. When
     * the waitlist is disabled, the scan flag and priority order already on the pool are left as
     * they are.
     */
    private void getWaitlistSettings(RequestContext context, TOPool pool) {
        HttpServletRequest request = context.getRequest();

        String key = "obritix/rm/settings/toWaitlistFeatureEnable";
        boolean isWaitlistEnabled = request.getParameter(AvailableTimeOffPageModel
                .getNameKey(key)) != null;
        pool.setWaitlistEnabled(isWaitlistEnabled);

        if (isWaitlistEnabled) {
            boolean isScanEnabled = request.getParameter(AvailableTimeOffPageModel
                    .getNameKey("obritix/rm/settings/toWaitlistScanEnable")) != null;
            pool.setIsWaitlistscan(isScanEnabled);
            
            // Exactly three priority slots are read, from fields whose names end in _0, _1 and _2,
            // and stored in that order.
            Pair<String, String>[] pairArray = new Pair[3];
            pairArray[0] = getWLSortOrderPair(request, "0");     
            pairArray[1] = getWLSortOrderPair(request, "1");     
            pairArray[2] = getWLSortOrderPair(request, "2");             
            pool.setTOWaitlistPriortyOrderSettings(pairArray);        
        }
    }

    /**
     * Column and order come from two fields sharing one base name, suffixed COLUMN and ORDER. If
     * either is null or empty, the slot is stored as the pair ("NA", "NA"), so a half-filled slot
     * counts as unset.
     */
    private Pair<String, String> getWLSortOrderPair(HttpServletRequest request, String index) {
        String column = getParameter(request, 
                AvailableTimeOffPageModel.getNameKey("obritix/rm/settings/toWaitlistPriortyOrder_" + index) + "COLUMN");
        String order = getParameter(request,
                AvailableTimeOffPageModel.getNameKey("obritix/rm/settings/toWaitlistPriortyOrder_" + index) + "ORDER");     
        if (StringUtil.isEmpty(column) || StringUtil.isEmpty(order)) {
            return new Pair<>("NA", "NA");
        }
        return new Pair<>(column, order);
    }

    /**
     * Called from save only when the pool has waitlist and scan enabled and the model's scan flag
     * was off; it passes the selected ID with fixed arguments.
     */
    public void triggerWaitlistScan(ID orgID) throws BbmUpdateException {
        TONotifyMessageClient.scanTOWaitlist(orgID, true, 12);                  
    }

    /**
     * Every lookup goes through getNameKey, so callers pass the unmapped field key.
     */
    private String getParameter(HttpServletRequest request, String key) {
        key = AvailableTimeOffPageModel.getNameKey(key);

        return request.getParameter(key);
    }

    /**
     * Returns the blackout days of the given array, leaving out null entries.
     */
    private List<BlackoutDay> getNonNullBlackoutDays(BlackoutDay[] blackoutDays) {
        // An empty array gives an empty list; a null array throws NullPointerException at this
        // line.
        List<BlackoutDay> results = new ArrayList<BlackoutDay>(blackoutDays.length);
        for (BlackoutDay blackoutDay : blackoutDays) {
            if (blackoutDay != null) {
                results.add(blackoutDay);
            }
        }
        return results;
    }

    /**
     * Unlike save, import does not validate the model first. Exceptions from processUpload are
     * logged with an empty message and not turned into a page message here.
     */
    private void processImport(RequestContext context) {
        AvailableTimeOffImportPageModel model = new AvailableTimeOffImportPageModel(context);
        model.extractParameters(context.getRequest());

        if (!isAuthorizedForOrg(context, "TOM.EDITAVAILABLETIMEOFF", true)) {
            return;
        }

        context.setPageModel(model);

        // start the import
        try {
            model.processUpload(context);
        } catch (Exception e) {
            log.error("", e);
        }
    }

    private void processIntervalAction(RequestContext context) {
        AvailableTimeOffPageModel model = new AvailableTimeOffPageModel(context);
        model.extractParameters(context.getRequest());

        if (!isAuthorizedForOrg(context, "TOM.EDITAVAILABLETIMEOFF", true)) {
            return;
        }

        context.setPageModel(model);
        // Marks the page dirty because interval edits change only the displayed calendar, not the
        // stored pool.
        model.setPageDirty(true);

        if (!model.validate()) {
            return;
        }

        try {
            processIntervalAction(context, model);
        } catch (Exception ex) {
            // Logs under the create-failure key but shows the set-interval message; ParseException
            // from a bad start time also ends here.
            log.l7dError("ORG_RM_TIME_OFF_CREATE_FAILURE", ex);
            String msgID = "TIMEOFF_POOL_FAILED_TO_SET_INTERVAL";
            model.addPageMessage(3,
                    msgID, "com.obritix.web.rm.l10n.RmWebBundle");
        }
    }

    /**
     * Takes the current intervals from the view model and applies one create, edit or delete to
     * that list. It then rebuilds the calendar from the changed list and stores it on the
     * component. A null view model or interval list adds an error message and leaves the
     * component's calendar untouched.
     */
    private void processIntervalAction(RequestContext context, AvailableTimeOffPageModel model)
            throws BbmException, RemoteException, ParseException,
            CloneNotSupportedException {

        TOPool pool = model.getPool();
        Organization org = OrganizationModelHandler.getOrganization(context, pool.getOrganizationId());
        AvailableTimeOffIntervalCalendarPC toicPC = model.getIntervalAllocationPC();
        SimpleDateFormat dateTimeAttributeFormat = 
                AvailableTimeOffIntervalCalendarPC.getDateTimeFormatGmt();
        AvailableTimeOffIntervalCalendarViewModel viewModel = toicPC
                .getIntervalAllocationViewModel();
        if (viewModel == null) {
            model.addPageMessage(3,
                    "TIMEOFF_POOL_FAILED_TO_SET_INTERVAL", "com.obritix.web.rm.l10n.RmWebBundle");
            return;
        }
        List<TOIntervalAllocation> intervals = viewModel.getIntervalAllocations(
                model.getPoolID(), dateTimeAttributeFormat, toicPC.getNumberFormat());

        if (intervals == null) {
            model.addPageMessage(3,
                    "TIMEOFF_POOL_FAILED_TO_SET_INTERVAL", "com.obritix.web.rm.l10n.RmWebBundle");
            return;
        }
        List<BlackoutDay> blackoutDays = 
                getNonNullBlackoutDays(toicPC.getBlackoutDays());

        // The mode string chooses the change; an unrecognised mode makes no change but still
        // rebuilds the calendar below.
        String action = toicPC.getIntervalAllocationMode();
        log.debug("processIntervalAction: " + action);

        if ("CREATE_NEW_ACTION".equals(action)
                || "EDIT_ACTION".equals(action)) {
            // A null interval leaves the list unchanged for both create and edit.
            TOIntervalAllocation interval = toicPC.getIntervalForAction(org, pool.getID());
            if (interval != null) {
                if ("CREATE_NEW_ACTION".equals(action)) {
                    TOIntervalCalendarUtil.addInterval(intervals, interval);
                } else {
                    log.debug("processIntervalAction: IntervalAllocationEditIntervalStartTime: "
                            + toicPC.getIntervalAllocationEditIntervalStartTime());
                    // The start time of the interval being edited is parsed with the GMT format.
                    // editInterval uses it with the organization's time zone and day boundary
                    // offset to find the interval that the new one replaces.
                    Date editStartTime = dateTimeAttributeFormat.parse(toicPC
                            .getIntervalAllocationEditIntervalStartTime());
                    TOIntervalCalendarUtil.editInterval(intervals, interval,
                            editStartTime, org.getTimeZone(), org.getDayBoundaryOffset());
                }
            }
        } else if ("DELETE_ACTION".equals(action)) {
            // Delete identifies its interval only by start time, parsed in GMT and matched with
            // the organization's time zone and day boundary offset.
            Date startTime = dateTimeAttributeFormat.parse(toicPC
                    .getIntervalAllocationStartTime());
            log.debug("processIntervalAction: Delete at IntervalAllocationStartTime: "
                    + toicPC.getIntervalAllocationStartTime());
            TOIntervalCalendarUtil.removeInterval(intervals, startTime,
                    org.getTimeZone(), org.getDayBoundaryOffset());
        }
        // Built from the changed list and the non-null blackout days, so the page shows the edit
        // before any save.
        TOIntervalCalendar intervalCalendar = viewModel.getTOIntervalCalendar(
                pool.getID(), org, intervals, blackoutDays, dateTimeAttributeFormat);
        toicPC.setTimeOffIntervalCalendar(intervalCalendar);
    }
}
