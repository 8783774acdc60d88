/*
 * Holds one employee's instance of a biddable schedule as an indexed field record, with
 * biddable-shift children and a single phantom employee child. Fields are read and written through
 * index constants from BiddableScheduleInstanceFieldInfo. A lazily created inner helper builds
 * values from the children and caches them in transient members of the outer object: a
 * start-time-sorted list of shift assignments, the schedule's length and the phantom employee.
 * addBiddableShift clears the list and length caches, so shifts should be added before these
 * helpers are read, or they will be rebuilt.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.TimeRange;
import com.obritix.ejb.bbm.schedule.model.ShiftAssignment;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectRoot;
import com.obritix.ejb.bbm.workresource.model.Phantom;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.util.ShiftBidAuctionUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class BiddableScheduleInstance extends ValueObjectRoot
{
	//fields
	private static final BiddableScheduleInstanceFieldInfo m_fieldInfo = new BiddableScheduleInstanceFieldInfo();

	//status
	public static final int STATUS_UNASSIGNED = 1;
	public static final int STATUS_ASSIGNED = 2;
	public static final int STATUS_INVALID = 3;

	//detail levels
	//allocate in groups to give a place to grow
	public static final long DL_BASIC       =   		0x0000000000000001;

	/**
	 * getEmployee asserts that this bit is set in the detail level.
	 */
	public static final long DL_EMPLOYEE =				0x0000000000100000;

	/**
	 * Bit mask of loaded detail. The constructor overwrites this default, and addBiddableShift
	 * only ever adds bits.
	 */
	private long m_detailLevel = DL_BASIC;

	//member variables
	private String m_biddableScheduleCheckSum = null;
	
	//cached stuff
	private transient List m_cachedShiftAssnsSorted = null;
	/**
	 * Zero means "not computed", so a schedule whose computed length is 0 is recomputed on every
	 * call.
	 */
	private transient int m_cachedShiftAssnsDuration = 0;
	private transient Phantom m_cachedPhantomEmployee = null;


	/**
	 * Created on first use by getOptMethods. Because it is transient, it is rebuilt after
	 * deserialization.
	 */
	private transient BiddableScheduleInstanceOptMethod m_cachedOptMethods;
	/**
	 * A non-static inner class, so each method reads and fills the caches of the enclosing
	 * instance.
	 */
	public class BiddableScheduleInstanceOptMethod
	{
		public List getShiftAssignments()
		{
			if (m_cachedShiftAssnsSorted != null)
				return m_cachedShiftAssnsSorted;
			// This is set before the assertion. If the assertion fails, the cache stays the
			// immutable empty list, and later calls return that list.
			m_cachedShiftAssnsSorted = Collections.EMPTY_LIST;
			// The assertion only requires that the detail level shares at least one bit with this
			// mask. It has no effect when assertions are disabled.
			long detailLevelsToCheck = 2113540L;
			assert ((getDetailLevel() & detailLevelsToCheck) != 0) : "getDetailLevel() & detailLevelsToCheck) != 0: " + getDetailLevel();
			m_cachedShiftAssnsSorted = new ArrayList();
			// Each child BiddableShift contributes one assignment.
			// BiddableShift.getShiftAssignment throws if a shift has none or more than one.
			List sortedBiddableShifts= RequestUtil.getListFromCollection(getChildObjects(BiddableScheduleInstanceFieldInfo.BIDDABLESHIFT_CHILD_TYPE));
			for (int bidShiftIdx=0; bidShiftIdx<sortedBiddableShifts.size(); bidShiftIdx++) {
				BiddableShift biddableShift = (BiddableShift) sortedBiddableShifts.get(bidShiftIdx);
				m_cachedShiftAssnsSorted.add(biddableShift.getShiftAssignment());
			}
			// Start-time order is set here by the comparator, not by the order in which the
			// children are stored.
			if (m_cachedShiftAssnsSorted.size() > 1)
				Collections.sort(m_cachedShiftAssnsSorted, new ShiftBidAuctionUtil.ShiftAssignmentComparator());
			return m_cachedShiftAssnsSorted;
		}

		/**
		 * Caches the single phantom child. If there are no children, iterator().next() throws, and
		 * only the assertion checks for more than one.
		 */
		public Phantom getEmployee()
		{
			assert ((getDetailLevel() & DL_EMPLOYEE) != 0) : "(getDetailLevel() & DL_EMPLOYEE) != 0: " + getDetailLevel();
			if (m_cachedPhantomEmployee != null)
				return m_cachedPhantomEmployee;
			Collection phantoms = getChildObjects(BiddableScheduleInstanceFieldInfo.EMPLOYEE_CHILD_TYPE);
			assert phantoms.size() == 1 : "phantoms.size() == 1: " + phantoms.size();
			m_cachedPhantomEmployee = (Phantom) phantoms.iterator().next();
			return m_cachedPhantomEmployee;
		}

		
		public String getBiddableScheduleCheckSum() {
			return m_biddableScheduleCheckSum;
		}

		/**
		 * The length is derived from the sorted assignment list through
		 * RequestUtil.computeScheduleLength and kept until addBiddableShift resets it.
		 */
		public int getDuration()
		{
			if (m_cachedShiftAssnsDuration != 0)
				return m_cachedShiftAssnsDuration;
			getShiftAssignments();
			// The call just above has already filled the list cache, so this call returns the
			// cached list.
			m_cachedShiftAssnsDuration = RequestUtil.computeScheduleLength(getShiftAssignments());
			return m_cachedShiftAssnsDuration;
		}
		
		
		/**
		 * Walks the assignments in start-time order and returns the first one whose weekday, in
		 * the caller's calendar time zone, equals dayOfWeek. For example, a start on a Tuesday
		 * matches Calendar.TUESDAY (3). It returns null if nothing matches.
		 */
		public ShiftAssignment getShiftAssignmentForDayOfWeek(int dayOfWeek, TimeRange weekRange, Calendar calWithTZ)
		{
			List shiftAssns = getShiftAssignments();
			ShiftAssignment shiftAssn = null;
			Iterator iter = shiftAssns.iterator();
			while (iter.hasNext())
			{
				shiftAssn = (ShiftAssignment) iter.next();
				Date shiftStartTime = shiftAssn.getStartTime();
				// Sets the caller's calendar for every entry, including skipped ones, so the
				// calendar is left at the last start time examined.
				calWithTZ.setTime(shiftStartTime);
				if (weekRange != null)
				{
					// Both ends of the range are inclusive because the tests are strict. A null
					// range lets every assignment be checked.
					if (shiftStartTime.before(weekRange.getStartDate()) || shiftStartTime.after(weekRange.getEndDate()))
						continue;
				}
				if (calWithTZ.get(Calendar.DAY_OF_WEEK) == dayOfWeek)
					return shiftAssn;
			}
			return null;
		}
	};
	
	private transient BiddableScheduleInstanceSetters m_cachedSetters;
	public class BiddableScheduleInstanceSetters
	{
		/**
		 * Stores the value in a plain member rather than an indexed field, so setFieldValue and
		 * getFieldValue never see it.
		 */
		public void setBiddableScheduleCheckSum(String md5Hash) {
			m_biddableScheduleCheckSum = md5Hash;
		}
	}

	public BiddableScheduleInstance(long detailLevel)
	{
		m_detailLevel = detailLevel;
	}
	
	/**
	 * Every instance shares one static field description.
	 */
	protected FieldInfo getFieldInfo()
	{
		return m_fieldInfo;
	}

	
	//field getters
	//*************
	
	public ID getShiftBidAuctionID()
	{
		return getFieldValueID(BiddableScheduleInstanceFieldInfo.BIDDABLESCHEDULEINSTANCE_I_SHIFTBIDAUCTIONID);
	}

	public int getStatus()
	{
		return getFieldValueInt(BiddableScheduleInstanceFieldInfo.BIDDABLESCHEDULEINSTANCE_N_STATUS);
	}

	public ID  getEmployeeID()
	{
		return getFieldValueID(BiddableScheduleInstanceFieldInfo.BIDDABLESCHEDULEINSTANCE_I_EMPLOYEEID);
	}
	
	public int getPointsUsed() {
		return getFieldValueInt(BiddableScheduleInstanceFieldInfo.BIDDABLESCHEDULEINSTANCE_N_POINTSUSED);
	}
	
	public ID getBiddableScheduleID()
	{
		return getFieldValueID(BiddableScheduleInstanceFieldInfo.BIDDABLESCHEDULEINSTANCE_I_BIDDABLESCHEDULEID);
	}

	public ID getPhantomEmployeeID()
	{
		return getFieldValueID(BiddableScheduleInstanceFieldInfo.BIDDABLESCHEDULEINSTANCE_I_PHANTOMWORKRESOURCEID);
	}

	public long getDetailLevel()
	{
		return m_detailLevel;
	}
	
	//optional object getters
	//***********************

	public BiddableScheduleInstanceOptMethod getOptMethods()
	{
		// Returns the same helper on each call, so all callers share its caches.
		if (m_cachedOptMethods != null)
			return m_cachedOptMethods;
		return m_cachedOptMethods = new BiddableScheduleInstanceOptMethod();
	}
	
	public BiddableScheduleInstanceSetters getSetters() {
		if (m_cachedSetters != null)
			return m_cachedSetters;
		return m_cachedSetters = new BiddableScheduleInstanceSetters();
	}

	
	//field setters
	//*************

	public void setShiftBidAuctionID(ID id)
	{
		setFieldValue(BiddableScheduleInstanceFieldInfo.BIDDABLESCHEDULEINSTANCE_I_SHIFTBIDAUCTIONID, id);
	}

	
	public void setBiddableScheduleID(ID id)
	{
		setFieldValue(BiddableScheduleInstanceFieldInfo.BIDDABLESCHEDULEINSTANCE_I_BIDDABLESCHEDULEID, id);
	}

	public void setPhantomEmployeeID(ID empID)
	{
		setFieldValue(BiddableScheduleInstanceFieldInfo.BIDDABLESCHEDULEINSTANCE_I_PHANTOMWORKRESOURCEID, empID);
	}
	
	public void setStatus(int status)
	{
		setFieldValue(BiddableScheduleInstanceFieldInfo.BIDDABLESCHEDULEINSTANCE_N_STATUS, status);
	}

	public void setEmployeeID(ID employeeID)
	{
		setFieldValue(BiddableScheduleInstanceFieldInfo.BIDDABLESCHEDULEINSTANCE_I_EMPLOYEEID, employeeID);
	}
	
	public void setPointsUsed(int pointsUsed)
	{
		setFieldValue(BiddableScheduleInstanceFieldInfo.BIDDABLESCHEDULEINSTANCE_N_POINTSUSED, pointsUsed);
	}

	//child object setters
	//********************

	public void addBiddableShift(BiddableShift biddableShift)
	{
		m_detailLevel |= 0x4000L;
		// Clears both caches so that the next getShiftAssignments or getDuration rebuilds from the
		// children, including the new shift. The employee cache is left alone because it reads a
		// different child type.
		m_cachedShiftAssnsSorted = null;
		m_cachedShiftAssnsDuration = 0;
		createChildObject(BiddableScheduleInstanceFieldInfo.BIDDABLESHIFT_CHILD_TYPE, biddableShift);
	}
}
