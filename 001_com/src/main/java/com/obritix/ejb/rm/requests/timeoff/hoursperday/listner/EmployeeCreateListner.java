/*
 * Records a last-published date for each newly created employee through the hours-per-day DAO, and
 * ignores deletes and updates. The data-change notifier calls OnCreateObject, which hands the
 * array to updateTOHoursPerDayForValueObjects. That method calls insertLastPublishedDate once per
 * employee with a one-element ID collection. The Jdmo held in the field is passed to every DAO
 * call, so setJdmo has to run before creation events arrive.
 */
package com.obritix.ejb.rm.requests.timeoff.hoursperday.listner;

import com.obritix.common.jdmo.Jdmo;
import com.obritix.common.jdmo.JdmoException;
import com.obritix.common.logging.Category;
import com.obritix.ejb.bbm.Log;
import com.obritix.ejb.bbm.base.BbmCreateException;
import com.obritix.ejb.bbm.base.BbmUpdateException;
import com.obritix.ejb.bbm.vo.ValueObjectBase;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.rm.RmManagerFactory;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayDAO;
import com.obritix.ejb.rm.requests.timeoff.hoursperday.ejb.TOHoursPerDayManager;
import com.fenlevo.ejb.bbm.daonotifier.DAOChangeConnection;
import com.fenlevo.ejb.bbm.daonotifier.DAOChangeHook;
import com.fenlevo.ejb.bbm.daonotifier.ValueObjectPairList;

import java.util.Collection;
import java.util.Collections;
import java.util.TimeZone;

public class EmployeeCreateListner implements DAOChangeHook, DAOChangeConnection {
    private static Category LOG = Log.initCategory(EmployeeCreateListner.class.getName() );
    TimeZone tz = TimeZone.getTimeZone("GMT");
    
    /**
     * Set only through setJdmo and handed unchanged to the DAO; it stays null until setJdmo is
     * called.
     */
    private Jdmo jdmo;
    
    public EmployeeCreateListner() {
        super();
    }

    public void setJdmo(Jdmo jdmo){
    	this.jdmo = jdmo;
    }
    public void OnCreateObject(ValueObjectBase[] valueObjects) throws JdmoException {
        if (LOG.isDebugEnabled())
            LOG.debug("Employee Hook OnCreateObject valueObjects = " + valueObjects);

        // A null array is rejected, but an empty one is accepted and simply inserts nothing.
        if (valueObjects != null)
            updateTOHoursPerDayForValueObjects(valueObjects);
        else
            throw new IllegalArgumentException();
    }

    public void OnDeleteObject(ValueObjectBase[] valueObjects) throws JdmoException {
        //DO NOTHING
    }

    public void OnUpdateObject(ValueObjectPairList oldAndNewObjects) throws JdmoException {
        //DO NOTHING
    }

    /**
     * Used for create employee
     * @param valueObjects
     */
    public void updateTOHoursPerDayForValueObjects(final ValueObjectBase[] valueObjects) {

        // The try wraps the whole loop, so a failure on one employee stops the remaining ones and
        // is only logged. This includes a ClassCastException for an element that is not an
        // Employee.
        try {
            for (int i = 0; i < valueObjects.length; i++) {
                	// Each employee gets its own DAO call with a singleton collection holding just
                	// its ID.
                	insertLastPublishedDate(Collections.singleton(((Employee)valueObjects[i]).getID()));
               }
        } catch (Exception e) {
            LOG.error("EmployeeCreateListner.updateTOHoursPerDayForValueObjects exception", e);
        }
    }
   
    public void insertLastPublishedDate(Collection empIDs) throws BbmUpdateException {    	
        TOHoursPerDayDAO dao = null;
        try {           
        	// A new DAO is built for every call, and any failure is rethrown wrapped in
        	// BbmUpdateException. cleanUp runs in finally only when construction succeeded.
        	dao = new TOHoursPerDayDAO(); 
        	dao.insertLastPublishedDate(empIDs, jdmo);                
        } catch (Exception e) {
            throw new BbmUpdateException(e);
        }
		 finally {
			if (dao != null)
				dao.cleanUp();
		}
    }
         
    public TOHoursPerDayManager getTOHoursPerDayManager() throws BbmCreateException {
        // Obtains the manager from the factory instance created with true, passing null for both
        // arguments.
        return RmManagerFactory.getInstance(true).getTOHoursPerDayManager(null,null);
    }
}
