/*
 * Loads biddable schedules and bid option rows together with their shift assignments, shift events
 * and skill IDs. Each public loader first stores a BiddableScheduleSqlBuilder in the builder
 * field, and the private readers then take their SQL from it, so the field must be set before they
 * run and is replaced by the next public call. One root query yields the schedules or rows, and
 * three more yield shifts, events and skills keyed by biddable schedule ID. Those maps are then
 * attached to the roots by ID.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.bidoptionsloaderdao;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.ShiftEventAssignment;
import com.obritix.ejb.bbm.schedule.util.ScheduleUtil;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidauction.ejb.BiddableSchedulesForAuctionParameter;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BidOptionRow;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableScheduleRow;
import com.obritix.ejb.rm.util.BasicJdmoDao;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;
import com.obritix.ejb.rm.util.orm.JdmoOrm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BiddableScheduleLoaderDAO extends BasicJdmoDao {

    /**
     * Query source for the current load. Each builder-based public loader overwrites it, and the
     * private readers use whatever it holds at that moment.
     */
    BiddableScheduleSqlBuilder builder;

    public BiddableScheduleLoaderDAO() {
    }

    public BiddableScheduleLoaderDAO(Jdmo dmo) {
        super(dmo);
    }

    /**
     * Loads every schedule linked to any of the requests, then walks the link rows to group them.
     * A request with link rows gets a list even if none of its schedules loaded, and a request
     * without link rows gets no key. Example: links (R1,S1), (R1,S2), (R2,S3) with only S1 and S3
     * loaded give {R1:[S1], R2:[S3]}. Empty input returns an immutable empty map without a query.
     */
    public Map<ID, List<BiddableSchedule>> getBiddableSchedulesForRequests(Collection<ID> requestIDs) {
        if (requestIDs.isEmpty()) {
            return Collections.emptyMap();
        }

        SchedulesForRequestIDBuilder requestIDBuilder = new SchedulesForRequestIDBuilder(requestIDs);
        builder = requestIDBuilder;
        List<BiddableSchedule> schedules = getBiddableSchedulesWithChildObjects();

        Map<ID, BiddableSchedule> scheduleMap = DAOUtil.valueObjectsToMap(schedules);
        List<RequestIDBiddableScheduleID> requestToScheduleID = getRequestToBiddableSchedulesForRequests(
                requestIDs);
        Map<ID, List<BiddableSchedule>> result = new HashMap<>();
        for (RequestIDBiddableScheduleID connector : requestToScheduleID) {
            ID requestID = connector.getShiftBidRequestID();
            List<BiddableSchedule> scheduleByRequest = result.get(requestID);
            if (scheduleByRequest == null) {
                scheduleByRequest = new ArrayList<>();
                result.put(requestID, scheduleByRequest);
            }
            BiddableSchedule schedule = scheduleMap.get(connector.getBiddableScheduleID());
            if (schedule != null) {
                scheduleByRequest.add(schedule);
            }
        }
        return result;
    }

    /**
     * The whole ID collection is passed as the single argument for the placeholder after "in".
     */
    private List<RequestIDBiddableScheduleID> getRequestToBiddableSchedulesForRequests(Collection<ID> requestIDs) {
        return JdmoOrm.toObjects(RequestIDBiddableScheduleID.class, dmo,
                "select ShiftBidRequestID, BiddableScheduleID from SHIFTBIDREQSTBIDDABLESCHEDULE where ShiftBidRequestID in ?",
                requestIDs);
    }

    /**
     * With preserveOrder set and at least one schedule found, the list is reordered by
     * RequestUtil.orderVOsByGivenIDs against the input IDs. Otherwise it keeps the order of the
     * root query. Empty input returns an immutable empty list without a query.
     */
    public List<BiddableSchedule> getBiddableSchedulesByIDs(Collection<ID> biddableScheduleIDs,
            boolean preserveOrder) {
        if (biddableScheduleIDs.isEmpty()) {
            return Collections.emptyList();
        }
        builder = new SchedulesForIDBuilder(biddableScheduleIDs);
        List<BiddableSchedule> bidScheds = getBiddableSchedulesWithChildObjects();
        if (preserveOrder && !bidScheds.isEmpty()) {
            return RequestUtil.orderVOsByGivenIDs(biddableScheduleIDs, bidScheds);
        }
        return bidScheds;
    }

    /**
     * Runs the root query and both child loaders against the current builder, then attaches shifts
     * and skills by schedule ID. A schedule with no shift or skill rows gets null rather than an
     * empty list, because the map lookups return null.
     */
    private List<BiddableSchedule> getBiddableSchedulesWithChildObjects() {
        try {
            List<BiddableSchedule> biddableSchedules = getBiddableSchedules();
            Map<ID, List<ShiftAssignment>> shiftAssignments = getBiddableShiftAssignments();
            Map<ID, List<ID>> skillIdsByBiddableSchedule = getSkillIdsByBiddableSchedule();
            for (BiddableSchedule biddable : biddableSchedules) {
                ID biddableId = biddable.getID();
                List<ShiftAssignment> shifts = shiftAssignments.get(biddableId);
                List<ID> skillIds = skillIdsByBiddableSchedule.get(biddableId);
                biddable.setShiftAssignments(shifts);
                biddable.setSkillIds(skillIds);
            }
            return biddableSchedules;
        } catch (JdmoException e) {
            throw new RmRuntimeException(e);
        }
    }

    /**
     * The bidder view needs no manager ID, so null is passed. Rows keep the order the stored
     * procedure returns.
     */
    public List<BidOptionRow> getBidOptionsForBidder(BiddableSchedulesForAuctionParameter param) {
        boolean isForSingleBidder = true;
        builder = new BidOptionRowBuilder(isForSingleBidder, param, null);
        return getBiddableScheduleRowsWithChildObjects(BidOptionRow.class);
    }

    /**
     * managerEmployeeID reaches the stored procedure as its session employee argument. The parent
     * organization limits the child rows to that organization and its descendants.
     */
    public List<BiddableScheduleRow> getBiddableScheduleRowsForAuction(BiddableSchedulesForAuctionParameter param,
            ID managerEmployeeID) {
        boolean isForSingleBidder = false;
        builder = new BidOptionRowBuilder(isForSingleBidder, param, managerEmployeeID);
        return getBiddableScheduleRowsWithChildObjects(BiddableScheduleRow.class);
    }

    /**
     * Returns rows in the order of biddableSchedueIDs. auctionID and bidderID may be null.
     */
    public List<BidOptionRow> getBidOptionsRows(ID auctionID, ID bidderID, Collection<ID> biddableSchedueIDs) {
        builder = new BidOptionRowForIDBuilder(auctionID, bidderID, biddableSchedueIDs);
        return getOrderdBidList(BidOptionRow.class, biddableSchedueIDs);
    }

    /**
     * Same ID-driven load as getBidOptionsRows, but through the auction stored procedure with all
     * other arguments null. It produces BiddableScheduleRow objects.
     */
    public List<BiddableScheduleRow> getBiddableScheduleRows(Collection<ID> biddableSchedueIDs) {
        builder = new BiddableScheduleRowForIDBuilder(biddableSchedueIDs);
        return getOrderdBidList(BiddableScheduleRow.class, biddableSchedueIDs);
    }

    /**
     * Rebuilds the result in the caller's ID order and skips IDs that have no row. Example: IDs
     * [7, 3, 9] with rows for 3 and 7 give [row7, row3]. A repeated input ID adds the same row
     * object twice.
     */
    private <T extends BiddableScheduleRow> List<T> getOrderdBidList(Class<T> entityClass,
            Collection<ID> biddableSchedueIDs) {
        Map<ID, T> map = getBiddableScheduleRowsMap(entityClass);
        if (map.isEmpty()) {
            Collections.emptyList();
        }

        List<T> result = new ArrayList<>(biddableSchedueIDs.size());
        for (ID id : biddableSchedueIDs) {
            T item = map.get(id);
            if (item != null) {
                result.add(item);
            }
        }
        return result;

    }

    /**
     * If two rows share an ID, the later row replaces the earlier one in the map.
     */
    private <T extends BiddableScheduleRow> Map<ID, T> getBiddableScheduleRowsMap(Class<T> entityClass) {
        List<T> rows = getBiddableScheduleRowsWithChildObjects(entityClass);
        if (rows.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<ID, T> result = new HashMap<>(rows.size());
        for (T row : rows) {
            result.put(row.getID(), row);
        }
        return result;
    }

    /**
     * Root rows come from the builder's stored procedure, mapped into entityClass by JdmoOrm.
     * Shifts and skills are then attached by row ID, and are null where a row has none.
     */
    private <T extends BiddableScheduleRow> List<T> getBiddableScheduleRowsWithChildObjects(Class<T> entityClass) {
        try {
            List<T> opionRows = getScheduleRows(entityClass);
            Map<ID, List<ShiftAssignment>> shiftAssignments = getBiddableShiftAssignments();
            Map<ID, List<ID>> skillIdsByBiddableSchedule = getSkillIdsByBiddableSchedule();

            for (BiddableScheduleRow row : opionRows) {
                ID biddableId = row.getID();
                List<ShiftAssignment> shifts = shiftAssignments.get(biddableId);
                List<ID> skillIds = skillIdsByBiddableSchedule.get(biddableId);
                row.setShiftAssignments(shifts);
                row.setSkillIds(skillIds);
            }
            return opionRows;
        } catch (JdmoException e) {
            throw new RmRuntimeException(e);
        }
    }

    private <T extends BiddableScheduleRow> List<T> getScheduleRows(Class<T> entityClass) {
        return JdmoOrm.toObjectsFromStoredProcedure(entityClass, dmo, builder.biddableRootObjectBuilder());
    }

    /**
     * isFullPeriod is the negation of ISFORSINGLESHIFTS, so a schedule offered for single shifts
     * is not a full-period schedule.
     */
    private List<BiddableSchedule> getBiddableSchedules() throws JdmoException {
        JdmoRowset res = JdmoPreparedStatement.createRowset(dmo, builder.biddableRootObjectBuilder());

        List<BiddableSchedule> result = new ArrayList<>();
        while (res.next()) {
            BiddableSchedule item = new BiddableSchedule();
            item.setID(res.getID("ID"));
            item.setBonusPoints(res.getInt("BONUSPOINTS"));
            item.setShiftBidAuctionID(res.getID("SHIFTBIDAUCTIONID"));
            item.setNumOfAvailInstances(res.getInt("NUMOFAVAILINSTANCES"));
            item.setOrgID(res.getID("ORGANIZATIONID"));
            item.setIsFullPeriod(!res.getBoolean("ISFORSINGLESHIFTS"));
            item.setDescription(res.getString("DESCRIPTION"));
            item.setTemplateName(res.getString("TEMPLATENAME"));
            result.add(item);
        }
        return result;
    }

    /**
     * Passes each schedule's shift list and event list to ScheduleUtil.buildShiftAssignment.
     * Schedules without events skip that call. Events of a schedule that has no shifts are
     * dropped, because only keys of the shift map are visited.
     */
    private Map<ID, List<ShiftAssignment>> getBiddableShiftAssignments() throws JdmoException {
        Map<ID, List<ShiftAssignment>> result = getShiftsByBiddableSchedule();
        Map<ID, List<ShiftEventAssignment>> shiftEventsByBiddableScheduleID = getShiftEventsByBiddableSchedule();

        for (Map.Entry<ID, List<ShiftAssignment>> entry : result.entrySet()) {
            ID biddableScheduleId = entry.getKey();
            List<ShiftEventAssignment> shiftEvents = shiftEventsByBiddableScheduleID.get(biddableScheduleId);
            if (shiftEvents != null) {
                ScheduleUtil.buildShiftAssignment(entry.getValue(), shiftEvents);
            }
        }
        return result;
    }

    /**
     * Groups shift rows by BIDDABLESCHEDULEID and keeps the query's row order inside each list.
     * Schedules with no shifts get no key.
     */
    private Map<ID, List<ShiftAssignment>> getShiftsByBiddableSchedule() throws JdmoException {
        Map<ID, List<ShiftAssignment>> shiftsByBiddableSchedule = new HashMap<>();
        JdmoRowset res = JdmoPreparedStatement.createRowset(dmo, builder.shiftAssignmentBuilder());
        while (res.next()) {
            ID biddableScheduleId = res.getID("BIDDABLESCHEDULEID");
            ShiftAssignment shift = biddableShiftAssignmentFromRowset(res);

            List<ShiftAssignment> shifts = shiftsByBiddableSchedule.get(biddableScheduleId);
            if (shifts == null) {
                shifts = new ArrayList<>();
                shiftsByBiddableSchedule.put(biddableScheduleId, shifts);
            }
            shifts.add(shift);
        }
        return shiftsByBiddableSchedule;
    }

    /**
     * Unlike its sibling readers, this one catches JdmoException itself and rethrows it as
     * RmRuntimeException.
     */
    private Map<ID, List<ShiftEventAssignment>> getShiftEventsByBiddableSchedule() {
        try {
            Map<ID, List<ShiftEventAssignment>> result = new HashMap<>();
            JdmoRowset res = JdmoPreparedStatement.createRowset(dmo, builder.shiftEventAssignmentBuilder());
            while (res.next()) {
                ID biddableScheduleId = res.getID("BIDDABLESCHEDULEID");
                ShiftEventAssignment shiftEvent = biddableShiftEventAssignmentFromRowset(res);
                List<ShiftEventAssignment> events = result.get(biddableScheduleId);
                if (events == null) {
                    events = new ArrayList<>();
                    result.put(biddableScheduleId, events);
                }
                events.add(shiftEvent);
            }
            return result;
        } catch (JdmoException e) {
            throw new RmRuntimeException(e);
        }
    }

    /**
     * Groups skill IDs by schedule. A schedule with no skill rows gets no key.
     */
    private Map<ID, List<ID>> getSkillIdsByBiddableSchedule() throws JdmoException {
        Map<ID, List<ID>> skillIdsByBiddableSchedule = new HashMap<>();
        JdmoRowset res = JdmoPreparedStatement.createRowset(dmo, builder.skillsBuilder());
        while (res.next()) {
            ID skillID = res.getID("SkillID");
            ID biddableScheduleId = res.getID("BIDDABLESCHEDULEID");
            List<ID> skillIds = skillIdsByBiddableSchedule.get(biddableScheduleId);
            if (skillIds == null) {
                skillIds = new ArrayList<>();
                skillIdsByBiddableSchedule.put(biddableScheduleId, skillIds);
            }
            skillIds.add(skillID);
        }

        return skillIdsByBiddableSchedule;
    }

    /**
     * Reads the BIDDABLESHIFTASSIGNMENT row at the rowset's current position without advancing it.
     * SPID becomes the campaign ID and SHIFTPATTERNID becomes the work pattern ID.
     */
    public static ShiftAssignment biddableShiftAssignmentFromRowset(JdmoRowset res) throws JdmoException {
        ShiftAssignment shift = new ShiftAssignment();
        shift.setID(res.getID("ID"));
        shift.setStartTime(TimeZoneUtil.toDate(res.getTimestamp("STARTTIME")));
        shift.setDuration(res.getInt("DURATION"));
        shift.setLocked(res.getBoolean("ISLOCKED"));
        shift.setActivityID(res.getID("ACTIVITYID"));
        shift.setShiftID(res.getID("SHIFTID"));
        shift.setCampaignID(res.getID("SPID"));
        shift.setOverlayPrecedence(res.getInt("PRECEDENCE"));
        shift.setWorkPatternID(res.getID("SHIFTPATTERNID"));
        shift.setExtensionBefore(res.getInt("EXTENSIONBEFORE"));
        shift.setExtensionAfter(res.getInt("EXTENSIONAFTER"));
        shift.setOTExtensionBeforeID(res.getID("SHIFTOTEXTBEFOREID"));
        shift.setOTExtensionAfterID(res.getID("SHIFTOTEXTAFTERID"));
        shift.setOTExtensionBeforeActivityID(res.getID("OTEXTBEFOREACTIVITYID"));
        shift.setOTExtensionAfterActivityID(res.getID("OTEXTAFTERACTIVITYID"));
        return shift;
    }

    /**
     * The parent ID is the owning biddable shift assignment's ID, read from
     * BiddableSHIFTASSIGNMENTID.
     */
    private static ShiftEventAssignment biddableShiftEventAssignmentFromRowset(JdmoRowset res) throws JdmoException {
        ShiftEventAssignment event = new ShiftEventAssignment();
        event.setID(res.getID("ID"));
        event.setStartTime(TimeZoneUtil.toDate(res.getTimestamp("STARTTIME")));
        event.setDuration(res.getInt("DURATION"));
        event.setLocked(res.getBoolean("ISLOCKED"));
        event.setPaid(res.getBoolean("ISPAID"));
        event.setActivityID(res.getID("ACTIVITYID"));
        event.setShiftEventID(res.getID("SHIFTEVENTID"));
        event.setParentID(res.getID("BiddableSHIFTASSIGNMENTID"));
        event.setOverlayPrecedence(res.getInt("PRECEDENCE"));
        event.setOverTimeGapType(res.getShort("OVERTIMEGAPTYPE"));
        event.setSPID(res.getID("SPID"));
        return event;
    }

    /**
     * Flattens the shifts of all given schedules into one list, without loading events. Order
     * across schedules follows HashMap iteration and is not defined, and the initial capacity
     * counts schedules, not shifts. Empty input returns early.
     */
    public List<ShiftAssignment> getShiftAssignments(Collection<ID> biddableSchedueIDs) throws JdmoException {
        if (biddableSchedueIDs.isEmpty()) {
            return Collections.emptyList();
        }

        builder = new SchedulesForIDBuilder(biddableSchedueIDs);
        Map<ID, List<ShiftAssignment>> map = getShiftsByBiddableSchedule();

        List<ShiftAssignment> result = new ArrayList<>(map.size());
        for (List<ShiftAssignment> assignments : map.values()) {
            result.addAll(assignments);
        }
        return result;

    }

    /**
     * A missing shift throws IllegalArgumentException before the event query runs. Events are read
     * in start-time order, and the shift is wrapped in a singleton so that the same
     * ScheduleUtil.buildShiftAssignment can combine them.
     */
    public ShiftAssignment getBiddableShiftAssignment(ID biddableShiftAssignmentID) throws JdmoException {
        String sql = "select * from BIDDABLESHIFTASSIGNMENT where ID = ?";
        JdmoRowset res = JdmoPreparedStatement.createRowset(dmo, sql, biddableShiftAssignmentID);

        if (!res.next()) {
            throw new IllegalArgumentException("No shift assignment found for the specified id");
        }
        ShiftAssignment shift = biddableShiftAssignmentFromRowset(res);

        sql = ""
                + "select * from BIDDABLESHIFTEVENTASSIGNMENT where BiddableShiftAssignmentID = ?  "
                + "order by STARTTIME";
        res = JdmoPreparedStatement.createRowset(dmo, sql, biddableShiftAssignmentID);

        List<ShiftEventAssignment> shiftEvents = new ArrayList<>();
        while (res.next()) {
            ShiftEventAssignment shiftEvent = biddableShiftEventAssignmentFromRowset(res);
            shiftEvents.add(shiftEvent);
        }
        ScheduleUtil.buildShiftAssignment(Collections.singleton(shift), shiftEvents);

        return shift;
    }

    /**
     * Returns Skill.SID values with no defined order.
     */
    public List<ID> getSkillIdsForBiddableSchedule(ID biddableScheduleID) {
        return JdmoPreparedStatement.getIDList(dmo,
                "select S.SID from BiddableScheduleSkill BS inner join Skill S on BS.SkillID = S.ID where BIDDABLESCHEDULEID = ?",
                biddableScheduleID);
    }
}
