/*
 * People selection page model for the skill assignment page. getInstance obtains it through
 * PageModel.getInstance with this class, and getSelectablePC only hands back the parent's
 * component.
 */
package com.calbeno.web.fs.skills;

import com.obritix.web.bbm.people.selection.PeopleSelectionPageModel;
import com.fenlevo.web.uif.pagecomponent.selection.SelectablePC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

public class SkillsEmployeeAssignmentSelectionPM extends PeopleSelectionPageModel {
		

	private static final long serialVersionUID = 1L;

	public SkillsEmployeeAssignmentSelectionPM(RequestContext context) {
		super(context);
	}
	
	public static SkillsEmployeeAssignmentSelectionPM getInstance(RequestContext context) {
		return PageModel.getInstance(context, SkillsEmployeeAssignmentSelectionPM.class);
	}
	
	@Override
	public SelectablePC getSelectablePC() {
		return super.getSelectablePC();
	}

}
