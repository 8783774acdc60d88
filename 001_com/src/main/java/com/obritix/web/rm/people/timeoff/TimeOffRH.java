/*
 * Handles the person time-off page's requests, either a filter change or a save. A save runs only
 * with the TOM.EDITAVAILABLETIMEOFF permission. It builds the page model from the request and
 * validates it. If validation passes it writes time off for one employee or several, then the pool
 * effectivity when the pool section is in save mode, then a reference schedule assignment if one
 * changed. It reloads the model so the page shows the saved state.
 */
package com.obritix.web.rm.people.timeoff;

import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.workresource.model.Employee;
import com.obritix.ejb.facade.base.FacadeException;
import com.obritix.ejb.rm.setup.calendartimeoff.model.EmployeeReferenceScheduleAssignmentUpdateParameters;
import com.obritix.web.bbm.people.PeopleMH;
import com.obritix.web.bbm.people.PeopleRequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public class TimeOffRH extends PeopleRequestHandler {
    @Override
    public void processRequest(RequestContext context) throws Exception{
        if(isAction(context, "FILTER_CHANGE_ACTION")){
            processFilterChange(context);
        }
        else if(isAction(context, "SAVE_ACTION")){
            processSave(context);
        }
    }

    private void processFilterChange(RequestContext context){
        TimeOffPM model = new TimeOffPM(context);
        preProcessFilterChange(context, model);
    }

    // Save updated data
    protected void processSave(RequestContext context) {
        // Without the permission the method returns before any model is built or set on the
        // context.
        if(!isAuthorized(context, "TOM.EDITAVAILABLETIMEOFF"))
            return;

        TimeOffPM model = new TimeOffPM(context);
        model.extractParameters(context.getRequest());
        model.validate();
        if(!model.hasError()) {
            try {
            	Employee emp = model.getEmployee();
                boolean isMultiEdit = model.isMultiEdit();
            
            	// A model whose employee has no ID skips every update and the reload, and is
            	// redisplayed as submitted.
            	if(emp.getID() != null){
                    if(!isMultiEdit){
                        PeopleMH.updateEmployeeTimeOff(emp);
                    }
                    else{
                        // Multi-edit collects per-employee failures instead of throwing; only the
                        // first one's first cause is shown, localized to the user's language.
                        Collection  exceptionCol = PeopleMH.updateEmployeeTimeOffMultiEdit(emp);
                        if(exceptionCol != null && exceptionCol.size() > 0){
                            // only the first exception is reported
                            Iterator it = exceptionCol.iterator();
                            FacadeException anException = (FacadeException) it.next();
                            Locale langLocale = context.getLocaleContext().getLanguageLocale();
                            String aMessage = anException.getFirstException().getLocalizedMessage(langLocale);
                            model.addPageMessage(3, aMessage);
                        }
                    }

                	// The mode string comes from the pool section's hidden "mode" field, which is
                	// TimeOffPoolAssignmentPC.MODE_SAVE_POOL when the pool effectivity popup asked
                	// for a save.
                	if (model.getMode().equals("MODE_SAVE_POOL")) {
                        Object startDate = model.getTOPoolEffStartDate();
                        Object endDate = model.getTOPoolEffEndDate();
                
                		ID poolID = model.getPoolID();
                    
                		PeopleMH.updateEmployeeTimeOffPoolEffectivity(emp, model.getAsOfDate(), poolID, startDate, endDate);
                	}
                
                	// reference schedule 
                	if (model.referenceScheduleNeedsUpdate()) {
                		EmployeeReferenceScheduleAssignmentUpdateParameters update = model.getUpdateAssignment();
                		// A model can report that an update is needed yet supply no update object,
                		// so the null check skips the call in that case.
                		if (update != null) {
                			TimeOffMH.updateEmployeeReferenceScheduleEffectivity(emp, model.getAsOfDate(), update);
                		}
                	} // if (model.referenceScheduleNeedsUpdate())

                	// to redisplay Page after successful save:                
                	model.updateData();
            	}
            } catch (Exception ex) {
            	// Any failure during the updates is turned into a model error message instead of
            	// propagating.
            	model.handleUnableToUpdateInfo(m_log, ex);
            }
        } // if(!model.hasError())
        // Set on every path past the permission check, so validation errors and update failures
        // are shown on the redisplayed page.
        context.setPageModel(model);
    }
}
