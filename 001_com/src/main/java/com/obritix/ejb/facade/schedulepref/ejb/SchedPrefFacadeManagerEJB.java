/*
 * Session bean behind SchedPrefFacadeManager that forwards both calls to the static methods of
 * SimpleSchedPrefDAO. Each method brackets its work with methodStart and methodFinish, the latter
 * in a finally block so it runs on return and on exception alike. Any exception is first passed to
 * handleException with false, then rethrown wrapped in a FacadeException.
 */
package com.obritix.ejb.facade.schedulepref.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.common.logging.Category;
import com.obritix.ejb.core.base.SessionEJBBase;
import com.obritix.ejb.facade.Log;
import com.obritix.ejb.facade.base.FacadeException;
import com.obritix.ejb.facade.schedulepref.model.SimpleSchedPrefFacade;

import java.util.Date;

public class SchedPrefFacadeManagerEJB extends SessionEJBBase {

    private static final long           serialVersionUID    = 1L;

    public SchedPrefFacadeManagerEJB() {
        super.init(SchedPrefFacadeManagerEJB.class.getName());
    }

    /**
     * Created once at class load and returned by getCategory for all instances.
     */
    private static Category m_cat = Log
                                            .initCategory(SchedPrefFacadeManagerEJB.class
                                                                  .getName());

    protected Category getCategory() {
        return m_cat;
    }


   public SimpleSchedPrefFacade getSimpleSchedulePreference( ID idEmployee, Date dtViewDate) throws FacadeException {
       methodStart( "getSimpleSchedulePreference", idEmployee, dtViewDate);
       try {
           // A null dtViewDate is allowed because the DAO substitutes the current time; a null
           // result means no preference matched.
           return SimpleSchedPrefDAO.getSimpleSchedulePreference(idEmployee, dtViewDate);
       } catch ( Exception e) {
           handleException( e, false);
           throw new FacadeException( e);
       } finally {
           methodFinish();
       }
   }

   public ID updateSimpleSchedulePreference( SimpleSchedPrefFacade prefFacade) throws FacadeException {
       methodStart( "updateSimpleSchedulePreference", prefFacade);
       try {
           return SimpleSchedPrefDAO.updateSimpleSchedulePreference( prefFacade);
       } catch ( Exception e) {
           handleException( e, false);
           throw new FacadeException( e);
       } finally {
           methodFinish();
       }
   }

}
