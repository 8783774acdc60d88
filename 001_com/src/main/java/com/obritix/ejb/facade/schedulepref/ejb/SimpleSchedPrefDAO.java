/*
 * Moves simple schedule preferences between the facade model and the schedule preference manager.
 * Reading fetches the preferences for one day, copies the first into a new facade and converts its
 * effectivity dates to local time using the employee's work resource assignments with time zones.
 * Updating converts the facade's dates to GMT, copies it into a new SimpleSchedulePreference and
 * passes that to the manager, returning the manager's ID.
 */
package com.obritix.ejb.facade.schedulepref.ejb;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.BbmManagerFactory;
import com.obritix.ejb.bbm.schedulepref.ejb.SchedulePrefManager;
import com.obritix.ejb.bbm.schedulepref.model.SimpleSchedulePreference;
import com.obritix.ejb.bbm.vo.ValueObjectUtil;
import com.obritix.ejb.bbm.workresource.ejb.WorkResourceManager;
import com.obritix.ejb.facade.schedulepref.model.SimpleSchedPrefFacade;
import com.calbeno.ejb.wfm.WfmManagerFactory;

import java.util.Collection;
import java.util.Date;

public class SimpleSchedPrefDAO {

    public static SimpleSchedPrefFacade getSimpleSchedulePreference(ID idEmployee, Date dtViewDate) throws Exception {

        WorkResourceManager wrMgr = BbmManagerFactory.getWorkResourceManager();
        SchedulePrefManager prefMgr = WfmManagerFactory.getSchedulePrefManager(false);
        
        // A null date means now, so the lookup uses the current instant as both the start and the
        // end of the range.
        if ( dtViewDate == null) {
            dtViewDate = new Date();
        }
        
        Collection colWRAssignments = wrMgr.getWRAssignmentsWithTimeZone(idEmployee);
        Collection colPrefs = prefMgr.getSimpleSchedulePreferences( idEmployee, dtViewDate, dtViewDate);
        // When no preference exists for that day the method returns null rather than an empty
        // facade; the assignments above are fetched even in this case.
        if ( colPrefs.isEmpty()) {
            return null;
        }
        
        // Only the first element is used; which one that is depends on the order of the collection
        // the manager returns.
        SimpleSchedulePreference item = (SimpleSchedulePreference) colPrefs.iterator().next();
        SimpleSchedPrefFacade prefFacade = new SimpleSchedPrefFacade();
        ValueObjectUtil.copy(prefFacade, item, 0);
        // The offsets are set explicitly after the generic copy, so the facade carries them
        // whatever that copy includes.
        prefFacade.setStartOffset( item.getStartOffset());
        prefFacade.setEndOffset( item.getEndOffset());
        // convert the dates into local dates
        prefFacade.convertEffectivityToLocalDate(colWRAssignments);        
        return prefFacade; 
    }
    
    
    private static SimpleSchedulePreference constructSimplePreferenceFromFacade(SimpleSchedPrefFacade prefFacade) throws Exception {
           
        WorkResourceManager wrMgr = BbmManagerFactory.getWorkResourceManager();
        ID idEmployee = prefFacade.getEmployeeID();
        
        Collection colWRAssignments = wrMgr.getWRAssignmentsWithTimeZone(idEmployee);
        // convert the dates into GMT dates
        prefFacade.convertEffectivityToGMTDate(colWRAssignments);

        // The GMT conversion ran on the caller's own facade, so any change it made stays on that
        // object after the update returns.
        SimpleSchedulePreference item = new SimpleSchedulePreference();           
        ValueObjectUtil.copy(item, prefFacade, 0);
        item.setStartOffset(prefFacade.getStartOffset());
        item.setEndOffset(prefFacade.getEndOffset());

        return item;
    }

    public static ID updateSimpleSchedulePreference(SimpleSchedPrefFacade prefFacade) throws Exception {
        
        SimpleSchedulePreference item = constructSimplePreferenceFromFacade(prefFacade);        
        SchedulePrefManager prefMgr = WfmManagerFactory.getSchedulePrefManager(false);
        return prefMgr.updateSimpleSchedulePreference(item);
        
    }
        
}
