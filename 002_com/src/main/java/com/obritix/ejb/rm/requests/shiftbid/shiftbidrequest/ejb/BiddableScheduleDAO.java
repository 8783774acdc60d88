package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.ejb.bbm.dao.DAOBase;
import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.rm.requests.common.ejb.RequestUtil;
import com.obritix.ejb.rm.requests.common.ejb.RmDAONode;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableScheduleFieldInfo;
import com.obritix.ejb.rm.util.DAOUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * DAO for BIDDABLESCHEDULE rows; detail-level bits decide the WHERE filter and which child objects
 * are loaded.
 */
public class BiddableScheduleDAO extends RmDAONode {
	private static final FieldInfo m_fieldInfo = new BiddableScheduleFieldInfo();
	private static final String TABLE_NAME = m_fieldInfo.getTableName();

	/**
	 * The leading space lets the alias follow the table name directly; column constants carry the
	 * "A." prefix to match the select statement.
	 */
	private static final String TABLE_ALIAS = " A",
			TABLE_PREFIX = TABLE_ALIAS + ".";

	private static final String COLNAME_UNPREFIXED_SHIFTBIDAUCTIONID = BiddableScheduleFieldInfo.COLNAME_SHIFTBIDAUCTIONID,
			COLNAME_SHIFTBIDAUCTIONID = TABLE_PREFIX + BiddableScheduleFieldInfo.COLNAME_SHIFTBIDAUCTIONID,
			COLNAME_UNPREFIXED_ORGANIZATIONID = BiddableScheduleFieldInfo.COLNAME_ORGANIZATIONID,
			COLNAME_ORGANIZATIONID = TABLE_PREFIX + BiddableScheduleFieldInfo.COLNAME_ORGANIZATIONID,
			COLNAME_BIDDABLESCHEDCHECKSUM = TABLE_PREFIX + BiddableScheduleFieldInfo.COLNAME_BIDDABLESCHEDCHECKSUM,
			COLNAME_NUMOFAVAILINSTANCES = TABLE_PREFIX + BiddableScheduleFieldInfo.COLNAME_NUMOFAVAILINSTANCES,
			COLNAME_BONUSPOINTS = TABLE_PREFIX + BiddableScheduleFieldInfo.COLNAME_BONUSPOINTS;

	protected void initClass(long detailLevel){
		saveAndSetDetailLevel(detailLevel);
	}

	public BiddableScheduleDAO(long detailLevel) {
		initClass(detailLevel);
	}

	public BiddableScheduleDAO(Jdmo dmo, long detailLevel) {
		super(dmo);
		initClass(detailLevel);
	}

	@Override
	protected FieldInfo getFieldInfo() {
		return m_fieldInfo;
	}

	@Override
	protected StringBuffer getSelectStatement() {
		StringBuffer buf = new StringBuffer();
		// The column list uses alias A, so any FROM clause built by the base class must alias the
		// table as A.
		buf.append("SELECT A.ID, A.TEMPLATENAME, A.BONUSPOINTS, A.S" + "HIFTBIDAUCTIONID, A.NUMOFAVAILINSTANCES,  A.BIDDABLESCHEDCHECK"
				+ "SUM, A.ORGANIZATIONID, A.ISFORSINGLESHIFTS, A.DESCRIPTION ");
		return buf;
	}


	@Override
	protected ValueObjectBase createValueObject() {
		long detailToCheck = 512L;
		// Bit 512 pulls in child detail bits 40 before the value object is built, so the object
		// and the child checks see the widened level.
		if ( (getDetailLevel() & detailToCheck) !=0) {
			// this detail level also requires the additional child detail levels
			addDetailLevel(40L);
		}
		return new BiddableSchedule(getDetailLevel());
	}

	protected boolean needToLoadChildObjects() {
		// Mask 1051200 covers several detail bits; any one set triggers child loading.
		long detailLevelsToCheck = 1051200L;
		return (getDetailLevel() & detailLevelsToCheck)!=0L;
	}

	protected boolean needToLoadChildObjects(int iType){
		switch (iType){
			case 0:{
				// Child type 0 is loaded when any bit in 2624 is set; other types never load.
				long detailLevelsToCheck = 2624L;
				return (getDetailLevel() & detailLevelsToCheck) !=0L;
			}
			default:
				return false;
		}
	}

	/**
	 * Builds part 3 of the query to fetch Biddable schedules.
	 * Unless the detail level 0x80000 is set, only biddable schedules with num of instances > 0 are fetched.
	 */
	@Override
	protected boolean appendFromWhereStatement(StringBuffer strSQL) {
		boolean whereClauseAppeneded = super.appendFromWhereStatement(strSQL);
		// Appended after the base clause so the condition joins with AND or starts the WHERE,
		// depending on the returned flag.
		if ((getDetailLevel() & 0x80000L) == 0) {
			whereClauseAppeneded = DAOUtil.appendToWhereClause(strSQL,
					" A.NUMOFAVAILINSTANCES > 0 ", whereClauseAppeneded);
		}
		return whereClauseAppeneded;
	}

	protected DAOBase createChildDAO(int iType) {
		switch (iType) {
			case 0 :
				// Passes this DAO's current detail level, including bits added in
				// createValueObject.
				return new ShiftBidRequestBiddableScheduleDAO(m_dmo, this.getClass(), getDetailLevel());
			default:
				return null;
		}
	}

	/**
	 * Retrieves the collection of biddable schedules for the given set of ids.
	 * The original order of the ids will be preserved in the results if {@code preserveOrder} is set to true.
	 *
	 * This method does not consider the AuctionID. So it's possible to look for biddable sched IDs that are not
	 * in the same auction.
	 *
	 * @param biddableSchedIDs biddable schedule IDs
	 * @param preserveOrder indicates whether order of original ids should be preserved in the result
	 * @param detailLevel detail level
	 * @return collection of biddable schedules matching to the given set of ids.
	 */
	public Collection<BiddableSchedule> getBiddableSchedulesByIDs(Collection<ID> biddableSchedIDs, boolean preserveOrder, long detailLevel) throws Exception {
		// The level is restored in finally so a failed lookup does not leave this DAO at the
		// caller's level.
		saveAndSetDetailLevel(detailLevel);
		try {
			Collection<BiddableSchedule> bidScheds = getObjectsByIDs(biddableSchedIDs);
			// A null result becomes an empty list so callers never receive null.
			if (bidScheds == null)
				bidScheds = Collections.emptyList();
			if (preserveOrder && !bidScheds.isEmpty()) {
				// The cast assumes getObjectsByIDs returns a List whenever it is non-empty.
				bidScheds = RequestUtil.orderVOsByGivenIDs(biddableSchedIDs, (List<BiddableSchedule>) bidScheds);
			}
			return bidScheds;
		} finally {
			resetDetailLevel();
		}
	}

}
