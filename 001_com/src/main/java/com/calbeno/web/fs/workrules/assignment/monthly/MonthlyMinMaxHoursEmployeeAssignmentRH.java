/*
 * Handles form submissions for the monthly min/max hours page, acting only on SAVE_ACTION.
 * processSave takes the page model from the context and re-reads the request into it. It then
 * collects the updated records, saves them through the work-rule manager chosen for what-if mode,
 * and posts a status message. Any exception during these steps goes to handleUnableToUpdate.
 */
package com.calbeno.web.fs.workrules.assignment.monthly;

import com.obritix.common.base.BPException;
import com.obritix.common.datatypes.ID;
import com.obritix.ejb.bbm.empworkrule.ejb.EmpWorkRuleManager;
import com.obritix.ejb.bbm.empworkrule.model.WorkResourceMonthlyMinMaxHour;
import com.calbeno.ejb.wfm.WfmManagerFactory;
import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.List;
import java.util.Map;

public class MonthlyMinMaxHoursEmployeeAssignmentRH extends RequestHandler {
    protected MonthlyMinMaxHoursEmployeeAssignmentPM getPageModel(RequestContext context) {
        return MonthlyMinMaxHoursEmployeeAssignmentPM.getInstance(context);
    }

    public void processRequest(RequestContext context) throws Exception {
        if (isAction(context, "SAVE_ACTION")) {
            processSave(context);
        }
    }

    protected void processSave(RequestContext context) throws BPException {
        MonthlyMinMaxHoursEmployeeAssignmentPM pageModel = getPageModel(context);
        try {            
            // Runs before the records are collected so the year and spinner limits come from this
            // request.
            pageModel.extractParameters(context.getRequest());
            Map<ID, List<WorkResourceMonthlyMinMaxHour>> hoursAssignments = pageModel.getMonthlyMinMaxHourAssignments();
            EmpWorkRuleManager ewrm = WfmManagerFactory.getEmpWorkRuleManager(context.isInWhatIfMode());
            ewrm.saveMonthlyMinMaxHourAssignments(hoursAssignments);
            // The message reports the number of selected IDs, not the number of records saved.
            pageModel.addPageMessage(1, "UPDATED_EMPS_STATUS", "com.obritix.web.bbm.l10n.BbmWebBundle", new String[] {
                    String.valueOf(pageModel.getSelectedIDSize())  });
        } catch (Exception ex) {
            handleUnableToUpdate(pageModel, ex);
        }
    }
}
