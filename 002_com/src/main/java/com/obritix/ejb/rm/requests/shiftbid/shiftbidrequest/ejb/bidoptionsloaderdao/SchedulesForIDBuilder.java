/*
 * Builds the four SQL queries that load biddable schedules, their shift assignments, their shift
 * event assignments and their skill links, all filtered by an explicit collection of schedule IDs.
 * Each method creates a fresh JdmoPreparedStatementBuilder and binds that one collection to its
 * single "in ?" placeholder, so the methods share only that collection and can be called in any
 * order.
 */
package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.bidoptionsloaderdao;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.rm.util.JdmoPreparedStatementBuilder;

import java.util.Collection;

class SchedulesForIDBuilder implements BiddableScheduleSqlBuilder {

	/**
	 * Kept by reference, not copied, so changes the caller makes to the collection after
	 * construction show up in builders made later.
	 */
	protected Collection<ID> biddableScheduleIds;

	public SchedulesForIDBuilder(Collection<ID> ids) {
		biddableScheduleIds = ids;
	}

	@Override
	public JdmoPreparedStatementBuilder biddableRootObjectBuilder() {
		JdmoPreparedStatementBuilder builder = new JdmoPreparedStatementBuilder();
			builder.add("SELECT BS.ID"
				+ ", BS.BONUSPOINTS"
				+ ", BS.SHIFTBIDAUCTIONID"
				+ ", BS.NUMOFAVAILINSTANCES"
				+ ",  BS.BIDDABLESCHEDCHECKSUM"
				+ ", BS.ORGANIZATIONID"
				+ ", BS.ISFORSINGLESHIFTS"
				+ " , BS.DESCRIPTION"
				+ ", BS.TEMPLATENAME"

				+ " from BIDDABLESCHEDULE BS"
				+ " where BS.ID in ? ", biddableScheduleIds);

		return builder;
	}


	@Override
	public JdmoPreparedStatementBuilder shiftAssignmentBuilder() {
		JdmoPreparedStatementBuilder builder = new JdmoPreparedStatementBuilder();
		builder.add("select BSA.* "
					+ "from BIDDABLESHIFTASSIGNMENT BSA "
					  + " where BSA.BIDDABLESCHEDULEID in ? "
					  + " ", biddableScheduleIds);

		// Appended as a separate fragment with no parameters, after the where clause, so
		// assignments come back in start-time order.
		builder.add(" order by BSA.STARTTIME ");
		return builder;
	}

	@Override
	public JdmoPreparedStatementBuilder shiftEventAssignmentBuilder() {
		JdmoPreparedStatementBuilder builder = new JdmoPreparedStatementBuilder();
		
		// Each event row is paired with the BIDDABLESCHEDULEID of its parent shift assignment
		// through the inner join, and the ID filter applies to that assignment column.
		builder.add("select BSA.BIDDABLESCHEDULEID, BSEA.* "
						+ "from BiddableSHIFTEVENTASSIGNMENT BSEA "
						+ "inner join BIDDABLESHIFTASSIGNMENT BSA on BSA.ID = BSEA.BiddableShiftAssignmentID"
						+ " "
						+ " where BSA.BIDDABLESCHEDULEID in ? " +
							"  ", biddableScheduleIds);

		builder.add(" order by BSEA.STARTTIME ");
		return builder;		
	}


	@Override
	public JdmoPreparedStatementBuilder skillsBuilder() {
		JdmoPreparedStatementBuilder builder = new JdmoPreparedStatementBuilder();		
		// Returns the skill's SID column under the alias SkillID; Skill.ID is used only to join to
		// BiddableScheduleSkill.
		builder.add("select S.SID as SkillID, BSK.BiddableScheduleID "
					+ "from BiddableScheduleSkill BSK "
					+ " inner join Skill S on BSK.SkillID = S.ID "
					 + " where BSK.BIDDABLESCHEDULEID in ?  ", biddableScheduleIds);
		return builder;
	}

}
