/*
 * Builds the branch tree shown in the branch picker popup. The tree rows come from the report
 * parameters model handler, and a shared placeholder branch with ID -1 serves as the tree root.
 * Checked rows go through the CHECKED_ID_FN field name that is passed to the parent tree.
 */
package com.calbeno.web.rfs.reports.selection;

import com.obritix.common.datatypes.ID;
import com.calbeno.ejb.rfs.reports.model.RfsBranch;
import com.calbeno.web.rfs.reports.RfsReportParametersModelHandler;
import com.fenlevo.web.uif.pagecomponent.tree.MultiColInputTreePC;
import com.fenlevo.web.uif.system.RequestContext;

import java.util.Collection;

public class RfsBranchTreePC extends MultiColInputTreePC
{
	private static final long serialVersionUID = 1L;
	/**
	 * One static root object is shared by every tree instance. It is built once in the static
	 * block below.
	 */
	public static RfsBranch ROOT_OBJ = null;
	public static final String CHECKED_ID_FN = "checkedOrgID";

	private static RfsReportParametersModelHandler 	rfsReportParametersModelHandler;

	static
	{
		ROOT_OBJ = new RfsBranch();
		ROOT_OBJ.setID(new ID(-1));
		
		rfsReportParametersModelHandler = RfsReportParametersModelHandler.getInstance();
	}

	public RfsBranchTreePC(RequestContext context)
	{
		super(context, CHECKED_ID_FN, "com.obritix.web.fs.l10n.FsWebBundle", "MULTIPLE_BRANCHES");

		setName("orgTree");
		setOnSelectAction(2);
	}

	protected Collection retrieveTreeObjects() throws Exception 
	{
		return rfsReportParametersModelHandler.getBranches(m_context);
	}

	/**
	 * Forwards the IDs unchanged to the inherited checked-ID setter.
	 */
	public void setCheckedOrgID(ID[] checkedID)
	{
		setCheckedID(checkedID);
	}
	
	protected Object getTreeRootData()
	{
		return ROOT_OBJ;
	}
	
	

}
