package com.obritix.web.bbm.people.skill;

import com.fenlevo.web.uif.base.RequestHandler;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Request handler of the people skills detail popup, opened from the request, swap board and
 * auction lists with the employees (and employee templates) whose skills are compared, and the
 * shift dates the skill assignments are read at.
 */
public class PeopleSkillDetailPopupRH extends RequestHandler {

	public void processRequest(RequestContext context) throws Exception {
		PeopleSkillDetailPopupPM model = (PeopleSkillDetailPopupPM) PeopleSkillDetailPopupPM.getInstance(context);
		// The generic parameters are extracted first. Each named parameter below is applied only
		// when present, so an absent one keeps the model's earlier value; an empty one is still
		// set.
		model.extractParameters(context.getRequest());

		String empIDs = context.getParameter("employeeID");
		if (empIDs != null) {
			model.setEmployeeID(empIDs);
		}
		String empTemplateIDs = context.getParameter("empTemplateID");
		if (empTemplateIDs != null) {
			model.setEmpTemplateID(empTemplateIDs);
		}
		String shiftDate1 = context.getParameter("shiftDate1");
		if (shiftDate1 != null) {
			model.setShiftDate1(shiftDate1);
		}
		String shiftDate2 = context.getParameter("shiftDate2");
		if (shiftDate2 != null) {
			model.setShiftDate2(shiftDate2);
		}
		context.setPageModel(model);
	}
}
