package com.calbeno.web.fs.workrules.assignment;

import com.obritix.web.bbm.people.selection.PeopleSelectionPageModel;
import com.fenlevo.web.uif.pagecomponent.selection.SelectablePC;
import com.fenlevo.web.uif.pagemodel.PageModel;
import com.fenlevo.web.uif.system.RequestContext;

/**
 * Class for the work rules employee assignment selection page
 */
public class WorkRulesEmployeeAssignmentSelectionPM extends PeopleSelectionPageModel {

	/**
	 * People selection page used by the employee assignment flow.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * @param context RequestContext 
	 */
	public WorkRulesEmployeeAssignmentSelectionPM(RequestContext context) {
		super(context);		
	}
	
	/**
	 * Return an instance of WorkRulesEmployeeAssignmentSelectionPM 
	 * 
	 * @param context RequestContext
	 * @return WorkRulesEmployeeAssignmentSelectionPM instance
	 */
	public static WorkRulesEmployeeAssignmentSelectionPM getInstance(RequestContext context) {
		return PageModel.getInstance(context, WorkRulesEmployeeAssignmentSelectionPM.class);
	}
	
	/* (non-Javadoc)
	 * @see com.obritix.web.bbm.people.selection.PeopleSelectionPageModel#getSelectablePC()
	 */
	@Override
	public SelectablePC getSelectablePC(){
		// Only delegates to the parent. The override exists in name only and changes nothing.
		return super.getSelectablePC();		
	}	

}
