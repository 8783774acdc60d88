/*
 * Builds the same four queries as the schedule-ID builder, with the same columns and ordering, but
 * reaches schedules through the shift bid requests that reference them. Every query embeds one
 * shared subquery that maps request IDs to schedule IDs through SHIFTBIDREQSTBIDDABLESCHEDULE.
 * Each query therefore still has exactly one placeholder, and that placeholder is bound to the
 * request ID collection.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.bidoptionsloaderdao;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.util.JdmoPreparedStatementBuilder;

import java.util.Collection;

class SchedulesForRequestIDBuilder implements BiddableScheduleSqlBuilder {

	/**
	 * Wrapped in parentheses so it can follow "in" directly. Its placeholder is the only one in
	 * each query that uses it, and the trailing space keeps any later text apart from the closing
	 * parenthesis.
	 */
	static final String BIDDABLESCHEDULE_ID_FROM_REQUESTS_SQL =
					"( select BIDDABLESCHEDULEID" +
					"   from SHIFTBIDREQSTBIDDABLESCHEDULE SBRS" +
					"  where SBRS.SHIFTBIDREQUESTID in ? )" + " ";
	/**
	 * Holds request IDs, not schedule IDs, kept by reference. Every builder method binds this
	 * collection to the subquery's placeholder.
	 */
	final Collection<ID> requestIds;

	public SchedulesForRequestIDBuilder(Collection<ID> ids) {
		requestIds = ids;
	}

	@Override
	public JdmoPreparedStatementBuilder biddableRootObjectBuilder() {
		JdmoPreparedStatementBuilder builder = new JdmoPreparedStatementBuilder();
			builder.add("SELECT BS.ID"
				+ ", BS.BONUSPOINTS"
				+ ", BS.SHIFTBIDAUCTIONID"
				+ ", BS.NUMOFAVAILINSTANCES"
				+ ", BS.BIDDABLESCHEDCHECKSUM"
				+ ", BS.ORGANIZATIONID"
				+ ", BS.ISFORSINGLESHIFTS"
				+ " , BS.DESCRIPTION"
				+ ", BS.TEMPLATENAME"

				+ " from BIDDABLESCHEDULE BS"
				+ " where BS.ID in " + BIDDABLESCHEDULE_ID_FROM_REQUESTS_SQL, requestIds);

		return builder;
	}


	@Override
	public JdmoPreparedStatementBuilder shiftAssignmentBuilder() {
		JdmoPreparedStatementBuilder builder = new JdmoPreparedStatementBuilder();
		builder.add("select BSA.* "
					+ "from BIDDABLESHIFTASSIGNMENT BSA "
					  + " where BSA.BIDDABLESCHEDULEID in " + BIDDABLESCHEDULE_ID_FROM_REQUESTS_SQL, requestIds);

		builder.add(" order by BSA.STARTTIME ");
		return builder;
	}

	@Override
	public JdmoPreparedStatementBuilder shiftEventAssignmentBuilder() {
		JdmoPreparedStatementBuilder builder = new JdmoPreparedStatementBuilder();
		
		// The schedule filter applies to the joined assignment's BIDDABLESCHEDULEID, so events are
		// selected through their parent assignments.
		builder.add("select BSA.BIDDABLESCHEDULEID, BSEA.* "
						+ "from BiddableSHIFTEVENTASSIGNMENT BSEA "
						+ "inner join BIDDABLESHIFTASSIGNMENT BSA on BSA.ID = BSEA.BiddableShiftAssignmentID"
						+ " "
						+ " where BSA.BIDDABLESCHEDULEID in " + BIDDABLESCHEDULE_ID_FROM_REQUESTS_SQL, requestIds);

		builder.add(" order by BSEA.STARTTIME ");
		return builder;		
	}


	@Override
	public JdmoPreparedStatementBuilder skillsBuilder() {
		JdmoPreparedStatementBuilder builder = new JdmoPreparedStatementBuilder();		
		// Returns SID under the alias SkillID, matching the schedule-ID builder so both result
		// sets can be read the same way.
		builder.add("select S.SID as SkillID, BSK.BiddableScheduleID "
					+ "from BiddableScheduleSkill BSK "
					+ " inner join Skill S on BSK.SkillID = S.ID "
					 + " where BSK.BIDDABLESCHEDULEID in " + BIDDABLESCHEDULE_ID_FROM_REQUESTS_SQL, requestIds);
		return builder;
	}

}
