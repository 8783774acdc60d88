package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.model.BiddableSchedule;
import com.obritix.ejb.rm.util.BasicJdmoDao;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.ejb.rm.util.JdmoBatchExecute;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;
import com.obritix.ejb.rm.util.JdmoPreparedStatementBuilder;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Direct SQL and stored-procedure access for biddable schedules beside the detail-level DAO.
 */
public class BiddableScheduleMiscDAO extends BasicJdmoDao {

	public BiddableScheduleMiscDAO() {
	}
	public BiddableScheduleMiscDAO(Jdmo dmo) {
		super(dmo);
	}

	/**
	 * Run the biddable schedule generation stored procedure synchronously with the current transaction
	 *
	 * @param dmo the database connection
	 * @param auctionID the auction
	 */
	public static void createBiddableSchedules(Jdmo dmo, ID auctionID) throws JdmoException {
		resynchronizeAuctionSchedules(dmo,auctionID,true);
	}

	/**
	 * Run the biddable schedule add stored procedure synchronously with the current transaction
	 *
	 * @param auctionID the auction
	 * @param update update flag passed on to the stored procedure
	 * @return key/value pairs returned by the stored procedure
	 */
	public Map<String,String> resynchronizeAuctionSchedules(ID auctionID, boolean update) throws JdmoException {
		return resynchronizeAuctionSchedules(dmo, auctionID, update);
	}

	private static Map<String,String> resynchronizeAuctionSchedules(Jdmo dmo, ID auctionID, boolean update) throws JdmoException {
		// Each result row is read as column 1 key and column 2 value; a repeated key keeps the
		// last value.
		JdmoRowset res = JdmoPreparedStatement.createStoredProcedureRowset(dmo,"RM_AddSchedulesToAuction", auctionID, update);
		Map<String,String> result = new HashMap<String,String>();
		while(res.next()){
			String key = res.getString(1), value = res.getString(2);
			result.put(key, value);
		}
		return result;
	}

	public List<ID> getShiftAssignmentIdsCreatedForRequest(ID requestID){
		return JdmoPreparedStatement.getIDListFromStoredProc(dmo,"RM_GetShiftAssignmentIDsForApprovedSBRequest", requestID);
	}

	/**
	 * Returns the non-null template names of biddable schedules in the given auction, ordered by name.
	 * Can filter the results by organizations and employee type.
	 */
	public List<String> getTemplateNames(ID auctionID, Collection<ID> orgIDs, ID bidderID, boolean byEmplType) {
		JdmoPreparedStatementBuilder builder = new JdmoPreparedStatementBuilder("select TemplateName from BIDDABLESCHEDULE BS ");
		// The employee-type joins apply only when both the flag and a bidder are given; otherwise
		// the bidder is ignored.
		if (byEmplType && bidderID != null) {
			builder.add("inner join EMPLOYEEAM EA on EA.EMPLOYEETYPEID = BS.EmployeeTypeID ");
			builder.add("inner join SHIFTBIDDER SB on SB.EMPLOYEEID = EA.ID and SB.ID = ? ", bidderID);
		}
		builder.add(" where BS.TemplateName is not null and BS.SHIFTBIDAUCTIONID = ? ", auctionID);
		// A null or empty organization list means no organization filter, not an empty result.
		if (orgIDs != null && !orgIDs.isEmpty()) {
			builder.add(" and BS.ORGANIZATIONID in ? ", orgIDs);
		}
		builder.add(" order by BS.TemplateName ");
		return JdmoPreparedStatement.getStringList(dmo, builder);
	}

	public void updateBonusAndDescriptions(Collection<BiddableSchedule> biddableScheds, final Set<ID> descriptionIDs) {
		try {
			// Staging rows in a temp table lets one joined update replace a per-row update.
			DAOUtil.createTempTable(dmo, "BonusAndDesc", "BiddableScheduleID int, BONUSPOINTS int, [DESCRIPTION] varchar(50)");
			JdmoBatchExecute<BiddableSchedule> batchExecute = new JdmoBatchExecute<BiddableSchedule>(dmo){
				@Override
				public void set(Map<Integer,Object> param, BiddableSchedule value) {
					final ID id = value.getID();
					param.put(1, id);
					param.put(2, value.getBonusPoints());
					String description = null;
					if (descriptionIDs != null && descriptionIDs.contains(id)) {
						description = value.getDescription();
						// an empty string clears the description, null keeps the current one
						description = description == null ? "" : description;
					}
					param.put(3, JdmoPreparedStatement.nullable(description));
				}
			};
			batchExecute.executeBatch("insert into #BonusAndDesc(BiddableScheduleID,BONUSPOINTS,[DESCRIPTION]) values (?,?,?) ", biddableScheds);

			// Bonus points are always overwritten for every staged row; only the description is
			// conditional.
			String updateSql = "update BS set BS.BONUSPOINTS = M.BONUSPOINTS, BS.DESCRIPTION = ISNULL(M.DESCRIPTION, BS.DESCRIPTION) " +
					"from BIDDABLESCHEDULE BS inner join #BonusAndDesc M on M.BiddableScheduleID = BS.ID";
			dmo.execute(updateSql);
		} catch (JdmoException e) {
			throw new RmRuntimeException(e);
		}
	}

}
