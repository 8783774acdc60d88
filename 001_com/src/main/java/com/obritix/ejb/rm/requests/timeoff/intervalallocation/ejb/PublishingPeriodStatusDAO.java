/*
 * Fetches the publishing status of employee date ranges. It first stages the ranges in a
 * #EmployeeDates temp table, then runs the RM_GET_PUBLISHING_STATUS procedure, whose rows come
 * back as a map from range to a FullyPublished flag. Each instance owns one Jdmo, created in the
 * constructor. cleanUp releases it and sets the field to null, so getPeriodStatus must not run
 * after cleanUp.
 */
package com.obritix.ejb.rm.requests.timeoff.intervalallocation.ejb;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.jdmo.JdmoQuery;
import com.obritix.common.jdmo.JdmoRowset;
import com.obritix.common.util.TimeZoneUtil;
import com.obritix.ejb.rm.util.DAOUtil;
import com.obritix.ejb.rm.util.JdmoBatchExecute;

import java.sql.ResultSet;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PublishingPeriodStatusDAO {
    private Jdmo dmo = null;
    public PublishingPeriodStatusDAO() {
        dmo = new Jdmo(false);
    }
    public void cleanUp() {
        if(dmo != null){
            dmo.cleanUp();
            dmo = null;
        }
    }
    /**
     * The temp table must be filled before the procedure runs, on this same dmo. Both steps share
     * dmo, so reversing them or using another Jdmo would leave the procedure without the staged
     * ranges.
     */
    public Map<IdDateRange,Integer> getPeriodStatus(Collection<IdDateRange> periods) throws JdmoException {
        // 1. Insert the query ranges into EmployeeDates table...
        insertIntoTempEmployeeDates(periods);
        // 2. Get the status of each employee/startdate/enddate combination found in the periods using the temp table.
        JdmoQuery jdmoQuery = dmo.createQuery("RM_GET_PUBLISHING_STATUS",
                                JdmoQuery.TYPE_PROCEDURE_ROWS);
        JdmoRowset res = dmo.createRowset(jdmoQuery,
                                          ResultSet.TYPE_FORWARD_ONLY,
                                          ResultSet.CONCUR_READ_ONLY);
        Map<IdDateRange,Integer> result = new HashMap<IdDateRange,Integer>();
        while(res.next()) {
            int employeeId = res.getInt("EmployeeID");
            Date start = TimeZoneUtil.toDate(res.getTimestamp("FromDate"));
            Date end = TimeZoneUtil.toDate(res.getTimestamp("ToDate"));
            // The raw flag is stored as it is. PublishingPeriodStatus treats 1 as fully published
            // and any other value as having gaps.
            int status = res.getInt("FullyPublished");
            IdDateRange key = new IdDateRange(employeeId,start,end);
            // If two rows build equal keys, the later row overwrites the earlier one.
            result.put(key, status);
        }
        return result;
    }
    private void insertIntoTempEmployeeDates(Collection<IdDateRange> periods) throws JdmoException {
        DAOUtil.createTempTable(dmo,"EmployeeDates", 
                "EmployeeId int, FromDate datetime, ToDate datetime");
        JdmoBatchExecute<IdDateRange> batchExecute = 
                new JdmoBatchExecute<IdDateRange>(dmo) {

                    @Override
                    public void set(Map<Integer, Object> param, IdDateRange value) {
                        // Parameter positions 1 to 3 follow the temp table's column order:
                        // EmployeeId, FromDate, ToDate.
                        param.put(1, value.id);
                        param.put(2,value.start);
                        param.put(3, value.end);
                    }
            
                };
        batchExecute.executeBatch("insert into #EmployeeDates values (?,?,?)",periods);
    }

    
}
