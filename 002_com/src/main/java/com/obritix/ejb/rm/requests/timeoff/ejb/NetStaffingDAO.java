/*
 * Runs one SQL query that finds the distinct SP date ranges in which a time-off request's choices
 * can be checked against staffing, and returns them as intervals. A row is kept only when all
 * three conditions hold. The request has type 'time-off'. The employee is tied to that SP. The SP
 * has predicted data near the choice. Each call opens its own Jdmo and releases it before
 * returning or throwing.
 */
package com.obritix.ejb.rm.requests.timeoff.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;
import com.obritix.ejb.rm.util.interval.DateTimeInterval;

import java.util.ArrayList;
import java.util.List;

public class NetStaffingDAO {

	/**
	 * The constructor is private because the class only offers a static method.
	 */
	private NetStaffingDAO(){

	}

	public static List<DateTimeInterval> periodsWithStaffing(ID requestID) throws JdmoException {
		// The single parameter is the request ID. The query keeps SP rows whose FROMDATE–TODATE
		// range overlaps a choice's STARTTIME–ENDTIME. In the first CROSS APPLY, an SP with
		// ISUSINGALLEMPLOYEES = 1 needs a workresourceorganization row active at the choice start
		// for an organization listed in SPCALLCENTER. An SP with ISUSINGALLEMPLOYEES = 0 needs an
		// SPWORKRESOURCE row instead. The second CROSS APPLY needs a PREDICTEDTIMESERIES point
		// inside the SP range and before the choice end, whose time plus 25 hours falls after the
		// choice start. When either CROSS APPLY finds nothing, the row is dropped.
		final String sql = ""
				+ "Select distinct  SP.FROMDATE,SP.TODATE From ("
				+ "\tSelect top 1 ID,EmployeeID from Request R wHERE R.ID= ?  "
				+ "\t\tand R.RequestType='time-off' "
				+ ") R "
				+ "Inner Join TIMEOFFREQUESTCHOICE TRC on "
				+ "\tTRC.TIMEOFFREQUESTID=R.ID "
				+ "Inner Join SP SP on "
				+ "\tSP.FROMDATE<TRC.ENDTIME and SP.TODATE>TRC.STARTTIME\t "
				+ "Cross Apply(\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t "
				+ "\tSelect top 1 WORKRESOURCEID "
				+ "\tFrom( "
				+ "\t\tSelect top 1 wro.WORKRESOURCEID  "
				+ "\t\tfrom workresourceorganization wro  "
				+ "\t\tInner Join SPCALLCENTER spc on spc.ORGANIZATIONID=wro.ORGANIZATIONID "
				+ "\t\tWhere "
				+ "\t\t\tTRC.STARTTIME>=WRO.STARTTIME and (TRC.StartTime<wro.ENDTIME or WRO.ENDTIME is null) and "
				+ "\t\t\tsp.ISUSINGALLEMPLOYEES =1 and "
				+ "\t\t\tspc.SPID=sp.ID and "
				+ "\t\t\twro.WORKRESOURCEID=R.EMPLOYEEID "
				+ "\t\tUnion all "
				+ "\t\tSelect top 1 w.WORKRESOURCEID from SPWORKRESOURCE w  "
				+ "\t\tWhere "
				+ "\t\t\tsp.ISUSINGALLEMPLOYEES = 0 and "
				+ "\t\t\tw.SPID =sp.id and  "
				+ "\t\t\tw.WORKRESOURCEID=R.EmployeeID "
				+ "\t\t) a "
				+ "\t)a "
				+ "Cross Apply(\t\t\t\t\t\t\t "
				+ "\tSelect top 1 SPQUEUEID from PREDICTEDTIMESERIES P  "
				+ "\tInner Join SPQueue SPQ on SPQ.ID =P.SPQUEUEID  "
				+ "\twhere  "
				+ "\tsp.id = SPQ.SPID and   "
				+ "\t\tp.[DateTime]>=SP.FROMDATE and P.[DateTime]<SP.TODATE and\t\t\t\t "
				+ "\t\tP.[DATETIME]<TRC.EndTime and dateadd(hh,25,P.[DATETIME])>TRC.StartTime\t "
				+ "\t) b";

		 // It stays null if the constructor throws, and the finally block checks for that.
		 Jdmo jdmo=null;
		 try{
			 jdmo = new Jdmo();
			 JdmoRowset rs=JdmoPreparedStatement.createRowset(jdmo, sql, requestID);
			 List<DateTimeInterval> result= new ArrayList<>();
			 while(rs.next()) {
				 DateTimeInterval range=new DateTimeInterval(TimeZoneUtil.toDate(rs.getTimestamp("FROMDATE")),TimeZoneUtil.toDate(rs.getTimestamp("TODATE")));
				 result.add(range);
			 }
			 return result;
		 }finally{
			 if(jdmo!= null){
				 jdmo.cleanUp();
			 }
		 }
	}
}
