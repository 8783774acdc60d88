/*
 * Creates, updates, approves, removes, closes and reads an employee's time records. Each record is
 * a TIMERECORD row that holds either time entries (TIMEENTRYEVENT rows) or adjustment intervals
 * (TIMERECORDADJUSTMENT rows). Reads run ordered SQL and group the rows into records per employee,
 * then mark overlapping records and close open last entries. Most writes first validate the record
 * and reject overlaps with the employee's other records. They then persist through TimeRecordDAO
 * or direct SQL, update two optional caches and write audit entries. One cache maps an employee to
 * that employee's records within a moving cache window; the other maps an employee to the latest
 * entry, and cacheUsed() guards the cache work.
 */
package com.obritix.ejb.bbm.timerecord.ejb;

import com.obritix.common.cache.Cache;
import com.obritix.common.cache.CacheFactory;
import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.LocalDate;
import com.obritix.common.datatypes.Pair;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoDuplicateKeyException;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoPCommand;
import com.obritix.common.jdmo.JdmoParam;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.jdmo.JdmoUtil;
import com.obritix.common.jdmo.SPMultiUserException;
import com.obritix.common.logging.Category;
import com.obritix.common.logging.Priority;
import com.obritix.common.util.NumberFactory;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.activity.ejb.ActivityManager;
import com.obritix.ejb.bbm.activity.model.Activity;
import com.obritix.ejb.bbm.audit.ejb.EventAuditTrailManager;
import com.obritix.ejb.bbm.audit.model.AuditTrailEntry;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmFinderException;
import com.obritix.ejb.bbm.base.BbmObjectNotFoundException;
import com.obritix.ejb.bbm.base.BbmRemoveException;
import com.obritix.ejb.bbm.base.BbmTimePeriodOverlapException;
import com.obritix.ejb.bbm.base.BbmTimeRecordException;
import com.obritix.ejb.bbm.base.BbmUpdateDuplicateKeyException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.config.ConfigCacheUtil;
import com.obritix.ejb.bbm.config.ejb.DBConfigManager;
import com.obritix.ejb.bbm.dao.DAOUtil;
import com.obritix.ejb.bbm.localization.DefaultLocalizationManager;
import com.obritix.ejb.bbm.paypolicy.ejb.PayPeriodTypeManager;
import com.obritix.ejb.bbm.paypolicy.model.PayPeriod;
import com.obritix.ejb.bbm.paypolicy.model.PayPolicy;
import com.obritix.ejb.bbm.payroll.util.RulesTimeSpan;
import com.obritix.ejb.bbm.payroll.util.StateChange;
import com.obritix.ejb.bbm.payroll.util.TimeSpanNarrower;
import com.obritix.ejb.bbm.timerecord.cache.TimeRecordCacheUtil;
import com.obritix.ejb.bbm.timerecord.model.TimeInterval;
import com.obritix.ejb.bbm.timerecord.model.TimeRecord;
import com.obritix.ejb.bbm.timerecord.model.TimeRecordEntry;
import com.obritix.ejb.bbm.util.DateAdjustmentUtil;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.bbm.workresource.model.EmployeeName;
import com.obritix.ejb.bbm.workresource.model.WorkResourceAssignment;
import com.obritix.ejb.bbm.workresource.model.WorkResourcePayPolicy;
import com.obritix.ejb.core.CoreManagerFactory;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.ejb.core.security.UserManager;
import com.fenlevo.ejb.core.security.model.User;

import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.TimeZone;

/**
 * Manager references and time settings are filled once in onEjbCreate. The time settings are all
 * milliseconds, whatever their names say, and several of them can be refreshed later through
 * getConfigData.
 */
public class TimeRecordManagerEJB extends SessionEJBBase {
	private static final long serialVersionUID = 1L;
	private WorkResourceManager m_WorkResourceManager;
	private UserManager m_UserManager;
	private DBConfigManager m_DBConfigManager;
	/**
	 * Maps an employee ID to a TimeRecord array cut to the current cache window. It is created in
	 * onEjbCreate when enabled, or lazily by cacheUsed() once the setting turns on.
	 */
	private Cache m_TimeRecordCache;
	/**
	 * Maps an employee ID to that employee's latest TimeRecordEntry. An entry with a null ID
	 * records that the employee has no entry, while an absent key means the employee was not
	 * loaded yet. It is only created in onEjbCreate, and only when the record cache is in use at
	 * that moment.
	 */
	private Cache m_LastEntryCache;
	private EventAuditTrailManager m_EventAuditTrailManager;
	private ActivityManager m_ActivityManager;
	/**
	 * Age after which closeOpenShift closes a shift whose latest entry is still open. The default
	 * of 36000000 ms is 10 hours; the TimeOut setting replaces it with its value in minutes times
	 * 60000.
	 */
	private long AutoCloseTimeoutInMillis = 36000000L;
	/**
	 * Overlap tolerance passed to StateChange.isInPeriod whenever a record is matched against a
	 * period; getConfigData(0) can refresh it.
	 */
	private int m_Overlap;
	/**
	 * Holds milliseconds despite the name; the default of 86400000 is 24 hours. whoIsIn ignores
	 * last entries older than now minus this value, and the open-shift reads start this far before
	 * the requested start.
	 */
	private int m_LookBackMinutes = 86400000;
	/**
	 * Length of the record cache window in milliseconds, handed to
	 * TimeRecordCacheUtil.getCurrentCacheWindow; the default is 24 hours.
	 */
	private int m_CachedMilliSeconds = 86400000;
	private boolean m_DebugEnabled = false;
	/**
	 * How far back findLastEntry looks for an employee's latest entry, in milliseconds. The
	 * default of 1209600000 is 14 days, and the TimeEntryLookbackInterval setting is read as
	 * minutes.
	 */
	private long m_LookBackTimeEntryDays = 1209600000L;
	/**
	 * Passed through to the DAO's entry create and update calls; it becomes true only when the
	 * ResetImmidiateToLastActivity setting equals true, ignoring case.
	 */
	private boolean m_ResetImmidiateToLastActivity = false;

	public TimeRecordManagerEJB() {
		super.init(clsName);
	}

	/**
	 * Static, so the last instance to run onEjbCreate sets it for all of them. While it is true,
	 * cacheUsed() always reports false, and the reads pass it to DateAdjustmentUtil to adjust
	 * their end time.
	 */
	private static boolean m_ignoreFutureData = false;
	/**
	 * Cache status seen by the previous cacheUsed() call, shared by all instances. A change
	 * between two calls clears the record cache. It starts true and is set false in onEjbCreate
	 * when the record cache is disabled.
	 */
	private static boolean LastCheckStatus = true;
	/**
	 * Selectors for getConfigData; callers pass the literal values 0, 1 and 2 rather than these
	 * names.
	 */
	private static final int OVERLAP = 0;
	private static final int LOOKBACK = 1;
	private static final int CACHEDINTV = 2;
	private static final int MILLISECONDS_IN_MINUTE = 1000;
	private static final int MINUTES_IN_HOUR = 60;
	private static final String clsName = TimeRecordManagerEJB.class.getName();
	private static Category m_cat = Log.initCategory(clsName);

	protected Category getCategory() {
		return m_cat;
	}

	/**
	 * Reads every setting once. An absent optional key leaves that field at its default, and
	 * settings given in minutes become milliseconds by multiplying with 60000, so a
	 * LookbackInterval of 30 gives 1800000. Any failure, including a non-numeric value rejected by
	 * parseInt, skips the rest of the setup and goes to handleException. Fields not yet reached
	 * keep their defaults, and managers not yet fetched stay null.
	 */
	public void onEjbCreate() {
		try {
			m_DBConfigManager = BbmManagerFactory.getDBConfigManager();
			this.m_Overlap = this.m_DBConfigManager.getPeriodOverlap();

			String valueStr = this.m_DBConfigManager
					.getValue("obritix/am/timerecords/ResetImmidiateToLastActivity");
			if ((valueStr != null) && (valueStr.equalsIgnoreCase("true")))
				this.m_ResetImmidiateToLastActivity = true;
			else {
				this.m_ResetImmidiateToLastActivity = false;
			}

			// configured intervals are given in minutes
			String lookBackVal = this.m_DBConfigManager
					.getValue("obritix/am/timerecords/LookbackInterval");
			if (lookBackVal != null) {
				this.m_LookBackMinutes = (60000 * Integer
						.parseInt(lookBackVal));
			}

			lookBackVal = this.m_DBConfigManager
					.getValue("obritix/am/timerecords/TimeEntryLookbackInterval");
			if (lookBackVal != null) {
				this.m_LookBackTimeEntryDays = (60000L * Integer
						.parseInt(lookBackVal));
			}

			String autoCloseVal = this.m_DBConfigManager
					.getValue("obritix/am/timerecords/TimeOut");
			if (autoCloseVal != null) {
				this.AutoCloseTimeoutInMillis = (60000 * Long
						.parseLong(autoCloseVal));
			}
			String cacheInt = this.m_DBConfigManager
					.getValue("obritix/am/timerecords/CacheInterval");
			if (cacheInt != null) {
				this.m_CachedMilliSeconds = (60000 * Integer
						.parseInt(cacheInt));
			}
			// The record cache is obtained only when config enables it. Otherwise the shared
			// status is set to false, so the next cacheUsed() call sees no change and does not
			// clear anything.
			if (ConfigCacheUtil.isCacheEnabled(this.m_DBConfigManager,
					"obritix/bbm/cache/TimerecordsCacheUsage"))
				this.m_TimeRecordCache = CacheFactory.getCache(
						"obritix/timerecordmanager",
						TimeRecordManagerEJB.class.getClassLoader());
			else {
				LastCheckStatus = false;
			}
			// The same switch is handed to TimeRecordDAO, so DAO reads follow the setting this
			// bean uses.
			m_ignoreFutureData = this.m_DBConfigManager
					.getBooleanValue("system/IgnoreFutureData");
			TimeRecordDAO.setIgnoreFutureData(m_ignoreFutureData);

			// The last-entry cache requires the record cache to be in use right now; if it is not
			// created here, it stays null for this instance, as no other method creates it.
			if ((cacheUsed())
					&& (ConfigCacheUtil.isCacheEnabled(this.m_DBConfigManager,
							"obritix/bbm/cache/LastEntryCacheUsage"))) {
				this.m_LastEntryCache = CacheFactory.getCache(
						"obritix/LastEntryCache",
						TimeRecordManagerEJB.class.getClassLoader());
			}

			String debugUsage = this.m_DBConfigManager
					.getValue("obritix/am/timerecords/CacheDebug");
			if ((debugUsage != null) && (debugUsage.equalsIgnoreCase("true")))
				this.m_DebugEnabled = true;
			this.m_EventAuditTrailManager = BbmManagerFactory
					.getEventAuditTrailManager();

			this.m_ActivityManager = WfmManagerFactory.getActivityManager();

			this.m_UserManager = CoreManagerFactory.getUserManager(false);

			this.m_WorkResourceManager = BbmManagerFactory
					.getWorkResourceManager();
		} catch (Exception e) {
			handleException("onEjbCreate", e, false);
		}
	}

	/**
	 * Decides whether the record cache applies to this call; it always answers false while future
	 * data is ignored. If a cache exists and the config manager does not cache its settings, the
	 * existing cache is used without reading config again. Otherwise the enable flag is read again
	 * and the cache is created on first need. Any failure counts as false.
	 */
	protected boolean cacheUsed() {
		boolean currentStatus = false;

		if (!m_ignoreFutureData) {
			try {
				if ((this.m_TimeRecordCache != null)
						&& (!this.m_DBConfigManager.cacheUsed())) {
					currentStatus = this.m_TimeRecordCache != null;
				} else if (ConfigCacheUtil.isCacheEnabled(
						this.m_DBConfigManager,
						"obritix/bbm/cache/TimerecordsCacheUsage")) {
					if (this.m_TimeRecordCache == null) {
						this.m_TimeRecordCache = CacheFactory.getCache(
								"obritix/timerecordmanager",
								TimeRecordManagerEJB.class.getClassLoader());
					}
					currentStatus = true;
				} else {
					currentStatus = false;
				}
			} catch (Exception e) {
				currentStatus = false;
			}
			// a change of the cache status invalidates the cached records
			if (LastCheckStatus != currentStatus) {
				if (this.m_TimeRecordCache != null) {
					this.m_TimeRecordCache.clear();
				}
				TimeRecordManagerEJB.LastCheckStatus = currentStatus;
			}
		}

		return currentStatus;
	}

	/**
	 * Returns one time setting: 0 gives the overlap, 1 the look-back in milliseconds, 2 the cache
	 * interval in milliseconds, and any other value gives -1. Values are read again only when the
	 * config manager reports that it caches settings. A failed reread is logged at debug level and
	 * the last known value is returned.
	 */
	private int getConfigData(int configData) {
		switch (configData) {
		case 0:
			try {
				if (this.m_DBConfigManager.cacheUsed()) {
					this.m_Overlap = this.m_DBConfigManager.getPeriodOverlap();
				}
			} catch (Exception ex) {
				m_cat.debug(ex);
			}
			return this.m_Overlap;
		case 1:
			try {
				if (this.m_DBConfigManager.cacheUsed()) {
					String lookBackVal = this.m_DBConfigManager
							.getValue("obritix/am/timerecords/LookbackInterval");
					if (lookBackVal != null) {
						this.m_LookBackMinutes = (60000 * Integer
								.parseInt(lookBackVal));
					}
				}
			} catch (Exception ex) {
				m_cat.debug(ex);
			}
			return this.m_LookBackMinutes;
		case 2:
			try {
				if (this.m_DBConfigManager.cacheUsed()) {
					String cacheInt = this.m_DBConfigManager
							.getValue("obritix/am/timerecords/CacheInterval");
					if (cacheInt != null) {
						this.m_CachedMilliSeconds = (60000 * Integer
								.parseInt(cacheInt));
					}
				}
			} catch (Exception ex) {
				m_cat.debug(ex);
			}
			return this.m_CachedMilliSeconds;
		}
		return -1;
	}

	/**
	 * Returns the cache interval in milliseconds, for example 86400000 when no CacheInterval
	 * setting exists.
	 */
	public int getTimecordCacheInterval() {
		methodStart("getTimecordCacheInterval");
		try {
			return getConfigData(2);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Sets or clears approval on one record, checked against the version the caller holds. A null
	 * approver is replaced by the session principal's name.
	 */
	public void approveTimeRecord(ID id, String approver,
			boolean vote, long version) throws BbmUpdateException,
			BbmTimeRecordException {
		methodStart("approveTimeRecord", id, approver,
				JdmoParam.getObject(vote), new Long(version));
		TimeRecord tr = null;
		try {
			if (approver == null) {
				approver = this.m_sessionContext.getCallerPrincipal().getName();
			}

			// The first load passes false. When it finds nothing, a second load passes true and
			// its version must equal the caller's, otherwise code 700 is raised.
			tr = TimeRecordDAO.getTimeRecordForUpdate(id, version,
					false);
			// A locked record raises code 500 and is never changed.
			if ((tr == null) || (tr.isLocked())) {
				if (tr != null) {
					throw new BbmTimeRecordException(500);
				}
				tr = TimeRecordDAO.getTimeRecordForUpdate(id,
						version, true);
				if ((tr == null) || (tr.getVersion() != version)) {
					throw new BbmTimeRecordException(700);
				}
			} else {
				// Repeating the vote the record already has writes nothing and raises nothing.
				if (tr.getApprove() == vote)
					return;
				// An open shift raises 260 even when validation passed; failed validation alone
				// raises 200.
				if ((!tr.validate(true)) || (tr.isOpenShift())) {
					if (tr.isOpenShift()) {
						throw new BbmTimeRecordException(260);
					}
					throw new BbmTimeRecordException(200);
				}

			}

			TimeRecordDAO.approveTimeRecord(tr, approver, vote);
		} catch (SPMultiUserException e) {
			// A concurrent change reported by the DAO becomes code 700. Every
			// BbmTimeRecordException leaves here carrying the loaded record, which may be null, as
			// content.
			handleException(Priority.INFO, e);
			throw new BbmTimeRecordException(700);
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} catch (BbmTimeRecordException e) {
			handleException(Priority.INFO, e, false);
			e.setContent(tr);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Same rules as the versioned form, but the record is loaded by ID with no version check, so a
	 * missing record raises 700 and a locked one 500.
	 */
	public void approveTimeRecord(ID id, String approver, boolean vote)
			throws BbmUpdateException, BbmTimeRecordException {
		methodStart("approveTimeRecord", id, approver,
				JdmoParam.getObject(vote));
		TimeRecord tr = null;
		try {
			if (approver == null) {
				approver = this.m_sessionContext.getCallerPrincipal().getName();
			}
			tr = TimeRecordDAO.getTimeRecordByID(id);

			if ((tr == null) || (tr.isLocked())) {
				if (tr != null) {
					throw new BbmTimeRecordException(500);
				}
				throw new BbmTimeRecordException(700);
			}

			if (tr.getApprove() == vote)
				return;
			if ((!tr.validate(true)) || (tr.isOpenShift())) {
				if (tr.isOpenShift()) {
					throw new BbmTimeRecordException(260);
				}
				throw new BbmTimeRecordException(200);
			}

			TimeRecordDAO.approveTimeRecord(tr, approver, vote);
		} catch (SPMultiUserException e) {
			handleException(Priority.INFO, e);
			throw new BbmTimeRecordException(700);
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} catch (BbmTimeRecordException e) {
			handleException(Priority.INFO, e, false);
			e.setContent(tr);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Applies one vote to every record that findTimeRecord returns for one employee and day range,
	 * writing each approval through its own DAO call.
	 */
	public void approveTimeRecord(ID workResourceID, String approver,
			LocalDate dayStart, LocalDate dayEnd, boolean vote)
			throws BbmUpdateException, BbmTimeRecordException {
		methodStart("approveTimeRecord", workResourceID, dayStart.toLogString(),
				dayEnd.toLogString(), JdmoParam.getObject(vote));
		try {
			if (approver == null) {
				approver = this.m_sessionContext.getCallerPrincipal().getName();
			}

			Collection trCol = null;
			try {
				Pair result = findTimeRecord(workResourceID, dayStart, dayEnd);
				if (((Boolean) result.getFirst()).booleanValue()) {
					throw new BbmTimeRecordException(600);
				}
				trCol = (Collection) result.getSecond();
			} catch (BbmTimePeriodOverlapException e) {
				trCol = (Collection) ((Pair) e.getContent()).getSecond();
			}

			// Nothing to approve ends quietly.
			if ((trCol == null) || (trCol.isEmpty()))
				return;
			boolean rethrow = false;
			Iterator it = trCol.iterator();
			while (it.hasNext()) {
				TimeRecord tr = (TimeRecord) it.next();
				// Records that already carry the vote, and locked records, are skipped and raise
				// no error.
				if ((tr.getApprove() == vote) || (tr.isLocked())) {
					continue;
				}
				if ((!tr.validate(true)) || (tr.getOverlap())
						|| (tr.isOpenShift())) {
					rethrow = true;
				} else {
					TimeRecordDAO.approveTimeRecord(tr, approver, vote);
				}
			}

			if (rethrow)
				throw new BbmTimeRecordException(200);
		} catch (SPMultiUserException e) {
			handleException(Priority.INFO, e);
			throw new BbmTimeRecordException(700);
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} catch (BbmFinderException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Approves the records of several employees that fall in the pay-policy spans of one pay
	 * period. When the pay period is not found, nothing is changed. All DAO approvals share one
	 * Jdmo, which is released in finally.
	 */
	public void approveTimeRecord(Collection workResourceID, String approver,
			ID payPeriodID, boolean vote) throws BbmUpdateException,
			BbmTimeRecordException {
		methodStart("approveTimeRecord", workResourceID, payPeriodID,
				JdmoParam.getObject(vote));
		Jdmo jdmo = null;
		try {
			Date curTime = new Date();
			if (approver == null) {
				approver = this.m_sessionContext.getCallerPrincipal().getName();
			}
			boolean rethrow = false;
			// Overlap tolerance for the span checks below.
			int overlap = getConfigData(0);

			PayPeriodTypeManager pptm = BbmManagerFactory
					.getPayPeriodTypeManager();
			PayPeriod pp = pptm.getPayPeriod(payPeriodID);
			if (pp != null) {
				int size = workResourceID.size();
				// Assignments and pay policies are fetched once per employee and kept by employee
				// ID. ppMap holds each distinct pay policy once, keyed by pay policy ID, for the
				// narrower.
				HashMap wrMap = new HashMap(size);
				HashMap wrppMap = new HashMap(size);
				HashMap ppMap = new HashMap(1);

				Iterator it = workResourceID.iterator();

				while (it.hasNext()) {
					ID wrID = (ID) it.next();
					Collection wraCol = this.m_WorkResourceManager
							.getValidWorkResourceAssignments(wrID,
									pp.getStartDate(), pp.getEndDate());
					wrMap.put(wrID, wraCol);
					Collection wrppCol = this.m_WorkResourceManager
							.getValidWorkResourcePayPolicies(wrID,
									pp.getStartDate(), pp.getEndDate());
					wrppMap.put(wrID, wrppCol);
					Iterator itPP = wrppCol.iterator();
					while (itPP.hasNext()) {
						WorkResourcePayPolicy wrpp = (WorkResourcePayPolicy) itPP
								.next();
						if (!ppMap.containsKey(wrpp.getPayPolicyID()))
							ppMap.put(wrpp.getPayPolicyID(), BbmManagerFactory.getPayPolicyManager()
									.getPayPolicyByID(wrpp.getPayPolicyID()));
					}

				}

				// widen the period by one day on each side while loading
				LocalDate start = pp.getStartDate();
				LocalDate end = pp.getEndDate();
				// These date objects are shifted in place, so they are shifted back right after
				// the load.
				start.add(Calendar.DATE, -1);
				end.add(Calendar.DATE, 1);

				HashMap trMap = null;
				try {
					trMap = getValidEventsForWorkResource(workResourceID, start
							.getTime(TimeZoneUtil.GMT_TIMEZONE), end
							.getTime(TimeZoneUtil.GMT_TIMEZONE));
				} catch (BbmTimePeriodOverlapException e) {
					// Overlaps do not stop approval; the exception's content is the full employee
					// map, and overlapping records are left out further down.
					trMap = (HashMap) e.getContent();
				}

				// Undoes the one-day widening on both sides.
				start.add(Calendar.DATE, 1);
				end.add(Calendar.DATE, -1);
				jdmo = new Jdmo();
				it = workResourceID.iterator();
				while (it.hasNext()) {
					ID wrID = (ID) it.next();
					Collection trCol = (Collection) trMap.get(wrID);
					// Employees with no records in the widened window are skipped.
					if (trCol == null || trCol.isEmpty())
						continue;
					Collection wraCol = (Collection) wrMap.get(wrID);
					Collection wrppCol = (Collection) wrppMap.get(wrID);
					// TimeSpanNarrower.payrollNarrower keeps the spans whose pay policy (from
					// ppMap) has the pay period's type.
					Collection tsCol = TimeSpanNarrower.payrollNarrower(wraCol,
							wrppCol, ppMap, null, null, pp.getPayPeriodTypeID());

					Iterator tsIT = tsCol.iterator();
					while (tsIT.hasNext()) {

						RulesTimeSpan wra = (RulesTimeSpan) tsIT.next();

						Iterator itTR = trCol.iterator();
						while (itTR.hasNext()) {

							TimeRecord tr = (TimeRecord) itTR.next();
							// A record is approved at most once per vote. setApprove changes it in
							// memory before the DAO call, so when a second span also contains the
							// record, the vote check skips it.
							if ((!StateChange.isInPeriod(tr, wra
									.getStartDate(), wra.getEndDate(), overlap))
									|| (tr.isLocked())
									|| (tr.getApprove() == vote)) {
								continue;
							}
							// Invalid, overlapping or open-shift records are not approved but are
							// remembered, so the error is raised after all the others are done.
							if ((!tr.validate(true)) || (tr.getOverlap())
									|| (tr.isOpenShift())) {
								rethrow = true;
							} else {

								tr.setApprove(vote);
								tr.setLastModifiedTime(curTime);
								TimeRecordDAO.approveTimeRecord(tr, approver,
										vote, jdmo);

							}
						}
					}
				}
			}

			// Code 200 stands for every record left out above.
			if (rethrow)
				throw new BbmTimeRecordException(200);
		} catch (SPMultiUserException e) {
			handleException(Priority.INFO, e);
			throw new BbmTimeRecordException(700);
		} catch (BbmTimeRecordException e) {
			handleException(Priority.INFO, e, false);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			// The shared Jdmo is released on every path, including failures.
			if (jdmo != null)
				jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Returns one employee's records in a day range, each stamped with org name, org ID and time
	 * zone from the matching assignment. Records of type 8 become type 32 with merged entries. The
	 * pair's first element is FALSE and its second is the list. Overlapping records are still
	 * returned, wrapped in a BbmTimePeriodOverlapException.
	 */
	public Pair findAggregatedTimeRecord(ID workresourceID,
			LocalDate dayStart, LocalDate dayEnd) throws BbmFinderException,
			BbmTimeRecordException {
		methodStart("findAggregatedTimeRecord", workresourceID, dayStart
				.toLogString(), dayEnd.toLogString());
		boolean rethrow = false;
		try {
			try {
				int overlap = getConfigData(0);

				Collection wraCol = this.m_WorkResourceManager
						.getValidWorkResourceAssignments(workresourceID,
								dayStart, dayEnd);
				// An employee with no assignment in the range raises code 1000.
				if (wraCol.isEmpty()) {
					BbmTimeRecordException btre = new BbmTimeRecordException(
							1000);

					throw btre;
				}
				// One extra day is loaded on each side so records crossing the range edges are
				// found, and isInPeriod below decides which ones belong. dayStart and dayEnd
				// belong to the caller, so they are shifted back right after the load.
				dayStart.add(Calendar.DATE, -1);
				dayEnd.add(Calendar.DATE, 1);
				TimeZone gmtTZ = TimeZoneUtil.GMT_TIMEZONE;
				Collection timeRecords = null;
				try {
					timeRecords = getValidEventsForWorkResource(workresourceID,
							dayStart.getTime(gmtTZ), dayEnd.getTime(gmtTZ));
				} catch (BbmTimePeriodOverlapException e) {
					timeRecords = (Collection) ((HashMap) e.getContent())
							.get(workresourceID);
				}
				dayStart.add(Calendar.DATE, 1);
				dayEnd.add(Calendar.DATE, -1);
				Pair resultPair = new Pair();
				resultPair.setFirst(Boolean.FALSE);
				// An empty result is a pair of FALSE and an empty list, not an exception.
				if ((timeRecords == null) || (timeRecords.isEmpty())) {
					resultPair.setSecond(Collections.EMPTY_LIST);
					return resultPair;
				}

				ArrayList fallsInTR = new ArrayList(timeRecords.size());
				Iterator it = wraCol.iterator();
				while (it.hasNext()) {
					WorkResourceAssignment rts = (WorkResourceAssignment) it
							.next();
					Iterator itTR = timeRecords.iterator();
					while (itTR.hasNext()) {
						TimeRecord tr = (TimeRecord) itTR.next();
						if (!StateChange.isInPeriod(tr, rts.getStartTime(), rts
								.getEndTime(), overlap))
							continue;
						// Overlap does not drop the record; it only leads to the exception once
						// all records are collected.
						if (tr.getOverlap())
							rethrow = true;
						tr.setOrgName(rts.getOrgName());
						tr.setOrgID(rts.getOrganizationID());
						tr.setTimeZone(rts.getTimeZone());
						if (tr.getType() == 8) {
							// merge consecutive entries of the same category and paid flag
							tr.setType(32);
							ArrayList entries = tr.getChild();
							LinkedList newChild = new LinkedList();
							Iterator itTRE = entries.iterator();
							while (itTRE.hasNext()) {
								TimeRecordEntry tre = (TimeRecordEntry) itTRE
										.next();
								ID actID = tre.getActivityCategoryID();
								if (!newChild.isEmpty()) {
									TimeRecordEntry treLast = (TimeRecordEntry) newChild
											.getLast();
									// Example: a paid 08:00–10:00 entry followed by a paid
									// 10:00–12:00 entry in the same category become one
									// 08:00–12:00 entry whose entry count is raised. If their time
									// source codes differ, the merged code becomes -1.
									if ((treLast.getActivityCategoryID()
											.equals(actID))
											&& (treLast.getPaid() == tre
													.getPaid())) {
										treLast.setEndTime(tre.getEndTime());
										treLast.addNumOfEntries();
										if (treLast.getTimeSourceCode() != tre
												.getTimeSourceCode())
											treLast.setTimeSourceCode(-1);
									} else {
										newChild.add(tre);
									}
								} else
									newChild.add(tre);
							}
							tr.replaceChild(new ArrayList(newChild));
						}

						fallsInTR.add(tr);
					}
				}

				// Remark names for all collected records are filled in with a single user lookup.
				setUserName(fallsInTR);
				resultPair.setSecond(fallsInTR);
				// The exception carries the same pair that a normal return would give.
				if (rethrow) {
					BbmTimePeriodOverlapException e = new BbmTimePeriodOverlapException();
					e.setContent(resultPair);
					throw e;
				}
				return resultPair;
			} catch (BbmTimeRecordException e) {
				handleException(Priority.INFO, e, false);
				throw e;
			} catch (BbmFinderException e) {
				handleException(e, false);
				throw e;
			} catch (Exception e) {
				handleException(e, false);
				throw new BbmFinderException(e);
			}
		} finally {
			methodFinish();
		}
	}

	/**
	 * Returns one employee's records in a day range that fall in the payroll time spans built from
	 * assignments and pay policies. No assignments and no pay policies raise 1200; only no
	 * assignments raises 1000; only no pay policies raises 1100. When the narrower yields no span,
	 * 1200 is raised as well.
	 */
	public Collection findRoundedTimeRecord(ID workresourceID,
			LocalDate dayStart, LocalDate dayEnd) throws BbmFinderException,
			BbmTimeRecordException {
		methodStart("findRoundedTimeRecord", workresourceID, dayStart
				.toLogString(), dayEnd.toLogString());
		boolean rethrow = false;
		try {
			try {
				Collection wraCol = this.m_WorkResourceManager
						.getValidWorkResourceAssignments(workresourceID,
								dayStart, dayEnd);
				Collection wppCol = this.m_WorkResourceManager
						.getValidWorkResourcePayPolicies(workresourceID,
								dayStart, dayEnd);
				HashMap payPolicyMap = new HashMap(1);
				int overlap = getConfigData(0);
				Iterator it = wppCol.iterator();
				while (it.hasNext()) {
					WorkResourcePayPolicy wrpp = (WorkResourcePayPolicy) it
							.next();
					ID policyID = wrpp.getPayPolicyID();
					if (payPolicyMap.containsKey(policyID))
						continue;
				}

				if ((wraCol.isEmpty()) || (wppCol.isEmpty())) {
					BbmTimeRecordException btre;
					if ((wraCol.isEmpty()) && (wppCol.isEmpty())) {
						btre = new BbmTimeRecordException(1200);

						throw btre;
					}
					if (wraCol.isEmpty()) {
						btre = new BbmTimeRecordException(1000);

						throw btre;
					}
					btre = new BbmTimeRecordException(1100);

					throw btre;
				}

				Collection rulesTS = TimeSpanNarrower.payrollNarrower(wraCol,
						wppCol, payPolicyMap, null, null, null);

				if (rulesTS.isEmpty()) {
					BbmTimeRecordException btre = new BbmTimeRecordException(
							1200);

					throw btre;
				}
				// Loads one extra day on each side, as findAggregatedTimeRecord does, and restores
				// the dates afterwards.
				dayStart.add(Calendar.DATE, -1);
				dayEnd.add(Calendar.DATE, 1);
				TimeZone gmtTZ = TimeZoneUtil.GMT_TIMEZONE;
				Collection timeRecords = null;
				try {
					timeRecords = getValidEventsForWorkResource(workresourceID,
							dayStart.getTime(gmtTZ), dayEnd.getTime(gmtTZ));
				} catch (BbmTimePeriodOverlapException e) {
					timeRecords = (Collection) ((HashMap) e.getContent())
							.get(workresourceID);
				}
				dayStart.add(Calendar.DATE, 1);
				dayEnd.add(Calendar.DATE, -1);

				// An empty load returns an empty list.
				if ((timeRecords == null) || (timeRecords.isEmpty())) {
					return Collections.EMPTY_LIST;
				}

				ArrayList fallsInTR = new ArrayList(timeRecords.size());
				Iterator it1 = rulesTS.iterator();
				while (it1.hasNext()) {
					RulesTimeSpan rts = (RulesTimeSpan) it1.next();
					Iterator itTR = timeRecords.iterator();

					while (itTR.hasNext()) {
						TimeRecord tr = (TimeRecord) itTR.next();
						if (!StateChange.isInPeriod(tr, rts.getStartDate(), rts
								.getEndDate(), overlap))
							continue;
						tr.setOrgName(rts.getOrgName());
						tr.setOrgID(rts.getOrgID());
						tr.setTimeZone(rts.getTimeZoneName());

						// A type 8 record is kept only when a pay policy with more than one
						// rounding minute is found for its span. Each entry is then adjusted, and
						// the record is tested against the span again. Records of other types are
						// kept as loaded.
						if (tr.getType() == 8) {
							tr.setNeedCal();
							PayPolicy pp = (PayPolicy) payPolicyMap.get(rts
									.getPayPolicyID());
							if ((pp != null)
									&& (pp.getRoundingMinutes() > 1)) {
								Collection entryCol = tr.getChildren();
								Iterator entryIt = entryCol.iterator();
								while (entryIt.hasNext()) {
									TimeRecordEntry entry = (TimeRecordEntry) entryIt
											.next();
									entry.adjustTime(pp.getRoundingMethod(), pp
											.getRoundingMinutes());
								}
								// rounding may move the record out of the time span
								if (StateChange.isInPeriod(tr, rts
										.getStartDate(), rts.getEndDate(),
										overlap)) {
									fallsInTR.add(tr);
									if (tr.getOverlap()) {
										rethrow = true;
									}
								}
							}
						} else {
							fallsInTR.add(tr);
						}
					}
				}
				setUserName(fallsInTR);
				// As in findAggregatedTimeRecord, the exception carries the full list.
				if (rethrow) {
					BbmTimePeriodOverlapException e = new BbmTimePeriodOverlapException();
					e.setContent(fallsInTR);
					throw e;
				}
				return fallsInTR;
			} catch (BbmTimeRecordException e) {
				handleException(Priority.INFO, e, false);
				throw e;
			} catch (BbmFinderException e) {
				handleException(e, false);
				throw e;
			} catch (Exception e) {
				handleException(e, false);
				throw new BbmFinderException(e);
			}
		} finally {
			methodFinish();
		}
	}

	/**
	 * Returns all records of one employee that fall in any assignment between the two days. Each
	 * record is stamped with org, time zone and the day boundary offset of its own assignment.
	 */
	public Pair findTimeRecord(ID workresourceID, LocalDate dayStart,
			LocalDate dayEnd) throws BbmFinderException {
		methodStart("findTimeRecord", workresourceID, dayStart.toLogString(),
				dayEnd.toLogString());
		boolean rethrow = false;
		try {
			try {
				Collection wraCol = this.m_WorkResourceManager
						.getValidWorkResourceAssignments(workresourceID,
								dayStart, dayEnd);
				int overlap = getConfigData(0);

				if (wraCol.isEmpty()) {
					BbmTimeRecordException btre = new BbmTimeRecordException(
							1000);

					throw btre;
				}
				dayStart.add(Calendar.DATE, -1);
				dayEnd.add(Calendar.DATE, 1);
				TimeZone gmtTZ = TimeZoneUtil.GMT_TIMEZONE;
				Collection timeRecords = null;
				try {
					timeRecords = getValidEventsForWorkResource(workresourceID,
							dayStart.getTime(gmtTZ), dayEnd.getTime(gmtTZ));
				} catch (BbmTimePeriodOverlapException e) {
					timeRecords = (Collection) ((HashMap) e.getContent())
							.get(workresourceID);
				}
				dayStart.add(Calendar.DATE, 1);
				dayEnd.add(Calendar.DATE, -1);
				Pair resultPair = new Pair();
				resultPair.setFirst(Boolean.FALSE);

				if ((timeRecords == null) || (timeRecords.isEmpty())) {
					resultPair.setSecond(Collections.EMPTY_LIST);
					return resultPair;
				}

				ArrayList fallsInTR = new ArrayList(timeRecords.size());
				int dayBoundaryOffset = 0;
				Iterator it = wraCol.iterator();
				while (it.hasNext()) {
					WorkResourceAssignment wra = (WorkResourceAssignment) it
							.next();
					Iterator itTR = timeRecords.iterator();
					while (itTR.hasNext()) {
						TimeRecord tr = (TimeRecord) itTR.next();
						if (!StateChange.isInPeriod(tr, wra.getStartTime(), wra
								.getEndTime(), overlap))
							continue;
						tr.setOrgName(wra.getOrgName());
						tr.setOrgID(wra.getOrganizationID());
						tr.setTimeZone(wra.getTimeZone());
						// Keeps the first nonzero offset met in assignment order; a later
						// assignment with zero offset does not reset it.
						dayBoundaryOffset = dayBoundaryOffset == 0 ? wra
								.getDayBoundaryOffset() : dayBoundaryOffset;
						tr.setDayBoundaryOffset(wra.getDayBoundaryOffset());
						fallsInTR.add(tr);
						if (tr.getOverlap())
							rethrow = true;
					}
				}

				// Only a nonzero offset shifts the caller's range.
				if (dayBoundaryOffset != 0) {
					// Shifts the caller's day range in place by the offset in minutes.
					// Callers see the shifted dates after return.
					dayStart.add(Calendar.MINUTE, dayBoundaryOffset);
					dayEnd.add(Calendar.MINUTE, dayBoundaryOffset);
					resultPair.setFirst(Boolean.FALSE);
				}

				setUserName(fallsInTR);
				resultPair.setSecond(fallsInTR);
				if (rethrow) {
					BbmTimePeriodOverlapException e = new BbmTimePeriodOverlapException();
					e.setContent(resultPair);
					throw e;
				}
				return resultPair;
			} catch (BbmFinderException e) {
				handleException(Priority.INFO, e, false);
				throw e;
			} catch (Exception e) {
				handleException(e, false);
				throw new BbmFinderException(e);
			}
		} finally {
			methodFinish();
		}
	}

	/**
	 * Closes shifts whose latest entry is older than the auto-close timeout by adding an
	 * ACTIVITY_NONE entry one minute after that entry. Example: with the default 10-hour timeout,
	 * an employee whose latest entry is at 08:00 gets a closing entry at 08:01 once this runs at
	 * or after 18:00.
	 */
	public void closeOpenShift(int lookBackDays) throws BbmCreateException {
		methodStart("closeOpenShift", new Long(lookBackDays));
		Jdmo jdmo = new Jdmo();
		try {
			Date now = new Date();
			long currentMilli = now.getTime();
			long startMilli = 0L;
			// A lookBackDays of 0 or less keeps startMilli at 0, so every stored entry is scanned.
			if (lookBackDays > 0) {
				// Example: 2 days give 172800000 ms, so the window starts two days before now.
				long millis = lookBackDays * 86400000L;

				// A span reaching back past time 0 also keeps the start at 0.
				if (millis < currentMilli) {
					startMilli = currentMilli - millis;
				}
			}
			if (this.m_DebugEnabled) {
				m_cat.debug("In closeOpenShift, start Millis=" + startMilli
						+ " end Millis=" + currentMilli);
			}
			StringBuffer pStmt = new StringBuffer(300);

			// The fixed temp table is dropped first; a failed drop is only logged at debug level.
			String tempTable = "emplatest";
			String realTempTable = jdmo.getNativeTemptableName(tempTable);

			try {
				jdmo.dropTempTable(tempTable);
			} catch (JdmoException e) {
				if (m_cat.isDebugEnabled())
					m_cat.debug(e);
			}
			StringBuffer strSQLCreate = new StringBuffer();
			strSQLCreate.append(realTempTable);
			strSQLCreate
					.append(" (UPDATETIMESTAMP decimal(17,0), EMPLOYEEID int)");
			// One row per employee holding that employee's latest update timestamp in the window.
			jdmo.createTempTable(strSQLCreate.toString());

			// latest entry per employee within the look back window
			StringBuffer pInsert = new StringBuffer("insert into ");
			pInsert.append(realTempTable)
					.append(" select MAX(updatetimestamp),");
			pInsert.append("b2.employeeid FROM timeentryevent b2");
			pInsert.append(" WHERE b2.updatetimestamp >= ").append(startMilli);
			pInsert.append(" AND b2.updatetimestamp<=").append(currentMilli);
			pInsert.append(" GROUP BY b2.employeeid");
			jdmo.executeCommand(pInsert.toString());

			// Joins back to the entry row that carries that latest timestamp, leaves out entries
			// with activity ID -4001, and keeps only entries at least the timeout old.
			pStmt
					.append(
							"select b.EMPLOYEEID, b.TIMERECORDID, b.UPDATETIMESTAMP")
					.append(" from ").append(realTempTable).append(
							" t, TIMEENTRYEVENT b where t.EMPLOYEEID=b.EMPLOYEEID and")
					.append(
							" b.UPDATETIMESTAMP=t.UPDATETIMESTAMP and b.ACTIVITYID!=-4001 and b.UPDATETIMESTAMP<=")
					.append(currentMilli - this.AutoCloseTimeoutInMillis);

			// Forward-only read that yields one closing entry per row.
			JdmoRowset rs = jdmo.createRowset(pStmt.toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ArrayList entryList = new ArrayList(1000);
			while (true) {
				if (!rs.next())
					break;
				// Closing entries get time source code 3 and start 60000 ms after the last entry.
				// The parent ID places each one in the open record.
				TimeRecordEntry entry = new TimeRecordEntry(
						Activity.ACTIVITY_NONE, new Date(rs.getLong(3)
								+ 60000L), null, 3, false, null);
				entry.setEmployeeID(rs.getID(1));
				entry.setParentID(rs.getID(2));
				// The modifier is the caller of closeOpenShift.
				addModTimestamp(entry);
				entryList.add(entry);
			}

			// All closing entries are written in one DAO call before any cache is touched.
			TimeRecordDAO.createTimeRecordEntry(entryList,
					this.m_ResetImmidiateToLastActivity);
			// Each closing entry is put into the record cache separately after the write.
			if (cacheUsed()) {
				Iterator it = entryList.iterator();
				while (it.hasNext()) {
					TimeRecordEntry entry = (TimeRecordEntry) it.next();
					TimeRecordCacheUtil.createInCache(this.m_TimeRecordCache,
							entry);
				}

			}

			Iterator it = entryList.iterator();
			while (it.hasNext()) {
				TimeRecordEntry entry = (TimeRecordEntry) it.next();
				updateLastEntryCache(entry);
			}

			// One audit entry per closed shift, running from the closing entry's sort time to now,
			// with who set to autoclose.
			if (!entryList.isEmpty()) {
				ArrayList auditList = new ArrayList(entryList.size());
				Iterator it1 = entryList.iterator();
				while (it1.hasNext()) {
					TimeRecordEntry tre = (TimeRecordEntry) it1.next();
					AuditTrailEntry entry = new AuditTrailEntry((short) 3,
							(short) 3, tre.getEmployeeID(),
							getEmployeeName(tre.getEmployeeID()), tre
									.getSortTime(), now);
					entry.addProperty("EVENT_TYPE", String.valueOf(4), "-1",
							false);
					entry.setWho("autoclose");
					auditList.add(entry);
				}
				this.m_EventAuditTrailManager.createAuditEntry(auditList);
			}
		} catch (JdmoException e1) {
			handleException(e1);
			throw new BbmCreateException(e1);
		} catch (Exception e2) {
			handleException(e2);
			throw new BbmCreateException(e2);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Uses a look-back of 0, which scans from time 0.
	 */
	public void closeOpenShift() throws BbmCreateException {
		closeOpenShift(0);
	}

	public ID createTimeInterval(TimeRecord timeRecord)
			throws BbmCreateException {
		methodStart("createTimeInterval", timeRecord);
		try {
			return TimeRecordDAO.createTimeInterval(timeRecord);
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmCreateException(e);
		} catch (Exception e) {
			handleException(e);
			throw new BbmCreateException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Inserts a record with its children, returns the new ID and sets it on the record.
	 */
	public ID createTimeRecord(TimeRecord timeRecord)
			throws BbmCreateException, BbmTimeRecordException {
		methodStart("createTimeRecord", timeRecord);
		// Null or invalid input raises 200 with the record as content, before any database access.
		if ((timeRecord == null) || (!timeRecord.validate(true))) {
			BbmTimeRecordException e = new BbmTimeRecordException(200);
			e.setContent(timeRecord);
			throw e;
		}

		Jdmo jdmo = null;
		Collection col = null;
		try {
			// Only entry-based records of type 8 that have a start time get the conflict checks.
			if ((timeRecord.getStartTime() != null)
					&& (timeRecord.getType() == 8)) {
				col = getEventsForWorkResource(timeRecord.getEmployeeID(),
						timeRecord.getStartTime(), timeRecord.getEndTime());

				// Any stored record inside the new record's span is an overlap and raises 100; the
				// catch block attaches those records.
				if ((col != null) && (!col.isEmpty())) {
					throw new BbmTimeRecordException(100);
				}
				// The latest entry before the new start shows whether an earlier shift is still
				// running. If that entry is not ACTIVITY_NONE and its record is open at the start,
				// 1300 is raised carrying that entry; otherwise 100 is raised.
				TimeRecordEntry lastEntry = TimeRecordDAO.findLastTimeEntry(
						timeRecord.getEmployeeID(), TimeZoneUtil
								.toTimestamp(timeRecord.getStartTime()));
				if ((lastEntry != null)
						&& (!lastEntry.getActivityID().equals(Activity.ACTIVITY_NONE))) {
					if (TimeRecordDAO.isOpenShift(lastEntry.getParentID(),
							TimeZoneUtil.toTimestamp(timeRecord.getStartTime())))

					{
						BbmTimeRecordException e = new BbmTimeRecordException(
								1300);
						e.setContent(lastEntry);
						throw e;
					}

					throw new BbmTimeRecordException(100);
				}
			}

			jdmo = new Jdmo();
			HashMap map = new HashMap();

			// Column values for the TIMERECORD row. An approved record without an approver name is
			// approved in the caller's name.
			map.put("EMPLOYEEID", timeRecord.getEmployeeID());
			if (timeRecord.getRemarkEmployeeID() != null)
				map.put("MODIFIERBPUSERID", timeRecord.getRemarkEmployeeID());
			map
					.put("LASTMODIFIEDAT", TimeZoneUtil.toTimestamp(new Date()));
			if (timeRecord.getDescription() != null)
				map.put("REMARK", timeRecord.getDescription());
			if (timeRecord.getApprove()) {
				if (timeRecord.getApproverName() == null) {
					map.put("APPROVEDBY", this.m_sessionContext
							.getCallerPrincipal().getName());
				} else {
					map.put("APPROVEDBY", timeRecord.getApproverName());
				}

				map.put("APPROVEDDATE", timeRecord.getApproveTime());
			}

			// Approval, posted flag, version and sync status are stored as given.
			map.put("ISAPPROVED", JdmoParam.getObject(timeRecord.getApprove()));

			map.put("ISPOSTED", JdmoParam.getObject(timeRecord.isLocked()));
			map.put("CHANGECOUNTER", new Long(timeRecord.getVersion()));

			map.put("CHANGESTATUS", new Short(timeRecord.getSyncStatus()));

			// The batch insert returns the new ID, which every child needs as its parent.
			ID id = jdmo.addBatchInsert("TIMERECORD", map);
			jdmo.executeBatch();

			timeRecord.setID(id);
			ArrayList list = timeRecord.getChild();
			if ((list != null) && (!list.isEmpty())) {
				int size;
				// Deleted entries are skipped; lastPos counts the kept ones so the last kept entry
				// can be picked after sorting.
				if (timeRecord.getType() == 8) {
					size = list.size();
					int lastPos = 0;
					ArrayList insertEntry = new ArrayList();
					for (int i = 0; i < size; i++) {
						TimeRecordEntry entry = (TimeRecordEntry) list.get(i);
						if (entry.isDeleted()) {
							continue;
						}
						entry.setEmployeeID(timeRecord.getEmployeeID());
						entry.setParentID(id);
						insertEntry.add(entry);
						lastPos++;
					}

					TimeRecordDAO.createTimeRecordEntry(insertEntry,
							this.m_ResetImmidiateToLastActivity);

					if (cacheUsed()) {
						Date[] cacheWindow = TimeRecordCacheUtil
								.getCurrentCacheWindow(getConfigData(2));

						// The record is reloaded by ID for the cache, so the cached copy is what
						// was stored. This happens only when the record fits the current cache
						// window.
						if (TimeRecordCacheUtil.fitsInCache(timeRecord,
								cacheWindow[0], cacheWindow[1]))
							TimeRecordCacheUtil.createInCache(
									this.m_TimeRecordCache,
									getTimeRecordByID(id));
					}
					if (this.m_LastEntryCache != null) {
						// Sorting puts the latest entry last, and that entry is offered to the
						// last-entry cache.
						Collections.sort(insertEntry);
						updateLastEntryCache((TimeRecordEntry) insertEntry
								.get(lastPos - 1));
					}

					AuditTrailEntry entry = new AuditTrailEntry((short) 3,
							(short) 1, timeRecord.getEmployeeID(),
							getEmployeeName(timeRecord.getEmployeeID()),
							timeRecord.getStartTime(), timeRecord.getEndTime());
					entry.addProperty("EVENT_TYPE", String.valueOf(4), "-1",
							false);
					this.m_EventAuditTrailManager.createAuditEntry(entry);
				} else {
					// Intervals that are not deleted are inserted from last to first.
					size = list.size();
					while (--size >= 0) {
						TimeInterval entry = (TimeInterval) list.get(size);

						if (!entry.isDeleted())
							TimeRecordDAO.createTimeInterval(entry);
					}
				}
			} else if ((cacheUsed()) && (timeRecord.getType() == 8)) {
				// A type 8 record without children is still cached, so cache reads can find it.
				TimeRecordCacheUtil.createInCache(this.m_TimeRecordCache,
						timeRecord);
			}
			return id;
		} catch (BbmFinderException e) {
			handleException(Priority.INFO, e);
			BbmCreateException bce = new BbmCreateException(e);

			bce.setContent(timeRecord);
			throw bce;
		} catch (BbmTimeRecordException e) {
			// A 1300 error already carries its entry and is rethrown unchanged. Other codes get
			// the conflicting records when there are any, otherwise the new record.
			handleException(Priority.INFO, e);
			if (e.getContent() != null) {
				throw e;
			}
			if ((col != null) && (!col.isEmpty()))
				e.setContent(col);
			else {
				e.setContent(timeRecord);
			}
			throw e;
		} catch (JdmoException e) {
			handleException(e);
			BbmCreateException bce = new BbmCreateException(e);
			bce.setContent(timeRecord);
			throw bce;
		} catch (Exception e1) {
			handleException(e1);
			throw new BbmCreateException(e1);
		} finally {
			if (jdmo != null) {
				jdmo.cleanUp();
			}
			methodFinish();
		}
	}

	/**
	 * Inserts an entry at a position in an existing type 8 record and saves the record. The record
	 * is loaded for update with the caller's version; when that gives nothing, an update-only load
	 * must match the version or 700 is raised.
	 */
	public TimeRecord createTimeRecordEntry(ID timeRecordID, int pos,
			TimeRecordEntry entry, long version) throws BbmCreateException,
			BbmTimeRecordException {
		methodStart("createTimeRecordEntry", timeRecordID,
				NumberFactory.newInteger(pos), entry, new Long(version));
		Collection col = null;
		TimeRecord tr = null;
		try {
			tr = TimeRecordDAO.getTimeRecordForUpdate(timeRecordID, version,
					false);
			if (tr == null) {
				tr = TimeRecordDAO.getTimeRecordForUpdateOnly(timeRecordID);
				if ((tr == null) || (tr.getVersion() != version)) {
					throw new BbmTimeRecordException(700);
				}
			}

			// Other record types raise 250, and locked records raise 500.
			if (tr.getType() != 8) {
				throw new BbmTimeRecordException(250);
			}
			if (tr.isLocked()) {
				throw new BbmTimeRecordException(500);
			}
			entry.setEmployeeID(tr.getEmployeeID());

			// The entry is added in memory first, so validation and the overlap check see the
			// record as it would be stored.
			tr.addEntry(entry, pos);
			if (!tr.validate(true)) {
				throw new BbmTimeRecordException(200);
			}
			// Zero-length records skip the overlap check. Otherwise the lookup over the record's
			// span must return exactly this record. More than one record marks them all overlapped
			// and raises 100, and a single different record also raises 100.
			if (!tr.getStartTime().equals(tr.getEndTime()))
				col = getEventsForWorkResource(tr.getEmployeeID(), tr
						.getStartTime(), tr.getEndTime());

			if ((col != null) && (col.size() != 1)) {
				Iterator it = col.iterator();
				while (it.hasNext()) {
					((TimeRecord) it.next()).setOverlap(true);
				}
				throw new BbmTimeRecordException(100);
			}
			if (col != null) {
				Iterator it = col.iterator();
				TimeRecord same = (TimeRecord) it.next();
				if (!same.getID().equals(timeRecordID)) {
					throw new BbmTimeRecordException(100);
				}
			}
			if (entry.getRemarkerID() != null) {
				tr.setRemarkEmployeeID(entry.getRemarkerID());
			}
			// Writes the record row under lock and then only the dirty entries, which include the
			// new one.
			updateTimeRecordEntry(tr, true);
			if (cacheUsed()) {
				TimeRecordCacheUtil
						.updateInCache(this.m_TimeRecordCache, tr);
			}
			// The record's last entry is offered to the last-entry cache, which need not be the
			// inserted entry.
			updateLastEntryCache(tr.getLastEntry());

			// The audit span ends now when the new entry is still open.
			AuditTrailEntry auditEntry = new AuditTrailEntry((short) 3,
					(short) 1, tr.getEmployeeID(), getEmployeeName(tr
							.getEmployeeID()), entry.getStartTime(), 
					entry.getEndTime() == null ? new Date() : entry
							.getEndTime());
			auditEntry.addProperty("EVENT_TYPE", String.valueOf(8), "-1", false);
			this.m_EventAuditTrailManager.createAuditEntry(auditEntry);
			return tr;
		} catch (JdmoDuplicateKeyException e) {
			Object[] param = new Object[3];
			param[0] = entry.getSortTime().toString();
			param[1] = entry.getRawTimeEntryID();
			param[2] = entry.getParentID();
			handleException(Priority.INFO, "TM_DUPLICATE_ENTRY", param, e);
			throw new BbmCreateException(e);
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmCreateException(e);
		} catch (BbmUpdateException e) {
			handleException(Priority.INFO, e);
			throw new BbmCreateException(e);
		} catch (BbmFinderException e) {
			handleException(Priority.INFO, e);
			throw new BbmCreateException(e);
		} catch (BbmTimeRecordException e) {
			handleException(Priority.INFO, e);
			if ((col != null) && (!col.isEmpty()))
				e.setContent(col);
			else {
				e.setContent(tr);
			}
			throw e;
		} catch (BbmCreateException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw new BbmCreateException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Adds one entry to a record without loading or validating the record. The entry is stamped
	 * with now and the caller, and both caches are updated.
	 */
	public ID createTimeRecordEntry(ID timeRecordID, TimeRecordEntry entry)
			throws BbmCreateException {
		methodStart("createTimeRecordEntry", timeRecordID, entry);
		try {
			entry.setParentID(timeRecordID);
			addModTimestamp(entry);

			TimeRecordDAO.createTimeRecordEntry(entry,
					this.m_ResetImmidiateToLastActivity);

			if (cacheUsed())
				TimeRecordCacheUtil.createInCache(this.m_TimeRecordCache, entry);
			updateLastEntryCache(entry);
			return entry.getID();
		} catch (JdmoDuplicateKeyException e) {
			Object[] param = new Object[3];
			param[0] = entry.getSortTime().toString();
			param[1] = entry.getRawTimeEntryID();
			param[2] = entry.getParentID();
			handleException(Priority.INFO, "TM_DUPLICATE_ENTRY", param, e);
			throw new BbmCreateException(e);
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmCreateException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Adds several entries to one record. They are sorted first so the last one is the latest,
	 * which feeds the last-entry cache. The record-cache insert takes the employee from the first
	 * entry.
	 */
	public ArrayList createTimeRecordEntry(ID timeRecordID, ArrayList entryList)
			throws BbmCreateException {
		methodStart("createTimeRecordEntry", timeRecordID, entryList);
		try {
			Collections.sort(entryList);

			Iterator it = entryList.iterator();
			while (it.hasNext()) {
				TimeRecordEntry entry = (TimeRecordEntry) it.next();
				entry.setParentID(timeRecordID);
				addModTimestamp(entry);
			}
			ArrayList idList = TimeRecordDAO.createTimeRecordEntry(entryList,
					this.m_ResetImmidiateToLastActivity);

			if ((cacheUsed()) && (!entryList.isEmpty())) {
				ID empID = ((TimeRecordEntry) entryList.get(0))
						.getEmployeeID();
				TimeRecordCacheUtil.createInCache(this.m_TimeRecordCache,
						entryList, empID, timeRecordID);
			}

			updateLastEntryCache((TimeRecordEntry) entryList.get(entryList
					.size() - 1));
			return idList;
		} catch (JdmoDuplicateKeyException e) {
			throw new BbmCreateException(e);
		} catch (JdmoException e1) {
			handleException(e1);
			throw new BbmCreateException(e1);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Adds entries that already carry their parent IDs, possibly spread over many records. Each
	 * entry is cached and offered to the last-entry cache on its own.
	 */
	public ArrayList createTimeRecordEntry(ArrayList entryList)
			throws BbmCreateException {
		methodStart("createTimeRecordEntry", entryList);
		try {
			try {
				Iterator it = entryList.iterator();
				while (it.hasNext()) {
					TimeRecordEntry entry = (TimeRecordEntry) it
							.next();
					addModTimestamp(entry);
				}
				ArrayList idList = TimeRecordDAO.createTimeRecordEntry(
						entryList, this.m_ResetImmidiateToLastActivity);

				if (cacheUsed()) {
					it = entryList.iterator();
					while (it.hasNext()) {
						TimeRecordEntry entry = (TimeRecordEntry) it
								.next();
						TimeRecordCacheUtil
								.createInCache(this.m_TimeRecordCache, entry);
					}

				}

				it = entryList.iterator();
				while (it.hasNext()) {
					TimeRecordEntry entry = (TimeRecordEntry) it
							.next();
					updateLastEntryCache(entry);
				}
				return idList;
			} catch (JdmoDuplicateKeyException e) {
				throw new BbmCreateException(e);
			} catch (JdmoException e1) {
				handleException(e1);
				throw new BbmCreateException(e1);
			}
		} finally {
			methodFinish();
		}
	}

	/**
	 * Like the two-argument form, but the ID returned by the DAO is set on the entry before
	 * caching; the historical flag is only logged.
	 */
	public ID createTimeRecordEntry(ID timeRecordID, TimeRecordEntry entry,
			boolean historical) throws BbmCreateException {
		methodStart("createTimeRecordEntry", timeRecordID, entry, JdmoParam
				.getObject(historical));
		try {
			entry.setParentID(timeRecordID);

			addModTimestamp(entry);
			entry.setID(TimeRecordDAO.createTimeRecordEntry(entry,
					this.m_ResetImmidiateToLastActivity));

			if (cacheUsed()) {
				TimeRecordCacheUtil.createInCache(this.m_TimeRecordCache, entry);
			}
			updateLastEntryCache(entry);
			return entry.getID();
		} catch (JdmoDuplicateKeyException e) {
			Object[] param = new Object[3];
			param[0] = entry.getSortTime().toString();
			param[1] = entry.getRawTimeEntryID();
			param[2] = entry.getParentID();
			handleException(Priority.INFO, "TM_DUPLICATE_ENTRY", param, e);
			throw new BbmCreateException(e);
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmCreateException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Appends an entry to a record, reopening the record first when its last entry closes it. If
	 * the record cannot be loaded either way, a create exception wrapping
	 * BbmObjectNotFoundException is raised.
	 */
	public ID createTimeRecordEntryForMerge(ID timeRecordID,
			TimeRecordEntry entry, Date lastActivityStart)
			throws BbmCreateException {
		methodStart("createTimeRecordEntryForMerge", timeRecordID, entry,
				lastActivityStart);
		try {
			TimeRecord candidate = TimeRecordDAO
					.getTimeRecordForUpdate(timeRecordID);

			if (candidate == null) {
				candidate = TimeRecordDAO
						.getTimeRecordForUpdateOnly(timeRecordID);
				if (candidate == null) {
					throw new BbmCreateException(
							new BbmObjectNotFoundException());
				}
			}
			TimeRecordEntry lastEntry = candidate.getLastEntry();

			// a closed record is reopened by turning its closing entry into a merge entry
			if ((lastEntry != null)
					&& (lastEntry.getActivityID()
							.equals(Activity.ACTIVITY_NONE))) {
				lastEntry.setActivityID(Activity.ACTIVITY_MERGE);
				// The reused entry takes the paid flag of the merge activity, time source code 4
				// and, when given, lastActivityStart as its start.
				lastEntry
						.setPaid(this.m_ActivityManager
								.findActivityById(Activity.ACTIVITY_MERGE)
								.isPaid());
				if (lastActivityStart != null) {
					lastEntry.setStartTime(lastActivityStart);
				}
				lastEntry.setTimeSourceCode(4);
				addModTimestamp(lastEntry);

				TimeRecordDAO.updateTimeRecordEntry(lastEntry,
						this.m_ResetImmidiateToLastActivity);
				updateLastEntryCache(lastEntry);

				// The audit span runs from the reused entry's start to the new entry's start.
				AuditTrailEntry auditEntry = new AuditTrailEntry((short) 3,
						(short) 1, candidate.getEmployeeID(),
						getEmployeeName(lastEntry.getEmployeeID()), lastEntry
								.getStartTime(), entry.getStartTime());
				auditEntry.addProperty("EVENT_TYPE", String.valueOf(8), "-1",
						false);
				this.m_EventAuditTrailManager.createAuditEntry(auditEntry);
			}

			// A change by a remarker, or any change to an approved record, clears approval and
			// saves the record row.
			if ((candidate.getApprove()) || (entry.getRemarkerID() != null)) {
				if (entry.getRemarkerID() != null) {
					candidate.setRemarkEmployeeID(entry.getRemarkerID());
				}
				candidate.setApprove(false);

				TimeRecordDAO.updateTimeRecord(candidate, false, false);
			}

			entry.setParentID(timeRecordID);
			addModTimestamp(entry);
			entry.setID(TimeRecordDAO.createTimeRecordEntry(entry,
					this.m_ResetImmidiateToLastActivity));

			// The cached record is updated only when it fits the cache window; the new entry is
			// added in memory so the cached copy matches the stored state.
			if ((cacheUsed()) && (TimeRecordCacheUtil.fitsInCache(candidate))) {
				candidate.addEntry(entry);
				if (this.m_DebugEnabled) {
					m_cat.debug("In createTimeRecordEntryForMerge, new TimeRecord is "
							+ candidate + " , added new entry is " + entry);
				}
				TimeRecordCacheUtil.updateInCache(this.m_TimeRecordCache,
						candidate);
			}
			updateLastEntryCache(entry);
			return entry.getID();
		} catch (JdmoDuplicateKeyException e) {
			Object[] param = new Object[3];
			param[0] = entry.getSortTime().toString();
			param[1] = entry.getRawTimeEntryID();
			param[2] = entry.getParentID();
			handleException(Priority.INFO, "TM_DUPLICATE_ENTRY", param, e);
			throw new BbmCreateException(e);
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmCreateException(e);
		} catch (BbmFinderException e) {
			handleException(e);
			throw new BbmCreateException(e);
		} catch (Exception e) {
			handleException(e);
			throw new BbmCreateException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Turns one stored entry into activity -4005 with time source code 4 by direct SQL; neither
	 * cache nor audit is touched.
	 */
	public void updateTimeRecordEntryForMerge(ID entryID)
			throws BbmUpdateException {
		methodStart("updateTimeRecordEntryForMerge", entryID);
		Jdmo jdmo = new Jdmo();
		try {
			String pStmt = "update TIMEENTRYEVENT set ACTIVITYID=-4005, TIMESOURCECODE=4 where ID=?";
			jdmo.executePCommand(pStmt, new Object[] { entryID });
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Stamps an entry with the current time and the caller's principal name; it needs a session
	 * context.
	 */
	private void addModTimestamp(TimeRecordEntry entry) {
		entry.setLastModifiedTime(new Date());
		entry.setModifier(this.m_sessionContext.getCallerPrincipal().getName());
	}

	/**
	 * Converts the dates to timestamps and hands them to the DAO; any failure becomes
	 * BbmFinderException.
	 */
	public HashMap getTimeIntervals(Collection workResourceID, Date start,
			Date end) throws BbmFinderException {
		methodStart("getTimeIntervals", workResourceID, start, end);
		try {
			return TimeRecordDAO.findTimeIntervals(workResourceID, TimeZoneUtil
					.toTimestamp(start), TimeZoneUtil.toTimestamp(end));
		} catch (Exception e) {
			handleException(e, false);
			throw new BbmFinderException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Loads full records, with approval, remark and version columns, for employees that have any
	 * entry in [dtStart, end). end is dtEnd after adjustment for ignored future data. All entries
	 * of a matched record are read, so a shift that began before dtStart comes back whole, unless
	 * future data is ignored, which leaves out entries at or after end. The map holds sorted
	 * records per employee.
	 */
	public HashMap getEventsForWorkResourceWithOpenShift(
			Collection workResourceID, Timestamp dtStart, Timestamp dtEnd)
			throws BbmFinderException {
		HashMap timeRecords = new HashMap(workResourceID.size());
		Timestamp endTime = DateAdjustmentUtil.adjustEndTimeForDemo(dtEnd,
				m_ignoreFutureData);

		Jdmo jdmo = null;
		JdmoRowset rs = null;

		// temp table names are unique per thread
		long threadID = Thread.currentThread().getId();
		String tempTable = "EMP" + threadID;
		String empIDTempTable = "TIMERECORDEMPID" + threadID;
		try {
			jdmo = new Jdmo();

			String realTempTable = jdmo.getNativeTemptableName(tempTable);
			String realEmpIDTempTable = jdmo
					.getNativeTemptableName(empIDTempTable);
			// Tables left by an earlier call on this thread are dropped; failures are only logged.
			try {
				jdmo.dropTempTable(tempTable);
				jdmo.dropTempTable(empIDTempTable);
			} catch (JdmoException e) {
				if (m_cat.isDebugEnabled())
					m_cat.debug(e);
			}

			StringBuffer strSQLCreate = new StringBuffer();
			strSQLCreate.append(realTempTable);
			strSQLCreate.append(" (ID int)");
			jdmo.createTempTable(strSQLCreate.toString());

			// Employee IDs go into their own indexed temp table. composeTimeRecordQuery then fills
			// the first table with the IDs of records that have an entry in the window.
			createTempTableForUniqueIntIDs(empIDTempTable, jdmo,
					workResourceID);
			StringBuffer pInsert = composeTimeRecordQuery(dtStart, endTime,
					realTempTable, realEmpIDTempTable);
			jdmo.executeCommand(pInsert.toString());
			StringBuffer pStmt1 = new StringBuffer(
					"select A.ID, B.ID, A.EMPLOYEEID, A.LASTMODIFIEDAT, ")
					.append("A.APPROVEDBY, A.APPROVEDDATE, ").append(
							"A.REMARK, A.").append("MODIFIERBPUSERID").append(
							", A.ISPOSTED, A.CHANGECOUNTER, A.ISAPPROVED, A.CHANGESTATUS, RAWTIMEENTRYID, ").append(
							"ACTIVITYID, STARTTIME, UPDATETIMESTAMP, TIMESOURCECODE, ISPAID, DATASOURCEID, ").append(
							"DESCRIPTION from TIMERECORD A, TIMEENTRYEVENT B, ").append(
							realTempTable).append(
							" E where A.ID=B.TIMERECORDID and A.ID = E.ID");

			// With future data ignored, entries at or after the adjusted end are left out of the
			// loaded records.
			if (m_ignoreFutureData) {
				pStmt1.append(" and UPDATETIMESTAMP<").append(endTime.getTime());
			}
			pStmt1
					.append(" order by A.EMPLOYEEID, A.ID, B.UPDATETIMESTAMP asc");

			JdmoQuery jQuery1 = jdmo.createQuery(pStmt1.toString(), JdmoQuery.TYPE_PREPARED);

			rs = jdmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ArrayList trArray = null;
			// Rows arrive ordered by employee, record and time, so a new record starts whenever
			// the record ID differs from the last record in that employee's list.
			while (rs.next()) {
				ID empID = rs.getID("EMPLOYEEID");
				trArray = (ArrayList) timeRecords.get(empID);
				if (trArray == null) {
					trArray = new ArrayList();
				}
				ID key = rs.getID(1);
				TimeRecord parent = null;
				TimeRecord previous = null;
				int last = trArray.size();
				if (last == 0) {
					parent = new TimeRecord(key, empID, rs
							.getID("MODIFIERBPUSERID"), TimeZoneUtil
							.toDate(rs.getTimestamp("LASTMODIFIEDAT")), rs
							.getString("APPROVEDBY"), TimeZoneUtil.toDate(rs
							.getTimestamp("APPROVEDDATE")), rs
							.getString("REMARK"), rs.getBoolean("ISAPPROVED"),
							rs.getBoolean("ISPOSTED"));

					parent.setVersion(rs.getLong("CHANGECOUNTER"));

					parent.setSyncStatus(rs.getShort("CHANGESTATUS"));
					trArray.add(parent);
					previous = parent;
				} else {
					previous = (TimeRecord) trArray.get(last - 1);
				}

				if (!previous.getID().equals(key)) {
					parent = new TimeRecord(key, empID, rs
							.getID("MODIFIERBPUSERID"), TimeZoneUtil
							.toDate(rs.getTimestamp("LASTMODIFIEDAT")), rs
							.getString("APPROVEDBY"), TimeZoneUtil.toDate(rs
							.getTimestamp("APPROVEDDATE")), rs
							.getString("REMARK"), rs.getBoolean("ISAPPROVED"),
							rs.getBoolean("ISPOSTED"));

					parent.setVersion(rs.getLong("CHANGECOUNTER"));

					parent.setSyncStatus(rs.getShort("CHANGESTATUS"));
					trArray.add(parent);
				} else {
					parent = previous;
				}
				Date entryStart = TimeZoneUtil.toDate(rs
						.getTimestamp("STARTTIME"));

				// Each entry starts with its end equal to its start. The next row of the same
				// record sets the real end, so a record's last entry keeps zero length here.
				TimeRecordEntry entry = new TimeRecordEntry(rs.getID(2), rs
						.getID("RAWTIMEENTRYID"), rs.getID("ACTIVITYID"), rs
						.getID("DATASOURCEID"), entryStart, entryStart, new Date(
						rs.getLong("UPDATETIMESTAMP")), rs
						.getInt("TIMESOURCECODE"), rs.getBoolean("ISPAID"), rs
						.getString("DESCRIPTION"), parent);

				// each entry ends where the next one starts
				ArrayList temp = parent.getChild();
				if (!temp.isEmpty()) {
					TimeRecordEntry lastEntry = (TimeRecordEntry) temp.get(temp
							.size() - 1);

					lastEntry.setEndTime(entryStart);
				}

				parent.addChild(entry);
				timeRecords.put(empID, trArray);
			}
			// Each employee's list is sorted once all rows are read.
			Iterator it = workResourceID.iterator();
			while (it.hasNext()) {
				ID empID = (ID) it.next();
				ArrayList trList = (ArrayList) timeRecords.get(empID);
				if (trList != null) {
					Collections.sort(trList);
					timeRecords.put(empID, trList);
				}

			}

			HashMap localHashMap1 = timeRecords;

			return localHashMap1;
		} catch (JdmoException e) {
			handleException(e, false);
			throw new BbmFinderException(e);
		} finally {
			// Closes the rowset, drops both temp tables and releases the Jdmo; close and drop
			// failures are only logged.
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
					if (m_cat.isDebugEnabled())
						m_cat.debug(e);
				}
			try {
				jdmo.dropTempTable(tempTable);
				jdmo.dropTempTable(empIDTempTable);
			} catch (JdmoException e) {
				if (m_cat.isDebugEnabled())
					m_cat.debug(e);
			}
			if (jdmo != null)
				jdmo.cleanUp();
		}
	}

	/**
	 * Works out, per employee, the time ranges touched by changes since dateLastQuery between
	 * dateStart and dateEnd. Ranges come from audit intervals, from entries changed since the last
	 * query (cache or database), and from an open shift found by whoIsIn for employees with no
	 * changed entries. They are then merged into disjoint ranges; employees without any range get
	 * no key.
	 */
	public HashMap getPublishedChangedIntervalsForWorkResource(
			Collection colEmployeeIDs, Date dateStart, Date dateEnd,
			Date dateLastQuery) throws BbmFinderException {
		methodStart("getPublishedChangedIntervalsForWorkResource",
				colEmployeeIDs, dateStart, dateEnd, dateLastQuery);
		Jdmo jdmo = null;
		try {
			HashMap auditMap = this.m_EventAuditTrailManager
					.getChangedIntervalsForWorkResource(colEmployeeIDs, 3, 0,
							dateStart, dateEnd, dateLastQuery, null,
							m_ignoreFutureData);
			if (m_cat.isDebugEnabled()) {
				m_cat.debug("From AuditTrailManager " + auditMap);
			}
			// eventMap collects the changed-entry ranges per employee, and trMap holds the merged
			// result.
			HashMap eventMap = new HashMap(colEmployeeIDs.size());
			HashMap trMap = new HashMap(colEmployeeIDs.size());

			// split the requested window into a cached and a database part
			Date dbStart = null;
			Date dbEnd = null;
			if (cacheUsed()) {
				Date[] cacheWindow = TimeRecordCacheUtil
						.getCurrentCacheWindow(getConfigData(2));
				Date cacheStart = null;
				Date cacheEnd = null;
				// Example: with the cache window starting Monday 00:00 and a request from Sunday
				// 12:00 to Tuesday, the database covers Sunday 12:00 to Monday 00:00 and the cache
				// covers Monday 00:00 to Tuesday. A request starting after the window start uses
				// only the cache.
				if (dateStart.after(cacheWindow[0])) {
					cacheStart = dateStart;
					cacheEnd = dateEnd;
				} else {
					dbStart = dateStart;
					if (dateEnd.after(cacheWindow[0])) {
						cacheStart = cacheWindow[0];
						cacheEnd = dateEnd;
						dbEnd = cacheStart;
					} else {
						dbEnd = dateEnd;
					}

				}

				if (m_cat.isDebugEnabled()) {
					m_cat.debug("Using cache from " + cacheStart + " to "
							+ cacheEnd);
				}
				// The cached records are read with open shifts, so entries still running are
				// included.
				if ((cacheStart != null) && (cacheEnd != null)) {
					HashMap timeRecordMap = getEventsForWorkResourceFromCache(
							colEmployeeIDs, cacheStart, cacheEnd, true);

					Iterator it = colEmployeeIDs.iterator();
					while (it.hasNext()) {
						ID empID = (ID) it.next();
						ArrayList recordCol = (ArrayList) timeRecordMap
								.get(empID);
						ArrayList affectedWindowCol = new ArrayList();
						if (recordCol != null) {
							Iterator recordIt = recordCol.iterator();
							while (recordIt.hasNext()) {
								TimeRecord record = (TimeRecord) recordIt
										.next();
								Iterator entryIt = record.getChild().iterator();
								while (entryIt.hasNext()) {
									TimeRecordEntry entry = (TimeRecordEntry) entryIt
											.next();

									// An entry running across dateLastQuery counts from
									// dateLastQuery to its end, or to now while it is open.
									if ((entry.getStartTime().before(
											dateLastQuery))
											&& ((entry.getEndTime() == null) || (entry
													.getEndTime().after(
															dateLastQuery)))) {
										TimeRange tr = new TimeRange(
												dateLastQuery,
												entry.getEndTime() == null ? new Date()
														: entry.getEndTime());
										affectedWindowCol.add(tr);
										if (m_cat.isDebugEnabled())
											m_cat
													.debug("Find entry "
															+ entry
															+ " starts before "
															+ dateLastQuery
															+ " ends after "
															+ entry
																	.getEndTime()
															+ " create TR "
															+ tr);
									} else if ((entry.getStartTime().after(
											dateLastQuery))
											|| ((entry.getLastModifiedTime() != null) && (entry
													.getLastModifiedTime()
													.after(dateLastQuery)))) {

										// Here the entry starts after dateLastQuery or was
										// modified after it, so it counts for its whole span,
										// ending now while open.
										Date end = entry.getEndTime() == null ? new Date()
												: entry.getEndTime();

										// When the end lies before the start, the range becomes
										// one minute long from the start.
										if (end.before(entry.getStartTime())) {
											if (m_cat.isDebugEnabled())
												m_cat
														.debug("Abnormal case handling when entry starts "
																+ entry
																		.getStartTime()
																+ " after end time "
																+ end);
											end = new Date(entry
													.getStartTime().getTime()
													+ 60000L);
										}

										TimeRange tr = new TimeRange(entry
												.getStartTime(), end);
										affectedWindowCol.add(tr);
										if (m_cat.isDebugEnabled())
											m_cat.debug("Find entry " + entry
													+ " starts after "
													+ dateLastQuery
													+ " create TR " + tr);
									}
								}
							}

						}

						// Every employee gets a list here, possibly empty.
						eventMap.put(empID, affectedWindowCol);
					}
				}
			} else {
				// Without the cache, the whole request is read from the database with its end
				// adjusted for ignored future data.
				dbStart = dateStart;
				dbEnd = DateAdjustmentUtil.adjustEndDateForDemo(dateEnd,
						m_ignoreFutureData);
			}

			HashSet empSet = new HashSet(colEmployeeIDs.size());

			if ((dbStart != null) && (dbEnd != null)) {
				if (m_cat.isDebugEnabled()) {
					m_cat.debug("Load from DB from " + dbStart + " to "
							+ dbEnd);
				}
				jdmo = new Jdmo();
				String empInClause = jdmo.createInClause(colEmployeeIDs);

				// Reads entries modified after dateLastQuery, or never modified, leaving out time
				// source codes 1, 3 and 6, ordered by employee and time. The date is written into
				// the SQL text.
				StringBuffer pStmt1 = new StringBuffer(
						"select EMPLOYEEID, ACTIVITYID, STARTTIME").append(
						" from TIMEENTRYEVENT where EMPLOYEEID in ").append(
						empInClause).append(
						" and TIMESOURCECODE not in (1,3,6) and UPDATETIMESTAMP>=").append(
						dbStart.getTime()).append(" and UPDATETIMESTAMP<=")
						.append(dbEnd.getTime()).append(
								" and (LASTMODIFIEDAT>'").append(
								JdmoUtil.formatDBString(dateLastQuery))
						.append(
								"' or LASTMODIFIEDAT is null) order by EMPLOYEEID, UPDATETIMESTAMP asc");

				if (m_cat.isDebugEnabled()) {
					m_cat.debug("Load changed entries by " + pStmt1);
				}

				JdmoQuery jQuery1 = jdmo.createQuery(pStmt1.toString(), JdmoQuery.TYPE_PREPARED);

				JdmoRowset rs = jdmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				HashMap entryMap = new HashMap(colEmployeeIDs.size());
				while (rs.next()) {
					ID empID = rs.getID("EMPLOYEEID");
					ArrayList entryCol = (ArrayList) entryMap
							.get(empID);
					if (entryCol == null) {
						entryCol = new ArrayList();
					}

					TimeRecordEntry entry = new TimeRecordEntry(rs
							.getID("ACTIVITYID"), TimeZoneUtil.toDate(rs
							.getTimestamp("STARTTIME")), null, 0, false, null);
					entryCol.add(entry);
					entryMap.put(empID, entryCol);
				}

				Iterator empIt = colEmployeeIDs.iterator();
				while (empIt.hasNext()) {
					ID empID = (ID) empIt.next();
					ArrayList entryCol = (ArrayList) entryMap
							.get(empID);
					// Employees with no changed entries are collected for the open-shift check
					// below.
					if (entryCol == null) {
						empSet.add(empID);
						if (m_cat.isDebugEnabled()) {
							m_cat
									.debug("Find no change for an employee, will check in/out status later, empID "
											+ empID);
						}
					} else {
						Iterator teIt = entryCol.iterator();
						TimeRecordEntry entry = (TimeRecordEntry) teIt
								.next();

						// One range per employee, from the first changed entry's start to the last
						// one's.
						Date rangeStart = entry.getStartTime();

						Date rangeEnd = entry.getStartTime();
						ID lastEntryActID = entry.getActivityID();
						while (teIt.hasNext()) {
							TimeRecordEntry nextEntry = (TimeRecordEntry) teIt
									.next();

							rangeEnd = nextEntry.getStartTime();
							lastEntryActID = nextEntry.getActivityID();
						}

						// When the last changed entry is ACTIVITY_NONE, the range instead runs to
						// now. It runs to one minute after the first entry's start when that start
						// is after now.
						if (lastEntryActID.equals(Activity.ACTIVITY_NONE))
							rangeEnd = null;
						else {
							// rangeEnd becomes a new Date one minute after the last entry's
							// start. For example, a 14:30 start gives an end of 14:31.
							rangeEnd = new Date(rangeEnd.getTime() + 60000L);
						}

						if (rangeEnd == null) {
							rangeEnd = new Date();
							if (rangeStart.after(rangeEnd)) {
								if (m_cat.isDebugEnabled())
									m_cat
											.debug("Abnormal case in deciding the TimeRange, start "
													+ rangeStart
													+ " is after cur time "
													+ rangeEnd);
								rangeEnd = new Date(rangeStart.getTime()
										+ 60000L);
							}
						}

						TimeRange tr = new TimeRange(rangeStart, rangeEnd);
						ArrayList list = new ArrayList(1);
						list.add(tr);
						if (m_cat.isDebugEnabled()) {
							m_cat.debug("Converted entries to " + tr);
						}

						eventMap.put(empID, list);
					}
				}
			}

			if (!empSet.isEmpty()) {
				// whoIsIn without the activity check returns employees whose latest entry is not
				// ACTIVITY_NONE and lies within the look-back. Each gets a single range from
				// dateLastQuery to now.
				Collection inEmp = whoIsIn(empSet, false);
				Iterator it = inEmp.iterator();
				while (it.hasNext()) {
					ID empID = (ID) it.next();
					TimeRange tr = new TimeRange(dateLastQuery, new Date());
					ArrayList list = new ArrayList(1);
					list.add(tr);
					eventMap.put(empID, list);
					if (m_cat.isDebugEnabled()) {
						m_cat.debug("Find no change for a logged in employee, guess a tr "
								+ tr);
					}
				}
			}

			// merge audit and event windows into disjoint time ranges
			Iterator it = colEmployeeIDs.iterator();
			while (it.hasNext()) {
				ID empID = (ID) it.next();

				ArrayList timeRangeCol = new ArrayList();
				ArrayList timeWindowCol = new ArrayList();
				ArrayList auditWindowCol = (ArrayList) auditMap.get(empID);
				if (auditWindowCol != null)
					timeWindowCol.addAll(auditWindowCol);
				ArrayList affectedWindowCol = (ArrayList) eventMap.get(empID);
				if (affectedWindowCol != null) {
					timeWindowCol.addAll(affectedWindowCol);
				}

				// Employees with neither audit nor entry ranges get no key in the result.
				if (timeWindowCol.isEmpty())
					continue;
				Collections.sort(timeWindowCol);

				if (m_cat.isDebugEnabled()) {
					m_cat.debug("Merged tr " + timeWindowCol);
				}

				Iterator li = timeWindowCol.iterator();
				TimeRange entry = (TimeRange) li.next();
				Date windowStart = entry.getStartDate();
				Date windowEnd = entry.getEndDate();
				// The merge walks the sorted windows, stretching the current one until a window
				// starts after its end. Example: 09:00–10:00, 09:30–11:00 and 12:00–13:00 become
				// 09:00–11:00 and 12:00–13:00. A window without an end makes the current end open,
				// and an open end absorbs every later window.
				while (li.hasNext()) {
					entry = (TimeRange) li.next();

					if ((windowEnd != null)
							&& (windowEnd.before(entry.getStartDate()))) {
						TimeRange tr = new TimeRange(windowStart, windowEnd);
						timeRangeCol.add(tr);
						windowStart = entry.getStartDate();
						windowEnd = entry.getEndDate();
					} else if (entry.getEndDate() == null) {
						windowEnd = null;
					} else if ((windowEnd != null)
							&& (entry.getEndDate().after(windowEnd)))
						windowEnd = entry.getEndDate();
				}
				// An open merged window is closed at now.
				if (windowEnd == null) {
					windowEnd = new Date();
				}
				TimeRange tr = new TimeRange(windowStart, windowEnd);
				timeRangeCol.add(tr);

				if (m_cat.isDebugEnabled()) {
					m_cat.debug("final merged tr " + timeRangeCol);
				}
				trMap.put(empID, timeRangeCol);
			}

			return trMap;
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmFinderException(e);
		} catch (RemoteException e1) {
			handleException(e1);
			throw new BbmFinderException(e1);
		} finally {
			if (jdmo != null)
				jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Returns records per employee for a time window. They come from the record cache where the
	 * window lies in the cache window, and are reloaded from the database otherwise. Returned
	 * lists are cut to start at dtStart, with open records closed at the earlier of now and dtEnd.
	 */
	public HashMap getEventsForWorkResourceFromCache(
			Collection workResourceIDCol, Date dtStart, Date dtEnd,
			boolean needOpenShift) throws BbmFinderException {
		methodStart("getEventsForWorkResourceFromCache", workResourceIDCol,
				dtStart, dtEnd, JdmoParam.getObject(needOpenShift));
		try {
			try {
				Date[] cacheWindow = TimeRecordCacheUtil
						.getCurrentCacheWindow(getConfigData(2));

				// A window starting after the cache window's end returns an empty map.
				if (dtStart.after(cacheWindow[1])) {
					return new HashMap(1);
				}
				// With the cache off, or a window ending before the cache window, the read goes
				// straight to the database with the same open-shift handling.
				if ((!cacheUsed()) || (dtEnd.before(cacheWindow[0]))) {
					if (this.m_DebugEnabled) {
						m_cat.debug("Requested timewindow from " + dtStart
								+ " to " + dtEnd
								+ " is either way before cache window "
								+ cacheWindow[0] + " or Cache is not used.");
					}
					HashMap localObject1 = getEventsForWorkResource(
							workResourceIDCol, dtStart, dtEnd, needOpenShift);

					return localObject1;
				}

				HashMap empTRMap = new HashMap(workResourceIDCol.size());
				ArrayList empMissedCol = new ArrayList();
				Date reloadStart = cacheWindow[0];
				Date curTime = new Date();
				Date lastEntryCloseDate = curTime.after(dtEnd) ? dtEnd
						: curTime;
				// Cached arrays can answer only when dtStart lies inside the cache window;
				// otherwise every employee is reloaded from dtStart.
				if (dtStart.after(cacheWindow[0])) {
					Iterator it = workResourceIDCol.iterator();
					while (it.hasNext()) {
						ID empID = (ID) it.next();
						TimeRecord[] records = (TimeRecord[]) this.m_TimeRecordCache
								.get(empID);
						if (records == null) {
							if (this.m_DebugEnabled) {
								m_cat.debug("Cache missed for workresource id "
										+ empID + " from " + dtStart + " to "
										+ dtEnd);
							}
							empMissedCol.add(empID);
						} else {
							ArrayList trCol = TimeRecordCacheUtil
									.convertToArrayList(records);

							if (this.m_DebugEnabled) {
								m_cat.debug("Cache contains following records "
										+ trCol + " for workresource id "
										+ empID);
							}
							int curSize = records.length;

							// drop records that fell out of the cache window
							ArrayList updateCache = TimeRecordCacheUtil
									.filterTimeRecords(trCol, cacheWindow[0],
											true);
							int filteredSize = updateCache.size();
							// When filtering dropped records, the cached array is purged up to the
							// window start.
							if (curSize != filteredSize) {
								TimeRecordCacheUtil
										.purgeCache(this.m_TimeRecordCache,
												empID, cacheWindow[0]);
							}

							if (this.m_DebugEnabled) {
								m_cat.debug("Put back records " + updateCache
										+ " to cache for workresource id "
										+ empID);
							}
							ArrayList returnedCache = TimeRecordCacheUtil
									.closeOpenTimeRecords(TimeRecordCacheUtil
											.filterTimeRecords(trCol, dtStart,
													false),
											lastEntryCloseDate);
							empTRMap.put(empID, returnedCache);
							if (this.m_DebugEnabled)
								m_cat.debug("Return records " + returnedCache
										+ " for workresource id " + empID);
						}
					}
				} else {
					empMissedCol = new ArrayList(workResourceIDCol);
					reloadStart = dtStart;
				}

				// When every employee hit the cache, no database work is needed.
				if (empMissedCol.isEmpty()) {
					return empTRMap;
				}
				if (this.m_DebugEnabled) {
					m_cat.debug("Need load timerecords for " + empMissedCol
							+ " from " + reloadStart + " to "
							+ cacheWindow[1]);
				}
				// The reload starts one look-back before reloadStart, so shifts open at that
				// moment come back whole. With the 24-hour default and a window from Monday 00:00,
				// the load starts Sunday 00:00.
				Timestamp startFrom = TimeZoneUtil.toTimestamp(new Date(
						reloadStart.getTime() - getConfigData(1)));

				HashMap missedTRMap = getEventsForWorkResourceWithOpenShift(
						empMissedCol, startFrom, TimeZoneUtil
								.toTimestamp(cacheWindow[1]));
				Iterator it = empMissedCol.iterator();
				while (it.hasNext()) {
					ID empID = (ID) it.next();
					ArrayList trCol = (ArrayList) missedTRMap
							.get(empID);
					if ((trCol != null) && (!trCol.isEmpty())) {
						empTRMap.put(empID, TimeRecordCacheUtil
								.closeOpenTimeRecords(TimeRecordCacheUtil
										.filterTimeRecords(trCol, dtStart,
												false), lastEntryCloseDate));
					} else {
						// a placeholder record marks the employee as cached without data
						if (trCol == null) {
							trCol = new ArrayList(1);
						}
						trCol.add(new TimeRecord(empID));
						// The caller gets an empty list, while the cache stores the placeholder
						// record.
						empTRMap.put(empID, new ArrayList(1));
					}
					// Each reloaded employee's cache entry is replaced by the records from the
					// cache window start on.
					this.m_TimeRecordCache.put(empID, TimeRecordCacheUtil
							.convertToArray(TimeRecordCacheUtil
									.filterTimeRecords(trCol, cacheWindow[0],
											true)));
				}

				return empTRMap;
			} catch (BbmFinderException e) {
				handleException(e, false);
				throw e;
			} catch (Exception e1) {
				handleException(e1, false);
				throw new BbmFinderException(e1);
			}
		} finally {
			methodFinish();
		}
	}

	/**
	 * Reloads both caches for the given employees and does nothing while the cache is not in use.
	 * The record cache gets records loaded from one look-back before the window start and cut to
	 * the window, or a placeholder record. The last-entry cache gets each employee's latest entry
	 * within m_LookBackTimeEntryDays, or an empty entry.
	 */
	public void refreshCacheForWorkResource(Collection workResourceIDCol)
			throws BbmFinderException {
		methodStart("refreshCacheForWorkResource", workResourceIDCol);
		if (cacheUsed())
			try {
				if (this.m_TimeRecordCache != null) {
					Date[] cacheWindow = TimeRecordCacheUtil
							.getCurrentCacheWindow(getConfigData(2));

					Timestamp startFrom = TimeZoneUtil.toTimestamp(new Date(
							cacheWindow[0].getTime() - getConfigData(1)));

					HashMap trMap = getEventsForWorkResourceWithOpenShift(
							workResourceIDCol, startFrom, TimeZoneUtil
									.toTimestamp(cacheWindow[1]));
					Iterator it = workResourceIDCol.iterator();
					while (it.hasNext()) {
						ID workResourceID = (ID) it.next();
						ArrayList trCol = (ArrayList) trMap
								.get(workResourceID);
						if ((trCol == null) || (trCol.isEmpty())) {
							if (trCol == null) {
								trCol = new ArrayList(1);
							}
							trCol.add(new TimeRecord(workResourceID));
						}
						this.m_TimeRecordCache
								.put(workResourceID, TimeRecordCacheUtil
										.convertToArray(TimeRecordCacheUtil
												.filterTimeRecords(trCol,
														cacheWindow[0], true)));
					}

				}

				if (this.m_LastEntryCache != null) {
					Collection entryCol = TimeRecordDAO.findLastEntry(
							workResourceIDCol, new Date(),
							this.m_LookBackTimeEntryDays);

					Iterator it = entryCol.iterator();
					while (it.hasNext()) {
						TimeRecordEntry entry = (TimeRecordEntry) it
								.next();
						this.m_LastEntryCache.put(entry.getEmployeeID(), entry);
						// Found employees are removed from the collection passed in, which this
						// call therefore changes; the ones left have no entry.
						workResourceIDCol.remove(entry.getEmployeeID());
					}
					Iterator it1 = workResourceIDCol.iterator();
					while (it1.hasNext()) {
						ID empID = (ID) it1.next();
						this.m_LastEntryCache.put(empID,
								new TimeRecordEntry());
					}
				}
			} catch (JdmoException e) {
				handleException(e, false);
				throw new BbmFinderException(e);
			} finally {
				methodFinish();
			}
	}

	/**
	 * Without needOpenShift this is the plain read. With it, the read starts one look-back
	 * earlier, then each employee's records are cut back to those from dtStart, and open ones are
	 * closed at the earlier of now and dtEnd. A failure for one employee is logged and leaves that
	 * employee's full list.
	 */
	public HashMap getEventsForWorkResource(Collection workResourceID,
			Date dtStart, Date dtEnd, boolean needOpenShift)
			throws BbmFinderException {
		methodStart("getEventsForWorkResource", workResourceID, dtStart, dtEnd,
				JdmoParam.getObject(needOpenShift));
		try {
			if (!needOpenShift) {
				return getEventsForWorkResource(workResourceID, TimeZoneUtil
						.toTimestamp(dtStart), TimeZoneUtil.toTimestamp(dtEnd));
			}

			// load from earlier on to catch shifts that are still open at dtStart
			HashMap map = getEventsForWorkResource(workResourceID,
					TimeZoneUtil.toTimestamp(new Date(dtStart.getTime()
							- getConfigData(1))), TimeZoneUtil
							.toTimestamp(dtEnd));

			Date curTime = new Date();
			Date lastEntryCloseDate = curTime.after(dtEnd) ? dtEnd : curTime;

			Iterator itWR = workResourceID.iterator();
			while (itWR.hasNext()) {
				ID empID = (ID) itWR.next();
				ArrayList trCol = (ArrayList) map
						.get(empID);
				try {
					map
							.put(
									empID,
									TimeRecordCacheUtil
											.closeOpenTimeRecords(TimeRecordCacheUtil
													.filterTimeRecords(trCol,
															dtStart, false),
													lastEntryCloseDate));
				} catch (Exception e) {
					m_cat.debug(e);
				}

			}

			return map;
		} finally {
			methodFinish();
		}
	}

	public HashMap getEventsForWorkResource(Collection workResourceID,
			Date dtStart, Date dtEnd) throws BbmFinderException {
		return getEventsForWorkResource(workResourceID, TimeZoneUtil
				.toTimestamp(dtStart), TimeZoneUtil.toTimestamp(dtEnd));
	}

	/**
	 * Builds light records for employees with entries in [dtStart, end], where end is adjusted for
	 * ignored future data. Records carry only ID and employee; entries carry ID, activity, data
	 * source, times and paid flag. Only entries inside the window are loaded. Null or empty input
	 * returns an empty map.
	 */
	public HashMap getEventsForWorkResource(Collection workResourceID,
			Timestamp dtStart, Timestamp dtEnd) throws BbmFinderException {
		methodStart("getEventsForWorkResource", workResourceID, dtStart, dtEnd);
		Jdmo jdmo = null;
		JdmoRowset rs = null;
		try {
			if ((workResourceID == null) || (workResourceID.isEmpty())
					|| (dtStart == null) || (dtEnd == null)) {
				return new HashMap(0);
			}

			// The end may be pulled in while future data is ignored.
			Timestamp endTime = DateAdjustmentUtil.adjustEndTimeForDemo(dtEnd,
					m_ignoreFutureData);
			HashMap timeRecords = new HashMap(workResourceID.size());
			jdmo = new Jdmo();
			String empInClause = jdmo.createInClause(workResourceID);

			StringBuffer pStmt1 = new StringBuffer(
					"select B.TIMERECORDID, B.ID, B.EMPLOYEEID, B.DATASOURCEID, ISPAID, ACTIVITYID, STARTTIME, ")
					.append("UPDATETIMESTAMP from ").append(
							"TIMEENTRYEVENT B where B.EMPLOYEEID in ").append(
							empInClause).append(" and B.UPDATETIMESTAMP<=")
					.append(endTime.getTime()).append(
							" and B.UPDATETIMESTAMP>=").append(
							dtStart.getTime()).append(
							" order by B.EMPLOYEEID, B.TIMERECORDID, B.UPDATETIMESTAMP asc");

			JdmoQuery jQuery1 = jdmo.createQuery(pStmt1.toString(), JdmoQuery.TYPE_PREPARED);
			rs = jdmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			ArrayList trArray = null;
			// Rows are grouped into records the same way as in the open-shift read, relying on the
			// ORDER BY.
			while (rs.next()) {
				ID empID = rs.getID("EMPLOYEEID");
				trArray = (ArrayList) timeRecords.get(empID);
				if (trArray == null) {
					trArray = new ArrayList();
				}
				ID key = rs.getID(1);
				TimeRecord parent = null;
				TimeRecord previous = null;
				int last = trArray.size();
				if (last == 0) {
					parent = new TimeRecord(key, empID, null, null, null, null,
							null, false, false);
					trArray.add(parent);
					previous = parent;
				} else {
					previous = (TimeRecord) trArray.get(last - 1);
				}

				if (!previous.getID().equals(key)) {
					parent = new TimeRecord(key, empID, null, null, null, null,
							null, false, false);
					trArray.add(parent);
				} else {
					parent = previous;
				}
				Date entryStart = TimeZoneUtil.toDate(rs
						.getTimestamp("STARTTIME"));

				TimeRecordEntry entry = new TimeRecordEntry(rs.getID(2), null,
						rs.getID("ACTIVITYID"), rs.getID("DATASOURCEID"),
						entryStart, entryStart, new Date(rs
								.getLong("UPDATETIMESTAMP")), 0, rs
								.getBoolean("ISPAID"), null, parent);

				entry.setEmployeeID(empID);
				ArrayList temp = parent.getChild();
				if (!temp.isEmpty()) {
					TimeRecordEntry lastEntry = (TimeRecordEntry) temp.get(temp
							.size() - 1);

					lastEntry.setEndTime(entryStart);
				}

				parent.addChild(entry);
				timeRecords.put(empID, trArray);
			}
			// closerEnd is the earlier of now and the adjusted end.
			Date currentTime = new Date();
			Date closerEnd = currentTime;
			if (currentTime.after(endTime)) {
				closerEnd = TimeZoneUtil.toDate(endTime);
			}

			// an open last entry ends at the next record's start or at closerEnd
			Iterator it = workResourceID.iterator();
			while (it.hasNext()) {
				ArrayList records = (ArrayList) timeRecords
						.get(it.next());
				if ((records != null) && (!records.isEmpty())) {
					// Records are sorted so each open last entry can be closed by the record that
					// follows.
					Collections.sort(records);
					TimeRecordEntry candidate = null;

					Iterator itTR = records.iterator();
					while (itTR.hasNext()) {
						TimeRecord tr = (TimeRecord) itTR.next();
						// Example: a record whose last entry starts at 17:00 with an activity
						// other than ACTIVITY_NONE, followed by a record starting at 20:00, gets
						// that entry ended at 20:00. Without a later record, and with now at 18:30
						// before the window end, it would end at 18:30.
						if (candidate != null) {
							if (candidate.getStartTime().before(
									tr.getStartTime())) {
								candidate.setEndTime(tr.getStartTime());
							}

							candidate = null;
						}

						ArrayList entries = tr.getChild();
						if ((entries != null) && (!entries.isEmpty())) {
							TimeRecordEntry entry = (TimeRecordEntry) entries
									.get(entries.size() - 1);
							// Only a last entry with an activity other than ACTIVITY_NONE counts
							// as open, and its record is flagged with setNeedCal.
							if (!entry.getActivityID().equals(
									Activity.ACTIVITY_NONE)) {
								candidate = entry;
								tr.setNeedCal();
							}
						}
					}

					if ((candidate != null)
							&& (candidate.getStartTime().before(closerEnd)))
						candidate.setEndTime(closerEnd);
				}
			}
			return timeRecords;
		} catch (JdmoException e) {
			handleException(e, false);
			throw new BbmFinderException(e);
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
					if (m_cat.isDebugEnabled())
						m_cat.debug(e);
				}
			if (jdmo != null)
				jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Single-employee form. Null arguments give an empty list, and an employee with no records
	 * gives null, since the map then has no key for it.
	 */
	public Collection getEventsForWorkResource(ID workResourceID,
			Timestamp dtStart, Timestamp dtEnd) throws BbmFinderException {
		methodStart("getEventsForWorkResource", workResourceID, dtStart, dtEnd);
		if ((workResourceID == null) || (dtStart == null) || (dtEnd == null)) {
			return Collections.EMPTY_LIST;
		}
		try {
			ArrayList array = new ArrayList(1);
			array.add(workResourceID);
			HashMap map = getEventsForWorkResource(array, dtStart, dtEnd);
			return (Collection) map
					.get(workResourceID);
		} finally {
			methodFinish();
		}
	}

	public Collection getEventsForWorkResource(ID workResourceID,
			Date dtStart, Date dtEnd) throws BbmFinderException {
		return getEventsForWorkResource(workResourceID, TimeZoneUtil
				.toTimestamp(dtStart), TimeZoneUtil.toTimestamp(dtEnd));
	}

	/**
	 * Loads a record by ID, giving null when the DAO finds none; JDBC-level failures become
	 * BbmFinderException.
	 */
	public TimeRecord getTimeRecordByID(ID timeRecordID)
			throws BbmObjectNotFoundException, BbmFinderException {
		methodStart("getTimeRecordByID", timeRecordID);
		try {
			try {
				TimeRecord record = TimeRecordDAO.getTimeRecordByID(
						timeRecordID);
				if (record != null)
					record.isOpenShift();
				return record;
			} catch (JdmoException e) {
				handleException(e, false);
				throw new BbmFinderException(e);
			}
		} finally {
			methodFinish();
		}
	}

	/**
	 * Loads one entry with its activity name and category, joined through the operator from
	 * jdmo.getOuterJoin(), and loads its parent record separately. Returns null when no row
	 * matches.
	 */
	public TimeRecordEntry getTimeRecordEntryByID(ID timeRecordEntryID)
			throws BbmObjectNotFoundException, BbmFinderException {
		methodStart("getTimeRecordEntryByID", timeRecordEntryID);
		Jdmo jdmo = null;
		JdmoRowset rs = null;
		try {
			jdmo = new Jdmo();
			StringBuffer sb = new StringBuffer(
					"select A.ISPAID, A.DESCRIPTION, C.NAME, D.ID, D.NAME, RAWTIMEENTRYID, ACTIVITYID, TIMERECORDID, TIMESOURCECODE, STARTTIME, UPDATETIMESTAMP, DATASOURCEID FROM TIMEENTRYEVENT A, ACTIVITY C, ACTIVITYCATEGORY D WHERE A.ACTIVITYID = C.ID and D.ID");
			sb.append(jdmo.getOuterJoin());
			sb.append(" C.ACTIVITYCATEGORYID and A.ID=");
			// The entry ID is appended into the statement text rather than bound.
			sb.append(timeRecordEntryID);
			rs = jdmo.createRowset(sb.toString());
			TimeRecordEntry entry = null;

			if (rs.next()) {
				Date entryStart = TimeZoneUtil.toDate(rs
						.getTimestamp("STARTTIME"));

				// The entry's end equals its start here, since no neighbouring entry is loaded.
				entry = new TimeRecordEntry(timeRecordEntryID, rs
						.getID("RAWTIMEENTRYID"), rs.getID("ACTIVITYID"), rs
						.getID("DATASOURCEID"), entryStart, entryStart,
						new Date(rs.getBigDecimal("UPDATETIMESTAMP")
								.longValue()), rs.getInt("TIMESOURCECODE"), rs
								.getBoolean(1), rs.getString(2),
						getTimeRecordByID(rs.getID("TIMERECORDID")));

				entry.setActivityName(rs.getString(3));
				entry.setActivityCategoryID(rs.getID(4));
				entry.setActivityCategoryName(rs.getString(5));
			}
			return entry;
		} catch (JdmoException e) {
			handleException(e, false);
			throw new BbmFinderException(e);
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
					if (m_cat.isDebugEnabled())
						m_cat.debug(e);
				}
			if (jdmo != null)
				jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Loads full records for the window, accepting overlaps, and drops from each list the records
	 * outside the window under the given overlap. When aggregate is set, each kept record becomes
	 * type 32 with consecutive entries of the same category and paid flag merged. The lists inside
	 * the returned map are changed in place.
	 */
	public HashMap getValidEventsForTRE(Collection workResourceIDCol,
			Date dtStart, Date dtEnd, boolean aggregate, int overlap)
			throws BbmFinderException {
		methodStart("getValidEventsForTRE", workResourceIDCol, dtStart, dtEnd,
				aggregate ? Boolean.TRUE : Boolean.FALSE, NumberFactory
						.newInteger(overlap));

		HashMap trMap = null;
		try {
			trMap = getValidEventsForWorkResource(workResourceIDCol,
					TimeZoneUtil.toTimestamp(dtStart), TimeZoneUtil
							.toTimestamp(dtEnd));
		} catch (BbmTimePeriodOverlapException e) {
			trMap = (HashMap) e.getContent();
		}

		try {
			Iterator wrIt = workResourceIDCol.iterator();
			while (wrIt.hasNext()) {
				ID wrID = (ID) wrIt.next();
				Collection trCol = (Collection) trMap.get(wrID);

				if ((trCol != null) && (!trCol.isEmpty())) {
					Iterator trIt = trCol.iterator();
					while (trIt.hasNext()) {
						TimeRecord tr = (TimeRecord) trIt.next();

						if (StateChange.isInPeriod(tr, dtStart, dtEnd, overlap)) {
							if (aggregate) {
								tr.setType(32);
								ArrayList entries = tr.getChild();
								LinkedList newChild = new LinkedList();
								Iterator itTRE = entries.iterator();
								while (itTRE.hasNext()) {
									TimeRecordEntry tre = (TimeRecordEntry) itTRE
											.next();
									ID actID = tre.getActivityCategoryID();
									if (!newChild.isEmpty()) {
										TimeRecordEntry treLast = (TimeRecordEntry) newChild
												.getLast();
										if ((treLast.getActivityCategoryID()
												.equals(actID))
												&& (treLast.getPaid() == tre
														.getPaid())) {
											treLast
													.setEndTime(tre
															.getEndTime());
											treLast.addNumOfEntries();
											if (treLast.getTimeSourceCode() != tre
													.getTimeSourceCode())
												treLast.setTimeSourceCode(-1);
										} else {
											newChild.add(tre);
										}
									} else
										newChild.add(tre);
								}
								tr.replaceChild(new ArrayList(newChild));
							}
						} else {
							// Out-of-window records are removed through the iterator.
							trIt.remove();
						}
					}
				}
			}

			return trMap;
		} finally {
			methodFinish();
		}
	}

	public HashMap getValidEventsForWorkResource(Collection workResourceID,
			Date dtStart, Date dtEnd) throws BbmFinderException {
		return getValidEventsForWorkResource(workResourceID, TimeZoneUtil
				.toTimestamp(dtStart), TimeZoneUtil.toTimestamp(dtEnd));
	}

	/**
	 * Loads full records for employees with any entry in [dtStart, end), then adds type 16 records
	 * built from adjustment intervals that reach into the window, and sets employee names on all
	 * records. When an employee's records overlap, or an adjustment row belongs to a record
	 * already loaded from entries, the full map is thrown inside a BbmTimePeriodOverlapException.
	 * Null employees or dates return null.
	 */
	public HashMap getValidEventsForWorkResource(Collection workResourceID,
			Timestamp dtStart, Timestamp dtEnd) throws BbmFinderException {
		methodStart("getValidEventsForWorkResource", workResourceID, dtStart,
				dtEnd);
		Jdmo jdmo = null;
		JdmoRowset rs = null;
		boolean valid = true;

		long threadID = Thread.currentThread().getId();
		String tempTable = "EMP" + threadID;
		String empIDTempTable = "TIMERECORDEMPID" + threadID;

		ArrayList overlappedTimeRecord = new ArrayList();

		Timestamp endTime = DateAdjustmentUtil.adjustEndTimeForDemo(dtEnd,
				m_ignoreFutureData);
		try {
			if ((workResourceID == null) || (dtStart == null) || (endTime == null)) {
				return null;
			}

			// Names are fetched for all employees up front, before any SQL runs.
			HashMap mapEmpNames = this.m_WorkResourceManager
					.getEmployeeNamesByIDs(workResourceID);

			HashMap timeRecords = new HashMap(workResourceID.size());

			jdmo = new Jdmo();

			String realTempTable = jdmo.getNativeTemptableName(tempTable);
			String realEmpIDTempTable = jdmo
					.getNativeTemptableName(empIDTempTable);
			try {
				jdmo.dropTempTable(tempTable);
				jdmo.dropTempTable(empIDTempTable);
			} catch (JdmoException e) {
				if (m_cat.isDebugEnabled()) {
					m_cat.debug(e);
				}
			}

			StringBuffer strSQLCreate = new StringBuffer();
			strSQLCreate.append(realTempTable).append(" (ID int)");
			jdmo.createTempTable(strSQLCreate.toString());

			createTempTableForUniqueIntIDs(empIDTempTable, jdmo,
					workResourceID);
			StringBuffer pInsert = composeTimeRecordQuery(dtStart, endTime,
					realTempTable, realEmpIDTempTable);
			jdmo.executeCommand(pInsert.toString());

			StringBuffer pStmt1 = new StringBuffer(200);

			pStmt1
					.append(
							"select A.ID, B.ID, C.NAME, D.ID, D.NAME, B.ISPAID, ")
					.append("B.DESCRIPTION, A.EMPLOYEEID, ")
					.append("A.APPROVEDBY, A.APPROVEDDATE, ").append("A.")
					.append("MODIFIERBPUSERID").append(
							", A.CHANGECOUNTER, A.LASTMODIFIEDAT, REMARK, ISAPPROVED, ISPOSTED, ")
					.append(
							"CHANGESTATUS, RAWTIMEENTRYID, ACTIVITYID, B.STARTTIME, ").append(
							"UPDATETIMESTAMP, TIMESOURCECODE, B.DATASOURCEID FROM TIMERECORD A, ").append(
							"TIMEENTRYEVENT B, ACTIVITY C, ACTIVITYCATEGORY D, ").append(
							realTempTable).append(
							" E where A.ID=B.TIMERECORDID and B.ACTIVITYID=C.ID and ").append(
							"D.ID = C.ACTIVITYCATEGORYID and A.ID=E.ID");

			if (m_ignoreFutureData) {
				pStmt1.append(" and UPDATETIMESTAMP<").append(endTime.getTime());

			}

			pStmt1.append(" order by A.EMPLOYEEID, A.ID, B.UPDATETIMESTAMP asc");

			JdmoQuery jQuery1 = jdmo.createQuery(pStmt1.toString(), JdmoQuery.TYPE_PREPARED);

			rs = jdmo.createRowset(jQuery1, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			while (rs.next()) {
				// Column 8 is EMPLOYEEID in this select.
				ID empID = rs.getID(8);
				ArrayList trArray = (ArrayList) timeRecords.get(empID);
				if (trArray == null) {
					trArray = new ArrayList();
				}
				ID key = rs.getID(1);

				TimeRecord parent = null;
				TimeRecord previous = null;
				int last = trArray.size();
				if (last == 0) {
					ID remarkerID = rs.getID("MODIFIERBPUSERID");
					parent = new TimeRecord(key, empID, remarkerID, TimeZoneUtil
							.toDate(rs.getTimestamp("LASTMODIFIEDAT")), rs
							.getString("APPROVEDBY"), TimeZoneUtil.toDate(rs
							.getTimestamp("APPROVEDDATE")), rs
							.getString("REMARK"), rs.getBoolean("ISAPPROVED"),
							rs.getBoolean("ISPOSTED"));

					parent.setVersion(rs.getLong("CHANGECOUNTER"));

					parent.setSyncStatus(rs.getShort("CHANGESTATUS"));

					// Each new record's remark name costs one user lookup and one employee lookup;
					// a failed lookup gives an empty name.
					if (remarkerID != null) {
						String remarkerName = getRemarkerName(remarkerID, jdmo);

						parent.setRemarkEmployeeName(remarkerName);
					}
					trArray.add(parent);
					previous = parent;
				} else {
					previous = (TimeRecord) trArray.get(last - 1);
				}

				if (!previous.getID().equals(key)) {
					ID remarkerID = rs.getID("MODIFIERBPUSERID");
					parent = new TimeRecord(key, empID, remarkerID, TimeZoneUtil
							.toDate(rs.getTimestamp("LASTMODIFIEDAT")), rs
							.getString("APPROVEDBY"), TimeZoneUtil.toDate(rs
							.getTimestamp("APPROVEDDATE")), rs
							.getString("REMARK"), rs.getBoolean("ISAPPROVED"),
							rs.getBoolean("ISPOSTED"));

					parent.setVersion(rs.getLong("CHANGECOUNTER"));

					parent.setSyncStatus(rs.getShort("CHANGESTATUS"));

					if (remarkerID != null) {
						String remarkerName = getRemarkerName(remarkerID, jdmo);

						parent.setRemarkEmployeeName(remarkerName);
					}
					trArray.add(parent);
				} else {
					parent = previous;
				}
				Date entryStart = TimeZoneUtil.toDate(rs
						.getTimestamp("STARTTIME"));

				// UPDATETIMESTAMP is read as a BigDecimal and turned into epoch milliseconds.
				TimeRecordEntry entry = new TimeRecordEntry(
						rs.getID(2),
						rs.getID("RAWTIMEENTRYID"),
						rs.getID("ACTIVITYID"),
						rs.getID("DATASOURCEID"),
						entryStart,
						entryStart,
						new Date(rs.getBigDecimal("UPDATETIMESTAMP").longValue()),
						rs.getInt("TIMESOURCECODE"),
						rs.getBoolean("ISPAID"), rs.getString(7), parent);

				entry.setActivityName(rs.getString(3));
				entry.setActivityCategoryID(rs.getID(4));
				entry.setActivityCategoryName(rs.getString(5));
				ArrayList temp = parent.getChild();
				if (!temp.isEmpty()) {
					((TimeRecordEntry) temp.get(temp.size() - 1))
							.setEndTime(entryStart);
				}

				parent.addChild(entry);
				timeRecords.put(empID, trArray);
			}
			// The rowset is closed here because the variable is reused for the second query;
			// finally closes whichever one is current.
			if (rs != null) {
				rs.close();
			}
			// mark records whose time ranges overlap earlier records
			if (!workResourceID.isEmpty()) {
				Iterator it = workResourceID.iterator();
				while (it.hasNext()) {
					ArrayList trCol = (ArrayList) timeRecords
							.get(it.next());

					// Overlap detection runs only for employees with at least two records.
					if ((trCol != null) && (trCol.size() > 1)) {
						Collections.sort(trCol);

						ListIterator trIT = trCol.listIterator();
						while (trIT.hasNext()) {
							// index starts at the position before current, so the inner loop walks
							// back through earlier records. An earlier record whose end is at or
							// after current's start marks both as overlapped. The walk stops at
							// the first earlier record that neither overlaps nor is already
							// marked. Example: A 08:00–12:00 and B 11:30–15:00 are both marked,
							// and an end of 12:00 against a start of 12:00 also counts, since the
							// difference is 0.
							int index = trIT.previousIndex();
							TimeRecord current = (TimeRecord) trIT
									.next();
							long newVal = current.getStartTime().getTime();

							while (index >= 0) {
								TimeRecord previous = (TimeRecord) trCol
										.get(index--);

								long existVal = previous.getEndTime()
										.getTime();
								if (existVal - newVal >= 0L) {
									current.setOverlap(true);
									previous.setOverlap(true);

									overlappedTimeRecord.add(current);
									valid = false;
								} else {
									if (!previous.getOverlap())
										break;
								}
							}
						}
					}
				}
			}
			StringBuffer pStmt2 = new StringBuffer(200);

			// Selects whole adjustment records that own an interval starting before the end and
			// ending at or after dtStart. It joins employee and person for names and orders by
			// employee, record and interval start.
			pStmt2
					.append(
							"select A.ID, B.ID, C.NAME, D.ID, D.NAME, B.ISPAID, B.DESCRIPTION, A.EMPLOYEEID, B.STARTTIME, B.ENDTIME, FIRSTNAME, LASTNAME, ")
					.append("A.APPROVEDBY, A.APPROVEDDATE, ").append(
							"MODIFIERBPUSERID").append(
							", A.LASTMODIFIEDAT, REMARK, ISAPPROVED, ISPOSTED, A.CHANGECOUNTER, CHANGESTATUS, ACTIVITYID, COUNTTOWARDSMINUTES, ").append(
							"TIMESOURCECODE FROM TIMERECORD A, TIMERECORDADJUSTMENT B, ACTIVITY C, ACTIVITYCATEGORY D, EMPLOYEEAM E, PERSON F where A.ID=B.TIMERECORDID and ").append(
							"B.ACTIVITYID=C.ID and A.EMPLOYEEID = E.ID and E.PERSONID = F.ID and D.ID=C.ACTIVITYCATEGORYID and A.ID in ").append(
							"(select distinct A.ID from TIMERECORD A ").append(
							" Inner Join TIMERECORDADJUSTMENT B on A.ID=B.TIMERECORDID ").append(
							" Inner Join ").append(realEmpIDTempTable).append(
							" T on T.ID = A.EMPLOYEEID ").append(
							" where B.STARTTIME<? and B.ENDTIME>=?)").append(
							" order by A.EMPLOYEEID, A.ID, B.STARTTIME asc");

			JdmoQuery jQuery2 = jdmo.createQuery(pStmt2.toString(), JdmoQuery.TYPE_PREPARED);
			// Placeholder 1 takes the adjusted end, placeholder 2 the start.
			jQuery2.setParTimestamp(1, endTime);
			jQuery2.setParTimestamp(2, dtStart);

			rs = jdmo.createRowset(jQuery2, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			HashSet empSort = new HashSet(10);
			while (rs.next()) {
				ID empID = rs.getID(8);
				ArrayList trArray = (ArrayList) timeRecords.get(empID);
				if (trArray == null) {
					trArray = new ArrayList();
				}
				ID key = rs.getID(1);

				TimeRecord parent = null;
				boolean needNew = true;
				int index = 0;
				int i = trArray.size();

				// The matching record is searched from the end of the list, where adjustment
				// records are appended.
				while (--i >= 0) {
					if (!key.equals(((TimeRecord) trArray.get(i)).getID()))
						continue;
					needNew = false;
					index = i;
					break;
				}

				if (needNew) {
					ID remarkerID = rs.getID("MODIFIERBPUSERID");
					parent = new TimeRecord(key, empID, remarkerID, TimeZoneUtil
							.toDate(rs.getTimestamp("LASTMODIFIEDAT")), rs
							.getString("APPROVEDBY"), TimeZoneUtil.toDate(rs
							.getTimestamp("APPROVEDDATE")), rs
							.getString("REMARK"), rs.getBoolean("ISAPPROVED"),
							rs.getBoolean("ISPOSTED"));

					parent.setEmpFirstName(rs.getString("FIRSTNAME"));
					parent.setEmpLastName(rs.getString("LASTNAME"));
					parent.setVersion(rs.getLong("CHANGECOUNTER"));

					parent.setSyncStatus(rs.getShort("CHANGESTATUS"));

					// Records built from adjustments are typed 16, and their TimeInterval children
					// hold their own start and end.
					parent.setType(16);

					if (remarkerID != null) {
						String remarkerName = getRemarkerName(remarkerID, jdmo);

						parent.setRemarkEmployeeName(remarkerName);
					}
					trArray.add(parent);
				} else {
					parent = (TimeRecord) trArray.get(index);
					// Finding the ID on a record of another type means one record has both entries
					// and adjustments, which makes the result invalid.
					if (parent.getType() != 16)
						valid = false;
				}
				TimeInterval entry = new TimeInterval(rs.getID(2), rs
						.getID("ACTIVITYID"), TimeZoneUtil.toDate(rs
						.getTimestamp(9)), TimeZoneUtil.toDate(rs
						.getTimestamp(10)), rs.getInt("COUNTTOWARDSMINUTES"),
						rs.getInt("TIMESOURCECODE"), rs.getBoolean(6), rs
								.getString(7), parent);

				entry.setActivityName(rs.getString(3));
				entry.setActivityCategoryID(rs.getID(4));
				entry.setActivityCategoryName(rs.getString(5));

				parent.addChild(entry);
				timeRecords.put(empID, trArray);
				empSort.add(empID);
			}

			// Only employees that gained adjustment records are sorted again.
			if (!empSort.isEmpty()) {
				Iterator it = empSort.iterator();
				while (it.hasNext()) {
					ArrayList trCol = (ArrayList) timeRecords
							.get(it.next());
					if (trCol != null)
						Collections.sort(trCol);
				}
			}

			Iterator it = workResourceID.iterator();
			while (it.hasNext()) {
				ID empID = (ID) it.next();
				EmployeeName eName = (EmployeeName) mapEmpNames
						.get(empID);

				Collection timeRecordCol = (Collection) timeRecords.get(empID);
				// Names from the work resource manager overwrite the ones set from the adjustment
				// query.
				if ((eName != null) && (timeRecordCol != null)) {
					Iterator it2 = timeRecordCol.iterator();
					while (it2.hasNext()) {
						TimeRecord tr = (TimeRecord) it2.next();
						tr.setEmpFirstName(eName.getFirstName());
						tr.setEmpLastName(eName.getLastName());
					}
				}
			}

			// The message argument lists the IDs of records marked overlapping, separated by
			// commas; a record appears once for every earlier record it overlaps.
			if (!valid) {
				String strTimeRecordID = "";
				int count = 0;
				for (int i = 0; i < overlappedTimeRecord.size(); i++) {
					TimeRecord objTimeRecord = (TimeRecord) overlappedTimeRecord
							.get(i);
					strTimeRecordID = strTimeRecordID
							+ objTimeRecord.getID().toString();
					if (count < overlappedTimeRecord.size() - 1) {
						strTimeRecordID = strTimeRecordID + ", ";
					}
					count++;
				}
				Object[] args = new Object[1];
				args[0] = strTimeRecordID;
				BbmTimePeriodOverlapException e = new BbmTimePeriodOverlapException(
						"TIME_RECORD_OVERLAP", args);
				e.setContent(timeRecords);
				throw e;
			}
			return timeRecords;
		} catch (BbmFinderException e) {
			handleException(e, false);
			throw e;
		} catch (Exception e) {
			handleException(e, false);
			throw new BbmFinderException(e);
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (Exception e) {
					if (m_cat.isDebugEnabled())
						m_cat.debug(e);
				}
			if (jdmo != null) {
				try {
					jdmo.dropTempTable(tempTable);
					jdmo.dropTempTable(empIDTempTable);
				} catch (JdmoException e) {
					if (m_cat.isDebugEnabled()) {
						m_cat.debug(e);
					}

				}
			}

			if (jdmo != null)
				jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Builds the insert that fills the record-ID temp table with the distinct IDs of records
	 * having at least one entry in [dtStart, endTime), for the employees in the employee temp
	 * table. Both bounds are epoch milliseconds written into the SQL.
	 */
	private StringBuffer composeTimeRecordQuery(Timestamp dtStart,
			Timestamp endTime, String realTempTable, String realEmpTempTable) {
		StringBuffer pInsert = new StringBuffer("insert into ");
		pInsert.append(realTempTable);
		pInsert.append(" select distinct A2.ID from TIMERECORD A2 ");
		pInsert.append(" Inner Join TIMEENTRYEVENT B2 on A2.ID=B2.TIMERECORDID");
		pInsert.append(" Inner Join ").append(realEmpTempTable).append(
				" T on T.ID=B2.EmployeeID");
		pInsert.append(" where B2.UPDATETIMESTAMP<").append(endTime.getTime())
				.append(" and B2.UPDATETIMESTAMP>=").append(dtStart.getTime());

		return pInsert;
	}

	/**
	 * Single-employee form. Overlap exceptions pass through to the caller; null arguments or an
	 * empty map give an empty list, while a missing employee in a non-empty map gives null.
	 */
	public Collection getValidEventsForWorkResource(ID workResourceID,
			Timestamp dtStart, Timestamp dtEnd) throws BbmFinderException {
		if ((workResourceID == null) || (dtStart == null) || (dtEnd == null)) {
			return Collections.EMPTY_LIST;
		}
		ArrayList array = new ArrayList(1);
		array.add(workResourceID);
		HashMap map = getValidEventsForWorkResource(array, dtStart, dtEnd);
		if ((map != null) && (!map.isEmpty())) {
			return (Collection) map
					.get(workResourceID);
		}

		return Collections.EMPTY_LIST;
	}

	public Collection getValidEventsForWorkResource(ID workResourceID,
			Date dtStart, Date dtEnd) throws BbmFinderException {
		return getValidEventsForWorkResource(workResourceID, TimeZoneUtil
				.toTimestamp(dtStart), TimeZoneUtil.toTimestamp(dtEnd));
	}

	public boolean isTimeRecordModified(ID timeRecordID) throws BbmFinderException {
		methodStart("isTimeRecordModified", timeRecordID);
		try {
			return TimeRecordDAO.isTimeRecordModified(timeRecordID);
		} catch (JdmoException e) {
			handleException(e, false);
			throw new BbmFinderException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Replaces the entry at a 1-based position of a type 8 record checked against the caller's
	 * version. It then saves the dirty entries and writes audit entries for the old and new spans.
	 * A missing record raises 700, a locked one 500, another type 250 and failed validation 200.
	 */
	public TimeRecord updateTimeRecordEntry(ID timeRecordID, int pos,
			TimeRecordEntry entry, long version) throws BbmUpdateException,
			BbmTimeRecordException {
		methodStart("updateTimeRecordEntry", timeRecordID, NumberFactory
				.newInteger(pos), entry, new Long(version));
		Collection col = null;
		TimeRecord tr = null;
		ArrayList auditList = new ArrayList(2);

		// truncate the end time to whole minutes
		long miliEndTime = entry.getEndTime().getTime() / 60000L;
		// Example: an end of 10:15:42 becomes 10:15:00. The entry must have an end time, since it
		// is read before any check.
		entry.setEndTime(new Date(miliEndTime * 60L * 1000L));

		Date oldStart = null;
		try {
			tr = TimeRecordDAO.getTimeRecordForUpdate(timeRecordID, version,
					false);
			if ((tr == null) || (tr.isLocked())) {
				if (tr == null) {
					throw new BbmTimeRecordException(700);
				}
				throw new BbmTimeRecordException(500);
			}

			if (tr.getType() != 8)
				throw new BbmTimeRecordException(250);
			// pos is 1-based: position 1 is the first child.
			TimeRecordEntry oldEntry = (TimeRecordEntry) tr
					.getChild().get(pos - 1);

			// An old entry with duration -1 or 0 gets no audit entry of its own; its start is
			// applied to the new entry's audit span instead.
			if ((oldEntry.getDuration() == -1)
					|| (oldEntry.getDuration() == 0))
				oldStart = oldEntry.getStartTime();
			AuditTrailEntry auditOldEntry = new AuditTrailEntry((short) 3,
					(short) 3, tr.getEmployeeID(), getEmployeeName(tr
							.getEmployeeID()), oldEntry.getStartTime(),
					oldEntry.getEndTime());

			auditOldEntry.addProperty("EVENT_TYPE",
					String.valueOf(8), "-1", false);

			if (oldStart == null)
				auditList.add(auditOldEntry);
			// The replacement is stamped with now and the caller before it enters the record.
			entry.setLastModifiedTime(new Date());
			entry.setModifier(this.m_sessionContext.getCallerPrincipal()
					.getName());
			tr.updateEntry(entry, pos);
			if (!tr.validate(true)) {
				throw new BbmTimeRecordException(200);
			}
			// Overlap rule as in createTimeRecordEntry, except that a single other record raises
			// 400 instead of 100.
			if (!tr.getStartTime().equals(tr.getEndTime())) {
				col = getEventsForWorkResource(tr.getEmployeeID(), tr
						.getStartTime(), tr.getEndTime());
				if (col != null && !col.isEmpty()) {
					if (col.size() != 1) {
						Iterator it = col.iterator();
						while (it.hasNext()) {
							((TimeRecord) it.next()).setOverlap(true);
						}
						throw new BbmTimeRecordException(100);
					}
					Iterator it = col.iterator();
					TimeRecord same = (TimeRecord) it.next();
					if (!same.getID().equals(timeRecordID)) {
						throw new BbmTimeRecordException(400);
					}
				}
			}

			if (entry.getRemarkerID() != null) {
				tr.setRemarkEmployeeID(entry.getRemarkerID());
			}
			updateTimeRecordEntry(tr, true);
			if (cacheUsed())
				TimeRecordCacheUtil
						.updateInCache(this.m_TimeRecordCache, tr);
			updateLastEntryCache(tr.getLastEntry());

			AuditTrailEntry auditEntry = new AuditTrailEntry((short) 3,
					(short) 2, tr.getEmployeeID(), getEmployeeName(tr
							.getEmployeeID()), entry.getStartTime(), entry
							.getEndTime());
			auditEntry.addProperty("EVENT_TYPE", String.valueOf(8), "-1", false);
			// When the new span starts before oldStart, its impact end becomes oldStart; otherwise
			// its impact start becomes oldStart.
			if (oldStart != null) {
				if (auditEntry.getImpactStart().before(oldStart))
					auditEntry.setImpactEnd(oldStart);
				else {
					auditEntry.setImpactStart(oldStart);
				}
			}
			auditList.add(auditEntry);
			// Both audit entries go in one call.
			this.m_EventAuditTrailManager.createAuditEntry(auditList);
			return tr;
		} catch (JdmoDuplicateKeyException e) {
			Object[] param = new Object[3];
			param[0] = entry.getSortTime().toString();
			param[1] = entry.getRawTimeEntryID();
			param[2] = entry.getParentID();
			handleException(Priority.INFO, "TM_DUPLICATE_ENTRY", param, e);
			throw new BbmUpdateException(e);
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} catch (BbmUpdateException e) {
			handleException(e);
			throw e;
		} catch (BbmFinderException e) {
			handleException(Priority.INFO, e);
			throw new BbmUpdateException(e);
		} catch (BbmCreateException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} catch (BbmTimeRecordException e) {
			handleException(Priority.INFO, e);
			if ((col != null) && (!col.isEmpty()))
				e.setContent(col);
			else {
				e.setContent(tr);
			}
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Updates one entry by its own ID under the given record, without loading or validating the
	 * record.
	 */
	public void updateTimeRecordEntry(ID timeRecordID, TimeRecordEntry entry)
			throws BbmUpdateException {
		methodStart("updateTimeRecordEntry", timeRecordID, entry);
		try {
			entry.setParentID(timeRecordID);

			entry.setLastModifiedTime(new Date());
			entry.setModifier(this.m_sessionContext.getCallerPrincipal()
					.getName());
			// ret is the DAO's update result; caches change only when it is not 0.
			int ret = TimeRecordDAO.updateTimeRecordEntry(entry,
					this.m_ResetImmidiateToLastActivity);
			if (ret != 0) {
				if (cacheUsed()) {
					TimeRecordCacheUtil.updateInCache(this.m_TimeRecordCache,
							entry);
				}
				updateLastEntryCache(entry);
			}
		} catch (JdmoDuplicateKeyException e) {
			Object[] param = new Object[3];
			param[0] = entry.getSortTime().toString();
			param[1] = entry.getRawTimeEntryID();
			param[2] = entry.getParentID();
			handleException("TM_DUPLICATE_ENTRY", param, e);
			throw new BbmUpdateException(e);
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Entries lacking a parent or an ID are ignored. The modification stamp is left as the caller
	 * set it.
	 */
	public void updateTimeRecordEntry(TimeRecordEntry entry)
			throws BbmUpdateException {
		methodStart("updateTimeRecordEntry", entry);
		try {
			if ((entry.getParentID() == null) || (entry.getID() == null))
				return;
			int ret = TimeRecordDAO.updateTimeRecordEntry(entry,
					this.m_ResetImmidiateToLastActivity);
			if (ret != 0) {
				if (cacheUsed()) {
					TimeRecordCacheUtil.updateInCache(this.m_TimeRecordCache,
							entry);
				}
				updateLastEntryCache(entry);
			}
		} catch (JdmoDuplicateKeyException e) {
			Object[] param = new Object[3];
			param[0] = entry.getSortTime().toString();
			param[1] = entry.getRawTimeEntryID();
			param[2] = entry.getParentID();
			handleException(Priority.INFO, "TM_DUPLICATE_ENTRY", param, e);
			throw new BbmUpdateException(e);
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Moves the listed entries to another record by direct SQL and sets time source code 6. The
	 * IDs are written into the SQL, and caches and audit are not touched.
	 */
	public void updateTimeRecordEntry(ID timeRecordID, Collection entryIDCol)
			throws BbmUpdateException {
		methodStart("updateTimeRecordEntry", timeRecordID, entryIDCol);
		Jdmo jdmo = new Jdmo();
		try {
			StringBuffer pStmt = new StringBuffer(
					"update TIMEENTRYEVENT set TIMERECORDID=");
			pStmt.append(timeRecordID).append(", TIMESOURCECODE=").append(6)
					.append(" where ID in ").append(
							jdmo.createInClause(entryIDCol));
			jdmo.executeCommand(pStmt.toString());
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Sets activity and owning record for each entry with time source code 6, one batched
	 * statement per entry; caches are not touched.
	 */
	public void updateTimeRecordEntryActivity(ID timeRecordID, Collection entryCol)
			throws BbmUpdateException {
		methodStart("updateTimeRecordEntryActivity", timeRecordID, entryCol);

		Jdmo jdmo = new Jdmo();
		try {
			Iterator it = entryCol.iterator();
			while (it.hasNext()) {
				TimeRecordEntry tre = (TimeRecordEntry) it.next();
				StringBuffer pStmt = new StringBuffer(
						"update TIMEENTRYEVENT set ACTIVITYID=");

				pStmt.append(tre.getActivityID()).append(", TIMERECORDID=")
						.append(timeRecordID);
				pStmt.append(", TIMESOURCECODE=").append(6).append(" where ID=")
						.append(tre.getID());
				jdmo.addBatch(pStmt.toString());
			}
			jdmo.executeBatch();
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Moves entries from oldRecordID to newRecordID, either all of them or only those starting at
	 * or after entryStart.
	 */
	public void updateTimeRecordEntry(ID oldRecordID, ID newRecordID,
			Date entryStart) throws BbmUpdateException {
		methodStart("updateTimeRecordEntry", oldRecordID, newRecordID,
				entryStart);

		Jdmo jdmo = new Jdmo();
		try {
			String pStmt = "update TIMEENTRYEVENT set TIMERECORDID=? where TIMERECORDID=?";
			Object[] params = new Object[2];
			// With entryStart, the statement gets a third placeholder and the parameters follow
			// the order new, old, start.
			if (entryStart != null) {
				pStmt = pStmt + " and STARTTIME>=?";
				params = new Object[3];
				params[2] = entryStart;
			}
			params[0] = newRecordID;
			params[1] = oldRecordID;

			jdmo.executePCommand(pStmt, params);
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Writes through the DAO's quick update and refreshes the cached copies only when the DAO
	 * result is not 0.
	 */
	public void quickUpdateTimeRecordEntry(TimeRecordEntry entry)
			throws BbmUpdateException {
		methodStart("quickUpdateTimeRecordEntry", entry);
		try {
			int ret = TimeRecordDAO.quickUpdateTimeRecordEntry(entry);
			if (ret != 0) {
				if (cacheUsed()) {
					if (this.m_DebugEnabled) {
						m_cat.debug("In quickUpdateTimeRecordEntry, new TimeEnry is "
								+ entry);
					}

					TimeRecordCacheUtil.refreshInCache(
							this.m_TimeRecordCache, entry);
				}
				updateLastEntryCache(entry);
			}
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Updates each entry separately; the Jdmo created here is not passed to the DAO calls.
	 */
	public void quickUpdateTimeRecordEntry(Collection entryCol)
			throws BbmUpdateException {
		methodStart("quickUpdateTimeRecordEntry", entryCol);

		Jdmo jdmo = new Jdmo();
		try {
			Iterator it = entryCol.iterator();
			while (it.hasNext()) {
				TimeRecordEntry entry = (TimeRecordEntry) it.next();
				int ret = TimeRecordDAO.quickUpdateTimeRecordEntry(entry);
				if (ret != 0) {
					if (cacheUsed()) {
						if (this.m_DebugEnabled) {
							m_cat.debug("In quickUpdateTimeRecordEntry, new TimeEnry Collection are "
									+ entryCol);
						}

						TimeRecordCacheUtil.refreshInCache(
								this.m_TimeRecordCache, entry);
					}
					updateLastEntryCache(entry);
				}
			}
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Deletes one record by ID; a missing record returns silently. Type 8 records leave the record
	 * cache first, and the last-entry cache forgets the employee when its cached entry belongs to
	 * this record.
	 */
	public void removeTimeRecord(ID id) throws BbmRemoveException {
		methodStart("removeTimeRecod", id);
		Jdmo jdmo = new Jdmo();
		try {
			TimeRecord tr = TimeRecordDAO.getTimeRecordByID(id);
			if (tr == null) {
				return;
			}

			if (tr.getType() == 8) {
				if (cacheUsed()) {
					TimeRecordCacheUtil.removeInCache(this.m_TimeRecordCache,
							tr.getEmployeeID(), id);
				}
				removeLastEntryCache(tr.getEmployeeID(), id);
			}

			ArrayList idCol = new ArrayList(1);
			idCol.add(id);

			DAOUtil.deleteObjects(jdmo, "TIMERECORD", idCol);

			Date trEnd = tr.getEndTime();
			// The audit span of an open shift ends now.
			if (tr.isOpenShift()) {
				trEnd = new Date();
			}
			AuditTrailEntry auditEntry = new AuditTrailEntry((short) 3,
					(short) 3, tr.getEmployeeID(), getEmployeeName(tr
							.getEmployeeID()), tr.getStartTime(), trEnd);
			auditEntry.addProperty("EVENT_TYPE",
					String.valueOf(4), "-1", false);
			this.m_EventAuditTrailManager.createAuditEntry(auditEntry);
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmRemoveException(e);
		} catch (BbmCreateException e) {
			handleException(e);
			throw new BbmRemoveException(e);
		} catch (Exception e) {
			handleException(e);
			throw new BbmRemoveException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Removes the entry at a 1-based position, passing direction on to TimeRecord.removeEntry, and
	 * saves the record. The entry is taken before removal so the last-entry cache and the audit
	 * span use it.
	 */
	public TimeRecord removeTimeRecordEntry(ID timeRecordID,
			ID remakerID, int pos, boolean direction, long version)
			throws BbmRemoveException {
		methodStart("removeTimeRecordEntry", timeRecordID, NumberFactory
				.newInteger(pos), JdmoParam.getObject(direction), new Long(
				version));
		TimeRecord tr = null;
		try {
			tr = TimeRecordDAO.getTimeRecordForUpdate(timeRecordID, version,
					false);
			if ((tr == null) || (tr.isLocked())) {
				if (tr == null) {
					throw new BbmTimeRecordException(700);
				}
				throw new BbmTimeRecordException(500);
			}

			TimeRecordEntry entry = (TimeRecordEntry) tr
					.getChild().get(pos - 1);
			tr.removeEntry(pos, direction);
			if (remakerID != null) {
				tr.setRemarkEmployeeID(remakerID);
			}
			updateTimeRecordEntry(tr, true);
			if (cacheUsed()) {
				// Compacts the children only for the cached copy, after the database write.
				tr.compactChild();
				TimeRecordCacheUtil
						.updateInCache(this.m_TimeRecordCache, tr);
			}
			// The cached last entry is dropped only if it was the removed entry.
			removeLastEntryCache(entry);

			AuditTrailEntry auditEntry = new AuditTrailEntry((short) 3,
					(short) 3, tr.getEmployeeID(), getEmployeeName(tr
							.getEmployeeID()), entry.getStartTime(), entry
							.getEndTime() == null ? new Date() : entry
							.getEndTime());
			auditEntry.addProperty("EVENT_TYPE",
					String.valueOf(8), "-1", false);
			this.m_EventAuditTrailManager.createAuditEntry(auditEntry);
			return tr;
		} catch (BbmUpdateException e) {
			handleException(e);
			throw new BbmRemoveException(e);
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmRemoveException(e);
		} catch (BbmCreateException e) {
			handleException(e);
			throw new BbmRemoveException(e);
		} catch (Exception e) {
			handleException(e);
			throw new BbmRemoveException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Deletes entries by ID; caches and audit are untouched.
	 */
	public void removeTimeRecordEntry(Collection timeEntryIDList)
			throws BbmRemoveException {
		methodStart("removeTimeRecordEntry", timeEntryIDList);
		Jdmo jdmo = new Jdmo();
		try {
			DAOUtil.deleteObjects(jdmo, "TIMEENTRYEVENT",
					timeEntryIDList);
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmRemoveException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Deletes ACTIVITY_UNKNOWN entries of the employees whose STARTTIME lies from start to end,
	 * both inclusive; the dates are formatted into the SQL text.
	 */
	public void removeUnknownTimeRecordEntry(Collection empIDList, Date start,
			Date end) throws BbmRemoveException {
		methodStart("removeTimeRecordEntry", empIDList, start, end);
		Jdmo jdmo = new Jdmo();
		try {
			StringBuffer remove = new StringBuffer(
					"delete TIMEENTRYEVENT where EMPLOYEEID in ").append(jdmo
					.createInClause(empIDList));

			remove.append(" and STARTTIME<='").append(
					JdmoUtil.formatDBString(end))
					.append("' and STARTTIME>='").append(
							JdmoUtil.formatDBString(start));
			remove.append("' and ACTIVITYID=").append(
					Activity.ACTIVITY_UNKNOWN);

			jdmo.executeCommand(remove.toString());
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmRemoveException(e);
		} finally {
			jdmo.cleanUp();
			methodFinish();
		}
	}

	/**
	 * Persists a record held in memory; a locked record or one without children is left as is. The
	 * record row is written first, with lockTR passed on. For type 8, each dirty entry is then
	 * stamped and deleted, updated or created according to isDeleted and isFromDB. A deleted entry
	 * that never reached the database needs no call.
	 */
	private void updateTimeRecordEntry(TimeRecord timeRecord, boolean lockTR)
            throws BbmUpdateException, BbmTimeRecordException {
		if (!timeRecord.isLocked())
			try {
				ArrayList array = timeRecord.getChild();
				if (!array.isEmpty()) {
					int size = array.size();
					TimeRecordDAO.updateTimeRecord(timeRecord, true, lockTR);

					// persist only the dirty entries
					if (timeRecord.getType() == 8) {
						for (int i = 0; i < size; i++) {
							TimeRecordEntry entry = (TimeRecordEntry) array
									.get(i);
							if (entry.getDirty()) {
								addModTimestamp(entry);
								if (entry.isDeleted()) {
									if (entry.isFromDB())
										TimeRecordDAO.removeTimeRecordEntry(entry
												.getID());
								} else if (entry.isFromDB())
									TimeRecordDAO.updateTimeRecordEntry(entry,
											this.m_ResetImmidiateToLastActivity);
								else {
									// New entries receive their generated IDs, so later cache
									// updates can match them.
									entry.setID(TimeRecordDAO
											.createTimeRecordEntry(entry,
													this.m_ResetImmidiateToLastActivity));
								}
							}
						}
					}
				}

			} catch (SPMultiUserException e) {
				// A concurrent change becomes code 700; other failures carry the record as
				// content.
				handleException(Priority.INFO, e);
				throw new BbmTimeRecordException(700);
			} catch (Exception e2) {
				handleException(e2);
				BbmUpdateException bue = new BbmUpdateException(e2);
				bue.setContent(timeRecord);
				throw bue;
			}
	}

	/**
	 * Saves a whole record after validation and the overlap rules: one other record in the span
	 * raises 400, and several raise 100. With none in the span, an earlier shift still open at the
	 * start raises 1300; an earlier entry that is not ACTIVITY_NONE otherwise raises 100.
	 * refreshTimeRecord runs before the locked update.
	 */
	public void updateTimeRecord(TimeRecord timeRecord)
			throws BbmUpdateException, BbmTimeRecordException {
		methodStart("updateTimeRecord", timeRecord);
		try {
			if (!timeRecord.validate(true)) {
				throw new BbmTimeRecordException(200);
			}
			Collection col = null;
			if (!timeRecord.getStartTime().equals(timeRecord.getEndTime())) {
				col = getEventsForWorkResource(timeRecord.getEmployeeID(),
						timeRecord.getStartTime(), timeRecord.getEndTime());
				if (col != null && !col.isEmpty()) {
					if (col.size() != 1) {
						Iterator it = col.iterator();
						while (it.hasNext()) {
							((TimeRecord) it.next()).setOverlap(true);
						}
						throw new BbmTimeRecordException(100);
					}
					Iterator it = col.iterator();
					TimeRecord same = (TimeRecord) it.next();
					if (!same.getID().equals(timeRecord.getID())) {
						throw new BbmTimeRecordException(400);
					}
				} else {
					// With no record in the span, the latest entry before the start is checked as
					// in createTimeRecord.
					TimeRecordEntry lastEntry = TimeRecordDAO
							.findLastTimeEntry(timeRecord.getEmployeeID(),
									TimeZoneUtil.toTimestamp(timeRecord
											.getStartTime()));
					if (lastEntry != null
							&& !lastEntry.getActivityID().equals(Activity.ACTIVITY_NONE)) {
						if (TimeRecordDAO.isOpenShift(lastEntry.getParentID(),
								TimeZoneUtil.toTimestamp(timeRecord
										.getStartTime())))

						{
							BbmTimeRecordException e = new BbmTimeRecordException(
									1300);
							e.setContent(lastEntry);
							throw e;
						}
						throw new BbmTimeRecordException(100);
					}
				}
			}

			// The record is refreshed before the row and its entries are written with lock.
			TimeRecordDAO.refreshTimeRecord(timeRecord);
			TimeRecordDAO.updateTimeRecord(timeRecord, true, true);

			if (cacheUsed()) {
				if (this.m_DebugEnabled) {
					m_cat
							.debug("In updateTimeRecord, new TimeRecord is "
									+ timeRecord);
				}
				TimeRecordCacheUtil
						.updateInCache(this.m_TimeRecordCache, timeRecord);
			}
			updateLastEntryCache(timeRecord.getLastEntry());

			AuditTrailEntry auditEntry = new AuditTrailEntry((short) 3,
					(short) 2, timeRecord.getEmployeeID(),
					getEmployeeName(timeRecord.getEmployeeID()), timeRecord
							.getStartTime(), timeRecord.getEndTime());
			auditEntry.addProperty("EVENT_TYPE",
					String.valueOf(4), "-1", false);
			this.m_EventAuditTrailManager.createAuditEntry(auditEntry);
		} catch (SPMultiUserException e) {
			handleException(Priority.INFO, e);
			throw new BbmTimeRecordException(700);
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} catch (BbmFinderException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} catch (BbmCreateException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} catch (Exception e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Writes the record row only, with no validation, overlap check or audit; the cached copy is
	 * refreshed when the DAO result is not 0.
	 */
	public void updateTimeRecordOnly(TimeRecord timeRecord)
			throws BbmUpdateException, BbmTimeRecordException {
		methodStart("updateTimeRecordOnly", timeRecord);
		try {
			int ret = TimeRecordDAO
					.updateTimeRecord(timeRecord, true, false);
			if ((ret != 0) && (cacheUsed())) {
				if (this.m_DebugEnabled) {
					m_cat
							.debug("In updateTimeRecordOnly, new TimeRecord is "
									+ timeRecord);
				}
				TimeRecordCacheUtil.refreshInCache(
						this.m_TimeRecordCache, timeRecord);
			}
		} catch (SPMultiUserException e) {
			handleException(Priority.INFO, e);
			throw new BbmTimeRecordException(700);
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} catch (Exception e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Updates one interval of a record. A missing record raises 400 and a locked one 500; a
	 * duplicate key becomes BbmUpdateDuplicateKeyException.
	 */
	public void updateTimeInterval(ID timeRecordID, TimeInterval interval)
			throws BbmUpdateException, BbmTimeRecordException {
		methodStart("updateTimeInterval", timeRecordID, interval);
		try {
			TimeRecord tr = TimeRecordDAO.getTimeRecordByID(timeRecordID);
			tr = TimeRecordDAO.getTimeRecordForUpdateOnly(timeRecordID);
			if ((tr == null) || (tr.isLocked())) {
				if (tr == null) {
					throw new BbmTimeRecordException(400);
				}
				throw new BbmTimeRecordException(500);
			}

			interval.setParentID(tr);
			if (interval.getRemarkerID() != null) {
				tr.setRemarkEmployeeID(interval.getRemarkerID());
			}
			// Changing an interval always withdraws approval, and the record row is saved before
			// the interval.
			tr.setApprove(false);

			TimeRecordDAO.updateTimeRecord(tr, false, false);
			TimeRecordDAO.updateTimeIntervalOnly(interval);
		} catch (JdmoDuplicateKeyException e) {
			handleException(Priority.INFO, e);
			throw new BbmUpdateDuplicateKeyException(e);
		} catch (JdmoException e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} catch (BbmTimeRecordException e) {
			handleException(e);
			throw e;
		} catch (Exception e) {
			handleException(e);
			throw new BbmUpdateException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Returns the employees whose latest entry, within the look-back, has an activity whose isOut
	 * flag is false.
	 */
	public Collection whoIsIn(Collection empCol) throws BbmFinderException {
		methodStart("whoIsIn");
		try {
			return whoIsIn(empCol, true);
		} catch (BbmFinderException e) {
			handleException(e, false);
			throw e;
		} finally {
			methodFinish();
		}
	}

	/**
	 * Finds employees with an open last entry. The last-entry cache answers first: a cached empty
	 * entry means no entry, and a cached real entry counts if it is not ACTIVITY_NONE and is no
	 * older than m_LookBackMinutes. Example: with the 24-hour default, an entry at 07:00 yesterday
	 * checked at 09:00 today is 26 hours old and ignored.
	 */
	private Collection whoIsIn(Collection empCol, boolean checkActivity)
            throws BbmFinderException {
		try {
			// Null or empty input gives an empty list.
			if ((empCol == null) || (empCol.isEmpty())) {
				return Collections.EMPTY_LIST;
			}

			if (this.m_DebugEnabled) {
				m_cat.debug("In WhoIsIn, we are checking " + empCol);
			}
			ArrayList empInCol = new ArrayList(empCol.size());
			ArrayList empMissedCol = new ArrayList();

			HashMap empActMap = new HashMap(empCol.size());
			// Entries whose sort time is before this moment are too old to count as open.
			long lastDayTime = System.currentTimeMillis() - this.m_LookBackMinutes;
			if ((cacheUsed()) && (this.m_LastEntryCache != null)) {
				Iterator it = empCol.iterator();
				while (it.hasNext()) {
					ID empID = (ID) it.next();
					TimeRecordEntry entry = (TimeRecordEntry) this.m_LastEntryCache
							.get(empID);
					if (entry == null) {
						empMissedCol.add(empID);
						if (this.m_DebugEnabled)
							m_cat.debug("In WhoIsIn, failed to hit cache for employee "
									+ empID);
					} else if ((entry.getID() != null)
							&& (!entry.getActivityID().equals(
									Activity.ACTIVITY_NONE))) {
						if (entry.getSortTime().getTime() < lastDayTime) {
							if (this.m_DebugEnabled)
								m_cat.debug("In WhoIsIn, employee "
										+ empID
										+ " starts 24 hours earlier than now at "
										+ entry.getSortTime());
						} else {
							empActMap.put(empID, entry.getActivityID());
							if (this.m_DebugEnabled)
								m_cat.debug("In WhoIsIn, employee " + empID
										+ " has open shift");
						}
					}
				}
			} else {
				// Without the last-entry cache, every employee is looked up in the database.
				empMissedCol = new ArrayList(empCol);
			}

			if (!empMissedCol.isEmpty()) {
				// One query for all missed employees, limited to the entry look-back window; found
				// entries are also cached.
				Collection entryCol = TimeRecordDAO.findLastEntry(
						empMissedCol, null, this.m_LookBackTimeEntryDays);
				Iterator it = entryCol.iterator();
				while (it.hasNext()) {
					TimeRecordEntry entry = (TimeRecordEntry) it
							.next();
					if ((cacheUsed()) && (this.m_LastEntryCache != null)) {
						this.m_LastEntryCache.put(entry.getEmployeeID(), entry);
					}

					if (!entry.getActivityID()
							.equals(Activity.ACTIVITY_NONE)) {
						if (entry.getSortTime().getTime() < lastDayTime) {
							if (this.m_DebugEnabled)
								m_cat.debug("In WhoIsIn, employee "
										+ entry.getEmployeeID()
										+ " starts 24 hours earlier than now at "
										+ entry.getSortTime());
						} else {
							empActMap.put(entry.getEmployeeID(), entry
									.getActivityID());
						}
					}
					// Found employees are removed so that only those with no entry at all remain
					// for the placeholders.
					empMissedCol.remove(entry.getEmployeeID());
				}

				// employees without any entry get an empty placeholder in the cache
				if ((cacheUsed()) && (this.m_LastEntryCache != null)
						&& (!empMissedCol.isEmpty())) {
					Iterator it1 = empMissedCol.iterator();
					while (it1.hasNext()) {
						ID empID = (ID) it1.next();
						TimeRecordEntry dumpEntry = new TimeRecordEntry();
						this.m_LastEntryCache.put(empID, dumpEntry);
					}

				}

			}

			// With checkActivity, an employee is kept only when the activity is found and its
			// isOut flag is false; an unknown activity drops the employee.
			if (checkActivity) {
				HashSet actIDSet = new HashSet(empActMap.keySet().size());
				actIDSet.addAll(empActMap.values());
				Collection actCol = this.m_ActivityManager
						.findActivities(actIDSet);

				HashMap actMap = new HashMap(actCol.size());
				Iterator it = actCol.iterator();
				while (it.hasNext()) {
					Activity act = (Activity) it.next();
					actMap.put(act.getID(), act.isOut() ? Boolean.TRUE
							: Boolean.FALSE);
				}

				Iterator it1 = empActMap.keySet().iterator();
				while (it1.hasNext()) {
					ID empID = (ID) it1.next();
					ID actID = (ID) empActMap.get(empID);
					Boolean isIn = (Boolean) actMap.get(actID);
					if ((isIn == null) || (isIn.booleanValue()))
						continue;
					empInCol.add(empID);
				}

			} else {
				// Without the activity check, every employee with a recent open entry is returned.
				empInCol.addAll(empActMap.keySet());
			}
			return empInCol;
		} catch (JdmoException e) {
			throw new BbmFinderException(e);
		} catch (RemoteException e) {
			throw new BbmFinderException(e);
		}
	}

	/**
	 * Single-employee form of getLastEntries; null when no entry qualifies.
	 */
	public TimeRecordEntry getLastEntry(ID empID, Date date)
			throws BbmFinderException, RemoteException {
		methodStart("getLastEntry", empID, date);
		try {
			ArrayList empIDCol = new ArrayList(1);
			empIDCol.add(empID);
			HashMap entryMap = getLastEntries(empIDCol, date);
			return (TimeRecordEntry) entryMap
					.get(empID);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Returns each employee's latest entry, or with a date the latest entry starting before it;
	 * employees without one get no key. Cached real entries answer directly, while those starting
	 * at or after the date are looked up again. Cached empty entries give no key and are not
	 * looked up. Connectivity failures become ConnectException.
	 */
	public HashMap getLastEntries(Collection empIDCol, Date date)
			throws BbmFinderException, RemoteException {
		methodStart("getLastEntries", empIDCol, date);
		try {
			try {
				HashMap entryMap = new HashMap(empIDCol.size());
				ArrayList empCol = new ArrayList(empIDCol.size());

				if ((cacheUsed()) && (this.m_LastEntryCache != null)) {
					Iterator it = empIDCol.iterator();
					while (it.hasNext()) {
						ID empID = (ID) it.next();
						TimeRecordEntry entry = (TimeRecordEntry) this.m_LastEntryCache
								.get(empID);
						if (entry != null) {
							if (date == null) {
								if (entry.getID() != null)
									entryMap.put(empID, entry);
							} else if (entry.getID() != null) {
								if (entry.getStartTime().before(date))
									entryMap.put(empID, entry);
								else
									empCol.add(empID);
							}
						} else
							empCol.add(empID);
					}
				} else {
					empCol.addAll(empIDCol);
				}

				ArrayList empBakCol = new ArrayList();

				// With the caches, misses are loaded as latest entries within the look-back and
				// cached, including empty entries for employees without one. Entries that are too
				// new for the date are queued for a second lookup.
				if ((cacheUsed()) && (this.m_LastEntryCache != null)
						&& (!empCol.isEmpty())) {
					Collection entryCol = TimeRecordDAO.findLastEntry(empCol,
							null, this.m_LookBackTimeEntryDays);
					Iterator it = entryCol.iterator();
					while (it.hasNext()) {
						TimeRecordEntry entry = (TimeRecordEntry) it
								.next();
						entryMap.put(entry.getEmployeeID(), entry);
						if ((date != null)
								&& (!entry.getStartTime().before(date)))
							empBakCol.add(entry.getEmployeeID());
					}
					Iterator it1 = empCol.iterator();
					while (it1.hasNext()) {
						ID empID = (ID) it1.next();
						Object entry = entryMap.get(empID);
						if (entry != null)
							this.m_LastEntryCache.put(empID, entry);
						else {
							this.m_LastEntryCache.put(empID,
									new TimeRecordEntry());
						}

					}

					// Without a date, or when no loaded entry is too new, the first lookup is
					// final.
					if ((empBakCol.isEmpty()) || (date == null)) {
						return entryMap;
					}
				} else
					empBakCol = empCol;
				// look up the last entry before the given date where the latest one is too new
				if (!empBakCol.isEmpty()) {
					Collection entryCol = TimeRecordDAO.findLastEntry(
							empBakCol, date);
					Iterator it = entryCol.iterator();
					while (it.hasNext()) {
						TimeRecordEntry entry = (TimeRecordEntry) it
								.next();
						entryMap.put(entry.getEmployeeID(), entry);
						// Employees still without an entry before the date are removed, which also
						// drops any too-new entry placed earlier.
						empBakCol.remove(entry.getEmployeeID());
					}
					Iterator it1 = empBakCol.iterator();
					while (it1.hasNext())
						entryMap.remove(it1.next());
				}
				return entryMap;
			} catch (JdmoException e) {
				handleException(e, false);
				if (e.isConnectivityException())
					throw new ConnectException(e.getMessage(), e);
				throw new BbmFinderException(e);
			}
		} finally {
			methodFinish();
		}
	}

	public Collection findLastEntries() throws BbmFinderException {
		methodStart("findLastEntries");
		try {
			return TimeRecordDAO.findLastEntries();
		} catch (JdmoException e) {
			handleException(e, false);
			throw new BbmFinderException(e);
		} finally {
			methodFinish();
		}
	}

	public Collection findLastEntries(Collection empIDCol,
			ID dataSourceID, Date date) throws BbmFinderException {
		methodStart("findLastEntries", empIDCol, dataSourceID, date);
		try {
			return TimeRecordDAO.findLastEntries();
		} catch (JdmoException e) {
			handleException(e, false);
			throw new BbmFinderException(e);
		} finally {
			methodFinish();
		}
	}

	/**
	 * Keeps the last-entry cache pointing at each employee's latest entry. An employee never
	 * loaded is left alone, so the next read fetches from the database. An empty placeholder is
	 * replaced, and the same entry is refreshed in place with its times. Another entry replaces
	 * the cached one when its sort time is equal or later: 09:00 cached is replaced by 09:00 or
	 * 10:00 but not by 08:00.
	 */
	private void updateLastEntryCache(TimeRecordEntry entry) {
		if ((cacheUsed()) && (this.m_LastEntryCache != null)
				&& (entry != null) && (entry.getEmployeeID() != null)) {
			TimeRecordEntry lastEntry = (TimeRecordEntry) this.m_LastEntryCache
					.get(entry.getEmployeeID());
			if (lastEntry == null)
				return;
			if (lastEntry.getID() == null) {
				this.m_LastEntryCache.put(entry.getEmployeeID(), entry);
			} else if (entry.getID().equals(lastEntry.getID())) {
				lastEntry.refresh(entry);
				lastEntry.setStartTime(entry.getStartTime());
				lastEntry.setSortTime(entry.getSortTime());
				this.m_LastEntryCache.put(entry.getEmployeeID(), lastEntry);
			} else if ((entry.getSortTime()
					.after(lastEntry.getSortTime()))
					|| (entry.getSortTime().equals(lastEntry.getSortTime())))
				this.m_LastEntryCache.put(entry.getEmployeeID(), entry);
		}
	}

	/**
	 * Forgets the employee only when the cached entry is the removed one, so the next read reloads
	 * the latest entry from the database.
	 */
	private void removeLastEntryCache(TimeRecordEntry entry) {
		if ((cacheUsed()) && (this.m_LastEntryCache != null)
				&& (entry != null) && (entry.getEmployeeID() != null)
				&& (entry.getID() != null)) {
			TimeRecordEntry lastEntry = (TimeRecordEntry) this.m_LastEntryCache
					.get(entry.getEmployeeID());
			if ((lastEntry != null) && (lastEntry.getID() != null)
					&& (entry.getID().equals(lastEntry.getID())))
				this.m_LastEntryCache.remove(entry.getEmployeeID());
		}
	}

	/**
	 * Forgets the employee when the cached last entry belongs to the given record.
	 */
	private void removeLastEntryCache(ID empID, ID trID) {
		if ((cacheUsed()) && (this.m_LastEntryCache != null)) {
			TimeRecordEntry lastEntry = (TimeRecordEntry) this.m_LastEntryCache
					.get(empID);
			if ((lastEntry != null) && (lastEntry.getID() != null)
					&& (trID.equals(lastEntry.getTimeRecordID())))
				this.m_LastEntryCache.remove(empID);
		}
	}

	/**
	 * Fills remark employee names with one lookup of all distinct remarker IDs; any failure is
	 * logged at debug level and leaves the names unset.
	 */
	private void setUserName(Collection timeRecordCol) {
		try {
			HashSet userID = new HashSet(10);
			Iterator it = timeRecordCol.iterator();
			while (it.hasNext()) {
				TimeRecord tr = (TimeRecord) it.next();
				if (tr.getRemarkEmployeeID() != null) {
					userID.add(tr.getRemarkEmployeeID());
				}
			}

			HashMap userName = this.m_UserManager
					.getUserNamesByUserIDs(userID);

			Iterator it1 = timeRecordCol.iterator();
			while (it1.hasNext()) {
				TimeRecord tr = (TimeRecord) it1.next();
				if (tr.getRemarkEmployeeID() != null)
					tr.setRemarkEmployeeName((String) userName.get(tr
							.getRemarkEmployeeID()));
			}
		} catch (Exception e) {
			if (m_cat.isDebugEnabled())
				m_cat.debug(e);
		}
	}

	/**
	 * Display name through the default localizer; failures propagate to the caller.
	 */
	private String getEmployeeName(ID empID) throws Exception {
		return this.m_WorkResourceManager.getEmployeeNameByID(empID)
				.getDisplayName(
						DefaultLocalizationManager.getDefaultInstance()
								.getLocalizer());
	}

	/**
	 * Builds the first and last name of the employee linked to a user. Returns an empty string
	 * when the ID is null, when the user has no employee, or when any lookup fails.
	 */
	private String getRemarkerName(ID modifierID, Jdmo jdmo) {
		String strRet = "";
		try {
			if (modifierID != null) {
				UserManager userMgr = CoreManagerFactory.getUserManager(false);
				User remarker = userMgr.getUserByID(modifierID);
				ID employeeID = remarker.getEmployeeID();
				if (employeeID != null) {
					Employee emp = this.m_WorkResourceManager
							.getEmployeeByID(employeeID);
					strRet = emp.getFirstName() + " " + emp.getLastName();
				}
			}
			return strRet;
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Creates a temp table of int IDs with a unique clustered index and fills it with one batched
	 * parameterized insert. Each ID is inserted as its toInt() value and must be distinct, since a
	 * repeat breaks the unique index. SQL errors become JdmoException.
	 */
	private void createTempTableForUniqueIntIDs(String empTempTableName,
			Jdmo jdmo, Collection<ID> uniqueIDs) throws JdmoException {
		try {
			String strTemptableName = jdmo
					.getNativeTemptableName(empTempTableName);
			jdmo.createTempTable(strTemptableName + " (ID int)");
			jdmo.execute("Create Unique clustered index " + empTempTableName
					+ "_index " + " ON " + strTemptableName + " (ID)");

			JdmoPCommand pc = jdmo.createPCommand("insert into "
					+ strTemptableName + " values(?)");

			HashMap param = new HashMap();
			int ix = 0;
			for (ID id : uniqueIDs) {
				// The parameter map is reused for every row; index 1 is the only placeholder.
				param.clear();
				param.put(new Integer(1), new Integer(id.toInt()));
				pc.setParams(param);
				pc.addBatch();
			}
			jdmo.executeBatchPCommand(pc);
		} catch (SQLException e) {
			throw new JdmoException(e);
		}
	}
}
