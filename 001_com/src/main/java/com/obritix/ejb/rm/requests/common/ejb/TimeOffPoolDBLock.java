package com.obritix.ejb.rm.requests.common.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.rm.base.RmRuntimeException;
import com.obritix.ejb.rm.requests.common.model.RequestAggregate;
import com.obritix.ejb.rm.requests.timeoff.model.TORequest;
import com.obritix.ejb.rm.setup.calendartimeoff.model.TOPool;
import com.obritix.ejb.rm.util.JdmoPreparedStatement;

/**
 * Serializes time off auto processing, when enabled in the configuration,
 * by taking an update lock on the row of the employee's time off pool.
 */
public class TimeOffPoolDBLock {
    /**
     * Read once when the class loads; a configuration change takes effect only after the class is
     * loaded again.
     */
    private static final boolean SERIALIZE_AUTO_PROCESSING= isSerialzeAutoProcessingEnabled();

    private TimeOffPoolDBLock() {
    }

    /**
     * Any failure reading the setting, including a missing manager, counts as disabled, so locking
     * is skipped rather than failing class loading.
     */
    private static boolean isSerialzeAutoProcessingEnabled() {
        try {
            return BbmManagerFactory.getDBConfigManager().getBooleanValue("calbeno/rm/serializeAutoProcessing");         
        } catch (Exception ex) {
            return false;            
        }       
    }
    
    /**
     * Returns without locking when serialization is off, the request is null or not a time off
     * request, or it has no pool. Otherwise it blocks until the pool row's update lock is granted.
     */
    public static void getTimeOffPoolLock(RequestAggregate request) throws Exception {
        if (!SERIALIZE_AUTO_PROCESSING || request == null || !request.isTimeOffRequest()) {
            return;
        }
        // The cast depends on isTimeOffRequest being true only for TORequest instances.
        TORequest timeOffRequest = (TORequest) request;
        TOPool pool = timeOffRequest.getCache().getTOPool();
        if (pool == null) {
            return;
        }
        // The lock belongs to the current database transaction, so callers must already be inside
        // the transaction that should stay serialized.
        TimeOffPoolDBLock.getUpdateLock(pool.getId());
    }
    
    /**
     * obtains a row level lock (update lock) . (A table level lock is too restrictive as it 
     * locks out even the select operations.)
     * @param poolID id of the time off pool to lock
     */
    private static void getUpdateLock(ID poolID )  {
        Jdmo dmo = null;
        try {
            dmo = new Jdmo();
            // The updlock hint on a single-row select blocks other update-lock takers on the same
            // pool while still allowing plain reads. The result rows are not used.
            JdmoPreparedStatement.createRowset(dmo,
                                               "select ID from TOPOOL with(updlock) where ID=?",
                                               poolID );
        } catch( JdmoException e ) {
            throw new RmRuntimeException( "Unable to acquire a lock on the employee's time off pool", e );
        } finally {
            // Cleanup runs on success and failure alike. The Jdmo constructor itself may throw,
            // which is why dmo can still be null here.
            if( dmo != null ) {
                dmo.cleanUp();
            }
        }    	               
    }
}
