/*
 * Keeps the stored per-day time-off hours of time-off events and request choices in step with
 * schedules, requests, employees and organizations, recomputing them with a time-off length
 * calculator. The change entry points (schedule change details, request updates, notification
 * messages dispatched by updateTOHoursPerDay, reference schedule changes) gather the affected
 * entries through TOHoursPerDayDAO and pass them to refreshAndUpdateTOHoursPerDay. That method
 * groups entries per employee, bulk-loads calculator inputs once in getTOCalcDataForEmpIDs,
 * recomputes each group in refreshHoursPerDayForEmployee, then inserts entries without an ID and
 * updates the rest. Read methods return clean entries directly and send dirty ones through the
 * same refresh before returning them. Each method opens its own DAO and cleans it up in a finally
 * block.
 */
package com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.IDPair;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.model.Event;
import com.obritix.ejb.bbm.audit.model.AuditTrailEntry;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.holiday.ejb.HolidayManager;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.ejb.bbm.schedule.model.CalendarEventAssignment;
import com.obritix.ejb.bbm.schedule.model.ScheduleChangeDetails;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.schedule.model.TimeOffEvent;
import com.obritix.ejb.bbm.timeoffcalculator.DailyHoursBuckets;
import com.obritix.ejb.bbm.timeoffcalculator.TOCalcUtil;
import com.obritix.ejb.bbm.timeoffcalculator.TONotifyMessage;
import com.obritix.ejb.bbm.timeoffcalculator.TimeOffLengthCalculator;
import com.obritix.ejb.bbm.timeoffcalculator.TimeOffLengthCalculatorHelper;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.rm.Log;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.timeoff.ejb.TORequestManager;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.model.TOHoursPerDay;
import com.obritix.ejb.rm.requests.timeoff.model.TOChoice;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.requests.timeoff.model.TimeOffActivitySummary;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.util.RmUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TOHoursPerDayManagerEJB extends SessionEJBBase {
	/**
	 * Passes the class name to the base session bean's init; CLASSNAME is a static constant, so it
	 * already holds its value when an instance is built even though it is declared below the
	 * constructor.
	 */
	public TOHoursPerDayManagerEJB() {
		super.init(CLASSNAME);
	}

	private static final String CLASSNAME = TOHoursPerDayManagerEJB.class.getName();
	/**
	 * Shared logging category for all instances; getCategory hands the same object to the base
	 * class.
	 */
	private static final Category LOG = Log.initCategory(CLASSNAME);

	/**
	 * 1000 * 60 * 24 * 60 = 86,400,000 ms in one day; isGreaterThanMaxAllowedLength divides a span
	 * by it with long integer division, so any partial day is dropped.
	 */
	private final static long ONEDAYINMILLISECS = 1000 * 60 * 24 * 60;

	private static Byte lock = new Byte("1");

	/**
	 * Message type used by the public overloads that take no type. It matches case 13 in
	 * updateTOHoursPerDay and is carried down to auditTOHoursPerDayChange, where
	 * TONotifyMessage.getNotifyString turns it into the notify text of the audit entry.
	 */
	private static final int DEFAULT_NOTIFY_MSG_TYPE = 13;

	@Override
	protected Category getCategory() {
		return LOG;
	}

	/**
	 * Attaches a TOHoursPerDay to every choice of the given requests and returns the same
	 * collection. Stored entries are looked up by choice ID; a choice keeps its stored entry
	 * unchanged only when that entry is clean and its status equals the request status. Every
	 * other choice is converted from its request and sent through refreshAndUpdateTOHoursPerDay,
	 * except choices of dont-debit requests, which get an empty TOHoursPerDay that is not stored.
	 */
	public Collection getTOHoursPerDaysByTimeOffRequestIds(Collection toReqCol) throws BbmFinderException {
		TOHoursPerDayDAO toHoursPerDayDAO = null;
		try {
			Iterator iterator = null;

			// A null or empty input is returned as it came, before any DAO is opened, so the
			// finally block has nothing to clean up.
			if (toReqCol == null || toReqCol.isEmpty()) {
				return toReqCol;
			}
			toHoursPerDayDAO = new TOHoursPerDayDAO();
			// get all the hours per day values that have already been
			// saved
			HashMap toChoiceMap = new HashMap();
			HashMap toChoiceReqIdsMap = new HashMap();
			// Both maps are keyed by choice ID, one to the choice and one to its request. If two
			// requests carry the same choice ID, the request seen later overwrites the earlier one
			// in both maps.
			for (iterator = toReqCol.iterator(); iterator.hasNext();) {
				TORequest tor = (TORequest) iterator.next();
				for (Iterator iter1 = tor.getRequestChoiceList().iterator(); iter1.hasNext();) {
					TOChoice toChoice = (TOChoice) iter1.next();
					toChoiceMap.put(toChoice.getID(), toChoice);
					toChoiceReqIdsMap.put(toChoice.getID(), tor);
				}
			}

			// One DAO call fetches the stored entries for the choices of every request at once,
			// with no time range.
			Collection colTOHrsPerDay = toHoursPerDayDAO.getObjects(toChoiceMap.keySet(), 4, null);
			if (colTOHrsPerDay != null && !colTOHrsPerDay.isEmpty()) {
				// attach stored entries; clean ones with matching status need no refresh
				for (iterator = colTOHrsPerDay.iterator(); iterator.hasNext();) {
					TOHoursPerDay hoursPerDay = (TOHoursPerDay) iterator.next();
					TOChoice toChoice = (TOChoice) toChoiceMap.get(hoursPerDay.getTOChoiceID());
					TORequest tor = (TORequest) toChoiceReqIdsMap.get(toChoice.getID());
					toChoice.setHoursPerDay(hoursPerDay);
					// Whatever stays in toChoiceMap after this loop is refreshed below: choices
					// with no stored entry, entries flagged dirty, and entries whose stored status
					// no longer equals the request status. Stored entries are attached to their
					// choice either way.
					if (!hoursPerDay.getIsDirty() && hoursPerDay.getStatus().equals(tor.getRequestStatus())) {
						toChoiceMap.remove(hoursPerDay.getTOChoiceID());
					}

				}
			}
			if (toChoiceMap != null && !toChoiceMap.isEmpty()) {
				Collection toHoursPerDayToUpdate = new ArrayList();
				for (Iterator iter1 = toChoiceMap.values().iterator(); iter1.hasNext();) {
					TOChoice choice = (TOChoice) iter1.next();
					TORequest tor = (TORequest) toChoiceReqIdsMap.get(choice.getID());
					// Dont-debit requests are never converted or written; the empty TOHoursPerDay
					// only keeps their choices from being left with no entry at all.
					if (tor.getTimeOffDebitType().equals("dont-debit")) {
						choice.setHoursPerDay(new TOHoursPerDay());
						LOG.info("Ignoring TO Request since it is of TYPE DONT-DEBIT:" + tor);
						continue;
					}
					// A dirty stored entry attached in the loop above is already on the choice
					// when the conversion runs.
					toHoursPerDayToUpdate.add(TOHoursPerDayUtil.convertTOChoiceToHoursPerDay(tor, choice, tor.getEmployeeID()));
				}
				// verifyTOChoiceStatus is false here, so refreshStatusForTOChoices is not called
				// before the entries are recomputed and written.
				refreshAndUpdateTOHoursPerDay(toHoursPerDayToUpdate, false);
			}
		} catch (Exception e) {
			handleException(e);
			throw new BbmFinderException(e);
		} finally {
			if (toHoursPerDayDAO != null)
				toHoursPerDayDAO.cleanUp();
		}
		return toReqCol;
	}

	// returns the first clean stored entry for the event; otherwise builds one and refreshes it
	public TOHoursPerDay getTOHoursPerDaysForTOEvent(ID empID, TimeOffEvent timeoffEvt) throws BbmFinderException {
		TOHoursPerDayDAO toHoursPerDayDAO = null;
		TOHoursPerDay hoursPerDay = null;
		try {
			Iterator iterator = null;
			toHoursPerDayDAO = new TOHoursPerDayDAO();
			// get all the hours per day values that have already been
			// saved

			Collection colTOHrsPerDay = toHoursPerDayDAO.getObjects(Collections.singleton(timeoffEvt.getID()),
					2, null);
			// Entries are looked up by the event ID alone; the first clean one is returned and
			// nothing is written. When every stored entry is dirty the loop leaves hoursPerDay set
			// to the last of them, and when none is stored it stays null.
			if (colTOHrsPerDay != null && !colTOHrsPerDay.isEmpty()) {
				for (iterator = colTOHrsPerDay.iterator(); iterator.hasNext();) {
					hoursPerDay = (TOHoursPerDay) iterator.next();
					if (!hoursPerDay.getIsDirty())
						return hoursPerDay;
				}
			}
			// That leftover entry, or null, goes into the conversion together with the event and
			// employee; the result is refreshed with choice status verification on, and the method
			// returns the object it put into the list.
			hoursPerDay = TOHoursPerDayUtil.convertTOEventToHoursPerDay(hoursPerDay, timeoffEvt, empID);
			ArrayList list = new ArrayList();
			list.add(hoursPerDay);
			refreshAndUpdateTOHoursPerDay(list, true);
		} catch (Exception e) {
			handleException(e);
			throw new BbmFinderException(e);
		} finally {
			if (toHoursPerDayDAO != null)
				toHoursPerDayDAO.cleanUp();
		}
		return hoursPerDay;
	}

	/**
	 * Public entry for schedule change details. The default message type only reaches the audit
	 * entries written during the refresh.
	 */
	public void updateHoursPerDay(ScheduleChangeDetails changeDetails) throws BbmUpdateException {
		updateHoursPerDay(changeDetails, DEFAULT_NOTIFY_MSG_TYPE);
	}

	/**
	 * Turns schedule change details into delete pairs, new event IDs and fresh entries, then hands
	 * them to updateTOEventsForEmployees. Example for resource R: event E in both the old and new
	 * lists keeps its entry (its pair is taken out of the delete set) but still gets a fresh
	 * entry; event F only in the new list also adds F to newTOEventIDs for the commit check; event
	 * G only in the old list leaves the pair (G, R) to be deleted.
	 */
	private void updateHoursPerDay(ScheduleChangeDetails changeDetails, int msgType) throws BbmUpdateException {
		Iterator itWrk = changeDetails.getWorkResourceIDs().iterator();
		Iterator itOldEvents = changeDetails.getOldEvents().iterator();
		Iterator itNewEvents = changeDetails.getNewEvents().iterator();
		HashSet setIDs = new HashSet();
		HashSet newTOEventIDs = new HashSet();
		Date startDate = changeDetails.getStartDate();
		Date endDate = changeDetails.getEndDate();
		HashSet toEventEmpPairsToDel = new HashSet();
		HashMap newOrUpdatedTOEventsMap = new HashMap();

		// The three collections are read in step: the n-th resource ID belongs to the n-th old and
		// n-th new event list, and the loop stops as soon as the shortest one runs out.
		while (itWrk.hasNext() && itOldEvents.hasNext() && itNewEvents.hasNext()) {
			ID workResourceID = (ID) itWrk.next();
			setIDs.add(workResourceID);
			Collection listOldEvents = (Collection) itOldEvents.next();
			Collection listNewEvents = (Collection) itNewEvents.next();

			if (listOldEvents != null) {
				for (Iterator iterator = listOldEvents.iterator(); iterator.hasNext();) {
					Event event = (Event) iterator.next();
					// Only events of type 512 are handled; in the new-events loop they are cast to
					// TimeOffEvent, and events of any other type are ignored.
					if (event.getEventType() == 512) {
						toEventEmpPairsToDel.add(new IDPair(event.getID(), workResourceID));
					}
				}
			}
			if (listNewEvents != null) {
				for (Iterator iterator = listNewEvents.iterator(); iterator.hasNext();) {
					Event event = (Event) iterator.next();
					if (event.getEventType() == 512) {

						// Pairs are (event ID, resource ID); the HashSet remove below relies on
						// IDPair's equals and hashCode matching a pair built in the old-events
						// loop.
						IDPair empTOEventPair = new IDPair(event.getID(), workResourceID);
						if (!toEventEmpPairsToDel.remove(empTOEventPair)) {
							// the IDs are added here to see if they exist
							// in Database
							newTOEventIDs.add(empTOEventPair.getFirst());
						}

						// even if a new TO has been created, create a
						// fresh TOHoursPerDay; existing entries are matched
						// later and reuse their id
						newOrUpdatedTOEventsMap.put(empTOEventPair, TOHoursPerDayUtil.convertTOEventToHoursPerDay(null,
								(TimeOffEvent) event, workResourceID));
					}
				}
			}
		}

		// Passes the full resource ID collection from the details along with the change window and
		// the publish flag.
		updateTOEventsForEmployees(msgType, changeDetails.isPublish(), changeDetails.getWorkResourceIDs(), startDate, endDate,
				toEventEmpPairsToDel, newOrUpdatedTOEventsMap, newTOEventIDs);
	}

	/**
	 * Public variant for callers that build the delete pairs, the (event, employee)-keyed map of
	 * new entries and the new event IDs themselves; it uses the default message type.
	 */
	public void updateTOEventsForEmployees(boolean isPublish, Collection empIDs, Date startDate, Date endDate,
			Collection toEventEmpPairsToDel, HashMap newTOEvents, HashSet newTOEventIDs) throws BbmUpdateException {
		updateTOEventsForEmployees(DEFAULT_NOTIFY_MSG_TYPE, isPublish, empIDs, startDate,
				endDate, toEventEmpPairsToDel, newTOEvents, newTOEventIDs);
	}

	/**
	 * Applies a schedule change for a set of employees in a fixed order: check that new events are
	 * committed, handle the last published date, delete entries in the window and for removed
	 * event pairs, gather the entries to recompute, swap in the new event entries, refresh and
	 * write, and on publish refresh the last published date last. Any failure goes through
	 * handleException and becomes BbmUpdateException.
	 */
	private void updateTOEventsForEmployees(int msgType, boolean isPublish, Collection<ID> empIDs, Date startDate, Date endDate,
			Collection toEventEmpPairsToDel, HashMap newTOEvents, HashSet newTOEventIDs) throws BbmUpdateException {
		TOHoursPerDayDAO dao = null;
		boolean isLastPubDateChanged = false;
		try {
			Iterator iterator;
			dao = new TOHoursPerDayDAO();
			// Read once before anything is written, so every later branch acts on the same answer
			// even after refreshLastPublishedDate has run on the unpublish path.
			isLastPubDateChanged = dao.isLastPublishedDateChanged(empIDs);
			// check if the new TOEventIDs exist in the database 1st
			if (newTOEventIDs == null || newTOEventIDs.isEmpty()) {
				LOG.info("New TOEventIDs Collection is null or empty");
			}
			if (newTOEventIDs != null && !newTOEventIDs.isEmpty()) {
				// If the DAO reports the new event IDs as not committed, the method returns before
				// anything is deleted, locked or written; the finally block still cleans up the
				// DAO.
				if (!dao.checkIfNewTOEventsAreCommited(newTOEventIDs)) {
					LOG.info("Received Notification for New TOEvents but following IDs do not exist in Database:" + newTOEventIDs
							+ "; Most probably the transaction has been rolled back");
					return;
				}
			}
			List<TOHoursPerDay> hrsPerColToUpdate = new ArrayList();
			// On unpublish the last published date is refreshed right away, before the deletes and
			// reloads; on publish the employees' rows are locked first through lockEmployees and
			// the date is refreshed only after all writes. Neither step runs unless the date
			// changed.
			if (!isPublish) {
				// on unpublish refresh the last published date right away
				if (isLastPubDateChanged) {
					dao.refreshLastPublishedDate(empIDs);
				}
			} else {
				if (isLastPubDateChanged) {
					lockEmployees(empIDs);
				}
			}
			// 1st step: delete the entries for the employees in the range
			dao.deleteTOHoursPerDayOnUnPublish(empIDs, startDate, endDate);

			// Removes stored entries for (event, employee) pairs that appeared only among the old
			// events; this runs after the window delete.
			if (toEventEmpPairsToDel != null && !toEventEmpPairsToDel.isEmpty()) {
				deleteTOHoursPerDayForTOEventEmpPairs(toEventEmpPairsToDel);
			}

			// get all entries between lastpub TO end date
			if (isLastPubDateChanged) {
				// When the last published date changed, everything from it up to seven days past
				// endDate is reloaded, e.g. endDate the 10th gives an upper bound of the 17th.
				// Otherwise only the window widened by seven days on each side is reloaded, the
				// 3rd to the 17th for a change on the 10th, and only entries after the last
				// published date.
				hrsPerColToUpdate.addAll(dao.getHoursPerDayForEmpsBetweenLastPubDateAndGivenDate(empIDs, null,
						TOHoursPerDayUtil.getDateForDaysAfter(endDate, 7, null)));
			} else {
				// get all valid events for the inspection range of
				// updated schedule published
				hrsPerColToUpdate.addAll(dao.getValidHoursPerDayForDateRangeOnlyAfterLastPubDate(empIDs, null, new TimeRange(
						TOHoursPerDayUtil.getDateForDaysBefore(startDate, 7, null), TOHoursPerDayUtil.getDateForDaysAfter(endDate, 7,
								null))));
			}

			// get all valid events for the inspection range of updated
			// schedule
			// published
			hrsPerColToUpdate.addAll(dao.getValidHoursPerDayForEmpIds(empIDs, null, new TimeRange(startDate, endDate)));

			// get all entries that were added by the Reference Schedule
			final Collection<TOHoursPerDay> listReferenceScheduleHoursPerDay = getHoursPerDayGeneratedByReferenceSchedule(empIDs,
					startDate, endDate);
			// The list now comes from up to three overlapping queries and can hold the same entry
			// more than once; EmpHrsPerDayCol.add skips repeats its set already contains during
			// the refresh.
			hrsPerColToUpdate.addAll(listReferenceScheduleHoursPerDay);

			if (newTOEvents != null && !newTOEvents.isEmpty()) {
				if (hrsPerColToUpdate != null && !hrsPerColToUpdate.isEmpty()) {
					for (iterator = hrsPerColToUpdate.iterator(); iterator.hasNext();) {
						TOHoursPerDay hrsPerDayOld = (TOHoursPerDay) iterator.next();
						IDPair empTOEventPair = new IDPair(hrsPerDayOld.getTOEventID(), hrsPerDayOld.getEmployeeID());
						// 1 find the entries that belong to the new or updated
						// TOevents and drop them, the new entries replace them
						if (hrsPerDayOld.getTOEventID() != null) {
							// A stored entry whose (event, employee) pair has a new entry is
							// dropped from the list and its ID moved onto the new entry, so the
							// refresh updates the stored row instead of inserting a second one.
							// Stored entries without an event ID are never matched.
							if (newTOEvents.containsKey(empTOEventPair)) {
								TOHoursPerDay toHoursPerDayNew = (TOHoursPerDay) newTOEvents.get(empTOEventPair);
								iterator.remove();
								// reuse the id of the existing entry
								toHoursPerDayNew.setID(hrsPerDayOld.getID());
							}
						}
					}
				}
				// 2 add all the new or updated TO events
				hrsPerColToUpdate.addAll(newTOEvents.values());
			}
			if (RequestUtil.isRMDebugEnabled()) {
				LOG.info("TOTAL TIME in PUBLISH SCHEDULE:" + RmUtil.dumpCollection(empIDs, ",") + " updated objects="
						+ hrsPerColToUpdate.size());
			}

			if (hrsPerColToUpdate != null && !hrsPerColToUpdate.isEmpty()) {
				// doNotRefreshLongReq is true here, so entries longer than the configured maximum
				// are written back dirty instead of recomputed; choice status verification is on.
				refreshAndUpdateTOHoursPerDay(msgType, hrsPerColToUpdate, true, true);
			}
			if (isLastPubDateChanged) {
				if (isPublish) {
					dao.refreshLastPublishedDate(empIDs);
				}
			}
		} catch (Exception e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			if (dao != null)
				dao.cleanUp();
		}
	}

	/**
	 * Opens its own DAO for the reference schedule query; an error is wrapped in
	 * BbmFinderException without going through handleException.
	 */
	private Collection<TOHoursPerDay> getHoursPerDayGeneratedByReferenceSchedule(Collection<ID> empIDs, Date startDate, Date endDate)
			throws BbmFinderException {
		TOHoursPerDayDAO dao = null;
		try {
			dao = new TOHoursPerDayDAO();
			return dao.getHoursPerDayGeneratedByReferenceSchedule(empIDs, startDate, endDate);
		} catch (Exception e) {
			throw new BbmFinderException(e);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
		}
	}

	/**
	 * Same pattern as the reference schedule helper, fetching stored entries for a list of choice
	 * IDs; onReferenceScheduleChange is its caller.
	 */
	private Collection<TOHoursPerDay> getHoursPerDayFromTOChoiceList(Collection<ID> toChoiceList)
			throws BbmFinderException {
		TOHoursPerDayDAO dao = null;
		try {
			dao = new TOHoursPerDayDAO();
			return dao.getHoursPerDayFromTOChoiceList(toChoiceList);
		} catch (Exception e) {
			throw new BbmFinderException(e);
		} finally {
			if (dao != null) {
				dao.cleanUp();
			}
		}
	}

	/**
	 * Compares the stored hours per day of the request's choices with the
	 * choices; changed ones are refreshed through the calculator or just
	 * updated, new choices get fresh entries.
	 * 
	 * @throws BbmUpdateException
	 */
	public void updateTOHoursPerDayForTORequest(TORequest tor, boolean refreshOrigMinutes) throws BbmUpdateException {
		updateTOHoursPerDayForTORequest(DEFAULT_NOTIFY_MSG_TYPE, tor, refreshOrigMinutes);
	}

	/**
	 * Compares each stored entry with its choice and sorts the work into three outcomes: unchanged
	 * entries are left alone, changed ones go either to a calculator refresh or to a plain update,
	 * and choices with no stored entry are refreshed as new entries. The refresh runs before the
	 * plain update.
	 */
	private void updateTOHoursPerDayForTORequest(int msgType, TORequest tor, boolean refreshOrigMinutes)
			throws BbmUpdateException {
		TOHoursPerDayDAO toHoursPerDayDAO = null;
		TOHoursPerDay hoursPerDay = null;
		try {
			Iterator iterator = null;

			toHoursPerDayDAO = new TOHoursPerDayDAO();
			Collection toHoursPerDayToRefresh = new ArrayList();
			Collection toHoursPerDayToUpdate = new ArrayList();

			// Dont-debit requests return before any lookup, so stored entries they may have are
			// left untouched.
			if (tor.getTimeOffDebitType().equals("dont-debit")) {
				LOG.info("Ignoring TO Request since it is of TYPE DONT-DEBIT:" + tor);
				return;
			}

			// get all the hours per day values that have already been
			// saved
			HashMap toChoiceMap = ValueObjectUtil.getIDObjectMap(tor.getRequestChoiceList());

			Collection colTOHrsPerDay = toHoursPerDayDAO.getObjects(toChoiceMap.keySet(), 4, null);
			if (colTOHrsPerDay != null && !colTOHrsPerDay.isEmpty()) {
				for (iterator = colTOHrsPerDay.iterator(); iterator.hasNext();) {
					hoursPerDay = (TOHoursPerDay) iterator.next();
					// remove the choices which exist and compare them
					// remaining are the choices which need to be added
					TOChoice choice = (TOChoice) toChoiceMap.remove(hoursPerDay.getTOChoiceID());
					if (!TOHoursPerDayUtil.isTOHoursPerDayDifferentFromTOChoice(tor, choice, hoursPerDay)) {
						continue;
					}
					choice.setHoursPerDay(hoursPerDay);
					hoursPerDay = TOHoursPerDayUtil.convertTOChoiceToHoursPerDay(tor, choice, tor.getEmployeeID());
					hoursPerDay.setRefreshOrignalMinutes(refreshOrigMinutes);
					// changes that need the calculator go to refresh,
					// the rest is just updated
					if (TOHoursPerDayUtil.isTOHoursPerDayRefreshRequired(tor, choice, hoursPerDay)) {
						toHoursPerDayToRefresh.add(hoursPerDay);
					} else {
						// These entries skip the calculator and go straight to updateObjects, so
						// they are marked clean here.
						hoursPerDay.setIsDirty(false);
						toHoursPerDayToUpdate.add(hoursPerDay);
					}
				}
			}
			// all the new choices which got added
			if (toChoiceMap != null && !toChoiceMap.isEmpty()) {
				for (iterator = toChoiceMap.values().iterator(); iterator.hasNext();) {
					TOChoice toChoice = (TOChoice) iterator.next();
					hoursPerDay = TOHoursPerDayUtil.convertTOChoiceToHoursPerDay(tor, toChoice, tor.getEmployeeID());
					hoursPerDay.setRefreshOrignalMinutes(refreshOrigMinutes);
					toHoursPerDayToRefresh.add(hoursPerDay);
				}
			}
			// Both flags are false: choice statuses are not re-read and long entries are still
			// recomputed.
			if (toHoursPerDayToRefresh != null && !toHoursPerDayToRefresh.isEmpty()) {
				// send dont refresh choice status
				refreshAndUpdateTOHoursPerDay(msgType, toHoursPerDayToRefresh, false, false);
			}
			if (toHoursPerDayToUpdate != null && !toHoursPerDayToUpdate.isEmpty()) {
				// there is no calculator refresh; ok to just update
				updateObjects(toHoursPerDayToUpdate);
			}
		} catch (Exception e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			if (toHoursPerDayDAO != null)
				toHoursPerDayDAO.cleanUp();
		}
	}

	/**
	 * Sums the hours of the employee's stored entries for one activity in startDate to endDate.
	 * Clean entries are counted at once; dirty ones are refreshed and written first, then counted
	 * the same way. An entry wholly inside the range adds total minutes / 60, e.g. 450 minutes
	 * adds 7.5; an entry crossing either edge adds only the hours of its daily buckets clipped to
	 * the overlap.
	 */
	public float calculateTotalLength(ID empID, Date startDate, Date endDate, ID activityID) throws BbmFinderException {
		float totalHrs = 0f;
		TOHoursPerDayDAO toHoursPerDayDAO = null;
		TOHoursPerDay hoursPerDay = null;
		try {
			Iterator iterator = null;
			toHoursPerDayDAO = new TOHoursPerDayDAO();
			Collection toHoursPerDayToUpdate = new ArrayList();

			Collection colTOHrsPerDay = toHoursPerDayDAO.getHoursPerDayForTOevents(
					Collections.singleton(empID), Collections.singleton(activityID), new TimeRange(startDate, endDate));
			if (colTOHrsPerDay != null && !colTOHrsPerDay.isEmpty()) {
				for (iterator = colTOHrsPerDay.iterator(); iterator.hasNext();) {
					hoursPerDay = (TOHoursPerDay) iterator.next();
					if (!hoursPerDay.getIsDirty()) {
						boolean isToEvtStartBeforeStart = hoursPerDay.getStartTime().before(startDate);
						boolean isToEvtEndAfterEnd = hoursPerDay.getEndTime().after(endDate);
						if (!isToEvtStartBeforeStart && !isToEvtEndAfterEnd) {
							totalHrs += hoursPerDay.getTotalMinutes() / 60F;
						} else {
							// Clip to the later of entry start and startDate and the earlier of
							// entry end and endDate, e.g. an entry from the 8th to the 12th with a
							// range from the 10th to the 20th counts only the buckets from the
							// 10th to the 12th.
							DailyHoursBuckets dailyBuckets = TOHoursPerDayUtil.getDailyHoursBucketsForDateRange(null, hoursPerDay,
									isToEvtStartBeforeStart ? startDate : hoursPerDay.getStartTime(),
									(isToEvtEndAfterEnd ? endDate : hoursPerDay.getEndTime()));
							totalHrs += dailyBuckets.getTotalHours();
						}

					} else {
						// update all outdated entires
						toHoursPerDayToUpdate.add(hoursPerDay);
					}
				}
			}
			if (toHoursPerDayToUpdate != null && !toHoursPerDayToUpdate.isEmpty()) {
				// refreshAndUpdateTOHoursPerDay refills this list with the entries it wrote, so
				// the loop below counts those rather than the dirty originals.
				refreshAndUpdateTOHoursPerDay(toHoursPerDayToUpdate, true/* verifyTOChoiceStatus */);
				for (Iterator it = toHoursPerDayToUpdate.iterator(); it.hasNext();) {
					hoursPerDay = (TOHoursPerDay) it.next();
					boolean isToEvtStartBeforeStart = hoursPerDay.getStartTime().before(startDate);
					boolean isToEvtEndAfterEnd = hoursPerDay.getEndTime().after(endDate);
					if (!isToEvtStartBeforeStart && !isToEvtEndAfterEnd) {
						totalHrs += hoursPerDay.getTotalMinutes() / 60F;
					} else {
						DailyHoursBuckets dailyBuckets = TOHoursPerDayUtil.getDailyHoursBucketsForDateRange(null, hoursPerDay,
								isToEvtStartBeforeStart ? startDate : hoursPerDay.getStartTime(),
								(isToEvtEndAfterEnd ? endDate : hoursPerDay.getEndTime()));
						totalHrs += dailyBuckets.getTotalHours();
					}
				}
			}
		} catch (Exception e) {
			handleException(e);
			throw new BbmFinderException(e);
		} finally {
			if (toHoursPerDayDAO != null)
				toHoursPerDayDAO.cleanUp();
		}
		return totalHrs;
	}

	/**
	 * Returns the stored entries of the employees and activities in the range, scheduled or
	 * pending as chosen by schedOrPending. The DAO splits them into clean and dirty; dirty ones
	 * are refreshed and appended to the clean list.
	 */
	public Collection getHoursPerDayForCalendar(Collection empIDs, Date startDate, Date endDate, Collection activityIDs,
			boolean schedOrPending) throws BbmFinderException {
		TOHoursPerDayDAO toHoursPerDayDAO = null;
                Collection hrsPerDayCol = new ArrayList();
        try {
            Collection hrsPerDayToUpdate;
            toHoursPerDayDAO = new TOHoursPerDayDAO();
            HashMap hrsPerDaySchedMap = toHoursPerDayDAO.getHoursPerDayForCalendar(empIDs, activityIDs, new TimeRange(startDate, endDate), schedOrPending);

            hrsPerDayCol = (Collection) hrsPerDaySchedMap.get(TOHoursPerDay.ISDIRTY_VAL_BOOLEAN_CLEAN);
            hrsPerDayToUpdate = (Collection) hrsPerDaySchedMap.get(TOHoursPerDay.ISDIRTY_VAL_BOOLEAN_DIRTY);

            if (hrsPerDayCol == null) {
                hrsPerDayCol = new ArrayList();
            }
            if (hrsPerDayToUpdate != null) {
                // The refresh returns its input list refilled with the entries it wrote, and those
                // are appended here.
                hrsPerDayCol.addAll(refreshAndUpdateTOHoursPerDay(hrsPerDayToUpdate, true));
            }
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (toHoursPerDayDAO != null) {
                toHoursPerDayDAO.cleanUp();
            }
        }
        return hrsPerDayCol;
	}

    /**
     * Fetches scheduled entries for one set of employees and pending entries for another over the
     * same range and activities, refreshing the dirty ones of both in a single call so calculator
     * data is bulk-loaded once.
     */
    public Collection[] getHoursPerDayForCalendar(Collection empIDsSched, Collection empIDsPending, Date startDate, Date endDate, Collection activityIDs) throws BbmFinderException {
        TOHoursPerDayDAO toHoursPerDayDAO = null;
        Collection hrsPerDaySchedCol = new ArrayList();
        Collection hrsPerDayPendingCol = new ArrayList();
        long currentime = new Date().getTime();
        try {
            toHoursPerDayDAO = new TOHoursPerDayDAO();
            HashMap hrsPerDaySchedMap = toHoursPerDayDAO.getHoursPerDayForCalendar(empIDsSched, activityIDs, new TimeRange(startDate, endDate), true);
            hrsPerDaySchedCol = (Collection) hrsPerDaySchedMap.get(TOHoursPerDay.ISDIRTY_VAL_BOOLEAN_CLEAN);
            if (hrsPerDaySchedCol == null) {
                hrsPerDaySchedCol = new ArrayList();
            }
            Collection hrsPerDaySchedToUpdate = (Collection) hrsPerDaySchedMap.get(TOHoursPerDay.ISDIRTY_VAL_BOOLEAN_DIRTY);


            HashMap hrsPerDayPendingMap = toHoursPerDayDAO.getHoursPerDayForCalendar(empIDsPending, activityIDs, new TimeRange(startDate, endDate), false);
            if (RequestUtil.isRMDebugEnabled()) {
                LOG.info("$$$$TOTAL TIME for FETCH ALL DATA FOR CALC=" + (new Date().getTime() - currentime));
            }
            hrsPerDayPendingCol = (Collection) hrsPerDayPendingMap.get(TOHoursPerDay.ISDIRTY_VAL_BOOLEAN_CLEAN);
            if (hrsPerDayPendingCol == null) {
                hrsPerDayPendingCol = new ArrayList();
            }
            Collection hrsPerDayPendingToUpdate = (Collection) hrsPerDayPendingMap.get(TOHoursPerDay.ISDIRTY_VAL_BOOLEAN_DIRTY);

            Collection hrsPerDayCol = new ArrayList();
            // Dirty entries join both their own result list and the combined list sent to the
            // refresh.
            if (hrsPerDaySchedToUpdate != null && !hrsPerDaySchedToUpdate.isEmpty()) {
                //need not check if pubdate changed since only dirty objs fetched
                hrsPerDayCol.addAll(hrsPerDaySchedToUpdate);
                hrsPerDaySchedCol.addAll(hrsPerDaySchedToUpdate);
            }
            if (hrsPerDayPendingToUpdate != null && !hrsPerDayPendingToUpdate.isEmpty()) {
                //need not check if pubdate changed since only dirty objs fetched
                hrsPerDayPendingCol.addAll(hrsPerDayPendingToUpdate);
                hrsPerDayCol.addAll(hrsPerDayPendingToUpdate);
            }
            //Do the calculator refresh once after fetching and merging the scheduled and pending data
            if (hrsPerDayCol != null && !hrsPerDayCol.isEmpty()) {
                refreshAndUpdateTOHoursPerDay(hrsPerDayCol, true);
            }
        } catch (Exception e) {
            handleException(e);
            throw new BbmFinderException(e);
        } finally {
            if (toHoursPerDayDAO != null) {
                toHoursPerDayDAO.cleanUp();
            }
        }
        if (RequestUtil.isRMDebugEnabled()) {
            LOG.info("TOTAL TIME for entire CALC LOAD=" + (new Date().getTime() - currentime) + ": TOTAL Obj sched=" + hrsPerDaySchedCol.size() + ":pend=" + hrsPerDayPendingCol.size());
        }
        // Pending entries go in index 0 and scheduled ones in index 1, the reverse of the fetch
        // order above.
        Collection[] hrsPerDayCol = new Collection[2];
        hrsPerDayCol[0] = hrsPerDayPendingCol;
        hrsPerDayCol[1] = hrsPerDaySchedCol;
        return hrsPerDayCol;
	}

    /**
     * Refresh a collection of hours per day and insert or update objs in DB.
     * Use this API to refresh hrsPerDay already in DB and update length and
     * insert/update new objects if they don't exist. This API DOES NOT update
     * ID field of any of the hours per day objects in the collection
     *
     * @throws BbmFinderException
     */
    public Collection refreshAndUpdateTOHoursPerDay(Collection toHoursPerDayCol, boolean verifyTOChoiceStatus) throws BbmFinderException {
        // Uses the default message type and doNotRefreshLongReq false, so every entry is
        // recomputed however long it is.
        return refreshAndUpdateTOHoursPerDay(DEFAULT_NOTIFY_MSG_TYPE, toHoursPerDayCol, verifyTOChoiceStatus, false);
    }

	/**
	 * Recomputes a batch of entries and writes them. Entries are grouped per employee; the
	 * earliest start and latest end of the batch bound one bulk load of calculator inputs, and
	 * each group is recomputed against it. Entries without an ID are inserted, the rest updated.
	 * The passed collection is cleared, refilled with the inserted then the updated entries and
	 * returned, so callers see the written objects through their own reference.
	 */
	public Collection refreshAndUpdateTOHoursPerDay(int msgType, Collection toHoursPerDayCol, boolean verifyTOChoiceStatus,
			boolean doNotRefreshLongReq) throws BbmFinderException {
		long currentime = new Date().getTime();
		TOHoursPerDay hoursPerDay = null;
		Iterator iterator = null;

		Collection toHoursPerDayToInsert = new ArrayList();
		Collection toHoursPerDayToUpdate = new ArrayList();
		TOHoursPerDayDAO toHoursPerDayDAO = null;
		try {
			toHoursPerDayDAO = new TOHoursPerDayDAO();
			if (toHoursPerDayCol != null && !toHoursPerDayCol.isEmpty()) {
				Date startDate = null;
				Date endDate = null;
				HashMap empHrsPerDayMap = new HashMap();
				Set activtyIds = new HashSet(toHoursPerDayCol.size());
				for (iterator = toHoursPerDayCol.iterator(); iterator.hasNext();) {

					hoursPerDay = (TOHoursPerDay) iterator.next();
					// With doNotRefreshLongReq, an entry longer than the configured maximum is
					// marked dirty and written without recomputation; it is left out of the date
					// bounds and the grouping, so it does not widen the bulk load.
					if (doNotRefreshLongReq && isGreaterThanMaxAllowedLength(hoursPerDay)) {
						// too long to refresh now; store it marked dirty
						hoursPerDay.setIsDirty(true);
						if (hoursPerDay.getID() == null) {
							toHoursPerDayToInsert.add(hoursPerDay);
						} else {
							toHoursPerDayToUpdate.add(hoursPerDay);
						}
						LOG.info("Skipping This TOHoursPerday Since it Exceeds Max Size;" + hoursPerDay);
						continue;
					}
					// Running minimum of starts and maximum of ends, e.g. entries from the 3rd to
					// the 5th and from the 10th to the 12th give one load from the 3rd to the
					// 12th.
					startDate = startDate == null || startDate.after(hoursPerDay.getStartTime()) ? hoursPerDay.getStartTime() : startDate;
					endDate = endDate == null || endDate.before(hoursPerDay.getEndTime()) ? hoursPerDay.getEndTime() : endDate;
					// group the hours per day by employee
					EmpHrsPerDayCol empHrsPerDayCol = (EmpHrsPerDayCol) empHrsPerDayMap.get(hoursPerDay.getEmployeeID());
					activtyIds.add(hoursPerDay.getActivityID());
					if (empHrsPerDayCol == null) {
						empHrsPerDayCol = new EmpHrsPerDayCol();
						empHrsPerDayMap.put(hoursPerDay.getEmployeeID(), empHrsPerDayCol);
					}
					empHrsPerDayCol.add(hoursPerDay);
				}

				// Both bounds stay null only when every entry was skipped as too long; then no
				// calculator data is loaded and only the dirty writes happen.
				if (startDate != null && endDate != null) {
					Map bulkDataMap = getTOCalcDataForEmpIDs(empHrsPerDayMap.keySet(), startDate, endDate);
					for (iterator = empHrsPerDayMap.values().iterator(); iterator.hasNext();) {
						EmpHrsPerDayCol empHrsPerDayCol = (EmpHrsPerDayCol) iterator.next();
						refreshHoursPerDayForEmployee(msgType, empHrsPerDayCol, bulkDataMap, toHoursPerDayToInsert, toHoursPerDayToUpdate,
								doNotRefreshLongReq);
					}
				}

				if (RequestUtil.isRMDebugEnabled()) {
					LOG.info("\t$$$$TOTAL TIME FOR CALC REFRESH=" + (new Date().getTime() - currentime) + " :: TOTAL objs updated="
							+ toHoursPerDayCol.size());
				}
				// The caller's collection is replaced before the status check, so
				// refreshStatusForTOChoices works on the same objects that are then inserted or
				// updated; repeats skipped by EmpHrsPerDayCol appear only once.
				toHoursPerDayCol.clear();
				toHoursPerDayCol.addAll(toHoursPerDayToInsert);
				toHoursPerDayCol.addAll(toHoursPerDayToUpdate);
				// now refresh status for all choices; they will be refresh
				// only if corresponding TO choices exist
				if (verifyTOChoiceStatus) {
					toHoursPerDayDAO.refreshStatusForTOChoices(toHoursPerDayCol);
				}

				// Inserts run before updates; createObjects has its own fallbacks, while
				// updateObjects throws on any failure.
				createObjects(toHoursPerDayToInsert);
				updateObjects(toHoursPerDayToUpdate);
			}
		} catch (Exception e) {
			handleException(e);
			throw new BbmFinderException(e);
		} finally {
			if (toHoursPerDayDAO != null)
				toHoursPerDayDAO.cleanUp();
			if (RequestUtil.isRMDebugEnabled()) {
				LOG.info("TOTAL TIME for DB REFRESH=" + (new Date().getTime() - currentime) + ":TOTAL records affected="
						+ toHoursPerDayCol.size());
			}
		}
		return toHoursPerDayCol;
	}

	/**
	 * @param toEventEmpPairs
	 * @throws BbmUpdateException
	 */
	public void deleteTOHoursPerDayForTOEventEmpPairs(Collection toEventEmpPairs) throws BbmUpdateException {
		// Thin wrapper around the DAO delete by (event, employee) pairs; failures go through
		// handleException and become BbmUpdateException.
		TOHoursPerDayDAO toHoursPerDayDAO = null;
		try {
			toHoursPerDayDAO = new TOHoursPerDayDAO();
			toHoursPerDayDAO.deleteTOHoursPerDayForTOEventEmpPairs(toEventEmpPairs);
		} catch (Exception e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			if (toHoursPerDayDAO != null)
				toHoursPerDayDAO.cleanUp();
		}

	}

	/**
	 * @param toHoursPerDayToInsert
	 * @throws BbmFinderException
	 */
	public void createObjects(Collection toHoursPerDayToInsert) throws BbmFinderException {
		// Inserts entries with a chain of fallbacks. If the batch insert fails, it checks the
		// event IDs of the batch and returns quietly when the DAO reports them not committed; then
		// it tries insertOrUpdateObjects; if that fails too, it inserts one entry at a time,
		// logging and tracing each failure. It throws only when every single insert fails, e.g. 3
		// failures out of 5 are logged and the method returns normally.
		TOHoursPerDayDAO toHoursPerDayDAO = null;
		try {
			toHoursPerDayDAO = new TOHoursPerDayDAO();
			if (RequestUtil.isRMDebugEnabled())
				LOG.info("start of createObjects=[" + RmUtil.dumpCollection(toHoursPerDayToInsert, "\n") + "]");
			toHoursPerDayDAO.createObjects(toHoursPerDayToInsert);
		} catch (Exception e) {
			LOG.info("Caught Exception in createObjects (Collection)"
					+ " now trying insertOrUpdate:" + e.getMessage());
			try {
				// The failed DAO is cleaned up and a new one opened for the fallbacks; the finally
				// block cleans up whichever DAO is current.
				if (toHoursPerDayDAO != null)
					toHoursPerDayDAO.cleanUp();
				toHoursPerDayDAO = new TOHoursPerDayDAO();
				// check if the new TOEventIDs exist in the database 1st
				Set toEventSet = TOHoursPerDayUtil.extractFieldSet(2, toHoursPerDayToInsert);
				if (toEventSet != null && !toEventSet.isEmpty()) {
					if (!toHoursPerDayDAO.checkIfNewTOEventsAreCommited(toEventSet)) {
						LOG.info("one of the following TOEvents IDs do not exist in Database:" + TOCalcUtil.dumpCollection(toEventSet, ",")
								+ "; Most probably the transaction has been rolled back");
						return;
					}
				}
			} catch (Exception ep) {
				// An error during the commit check is only logged, and the method goes on to
				// insertOrUpdateObjects.
				LOG.info(" Caught Exception in checkIfNewTOEventsAreCommited() still continuing", ep);
			}
			try {
				toHoursPerDayDAO.insertOrUpdateObjects(toHoursPerDayToInsert);
			} catch (Exception ed) {
				LOG.error(" Caught Exception in insertOrUpdateObjects() now trying one object a time", ed);

				int exceptionCou = 0;

				TOHoursPerDay hoursPerDay = null;
				for (Iterator iterator = toHoursPerDayToInsert.iterator(); iterator.hasNext();) {
					try {
						hoursPerDay = (TOHoursPerDay) iterator.next();
						toHoursPerDayDAO.createObject(hoursPerDay);
					} catch (Exception ex) {
						exceptionCou++;
						handleException("Caught Exception in createObject one at a time ) hoursPerDay= " + hoursPerDay, ex);
						// On failure the entry's text plus a dump of duplicate time-off events is
						// stored through traceDebugData, which writes only when tracing is
						// switched on in the configuration.
						String str = hoursPerDay.toString() + dumpDuplicateEvents(hoursPerDay);
						traceDebugData("CREATEOBJECT:", str, ex, 0);
					}
				}
				LOG.info("Number of exceptions in createObjects one at a time=" + exceptionCou + " : Total HrsPerDay Count="
						+ toHoursPerDayToInsert.size());
				// The first batch exception e is rethrown, not the last single-entry error; an
				// empty batch never throws here.
				if (exceptionCou > 0 && exceptionCou == toHoursPerDayToInsert.size()) {
					throw new BbmFinderException(e);
				}
			}
		} finally {
			if (toHoursPerDayDAO != null)
				toHoursPerDayDAO.cleanUp();
		}
	}

	/**
	 * Builds diagnostic text for a failed insert: two grouping queries list every resource with
	 * more than one event of type 512 sharing the same start and end, first in the unpublished
	 * attendee and assignment tables and then in the published ones, followed by stored entries
	 * that exactly match the given one. Errors are handled and logged, and whatever text was
	 * gathered so far is returned.
	 */
	private String dumpDuplicateEvents(TOHoursPerDay hoursPerDay) {
		TOHoursPerDayDAO toHoursPerDayDAO = null;
		StringBuffer sb = new StringBuffer(1000);
		try {

			toHoursPerDayDAO = new TOHoursPerDayDAO();
			StringBuffer buf = new StringBuffer(256);
			buf.append("SELECT EVENTTYPE, WORKRESOURCEID, STARTTIME,ENDTIME , MIN(CALENDAREVENTASSIGNMENTID)IDMIN,MAX(CALENDAREVENTASSIGNMENTID ) IDMAX ,COUNT(*) COUNT, 'U*P' PUB ,getdate() ATWHEN ");
			buf.append("FROM CALENDAREVENTATTENDEE A,CALENDAREVENTASSIGNMENT P  ");
			buf.append("WHERE P.ID= A.CALENDAREVENTASSIGNMENTID  and EVENTTYPE=512      ");
			buf.append("GROUP BY EVENTTYPE, WORKRESOURCEID, STARTTIME,ENDTIME  ");
			buf.append("HAVING COUNT(1)>1 ");
			JdmoRowset rs = toHoursPerDayDAO.getDMO().createRowset(buf.toString());
			sb.append("\n DUPEVENT UNPUB :");
			// Each result row becomes one line of tab-separated column=value pairs read through
			// the rowset metadata.
			while (rs.next()) {
				sb.append("\n");
				for (int ix = 1; ix <= rs.getMetaData().getColumnCount(); ix++) {
					sb.append("\t").append(rs.getMetaData().getColumnName(ix)).append("=").append(rs.getObject(ix));
				}

			}
			if (toHoursPerDayDAO != null)
				toHoursPerDayDAO.cleanUp();
			toHoursPerDayDAO = new TOHoursPerDayDAO();
			buf = new StringBuffer(256);
			buf.append("SELECT EVENTTYPE, WORKRESOURCEID, STARTTIME,ENDTIME , MIN(CALENDAREVENTASSIGNMENTID)IDMIN,MAX(CALENDAREVENTASSIGNMENTID ) IDMAX ,COUNT(*) COUNT, 'P*B' PUB ,getdate() ATWHEN ");
			buf.append("FROM CALENDAREVENTATTENDEEPUB A,CALENDAREVENTASSIGNMENTPUB P  ");
			buf.append("WHERE P.ID= A.CALENDAREVENTASSIGNMENTID and EVENTTYPE=512       ");
			buf.append("GROUP BY EVENTTYPE, WORKRESOURCEID, STARTTIME,ENDTIME  ");
			buf.append("HAVING COUNT(1)>1 ");
			rs = toHoursPerDayDAO.getDMO().createRowset(buf.toString());

			sb.append("\n DUPEVENT PUB :");
			while (rs.next()) {
				sb.append("\n");
				for (int ix = 1; ix <= rs.getMetaData().getColumnCount(); ix++) {
					sb.append("\t").append(rs.getMetaData().getColumnName(ix)).append("=").append(rs.getObject(ix));
				}
			}
			sb.append("\n DUPLICATE EVENTS IN TIMEOFFHOURSPERDAY").append(
					TOCalcUtil.dumpCollection(toHoursPerDayDAO.getObjectsWithExactMatch(hoursPerDay), "\n"));

		} catch (Exception e) {
			handleException(e);
		} finally {
			if (toHoursPerDayDAO != null)
				toHoursPerDayDAO.cleanUp();
		}
		return sb.toString();
	}

	/**
	 * @throws BbmFinderException
	 */
	public void updateObjects(Collection toHoursPerDayToUpdate) throws BbmFinderException {
		// Unlike createObjects there is no fallback: any failure is handled and rethrown as
		// BbmFinderException.
		TOHoursPerDayDAO toHoursPerDayDAO = null;
		try {
			toHoursPerDayDAO = new TOHoursPerDayDAO();
			if (RequestUtil.isRMDebugEnabled())
				LOG.info("start of updateObjects=[" + RmUtil.dumpCollection(toHoursPerDayToUpdate, "\n") + "]");
			toHoursPerDayDAO.updateObjects(toHoursPerDayToUpdate);
		} catch (Exception e) {
			handleException(e);
			throw new BbmFinderException(e);
		} finally {
			if (toHoursPerDayDAO != null)
				toHoursPerDayDAO.cleanUp();
		}

	}

	/**
	 * Recomputes one employee's entries. The employee's data is taken out of the shared bulk maps,
	 * a TimeOffLengthCalculator is built for the assignment found for the first entry's start, and
	 * it is rebuilt whenever a later entry starts after that assignment's end. Each entry is
	 * recomputed, audited when it changed, and added to the insert or update list depending on
	 * whether it has an ID.
	 */
	private void refreshHoursPerDayForEmployee(int msgType, EmpHrsPerDayCol empHrsPerDayCol, Map bulkDataMap,
			Collection toHoursPerDayToInsert, Collection toHoursPerDayToUpdate, boolean doNotRefreshLongReq) throws Exception {
		if (empHrsPerDayCol.hrsPerDaySet != null && !empHrsPerDayCol.hrsPerDaySet.isEmpty()) {
			ID empID = empHrsPerDayCol.empID;
			Map orgIDMap = (Map) bulkDataMap.get("orgIDMap");
			Map empIDToLastShiftAssnMap = (Map) bulkDataMap.get("empIDToLastShiftAssnMap");
			Map empAllotmentMap = (Map) bulkDataMap.get("empAllotmentMap");
			Map adjTimeRangeMap = (Map) bulkDataMap.get("adjTimeRangeMap");
			Map empIDToShiftAssnsPubMap = (Map) bulkDataMap.get("empIDToShiftAssnsPubMap");
			Map empIDToUnavailsPubMap = (Map) bulkDataMap.get("empIDToUnavailsPubMap");
			Map empIDToTimeOffPubMap = (Map) bulkDataMap.get("empIDToTimeOffPubMap");
			Map hoosForOrgMap = (Map) bulkDataMap.get("hoosForOrgMap");
			Map holidayMap = (Map) bulkDataMap.get("holidayMap");
			Map empIdOrgAssignmentMap = (Map) bulkDataMap.get("empOrgAssignment");
			Map empIdTerminationDateMap = (Map) bulkDataMap.get("empIdTerminationDateMap");
			// Per-employee values are removed rather than read, so each is taken once from the
			// bulk maps that serve every employee group of one refresh call.
			Collection empShiftAssns = (Collection) empIDToShiftAssnsPubMap.remove(empID);
			Collection empUnavails = (Collection) empIDToUnavailsPubMap.remove(empID);
			Collection empTimeOffPub = (Collection) empIDToTimeOffPubMap.remove(empID);
			Collection empOrgAssignmentsCol = (Collection) empIdOrgAssignmentMap.remove(empID);
			Date terminationDate = (Date) empIdTerminationDateMap.remove(empID);
			if (empOrgAssignmentsCol == null || empOrgAssignmentsCol.isEmpty()) {
				LOG.debug("WorkResource Assignment For empID =" + empID + "null=["
						+ RmUtil.dumpCollection(empOrgAssignmentsCol, "\n") + "]");
			}
			// Allotments are re-keyed with ValueObjectUtil.getFieldObjectMap before they are
			// handed to the calculator.
			HashMap allotmentMap = ValueObjectUtil.getFieldObjectMap(2, (ArrayList) empAllotmentMap.remove(empID));
			ShiftAssignment lastShift = (ShiftAssignment) empIDToLastShiftAssnMap.remove(empID);
			// An employee with no last shift in the bulk data uses the class-wide
			// defaultLastShift.
			lastShift = lastShift == null ? defaultLastShift : lastShift;
			TimeOffLengthCalculator toCalc = null;
			TOHoursPerDay hoursPerDay = null;
			WorkResourceAssignment workResourceAssignment = null;
			// Entries are visited in the TreeSet's order; the current calculator is kept until an
			// entry starts after the current assignment's end, e.g. an assignment ending the 15th
			// at 18:00 still serves an entry starting at 09:00 that day but not one starting the
			// 16th.
			for (Iterator it = empHrsPerDayCol.hrsPerDaySet.iterator(); it.hasNext();) {
				hoursPerDay = (TOHoursPerDay) it.next();
				// build a new calculator when the entry starts after the current org assignment
				if (workResourceAssignment == null || workResourceAssignment.getEndTime() != null
						&& hoursPerDay.getStartTime().after(workResourceAssignment.getEndTime())) {
					if (workResourceAssignment != null) {
						LOG.debug("Changing Employee ORG Here hrsPerDay St Time=" + hoursPerDay.getStartTime()
								+ ":OLD WRA=" + workResourceAssignment);
					}
					workResourceAssignment = getWorkResourceAssignmentForGivenDate(empOrgAssignmentsCol,
							hoursPerDay.getStartTime());
					// With no assignment found the root organization is used, which
					// getTOCalcDataForEmpIDs adds to the loaded organizations in every call.
					ID orgID = workResourceAssignment == null ? Organization.ROOT_ORG_ID_OBJ
							: workResourceAssignment.getOrganizationID();
					Organization org = (Organization) orgIDMap.get(orgID);
					// The organization's expanded range, hours of operation and holidays are
					// looked up by its ID in the maps built by getTOCalcDataForEmpIDs.
					toCalc = TimeOffLengthCalculatorHelper.getCalculator(empID, org,
							(TimeRange) adjTimeRangeMap.get(org.getID()), empShiftAssns, empUnavails, empTimeOffPub,
							(Collection) hoosForOrgMap.get(org.getID()), (Collection) holidayMap.get(org.getID()),
							lastShift, allotmentMap, terminationDate);
				}
				if (doNotRefreshLongReq && isGreaterThanMaxAllowedLength(hoursPerDay)) {
					LOG.info("Skipping This TOHoursPerday Since it Exceeds Max Size;" + hoursPerDay);
					hoursPerDay.setIsDirty(true);
				} else {
					StringBuilder hoursPerDayChange = new StringBuilder();
					hoursPerDay = TOHoursPerDayUtil.refreshMinsForTOHoursPerDay(hoursPerDay, toCalc, hoursPerDayChange);
					// An audit entry is written only when the refresh put text into
					// hoursPerDayChange.
					if (!hoursPerDayChange.toString().isEmpty()) {
						auditTOHoursPerDayChange(empID, msgType, hoursPerDay.getStartTime(), hoursPerDay.getEndTime(),
								hoursPerDayChange.toString());
					}
				}
				if (hoursPerDay.getID() == null) {
					toHoursPerDayToInsert.add(hoursPerDay);
				} else {
					toHoursPerDayToUpdate.add(hoursPerDay);
				}
			}
		}
	}

	/**
	 * Writes one audit trail entry for the employee over the entry's start and end, with the
	 * change text under the TIMEOFF property and the message type's notify text. Any error is
	 * logged at debug level and swallowed, so a failed audit does not stop the refresh.
	 */
	private void auditTOHoursPerDayChange(ID empID, int msgType, Date startDate, Date endDate, String hoursPerDayChange) {
		AuditTrailEntry auditEntry = new AuditTrailEntry((short) 45, (short) 351, empID, null, startDate, endDate);
		try {
			String notifyType = TONotifyMessage.getNotifyString(msgType);
			auditEntry.addProperty("TIMEOFF", hoursPerDayChange, notifyType, false);
			BbmManagerFactory.getEventAuditTrailManager().createAuditEntry(auditEntry);
		} catch (Exception e) {
			LOG.debug("unable to audit TO hours per day changes for employee with id: " + empID
					+ " because of exception : " + e.getMessage());
		}
	}

	// returns the assignment covering the date, or the last one checked if none covers it
	private WorkResourceAssignment getWorkResourceAssignmentForGivenDate(Collection wras, Date startDate) {
		WorkResourceAssignment wra = null;
		if (wras != null && !wras.isEmpty()) {
			for (Iterator it = wras.iterator(); it.hasNext();) {
				wra = (WorkResourceAssignment) it.next();
				// An assignment covers the date when its start is not after the date and it has no
				// end time or the date is not after its end. If none covers it, the last element
				// checked is returned, e.g. assignments from the 1st to the 10th and from the 11th
				// to the 20th return the second for the 25th; a null or empty collection returns
				// null.
				if (wra != null && startDate != null
						&& (wra.getEndTime() == null || !startDate.after(wra.getEndTime()))
						&& !startDate.before(wra.getStartTime())) {
					return wra;
				}
			}
		}
		return wra;
	}

	/**
	 * Recomputes the stored entries of every employee in the organization over the range, fetched
	 * by employee ID with the range widened by seven days on each side, e.g. the 10th to the 12th
	 * becomes the 3rd to the 19th; choice status verification is on.
	 */
	private Collection updateTOHoursPerDayForOrg(ID orgID, Date startDate, Date endDate, int msgType)
			throws BbmUpdateException {
		TOHoursPerDayDAO dao = null;
		try {
			dao = new TOHoursPerDayDAO();
			Collection empIDs = RequestUtil.getEmpIdsInOrg(orgID, startDate, endDate, true);
			Collection returnCol = dao.getObjects(empIDs, 1,
					new TimeRange(TOHoursPerDayUtil.getDateForDaysBefore(startDate, 7, null),
							TOHoursPerDayUtil.getDateForDaysAfter(endDate, 7, null)));
			return refreshAndUpdateTOHoursPerDay(msgType, returnCol, true, false);
		} catch (Exception e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			if (dao != null)
				dao.cleanUp();
		}
	}

	/**
	 * Dispatches a notification to the matching refresh by its type number; each case reads a
	 * different part of the message, and types not listed do nothing.
	 */
	public void updateTOHoursPerDay(TONotifyMessage msg) throws BbmUpdateException {
		int notifyType = msg.getNotificationType();
		switch (notifyType) {
		case 1:
			updateTOHoursPerDayForOrgAfterLastPublishedDate(msg.getOrgId(), notifyType);
			break;
		case 2:
			updateTOHoursPerDayForEmp(notifyType, msg.getObject());
			break;
		// Types 3 and 7 share one method: 3 bounds the scan by the message end date, 7 limits it
		// to the message activity ID with no end date.
		case 3:
			updateHoursPerDayForEmpsBetweenLastPubDateAndGivenDate(notifyType, msg.getEmployeeIDs(), null,
					msg.getEndDate());
			break;
		case 4:
			updateTOHoursPerDayForOrg(msg.getOrgId(), msg.getStartDate(), msg.getEndDate(), notifyType);
			break;
		// Types 5, 6 and 16 carry ScheduleChangeDetails as the message object.
		case 5:
		case 6:
		case 16:
			updateHoursPerDay((ScheduleChangeDetails) msg.getObject(), notifyType);
			break;
		case 7:
			updateHoursPerDayForEmpsBetweenLastPubDateAndGivenDate(notifyType, msg.getEmployeeIDs(),
					Collections.singleton(msg.getActivityId()), null);
			break;
		case 13: {
			// Type 13's object is a Pair of the TORequest and a Boolean passed on as
			// refreshOrigMinutes.
			Pair pair = (Pair) msg.getObject();
			updateTOHoursPerDayForTORequest(notifyType, (TORequest) pair.getFirst(),
					((Boolean) pair.getSecond()).booleanValue());
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Handles an employee change whose message object is a Pair of the employee before and after.
	 * If the end time changed, entries after the earlier end are recomputed, those of time-off
	 * rule 2 first reset to their original values; otherwise entries from the last published date
	 * on are recomputed. empAfter must not be null, since its ID is read before any check.
	 */
	private Collection updateTOHoursPerDayForEmp(int msgType, Object obj) throws BbmUpdateException {
		TOHoursPerDayDAO dao = null;
		try {
			dao = new TOHoursPerDayDAO();
			Collection toHoursPerDayToUpdate = new ArrayList();
			Pair pair = (Pair) obj;
			Employee empBefore = (Employee) pair.getFirst();
			Employee empAfter = (Employee) pair.getSecond();
			Collection empIDs = Collections.singleton(empAfter.getID());
			long endTimeBefore = empBefore != null && empBefore.getEndTime() != null ? empBefore.getEndTime().getTime()
					: -1L;
			long endTimeAfter = empAfter != null && empAfter.getEndTime() != null ? empAfter.getEndTime().getTime()
					: -1L;
			// Missing end times become -1. The scan starts at the before time unless it is missing
			// or later than the after time, e.g. before the 10th and after missing gives the 10th,
			// before missing and after the 20th gives the 20th, the 10th and the 5th give the 5th.
			if (endTimeBefore != endTimeAfter) {
				// end date changed: rescan from the earlier of both end dates
				Date scanStartDate = new Date(endTimeBefore != -1L
						&& (endTimeAfter == -1L || endTimeBefore <= endTimeAfter) ? endTimeBefore : endTimeAfter);
				toHoursPerDayToUpdate.addAll(dao.getHoursPerDayForEmpAfterGivenDate(empAfter.getID(), null,
						scanStartDate, false));
				for (Iterator iterator = toHoursPerDayToUpdate.iterator(); iterator.hasNext();) {
					TOHoursPerDay hoursPerDay = (TOHoursPerDay) iterator.next();
					// For rule 2 entries with an event ID, hours per day and total minutes go back
					// to their originals; for approved entries with a choice ID, total minutes go
					// back to the original, all before the calculator runs.
					if (hoursPerDay.getTimeOffRule() == 2) {
						if (hoursPerDay.getTOEventID() != null) {
							hoursPerDay.setHoursPerDay(hoursPerDay.getOriginalHoursPerDay());
							hoursPerDay.setTotalMinutes(hoursPerDay.getOriginalMinutes());
						}
						if (hoursPerDay.getTOChoiceID() != null && "approved".equals(hoursPerDay.getStatus())) {
							hoursPerDay.setTotalMinutes(hoursPerDay.getOriginalMinutes());
						}
					}
				}
			} else {
				toHoursPerDayToUpdate.addAll(dao.getHoursPerDayForEmpsBetweenLastPubDateAndGivenDate(empIDs, null, null));
			}
			return refreshAndUpdateTOHoursPerDay(msgType, toHoursPerDayToUpdate, true, false);
		} catch (Exception e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			if (dao != null)
				dao.cleanUp();
		}
	}

	/**
	 * Recomputes entries of several employees from a per-employee scan start: the earliest of
	 * startDate, endDate, the termination date and the last shift start, with null values ignored.
	 * Last published date rows are inserted for the employees first.
	 */
	private Collection updateTOHoursPerDayForEmp(Collection empIDs, Date startDate, Date endDate)
			throws BbmUpdateException {
		TOHoursPerDayDAO dao = null;
		try {
			dao = new TOHoursPerDayDAO();
			dao.insertLastPublishedDate(empIDs, null);
			Collection toHoursPerDayToUpdate = new ArrayList();
			Map empIDToLastnShiftAssnMap = TOCalcUtil.getLastShiftAssignmentsForEmpIDs(empIDs, true, null);
			WorkResourceManager wrMgr = RequestUtil.getWorkResourceManager();
			Map terminatedEmpIdMap = wrMgr.getTerminatedEmployees(empIDs);
			for (Iterator iterator = empIDs.iterator(); iterator.hasNext();) {
				ID empId = (ID) iterator.next();
				// scan from the earliest of start, end, termination and last shift start
				Date scanStartDate = startDate;
				// E.g. startDate the 10th, endDate the 12th, termination the 8th and a last shift
				// starting the 5th give a scan from the 5th; when all are null the DAO receives a
				// null date.
				if (endDate != null && (scanStartDate == null || scanStartDate.after(endDate))) {
					scanStartDate = endDate;
				}
				Date empEndDate = (Date) terminatedEmpIdMap.get(empId);
				if (empEndDate != null && (scanStartDate == null || scanStartDate.after(empEndDate))) {
					scanStartDate = empEndDate;
				}
				ShiftAssignment lastShift = (ShiftAssignment) empIDToLastnShiftAssnMap.remove(empId);
				if (lastShift != null && (scanStartDate == null || scanStartDate.after(lastShift.getStartTime()))) {
					scanStartDate = lastShift.getStartTime();
				}
				toHoursPerDayToUpdate.addAll(dao.getHoursPerDayForEmpAfterGivenDate(empId, null, scanStartDate, false));
			}
			return refreshAndUpdateTOHoursPerDay(toHoursPerDayToUpdate, true);
		} catch (Exception e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			if (dao != null)
				dao.cleanUp();
		}
	}

	/**
	 * Recomputes entries from the last published date for every employee in the organization from
	 * now to RequestUtil.MAX_DATE, split into batches when the count exceeds the configured
	 * refresh size.
	 */
	private void updateTOHoursPerDayForOrgAfterLastPublishedDate(ID orgID, int msgType) throws BbmUpdateException {
		try {
			Collection empIds = RequestUtil.getEmpIdsInOrg(orgID, new Date(), RequestUtil.MAX_DATE, false);
			if (empIds != null && !empIds.isEmpty()) {
				int maxEmpRefreshSize = getMaxEmpRefreshSize();
				if (empIds.size() > maxEmpRefreshSize) {
					// refresh the employees in batches
					List empList = new ArrayList();
					empList.addAll(empIds);
					// E.g. 250 employees with a refresh size of 100 give three calls of 100, 100
					// and 50 employees.
					Collection[] empIdListArray = split(empList, maxEmpRefreshSize);
					for (int i = 0; i < empIdListArray.length; i++) {
						LOG.info("empList =" + empList.size() + "; empIdListArray[i]=" + empIdListArray[i].size()
								+ " :count=" + i);
						updateHoursPerDayForEmpsBetweenLastPubDateAndGivenDate(msgType, empIdListArray[i], null, null);
					}
				} else {
					updateHoursPerDayForEmpsBetweenLastPubDateAndGivenDate(msgType, empIds, null, null);
				}
			}
		} catch (Exception e) {
			handleException(e);
			throw new BbmUpdateException(e);
		}
	}

	/**
	 * Cuts a list into consecutive subList views of pSize elements each, backed by the original
	 * list. A null or empty list or pSize 0 gives an empty array; a negative pSize or one larger
	 * than the list gives a single entry holding the whole list.
	 */
	public static List[] split(List pList, int pSize) {
		if (pList != null && !pList.isEmpty() && pSize != 0) {
			if (pSize >= 0 && pSize <= pList.size()) {
				// One batch more than the whole multiples, e.g. 250 and 100 give 3 batches, the
				// last ending at the list size.
				int numBatches = pList.size() / pSize + 1;
				List[] batches = new List[numBatches];
				for (int index = 0; index < numBatches; index++) {
					int count = index + 1;
					int fromIndex = Math.max((count - 1) * pSize, 0);
					int toIndex = Math.min(count * pSize, pList.size());
					batches[index] = pList.subList(fromIndex, toIndex);
				}
				return batches;
			}
			return new List[] { pList };
		}
		return new List[0];
	}

	/**
	 * True when the entry spans more whole days than the configured maximum; a null entry gives -1
	 * and so false. With the default of 100, a span of 100 days and 23 hours truncates to 100 and
	 * is not too long, while 101 whole days is.
	 */
	private boolean isGreaterThanMaxAllowedLength(TOHoursPerDay hrsPerDay) {
		long timeIndays = -1L;
		if (hrsPerDay != null) {
			timeIndays = (hrsPerDay.getEndTime().getTime() - hrsPerDay.getStartTime().getTime()) / ONEDAYINMILLISECS;
		}
		return timeIndays > getMaxAlowedTOLength();
	}

	/**
	 * Holds the configured maximum after the first successful read and keeps it for the life of
	 * the class.
	 */
	private static Integer maxLengthInDays = null;

	/**
	 * Reads HOURS_PER_DAY_MAX_TO_LENGTH once and turns a negative value into 100. On an error 100
	 * is returned without caching, so the next call reads the configuration again.
	 */
	private static long getMaxAlowedTOLength() {
		try {
			if (maxLengthInDays == null) {
				int maxLenInDays = BbmManagerFactory.getDBConfigManager(false).getIntValue("HOURS_PER_DAY_MAX_TO_LENGTH");
				if (maxLenInDays < 0) {
					maxLenInDays = 100;
				}
				maxLengthInDays = new Integer(maxLenInDays);
			}
			return maxLengthInDays.intValue();
		} catch (Exception e) {
			LOG.debug(e);
			return 100L;
		}
	}

	/**
	 * Reads HOURS_PER_DAY_MAX_EMP_REFRESH_SIZE on every call, unlike the length limit; a negative
	 * value or an error gives 100.
	 */
	private int getMaxEmpRefreshSize() {
		int maxEmpRefreshSize = 100;
		try {
			maxEmpRefreshSize = BbmManagerFactory.getDBConfigManager(false).getIntValue("HOURS_PER_DAY_MAX_EMP_REFRESH_SIZE");
			if (maxEmpRefreshSize < 0) {
				maxEmpRefreshSize = 100;
			}
		} catch (Exception e) {
			LOG.debug(e);
		}
		return maxEmpRefreshSize;
	}

	/**
	 * Recomputes entries from each employee's last published date up to seven days after endDate,
	 * optionally limited to the given activity IDs, with choice status verification on and long
	 * entries still recomputed.
	 */
	private void updateHoursPerDayForEmpsBetweenLastPubDateAndGivenDate(int msgType, Collection empIds,
			Collection activityIdCol, Date endDate) throws BbmUpdateException {
		TOHoursPerDayDAO toHoursPerDayDAO = null;
		try {
			toHoursPerDayDAO = new TOHoursPerDayDAO();
			refreshAndUpdateTOHoursPerDay(msgType,
					toHoursPerDayDAO.getHoursPerDayForEmpsBetweenLastPubDateAndGivenDate(empIds, activityIdCol,
							TOHoursPerDayUtil.getDateForDaysAfter(endDate, 7, null)), true, false);
		} catch (Exception e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			if (toHoursPerDayDAO != null)
				toHoursPerDayDAO.cleanUp();
		}
	}

	/**
	 * Per-employee group filled by refreshAndUpdateTOHoursPerDay: empID comes from the first entry
	 * added, and the earliest start and latest end over all entries are tracked.
	 */
	class EmpHrsPerDayCol {
		ID empID;
		Date startDate = null;
		Date endDate = null;
		/**
		 * A TreeSet with no comparator, so entries are ordered and told apart by TOHoursPerDay's
		 * natural ordering, and two entries that compare equal count as one.
		 */
		Set hrsPerDaySet = new TreeSet();

		void add(TOHoursPerDay hrsPerDay) {
			if (empID == null)
				empID = hrsPerDay.getEmployeeID();
			startDate =
					startDate == null || startDate.after(hrsPerDay.getStartTime()) ? hrsPerDay.getStartTime() : startDate;
			endDate = endDate == null || endDate.before(hrsPerDay.getEndTime()) ? hrsPerDay.getEndTime() : endDate;
			//To avoid duplicate hours per day rows in the set
			if (hrsPerDaySet.contains(hrsPerDay)) {
				if (RequestUtil.isRMDebugEnabled()) {
					LOG.info("hrsPerDaySet already contains this row=" + hrsPerDay);
				}
			} else {
				hrsPerDaySet.add(hrsPerDay);
			}

		}
	}

	protected static TORequestManager getTORequestManager() throws BbmCreateException {
		return RmManagerFactory.getInstance(true).getTimeOffRequestManager();
	}

	/**
	 * @param empIDs
	 * @throws BbmFinderException
	 */
	public Collection getAllDirtyTOHoursPerDay(Collection empIDs) throws BbmFinderException {
		// Plain read through the DAO; dirty entries come back as stored, with no refresh.
		TOHoursPerDayDAO toHoursPerDayDAO = null;
		Collection/* TOHoursPerDay */returnCol = new ArrayList();
		try {
			toHoursPerDayDAO = new TOHoursPerDayDAO();
			returnCol = toHoursPerDayDAO.getAllDirtyTOHoursPerDay(empIDs);
		} catch (Exception e) {
			handleException(e);
			throw new BbmFinderException(e);
		} finally {
			if (toHoursPerDayDAO != null)
				toHoursPerDayDAO.cleanUp();
		}
		return returnCol;
	}

	/**
	 * @throws BbmFinderException
	 */
	public int getCountOfAllDirtyTOHoursPerDay() throws BbmFinderException {
		// -1 is only the starting value; a failure throws instead of returning it.
		TOHoursPerDayDAO toHoursPerDayDAO = null;
		int retVal = -1;
		try {
			toHoursPerDayDAO = new TOHoursPerDayDAO();
			retVal = toHoursPerDayDAO.getCountOfAllDirtyTOHoursPerDay();
		} catch (Exception e) {
			handleException(e);
			throw new BbmFinderException(e);
		} finally {
			if (toHoursPerDayDAO != null)
				toHoursPerDayDAO.cleanUp();
		}
		return retVal;
	}

	/**
	 * Bulk-loads what TimeOffLengthCalculatorHelper.getCalculator needs for a set of employees and
	 * returns it in a map keyed by the names refreshHoursPerDayForEmployee reads back:
	 * organizations from the employees' assignments, per-organization expanded ranges, hours of
	 * operation and holidays over the union of those ranges, allotments, published shift and
	 * time-off events, unavailability, last shifts and termination dates. Step timings are logged
	 * when RM debug is on.
	 */
	private Map getTOCalcDataForEmpIDs(Set empIDsUncachedSet, Date startDate, Date endDate) throws Exception {
		long currentime = new Date().getTime();
		ScheduleAccessManager sam = RequestUtil.getScheduleAccessManager();
		WorkResourceManager wrMgr = RequestUtil.getWorkResourceManager();
		// get the startDate; if it is a future date set it to TODAY
		Date adjStDate = startDate != null && !startDate.after(new Date()) ? startDate : new Date();
		// load all the employee WORKRESOURCEASSIGNMENT objs
		HashMap empOrgAssignment = wrMgr.getValidWorkResourceAssignments(empIDsUncachedSet, new LocalDate(adjStDate), new LocalDate(
				endDate), false/* sameOrg */);
		// Assignments from the adjusted start to endDate are flattened into one list to collect
		// their organization IDs.
		Collection empOrgs = new ArrayList();
		for (Iterator it = empOrgAssignment.values().iterator(); it.hasNext();) {
			empOrgs.addAll((Collection) it.next());
		}
		long diff = new Date().getTime() - currentime;
		if (RequestUtil.isRMDebugEnabled())
			LOG.info("\t\t$$$$TOTAL TIME FOR getTOCalcDataForEmpIDs.getEmployeesReportingOrgs=\tELAP=" + (new Date().getTime() - currentime));
		// get org objs for the employees

		Collection<ID> orgList = new ArrayList();
		orgList.addAll(TOHoursPerDayUtil.extractFieldSet(1, empOrgs));
		// add top level org too
		orgList.add(Organization.ROOT_ORG_ID_OBJ);
		// The root organization is already in orgList here, so employees without a covering
		// assignment still find an organization during the refresh.
		Map orgIDMap = ValueObjectUtil.getIDObjectMap(wrMgr.getOrganizationsByIDs(orgList));
		diff = new Date().getTime() - (currentime + diff);
		if (RequestUtil.isRMDebugEnabled())
			LOG.info("\t\t$$$$TOTAL TIME FOR getTOCalcDataForEmpIDs.getOrganizationsByIDs=\tELAP=" + (new Date().getTime() - currentime));
		Date startDateX = null, endDateX = null;
		HashMap adjTimeRangeMap = new HashMap((orgIDMap.size() * 2));

		// Each organization gets its own expanded range in adjTimeRangeMap, built from the
		// unadjusted startDate; startDateX and endDateX become their union, e.g. ranges from the
		// 1st to the 20th and from the 5th to the 25th give the 1st to the 25th, which bounds
		// every later bulk query.
		for (Iterator it = orgIDMap.values().iterator(); it.hasNext();) {
			Organization org = (Organization) it.next();
			Date adjStartDate = TimeOffLengthCalculatorHelper.expandTOCalcRangeStart(startDate, null/* myCalc */, org);
			Date adjEndDate = TimeOffLengthCalculatorHelper.expandTOCalcRangeEnd(endDate, null/* myCalc */, org);
			startDateX = startDateX == null || startDateX.after(adjStartDate) ? adjStartDate : startDateX;
			endDateX = endDateX == null || endDateX.before(adjEndDate) ? adjEndDate : endDateX;
			adjTimeRangeMap.put(org.getID(), new TimeRange(adjStartDate, adjEndDate));
		}
		HashMap hoosForOrgMap = wrMgr.getOrganizationHOOAssignments(orgIDMap.keySet(), startDateX, endDateX);
		diff = new Date().getTime() - (currentime + diff);
		if (RequestUtil.isRMDebugEnabled())
			LOG.info("\t\t$$$$TOTAL TIME FOR getTOCalcDataForEmpIDs.getOrganizationHOOAssignments=\tELAP=" + (new Date().getTime() - currentime));

		HolidayManager hm = BbmManagerFactory.getHolidayManager();
		// get holidays by org for the expanded range
		Map holidayMap = hm.getHolidays(orgIDMap.keySet(), new LocalDate(startDateX), new LocalDate(endDateX));
		diff = new Date().getTime() - (currentime + diff);
		if (RequestUtil.isRMDebugEnabled())
			LOG.info("\t\t$$$$TOTAL TIME FOR getTOCalcDataForEmpIDs.getOrganizationsByIDs=\tELAP=" + (new Date().getTime() - currentime));

		HashMap empAllotmentMap = wrMgr.getTOAllotmentMapForEmpIDs(empIDsUncachedSet);
		diff = new Date().getTime() - (currentime + diff);
		if (RequestUtil.isRMDebugEnabled())
			LOG.info("\t\t$$$$TOTAL TIME FOR getTOCalcDataForEmpIDs.getTOAllotmentMapForEmpIDs=\tELAP=" + (new Date().getTime() - currentime));
		// bulk load SHIFT ASSIGNMENTS for all employees and segregate into
		// SHIFTs and TIMEOFFs
		List pubShiftAssnEvtsForEmps =
				sam.getPublishedEventsForWorkResourcesByType(896, empIDsUncachedSet, startDateX, endDateX);
		diff = new Date().getTime() - (currentime + diff);
		if (RequestUtil.isRMDebugEnabled())
			LOG.info("\t\t$$$$TOTAL TIME FOR getTOCalcDataForEmpIDs.getPublishedEventsForWorkResourcesByType size=" + pubShiftAssnEvtsForEmps.size() + "\tELAP="
					+ (new Date().getTime() - currentime));

		// BULK Load UNAVAILABILITY
		List unavailEvtsForEmps = sam.getEventsForWorkResourcesByType(1024, empIDsUncachedSet, startDateX,
				endDateX);
		diff = new Date().getTime() - (currentime + diff);
		if (RequestUtil.isRMDebugEnabled())
			LOG.info("\t\t$$$$TOTAL TIME FOR getTOCalcDataForEmpIDs.getEventsForWorkResourcesByType=\tELAP=" + (new Date().getTime() - currentime));

		// create maps of employees and their shift published and unavailability
		Map empIDToUnavailsPubMap = new HashMap((empIDsUncachedSet.size() * 2));
		Map empIDToShiftAssnsPubMap = new HashMap((empIDsUncachedSet.size() * 2));
		Map empIDToTimeOffPubMap = new HashMap((empIDsUncachedSet.size() * 2));

		// Published events of type 896 are split into per-employee shift and time-off maps;
		// unavailability events of type 1024 go into their own per-employee map.
		TOCalcUtil.segregateBulkLoadedEvts(empIDsUncachedSet, pubShiftAssnEvtsForEmps, empIDToShiftAssnsPubMap, empIDToTimeOffPubMap);
		diff = new Date().getTime() - (currentime + diff);
		if (RequestUtil.isRMDebugEnabled())
			LOG.info("\t\t$$$$TOTAL TIME FOR getTOCalcDataForEmpIDs.segregateBulkLoadedEvts=\tELAP=" + (new Date().getTime() - currentime));
		TOCalcUtil.createUnavailsMap(empIDsUncachedSet, unavailEvtsForEmps, empIDToUnavailsPubMap);
		diff = new Date().getTime() - (currentime + diff);
		if (RequestUtil.isRMDebugEnabled())
			LOG.info("\t\t$$$$TOTAL TIME FOR getTOCalcDataForEmpIDs.createUnavailsMap=\tELAP=" + (new Date().getTime() - currentime));
		// bulk load last employee shift for employees if any
		Map empIDToLastShiftAssnMap = TOCalcUtil.getLastShiftAssignmentsForEmpIDs(empIDsUncachedSet, true,
				/* publishedSchedule */sam);
		
		// Termination dates per employee; refreshHoursPerDayForEmployee passes them to the
		// calculator.
		Map empIdTerminationDateMap = wrMgr.getTerminatedEmployees(empIDsUncachedSet);
		
		diff = new Date().getTime() - (currentime + diff);
		if (RequestUtil.isRMDebugEnabled())
			LOG.info("\t\t$$$$TOTAL TIME FOR getTOCalcDataForEmpIDs.empIDToLastShiftAssnMap=\tELAP=" + (new Date().getTime() - currentime));

		// These eleven keys must match the strings read in refreshHoursPerDayForEmployee, which
		// removes the per-employee values as it goes.
		HashMap bulkDataMap = new HashMap(12);
		bulkDataMap.put("orgIDMap", orgIDMap);
		bulkDataMap.put("empOrgAssignment", empOrgAssignment);
		bulkDataMap.put("empIDToLastShiftAssnMap", empIDToLastShiftAssnMap);
		bulkDataMap.put("empAllotmentMap", empAllotmentMap);
		bulkDataMap.put("adjTimeRangeMap", adjTimeRangeMap);
		bulkDataMap.put("empIDToShiftAssnsPubMap", empIDToShiftAssnsPubMap);
		bulkDataMap.put("empIDToUnavailsPubMap", empIDToUnavailsPubMap);
		bulkDataMap.put("empIDToTimeOffPubMap", empIDToTimeOffPubMap);
		bulkDataMap.put("hoosForOrgMap", hoosForOrgMap);
		bulkDataMap.put("holidayMap", holidayMap);
		bulkDataMap.put("empIdTerminationDateMap", empIdTerminationDateMap);
				
		if (RequestUtil.isRMDebugEnabled())
			LOG.info("TOTAL TIME FOR building CALC DATA=" + (new Date().getTime() - currentime));
		return bulkDataMap;
	}

	/**
	 * Built once when the class loads and shared by all instances as the fallback last shift.
	 */
	static ShiftAssignment defaultLastShift = TOCalcUtil.getDefaultLastShift();

	/**
	 * @throws BbmFinderException
	 */
	public boolean checkHealth() throws BbmFinderException {
		// Delegates the health check to the DAO; an error becomes BbmFinderException rather than a
		// false result.
		TOHoursPerDayDAO toHoursPerDayDAO = null;
		boolean retVal = false;
		try {
			toHoursPerDayDAO = new TOHoursPerDayDAO();
			retVal = toHoursPerDayDAO.checkHealth();
		} catch (Exception e) {
			handleException(e);
			throw new BbmFinderException(e);
		} finally {
			if (toHoursPerDayDAO != null)
				toHoursPerDayDAO.cleanUp();
		}
		return retVal;
	}

	/**
	 * Fills the caller's activity summaries for the employee and date range through two DAO calls,
	 * one for each value of the last flag, then sets each summary's remaining to total - used -
	 * scheduled, e.g. 80 - 24 - 16 = 40. The same map is returned.
	 */
	public HashMap getSumOfAccountedHoursForDateRange(ID empID, HashMap activitySummaryMap, Date startDate, Date endDate)
			throws BbmFinderException {
		TOHoursPerDayDAO toHoursPerDayDAO = null;
		try {
			toHoursPerDayDAO = new TOHoursPerDayDAO();
			toHoursPerDayDAO.getHoursPerDayContainedInDateRange(activitySummaryMap,
					empID, startDate, endDate, true);
			toHoursPerDayDAO.getHoursPerDayContainedInDateRange(activitySummaryMap,
					empID, startDate, endDate, false);
			Collection scheduleOrTakenTimeOffEvents = null;
			if (scheduleOrTakenTimeOffEvents != null) {
				for (Iterator it = scheduleOrTakenTimeOffEvents.iterator(); it.hasNext();) {
					TOHoursPerDay hoursPerDay = (TOHoursPerDay) it.next();

					boolean isToEvtStartBeforeStart = hoursPerDay.getStartTime().before(startDate);
					boolean isToEvtEndAfterEnd = hoursPerDay.getEndTime().after(endDate);

					DailyHoursBuckets dailyBuckets =
							TOHoursPerDayUtil.getDailyHoursBucketsForDateRange(null, hoursPerDay,
									(isToEvtStartBeforeStart ? startDate : hoursPerDay.getStartTime()),
									(isToEvtEndAfterEnd ? endDate : hoursPerDay.getEndTime()));
					dailyBuckets.getTotalHours();
				}
			}
			// now update all the remaining
			for (Iterator it = activitySummaryMap.values().iterator(); it.hasNext();) {
				TimeOffActivitySummary summary = (TimeOffActivitySummary) it.next();
				summary.setRemaining(summary.getTotal() - summary.getUsed() - summary.getScheduled());
			}
		} catch (Exception e) {
			handleException(e);
			throw new BbmFinderException(e);
		} finally {
			if (toHoursPerDayDAO != null)
				toHoursPerDayDAO.cleanUp();
		}
		return activitySummaryMap;
	}

	/**
	 * @throws BbmUpdateException
	 */
	public void lockRecords(TONotifyMessage msgObj) throws BbmUpdateException {
		// Locks the message's records through TONotifyMessage.lockRecords; for a message meant for
		// an hours-per-day update, a count below 1 turns off redelivery on the message and then
		// throws.
		LOG.debug("from TOHoursPerDayManagerEJB; before lockRecords uniqID=" + msgObj.getUniqID());
		int returnVal = msgObj.lockRecords();
		LOG.debug("from TOHoursPerDayManagerEJB; after lockRecords count=" + returnVal + msgObj);
		if (msgObj.isMessageForTOHoursPerDayUpdate() && returnVal < 1) {
			msgObj.setRetryDelivery(false);
			throw new BbmUpdateException("Cannot lock or proceed with TOHoursUpdate;  lockRecords count="
					+ returnVal + " For:" + msgObj);
		}
	}

	/**
	 * @throws JdmoException
	 */
	public void lockEmployees(Collection empIDs) throws JdmoException {
		// Issues an UPDATE that sets ID to itself on the employees' EMPLOYEELASTPUBDATE rows, with
		// the IN list built by createInClause; updateTOEventsForEmployees calls it on publish
		// before deleting and reloading entries.
		Jdmo jdmo = null;
		try {
			jdmo = new Jdmo();
			// lock it by setting it to same value
			jdmo.executeCommand(" UPDATE EMPLOYEELASTPUBDATE SET ID = ID  WHERE ID IN " + jdmo.createInClause(empIDs));
		} finally {
			if (jdmo != null)
				jdmo.cleanUp();
		}
	}

	/**
	 * Repairs gaps the DAO reports: each missing (event ID, employee ID) pair is filled by loading
	 * the published assignment and running getTOHoursPerDaysForTOEvent, and employees missing a
	 * last published date row get one inserted and then refreshed. What was missing is recorded
	 * through traceDebugData, on failure as well.
	 */
	public void syncTOHoursPerDay() throws BbmUpdateException {

        StringBuffer strBuff = new StringBuffer();
        TOHoursPerDayDAO toHoursPerDayDAO = null;
        try {
            ScheduleAccessManager sam = RequestUtil.getScheduleAccessManager();
            toHoursPerDayDAO = new TOHoursPerDayDAO();
            Collection col = toHoursPerDayDAO.getMissingTOEventsToBeSynced();
            if (col != null && !col.isEmpty()) {
                strBuff.append("Missing TOEVENTIDS: " + RmUtil.dumpCollection(col));
            }
            if (RequestUtil.isRMDebugEnabled() || (col != null && !col.isEmpty())) {
                LOG.info(" Syncing TimeOffEvent start :"
                        + ((col != null) ? ("" + col.size()) : " NULL"));
            }
            for (Iterator iterator = col.iterator(); iterator.hasNext();) {
                IDPair idPair = (IDPair) iterator.next();
                //get the published event
                CalendarEventAssignment cAss = sam.getPublishedCalendarEventAssignmentByID(idPair.getFirst());
                LOG.debug(" Syncing TimeOffEvent for EMPID=" + idPair.getSecond().toString() + " EVENT=" + cAss);
                // The published assignment is cast to TimeOffEvent; getTOHoursPerDaysForTOEvent
                // returns a clean stored entry or builds and writes a new one.
                this.getTOHoursPerDaysForTOEvent(idPair.getSecond(), (TimeOffEvent) cAss);
            }
            if (RequestUtil.isRMDebugEnabled() || (col != null && !col.isEmpty())) {
                LOG.info(" Syncing TimeOffEvent end:"
                        + ((col != null) ? ("" + col.size()) : " NULL"));
            }
            col = toHoursPerDayDAO.getMissingEntriesInLastPubDate();
            if (col != null && !col.isEmpty()) {
                strBuff.append("Missing LASTPUBDATE: " + RmUtil.dumpCollection(col));
            }
            if (RequestUtil.isRMDebugEnabled() || (col != null && !col.isEmpty())) {
                LOG.info(" Syncing MissingEntries InLast PubDate start:"
                        + ((col != null) ? ("" + col.size()) : " NULL"));
            }
            if (col != null && !col.isEmpty()) {
                //insert the missing rows into the last pubdate table

                toHoursPerDayDAO.insertLastPublishedDate(col, null);
                toHoursPerDayDAO.refreshLastPublishedDate(col);
            }
            if (RequestUtil.isRMDebugEnabled() || (col != null && !col.isEmpty())) {
                LOG.info(" Syncing MissingEntries InLast PubDate End:"
                        + ((col != null) ? ("" + col.size()) : " NULL"));
            }
            // A length above 10 means at least one of the prefixes was appended, each longer than
            // 10 characters.
            if (strBuff.length() > 10) {
                traceDebugData(null, strBuff.toString(), null, 0);
            }
        } catch (Exception e) {
            handleException(e);
            traceDebugData(null, strBuff.toString(), e, 0);
            throw new BbmUpdateException(e);
        } finally {
            if (toHoursPerDayDAO != null) {
                toHoursPerDayDAO.cleanUp();
            }
        }

    }

    /**
     * Code to audit notification info for later debug
     */
    public void traceDebugData(String objectID, Object object, Exception e, int count) {
        // Stores one row in BPTRACEDEBUGDATA with the object ID, the object's text, the
        // exception's stack trace, the current time and the count, only when the configuration key
        // obritix/rm/traceDebugData/TOHoursPerDayManager is exactly "true". Null ID or object
        // becomes the text NULL while a missing stack trace stays null; any error while writing is
        // only logged.
        Jdmo jdmo = null;
        try {
            //only when tracing is enabled in the configuration
            if (!"true".equals(BbmManagerFactory.getDBConfigManager().getValue("obritix/rm/traceDebugData/TOHoursPerDayManager"))) {
                return;
            }
            String sStackTraceStr = null;
            if (e != null) {
                StringWriter sStackTrace = new StringWriter();
                PrintWriter pStackTrace = new PrintWriter(sStackTrace);
                e.printStackTrace(pStackTrace);
                sStackTraceStr = sStackTrace.toString();
            }
            //insert values into table
            jdmo = new Jdmo();

            // Names, SQL types and values are parallel arrays and must stay in the same order; the
            // values array is the single row of the batch.
            ArrayList colFieldValues = new ArrayList();
            String[] arrFieldNames = new String[]{
                "OBJECTID",
                "OBJECTDATA",
                "STACKTRACE",
                "ATWHEN",
                "COUNT"
            };
            int[] arrFieldTypes = new int[]{
                java.sql.Types.VARCHAR,
                java.sql.Types.VARCHAR,
                java.sql.Types.VARCHAR,
                java.sql.Types.TIMESTAMP,
                java.sql.Types.INTEGER
            };

            Object[] arrFieldValues = new Object[]{
                objectID != null ? objectID : "NULL",//OBJECTID
                (object != null ? object.toString() : "NULL"),//OBJECTDATA
                sStackTraceStr,//STACKTRACE
                new java.util.Date(),//ATWHEN
                new Integer(count)//COUNT
            };
            colFieldValues.add(arrFieldValues);
            jdmo.insertBatchAndExecute("BPTRACEDEBUGDATA", arrFieldNames, arrFieldTypes, colFieldValues);
        } catch (Exception e2) {
            LOG.error("Trace TO notification handler exception failed \n" + "Ex: " + (e != null ? e.getMessage() : " NULL")
                    + "Msg: " + (object != null ? object.toString() : "NULL"));
        } finally {
            if (jdmo != null) {
                jdmo.cleanUp();
            }
        }
    }

	/**
	 * Fetches entries for per-employee start and end dates from the two maps and the given
	 * activities, refreshes the dirty ones, merges them with the clean ones and returns them
	 * regrouped through TOHoursPerDayUtil.groupByField with field code 1.
	 */
	public HashMap getHoursPerDayForRange(HashMap empStDateMap, HashMap empEnDateMap, Collection activityIDs) throws BbmFinderException {
		TOHoursPerDayDAO toHoursPerDayDAO = null;
		long currentime = new Date().getTime();
		HashMap hrsPerDaySchedMap = new HashMap();
		Collection hrsPerDayCol = null;

		try {
			Collection hrsPerDaySchedToUpdate;
			toHoursPerDayDAO = new TOHoursPerDayDAO();
			hrsPerDaySchedMap = toHoursPerDayDAO.getHoursPerDayForRange(empStDateMap, empEnDateMap, activityIDs);

			hrsPerDayCol = (Collection) hrsPerDaySchedMap.get(TOHoursPerDay.ISDIRTY_VAL_BOOLEAN_CLEAN);
			if (hrsPerDayCol == null) {
				hrsPerDayCol = new ArrayList();
			}
			hrsPerDaySchedToUpdate = (Collection) hrsPerDaySchedMap.get(TOHoursPerDay.ISDIRTY_VAL_BOOLEAN_DIRTY);

			if (RequestUtil.isRMDebugEnabled()) {
				LOG.info("$$$$TOTAL TIME for FETCH ALL getHoursPerDayForRange=" + (new Date().getTime() - currentime));
			}

			// The refreshed list is appended after the refresh, so it contributes the written
			// entries.
			if (hrsPerDaySchedToUpdate != null && !hrsPerDaySchedToUpdate.isEmpty()) {
				//need not check if pubdate changed since only dirty objs fetched
				refreshAndUpdateTOHoursPerDay(hrsPerDaySchedToUpdate, true);
				hrsPerDayCol.addAll(hrsPerDaySchedToUpdate);
			}
			// The DAO's clean/dirty map is replaced by the grouped map, so callers do not see that
			// split.
			hrsPerDaySchedMap = TOHoursPerDayUtil.groupByField(1, hrsPerDayCol);

		} catch (Exception e) {
			handleException(e);
			throw new BbmFinderException(e);
		} finally {
			if (toHoursPerDayDAO != null) {
				toHoursPerDayDAO.cleanUp();
			}
		}
		if (RequestUtil.isRMDebugEnabled()) {
			LOG.info("TOTAL TIME for getHoursPerDayForRange=" + (new Date().getTime() - currentime) + ": TOTAL Obj =" + hrsPerDayCol.size());
		}
		return hrsPerDaySchedMap;
	}

	/**
	 * Returns pairs of time off request id and hours per day for the waitlist
	 * query of the pool; dirty entries are refreshed.
	 *
	 * @param pTOPool
	 * @throws BbmFinderException
	 */
	public Collection getOrderedTOWaitlists(TOPool pTOPool, Collection empIds, Date stDate, Date enDate) throws BbmFinderException {
		// Runs the DAO's waitlist query for the pool, employees and dates and returns, in query
		// order, one Pair per row of the TIMEOFFREQUESTID column and the entry read from that row.
		// Dirty entries are collected and sent through one refresh after all rows are read.
		ArrayList arrItems = new ArrayList();
		TOHoursPerDayDAO toHoursPerDayDAO = null;
		long currentime = new Date().getTime();
		JdmoRowset rs;
		String selectClause;
		ArrayList hrsPerDayToUpdate = new ArrayList();
		try {
			toHoursPerDayDAO = new TOHoursPerDayDAO();
			selectClause = toHoursPerDayDAO.getOrderedTOWaitlistsQry(pTOPool, empIds, stDate, enDate);
			rs = toHoursPerDayDAO.getDMO().createRowset(selectClause);
			while (rs.next()) {
				TOHoursPerDay item = toHoursPerDayDAO.readObjectFromDB(rs);
				if (item.getIsDirty()) {
					hrsPerDayToUpdate.add(item);
				}
				arrItems.add(new Pair(rs.getID("TIMEOFFREQUESTID"), item));
			}

			if (hrsPerDayToUpdate != null && !hrsPerDayToUpdate.isEmpty()) {
				//need not check if pubdate changed since only dirty objs fetched
				refreshAndUpdateTOHoursPerDay(hrsPerDayToUpdate, true);
				if (RequestUtil.isRMDebugEnabled()) {
					LOG.info("TOTAL TIME for hrsPerDay refresh in getOrderedTOWaitlists=" + (new Date().getTime() - currentime) + ": TOTAL Obj =" + hrsPerDayToUpdate.size());
				}
			}
		} catch (Exception e) {
			handleException(e);
			throw new BbmFinderException(e);
		} finally {
			if (toHoursPerDayDAO != null) {
				toHoursPerDayDAO.cleanUp();
			}
		}
		if (RequestUtil.isRMDebugEnabled()) {
			LOG.info("TOTAL TIME for getOrderedTOWaitlists=" + (new Date().getTime() - currentime) + ": TOTAL Obj =" + arrItems.size());
		}
		return arrItems;
	}

	/**
	 * @throws BbmUpdateException
	 */
	public void onReferenceScheduleChange(TONotifyMessage message, List<ID> choiceIDs) throws BbmUpdateException {
		// Recomputes the stored entries of the given choice IDs with choice status verification
		// on; an empty result writes nothing.
		try {
			List<TOHoursPerDay> hrsPerColToUpdate = new ArrayList();
			final Collection<TOHoursPerDay> listReferenceScheduleHoursPerDay = getHoursPerDayFromTOChoiceList(choiceIDs);
			hrsPerColToUpdate.addAll(listReferenceScheduleHoursPerDay);

			if (!hrsPerColToUpdate.isEmpty()) {
				refreshAndUpdateTOHoursPerDay(hrsPerColToUpdate, true);
			}

		} catch (Exception e) {
			handleException(e);
			throw new BbmUpdateException(e);
		}
	}

}
