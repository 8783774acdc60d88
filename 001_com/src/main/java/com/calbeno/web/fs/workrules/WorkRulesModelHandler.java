/*
 * Gives web-tier code one static entry point for reading and changing scheduling rules: shifts,
 * shift patterns, shift events, overtime extensions, VTO events, rotations, complex work rules,
 * project rules and time banks, plus employee assignments of those rules and lookups of
 * activities, organizations and campaigns. Each method that takes a RequestContext gets a manager
 * from a factory, keyed on the context's what-if flag, so a request in what-if mode reads and
 * writes through that mode's manager. It then makes one or a few calls on that manager. The class
 * has no fields, so calls need no particular order. Most of the code converts exceptions: remote
 * and manager-creation failures become the Bbm exception type each method declares, and exceptions
 * already of that type are usually passed through unchanged.
 */
package com.calbeno.web.fs.workrules;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.PaginationPair;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.localization.LocaleContext;
import com.obritix.ejb.bbm.BbmEJBCreateException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmDuplicateNameException;
import com.obritix.ejb.bbm.base.BbmException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.campaign.ejb.CampaignManager;
import com.obritix.ejb.bbm.campaign.model.Campaign;
import com.obritix.ejb.bbm.campaign.model.CampaignWorkResource;
import com.obritix.ejb.bbm.campaign.model.SchedulingPeriod;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.empworkrule.model.EmpTimeBank;
import com.obritix.ejb.bbm.empworkrule.model.TimePeriodOfDay;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceComplexWorkRule;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceRotation;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceWorkPattern;
import com.obritix.ejb.bbm.vo.DBSortField;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Organization;
import com.obritix.ejb.bbm.workrules.ejb.WorkRuleManager;
import com.obritix.ejb.bbm.workrules.model.ComplexWorkRule;
import com.obritix.ejb.bbm.workrules.model.ProjectRules;
import com.obritix.ejb.bbm.workrules.model.Rotation;
import com.obritix.ejb.bbm.workrules.model.Shift;
import com.obritix.ejb.bbm.workrules.model.ShiftEvent;
import com.obritix.ejb.bbm.workrules.model.ShiftFieldInfo;
import com.obritix.ejb.bbm.workrules.model.ShiftOTExtension;
import com.obritix.ejb.bbm.workrules.model.ShiftPattern;
import com.obritix.ejb.bbm.workrules.model.TimeBank;
import com.obritix.ejb.bbm.workrules.model.VTOEvent;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.web.core.setup.general.GeneralSetupModelHandler;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.licensing.ejb.LicenseManager;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no fields and only static methods. Every value a call needs comes in as an argument, so
 * concurrent requests share no state held by this class.
 */
public class WorkRulesModelHandler {

	/**
	 * Chooses the work-rule manager by the request's what-if flag. Several overloads below use
	 * this helper and others call the factory inline with the same flag; both give the same
	 * manager for a given context. Nothing is caught here, so whatever the factory throws reaches
	 * the caller as declared.
	 */
	public static WorkRuleManager getWorkRuleManager(RequestContext context) throws BbmException {
		return WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
	}

	/**
	 * The first catch passes a BbmFinderException from the manager through unchanged; without it
	 * the broader catch would wrap it a second time. Every other exception, checked or runtime,
	 * including remote failures, becomes a new BbmFinderException with the original as its cause.
	 * Most finders below repeat this two-catch shape.
	 */
	public static Collection<ShiftPattern> getShiftPatterns(RequestContext context, Collection<ID> ids)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getShiftPatternsByIDs(ids);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Returns one page of the organization-hierarchy query. pageIDSize and pageIndex pick the
	 * page, sortFieldMap lists the sort fields, and filteredIDs narrows the candidates. The
	 * LinkedHashMap keeps the order in which the caller inserted the fields. No argument is
	 * checked here; paging and range rules belong to the manager.
	 */
	public static PaginationPair<ShiftPattern> getShiftPatternsByOrgHierarchy(
																										RequestContext context,
																										ID orgID,
																										boolean isAscendingSort,
																										int pageIDSize,
																										int pageIndex,
																										LinkedHashMap<DBSortField, Comparator> sortFieldMap,
																										Collection<ID> filteredIDs)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getCurrentShiftPatternsByOrgHierarchy(
																												orgID,
																												isAscendingSort,
																												pageIDSize,
																												pageIndex,
																												sortFieldMap,
																												filteredIDs);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Same hierarchy query as the overload above, with filterByName added. The manager comes from
	 * getWorkRuleManager rather than the inline factory call, which picks the same manager for the
	 * same context.
	 */
	public static PaginationPair<ShiftPattern> getShiftPatternsByOrgHierarchy(
																										RequestContext context,
																										ID orgID,
																										boolean isAscendingSort,
																										int pageIDSize,
																										int pageIndex,
																										LinkedHashMap<DBSortField, Comparator> sortFieldMap,
																										Collection<ID> filteredIDs,
																										String filterByName)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = getWorkRuleManager(context);
			return wrm.getCurrentShiftPatternsByOrgHierarchy(
																												orgID,
																												isAscendingSort,
																												pageIDSize,
																												pageIndex,
																												sortFieldMap,
																												filteredIDs,
																												filterByName);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Calls the manager's weekly variant of the hierarchy query with the same paging, sorting and
	 * ID-filter arguments. Failures are converted as in the other finders.
	 */
	public static PaginationPair<ShiftPattern> getWeeklyShiftPatternsByOrgHierarchy(
																												RequestContext context,
																												ID orgID,
																												boolean isAscendingSort,
																												int pageIDSize,
																												int pageIndex,
																												LinkedHashMap<DBSortField, Comparator> sortFieldMap,
																												Collection<ID> filteredIDs)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getCurrentWeeklyShiftPatternsByOrgHierarchy(
																															orgID,
																															isAscendingSort,
																															pageIDSize,
																															pageIndex,
																															sortFieldMap,
																															filteredIDs);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Weekly hierarchy query with a name filter, reached through the getWorkRuleManager helper.
	 */
	public static PaginationPair<ShiftPattern> getWeeklyShiftPatternsByOrgHierarchy(
																												RequestContext context,
																												ID orgID,
																												boolean isAscendingSort,
																												int pageIDSize,
																												int pageIndex,
																												LinkedHashMap<DBSortField, Comparator> sortFieldMap,
																												Collection<ID> filteredIDs,
																												String filterByName)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = getWorkRuleManager(context);
			return wrm.getCurrentWeeklyShiftPatternsByOrgHierarchy(
																															orgID,
																															isAscendingSort,
																															pageIDSize,
																															pageIndex,
																															sortFieldMap,
																															filteredIDs,
																															filterByName);
	} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Unpaged: returns whatever collection the manager gives for this single organization, with no
	 * sorting or filtering applied here.
	 */
	public static Collection<ShiftPattern> getShiftPatternsByOrg(RequestContext context, ID orgID)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getCurrentShiftPatternsByOrg(orgID);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Pages the shift patterns tied to a scheduling period. The SchedulingPeriod object itself is
	 * passed on, so the caller must already have loaded it; contrast the ID-based methods further
	 * down, which load the period first.
	 */
	public static PaginationPair<ShiftPattern> getShiftPatternsBySchedulingPeriod(
																								RequestContext context,
																								SchedulingPeriod sp,
																								boolean isAscendingSort,
																								int pageIDSize,
																								int pageIndex,
																								LinkedHashMap<DBSortField, Comparator> sortFieldMap,
																								Collection<ID> filteredIDs)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getCurrentShiftPatternsBySchedulingPeriod(
																									sp,
																									isAscendingSort,
																									pageIDSize,
																									pageIndex,
																									sortFieldMap,
																									filteredIDs);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Scheduling-period page query with a name filter; otherwise identical to the overload above.
	 */
	public static PaginationPair<ShiftPattern> getShiftPatternsBySchedulingPeriod(
																								RequestContext context,
																								SchedulingPeriod sp,
																								boolean isAscendingSort,
																								int pageIDSize,
																								int pageIndex,
																								LinkedHashMap<DBSortField, Comparator> sortFieldMap,
																								Collection<ID> filteredIDs,
																								String filterByName)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = getWorkRuleManager(context);
			return wrm.getCurrentShiftPatternsBySchedulingPeriod(
																									sp,
																									isAscendingSort,
																									pageIDSize,
																									pageIndex,
																									sortFieldMap,
																									filteredIDs,
																									filterByName);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}
	
	/**
	 * Unpaged call to the manager's campaign-only variant of the scheduling-period query; sp is
	 * forwarded unchanged.
	 */
	public static Collection<ShiftPattern> getShiftPatternsBySchedulingPeriodCampaignOnly(RequestContext context,
																																											SchedulingPeriod sp)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getCurrentShiftPatternsBySchedulingPeriodCampaignOnly(sp);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}
	/**
	 * Passes null as the trailing name-filter argument, so this behaves like the filterByName
	 * overload below called with a null filter. workResourceIDs, the date range, employeeTypeID
	 * and the selected scheduling period go to the manager unchanged. No check that startDate
	 * precedes endDate happens here.
	 */
	public static PaginationPair<ShiftPattern> getAvailableShiftPatternsForEmployees(RequestContext context,
																										Collection<ID> workResourceIDs,
																										Date startDate,
																										Date endDate,
																										ID employeeTypeID,
																										SchedulingPeriod selectedSchedulingPeriod,
																										boolean isAscendingSort,
																										int pageIDSize,
																										int pageIndex,
																										LinkedHashMap<DBSortField, Comparator> sortFieldMap,
																										Collection<ID> filteredIDs)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getAvailableShiftPatternsForEmployees(	workResourceIDs,
																												startDate,
																												endDate,
																												employeeTypeID,
																												selectedSchedulingPeriod,
																												isAscendingSort,
																												pageIDSize,
																												pageIndex,
																												sortFieldMap,
																												filteredIDs,
																												null);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Same availability query, but the caller's filterByName is forwarded in place of null.
	 */
	public static PaginationPair<ShiftPattern> getAvailableShiftPatternsForEmployees(RequestContext context,
																										Collection<ID> workResourceIDs,
																										Date startDate,
																										Date endDate,
																										ID employeeTypeID,
																										SchedulingPeriod selectedSchedulingPeriod,
																										boolean isAscendingSort,
																										int pageIDSize,
																										int pageIndex,
																										LinkedHashMap<DBSortField, Comparator> sortFieldMap,
																										Collection<ID> filteredIDs,
																										String filterByName)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = getWorkRuleManager(context);
			return wrm.getAvailableShiftPatternsForEmployees(	workResourceIDs,
																												startDate,
																												endDate,
																												employeeTypeID,
																												selectedSchedulingPeriod,
																												isAscendingSort,
																												pageIDSize,
																												pageIndex,
																												sortFieldMap,
																												filteredIDs,
																												filterByName);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Only a manager-creation failure and a RemoteException are converted to BbmRemoveException.
	 * Any BbmRemoveException from the delete call passes through as it is. Runtime exceptions are
	 * not caught here at all, unlike in the finders, which wrap them.
	 */
	public static void deleteShiftPatterns(RequestContext context, Collection<ID> shiftPatternIDs)
			throws BbmRemoveException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.deleteShiftPatterns(shiftPatternIDs);
		} catch (BbmEJBCreateException e) {
			throw new BbmRemoveException(e);
		} catch (RemoteException e) {
			throw new BbmRemoveException(e);
		}
	}

	/**
	 * isOrgMode, ownerID and localeContext are handed to the manager unchanged. Only
	 * RemoteException is caught: it is kept in ex and rethrown as BbmException after the try. The
	 * return inside the try is what keeps a successful copy from reaching that throw. Any other
	 * exception escapes without being wrapped.
	 */
	public static void copyShiftPatterns(	RequestContext context,
																				Collection<ID> shiftPatternIDs,
																				boolean isOrgMode,
																				ID ownerID,
																				LocaleContext localeContext)
			throws BbmException {
		// Declared without a value. Java's definite-assignment rule still accepts the throw below,
		// because the try block cannot complete normally (it ends in return) and the catch assigns
		// ex.
		RemoteException ex;
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.copyShiftPatterns(shiftPatternIDs, isOrgMode, ownerID, localeContext);
			return;
		} catch (RemoteException f) {
			ex = f;
		}
		throw new BbmException(ex);
	}

	/**
	 * Returns what the manager returns rather than the argument it was given. A
	 * BbmDuplicateNameException is not caught, so a name clash reaches the caller with its own
	 * type. A RemoteException becomes BbmException through the same ex-then-throw shape as the
	 * copy methods.
	 */
	public static ShiftPattern createShiftPattern(RequestContext context, ShiftPattern shiftPattern)
			throws BbmException, BbmDuplicateNameException {
		RemoteException ex;
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.createShiftPattern(shiftPattern);
		} catch (RemoteException f) {
			ex = f;
		}
		throw new BbmException(ex);
	}

	/**
	 * Updates a batch of shift patterns in one manager call.
	 */
	public static void updateShiftPatterns(RequestContext context, Collection<ShiftPattern> shiftPatterns)
			throws BbmUpdateException, BbmDuplicateNameException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.updateShiftPatterns(shiftPatterns);
		} catch (Exception ex) {
			// Both declared types are rethrown unchanged, so a duplicate-name failure stays
			// distinguishable from other update failures. Anything else, including remote and
			// runtime failures, is wrapped in a new BbmUpdateException.
			if (ex instanceof BbmUpdateException)
				throw (BbmUpdateException) ex;
			if (ex instanceof BbmDuplicateNameException)
				throw (BbmDuplicateNameException) ex;
			throw new BbmUpdateException(ex);
		}
	}

	/**
	 * Looks up the one shift whose ID is the fixed ShiftFieldInfo.POSSIBLE_DAYS_OFF_SHIFT_ID by
	 * reusing the batch lookup with a one-element set.
	 */
	public static Shift getPossibleDaysOffShift(RequestContext context) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			Collection<Shift> shifts = wrm.getShiftsByIDs(Collections.singleton(new ID(ShiftFieldInfo.POSSIBLE_DAYS_OFF_SHIFT_ID)));
			// A null or empty result means that shift was not found, and the method returns null
			// instead of throwing, so callers must handle null.
			if (shifts == null || shifts.isEmpty())
				return null;
			// If the manager returns more than one shift, only the first one from the collection's
			// iterator is used.
			return shifts.iterator().next();
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Batch lookup of shifts by ID; the IDs and the result go through unchanged.
	 */
	public static Collection<Shift> getShiftsByIDs(RequestContext context, Collection<ID> ids)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getShiftsByIDs(ids);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Single-shift lookup. Whether a missing ID yields null or an exception is left to the
	 * manager.
	 */
	public static Shift getShift(RequestContext context, ID shiftId) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getShift(shiftId);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * scope and the list of names are handed to the manager together; no de-duplication or case
	 * handling happens here.
	 */
	public static Collection<Shift> getShiftsByName(RequestContext context, ScopeID scope, Collection<String> names)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getShiftsByName(scope, names);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Returns the manager's ID-to-name map for the organization unchanged, typed as HashMap.
	 */
	public static HashMap<ID, String> getShiftNamesByOrg(RequestContext context, ID orgID) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getShiftNamesByOrg(orgID);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Turns the organization's shift events into a map keyed by event name, for callers that look
	 * events up by name.
	 */
	public static Map<String, ShiftEvent> getShiftEventsByOrg(RequestContext context, ID organizationID)
			throws BbmFinderException {

		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			// A new HashMap is built on every call, so the returned map has no defined order and
			// changes to it do not touch the manager's collection object.
			Map<String, ShiftEvent> result = new HashMap<String, ShiftEvent>();
			Collection<ShiftEvent> shiftEvents = wrm.getShiftEventsByOrg(organizationID);
			for (ShiftEvent shiftEvent : shiftEvents) {
				// put replaces earlier entries, so events sharing a name keep only the last one in
				// iteration order. For example, events id 1 and id 2 both named "Break" leave
				// "Break" mapped to id 2. A null collection from the manager makes this loop throw
				// NullPointerException, which the broad catch turns into BbmFinderException.
				result.put(shiftEvent.getName(), shiftEvent);
			}
			return result;
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}
	
	/**
	 * Single shift-event lookup by ID, with the usual finder exception handling.
	 */
	public static ShiftEvent getShiftEvent(RequestContext context, ID shiftEventID)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getShiftEvent(shiftEventID);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}
	
	/**
	 * Names of the shifts belonging to a scheduling period, as an ID-to-name map from the manager.
	 */
	public static HashMap<ID, String> getShiftNamesBySchedulingPeriod(RequestContext context, SchedulingPeriod sp) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getShiftNamesBySchedulingPeriod(sp);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}	

	/**
	 * Takes one orgID but calls the manager's org-hierarchy query. Paging, sorting, ID filter and
	 * name filter are all forwarded.
	 */
	public static PaginationPair<Shift> getShiftListByOrg(RequestContext context, ID orgID, boolean isAscendingSort, int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs, String filterByName) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getCurrentShiftsByOrgHierarchy(orgID, isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs, filterByName);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Makes the same manager call as getShiftNamesByOrg; only the declared return type differs,
	 * Map here and HashMap there.
	 */
	public static Map<ID, String> getShiftIDNameListByOrg(RequestContext context, ID orgID) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getShiftNamesByOrg(orgID);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Scheduling-period counterpart of getShiftListByOrg, with the same paging and filter
	 * arguments.
	 */
	public static PaginationPair<Shift> getShiftListBySchedulingPeriod(RequestContext context, SchedulingPeriod sp, boolean isAscendingSort, int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs, String filterByName) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getCurrentShiftsBySchedulingPeriod(sp, isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs, filterByName);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Same conversion as deleteShiftPatterns: only manager-creation and remote failures become
	 * BbmRemoveException, and runtime exceptions are not caught.
	 */
	public static void deleteShifts(RequestContext context, Collection<ID> shiftIDs) throws BbmRemoveException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.deleteShifts(shiftIDs);
		} catch (BbmEJBCreateException e) {
			throw new BbmRemoveException(e);
		} catch (RemoteException e) {
			throw new BbmRemoveException(e);
		}
	}

	/**
	 * Copies shifts through the manager. Only a RemoteException is caught and rethrown as
	 * BbmException, using the ex holder and the return inside the try.
	 */
	public static void copyShifts(RequestContext context, Collection<ID> shiftIDs, boolean isOrgMode, ID ownerID, LocaleContext localeContext) throws BbmException {
		RemoteException ex;
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.copyShifts(shiftIDs, isOrgMode, ownerID, localeContext);
			return;
		} catch (RemoteException f) {
			ex = f;
		}
		throw new BbmException(ex);
	}

	/**
	 * Returns the Shift object given back by the manager, which is the one to use afterwards. A
	 * RemoteException becomes BbmException.
	 */
	public static Shift createShift(RequestContext context, Shift shift) throws BbmException {
		RemoteException ex;
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.createShift(shift);
		} catch (RemoteException e) {
			ex = e;
		}
		throw new BbmException(ex);
	}

	/**
	 * A separate catch, rather than an instanceof test, keeps a BbmUpdateException unchanged.
	 * Every other exception is wrapped in a new BbmUpdateException.
	 */
	public static void updateShifts(RequestContext context, Collection<Shift> shifts) throws BbmUpdateException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.updateShifts(shifts);
		} catch (BbmUpdateException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new BbmUpdateException(ex);
		}
	}

	/**
	 * Pages shift events over the organization hierarchy, with a name filter. An unpaged overload
	 * with the same name appears further down.
	 */
	public static PaginationPair<ShiftEvent> getShiftEventsByOrgHierarchy(
																						RequestContext context,
																						ID orgID,
																						boolean isAscendingSort,
																						int pageIDSize,
																						int pageIndex,
																						LinkedHashMap<DBSortField, Comparator> sortFieldMap,
																						Collection<ID> filteredIDs,
																						String filterByName)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getShiftEventsByOrgHierarchy(orgID, isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs, filterByName);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Pages shift events for a scheduling period object, with a name filter.
	 */
	public static PaginationPair<ShiftEvent> getShiftEventsBySchedulingPeriod(
																									RequestContext context,
																									SchedulingPeriod sp,
																									boolean isAscendingSort,
																									int pageIDSize,
																									int pageIndex,
																									LinkedHashMap<DBSortField, Comparator> sortFieldMap,
																									Collection<ID> filteredIDs,
																									String filterByName)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getShiftEventsBySchedulingPeriod(sp, isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs, filterByName);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Batch lookup of shift events by ID.
	 */
	public static Collection<ShiftEvent> getShiftEvents(RequestContext context, Collection<ID> ids) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getShiftEvents(ids);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Creates a shift event and returns the object the manager gives back. Only RemoteException is
	 * converted, to BbmException.
	 */
	public static ShiftEvent createShiftEvent(RequestContext context, ShiftEvent shiftEvent) throws BbmException {
		RemoteException ex;
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.createShiftEvent(shiftEvent);
		} catch (RemoteException e) {
			ex = e;
		}
		throw new BbmException(ex);
	}

	/**
	 * Only BbmUpdateException is kept unchanged. Every other exception is wrapped in a new
	 * BbmUpdateException.
	 */
	public static void updateShiftEvents(RequestContext context, Collection<ShiftEvent> shiftEvents) throws BbmUpdateException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.updateShiftEvents(shiftEvents);
			return;
		} catch (Exception e) {
			if (e instanceof BbmUpdateException)
				throw (BbmUpdateException) e;
			throw new BbmUpdateException(e);
		}
	}

	/**
	 * Unlike deleteShiftPatterns, this catches every exception and wraps it, including a
	 * BbmRemoveException from the manager. Such an exception therefore reaches the caller one
	 * level down, as the cause of a new BbmRemoveException.
	 */
	public static void deleteShiftEvents(RequestContext context, Collection<ID> shiftEventIDs) throws BbmRemoveException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.deleteShiftEvents(shiftEventIDs);
			return;
		} catch (Exception e) {
			throw new BbmRemoveException(e);
		}
	}

	/**
	 * Copies shift events. Only RemoteException is caught and rethrown as BbmException after the
	 * try.
	 */
	public static void copyShiftEvents(RequestContext context, Collection<ID> shiftEventIDs, boolean isOrgMode, ID ownerID, LocaleContext localeContext) throws BbmException {
		RemoteException ex;
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.copyShiftEvents(shiftEventIDs, isOrgMode, ownerID, localeContext);
			return;
		} catch (RemoteException f) {
			ex = f;
		}
		throw new BbmException(ex);
	}

	/**
	 * Pages overtime extensions across the organization hierarchy. This overload has no name
	 * filter.
	 */
	public static PaginationPair<ShiftOTExtension> getShiftOTExtensionsByOrgHierarchy(
																				RequestContext context,
																				ID orgID,
																				boolean isAscendingSort,
																				int pageIDSize,
																				int pageIndex,
																				LinkedHashMap<DBSortField, Comparator> sortFieldMap,
																				Collection<ID> filteredIDs) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getShiftOTExtensionsByOrgHierarchy(orgID, isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Pages overtime extensions for a scheduling period. This overload has no name filter.
	 */
	public static PaginationPair<ShiftOTExtension> getShiftOTExtensionsBySchedulingPeriod(
																				RequestContext context,
																				SchedulingPeriod sp,
																				boolean isAscendingSort,
																				int pageIDSize,
																				int pageIndex,
																				LinkedHashMap<DBSortField, Comparator> sortFieldMap,
																				Collection<ID> filteredIDs) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getShiftOTExtensionsBySchedulingPeriod(sp, isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Single overtime-extension lookup by ID.
	 */
	public static ShiftOTExtension getShiftOTExtensionByID(RequestContext context, ID shiftOTExtensionID) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getShiftOTExtensionByID(shiftOTExtensionID);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Batch overtime-extension lookup by IDs.
	 */
	public static Collection<ShiftOTExtension> getShiftOTExtensionsByIDs(RequestContext context, Collection<ID> shiftOTExtensionIDs)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getShiftOTExtensionsByIDs(shiftOTExtensionIDs);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Manager-creation and remote failures are converted to BbmRemoveException. RemoteException
	 * therefore never leaves this method, although it is declared.
	 */
	public static void deleteOTExtensions(RequestContext context, Collection<ID> otextensionIDs) throws BbmRemoveException, RemoteException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.deleteOTExtensions(otextensionIDs);
		} catch (BbmEJBCreateException e) {
			throw new BbmRemoveException(e);
		} catch (RemoteException e) {
			throw new BbmRemoveException(e);
		}
	}

	/**
	 * Copies overtime extensions. Only RemoteException is converted, to BbmException.
	 */
	public static void copyOTExtensions(RequestContext context, Collection<ID> otextensionIDs, boolean isOrgMode, ID ownerID,
			LocaleContext localeContext) throws BbmException {
		RemoteException ex;
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.copyOTExtensions(otextensionIDs, isOrgMode, ownerID, localeContext);
			return;
		} catch (RemoteException f) {
			ex = f;
		}
		throw new BbmException(ex);
	}

	/**
	 * Returns the new extension's ID, not an object as createShift and createShiftEvent do.
	 */
	public static ID createOTExtension(RequestContext context, ShiftOTExtension otExtension) throws BbmException {
		RemoteException ex;
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.createOTExtension(otExtension);
		} catch (RemoteException f) {
			ex = f;
		}
		throw new BbmException(ex);
	}

	/**
	 * Any BbmUpdateException is rethrown unchanged. Every other exception, including
	 * RemoteException, is wrapped in a new BbmUpdateException.
	 */
	public static void updateOTExtensions(RequestContext context, Collection<ShiftOTExtension> otExtensions) throws BbmUpdateException,
			RemoteException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.updateOTExtensions(otExtensions);
		} catch (Exception ex) {
			if (ex instanceof BbmUpdateException)
				throw (BbmUpdateException) ex;
			throw new BbmUpdateException(ex);
		}
	}

	/**
	 * Overtime-extension names for an organization, as an ID-to-name map from the manager.
	 */
	public static HashMap<ID, String> getOTExtensionNamesByOrg(RequestContext context, ID orgID) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getOTExtensionNamesByOrg(orgID);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Overtime-extension names for a scheduling period, as an ID-to-name map.
	 */
	public static HashMap<ID, String> getOTExtensionNamesBySchedulingPeriod(RequestContext context, SchedulingPeriod sp) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getOTExtensionNamesBySchedulingPeriod(sp);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Pages VTO events across the organization hierarchy, with the same paging and sorting
	 * arguments as the other hierarchy queries.
	 */
	public static PaginationPair<VTOEvent> getVTOEventsByOrgHierarchy(
																				RequestContext context,
																				ID orgID,
																				boolean isAscendingSort,
																				int pageIDSize,
																				int pageIndex,
																				LinkedHashMap<DBSortField, Comparator> sortFieldMap,
																				Collection<ID> filteredIDs) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getVTOEventsByOrgHierarchy(orgID, isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Pages VTO events for a scheduling period.
	 */
	public static PaginationPair<VTOEvent> getVTOEventsBySchedulingPeriod(
																				RequestContext context,
																				SchedulingPeriod sp,
																				boolean isAscendingSort,
																				int pageIDSize,
																				int pageIndex,
																				LinkedHashMap<DBSortField, Comparator> sortFieldMap,
																				Collection<ID> filteredIDs)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getVTOEventsBySchedulingPeriod(sp, isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Batch VTO-event lookup by IDs.
	 */
	public static Collection<VTOEvent> getVTOEventsByIDs(RequestContext context, Collection<ID> vtoEventIDs)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getVTOEventsByIDs(vtoEventIDs);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Single VTO-event lookup by ID.
	 */
	public static VTOEvent getVTOEventByID(RequestContext context, ID vtoEventID) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getVTOEventByID(vtoEventID);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Like createOTExtension, this returns only the ID of the created VTO event.
	 */
	public static ID createVTOEvent(RequestContext context, VTOEvent vtoEvent) throws BbmException {
		RemoteException ex;
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.createVTOEvent(vtoEvent);
		} catch (RemoteException f) {
			ex = f;
		}
		throw new BbmException(ex);
	}

	/**
	 * Only BbmUpdateException is kept unchanged; every other failure is wrapped in a new
	 * BbmUpdateException.
	 */
	public static void updateVTOEvents(RequestContext context, Collection<VTOEvent> vtoEvents) throws BbmUpdateException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.updateVTOEvents(vtoEvents);
			return;
		} catch (Exception e) {
			if (e instanceof BbmUpdateException)
				throw (BbmUpdateException) e;
			throw new BbmUpdateException(e);
		}
	}

	/**
	 * Wraps every exception, including a BbmRemoveException from the manager, in a new
	 * BbmRemoveException, the same as deleteShiftEvents.
	 */
	public static void deleteVTOEvents(RequestContext context, Collection<ID> vtoEventIDs) throws BbmRemoveException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.deleteVTOEvents(vtoEventIDs);
			return;
		} catch (Exception e) {
			throw new BbmRemoveException(e);
		}
	}

	/**
	 * Copies VTO events. Only RemoteException is converted, to BbmException.
	 */
	public static void copyVTOEvents(RequestContext context, Collection<ID> vtoEventIDs, boolean isOrgMode, ID ownerID, LocaleContext localeContext) throws BbmException {
		RemoteException ex;
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.copyVTOEvents(vtoEventIDs, isOrgMode, ownerID, localeContext);
			return;
		} catch (RemoteException f) {
			ex = f;
		}
		throw new BbmException(ex);
	}

	/**
	 * VTO names for an organization, as an ID-to-name map.
	 */
	public static HashMap<ID, String> getVTONamesByOrg(RequestContext context, ID orgID) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getVTONamesByOrg(orgID);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * VTO names for a scheduling period, as an ID-to-name map.
	 */
	public static HashMap<ID, String> getVTONamesBySchedulingPeriod(RequestContext context, SchedulingPeriod sp) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getVTONamesBySchedulingPeriod(sp);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Switches to the employee work-rule manager, also picked by the what-if flag, although the
	 * local variable keeps the name wrm. The result maps each ID to the work-pattern assignments
	 * the manager finds for startDate to endDate.
	 */
	public static HashMap<ID, Collection<WorkResourceWorkPattern>> getWorkPatternAssignmentsForEmployees(RequestContext context, Collection<ID> employeeIDs,
																Date startDate,
																Date endDate)
			throws BbmFinderException {
		try {
			EmpWorkRuleManager wrm = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
			return wrm.getWorkPatternAssignments(employeeIDs, startDate, endDate);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Single-employee form of the query above; it returns a collection rather than a map.
	 */
	public static Collection<WorkResourceWorkPattern> getWorkPatternAssignmentsForEmployee(RequestContext context, ID employeeID, Date startDate, Date endDate)
			throws BbmFinderException {
		try {
			EmpWorkRuleManager wrm = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
			return wrm.getWorkPatternAssignmentsForEmployee(employeeID, startDate, endDate);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Deletes and creates work-pattern assignments in one manager call, so both lists reach the
	 * manager together.
	 */
	public static void saveWorkPatternAssignments(RequestContext context, Collection<WorkResourceWorkPattern> assignmentsToDelete,
																Collection<WorkResourceWorkPattern> assignmentsToCreate)
			throws BbmException {
		try {
			// Returns before getting a manager when there is nothing to delete and nothing to
			// create; null and empty count the same. If only one side has content, the other is
			// forwarded as given, possibly null.
			if ((assignmentsToDelete == null || assignmentsToDelete.isEmpty()) && (assignmentsToCreate == null || assignmentsToCreate.isEmpty())) {
				return;
			}
			EmpWorkRuleManager wrm = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
			wrm.saveWorkPatternAssignments(assignmentsToDelete, assignmentsToCreate);
		} catch (Exception e) {
			throw new BbmException(e);
		}
	}

	/**
	 * Complex-work-rule assignments for the given employee IDs, as a map returned unchanged from
	 * the employee manager.
	 */
	public static HashMap<ID, Collection<WorkResourceComplexWorkRule>> getComplexWorkRuleAssignments(RequestContext context, Collection<ID> employeeIDs)
			throws BbmFinderException {
		try {
			EmpWorkRuleManager wrm = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
			return wrm.getComplexWorkRuleAssignments(employeeIDs);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Reverse lookup: assignments grouped under the complex-work-rule IDs passed in. The wildcard
	 * return type lets the manager choose the collection type.
	 */
	public static Map<ID, ? extends Collection<WorkResourceComplexWorkRule>> getComplexWorkRuleAssignmentsByCWRIDs(RequestContext context, Collection<ID> complexWorkRuleIDs)
			throws BbmFinderException {
		try {
			EmpWorkRuleManager wrm = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
			return wrm.getComplexWorkRuleAssignmentsByCWRIDs(complexWorkRuleIDs);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Rotation assignments grouped under the rotation IDs passed in, using the same wildcard map
	 * type.
	 */
	public static Map<ID, ? extends Collection<WorkResourceRotation>> getRotationAssignmentsByRotationIDs(RequestContext context, Collection<ID> rotationIDs)
			throws BbmFinderException {
		try {
			EmpWorkRuleManager wrm = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
			return wrm.getRotationAssignmentsByRotationIDs(rotationIDs);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Complex work rules themselves, by ID, from the work-rule manager rather than the employee
	 * manager.
	 */
	public static Collection<ComplexWorkRule> getComplexWorkRulesByIDs(RequestContext context, Collection<ID> workRuleIDs)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getComplexWorkRulesByIDs(workRuleIDs);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Pages the complex work rules available to the work resources over the date range. There is
	 * no name-filter overload of this query.
	 */
	public static PaginationPair<ComplexWorkRule> getAvailableComplexWorkRulesForEmployees(RequestContext context, Collection<ID> workResourceIDs, Date startDate,
																	Date endDate, boolean isAscendingSort, int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs)
			throws BbmFinderException {
		try {
			EmpWorkRuleManager wrm = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
			return wrm.getAvailableComplexWorkRulesForEmployees(workResourceIDs, startDate, endDate, isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Returns the IDs the manager assigns to the new assignments. Every failure is wrapped in
	 * BbmException.
	 */
	public static Collection<ID> createComplexWorkRuleAssignments(RequestContext context, Collection<WorkResourceComplexWorkRule> wrcwrs) throws BbmException {
		try {
			EmpWorkRuleManager wrm = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
			return wrm.createComplexWorkRuleAssignments(wrcwrs);
		} catch (Exception e) {
			throw new BbmException(e);
		}
	}

	/**
	 * Any BbmUpdateException is rethrown unchanged; every other failure is wrapped in a new
	 * BbmUpdateException.
	 */
	public static void updateComplexWorkRuleAssignments(RequestContext context, Collection<WorkResourceComplexWorkRule> wrcwrs) throws BbmUpdateException {
		try {
			EmpWorkRuleManager wrm = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
			wrm.updateComplexWorkRuleAssignments(wrcwrs);
		} catch (Exception ex) {
			if (ex instanceof BbmUpdateException)
				throw (BbmUpdateException) ex;
			throw new BbmUpdateException(ex);
		}
	}

	/**
	 * Every failure is wrapped in a new BbmRemoveException, with no pass-through for one that is
	 * already of that type.
	 */
	public static void deleteComplexWorkRuleAssignments(RequestContext context, Collection<ID> workResourceComplexWorkRuleIDs) throws BbmRemoveException {
		try {
			EmpWorkRuleManager wrm = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
			wrm.deleteComplexWorkRuleAssignments(workResourceComplexWorkRuleIDs);
		} catch (Exception e) {
			throw new BbmRemoveException(e);
		}
	}

	/**
	 * Rotations by ID from the work-rule manager.
	 */
	public static Collection<Rotation> getRotationsByIDs(RequestContext context, Collection<ID> rotationIDs)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getRotationsByIDs(rotationIDs);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Rotation assignments for the given employee IDs, as a map from the employee manager.
	 */
	public static HashMap<ID, Collection<WorkResourceRotation>> getRotationAssignments(RequestContext context, Collection<ID> employeeIDs)
			throws BbmFinderException {
		try {
			EmpWorkRuleManager wrm = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
			return wrm.getRotationAssignments(employeeIDs);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Pages rotations available to the work resources over the date range, with no name filter.
	 */
	public static PaginationPair<Rotation> getAvailableRotationsForEmployees(RequestContext context, Collection<ID> workResourceIDs, Date startDate, Date endDate,
																	boolean isAscendingSort, int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs)
			throws BbmFinderException {
		try {
			EmpWorkRuleManager wrm = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
			return wrm.getAvailableRotationsForEmployees(workResourceIDs, startDate, endDate, isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Same availability query with filterByName forwarded as the last argument.
	 */
	public static PaginationPair<Rotation> getAvailableRotationsForEmployees(RequestContext context, Collection<ID> workResourceIDs, Date startDate, Date endDate, boolean isAscendingSort,
			int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs, String filterByName)
			throws BbmFinderException {
		try {
			EmpWorkRuleManager wrm = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
			return wrm.getAvailableRotationsForEmployees(workResourceIDs, startDate, endDate, isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs,
					filterByName);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Creates rotation assignments and returns their new IDs from the manager. Any failure becomes
	 * BbmException.
	 */
	public static Collection<ID> createRotationAssignments(RequestContext context, Collection<WorkResourceRotation> rotationAssignments) throws BbmException {
		try {
			EmpWorkRuleManager wrm = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
			return wrm.createRotationAssignments(rotationAssignments);
		} catch (Exception e) {
			throw new BbmException(e);
		}
	}

	/**
	 * Any BbmUpdateException is rethrown unchanged; every other failure is wrapped in a new
	 * BbmUpdateException.
	 */
	public static void updateRotationAssignments(RequestContext context, Collection<WorkResourceRotation> rotationAssignments) throws BbmUpdateException {
		try {
			EmpWorkRuleManager wrm = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
			wrm.updateRotationAssignments(rotationAssignments);
		} catch (Exception ex) {
			if (ex instanceof BbmUpdateException)
				throw (BbmUpdateException) ex;
			throw new BbmUpdateException(ex);
		}
	}

	/**
	 * Every failure is wrapped in a new BbmRemoveException.
	 */
	public static void deleteRotationAssignments(RequestContext context, Collection<ID> rotationAssignmentIDs) throws BbmRemoveException {
		try {
			EmpWorkRuleManager wrm = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
			wrm.deleteRotationAssignments(rotationAssignmentIDs);
		} catch (Exception e) {
			throw new BbmRemoveException(e);
		}
	}

	/**
	 * Unlike deleteRotationAssignments, a BbmRemoveException from the manager is rethrown
	 * unchanged here, and only other failures are wrapped.
	 */
	public static void deleteRotations(RequestContext context, Collection<ID> rotationIDs)
			throws BbmRemoveException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.deleteRotations(rotationIDs);
		} catch (Exception e) {
			if (e instanceof BbmRemoveException)
				throw (BbmRemoveException) e;
			throw new BbmRemoveException(e);
		}
	}

	/**
	 * Copies rotations into the single organization orgID. Any BbmCreateException is kept
	 * unchanged and every other failure is wrapped in a new BbmCreateException.
	 */
	public static void copyRotationsToOrg(RequestContext context, Collection<ID> rotationIDs, ID orgID, LocaleContext localeContext)
			throws BbmCreateException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.copyRotationsToOrg(rotationIDs, orgID, localeContext);
		} catch (Exception e) {
			if (e instanceof BbmCreateException)
				throw (BbmCreateException) e;
			throw new BbmCreateException(e);
		}
	}

	/**
	 * Time-bank assignments for the employees over the date range, as a map from the employee
	 * manager.
	 */
	public static HashMap<ID, Collection<EmpTimeBank>> getTimeBankAssignments(RequestContext context, Collection<ID> employeeIDs, Date startDate, Date endDate)
			throws BbmFinderException {
		try {
			EmpWorkRuleManager wrm = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
			return wrm.getTimeBankAssignments(employeeIDs, startDate, endDate);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Calls the manager's getTimeBanks with the IDs; only the method name differs.
	 */
	public static Collection<TimeBank> getTimeBanksByIDs(RequestContext context, Collection<ID> timeBankIDs)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getTimeBanks(timeBankIDs);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Pages time banks available to the work resources over the date range.
	 */
	public static PaginationPair<TimeBank> getAvailableTimeBanksForEmployees(RequestContext context, Collection<ID> workResourceIDs, Date startDate, Date endDate,
																	boolean isAscendingSort, int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs)
			throws BbmFinderException {
		try {
			EmpWorkRuleManager wrm = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
			return wrm.getAvailableTimeBanksForEmployees(workResourceIDs, startDate, endDate, isAscendingSort, pageIDSize, pageIndex, sortFieldMap, filteredIDs);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Creates the assignments one at a time, one manager call per item, and gathers the returned
	 * IDs in input order. For example, three assignments give a list of three IDs in the order the
	 * input collection iterates.
	 */
	public static Collection<ID> createTimeBankAssignments(RequestContext context, Collection<EmpTimeBank> timeBankAssignments)
			throws BbmException {
		try {
			EmpWorkRuleManager wrm = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
			Collection<ID> retVal = new ArrayList<ID>();
			for (EmpTimeBank etb : timeBankAssignments) {
				// If a call fails midway, the loop stops and the IDs of the items already created
				// are not returned. A null input collection ends up as a BbmException that wraps a
				// NullPointerException.
				retVal.add(wrm.createTimeBankAssignmentWithNoOverlap(etb));
			}
			return retVal;
		} catch (Exception e) {
			throw new BbmException(e);
		}
	}

	/**
	 * Every failure is wrapped in a new BbmRemoveException.
	 */
	public static void deleteTimeBankAssignments(RequestContext context, Collection<ID> timeBankAssignmentIDs)
			throws BbmRemoveException {
		try {
			EmpWorkRuleManager wrm = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
			wrm.deleteTimeBankAssignments(timeBankAssignmentIDs);
		} catch (Exception e) {
			throw new BbmRemoveException(e);
		}
	}

	/**
	 * Uses the campaign manager. This method has no separate BbmFinderException catch, so even a
	 * finder exception from the manager is wrapped inside a new one.
	 */
	public static Collection<ID> getOrgIDsLinkedToSP(RequestContext context, ID spID) throws BbmFinderException {

		try {
			CampaignManager cm = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
			return cm.getLinkedOrgsforSP(spID);
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Builds a map from activity ID to activity. A repeated ID keeps the last activity seen.
	 */
	public static Map<ID, Activity> getActivities(RequestContext context, Collection<ID> activityIDs) throws BbmFinderException {
		try {
			ActivityManager am = WfmManagerFactory.getActivityManager(context.isInWhatIfMode());
			Map<ID, Activity> activityMap = new HashMap<ID, Activity>();
			Collection<Activity> activities = am.findActivities(activityIDs);
			for (Activity a : activities) {
				activityMap.put(a.getID(), a);
			}
			return activityMap;
		} catch (BbmEJBCreateException e) {
			throw new BbmFinderException(e);
		} catch (RemoteException e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Same map-building as getActivities, but it calls the organization-activity finder with its
	 * boolean argument fixed to true.
	 */
	public static Map<ID, Activity> getOrganizationActivities(RequestContext context, Collection<ID> organizationIds) throws BbmFinderException {
		try {
			ActivityManager am = WfmManagerFactory.getActivityManager(context.isInWhatIfMode());
			Map<ID, Activity> activityMap = new HashMap<ID, Activity>();
			Collection<Activity> activities = am.findOrganizationActivities(organizationIds, true);
			for (Activity a : activities) {
				activityMap.put(a.getID(), a);
			}
			return activityMap;
		} catch (BbmEJBCreateException e) {
			throw new BbmFinderException(e);
		} catch (RemoteException e) {
			throw new BbmFinderException(e);
		}

	}

	/**
	 * Gets the work-resource manager from BbmManagerFactory instead of WfmManagerFactory, still
	 * keyed on the what-if flag, and indexes the organizations by their IDs.
	 */
	public static Map<ID, Organization> getOrgs(RequestContext context, Collection<ID> orgIDs) throws BbmFinderException {
		try {
			WorkResourceManager wrm = BbmManagerFactory.getWorkResourceManager(context.isInWhatIfMode());
			Map<ID, Organization> orgMap = new HashMap<ID, Organization>();
			Collection<Organization> orgs = wrm.getOrganizationsByIDs(orgIDs);
			for (Organization org : orgs) {
				orgMap.put(org.getID(), org);
			}
			return orgMap;
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Indexes the campaigns by their IDs. A repeated ID keeps the last campaign seen.
	 */
	public static Map<ID, Campaign> getCampaigns(RequestContext context, Collection<ID> campaignIDs) throws BbmFinderException {
		try {
			CampaignManager cm = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
			Map<ID, Campaign> cMap = new HashMap<ID, Campaign>();
			Collection<Campaign> campaigns = cm.getCampaignsByIDs(campaignIDs);
			for (Campaign c : campaigns) {
				cMap.put(c.getID(), c);
			}
			return cMap;
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Gathers the work-resource assignments of a campaign and all the sub-campaigns the manager
	 * reports, over the date range, into one list.
	 */
	public static Collection<CampaignWorkResource> getCampaignWorkResourceAssignments(RequestContext context, ID campaignID, Date startDate, Date endDate)
			throws BbmFinderException {
		try {
			List<CampaignWorkResource> retVal = new ArrayList<CampaignWorkResource>();
			CampaignManager cm = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
			Collection<ID> campaignIDs = cm.getSubCampaignIDs(campaignID);
			// A null sub-campaign result is replaced by an empty list, so the parent campaign is
			// still queried.
			if (campaignIDs == null) {
				campaignIDs = new ArrayList<ID>();
			}
			// Adds the parent campaign to the collection the manager returned, so that collection
			// must accept add. For example, sub-campaigns S1 and S2 of C are queried as S1, S2, C.
			// If add fails, that failure ends up as a BbmFinderException.
			campaignIDs.add(campaignID);
			// Makes one manager call per campaign and appends the results in order. Duplicates
			// across campaigns are not removed.
			for (ID id : campaignIDs) {
				Collection<CampaignWorkResource> assignments = cm.getCampaignWorkResourceAssignments(id, startDate, endDate);
				// A null assignment result for one campaign is skipped rather than failing the
				// whole lookup.
				if (assignments != null) {
					retVal.addAll(assignments);
				}
			}
			return retVal;
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Pages project rules by calling the manager's org-hierarchy query for the given orgID.
	 */
	public static PaginationPair<ProjectRules> getProjectRulesListByOrg(RequestContext context, ID orgID,
			boolean isAscendingSort, int pageIDSize, int pageIndex, LinkedHashMap<DBSortField, Comparator> sortFieldMap,
			Collection<ID> filteredIDs, String filterByName) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getProjectRulesByOrgHierarchy(orgID, isAscendingSort, pageIDSize, pageIndex, sortFieldMap,
					filteredIDs, filterByName);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Pages project rules for a scheduling period, with the name filter forwarded.
	 */
	public static PaginationPair<ProjectRules> getProjectListBySchedulingPeriod(RequestContext context,
			SchedulingPeriod sp, boolean isAscendingSort, int pageIDSize, int pageIndex,
			LinkedHashMap<DBSortField, Comparator> sortFieldMap, Collection<ID> filteredIDs, String filterByName)
			throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getCurrentProjectsBySchedulingPeriod(sp, isAscendingSort, pageIDSize, pageIndex, sortFieldMap,
					filteredIDs, filterByName);
		} catch (BbmFinderException e) {
			throw e;
		} catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Calls the manager's deleteProjects. Only manager-creation and remote failures are converted
	 * to BbmRemoveException.
	 */
	public static void deleteProjectRules(RequestContext context, Collection<ID> projectRuleIDs)
			throws BbmRemoveException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.deleteProjects(projectRuleIDs);
		} catch (BbmEJBCreateException e) {
			throw new BbmRemoveException(e);
		} catch (RemoteException e) {
			throw new BbmRemoveException(e);
		}

	}

	/**
	 * Creates a project rule and returns the ID from the manager. Only RemoteException is
	 * converted.
	 */
	public static ID createProject(RequestContext context, ProjectRules projRule) throws BbmException {
		RemoteException ex;
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.createProjectRule(projRule);
		} catch (RemoteException f) {
			ex = f;
		}
		throw new BbmException(ex);
	}

	/**
	 * Passes the whole collection to the manager's updateProjectRule in a single call.
	 */
	public static void updateProjects(RequestContext context, Collection<ProjectRules> projRule) throws BbmUpdateException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.updateProjectRule(projRule);
			return;
		} catch (BbmUpdateException e) {
			throw e;
		} catch (Exception ex) {
			throw new BbmUpdateException(ex);
		}
	}

	/**
	 * The shiftIDs parameter is handed to the manager's copyProjects as the IDs to copy. Only
	 * RemoteException is converted.
	 */
	public static void copyProjects(RequestContext context, Collection<ID> shiftIDs, boolean isOrgMode, ID ownerID,
			LocaleContext localeContext) throws BbmException {
		RemoteException ex;
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.copyProjects(shiftIDs, isOrgMode, ownerID, localeContext);
			return;
		} catch (RemoteException f) {
			ex = f;
		}
		throw new BbmException(ex);
	}
	 
	/**
	 * Project rules by ID, with the usual finder handling.
	 */
	public static Collection<ProjectRules> getProjectRulesByID(RequestContext context, Collection<ID> ids) throws BbmFinderException{
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getProjectRulesByID(ids);
			}
		catch (BbmFinderException e) {
				throw e;
		}
		catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}
	
	/**
	 * Unpaged current shifts for one organization.
	 */
	public static Collection<Shift> getCurrentShiftsByOrg(RequestContext context, ID orgID) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getCurrentShiftsByOrg(orgID);
		} catch (BbmFinderException ex){
			throw ex;
		} catch (Exception ex) {
			throw new BbmFinderException(ex);
		}
	}

	/**
	 * Unpaged current shifts across the organization hierarchy. It has the same name as the paged
	 * manager query but takes only the org ID.
	 */
	public static Collection<Shift> getCurrentShiftsByOrgHierarchy(RequestContext context, ID orgID) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getCurrentShiftsByOrgHierarchy(orgID);
		} catch (BbmFinderException ex){
			throw ex;
		} catch (Exception ex) {
			throw new BbmFinderException(ex);
		}
	}
	
	/**
	 * Takes a scheduling-period ID, so it first loads the period through the campaign manager and
	 * then passes it to the work-rule query. Both managers are picked with the same what-if flag,
	 * so both calls use the same mode. A null period from the first step is passed on as null.
	 */
	public static Collection<Shift> getCurrentShiftsBySchedulingPeriod(RequestContext context, ID spID) throws BbmFinderException {
		try {
			CampaignManager campaignMgr = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
			SchedulingPeriod schedulingPeriod = campaignMgr.getSchedulingPeriodByID(spID);
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getCurrentShiftsBySchedulingPeriod(schedulingPeriod);
		} catch (BbmFinderException ex){
			throw ex;
		} catch (Exception ex) {
			throw new BbmFinderException(ex);
		}
	}
	
	/**
	 * Same two-step load as above, ending in the campaign-only shift query.
	 */
	public static Collection<Shift> getCurrentShiftsBySchedulingPeriodCampaignOnly(RequestContext context, ID spID) throws BbmFinderException {
		try {
			CampaignManager campaignMgr = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
			SchedulingPeriod schedulingPeriod = campaignMgr.getSchedulingPeriodByID(spID);
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getCurrentShiftsBySchedulingPeriodCampaignOnly(schedulingPeriod);
		} catch (BbmFinderException ex){
			throw ex;
		} catch (Exception ex) {
			throw new BbmFinderException(ex);
		}
	}

	/**
	 * Unpaged overload of getShiftEventsByOrgHierarchy: the org ID only, with no paging, sorting
	 * or filtering.
	 */
	public static Collection<ShiftEvent> getShiftEventsByOrgHierarchy(RequestContext context, ID orgID) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getShiftEventsByOrgHierarchy(orgID);
		} catch (BbmFinderException ex){
			throw ex;
		} catch (Exception ex) {
			throw new BbmFinderException(ex);
		}
	}
	
	/**
	 * Loads the scheduling period by ID, then asks for its shift events without paging.
	 */
	public static Collection<ShiftEvent> getShiftEventsBySchedulingPeriod(RequestContext context, ID spID) throws BbmFinderException {
		try {
			CampaignManager campaignMgr = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
			SchedulingPeriod schedulingPeriod = campaignMgr.getSchedulingPeriodByID(spID);
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getShiftEventsBySchedulingPeriod(schedulingPeriod);
		} catch (BbmFinderException ex){
			throw ex;
		} catch (Exception ex) {
			throw new BbmFinderException(ex);
		}
	}
	
	
	/**
	 * Loads the scheduling period by ID, then runs the campaign-only shift-event query.
	 */
	public static Collection<ShiftEvent> getShiftEventsBySchedulingPeriodCampaignOnly(RequestContext context, ID spID) throws BbmFinderException {
		try {
			CampaignManager campaignMgr = WfmManagerFactory.getCampaignManager(context.isInWhatIfMode());
			SchedulingPeriod schedulingPeriod = campaignMgr.getSchedulingPeriodByID(spID);
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getShiftEventsBySchedulingPeriodCampaignOnly(schedulingPeriod);
		} catch (BbmFinderException ex){
			throw ex;
		} catch (Exception ex) {
			throw new BbmFinderException(ex);
		}
	}

	/**
	 * Manager-creation and remote failures become BbmCreateException, even though the method may
	 * be saving an existing rotation. Any other checked exception from saveRotation passes through
	 * unwrapped.
	 */
	public static void saveRotation(RequestContext context, Rotation rot) throws BbmUpdateException, BbmCreateException {
	try {
		WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
		wrm.saveRotation(rot);
	}
	catch (BbmEJBCreateException e) {
		throw new BbmCreateException(e);
	} catch (RemoteException e) {
		throw new BbmCreateException(e);
	}
	}
	
	/**
	 * Returns the manager's validation result unchanged: pairs of an AssignmentRuleValidationError
	 * and a list of values the manager attaches to it. Any BbmCreateException is kept unchanged
	 * and every other failure is wrapped.
	 */
	public static Collection<Pair<WorkRuleManager.AssignmentRuleValidationError, List<?>>> saveAssignmentRule(RequestContext context, ComplexWorkRule assignmentRule)
			throws BbmCreateException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.saveAssignmentRule(assignmentRule);
		} catch (BbmCreateException e)
		{
			throw e;
		}
		catch (Exception e) {
			throw new BbmCreateException(e);
		} 
	}
	
	/**
	 * Copies the given assignment rules into the organization identified by selectedIDObject.
	 * BbmCreateException passes through and every other failure is wrapped.
	 */
	public static void copyAssignmentRulesToOrg(
																RequestContext context,
																Collection<ID> performActionOnIDsAsCollection,
																ID selectedIDObject,
																LocaleContext localeContext)
			throws BbmCreateException {
			try {
				WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
				wrm.copyAssignmentRulesToOrg(performActionOnIDsAsCollection, selectedIDObject, localeContext);
			} catch (BbmCreateException e) {
				throw e;
			} 
			catch (Exception e) {
				throw new BbmCreateException(e);
			} 

		}
	
	/**
	 * Calls the manager's deleteAssignmentRules with the IDs. BbmRemoveException passes through
	 * unchanged and every other failure is wrapped.
	 */
	public static void deleteComplexWorkRule(RequestContext context, Collection<ID> performActionOnIDsAsCollection) throws BbmRemoveException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			wrm.deleteAssignmentRules(performActionOnIDsAsCollection);
		}
		catch (BbmRemoveException e) {
			throw e;
		} 
		catch (Exception e) {
			throw new BbmRemoveException(e);
		}
	}
	
	/**
	 * Takes no filter; returns every time period of the day the manager provides for the request's
	 * mode.
	 */
	public static Collection<TimePeriodOfDay> getTimePeriodsOfDay(RequestContext context) throws BbmFinderException {
		try {
			WorkRuleManager wrm = WfmManagerFactory.getWorkRuleManager(context.isInWhatIfMode());
			return wrm.getTimePeriodsOfDay();
		}
		catch (BbmFinderException e) {
			throw e;
		} 
		catch (Exception e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Reads a generic database setting and treats only the exact string "1" as enabled. A null
	 * value, "0" or "true" all give false, and calling equals on the literal avoids a
	 * NullPointerException on null. Exceptions from the lookup propagate unwrapped.
	 */
	public static boolean isMultiWeekRulesEnabled() throws Exception {
		return "1".equals(GeneralSetupModelHandler.getGenericDbValue("MultiWeekOptimization"));
	}
	
	/**
	 * Asks the core license manager about one feature name. This check ignores the what-if flag
	 * and takes no request context.
	 */
	public static boolean isMonthlyRulesEnabled() throws Exception {
		LicenseManager licenseManager = CoreManagerFactory.getLicenseManager();
		return licenseManager.isLicensed("MonthlyForecastAndRules");
	}
}
