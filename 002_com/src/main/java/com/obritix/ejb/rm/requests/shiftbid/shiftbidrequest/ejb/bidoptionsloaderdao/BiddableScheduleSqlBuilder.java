package com.obritix.ejb.rm.requests.shiftbid.shiftbidrequest.ejb.bidoptionsloaderdao;

import com.obritix.ejb.rm.util.JdmoPreparedStatementBuilder;

interface BiddableScheduleSqlBuilder {
	
	/**
	 * Builder that produces query with main information about BiddableSchedule object
	 */
	public JdmoPreparedStatementBuilder biddableRootObjectBuilder();
	
	/**
	 * Each builder returns one query whose rows carry the biddable schedule ID, so results from
	 * all four queries can be grouped per schedule.
	 */
	public JdmoPreparedStatementBuilder shiftAssignmentBuilder();
	
	public JdmoPreparedStatementBuilder shiftEventAssignmentBuilder();
	
	public JdmoPreparedStatementBuilder skillsBuilder();
}
