/*
 * Publishes schedules or time-off events over a date range for every employee ID visible to the
 * current user, working through the IDs in chunks of CHUNCK_SIZE. The public publishSchedForDates
 * gathers the IDs and routes each chunk by type to one of two private helpers. Each helper runs
 * its chunk inside its own UserTransaction, which it begins, rolls back on failure and commits.
 * Because every chunk commits before the next one starts, a failure leaves the earlier chunks
 * published.
 */
package com.obritix.web.fs.schedule.publish;

import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.schedule.ejb.ScheduleAccessManager;
import com.obritix.web.bbm.employee.EmployeeModelHandler;
import com.obritix.web.fs.Log;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.system.RequestContext;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.UserTransaction;

public class SchedulePubMH {
	
	/**
	 * Only PAST_TYPE routes chunks to schedule publishing; any other type value, FUTURE_TYPE
	 * included, publishes time-off events.
	 */
	static final int PAST_TYPE = 0;
	static final int FUTURE_TYPE = 1;
	
	private static final Category LOG = Log.initCategory(SchedulePubMH.class.getName());
	/**
	 * Transaction timeout in seconds (1200 seconds is twenty minutes), applied to each chunk's
	 * transaction.
	 */
	private static final int TWENTRY_MINS_IN_SECS = 1200;
	private static final int CHUNCK_SIZE = 100;
	
	
    public static void publishSchedForDates(RequestContext context, Date fromDate, Date toDate, int type) throws Exception, RemoteException{
    	
		Collection empIDs = EmployeeModelHandler.getAllEmployeeIDsVisibleToCurrentUser(context);
		int processedCount = 0;
		try{
			LOG.info("[publishSchedForDates] Start publishing for " + empIDs.size() + " employees " + " : " + fromDate + " - " + toDate);
			ScheduleAccessManager mgr = WfmManagerFactory.getScheduleAccessManager( );	        
			List empChunk = new ArrayList(CHUNCK_SIZE);
			Iterator it = empIDs.iterator();			
			while( it.hasNext() ){				
				empChunk.add(it.next());
				// Flushes a chunk when it is full or when the last ID has been added, so 250 IDs
				// go out as 100, 100 and 50; an empty collection never enters the loop and
				// publishes nothing.
				if( empChunk.size() == CHUNCK_SIZE || !it.hasNext() ){					
		    		if(type == PAST_TYPE){
		    			publishSchedForDates(mgr, empChunk, fromDate, toDate);
		    		}else{
		    			publishTimeOffForDates(mgr, empChunk, fromDate, toDate);
		    		}
					processedCount += empChunk.size();
					empChunk.clear();	                      
				}	            
			}	            
		}finally{
			// Runs even when a chunk throws; processedCount then counts only the chunks published
			// before the failure.
			LOG.info("[publishSchedForDates] Completed publishing for " + processedCount + " employees " + " : " + fromDate + " - " + toDate);
		}  	
		
    }      
        
     private static void publishTimeOffForDates(ScheduleAccessManager mgr, Collection empIDs, Date fromDate, Date toDate) throws Exception, RemoteException{
     	LOG.info("Processing empIDs:" + empIDs);
     	Context c = new InitialContext();
     	UserTransaction ut = (UserTransaction) c.lookup("java:comp/UserTransaction");       	
		// The timeout is set before begin so that it governs the transaction this method starts.
		ut.setTransactionTimeout(TWENTRY_MINS_IN_SECS);  
		        	
    	ut.begin();
		try {  			
    		mgr.publishTimeOffEvents(empIDs, fromDate, toDate);
    	}catch(Exception ex){
    		 ut.rollback();
    		 LOG.info("Fail to publish time off events for employees: " + empIDs);
    		 throw ex;
    	}  	
	    ut.commit();	    
	    LOG.info("Completed Processing specified empIDs.");
     }
             
    private static void publishSchedForDates( ScheduleAccessManager mgr, Collection empIDs, Date fromDate, Date toDate) throws Exception, RemoteException{    		
    	LOG.info("Processing empIDs:" + empIDs);
   		Context c = new InitialContext();
   		UserTransaction ut = (UserTransaction) c.lookup("java:comp/UserTransaction");       	
		ut.setTransactionTimeout(TWENTRY_MINS_IN_SECS);
		 
    	ut.begin();
		try {
    		mgr.publishSchedule(empIDs, fromDate, toDate);
    	}catch(Exception ex){
    		 ut.rollback();
    		 LOG.info("Fail to publish events for employees: " + empIDs);
    		 throw ex;
    	}  	
    	 ut.commit();
	     LOG.info("Completed Processing specified empIDs.");   		
     }
}
